/*
 * Gson-filled list of unconsumed purchases; the list starts empty, so an answer without the
 * "purchases" key gives an empty list, not null.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's purchases that are not consumed yet.
 */
public class NotConsumedPurchaseIdsResponse implements NoProguard {

    @SerializedName("purchases")
    private List<PurchaseItem> purchases = new ArrayList<PurchaseItem>();

    public List<PurchaseItem> getPurchases() {
        return purchases;
    }
}
