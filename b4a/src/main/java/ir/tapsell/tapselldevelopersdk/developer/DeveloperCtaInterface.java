/*
 * Lets a host app read the user's coin balance, check whether call-to-action suggestions are
 * available, and open a screen that shows one. Both queries post the locally stored
 * done-suggestion entries plus a request type to the same suggestions endpoint. They parse the
 * reply with the custom Gson, filter it against the device, and then clear the done items that
 * were sent. Availability answers are cached through SharedPreferenceHelper as a
 * CtaAvailabilityState and reused until their validity window passes, while fetching the coin
 * balance drops that cache. Results reach the caller asynchronously from postPorcess, and
 * showNewCta hands off to DirectAdMiddleActivity with a fixed request code.
 */
package ir.tapsell.tapselldevelopersdk.developer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ir.tapsell.tapselldevelopersdk.DirectAdMiddleActivity;
import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.services.ServiceStarter;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;
import ir.tapsell.tapselldevelopersdk.utils.state.CtaAvailabilityState;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @class DeveloperCtaInterface
 * 
 * public android ads api. developers can use this class to check that cta is available or not and then
 * show ad to user
 */
public class DeveloperCtaInterface implements NoProguard {

	/**
	 * Single shared instance, created on the first getInstance call and then reused.
	 */
	private static DeveloperCtaInterface _instance = null;
	/**
	 * request code for new cta
	 */
	public final static int TAPSELL_DIRECT_ADD_REQUEST_CODE = 36;
	/**
	 * result code for new cta
	 */
	public final static int TAPSELL_DIRECT_ADD_RESULT_CODE = 35;

	/**
	 * param for connected action of cta
	 */
	public final static String TAPSELL_DIRECT_CONNECTED_RESPONSE = "TAPSELL_DIRECT_CONNECTED_RESPONSE";

	/**
	 * param for available cta in activity result
	 */
	public final static String TAPSELL_DIRECT_AVAILABLE_RESPONSE = "TAPSELL_DIRECT_AVAILABLE_RESPONSE";

	/**
	 * param for award value in activity result
	 */
	public final static String TAPSELL_DIRECT_AWARD_RESPONSE = "TAPSELL_DIRECT_AWARD_RESPONSE";

	/**
	 * pay per install type of cta. this cta is for install application
	 */
	public static final int PAY_PER_INSTALL = 1;
	/**
	 * pay per charge type of cta. this cta is for charge accounts
	 */
	public static final int PAY_PER_CHARGE = 2;
	/**
	 * video play type of cta. this cta is for play a video and receive an award
	 */
	public static final int VIDEO_PLAY = 3;
	/**
	 * web view type of cta. this cta is for visiting a webpage
	 */
	public static final int WEB_VIEW = 4;

	/**
	 * get instance of cta api
	 * @return cta api instance
	 */
	public static DeveloperCtaInterface getInstance() {

		if (_instance == null) {
			_instance = new DeveloperCtaInterface();
		}
		return _instance;
	}

	/**
	 * get information about user. this api returns the coin amount of user
	 * 
	 * @param getUserInfoInterface : interface that receives the coin amount, or -1 on failure
	 * @param context : current running activity
	 */
	public void getUserInfo(
			final GetUserInfoInterface getUserInfoInterface, Context context) {

		// The body carries every stored done-suggestion entry plus type -1 and requestType "1",
		// which set this balance query apart from the availability check's requestType "2".
		Map<String, Object> params = new HashMap<String, Object>();
		// The snapshot is kept so successfull can remove the done items named in it, the ones this
		// request sent.
		final Map<String, Object> allDoneSuggestions = SharedPreferenceHelper
				.getInstance(context).getDoneSuggestions();
		params.putAll(allDoneSuggestions);
		params.put("type", -1);
		params.put("requestType", "1");
		// The anonymous callbacks need a final reference, and the context parameter is not
		// declared final here.
		final Context finalContext = context;

		HttpRequestSample<Void, SuggestionsListResponse> request = new HttpRequestSample<Void, SuggestionsListResponse>(
				"https://api.example/api/v1/suggestions/", params, "POST_BODY", context) {

			@Override
			public SuggestionsListResponse failed(int responseCode, Void input) {
				// No value is built on failure; postPorcess turns the failed case into -1 for the
				// caller.
				return null;
			}

			@Override
			public SuggestionsListResponse successfull(String result,
					Void input) {
				// The body is parsed, the suggestion list is built and filtered for this device,
				// and then the done items just sent are cleared, since the server has now received
				// them.
				SuggestionsListResponse response = GsonHelper.getCustomGson()
						.fromJson(result, SuggestionsListResponse.class);
				response.initSuggestions();
				response.filter(finalContext);
				SharedPreferenceHelper.getInstance(finalContext)
						.removeDoneItems(
								allDoneSuggestions.get("doneSuggestions").toString());
				return response;
			}

			@Override
			public void postPorcess(boolean success,
					SuggestionsListResponse result) {
				super.postPorcess(success, result);
				// The cached availability answer is dropped on every outcome, so the next
				// checkCtaAvalability call asks the server again.
				SharedPreferenceHelper.getInstance(finalContext)
						.removeCtaAvailabilityState();
				if (!success) {
					getUserInfoInterface.onResponse(-1);
				} else {
					getUserInfoInterface.onResponse(result
							.getUserTapCoinAmount());
				}
			}
		};

		HttpConnectionHelper.getInstance().makeHttpConnection(request, context);

	}

	/**
	 * check the availability of cta.
	 * 
	 * @param type : cta type to filter on, or null for no filter
	 * @param minimumAward : minimum award of cta, or null for no minimum
	 * @param checkResponseInterface : interface for check the cta availability
	 * @param forceRefresh : passed to the background service starter
	 * @param context : current running activity
	 */
	public void checkCtaAvalability(final Integer type, Integer minimumAward,
			final CheckCtaAvailabilityStateInterface checkResponseInterface,
			Boolean forceRefresh, final Context context) {

		// A cached answer is used while savedTime + VALIDITY_DURATION is still after now. For
		// example, with saved time t and duration d, a call before t+d gets the cached pair, and a
		// later call deletes it and falls through to a fresh request. The cache is not keyed by
		// type or minimumAward, so a cached answer is returned whatever filters are passed.
		CtaAvailabilityState ctaAvailabilityState = SharedPreferenceHelper
				.getInstance(context).getCtaAvailabilityState();
		if (ctaAvailabilityState != null) {
			if (ctaAvailabilityState.getSavedTime()
					+ CtaAvailabilityState.VALIDITY_DURATION > ((new Date())
					.getTime())) {
				checkResponseInterface.onResponse(
						ctaAvailabilityState.isCtaEnabled(),
						ctaAvailabilityState.hasSuggestions());
				// Returning here skips both the service start and the network request on a cache
				// hit.
				return;
			} else {
				SharedPreferenceHelper.getInstance(context)
						.removeCtaAvailabilityState();
			}
		}

		// Only reached on a cache miss or expiry. forceRefresh goes to ServiceStarter and does not
		// bypass the cache check above.
		ServiceStarter.start(forceRefresh, context);
		Map<String, Object> params = new HashMap<String, Object>();
		final Map<String, Object> allDoneSuggestions = SharedPreferenceHelper
				.getInstance(context).getDoneSuggestions();
		params.putAll(allDoneSuggestions);
		// Filters are added only when given, so a null type or minimumAward leaves that key out of
		// the body entirely.
		if (type != null)
			params.put("type", type);
		if (minimumAward != null)
			params.put("minimumAward", minimumAward);
		params.put("requestType", "2");
		final Context finalContext = context;

		HttpRequestSample<Void, SuggestionsListResponse> request = new HttpRequestSample<Void, SuggestionsListResponse>(
				"https://api.example/api/v1/suggestions/", params,
				"POST_BODY", context) {

			@Override
			public SuggestionsListResponse failed(int responseCode, Void input) {
				return null;
			}

			@Override
			public SuggestionsListResponse successfull(String result,
					Void input) {
				SuggestionsListResponse response = GsonHelper.getCustomGson()
						.fromJson(result, SuggestionsListResponse.class);
				response.initSuggestions();
				response.filter(finalContext);
				SharedPreferenceHelper.getInstance(finalContext)
						.removeDoneItems(
								allDoneSuggestions.get("doneSuggestions").toString());
				return response;
			}

			@Override
			public void postPorcess(boolean success,
					SuggestionsListResponse result) {
				super.postPorcess(success, result);
				// On failure the cache is cleared and the caller gets (false, false). On success
				// the pair (true, whether any suggestion remains) is both cached and reported.
				if (!success) {
					SharedPreferenceHelper.getInstance(finalContext)
							.removeCtaAvailabilityState();
					checkResponseInterface.onResponse(false, false);
				} else {
					// A second filter pass runs on the parsed list, and both the cached and the
					// reported hasSuggestions use the list left after it.
					result.filter(finalContext);
					SharedPreferenceHelper.getInstance(finalContext)
							.saveCtaAvailabilityState(
									new CtaAvailabilityState(true, result
											.getSuggestions().size() > 0));
					checkResponseInterface.onResponse(true, result
							.getSuggestions().size() > 0);
				}
			}
		};

		HttpConnectionHelper.getInstance().makeHttpConnection(request, context);
	}

	/**
	 * get a new cta and show it to user
	 * @param type : cta type to filter on, or null for no filter
	 * @param minimum : minimum award of cta
	 * @param activity : new cta will be added to this activity
	 */
	public void showNewCta(final Integer type, Integer minimum,
			Activity activity) {
		// The filters travel as intent extras, and null ones are left out, so the started activity
		// finds no such extra.
		Intent in = new Intent(activity, DirectAdMiddleActivity.class);
		if (type != null)
			in.putExtra("type", type);
		if (minimum != null)
			in.putExtra("minimumAward", minimum);
		// Started for result, so the host activity's onActivityResult must match
		// TAPSELL_DIRECT_ADD_REQUEST_CODE to receive the outcome.
		activity.startActivityForResult(in, TAPSELL_DIRECT_ADD_REQUEST_CODE);
	}

}
