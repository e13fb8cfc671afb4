/*
 * Shows one suggested action fetched from the server and reports the outcome to the caller as an
 * activity result. On a fresh start, onCreate sends a FindSuggestionRequest. Its postPorcess
 * either finishes at once, fills this screen for the chosen suggestion, opens CtaDescription, or
 * starts the suggestion's action directly. The isResumedBefore flag, carried through the saved
 * state, splits resumes into the first one and later ones. Every later onResume sends an
 * AwardRequest, which compares the new coin balance with userCoinAmount and finishes with the
 * award. Both requests share the done-suggestion map read from SharedPreferenceHelper, and both
 * clear the cached availability state when they complete.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.services.ServiceStarter;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;
import ir.tapsell.tapselldevelopersdk.utils.paralleljobs.ParallelJobStarter;
import ir.tapsell.tapselldevelopersdk.utils.report.UserExtraInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class DirectAdMiddleActivity extends Activity {

    private View waitingView;
    private View descriptionLayout;
    private ImageView backgroundImage;
    private ImageView iconImage;
    private ImageButton cafeBazaarButton;
    private ImageButton closeButton;
    private WebView descriptionView;
    /**
     * Integer extras read from the intent; -1 means the extra was absent, and the value is then
     * left out of the request body.
     */
    private Integer suggestionType;
    private Integer minimumAward;
    private TextView titleView;
    /**
     * Chosen by FindSuggestionRequest.postPorcess; showImages, showDescription and the second
     * button's listener dereference it, so initViews must not run before it is set.
     */
    SuggestedCallToActionsItem suggestion;

    /**
     * False until the first onResume ends; from then on every resume is treated as a return to
     * this screen and triggers the award request.
     */
    private boolean isResumedBefore = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putBoolean("isResumedBefore", isResumedBefore);
            // Saved so that a recreated activity, whose userCoinAmount field starts as null, can
            // still compute the award from this value in AwardRequest.
            outState.putInt("userCoin", userCoinAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Bundle savedState;
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Kept so that onResume, which runs after this callback, can check the restored
            // isResumedBefore flag; onCreate stores its own bundle here as well.
            savedState = savedInstanceState;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.direct_ad_middle);

        ServiceStarter.start(true, this);


        savedState = savedInstanceState;
        suggestionType = getIntent().getIntExtra("type", -1);
        minimumAward = getIntent().getIntExtra("minimumAward", -1);



        // A recreated activity that had already resumed sends no request here; onResume sends the
        // award request instead.
        if (isResumedBefore || (savedInstanceState != null && savedInstanceState.containsKey("isResumedBefore") && savedInstanceState.getBoolean("isResumedBefore"))) {

        } else {
            final ProgressDialog loading = new ProgressDialog(DirectAdMiddleActivity.this);
            loading.setTitle(getResources().getString(R.string.loading_title));
            loading.setMessage(getResources().getString(R.string.loading_mes));
            loading.show();

            Map<String, Object> params = new HashMap<String, Object>();
            final Map doneSuggestions = SharedPreferenceHelper.getInstance(DirectAdMiddleActivity.this).getDoneSuggestions();
            // The stored done-suggestion entries go into the request body, and both response
            // handlers later read this same map's doneSuggestions entry to remove those items from
            // storage.
            params.putAll(doneSuggestions);

            if (suggestionType != null && suggestionType != -1)
                params.put("type", suggestionType);
            if (minimumAward != null && minimumAward != -1)
                params.put("minimumAward", minimumAward);

            // requestType "4" marks the find request; the award request in onResume sends "3"
            // together with toGetAward.
            params.put("requestType","4");
            params.put("userExtraInfo", UserExtraInfo.getInstance(DirectAdMiddleActivity.this));

            FindSuggestionRequest findSuggestionRequestSample = new FindSuggestionRequest(this,
                    "https://api.adservice.example/api/v1/suggestions/", params, "POST_BODY", this, doneSuggestions, loading);
            HttpConnectionHelper.getInstance().makeHttpConnection(findSuggestionRequestSample, DirectAdMiddleActivity.this);
            ParallelJobStarter.start(DirectAdMiddleActivity.this);
        }

    }

    /**
     * Coin balance reported along with the fetched suggestion; the award is the later balance
     * minus this one.
     */
    Integer userCoinAmount = null;

    /**
     * Called only from the CHECK_PACK branch of FindSuggestionRequest.postPorcess, after
     * suggestion has been set; it swaps the waiting view for the description layout, then fills in
     * images, text and button listeners.
     */
    final void initViews() {
        waitingView = findViewById(R.id.waiting);
        descriptionLayout = findViewById(R.id.description_layout);

        waitingView.setVisibility(View.GONE);
        descriptionLayout.setVisibility(View.VISIBLE);

        backgroundImage = findViewById(R.id.background_image);
        iconImage = findViewById(R.id.icon);
        cafeBazaarButton = findViewById(R.id.btn_cafe_bazaar);
        closeButton = findViewById(R.id.close_btn);
        descriptionView = findViewById(R.id.description);
        titleView = findViewById(R.id.title);

        showImages();
        showDescription();
        setButtonListeners();
    }

    private void showImages() {

        UiProvider.getInstance(DirectAdMiddleActivity.this).showLogo(suggestion.getIconUrl(), iconImage);

        UiProvider.getInstance(DirectAdMiddleActivity.this).showBeautifulLogo(suggestion.getPicUrl(), backgroundImage);
    }

    private void showDescription() {
        titleView.setText(suggestion.getTitle());
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/BKOODB.TTF");
        titleView.setTypeface(tf);
        titleView.setTextSize(26);

        // The server's HTML fragment is wrapped in a full page that declares a font from the app
        // assets and lays the body out right-to-left and justified.
        String htmlDescription =
                "<html>\n" +
                "<head>\n" +
                        "<style type=\"text/css\">\n" +
                        "@font-face {\n" +
                        "    font-family: Yekan;\n" +
                        "    src: url(\"file:///android_asset/yekan.ttf\")\n" +
                        "}\n" +
                        "body {\n" +
                        "    font-family: Yekan;\n" +
                        "    font-size: medium;\n" +
                        "    text-align: justify; direction: rtl;\n" +
                        "}\n" +
                        "</style>\n" +
                "</head>\n" +
                "<body>\n" +
                suggestion.getHtmlDescription() +
                "</body>\n" +
                "</html>";

        // The page goes to a file and is loaded by URL; writeHtmlFile and getHtmlFileUrl must
        // build the same tmp_html path, and each call overwrites the previous page.
        writeHtmlFile(htmlDescription);

        descriptionView.getSettings().setDefaultTextEncodingName("utf-8");
        // Fully transparent, so the background image behind the WebView shows through.
        descriptionView.setBackgroundColor(0x00000000);

        descriptionView.loadUrl(getHtmlFileUrl());
    }

    /**
     * Failures are only printed, so a failed write leaves whatever tmp_html held before (or
     * nothing) to be loaded.
     */
    public void writeHtmlFile(String htmlText) {
        try {
            File filesDir = getFilesDir();
            File file = new File(filesDir.getPath() + File.separator + "tmp_html");
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(htmlText.getBytes());
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getHtmlFileUrl(){
        try {
            File filesDir = getFilesDir();
            File file = new File(filesDir.getPath() + File.separator + "tmp_html");
            return "file:///" + file.getPath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private void setButtonListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing reports not connected, available, and zero award.
                finishWithResult(false, true, 0);
            }
        });

        cafeBazaarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new dialog is handed to selectItem together with this activity.
                final ProgressDialog dialog = new ProgressDialog(DirectAdMiddleActivity.this);
                dialog.show();
                suggestion.selectItem(DirectAdMiddleActivity.this, dialog);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same test as in onCreate: true on any resume after the first, including the first
        // resume of a recreated activity whose saved state says it had resumed.
        if (isResumedBefore || (savedState != null && savedState.containsKey("isResumedBefore") && savedState.getBoolean("isResumedBefore"))) {

            final ProgressDialog loading = new ProgressDialog(DirectAdMiddleActivity.this);
            loading.setTitle(getResources().getString(R.string.loading_title));
            loading.setMessage(getResources().getString(R.string.loading_mes));
            loading.show();

            Map<String, Object> params = new HashMap<String, Object>();
            final Map doneSuggestions = SharedPreferenceHelper.getInstance(DirectAdMiddleActivity.this).getDoneSuggestions();
            params.putAll(doneSuggestions);

            // The award request reuses the done-suggestion entries; its response balance is
            // compared with userCoinAmount in AwardRequest.postPorcess.
            params.put("toGetAward", true);
            params.put("requestType","3");

            AwardRequest awardRequestSample = new AwardRequest(this,
                    "https://api.adservice.example/api/v1/suggestions/", params, "POST_BODY", this, doneSuggestions, loading);
            HttpConnectionHelper.getInstance().makeHttpConnection(awardRequestSample, DirectAdMiddleActivity.this);
        }
        // Set after the check, so the very first resume of a fresh activity sends nothing.
        isResumedBefore = true;
    }

    /**
     * Packs the three outcome values as extras under fixed keys and sets
     * DeveloperCtaInterface.TAPSELL_DIRECT_ADD_RESULT_CODE as the result code before finishing, so
     * the caller reads connected, available and award from one result.
     */
    final void finishWithResult(boolean tapsellDirectConnected, boolean tapsellDirectAvailable,
                                 int tapsellDirectAward) {
        Intent data = new Intent();
        data.putExtra("TAPSELL_DIRECT_CONNECTED_RESPONSE", tapsellDirectConnected);
        data.putExtra("TAPSELL_DIRECT_AVAILABLE_RESPONSE", tapsellDirectAvailable);
        data.putExtra("TAPSELL_DIRECT_AWARD_RESPONSE", tapsellDirectAward);
        setResult(DeveloperCtaInterface.TAPSELL_DIRECT_ADD_RESULT_CODE, data);
        finish();
    }

    /**
     * Handles the find response: successfull parses, initialises and filters the list and removes
     * the sent done items; postPorcess then decides what this activity shows or whether it
     * finishes.
     */
    private static class FindSuggestionRequest extends HttpRequestSample<Void, SuggestionsListResponse> {
        final Map doneSuggestions;
        final ProgressDialog progressDialog;
        final DirectAdMiddleActivity activity;

        FindSuggestionRequest(DirectAdMiddleActivity activity, String url, Map params, String requestMethod, Context context, Map doneSuggestions, ProgressDialog dialog) {
            super(url, params, requestMethod, context);
            this.activity = activity;
            this.doneSuggestions = doneSuggestions;
            this.progressDialog = dialog;
        }

        public SuggestionsListResponse failed(int statusCode, Void args) {
            // A failure yields no response object; postPorcess handles the unsuccessful case by
            // finishing with (false, false, 0).
            return null;
        }

        public SuggestionsListResponse successfull(String response, Void args) {
            SuggestionsListResponse suggestionsListResponse = GsonHelper.getCustomGson().fromJson(response, SuggestionsListResponse.class);
            suggestionsListResponse.initSuggestions();
            suggestionsListResponse.filter(this.context);
            // Expects the done map to hold a doneSuggestions entry; its string form names the
            // items removed from storage.
            SharedPreferenceHelper.getInstance(this.context).removeDoneItems(this.doneSuggestions.get("doneSuggestions").toString());
            return suggestionsListResponse;
        }

        public void postPorcess(boolean successful, SuggestionsListResponse response)
        {
            super.postPorcess(successful, response);
            // The cached availability state is cleared after every completed request, whether it
            // succeeded or not.
            SharedPreferenceHelper.getInstance(this.context).removeCtaAvailabilityState();
            if (!successful) {
                this.activity.finishWithResult(false, false, 0);
            } else {
                response.filter(this.activity);
                // Nothing left after filtering: reports connected but not available, with zero
                // award.
                if (response.getSuggestions().size() == 0) {
                    this.activity.finishWithResult(true, false, 0);
                    this.progressDialog.dismiss();
                    this.activity.finish();
                    return;
                }
                // Random choice is made by shuffling and then taking the first item; otherwise the
                // server's order decides which suggestion is used.
                if (response.getSelectDirectAdRandomly()) {
                    response.shuffleSuggestions();
                }
                this.activity.suggestion = response.getSuggestions().get(0);
                this.activity.userCoinAmount = response.getUserTapCoinAmount();
                // Three outcomes follow. CHECK_PACK shows this screen and waits for the user. A
                // suggestion flagged to show its description opens CtaDescription with its fields
                // and the item itself. Any other suggestion starts its action at once through
                // selectItem, which receives the loading dialog.
                if (this.activity.suggestion.getCheckStrategy().intValue() == SuggestedCallToActionsItem.CHECK_PACK) {
                    this.activity.initViews();
                    this.progressDialog.dismiss();
                    return;
                } else if ((this.activity.suggestion.getShowDescriptionInDirect() != null) && (this.activity.suggestion.getShowDescriptionInDirect().booleanValue())) {
                    Intent description = new Intent(this.activity, CtaDescription.class);
                    description.putExtra("actiontype", this.activity.suggestion.getActionOnClickType());
                    description.putExtra("actionuri", this.activity.suggestion.getActionOnClick());
                    description.putExtra("title", this.activity.suggestion.getTitle());
                    description.putExtra("award", this.activity.suggestion.getAwardCoin() + "");
                    description.putExtra("html", this.activity.suggestion.getHtmlDescription());
                    description.putExtra("suggest", this.activity.suggestion);
                    this.activity.startActivity(description);
                } else {
                    this.activity.suggestion.selectItem(this.activity, this.progressDialog);
                    return;
                }
            }
            // Reached after a failure and after opening CtaDescription; the other branches return
            // earlier.
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class AwardRequest extends HttpRequestSample<Void, SuggestionsListResponse> {
        final Map doneSuggestions;
        final ProgressDialog progressDialog;
        final DirectAdMiddleActivity activity;

        AwardRequest(DirectAdMiddleActivity activity, String url, Map params, String requestMethod, Context context, Map doneSuggestions, ProgressDialog dialog) {
            super(url, params, requestMethod, context);
            this.activity = activity;
            this.doneSuggestions = doneSuggestions;
            this.progressDialog = dialog;
        }

        public SuggestionsListResponse failed(int statusCode, Void args) {
            return null;
        }

        public SuggestionsListResponse successfull(String response, Void args)
        {
            SuggestionsListResponse suggestionsListResponse = GsonHelper.getCustomGson().fromJson(response, SuggestionsListResponse.class);
            suggestionsListResponse.initSuggestions();
            suggestionsListResponse.filter(this.context);
            SharedPreferenceHelper.getInstance(this.context).removeDoneItems(this.doneSuggestions.get("doneSuggestions").toString());
            return suggestionsListResponse;
        }

        public void postPorcess(boolean successful, SuggestionsListResponse response) {
            super.postPorcess(successful, response);
            SharedPreferenceHelper.getInstance(this.context).removeCtaAvailabilityState();
            if (!successful) {
                this.activity.finishWithResult(false, false, 0);
            } else {
                int awardAmount = 0;
                try {
                    // The earlier balance comes from the field or, after recreation, from the
                    // saved "userCoin"; for example 150 now against 120 before gives 30. Any
                    // exception here leaves the award at 0.
                    awardAmount = response.getUserTapCoinAmount() - (this.activity.userCoinAmount == null ? this.activity.savedState.getInt("userCoin") : this.activity.userCoinAmount.intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // awardedCoin from the response is added when present: with awardedCoin 10, the
                // example above reports 40.
                this.activity.finishWithResult(true, true, awardAmount + (response.getAwardedCoin() == null ? 0 : response.getAwardedCoin().intValue()));
            }
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.activity.finish();
        }
    }
}
