package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.UnityConstants;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the sku to the consume endpoint on a worker thread and reports to Unity as two flag
 * characters followed by the sku.
 */
public class ProductConsumer extends Thread {

    private Context context;
    String sku;

    public ProductConsumer(String sku) {
        this.context = UnityPlayer.currentActivity;
        this.sku = sku;
    }

    @Override
    public void run() {
        super.run();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sku", sku);
        HttpConnectionHelper.getInstance().makeHttpConnection
                (new HttpRequestSample<Void, Boolean>(ApiUrls.getConsumeProductUrl(), params, "POST", (Context) context) {
                    @Override
                    public Boolean successfull(String output, Void data) {
                        return null;
                    }

                    @Override
                    public Boolean failed(int errorCode, Void data) {
                        if (errorCode == 404) {
                            // A 404 sets the second flag, so for sku "abc" it reports "ftabc"
                            // instead of "ffabc".
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void postPorcess(boolean successed, Boolean result) {
                        super.postPorcess(successed, result);
                        if (successed) {

                            // Success always reports "tt", whatever successfull returned.
                            UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName , UnityConstants.consumeProductMethod , formatFlags(true, true) + sku);
                        } else {
                            // result here is the value that failed() returned.
                            UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName , UnityConstants.consumeProductMethod, formatFlags(false, result) + sku);
                        }
                    }
                }, context);

    }

    // Encodes both flags as "t"/"f" characters
    final String formatFlags(boolean inStock, boolean isConsume) {
        String res = "";
        if (inStock) res += "t";
        else res += "f";
        if (isConsume) res += "t";
        else res += "f";
        return res;
    }
}
