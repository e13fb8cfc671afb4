package ir.tapsell.tapselldevelopersdk.utils.report;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.services.tokenhelper.TokenInfo;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the stored developer key to the server in the background and saves the token the server
 * answers with. Started each time the developer key is set.
 */
public class DeveloperKeyReporter extends Thread {
    private Context context;

    public DeveloperKeyReporter(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("developerKey", SharedPreferenceHelper.getInstance(context).getDeveloperKey());
            HttpRequestSample<Void, TokenInfo> request = new HttpRequestSample<Void, TokenInfo>(ApiUrls.getTokenInitiateUrl(), params, "POST_BODY", context) {
                @Override
                public TokenInfo successfull(String result, Void data) {
                    TokenInfo tokenInfo = GsonHelper.getCustomGson().fromJson(result, TokenInfo.class);
                    SharedPreferenceHelper.getInstance(context).saveToken(tokenInfo);
                    return tokenInfo;
                }

                @Override
                public TokenInfo failed(int code, Void data) {
                    return null;
                }
            };
            HttpConnectionHelper.getInstance().makeHttpConnection(request, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
