/*
 * Holds one suggested action read from the server's JSON, and decides whether the device qualifies
 * for it and what happens when it is chosen. init() must run after parsing. It sends the raw
 * completionStrategy and suggestionValidationRule strings through their setters, which turn them
 * into checkStrategy, preCheckStrategy and the package, version or duration fields. Before init()
 * both strategy ints are still 0, which means ASK_SERVER and PACKAGE_NOT_EXIST. preCheck() reads
 * preCheckStrategy. selectItem() reads checkStrategy to store completion-tracking data in
 * SharedPreferenceHelper, then posts the new state to the server. When that succeeds it starts a
 * video page, a web view page or the click intent.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.CtaDescription;
import ir.tapsell.tapselldevelopersdk.TapsellDefaultPage;
import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.ShowVideoPage;
import ir.tapsell.tapselldevelopersdk.WebViewActivity;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serializable because selectItem passes the item itself as an intent extra to the video and web
 * view pages.
 */
public class SuggestedCallToActionsItem implements NoProguard, Serializable {

    private static final long serialVersionUID = 3747271516234822992L;
    @SerializedName("suggestionId")
    private UUID suggestionId;

    @SerializedName("title")
    private String title;

    @SerializedName("awardCoin")
    private int awardCoin;

    @SerializedName("actionOnClick")
    private String actionOnClick;

    /**
     * Intent action used with actionOnClick for plain actions; ACTION_VIEW unless set otherwise.
     */
    @SerializedName("actionOnClickType")
    private String actionOnClickType = Intent.ACTION_VIEW;

    @SerializedName("completionStrategy")
    private String completionStrategy;

    @SerializedName("suggestionValidationRule")
    private String suggestionValidationRule;

    @SerializedName("htmlDescription")
    private String htmlDescription;

    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("picUrl")
    private String picUrl;

    @SerializedName("callToActionId")
    private UUID callToActionId;

    /**
     * Either START_ACTIVITY or START_SERVICE; null or any other value starts an activity in
     * selectItem.
     */
    @SerializedName("startType")
    Integer startType = START_ACTIVITY;

    @SerializedName("showDescriptionInDirect")
    private Boolean showDescriptionInDirect = false;

    /**
     * One of PACKAGE_NOT_EXIST, IMEI_NOT_NULL, NONE or PACKAGE_EXIST, set from
     * suggestionValidationRule.
     */
    @SerializedName("preCheckStrategy")
    private int preCheckStrategy;

    @SerializedName("existingPackageName")
    private String existingPackageName;

    /**
     * Minimum versionCode for PACKAGE_EXIST; -1 when the rule gives no version or an unreadable
     * one.
     */
    @SerializedName("existingPackageVersion")
    private Integer existingPackageVersion;

    @SerializedName("notExistingPackageName")
    private String notExistingPackageName;

    /**
     * One of ASK_SERVER, ALWAYS_OK, CHECK_PACK or DURATION_PASSED, set from completionStrategy.
     */
    @SerializedName("checkStrategy")
    private int checkStrategy;

    @SerializedName("duration")
    private int duration;

    @SerializedName("checkPack")
    private String checkPack;

    private String todoCommand;


    /**
     * Values of checkStrategy.
     */
    public static final int ASK_SERVER = 0;
    public static final int ALWAYS_OK = 1;
    public static final int CHECK_PACK = 2;
    public static final int DURATION_PASSED = 3;

    /**
     * Values of preCheckStrategy.
     */
    public static final int PACKAGE_NOT_EXIST = 0;
    public static final int IMEI_NOT_NULL = 1;
    public static final int NONE = 2;
    public static final int PACKAGE_EXIST = 3;

    /**
     * State sent to the server, as the string "2", when the item is selected.
     */
    public static final int DOING_STATE = 2;

    public static final int START_ACTIVITY = 1;
    public static final int START_SERVICE = 2;

    /**
     * The setters of the two strategy strings call contains on them, so both must be non-null
     * here; the other calls only reassign the same value.
     */
    public void init() {
        this.setSuggestionId(suggestionId);
        this.setCallToActionId(callToActionId);
        this.setTitle(title);
        this.setAwardCoin(awardCoin);
        this.setActionOnClick(actionOnClick);
        this.setCompletionStrategy(completionStrategy);
        this.setSuggestionValidationRule(suggestionValidationRule);
        this.setHtmlDescription(htmlDescription);
        this.setIconUrl(iconUrl);
        this.setPicUrl(picUrl);
    }

    /**
     * True when the whole string parses as a signed long, e.g. "123" is true and "12a" is false.
     */
    private boolean isInteger(String string) {
        try {
            Long.parseLong(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Needs more than 10 characters, all digits: a 15-digit number passes, a 10-digit one fails on
     * length.
     */
    private boolean isImei(String string) {
        if (string == null || string.length() <= 10)
            return false;
        return isInteger(string);
    }

    /**
     * Returns false only when the rule fails: the device id does not look numeric, an excluded
     * package is installed, or a required package is missing or too old. NONE, and a
     * PACKAGE_NOT_EXIST whose package is absent, reach the final true.
     */
    public boolean preCheck(Context context) {
        if (preCheckStrategy == IMEI_NOT_NULL) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            return isImei(deviceId);
        }
        // Without a match this branch falls through to the final return true.
        if (preCheckStrategy == PACKAGE_NOT_EXIST) {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                if (notExistingPackageName.equals(packageInfo.packageName))
                    return false;
            }
        }
        if (preCheckStrategy == PACKAGE_EXIST) {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                if (existingPackageName.equals(packageInfo.packageName)) {
                    try {
                        // -1 means any installed version is accepted
                        if(existingPackageVersion == -1 || (pm.getPackageInfo(existingPackageName, 0).versionCode >= existingPackageVersion)) {
                            return true;
                        }
                        // A version below the minimum keeps scanning, and ends in false unless a
                        // later entry matches.
                        continue;
                    } catch (PackageManager.NameNotFoundException e) {
                        // The package can vanish between listing and lookup; the error is logged
                        // and the scan goes on.
                        e.printStackTrace();
                    }
                }

            }
            // Example: rule "PackageExist com.example.app 20" with versionCode 25 installed gives
            // true, with 15 it gets here and gives false.
            return false;
        }
        return true;
    }

    public boolean isVideo() {

        // Matches the marker anywhere in actionOnClick, which must be non-null.
        return this.getActionOnClick().contains("PlayVideo:::");
    }

    public boolean isWebView() {
        return this.getActionOnClick().contains("WebView:::");
    }

    /**
     * Video and web view items skip the local completion records; ASK_SERVER records nothing
     * either. The records are written before the request is sent, keyed by suggestionId.
     */
    public void selectItem(final Context context, ProgressDialog pd) {
        if (!isVideo() && !isWebView()) {

            if (checkStrategy == CHECK_PACK) {
                SharedPreferenceHelper.getInstance(context).addCheckPack(suggestionId.toString(), checkPack);
            }
            if (checkStrategy == ALWAYS_OK) {
                SharedPreferenceHelper.getInstance(context).addAlwaysOkKid(suggestionId.toString());
            }

            if (checkStrategy == DURATION_PASSED) {
                SharedPreferenceHelper.getInstance(context).markDurationPassed(suggestionId.toString(), duration);
            }
        }

        // pd must be non-null: dismiss would throw, and on success the catch block then reports a
        // failed selection.
        final ProgressDialog progressDialog = pd;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("newState", DOING_STATE + "");
        final String POST = "POST";
        // Neither callback reads the response body; only the success flag reaches postPorcess.
        HttpRequestSample<Void, Integer> changeState = new HttpRequestSample<Void, Integer>(ApiUrls.getSuggestionStatusUrl(suggestionId.toString()), params, POST, context) {
            @Override
            public Integer failed(int errorType, Void response) {
                return errorType;
            }

            @Override
            public Integer successfull(String strResponse, Void response) {
                return null;
            }

            @Override
            public void postPorcess(boolean success, Integer result) {
                // The base processing runs before the dialog is dismissed or anything is started.
                super.postPorcess(success, result);
                try {
                    progressDialog.dismiss();
                    if (!success) {
                        if (context instanceof TapsellDefaultPage)
                            ((TapsellDefaultPage) context).onSelectResult(false);
                    } else {
                        if (isVideo()) {
                            Intent intent = new Intent(context,
                                    ShowVideoPage.class);
                            intent.putExtra("suggestion", SuggestedCallToActionsItem.this);

                            context.startActivity(intent);
                        } else if (isWebView()) {
                            Intent intent = new Intent(context,
                                    WebViewActivity.class);
                            intent.putExtra("suggestion", SuggestedCallToActionsItem.this);
                            context.startActivity(intent);
                        } else {
                            // The intent's action comes from actionOnClickType and its data from
                            // the parsed actionOnClick string.
                            Intent intent = new Intent(getActionOnClickType(), Uri.parse(getActionOnClick()));
                            if (startType != null && startType == START_SERVICE) {
                                // a service intent must name its service: the one that answers it
                                ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
                                if (service != null)
                                    intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
                                context.startService(intent);
                            } else {
                                context.startActivity(intent);
                            }
                        }
                        // The description screen is closed only after something was started, never
                        // on failure.
                        if (context instanceof CtaDescription)
                            ((CtaDescription) context).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // nothing could be started: the selection failed
                    if (success && context instanceof TapsellDefaultPage)
                        ((TapsellDefaultPage) context).onSelectResult(false);
                }
            }
        };
        // The request is only queued here, so postPorcess runs later and selectItem returns at
        // once.
        HttpConnectionHelper.getInstance().makeHttpConnection(changeState, context);

    }

    public UUID getSuggestionId() {
        return suggestionId;
    }

    public void setSuggestionId(UUID suggestionId) {
        this.suggestionId = suggestionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAwardCoin() {
        return awardCoin;
    }

    public void setAwardCoin(int awardCoin) {
        this.awardCoin = awardCoin;
    }

    public String getActionOnClick() {
        return actionOnClick;
    }

    public void setActionOnClick(String actionOnClick) {
        this.actionOnClick = actionOnClick;
    }

    public String getCompletionStrategy() {
        return completionStrategy;
    }

    /**
     * The first keyword found wins, and the word after the first space is the argument: "Duration
     * 30" gives DURATION_PASSED with duration 30, and "Check com.x.y" gives CHECK_PACK with
     * checkPack "com.x.y". A string with no keyword leaves checkStrategy unchanged.
     */
    public void setCompletionStrategy(String completionStrategy) {
        this.completionStrategy = completionStrategy;
        if (completionStrategy.contains("Always")) {
            checkStrategy = ALWAYS_OK;
        } else if (completionStrategy.contains("Ask")) {
            checkStrategy = ASK_SERVER;
        } else if (completionStrategy.contains("Check")) {
            checkStrategy = CHECK_PACK;
            String[] ar = completionStrategy.split(" ");
            checkPack = ar[1];
        } else if (completionStrategy.contains("Duration")) {
            checkStrategy = DURATION_PASSED;
            String[] ar = completionStrategy.split(" ");
            duration = Integer.parseInt(ar[1]);
        }

    }

    public String getSuggestionValidationRule() {
        return suggestionValidationRule;
    }

    /**
     * Checked in order, so "PackageNot" is tested before "PackageExist". "PackageExist com.a.b 12"
     * requires version 12, while "PackageExist com.a.b" and "PackageExist com.a.b x" both set -1.
     * A rule with no keyword leaves preCheckStrategy at its current value.
     */
    public void setSuggestionValidationRule(String suggestionValidationRule) {
        this.suggestionValidationRule = suggestionValidationRule;
        if (suggestionValidationRule.contains("None")) {
            preCheckStrategy = NONE;
        } else if (suggestionValidationRule.contains("PackageNot")) {
            preCheckStrategy = PACKAGE_NOT_EXIST;
            String[] ar = suggestionValidationRule.split(" ");
            notExistingPackageName = ar[1];
        }else if (suggestionValidationRule.contains("PackageExist")) {
            preCheckStrategy = PACKAGE_EXIST;
            String[] ar = suggestionValidationRule.split(" ");
            existingPackageName = ar[1];
            if(ar.length > 2) {
                try {
                    existingPackageVersion = Integer.parseInt(ar[2]);
                }catch(Exception e){
                    existingPackageVersion = -1;
                    e.printStackTrace();
                }
            }else {
                existingPackageVersion = -1;
            }
        } else if (suggestionValidationRule.contains("Imei")) {
            preCheckStrategy = IMEI_NOT_NULL;
        }
    }

    public String getTodoCommand(Context context) {
        return "";

    }

    public String getHtmlDescription() {
        return htmlDescription;
    }

    public void setHtmlDescription(String htmlDescription) {
        this.htmlDescription = htmlDescription;
    }

    public String getActionOnClickType() {
        return actionOnClickType;
    }

    public void setActionOnClickType(String actionOnClickType) {
        this.actionOnClickType = actionOnClickType;
    }

    public UUID getCallToActionId() {
        return callToActionId;
    }

    public void setCallToActionId(UUID callToActionId) {
        this.callToActionId = callToActionId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTodoCommand(String todoCommand) {
        this.todoCommand = todoCommand;
    }

    public String getTodoCommand() {
        return todoCommand;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Returns the int boxed as an Integer.
     */
    public Integer getCheckStrategy() {
        return checkStrategy;
    }

    public Boolean getShowDescriptionInDirect() {
        return showDescriptionInDirect;
    }

    public void setShowDescriptionInDirect(Boolean showDescriptionInDirect) {
        this.showDescriptionInDirect = showDescriptionInDirect;
    }
}
