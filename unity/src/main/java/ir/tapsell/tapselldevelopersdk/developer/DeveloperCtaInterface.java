/*
 * Entry point the Unity game calls to query and show offers. getUserInfo and checkCtaAvailability
 * post a suggestions request carrying the locally stored done suggestions. The response is parsed
 * and filtered, those done items are cleared, and the game is answered later through
 * UnitySendMessage. showNewCta instead opens Router with optional type and minimum-award filters.
 * All three methods use UnityPlayer.currentActivity as their context, and one shared instance
 * comes from getInstance. The private request classes at the end build the same two replies as the
 * inline anonymous requests.
 */
package ir.tapsell.tapselldevelopersdk.developer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.Router;
import ir.tapsell.tapselldevelopersdk.UnityConstants;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.util.HashMap;
import java.util.Map;

public class DeveloperCtaInterface implements NoProguard {

    /**
     * Created on the first getInstance call and returned on every call after that.
     */
    private static DeveloperCtaInterface _instance;
    public DeveloperCtaCallback callback;
    public static final int TAPSELL_DIRECT_ADD_REQUEST_CODE = 2310537;
    public static final int TAPSELL_DIRECT_ADD_RESULT_CODE = 2310536;


    public static final String TAPSELL_DIRECT_CONNECTED_RESPONSE = "TAPSELL_DIRECT_CONNECTED_RESPONSE";
    public static final String TAPSELL_DIRECT_AVAILABLE_RESPONSE = "TAPSELL_DIRECT_AVAILABLE_RESPONSE";
    public static final String TAPSELL_DIRECT_AWARD_RESPONSE = "TAPSELL_DIRECT_AWARD_RESPONSE";

    public static DeveloperCtaInterface getInstance() {
        if (_instance == null) {
            _instance = new DeveloperCtaInterface();
        }
        return _instance;
    }

    /**
     * None of these is 0. checkCtaAvailability and showNewCta take type 0 to mean no type filter.
     */
    public static final int PAY_PER_INSTALL = 1;
    public static final int PAY_PER_CHARGE = 2;
    public static final int VIDEO_PLAY = 3;
    public static final int WEB_VIEW = 4;



    /**
     * Fetches the user's coin amount. The answer reaches the game later through getUserInfoMethod,
     * not as a return value.
     */
    public void getUserInfo(){
        final Activity currentActivity = UnityPlayer.currentActivity;
        Map<String, Object> params = new HashMap<String, Object>();
        // The stored done-suggestions map is sent with the request and captured by the callback,
        // which clears the same entries after a successful parse.
        Map<String, Object> doneSuggestions = SharedPreferenceHelper.getInstance(currentActivity).getDoneSuggestions();
        params.putAll(doneSuggestions);
        // Unlike checkCtaAvailability, this sends type -1 and requestType "1". That method sends
        // "2" and includes a type only when filtering.
        params.put("type", -1);
        params.put("requestType", "1");

        final String POST_BODY = "POST_BODY";
        HttpRequestSample<Void, SuggestionsListResponse> request = new HttpRequestSample<Void, SuggestionsListResponse>("https://api.ads-sdk.example/api/v1/suggestions/", params, POST_BODY, currentActivity) {
            @Override
            public SuggestionsListResponse failed(int errorType, Void response) {
                return null;
            }

            @Override
            public SuggestionsListResponse successfull(String strResponse, Void response) {
                // Parses, initialises and filters the response, then removes the done items that
                // were just sent. A parse failure or a missing "doneSuggestions" entry throws
                // here.
                SuggestionsListResponse suggestionsListResponse = GsonHelper.getCustomGson().fromJson(strResponse, SuggestionsListResponse.class);
                suggestionsListResponse.initSuggestions();
                suggestionsListResponse.filter(context);
                SharedPreferenceHelper.getInstance(context).removeDoneItems(doneSuggestions.get("doneSuggestions").toString());
                return suggestionsListResponse;
            }

            @Override
            public void postPorcess(boolean success, SuggestionsListResponse result) {
                super.postPorcess(success, result);
                // result is non-null only on success, so it is read in the else branch alone.
                if (!success) {
                    UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.getUserInfoMethod, "-1");
                } else {
                    UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.getUserInfoMethod, result.getUserTapCoinAmount()+"");
                }
            }
        };
        // Runs the request through the shared connection helper, and getUserInfo returns before
        // any reply.
        HttpConnectionHelper.getInstance().makeHttpConnection(request, currentActivity);

    }

    /**
     * Stores isLogin, then asks the server for suggestions with optional filters. It tells the
     * game whether the request worked and whether any suggestion is left.
     */
    public void checkCtaAvailability(int type, int minimumAward, boolean isLogin) {
        final Activity currentActivity = UnityPlayer.currentActivity;
        if (isLogin) {
            SharedPreferenceHelper.getInstance(currentActivity).setLoggedIn(true);
        } else {
            SharedPreferenceHelper.getInstance(currentActivity).setLoggedIn(false);
        }
        // A 0 for type or minimumAward means no filter, and that parameter is left out of the
        // request.
        final Integer typeFilter;
        final Integer minimumAwardFilter;
        if (type == 0) {
            typeFilter = null;
        } else {
            typeFilter = type;
        }
        if (minimumAward == 0) {
            minimumAwardFilter = null;
        } else {
            minimumAwardFilter = minimumAward;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> doneSuggestions = SharedPreferenceHelper.getInstance(currentActivity).getDoneSuggestions();
        params.putAll(doneSuggestions);
        if (typeFilter != null) {
            params.put("type", typeFilter);
        }
        if (minimumAwardFilter != null) {
            params.put("minimumAward", minimumAwardFilter);
        }
        params.put("requestType", "2");
        final String POST_BODY = "POST_BODY";
        HttpRequestSample<Void, SuggestionsListResponse> request = new HttpRequestSample<Void, SuggestionsListResponse>("https://api.ads-sdk.example/api/v1/suggestions/", params, POST_BODY, currentActivity) {
            @Override
            public SuggestionsListResponse failed(int errorType, Void response) {
                return null;
            }

            @Override
            public SuggestionsListResponse successfull(String strResponse, Void response) {
                SuggestionsListResponse suggestionsListResponse = GsonHelper.getCustomGson().fromJson(strResponse, SuggestionsListResponse.class);
                suggestionsListResponse.initSuggestions();
                suggestionsListResponse.filter(context);
                SharedPreferenceHelper.getInstance(context).removeDoneItems(doneSuggestions.get("doneSuggestions").toString());
                return suggestionsListResponse;
            }

            @Override
            public void postPorcess(boolean success, SuggestionsListResponse result) {
                try {
                    super.postPorcess(success, result);
                    // payload: two t/f flags followed by minimumAward * 100 + type
                    if (!success) {
                        // Example: a failed request with minimumAward 10 and type 4 sends
                        // "ff1004".
                        UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.ctaAvailabilityMethod, flagsToString(false, false) + (minimumAward * 100 + type));
                    } else {
                        // filter runs a second time here, on the response already filtered in
                        // successfull.
                        result.filter(context);
                        // Example: with two suggestions left and both filters at 0, it sends
                        // "tt0".
                        UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.ctaAvailabilityMethod, flagsToString(true, result.getSuggestions().size() > 0) + (minimumAward * 100 + type));
                    }
                } catch (Exception e) {
                    // Any exception is printed, and the game gets no message for this call.
                    e.printStackTrace();
                }
            }
        };
        HttpConnectionHelper.getInstance().makeHttpConnection(request, currentActivity);


    }

    /**
     * Two characters, one per flag, t for true and f for false: (true, false) gives "tf".
     */
    final String flagsToString(boolean connected, boolean available) {
        String flags = "";

        if (connected)
            flags += "t";
        else
            flags += "f";

        if (available)
            flags += "t";
        else
            flags += "f";

        return flags;
    }

    public void setCallback(DeveloperCtaCallback callback) {
        this.callback = callback;
    }

    public DeveloperCtaCallback getCallback() {
        return callback;
    }

    /**
     * Opens Router from the Unity activity. A non-zero filter is passed as an Integer extra and a
     * zero one is left out, matching how the request methods treat 0.
     */
    public void showNewCta(int type, int minimumAward) {
        final Activity currentActivity = UnityPlayer.currentActivity;
        final Integer typeFilter;
        final Integer minimumAwardFilter;
        if (type == 0) {
            typeFilter = null;
        } else {
            typeFilter = type;
        }
        if (minimumAward == 0) {
            minimumAwardFilter = null;
        } else {
            minimumAwardFilter = minimumAward;
        }
        Intent intent = new Intent(currentActivity, Router.class);
        if (typeFilter != null) {
            intent.putExtra("type", typeFilter);
        }
        if (minimumAwardFilter != null) {
            intent.putExtra("minimumAward", minimumAwardFilter);
        }
        currentActivity.startActivity(intent);
    }

    /**
     * Fetches suggestions and reports the user's tap coin amount through UnitySendMessage, or -1 on
     * failure.
     */
    private static class UserInfoRequest extends HttpRequestSample<Void, SuggestionsListResponse>
    {
        /**
         * Map whose "doneSuggestions" entry successfull clears after parsing.
         */
        final Map doneSuggestions;
        final DeveloperCtaInterface ctaInterface;

        public ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse failed(int code, Void input)
        {
            return null;
        }

        public ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse successfull(String body, Void input)
        {
            SuggestionsListResponse response = GsonHelper.getCustomGson().fromJson(body, SuggestionsListResponse.class);
            response.initSuggestions();
            response.filter(context);
            // The map must hold a "doneSuggestions" entry. If it is missing, toString throws and the
            // parsed response is not returned. This runs only after the body has parsed.
            SharedPreferenceHelper.getInstance(context).removeDoneItems(doneSuggestions.get("doneSuggestions").toString());
            return response;
        }

        public void postPorcess(boolean success, ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse response)
        {
            super.postPorcess(success, response);
            if (!success)
            {
                try
                {
                    // "-1" marks failure. A successful response sends the amount as decimal text.
                    UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.getUserInfoMethod, -1 + "");
                }
                catch (Exception e)
                {
                    Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
                }
            }
            else
            {
                try
                {
                    UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.getUserInfoMethod, response.getUserTapCoinAmount() + "");
                }
                catch (Exception e)
                {
                    Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
                }

            }
        }

        /**
         * owner is kept as ctaInterface, and done is the map captured for clearing.
         */
        UserInfoRequest(DeveloperCtaInterface owner, String url, Map params, String method, Context context, Map done)
        {
            super(url, params, method, context);
            ctaInterface = owner;
            doneSuggestions = done;
        }
    }

    /**
     * Fetches suggestions and reports whether the request worked and whether any suggestion remains,
     * followed by minimumAward and type packed into one number.
     */
    private static class AvailabilityRequest extends HttpRequestSample<Void, SuggestionsListResponse>
    {
        final Map doneSuggestions;
        /**
         * Raw values, so the reply packs 0 as 0 even when a 0 filter was left out of the request.
         */
        final int minimumAward;
        final int type;
        /**
         * Supplies flagsToString for the reply.
         */
        final DeveloperCtaInterface ctaInterface;

        public ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse failed(int code, Void input)
        {
            return null;
        }

        public ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse successfull(String body, Void input)
        {
            SuggestionsListResponse response = GsonHelper.getCustomGson().fromJson(body, SuggestionsListResponse.class);
            response.initSuggestions();
            response.filter(context);
            SharedPreferenceHelper.getInstance(context).removeDoneItems(doneSuggestions.get("doneSuggestions").toString());
            return response;
        }

        public void postPorcess(boolean success, ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse response)
        {
            try
            {
                super.postPorcess(success, response);
                if (!success)
                {
                    try
                    {
                        // For example, minimumAward 5 and type 3 give 503 after the two flags. The parts stay
                        // separable by /100 and %100 only while type is 0 to 99.
                        UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.ctaAvailabilityMethod, ctaInterface.flagsToString(false, false) + (minimumAward * 100 + type));
                    }
                    catch (Exception e)
                    {
                        Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
                    }
                }
                else
                {
                    // Filters the response again, as checkCtaAvailability's inline request does.
                    response.filter(context);
                    try
                    {
                        // The second flag is true only when at least one suggestion remains after filter.
                        UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.ctaAvailabilityMethod, ctaInterface.flagsToString(true, response.getSuggestions().size() > 0) + (minimumAward * 100 + type));
                    }
                    catch (Exception e)
                    {
                        Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
                    }
                }
            }
            catch (Exception e)
            {
                // Anything thrown outside the inner send blocks, such as from super.postPorcess or filter,
                // ends here, and no message is sent.
                e.printStackTrace();
            }
        }

        /**
         * minimumAwardValue and typeValue are stored as given, for packing into the reply.
         */
        AvailabilityRequest(DeveloperCtaInterface owner, String url, Map params, String method, Context context, Map done, int minimumAwardValue, int typeValue)
        {
            super(url, params, method, context);
            minimumAward = minimumAwardValue;
            type = typeValue;
            ctaInterface = owner;
            doneSuggestions = done;
        }
    }
}
