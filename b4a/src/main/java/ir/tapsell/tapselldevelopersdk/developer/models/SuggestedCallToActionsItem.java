/*
 * Holds one call-to-action suggestion as deserialized by Gson and turns its text rules into
 * numeric strategies. init pushes the deserialized fields back through their setters, where the
 * completionStrategy and suggestionValidationRule setters parse words such as Always, Check or
 * PackageExist into checkStrategy and preCheckStrategy plus their arguments. init must therefore
 * run before preCheck or selectItem depend on those strategies. preCheck decides whether the
 * suggestion may be offered on this device. selectItem records how completion will be checked
 * locally, reports the doing state to the server, and on success starts a video page, a web view,
 * an activity or a service, passing the item itself as a Serializable extra.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.CtaDescription;
import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.ShowVideoPage;
import ir.tapsell.tapselldevelopersdk.TapsellDefaultPage;
import ir.tapsell.tapselldevelopersdk.WebViewActivity;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @class SuggestedCallToActionsItem
 * 
 * package location : developer.models
 * 
 *                   this class hold all information about a cta. developers can
 *                   use this class to start a cta in their own pages
 */
public class SuggestedCallToActionsItem implements NoProguard, Serializable {

	private static final long serialVersionUID = 3747271516234822992L;

	/**
	 * Values for checkStrategy, derived from completionStrategy. They share numbers with the
	 * preCheckStrategy group below, so compare each field only against its own group.
	 */
	public final static int ASK_SERVER = 0;
	public final static int ALWAYS_OK = 1;
	public final static int CHECK_PACK = 2;
	public final static int DURATION_PASSED = 3;
	/**
	 * Values for preCheckStrategy, derived from suggestionValidationRule.
	 */
	public final static int PACKAGE_NOT_EXIST = 0;
	public final static int IMEI_NOT_NULL = 1;
	public final static int NONE = 2;
	public final static int PACKAGE_EXIST = 3;
	public final static int PACKAGE_EXIST_WITH_VERSION = 4;

	/**
	 * Sent as newState when the item is selected.
	 */
	public static final int DOING_STATE = 2;

	/**
	 * Values for startType, which decides between startActivity and startService for the click
	 * intent. The field defaults to START_ACTIVITY, and a null value also leads to startActivity.
	 */
	public static final int START_ACTIVITY = 1;
	public static final int START_SERVICE = 2;

	/**
	 * Argument of a Check completion strategy, its second space-separated word, stored under the
	 * suggestion id on selection.
	 */
	@SerializedName("checkPack")
	private String checkPack;

	@SerializedName("notExistingPackageName")
	private String notExistingPackageName;

	@SerializedName("existingPackageName")
	private String existingPackageName;

	/**
	 * Minimum versionCode required by a PackageExist rule, where -1 means any installed version.
	 */
	@SerializedName("existingPackageVersion")
	private Integer existingPackageVersion;

	/**
	 * Argument of a Duration completion strategy, passed to markDurationPassed on selection.
	 */
	@SerializedName("duration")
	private int duration;

	@SerializedName("preCheckStrategy")
	private int preCheckStrategy;
	@SerializedName("checkStrategy")
	private int checkStrategy;

	@SerializedName("suggestionId")
	UUID suggestionId;

	@SerializedName("callToActionId")
	UUID callToActionId;

	@SerializedName("title")
	private String title;

	@SerializedName("awardCoin")
	private int awardCoin;

	@SerializedName("actionOnClick")
	private String actionOnClick;

	/**
	 * Intent action used with actionOnClick's URI. It keeps the VIEW action when the JSON omits
	 * it.
	 */
	@SerializedName("actionOnClickType")
	private String actionOnClickType = "android.intent.action.VIEW";

	@SerializedName("completionStrategy")
	private String completionStrategy;

	@SerializedName("suggestionValidationRule")
	private String suggestionValidationRule;

	@SerializedName("parallelJobChecker")
	String parallelJobChecker;

	@SerializedName("htmlDescription")
	private String htmlDescription;

	@SerializedName("iconUrl")
	private String iconUrl;

	@SerializedName("picUrl")
	private String picUrl;

	@SerializedName("startType")
	Integer startType = START_ACTIVITY;

	@SerializedName("showDescriptionInDirect")
	private Boolean showDescriptionInDirect = false;

	private String todoCommand;

	/**
	 * Gson writes fields directly, so without this pass the setters that derive checkStrategy,
	 * checkPack, duration and preCheckStrategy would never run. setCompletionStrategy and
	 * setSuggestionValidationRule call methods on their argument, so both JSON fields must be
	 * present.
	 */
	public void init() {
		setSuggestionId(suggestionId);
		setCallToActionId(callToActionId);
		setTitle(title);
		setAwardCoin(awardCoin);
		setActionOnClick(actionOnClick);
		setCompletionStrategy(completionStrategy);
		setSuggestionValidationRule(suggestionValidationRule);
		setParallelJobChecker(parallelJobChecker);
		setHtmlDescription(htmlDescription);
		setIconUrl(iconUrl);
		setPicUrl(picUrl);
	}

	/**
	 * Long is used because device ids are longer than int allows: a 15-digit string exceeds
	 * Integer.MAX_VALUE, which has ten digits, yet parses as a long.
	 */
	private boolean isInteger(String input) {
		try {
			Long.parseLong(input);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * True only for strings longer than 10 characters that parse as a long. For example, "12345"
	 * fails on length, and an 11-character string containing a letter fails parsing.
	 */
	private boolean isImei(String imei) {
		if (imei != null && imei.length() > 10) {
			if (isInteger(imei)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether this suggestion may be shown here. IMEI_NOT_NULL needs a long numeric device
	 * id, PACKAGE_NOT_EXIST needs notExistingPackageName missing from the installed apps, and
	 * PACKAGE_EXIST needs existingPackageName installed. NONE and any other value pass.
	 */
	public boolean preCheck(Context context) {
		if (preCheckStrategy == IMEI_NOT_NULL) {

			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String id = manager.getDeviceId();
			if (!isImei(id)) {
				return false;
			}
		} else if (preCheckStrategy == PACKAGE_NOT_EXIST) {
			List<ApplicationInfo> packages = context.getPackageManager()
					.getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationInfo packageInfo : packages) {
				if (notExistingPackageName.equals(packageInfo.packageName)) {
					return false;
				}
			}
		}
		// A separate if rather than else-if is harmless: the branches above either return false or
		// fall through, and neither handles PACKAGE_EXIST. For example, with required version 5,
		// an installed versionCode of 7 returns true and a versionCode of 4 ends in false.
		if (preCheckStrategy == PACKAGE_EXIST) {
			PackageManager packageManager = context.getPackageManager();
			List<ApplicationInfo> packages = packageManager
					.getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationInfo packageInfo : packages) {
				if (existingPackageName.equals(packageInfo.packageName)) {
					try {
						if (existingPackageVersion == -1
								|| packageManager.getPackageInfo(
										existingPackageName, 0).versionCode >= existingPackageVersion) {
							return true;
						}
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}

				}
			}
			// Reached when the package is absent or older than required.
			return false;
		}

		return true;
	}

	/**
	 * check the type of this cta
	 * @return return true if this cta is playing a video
	 */
	public boolean isVideo() {
		// Type is detected by a marker substring anywhere in actionOnClick. selectItem and its
		// callback both branch on this and on isWebView.
		return actionOnClick.contains("PlayVideo:::");
	}

	/**
	 * check the type of this cta
	 * @return return true if this cta is a web view
	 */
	public boolean isWebView() {
		return actionOnClick.contains("WebView:::");
	}

	/**
	 * select this item. this reports the new state of this cta to the server in background and, depending on cta type, starts it
	 * @param context : current running activity
	 * @param progressDialog : progress dialog that is dismissed when the request finishes
	 */
	public void selectItem(final Context context, final ProgressDialog progressDialog) {
		// Completion tracking is recorded only for items that open an outside target, and
		// ASK_SERVER records nothing. It is written before the request, so it stays even if the
		// server call fails.
		if (!isVideo() && !isWebView()) {
			if (checkStrategy == CHECK_PACK) {
				SharedPreferenceHelper.getInstance(context).addCheckPack(
						suggestionId.toString(), checkPack);
			}
			if (checkStrategy == ALWAYS_OK) {
				SharedPreferenceHelper.getInstance(context)
						.addAlwaysOkKid(suggestionId.toString());
			}
			if (checkStrategy == DURATION_PASSED) {
				SharedPreferenceHelper.getInstance(context).markDurationPassed(
						suggestionId.toString(), duration);
			}
		}
		// The server is told only the new state, DOING_STATE sent as the string "2".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("newState", DOING_STATE + "");
		final Context finalContext = context;
		final ProgressDialog finalDialog = progressDialog;
		HttpRequestSample<Void, Void> request = new HttpRequestSample<Void, Void>(
				ApiUrls.getSuggestionStatusUrl(suggestionId.toString()), params, "POST", context) {

			@Override
			public Void failed(int responseCode, Void input) {
				return null;
			}

			@Override
			public Void successfull(String result, Void input) {
				return null;
			}

			@Override
			public void postPorcess(boolean success, Void res) {
				super.postPorcess(success, res);
				try {
					// The dialog is dismissed before anything else, so an exception from it skips
					// the launch and goes to the catch.
					finalDialog.dismiss();
					// On a server failure only a TapsellDefaultPage context is told, and other
					// contexts get no signal.
					if (!success) {
						if(finalContext instanceof TapsellDefaultPage){
							((TapsellDefaultPage)finalContext).onSelectResult(false);
						}
						return;
					}
					// A non-empty parallelJobChecker is stored with both ids only after the server
					// accepted the state change.
					if (parallelJobChecker != null && parallelJobChecker.length() > 0) {
						SharedPreferenceHelper
								.getInstance(finalContext)
								.addParallelJob(parallelJobChecker,
										suggestionId, callToActionId);
					}
					if (isVideo()) {
						Intent intent = new Intent(finalContext, ShowVideoPage.class);
						// The whole item travels as the Serializable extra "suggestion".
						intent.putExtra("suggestion", SuggestedCallToActionsItem.this);
						finalContext.startActivity(intent);
					} else if(isWebView()) {
						Intent intent = new Intent(finalContext, WebViewActivity.class);
						intent.putExtra("suggestion", SuggestedCallToActionsItem.this);
						finalContext.startActivity(intent);
					} else {
						// Other items become a plain intent, with the action from
						// actionOnClickType and the data from actionOnClick parsed as a URI.
						Intent intent = new Intent(getActionOnClickType(),
								Uri.parse(getActionOnClick()));
						if (startType != null && startType == START_SERVICE) {
							// a service intent must name its service: the one that answers it
							ResolveInfo service = finalContext.getPackageManager().resolveService(intent, 0);
							// If no service answers, the intent stays implicit. startService can
							// reject an implicit intent on current Android, and the catch then
							// reports a failed selection.
							if (service != null)
								intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
							finalContext.startService(intent);
						}
						else {
							finalContext.startActivity(intent);
						}
					}

					// A CtaDescription context closes itself once the action has been launched.
					if (finalContext instanceof CtaDescription) {
						((CtaDescription) finalContext).finish();
					}
				} catch (Exception e) {
					// Launch errors such as a missing handler for the URI are logged. success is
					// tested so a server failure, already reported above, is not reported twice.
					e.printStackTrace();
					// nothing could be started: the selection failed
					if (success && finalContext instanceof TapsellDefaultPage)
						((TapsellDefaultPage) finalContext).onSelectResult(false);
				}

			}
		};
		HttpConnectionHelper.getInstance().makeHttpConnection(request, context);
	}

	/**
	 * get suggestion id
	 * @return id
	 */
	public UUID getSuggestionId() {
		return suggestionId;
	}

	/**
	 * set id of this suggestion
	 * @param suggestionId : suggestion id
	 */
	public void setSuggestionId(UUID suggestionId) {
		this.suggestionId = suggestionId;
	}

	/**
	 * get title of this suggestion
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * set title of this suggestion
	 * @param title : title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * get award amount of this cta
	 * @return award amount
	 */
	public int getAwardCoin() {
		return awardCoin;
	}

	/**
	 * set award amount of this cta
	 * @param awardCoin : award amount
	 */
	public void setAwardCoin(int awardCoin) {
		this.awardCoin = awardCoin;
	}

	/**
	 * get what happen when this cta selected.
	 * @return this method return an uri depending on "getActionOnClickType". if user select this cta, we should start an activity with this uri and "getActionOnClickType"
	 */
	public String getActionOnClick() {
		return actionOnClick;
	}

	/**
	 * what happen when this cta selected.
	 * @param actionOnClick : this method set an uri depending on "getActionOnClickType". if user select this cta, we should start an activity with this uri and "getActionOnClickType"
	 */
	public void setActionOnClick(String actionOnClick) {
		this.actionOnClick = actionOnClick;
	}

	/**
	 * get completion strategy of this cta
	 * @return completion strategy
	 */
	public String getCompletionStrategy() {
		return completionStrategy;
	}

	/**
	 * set completion strategy of this cta
	 * @param completionStrategy : completion strategy, its second word is the argument of the strategy
	 */
	public void setCompletionStrategy(String completionStrategy) {
		// The first matching word wins, in the order Always, Ask, Check, Duration. For example,
		// "Check pkg" sets CHECK_PACK with checkPack "pkg", and "Duration 30" sets DURATION_PASSED
		// with duration 30. Check and Duration need a second space-separated word, and Duration's
		// must be an int, or split or parseInt throws. A string matching none of the words leaves
		// checkStrategy unchanged.
		this.completionStrategy = completionStrategy;
		if (completionStrategy.contains("Always")) {
			checkStrategy = ALWAYS_OK;
		} else if (completionStrategy.contains("Ask")) {
			checkStrategy = ASK_SERVER;
		} else if (completionStrategy.contains("Check")) {
			checkStrategy = CHECK_PACK;
			checkPack = completionStrategy.split(" ")[1];
		} else if (completionStrategy.contains("Duration")) {
			checkStrategy = DURATION_PASSED;
			duration = Integer.parseInt(completionStrategy.split(" ")[1]);
		}
	}

	/**
	 * get suggestion validation rule of this cta
	 * @return state of that cta. should be none, imei not null, package not exist, package exist.
	 */
	public String getSuggestionValidationRule() {
		return suggestionValidationRule;
	}

	/**
	 * set suggestion validation rule of this cta
	 * @param suggestionValidationRule : validation rule, followed by package name and optional version where needed
	 */
	public void setSuggestionValidationRule(String suggestionValidationRule) {
		// Words are tested in the order None, PackageNot, PackageExist, Imei. For example,
		// "PackageExist pkg 12" gives name "pkg" and version 12, while "PackageExist pkg" or an
		// unparsable third word gives -1. PackageNot without a name falls back to NONE, so
		// preCheck never compares against a null name. PackageExist requires the second word.
		this.suggestionValidationRule = suggestionValidationRule;
		if (suggestionValidationRule.contains("None")) {
			preCheckStrategy = NONE;
		} else if (suggestionValidationRule.contains("PackageNot")) {
			preCheckStrategy = PACKAGE_NOT_EXIST;
			String[] s = suggestionValidationRule.split(" ");
			notExistingPackageName = s.length > 1 ? s[1] : null;
			if (notExistingPackageName == null)
				preCheckStrategy = NONE;
		} else if (suggestionValidationRule.contains("PackageExist")) {
			preCheckStrategy = PACKAGE_EXIST;
			String[] s = suggestionValidationRule.split(" ");
			existingPackageName = s[1];
			if (s.length > 2) {
				try {
					existingPackageVersion = Integer.parseInt(s[2]);
				} catch (Exception ex) {
					existingPackageVersion = -1;
					ex.printStackTrace();
				}
			} else {
				existingPackageVersion = -1;
			}
		} else if (suggestionValidationRule.contains("Imei")) {
			preCheckStrategy = IMEI_NOT_NULL;
		}
	}

	/**
	 * get todo command for this cta
	 * @param context : current running activity
	 * @return : always an empty string
	 */
	public String getTodoCommand(Context context) {
		return "";
	}

	/**
	 * get description of this cta
	 * @return description as html page source code
	 */
	public String getHtmlDescription() {
		return htmlDescription;
	}

	/**
	 * set description of this cta
	 * @param htmlDescription : html source code
	 */
	public void setHtmlDescription(String htmlDescription) {
		this.htmlDescription = htmlDescription;
	}

	/**
	 * get type of applying action when this cta selected
	 * @return intent action
	 */
	public String getActionOnClickType() {
		return actionOnClickType;
	}

	/**
	 * set type of applying action when this cta selected
	 * @param actionOnClickType : see "Action" fields of "Intent" class
	 */
	public void setActionOnClickType(String actionOnClickType) {
		this.actionOnClickType = actionOnClickType;
	}

	/**
	 * get call to action id
	 * @return call to action id
	 */
	public UUID getCallToActionId() {
		return callToActionId;
	}

	/**
	 * set call to action id
	 * @param callToActionId : call to action id
	 */
	public void setCallToActionId(UUID callToActionId) {
		this.callToActionId = callToActionId;
	}

	/**
	 * get icon of this cta
	 * @return url of icon
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setTodoCommand(String todoCommand) {
		this.todoCommand = todoCommand;
	}

	/**
	 * Returns whatever setTodoCommand stored, independent of the context overload, which returns
	 * an empty string.
	 */
	public String getTodoCommand() {

		return todoCommand;
	}

	/**
	 * The int is boxed on return. Before any strategy is parsed it is 0, which reads as
	 * ASK_SERVER.
	 */
	public Integer getCheckStrategy() {
		return checkStrategy;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * Null until a PackageExist rule is parsed, then the required versionCode or -1.
	 */
	public Integer getExistingPackageVersion() {
		return existingPackageVersion;
	}

	public void setExistingPackageVersion(Integer existingPackageVersion) {
		this.existingPackageVersion = existingPackageVersion;
	}

	public Boolean getShowDescriptionInDirect() {
		return showDescriptionInDirect;
	}

	public void setShowDescriptionInDirect(Boolean showDescriptionInDirect) {
		this.showDescriptionInDirect = showDescriptionInDirect;
	}

	/**
	 * When non-empty, selectItem registers this as a parallel job after a successful selection.
	 */
	public String getParallelJobChecker() {
		return parallelJobChecker;
	}

	public void setParallelJobChecker(String parallelJobChecker) {
		this.parallelJobChecker = parallelJobChecker;
	}

}
