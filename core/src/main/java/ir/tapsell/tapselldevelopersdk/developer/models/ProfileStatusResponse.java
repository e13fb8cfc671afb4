/*
 * Gson-filled profile answer whose product list starts empty, so a missing "availableProductItems"
 * key gives an empty list; the getter returns that list itself.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's profile status: the products offered to the user now.
 */
public class ProfileStatusResponse implements NoProguard {

    @SerializedName("availableProductItems")
    private List<AvailableProductItem> availableProductItems = new ArrayList<AvailableProductItem>();

    public List<AvailableProductItem> getAvailableProductItems() {
        return availableProductItems;
    }
}
