/*
 * Product record filled by Gson from the server's JSON. Each field is read from the key named in
 * its SerializedName and is exposed only through getters.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.util.UUID;

/**
 * A product the user can buy with coins. guid names the product in the purchase url; sku is the
 * developer's id for it.
 */
public class AvailableProductItem implements NoProguard {

    @SerializedName("title")
    private String title;

    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("coinPrice")
    private int coinPrice;

    /**
     * Gson turns the JSON string into a UUID; a missing key leaves it null.
     */
    @SerializedName("guid")
    private UUID guid;

    @SerializedName("sku")
    private String sku;

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getCoinPrice() {
        return coinPrice;
    }

    public UUID getGuid() {
        return guid;
    }

    public String getSku() {
        return sku;
    }
}
