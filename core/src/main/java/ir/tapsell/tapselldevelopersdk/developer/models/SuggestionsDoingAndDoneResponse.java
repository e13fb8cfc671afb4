/*
 * Gson-filled history of suggestions, Serializable for Intent transport, which also builds the
 * list of titles used to pick which suggestion a problem is about.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions the user has started or done, for the report page. Travels in an Intent.
 */
public class SuggestionsDoingAndDoneResponse implements NoProguard, Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("suggestionHistory")
    private List<SuggestedCallToActionsItem> suggestionHistory = new ArrayList<SuggestedCallToActionsItem>();

    public List<SuggestedCallToActionsItem> getSuggestionHistory() {
        return suggestionHistory;
    }

    /**
     * One title per history item, in the same order, and "others" last for a problem with none
     * of them.
     */
    public List<String> getSuggestedTitles(Context context) {
        // Example: two history items give [first title, second title, others], so index 2, equal
        // to the history size, means none of them.
        List<String> titles = new ArrayList<String>();
        for (SuggestedCallToActionsItem suggestion : suggestionHistory) {
            titles.add(suggestion.getTitle());
        }
        // Added after the loop so "others" is always the last entry, even when the history is
        // empty.
        titles.add(context.getResources().getString(R.string.others));
        return titles;
    }
}
