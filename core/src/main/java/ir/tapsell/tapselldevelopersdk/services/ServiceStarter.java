/*
 * Starts a token refresh when one is needed, without blocking the caller.
 */
package ir.tapsell.tapselldevelopersdk.services;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.services.tokenhelper.TokenProvider;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

public class ServiceStarter {

    /**
     * Fetches a new token on a background thread when forced or when no token is saved yet.
     */
    public static void start(Boolean forceRefresh, final Context context) {
        if (!forceRefresh && SharedPreferenceHelper.getInstance(context).getToken().getNewKey() != null)
            return;
        // Runs on a new thread because refreshToken does network I/O on the calling thread, which
        // Android forbids on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback is empty because refreshToken already saves the token itself.
                TokenProvider.getInstance().refreshToken(new TokenProvider.TokenNewCallback() {
                    @Override
                    public void result(String result, String developerKey) {
                    }
                }, context);
            }
        }).start();
    }
}
