/*
 * Runs on its own thread to ask the backend which purchases are not yet consumed, then tells Unity
 * whether the given sku is among them. The constructor captures the sku and the current Unity
 * activity. Run sends a GET request, scans the returned purchase list for a matching sku and sends
 * one message to the purchasedNotConsumedMethod receiver on the Unity object. Any exception,
 * including a network or parse failure, produces a message with both flags false instead.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.UnityConstants;
import ir.tapsell.tapselldevelopersdk.developer.models.NotConsumedPurchaseIdsResponse;
import ir.tapsell.tapselldevelopersdk.developer.models.PurchaseItem;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.RequestContext;
import ir.tapsell.tapselldevelopersdk.services.infrastructure.HttpConnectionUtility;
import ir.tapsell.tapselldevelopersdk.services.infrastructure.HttpMethods;

import java.util.HashMap;
import java.util.UUID;

public class PurchasedNotConsumedChecker extends Thread {
    private Context context;
    private String sku;

    public PurchasedNotConsumedChecker(String sku) {
        this.sku = sku;
        // The activity is read when the checker is constructed, so the request uses whichever
        // activity was current then, not when the thread starts.
        this.context = UnityPlayer.currentActivity;
    }

    @Override
    public void run() {
        super.run();
        try {
            HashMap<String, String> headers = new HashMap<String, String>();
            HashMap<String, String> params = new HashMap<String, String>();

            NotConsumedPurchaseIdsResponse response = HttpConnectionUtility.getParsedDataFromUrl(
                    ApiUrls.getPurchasesNotConsumedUrl(),
                    HttpMethods.GET,
                    new RequestContext(context),
                    headers,
                    params,
                    null,
                    NotConsumedPurchaseIdsResponse.class
            );
            boolean isPurchased = false;
            UUID purchaseId = null;
            // Stops at the first item whose sku equals the requested one, so any later duplicates
            // are ignored.
            for (PurchaseItem purchaseItem : response.getPurchases()) {
                if (purchaseItem.getSku().equals(sku)) {
                    isPurchased = true;
                    purchaseId = purchaseItem.getGuid();
                    break;
                }
            }
            // message: purchased flag, success flag, sku, purchase id
            UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName,
                    UnityConstants.purchasedNotConsumedMethod,
                    buildStatusPrefix(isPurchased, true) + sku + " " + ((purchaseId != null) ? purchaseId.toString() : "null")
            );
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName,
                    UnityConstants.purchasedNotConsumedMethod,
                    buildStatusPrefix(false, false) + sku + " " + "null"
            );
            e.printStackTrace();
        }
    }

    /**
     * Returns two characters, the purchase flag then the success flag, each t or f. For example, a
     * found item gives tt followed directly by the sku, a space and the UUID. A failure gives ff,
     * then the sku and the text null.
     */
    private String buildStatusPrefix(boolean isPurchased, boolean hasCheckedSuccessfully) {
        String result = "";
        result += (isPurchased ? "t":"f");
        result += (hasCheckedSuccessfully? "t":"f");
        return result;
    }
}
