/*
 * Gson-filled answer of the suggestions request, prepared in place before use: initSuggestions,
 * then filter, then optionally shuffleSuggestions. filter removes items from the same lists the
 * getters return, so containsProduct and every later reader see only what survived. After filter
 * the current product comes first and the other products keep the order they were received in.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Answer of the suggestions request: the suggestions (ctas) and products offered to the user and
 * the user's coin state. initSuggestions must run before filter, because filter uses the
 * validation rules that init() reads.
 */
public class SuggestionsListResponse implements NoProguard {

    @SerializedName("suggestions")
    private List<SuggestedCallToActionsItem> suggestions = new ArrayList<SuggestedCallToActionsItem>();

    @SerializedName("availableProductItems")
    private List<AvailableProductItem> availableProductItems = new ArrayList<AvailableProductItem>();

    @SerializedName("userTapCoinAmount")
    private int userTapCoinAmount;

    @SerializedName("selectDirectAdRandomly")
    private boolean selectDirectAdRandomly;

    /**
     * An Integer, so an answer without the key gives null rather than 0.
     */
    @SerializedName("awardedCoin")
    private Integer awardedCoin;

    @SerializedName("awardInLast24Hours")
    private int awardInLast24Hours;

    @SerializedName("ctaDisabled")
    private boolean ctaDisabled;

    @SerializedName("ctaDisabledMessage")
    private String ctaDisabledMessage;

    public void initSuggestions() {
        for (SuggestedCallToActionsItem suggestion : suggestions) {
            suggestion.init();
        }
    }

    /**
     * Drops the suggestions whose pre-check fails on this device and the products whose sku the
     * developer has hidden, and puts the current product first, where the products tab offers it.
     */
    public void filter(Context context) {
        // Removing through the iterator is what lets elements go mid-loop without a
        // ConcurrentModificationException.
        Iterator<SuggestedCallToActionsItem> suggestionIterator = suggestions.iterator();
        while (suggestionIterator.hasNext()) {
            if (!suggestionIterator.next().preCheck(context)) {
                suggestionIterator.remove();
            }
        }
        Iterator<AvailableProductItem> productIterator = availableProductItems.iterator();
        while (productIterator.hasNext()) {
            if (SharedPreferenceHelper.getInstance(context).isSkuHidden(productIterator.next().getSku(), context)) {
                productIterator.remove();
            }
        }
        String currentProduct = SharedPreferenceHelper.getInstance(context).getCurrentProduct();
        // Example: products [A, B, C] with C current: remove(2) returns C and add(0, C) gives [C,
        // A, B]; with no match the order is unchanged.
        for (int i = 0; i < availableProductItems.size(); i++) {
            if (availableProductItems.get(i).getSku().equals(currentProduct)) {
                availableProductItems.add(0, availableProductItems.remove(i));
                // Stops at the first match, so only one product with that sku is moved.
                break;
            }
        }
    }

    /**
     * Linear scan of the current list, so after filter a hidden sku is reported as absent.
     */
    public boolean containsProduct(String sku) {
        for (AvailableProductItem product : availableProductItems) {
            if (product.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shuffles in place, so the received order is lost for every holder of the list from
     * getSuggestions.
     */
    public void shuffleSuggestions() {
        Collections.shuffle(suggestions);
    }

    /**
     * Returns the live list, not a copy; callers see later filtering and shuffling.
     */
    public List<SuggestedCallToActionsItem> getSuggestions() {
        return suggestions;
    }

    public List<AvailableProductItem> getAvailableProductItems() {
        return availableProductItems;
    }

    public int getUserTapCoinAmount() {
        return userTapCoinAmount;
    }

    public boolean getSelectDirectAdRandomly() {
        return selectDirectAdRandomly;
    }

    public Integer getAwardedCoin() {
        return awardedCoin;
    }

    public int getAwardInLast24Hours() {
        return awardInLast24Hours;
    }

    public boolean getCtaDisabled() {
        return ctaDisabled;
    }

    public String getCtaDisabledMessage() {
        return ctaDisabledMessage;
    }
}
