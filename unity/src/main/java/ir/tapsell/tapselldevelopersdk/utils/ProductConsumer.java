/*
 * Runs on a thread that posts the sku to the consume-product URL through HttpConnectionHelper. It
 * reports the outcome to a Unity game object with UnitySendMessage, as two flag characters
 * followed by the sku. A success sends "tt"+sku. A failure sends "f" plus "t" when the server
 * answered 404, or "f" otherwise. The nested ConsumeRequest class carries the same callbacks, but
 * logs any exception from the Unity send.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.UnityConstants;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.util.HashMap;
import java.util.Map;

public class ProductConsumer extends Thread {

    private Context context;
    String sku;

    public ProductConsumer(String sku) {
        // The context is Unity's current activity at the moment the consumer is constructed.
        this.context = UnityPlayer.currentActivity;
        this.sku = sku;
    }

    @Override
    public void run() {
        super.run();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sku", sku);
        HttpConnectionHelper.getInstance().makeHttpConnection
                (new HttpRequestSample<Void, Boolean>(ApiUrls.getConsumeProductUrl(), params, "POST", context) {
                    @Override
                    public Boolean successfull(String output, Void data) {
                        // The success branch of postPorcess ignores this result, so null is
                        // enough.
                        return null;
                    }

                    @Override
                    public Boolean failed(int errorCode, Void data) {
                        // A 404 becomes the second flag in the failure message.
                        if (errorCode == 404) {
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void postPorcess(boolean successed, Boolean result) {
                        super.postPorcess(successed, result);
                        if (successed) {

                            UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName , UnityConstants.consumeProductMethod , formatFlags(true, true) + sku);
                        } else {
                            // For sku "coins", a 404 sends "ftcoins" and any other failure sends
                            // "ffcoins".
                            UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName , UnityConstants.consumeProductMethod, formatFlags(false, result) + sku);
                        }
                    }
                }, context);

    }

    // Encodes both flags as "t"/"f" characters
    final String formatFlags(boolean consumed, boolean connected) {
        // For example, (false, true) produces "ft".
        String res = "";
        if (consumed) res += "t";
        else res += "f";
        if (connected) res += "t";
        else res += "f";
        return res;
    }

    private static class ConsumeRequest extends HttpRequestSample<Void, Boolean>
    {
        /**
         * ConsumeRequest reads the sku and formatFlags from the owning thread.
         */
        final ProductConsumer consumeThread;

        public Boolean successfull(String body, Void input)
        {
            return null;
        }

        public Boolean failed(int code, Void input)
        {
            // A 404 makes notFound true, so the failure message carries "ft".
            return code == 404;
        }

        public void postPorcess(boolean success, Boolean notFound)
        {
            super.postPorcess(success, notFound);
            if (success)
            {
                try
                {
                    // On success both flags are true. The sku follows the flags with no separator.
                    UnityPlayer.UnitySendMessage(ir.tapsell.tapselldevelopersdk.UnityConstants.gameObjectName, ir.tapsell.tapselldevelopersdk.UnityConstants.consumeProductMethod, consumeThread.formatFlags(true, true) + consumeThread.sku);
                }
                catch (Exception e)
                {
                    // A failed Unity send is logged and not rethrown.
                    Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
                }
            }
            else
            {
                try
                {
                    // notFound is unboxed here, so its value must be non-null when the request
                    // fails.
                    UnityPlayer.UnitySendMessage(ir.tapsell.tapselldevelopersdk.UnityConstants.gameObjectName, ir.tapsell.tapselldevelopersdk.UnityConstants.consumeProductMethod, consumeThread.formatFlags(false, notFound.booleanValue()) + consumeThread.sku);
                }
                catch (Exception e)
                {
                    Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
                }
            }
        }

        ConsumeRequest(ProductConsumer thread, String url, Map params, String method, Context context)
        {
            super(url, params, method, context);
            consumeThread = thread;
        }
    }
}
