/*
 * Shows one server-chosen suggestion and reports to the launching activity whether the server was
 * reached, whether a suggestion was available and how many coins were awarded. On a fresh start,
 * onCreate posts the done-suggestion history with the optional type and minimumAward filters,
 * shuffles the filtered list and takes its first item. It then shows that item here, opens
 * CtaDescription, or acts on it at once through selectItem. A later onResume, when the user comes
 * back, asks again with toGetAward and compares coin totals with userCoin to derive the award.
 * suggestion and userCoin survive recreation through the saved-state bundle, and results leave
 * only through finishWithResult.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.services.SdkHeaderBuilder;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class DirectAdMiddleActivity extends Activity {

    private ImageView backgroundImage;
    private ImageView iconImage;
    private TextView titleView;
    private ImageButton closeButton;
    private ImageButton cafeBazaarButton;
    private WebView descriptionWebView;
    private View descriptionLayout;
    private View waitingView;
    /**
     * False until the end of the first onResume, so the award check in onResume never runs on the
     * resume that follows creation, only on a later one.
     */
    private boolean resumedBefore = false;

    /**
     * Read from the intent with -1 when the extra is absent; -1 keeps the key out of the request.
     */
    private Integer adType;
    private Integer minimumAward;

    /**
     * The suggestion picked from the first response; the award check compares its award coin with
     * the server's last-24-hours award.
     */
    SuggestedCallToActionsItem suggestion;

    /**
     * Bundle from onCreate or onRestoreInstanceState; a recreated instance starts with
     * resumedBefore false again, so onResume reads the saved isResumedBefore flag from here
     * instead.
     */
    Bundle savedState;

    /**
     * The user's coin total when the suggestion was picked; the award is the later total minus
     * this, e.g. 150 - 120 = 30.
     */
    Integer userCoin = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // isResumedBefore lets a recreated instance skip the first request in onCreate and run
            // the award check on its first onResume.
            outState.putBoolean("isResumedBefore", resumedBefore);
            outState.putSerializable("suggestion", suggestion);
            outState.putInt("userCoin", userCoin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            savedState = savedInstanceState;
            // the award check after the user comes back needs both
            suggestion = (SuggestedCallToActionsItem) savedInstanceState.getSerializable("suggestion");
            // getInt would return 0 for a missing key, which would make any later total look like
            // a gain, so userCoin stays null unless it was saved.
            if (savedInstanceState.containsKey("userCoin"))
                userCoin = savedInstanceState.getInt("userCoin");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this,"layout","direct_ad_middle"));
        SdkHeaderBuilder.setDirectMode(true,this);

        savedState = savedInstanceState;

        adType = getIntent().getIntExtra("type", -1);
        minimumAward = getIntent().getIntExtra("minimumAward", -1);

        // Requests a suggestion only on a fresh start; a recreated instance whose saved flag is
        // true goes straight to the award check in onResume.
        if (!resumedBefore && (savedInstanceState == null || !savedInstanceState.containsKey("isResumedBefore") || !savedInstanceState.getBoolean("isResumedBefore"))) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle(getResources().getString(ResourceUtils.getResourceId(this,"string","loading_title")));
            dialog.setMessage(getResources().getString(ResourceUtils.getResourceId(this,"string","loading_mes")));
            dialog.show();

            final Map<String, Object> params = new HashMap<String, Object>();
            // The stored done items go out with the request and are removed from storage only
            // after a successful response parses, so a failed request leaves them to be sent
            // again.
            final Map<String, Object> doneSuggestions = SharedPreferenceHelper.getInstance(this).getDoneSuggestions();
            params.putAll(doneSuggestions);
            if (adType != null && adType != -1)
                params.put("type", adType);
            if (minimumAward != null && minimumAward != -1)
                params.put("minimumAward", minimumAward);

            params.put("requestType", "4");

            HttpRequestSample<Void, SuggestionsListResponse> request = new HttpRequestSample<Void, SuggestionsListResponse>("https://api.adnetwork.example/api/v1/suggestions/",
                    params,
                    "POST_BODY", DirectAdMiddleActivity.this) {
                @Override
                public SuggestionsListResponse failed(int responseCode, Void param) {
                    return null;
                }

                @Override
                public SuggestionsListResponse successfull(String response, Void param) {
                    Gson gson = GsonHelper.getCustomGson();

                    // Parses, initialises and filters the list before it reaches postPorcess, then
                    // clears the done items that were just reported.
                    SuggestionsListResponse suggestionsObject = gson.fromJson(response, SuggestionsListResponse.class);
                    suggestionsObject.initSuggestions();
                    suggestionsObject.filter(context);

                    SharedPreferenceHelper.getInstance(context).removeDoneItems(doneSuggestions.get("doneSuggestions").toString());

                    return suggestionsObject;
                }

                @Override
                public void postPorcess(boolean success, SuggestionsListResponse result) {
                    super.postPorcess(success, result);
                    // A failed request reports neither connected nor available.
                    if (!success) {
                        finishWithResult(false, false, 0);
                    } else {
                        result.filter(DirectAdMiddleActivity.this);
                        // Connected but nothing left after filtering: reports available false.
                        if (result.getSuggestions().size() == 0) {
                            finishWithResult(true, false, 0);
                            dialog.dismiss();
                            finish();
                            return;
                        } else {
                            // Shuffling and then taking the first item picks one remaining
                            // suggestion at random; userCoin is recorded here as the baseline for
                            // the award check.
                            result.shuffleSuggestions();
                            suggestion = result.getSuggestions().get(0);
                            userCoin = result.getUserTapCoinAmount();
                            // CHECK_PACK suggestions are shown on this page and wait for a button;
                            // the return skips the dismiss at the end, since the dialog is already
                            // closed.
                            if (suggestion.getCheckStrategy() == SuggestedCallToActionsItem.CHECK_PACK) {
                                initViews();
                                dialog.dismiss();
                                return;
                            } else {
                                // A null showDescriptionInDirect counts as false.
                                if(suggestion.getShowDescriptionInDirect()!=null&&suggestion.getShowDescriptionInDirect()) {
                                    // Opens the description page with the suggestion's fields;
                                    // this activity stays open, so returning from it resumes here
                                    // and runs the award check.
                                    Intent intent = new Intent(DirectAdMiddleActivity.this, CtaDescription.class);
                                    intent.putExtra("actiontype", suggestion.getActionOnClickType());
                                    intent.putExtra("actionuri", suggestion.getActionOnClick());
                                    intent.putExtra("title", suggestion.getTitle());
                                    intent.putExtra("award", "" + suggestion.getAwardCoin());
                                    intent.putExtra("html", suggestion.getHtmlDescription());
                                    intent.putExtra("suggest", suggestion);
                                    startActivity(intent);
                                }else{
                                    // selectItem receives the dialog, and the return skips the
                                    // dismiss below, so closing it is left to selectItem.
                                    suggestion.selectItem(DirectAdMiddleActivity.this,dialog);
                                    return;
                                }
                            }
                        }

                    }
                    // Dismissing can throw once the activity's window is gone, so the failure is
                    // only printed.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            HttpConnectionHelper.getInstance().makeHttpConnection(request, this);
        }
    }

    /**
     * Needs suggestion set. The waiting view is hidden and the description shown, and every view
     * is looked up before loadImages, showDescription and setClickListeners use it.
     */
    final void initViews() {
        this.waitingView = findViewById(ResourceUtils.getResourceId(this,"id","waiting"));
        this.descriptionLayout = findViewById(ResourceUtils.getResourceId(this, "id", "description_layout"));

        waitingView.setVisibility(View.GONE);
        descriptionLayout.setVisibility(View.VISIBLE);

        this.backgroundImage = findViewById(ResourceUtils.getResourceId(this, "id", "background_image"));
        this.iconImage = findViewById(ResourceUtils.getResourceId(this, "id", "icon"));
        this.cafeBazaarButton = findViewById(ResourceUtils.getResourceId(this, "id", "btn_cafe_bazaar"));
        this.closeButton = findViewById(ResourceUtils.getResourceId(this, "id", "close_btn"));
        this.descriptionWebView = findViewById(ResourceUtils.getResourceId(this, "id", "description"));
        this.titleView = findViewById(ResourceUtils.getResourceId(this, "id", "title"));

        loadImages();
        showDescription();
        setClickListeners();
    }

    private void loadImages() {
        UiProvider.getInstance(DirectAdMiddleActivity.this).showLogo(suggestion.getIconUrl(), iconImage);
        UiProvider.getInstance(DirectAdMiddleActivity.this).showBeautifulLogo(suggestion.getPicUrl(),backgroundImage);
    }

    private void showDescription() {
        titleView.setText(suggestion.getTitle());
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BKOODB.TTF"));//Font Load
        titleView.setTextSize(26);
        // Wraps the server's HTML body in a page that loads the Yekan font from the app's assets
        // and sets justified right-to-left text; the body is inserted as is.
        String htmlString = "<html>\n" +
                "<head>\n" +
                "<style type=\"text/css\">\n" +
                "@font-face {\n" +
                "    font-family: Yekan;\n" +
                "    src: url(\"file:///android_asset/fonts/Yekan.ttf\")\n" +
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
        // The page is written to a file and loaded by file URL, so writeHtmlFile and
        // getHtmlFileUrl must build the same path.
        writeHtmlFile(htmlString);
        descriptionWebView.getSettings().setDefaultTextEncodingName("utf-8");
        descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
        descriptionWebView.loadUrl(getHtmlFileUrl());
    }

    /**
     * Writes to tmp_html in the app's files directory; each call replaces the previous page
     * because FileOutputStream truncates the file. getBytes uses the platform charset, which is
     * UTF-8 on Android and matches the WebView's default encoding. Errors are printed and
     * swallowed, so the WebView then loads whatever the file holds.
     */
    public void writeHtmlFile(String html) {
        try {

            File baseDir = getFilesDir();
            File file = new File(baseDir.getPath() + File.separator + "tmp_html");
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(html.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the URL from the same path as writeHtmlFile and does not check that the file exists.
     */
    public String getHtmlFileUrl() {
        try {
            File baseDir = getFilesDir();
            File file = new File(baseDir.getPath() + File.separator + "tmp_html");
            return "file:///" + file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports connected false and available true, with no award.
                finishWithResult(false, true, 0);
            }

        });
        cafeBazaarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is handed to selectItem, as on the direct path in onCreate.
                final ProgressDialog dialog = new ProgressDialog(DirectAdMiddleActivity.this);
                dialog.show();
                suggestion.selectItem(DirectAdMiddleActivity.this,dialog);
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when the user comes back: on a resume after the first, or on the first resume
        // of a recreated instance whose saved flag is true.
        if (resumedBefore || (savedState != null && savedState.containsKey("isResumedBefore") && savedState.getBoolean("isResumedBefore"))) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle(getResources().getString(ResourceUtils.getResourceId(this,"string","loading_title")));
            dialog.setMessage(getResources().getString(ResourceUtils.getResourceId(this,"string","loading_mes")));
            dialog.show();

            final Map<String, Object> params = new HashMap<String, Object>();
            final Map<String, Object> doneSuggestions = SharedPreferenceHelper.getInstance(this).getDoneSuggestions();
            params.putAll(doneSuggestions);
            // toGetAward is added, and no type or minimumAward filter is sent.
            params.put("toGetAward", true);

            HttpRequestSample<Void, SuggestionsListResponse> request = new HttpRequestSample<Void, SuggestionsListResponse>("https://api.adnetwork.example/api/v1/suggestions/",
                    params,
                    "POST_BODY", DirectAdMiddleActivity.this) {
                @Override
                public SuggestionsListResponse failed(int responseCode, Void param) {
                    return null;
                }

                @Override
                public SuggestionsListResponse successfull(String response, Void param) {
                    Gson gson = GsonHelper.getCustomGson();
                    SuggestionsListResponse suggestionsObject = gson.fromJson(response, SuggestionsListResponse.class);
                    suggestionsObject.initSuggestions();
                    suggestionsObject.filter(context);
                    SharedPreferenceHelper.getInstance(context).removeDoneItems(doneSuggestions.get("doneSuggestions").toString());
                    return suggestionsObject;
                }

                @Override
                public void postPorcess(boolean success, SuggestionsListResponse result) {
                    super.postPorcess(success, result);
                    if (!success) {
                        finishWithResult(false, false, 0);
                    } else {
                        // Both conditions are needed: the last-24-hours award must equal this
                        // suggestion's award, and the total must have grown. With userCoin 120,
                        // award 30, awardInLast24Hours 30 and a total of 150, the result is an
                        // award of 30. A total of 120, or a last-24-hours award of 20, gives
                        // available false and 0.
                        if (result.getAwardInLast24Hours() == suggestion.getAwardCoin() && result.getUserTapCoinAmount() > userCoin) {
                            finishWithResult(true, true, result.getUserTapCoinAmount() - userCoin);
                        } else {
                            finishWithResult(true, false, 0);
                        }
                        finish();
                    }
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            HttpConnectionHelper.getInstance().makeHttpConnection(request, this);
        }
        // Set after the check so the first resume after creation only records that it happened.
        resumedBefore = true;
    }

    /**
     * The three extras under these keys and DeveloperCtaInterface.TAPSELL_DIRECT_ADD_RESULT_CODE
     * make up the result the launching activity gets; the activity always finishes here.
     */
    final void finishWithResult(boolean connected, boolean available, int award) {
        Intent intentData = new Intent();
        intentData.putExtra("TAPSELL_DIRECT_CONNECTED_RESPONSE", connected);
        intentData.putExtra("TAPSELL_DIRECT_AVAILABLE_RESPONSE", available);
        intentData.putExtra("TAPSELL_DIRECT_AWARD_RESPONSE", award);
        setResult(DeveloperCtaInterface.TAPSELL_DIRECT_ADD_RESULT_CODE, intentData);
        finish();
    }
}
