/*
 * Checks on a background thread whether one sku is among the purchases the server reports as not
 * yet consumed, and reports the answer through a CheckProductsStateInterface callback. The thread
 * builds a GET request for the not-consumed purchases URL and HttpConnectionHelper runs it. The
 * request's postPorcess hook then scans the parsed list and calls the callback. The callback's
 * first argument says whether the sku was found, the second whether the request succeeded, and the
 * third is the matching purchase's guid or null.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.developer.CheckProductsStateInterface;
import ir.tapsell.tapselldevelopersdk.developer.models.NotConsumedPurchaseIdsResponse;
import ir.tapsell.tapselldevelopersdk.developer.models.PurchaseItem;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;

import java.util.HashMap;
import java.util.UUID;

public class CheckProductsStateThread extends Thread {
    /**
     * Compared with String.equals, so case and whitespace must match the server's sku exactly.
     */
    String sku;
    CheckProductsStateInterface callback;
    private Context context;

    public CheckProductsStateThread(String sku, CheckProductsStateInterface callback,Context context) {
        this.sku = sku;
        this.callback = callback;
        this.context=context;
    }

    @Override
    public void run() {
        super.run();
        try {
            HashMap<String, String> params = new HashMap<>();
            // No query parameters are sent. The thread's context is handed both to the request and
            // to the connection helper.
            HttpRequestSample<Void, NotConsumedPurchaseIdsResponse> request = new HttpRequestSample<Void, NotConsumedPurchaseIdsResponse>(ApiUrls.getPurchasesNotConsumedUrl(), params, "GET", context) {
                @Override
                public NotConsumedPurchaseIdsResponse successfull(String result, Void data) {
                    return GsonHelper.getCustomGson().fromJson(result, NotConsumedPurchaseIdsResponse.class);
                }

                @Override
                public NotConsumedPurchaseIdsResponse failed(int code, Void data) {
                    return null;
                }

                @Override
                public void postPorcess(boolean success, NotConsumedPurchaseIdsResponse res) {
                    super.postPorcess(success, res);
                    if (!success) {
                        callback.setProductsState(false, false, null);
                    } else {
                        boolean isFound = false;
                        UUID guid = null;
                        // The loop stops at the first item whose sku matches, so if several
                        // purchases share the sku, only the first one's guid is reported.
                        for (PurchaseItem purchaseItem : res.getPurchases()) {
                            if (purchaseItem.getSku().equals(sku)) {
                                isFound = true;
                                guid = purchaseItem.getGuid();
                                break;
                            }
                        }
                        // The second argument is true even when the sku is not found, so the
                        // caller can tell "not purchased" (false, true, null) from "could not
                        // check" (false, false, null).
                        callback.setProductsState(isFound, true, guid);
                    }
                }
            };
            HttpConnectionHelper.getInstance().makeHttpConnection(request, this.context);
        } catch (Exception e) {
            // An exception while building or sending the request is reported the same way as a
            // failed response.
            callback.setProductsState(false, false, null);
            e.printStackTrace();
        }
    }
}
