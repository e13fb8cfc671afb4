/*
 * Handles the suggestion-list response for FirstPage and updates that page from it. successfull
 * parses and filters the response into firstPage.suggestionsResponse and marks the coin icon as
 * changed or unchanged by comparing the server total with the saved one. It then syncs the saved
 * total and clears the reported done items. postPorcess refreshes the page on failure. It closes
 * the page through a one-button dialog when the stored current product is missing from the list,
 * and otherwise rebuilds the tabs and starts GetMessagesThread. The progress dialog is dismissed
 * on every path.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;
import ir.tapsell.tapselldevelopersdk.utils.GetMessagesThread;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

import java.util.Map;

class FirstPageSuggestionsRequest extends HttpRequestSample<Void, Void> {
    /**
     * The map that was sent with the request; after a successful parse its doneSuggestions entry
     * is removed from storage so those items are not reported again.
     */
    final Map<String, String> doneSuggestions;
    final FirstPage firstPage;
    /**
     * Shown by the caller; postPorcess dismisses it on every path.
     */
    final ProgressDialog progressDialog;

    FirstPageSuggestionsRequest(FirstPage page, String url, Map params, String method, Context context, Map doneSuggestions, ProgressDialog progressDialog) {
        super(url, params, method, context);
        this.firstPage = page;
        this.doneSuggestions = doneSuggestions;
        this.progressDialog = progressDialog;
    }

    @Override
    public Void failed(int code, Void unused) {
        // The toast is posted to UnityPlayer.currentActivity's UI thread and shows the code, e.g.
        // getUserInfo: 500.
        UnityPlayer.currentActivity.runOnUiThread(new FailureToast(this, code));
        return null;
    }

    @Override
    public Void successfull(String response, Void unused) {
        // The parsed, filtered response is stored on firstPage, where postPorcess and the page
        // read it.
        firstPage.suggestionsLoaded = true;
        Gson gson = GsonHelper.getCustomGson();
        firstPage.suggestionsResponse = gson.fromJson(response, SuggestionsListResponse.class);
        firstPage.suggestionsResponse.initSuggestions();
        firstPage.suggestionsResponse.filter(firstPage);
        // The saved total is read before syncTapCoins overwrites it, so the comparison sees the
        // old value; e.g. saved 40 and server 55 switches the icon to changedtapcin, while equal
        // values restore tapsell_coin.
        int coins = firstPage.getTapCoinAmount();
        // Highlight the coin icon when the server amount differs from the saved one
        if (firstPage.suggestionsResponse.getUserTapCoinAmount() != coins) {
            ImageButton tapcoinIcon = firstPage.findViewById(ResourceUtils.getResourceId(firstPage, "id", "showtapcoin"));
            // The view is looked up here but changed on the UI thread through runOnUiThread.
            firstPage.runOnUiThread(new ChangedCoinIcon(this, tapcoinIcon));
        } else {
            ImageButton tapcoinIcon = firstPage.findViewById(ResourceUtils.getResourceId(firstPage, "id", "showtapcoin"));
            firstPage.runOnUiThread(new UnchangedCoinIcon(this, tapcoinIcon));
        }
        firstPage.syncTapCoins(firstPage.suggestionsResponse.getUserTapCoinAmount());
        SharedPreferenceHelper.getInstance(firstPage).removeDoneItems(doneSuggestions.get("doneSuggestions").toString());
        return null;
    }

    @Override
    public void postPorcess(boolean success, Void unused) {
        super.postPorcess(success, unused);
        if (!success) {
            // On failure the page is refreshed with both flags true, and the dialog is dismissed
            // below.
            firstPage.refreshPage(true, true);
        } else if (SharedPreferenceHelper.getInstance(firstPage).hasCurrentProduct()
                && !firstPage.suggestionsResponse.containsProduct(SharedPreferenceHelper.getInstance(firstPage).getCurrentProduct())) {
            // Shown when a current product is stored but the new list no longer contains it.
            StyledDialog sd = new StyledDialog(firstPage);
            sd.setContentView(ResourceUtils.getResourceId(firstPage, "layout", "styleddialogwithonebutton"));
            TextView title = sd.findViewById(ResourceUtils.getResourceId(firstPage, "id", "txt_title"));
            title.setText(firstPage.getResources().getString(
                    ResourceUtils.getResourceId(firstPage, "string", "could_not_purchase_title")));
            TextView desc = sd.findViewById(ResourceUtils.getResourceId(firstPage, "id", "txt_reader_description"));
            desc.setText(firstPage.getResources().getString(
                    ResourceUtils.getResourceId(firstPage, "string", "could_not_purchase_message")));
            // btn_cancel is the dialog's only button, relabelled with the ok string; clicking it
            // dismisses the dialog, and any dismissal finishes firstPage.
            sd.findViewById(ResourceUtils.getResourceId(firstPage, "id", "btn_cancel")).setOnClickListener(new DismissListener(this, sd));
            sd.setOnDismissListener(new FinishOnDismiss(this));
            Button ok = sd.findViewById(ResourceUtils.getResourceId(firstPage, "id", "btn_cancel"));
            ok.setText(firstPage.getResources().getString(ResourceUtils.getResourceId(firstPage, "string", "ok")));
            sd.show();
            // Returns after dismissing so the tabs are not rebuilt for a page that is about to
            // close.
            progressDialog.dismiss();
            return;
        } else {
            // Tabs are rebuilt from the new response before the message thread starts.
            firstPage.rebuildTabs();
            GetMessagesThread.startThread(firstPage);
        }
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The nested Runnables and listeners are static and reach the page and context only through
     * the request they hold.
     */
    private static class FailureToast implements Runnable {
        final int code;
        final FirstPageSuggestionsRequest request;

        FailureToast(FirstPageSuggestionsRequest request, int code) {
            this.request = request;
            this.code = code;
        }

        @Override
        public void run() {
            Toast.makeText(request.context, "getUserInfo: " + code, Toast.LENGTH_LONG).show();
        }
    }

    private static class ChangedCoinIcon implements Runnable {
        final ImageButton button;
        final FirstPageSuggestionsRequest request;

        ChangedCoinIcon(FirstPageSuggestionsRequest request, ImageButton button) {
            this.request = request;
            this.button = button;
        }

        @Override
        public void run() {
            button.setImageResource(ResourceUtils.getResourceId(request.firstPage, "drawable", "changedtapcin"));
        }
    }

    private static class UnchangedCoinIcon implements Runnable {
        final ImageButton button;
        final FirstPageSuggestionsRequest request;

        UnchangedCoinIcon(FirstPageSuggestionsRequest request, ImageButton button) {
            this.request = request;
            this.button = button;
        }

        @Override
        public void run() {
            button.setImageResource(ResourceUtils.getResourceId(request.firstPage, "drawable", "tapsell_coin"));
        }
    }

    private static class DismissListener implements View.OnClickListener {
        final StyledDialog dialog;
        final FirstPageSuggestionsRequest request;

        DismissListener(FirstPageSuggestionsRequest request, StyledDialog dialog) {
            this.request = request;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    private static class FinishOnDismiss implements DialogInterface.OnDismissListener {
        final FirstPageSuggestionsRequest request;

        FinishOnDismiss(FirstPageSuggestionsRequest request) {
            this.request = request;
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            request.firstPage.finish();
        }
    }
}
