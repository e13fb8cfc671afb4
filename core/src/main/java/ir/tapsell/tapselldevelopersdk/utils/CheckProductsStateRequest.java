/*
 * HTTP request that fetches the purchases not yet consumed and tells the owning
 * CheckProductsStateThread whether its sku is among them. successfull parses the body with the
 * custom Gson into the response model, failed yields null, and postPorcess reads the parent's sku
 * and reports to the parent's callback.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.developer.models.NotConsumedPurchaseIdsResponse;
import ir.tapsell.tapselldevelopersdk.developer.models.PurchaseItem;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;

import java.util.Map;
import java.util.UUID;

class CheckProductsStateRequest extends HttpRequestSample<Void, NotConsumedPurchaseIdsResponse> {

    final CheckProductsStateThread parent;

    CheckProductsStateRequest(CheckProductsStateThread parent, String url, Map<String, String> params, String method, Context context) {
        super(url, params, method, context);
        this.parent = parent;
    }

    @Override
    public NotConsumedPurchaseIdsResponse successfull(String stringResponse, Void data) {
        return GsonHelper.getCustomGson().fromJson(stringResponse, NotConsumedPurchaseIdsResponse.class);
    }

    @Override
    public NotConsumedPurchaseIdsResponse failed(int resultCode, Void data) {
        return null;
    }

    @Override
    public void postPorcess(boolean success, NotConsumedPurchaseIdsResponse notConsumedPurchaseIdsResponse) {
        super.postPorcess(success, notConsumedPurchaseIdsResponse);
        // A failure passes false, false and null, while a parsed response always passes true as
        // the second argument.
        if (!success) {
            parent.callback.setProductsState(false, false, null);
            return;
        }
        // The scan stops at the first matching sku; for purchases with skus a and b and parent sku
        // b, the callback gets true, true and b's guid, and with no match it gets false, true and
        // null.
        boolean hasThatProduct = false;
        UUID guid = null;
        for (PurchaseItem purchase : notConsumedPurchaseIdsResponse.getPurchases())
            if (purchase.getSku().equals(parent.sku)) {
                hasThatProduct = true;
                guid = purchase.getGuid();
                break;
            }
        parent.callback.setProductsState(hasThatProduct, true, guid);
    }
}
