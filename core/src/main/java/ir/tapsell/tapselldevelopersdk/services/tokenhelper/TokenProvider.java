/*
 * Lazily created single instance that reads the saved token and fetches new ones. getToken picks
 * the key that requests send. refreshToken makes a blocking request with the developer key and,
 * when the answer is usable, saves it so later getToken calls return the new key.
 */
package ir.tapsell.tapselldevelopersdk.services.tokenhelper;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.SdkHeaderBuilder;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpUtilityResponse;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.infrastructure.HttpConnectionUtility;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.util.Map;

/**
 * The key requests send as "developer-key": the saved token's key, else the developer key.
 */
public class TokenProvider {

    private static TokenProvider instance;

    public static TokenProvider getInstance() {
        if (instance == null)
            instance = new TokenProvider();
        return instance;
    }

    public String getToken(Context context) {
        TokenInfo tokenInfo = SharedPreferenceHelper.getInstance(context).getToken();
        // A saved token without a key falls back to the developer key.
        if (tokenInfo.getNewKey() != null)
            return tokenInfo.getNewKey();
        return SharedPreferenceHelper.getInstance(context).getDeveloperKey();
    }

    /**
     * Runs on the calling thread: asks ApiUrls.getTokenUrl for a new token with the developer key,
     * saves the answer and calls back with the new key. When no token is received, nothing is
     * saved and the callback is not called, so a request waiting on it is not retried.
     */
    public void refreshToken(TokenNewCallback callback, Context context) {
        String developerKey = SharedPreferenceHelper.getInstance(context).getDeveloperKey();
        TokenInfo tokenInfo = null;
        HttpUtilityResponse response = null;
        try {
            Map<String, String> headers = new SdkHeaderBuilder(context).headers;
            // Put after the builder runs, so the developer key replaces any value it set under
            // that name.
            headers.put(SdkHeaderBuilder.KEY_DEVELOPER_KEY, developerKey);
            response = HttpConnectionUtility.getDataFromUrlRaw(ApiUrls.getTokenUrl(), "GET", null, headers);
            // Non-2xx statuses leave tokenInfo null, so they end the same way as a missing token.
            if (response.getResponceCode() >= 200 && response.getResponceCode() < 300)
                tokenInfo = GsonHelper.getCustomGson().fromJson(
                        HttpConnectionUtility.readString(response.getResponse()), TokenInfo.class);
        } catch (Exception e) {
            // Network and parse errors are only printed; the flow goes on to the null check.
            e.printStackTrace();
        } finally {
            // Disconnects whether the request succeeded or threw.
            if (response != null && response.getConnection() != null)
                response.getConnection().disconnect();
        }
        if (tokenInfo == null || tokenInfo.getNewKey() == null)
            return;
        // Saved before the callback, so a callback that calls getToken already sees the new key.
        SharedPreferenceHelper.getInstance(context).saveToken(tokenInfo);
        callback.result(tokenInfo.getNewKey(), developerKey);
    }

    public interface TokenNewCallback {
        void result(String result, String developerKey);
    }
}
