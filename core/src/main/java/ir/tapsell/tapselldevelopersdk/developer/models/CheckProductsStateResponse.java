/*
 * Holds a product list built by the caller rather than parsed, keeping the given list itself, so
 * later changes to it show here too.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.util.List;

/**
 * The products a state check looks the sku up in.
 */
public class CheckProductsStateResponse implements NoProguard {

    private List<AvailableProductItem> availableProducts;

    public CheckProductsStateResponse(List<AvailableProductItem> availableProducts) {
        this.availableProducts = availableProducts;
    }

    public List<AvailableProductItem> getAvailableProducts() {
        return availableProducts;
    }
}
