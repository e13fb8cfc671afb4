/*
 * Runs on a thread that fetches the profile status and checks whether the given sku is among the
 * available product items. It sends the result to Unity's "setProductsState" method as two words:
 * whether the sku was found, and whether the request completed. A successful lookup sends "true
 * true" or "false true". Any exception sends "false false".
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.UnityConstants;
import ir.tapsell.tapselldevelopersdk.developer.CheckProductsStateInterface;
import ir.tapsell.tapselldevelopersdk.developer.models.AvailableProductItem;
import ir.tapsell.tapselldevelopersdk.developer.models.CheckProductsStateResponse;
import ir.tapsell.tapselldevelopersdk.developer.models.ProfileStatusResponse;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.RequestContext;
import ir.tapsell.tapselldevelopersdk.services.infrastructure.HttpConnectionUtility;
import ir.tapsell.tapselldevelopersdk.services.infrastructure.HttpMethods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductStateChecker extends Thread {


    private String sku;
    private Context context;
    private CheckProductsStateInterface callback;

    public ProductStateChecker(String sku, CheckProductsStateInterface callback) {
        this.sku = sku;
        this.callback = callback;
        // The context is Unity's current activity at the moment of construction, used for the
        // request context.
        context = UnityPlayer.currentActivity;
    }

    @Override
    public void run() {
        super.run();
        try {
            Map<String, String> inputData = new HashMap<String, String>();
            Map<String, Object> grossData = new HashMap<String, Object>();
            ProfileStatusResponse respond = HttpConnectionUtility.getParsedDataFromUrl(ApiUrls.getProfileStatusUrl(), HttpMethods.GET, new RequestContext(context),
                    inputData, grossData, null, ProfileStatusResponse.class);
            CheckProductsStateResponse response = new CheckProductsStateResponse(respond.getAvailableProductItems());
            List<AvailableProductItem> products = response.getAvailableProducts();
            boolean inStock = false;
            for (AvailableProductItem product : products) {
                // Only an exact sku match counts, and the loop stops at the first one.
                if (product.getSku().equals(sku)) {
                    inStock = true;
                    break;
                }
            }
            // The second word "true" marks a completed lookup, e.g. a found sku sends "true true".
            UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, "setProductsState", "" + inStock + " " + true);
        } catch (Exception e) {
            // The second word "false" tells Unity the lookup itself failed, not only that the sku
            // was missing.
            UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, "setProductsState", "false false");
            e.printStackTrace();
        }
    }


}
