package ir.tapsell.tapselldevelopersdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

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

class FirstPage$10 extends HttpRequestSample<Void, Void> {
    final Map<String, String> paramsMap;
    final FirstPage firstPage;
    final ProgressDialog progressDialog;

    FirstPage$10(FirstPage page, String url, Map params, String bodyType, Context context, Map p, ProgressDialog progressDialog) {
        super(url, params, bodyType, context);
        this.firstPage = page;
        this.paramsMap = p;
        this.progressDialog = progressDialog;
    }

    @Override
    public Void failed(int code, Void unused) {
        UnityPlayer.currentActivity.runOnUiThread(new FirstPage$10$1(this, code));
        return null;
    }

    @Override
    public Void successfull(String response, Void unused) {
        firstPage.suggestionsLoaded = true;
        Gson gson = GsonHelper.getCustomGson();
        firstPage.suggestionsResponse = gson.fromJson(response, SuggestionsListResponse.class);
        firstPage.suggestionsResponse.initSuggestions();
        firstPage.suggestionsResponse.filter(firstPage);
        int coins = firstPage.getTapCoinAmount();
        // Highlight the coin icon when the server amount differs from the saved one
        if (firstPage.suggestionsResponse.getUserTapCoinAmount() != coins) {
            ImageButton tapcoinIcon = (ImageButton) firstPage.findViewById(ResourceUtils.getResourceId(firstPage, "id", "showtapcoin"));
            firstPage.runOnUiThread(new FirstPage$10$2(this, tapcoinIcon));
        } else {
            ImageButton tapcoinIcon = (ImageButton) firstPage.findViewById(ResourceUtils.getResourceId(firstPage, "id", "showtapcoin"));
            firstPage.runOnUiThread(new FirstPage$10$3(this, tapcoinIcon));
        }
        firstPage.syncTapCoins(firstPage.suggestionsResponse.getUserTapCoinAmount());
        SharedPreferenceHelper.getInstance(firstPage).removeDoneItems(paramsMap.get("doneSuggestions").toString());
        return null;
    }

    @Override
    public void postPorcess(boolean success, Void unused) {
        super.postPorcess(success, unused);
        if (!success) {
            firstPage.refreshPage(true, true);
        } else if (SharedPreferenceHelper.getInstance(firstPage).hasCurrentProduct()
                && !firstPage.suggestionsResponse.containsProduct(SharedPreferenceHelper.getInstance(firstPage).getCurrentProduct())) {
            StyledDialog sd = new StyledDialog(firstPage);
            sd.setContentView(ResourceUtils.getResourceId(firstPage, "layout", "styleddialogwithonebutton"));
            TextView title = sd.findViewById(ResourceUtils.getResourceId(firstPage, "id", "txt_title"));
            title.setText(firstPage.getResources().getString(
                    ResourceUtils.getResourceId(firstPage, "string", "could_not_purchase_title")));
            TextView desc = sd.findViewById(ResourceUtils.getResourceId(firstPage, "id", "txt_reader_description"));
            desc.setText(firstPage.getResources().getString(
                    ResourceUtils.getResourceId(firstPage, "string", "could_not_purchase_message")));
            sd.findViewById(ResourceUtils.getResourceId(firstPage, "id", "btn_cancel")).setOnClickListener(new FirstPage$10$4(this, sd));
            sd.setOnDismissListener(new FirstPage$10$5(this));
            Button ok = sd.findViewById(ResourceUtils.getResourceId(firstPage, "id", "btn_cancel"));
            ok.setText(firstPage.getResources().getString(ResourceUtils.getResourceId(firstPage, "string", "ok")));
            sd.show();
            progressDialog.dismiss();
            return;
        } else {
            firstPage.rebuildTabs();
            GetMessagesThread.startThread(firstPage);
        }
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
