package ir.tapsell.tapselldevelopersdk.developer;

import android.app.Activity;
import android.content.Intent;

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

    public static final int PAY_PER_INSTALL = 1;
    public static final int PAY_PER_CHARGE = 2;
    public static final int VIDEO_PLAY = 3;
    public static final int WEB_VIEW = 4;



    public void getUserInfo(){
        final Activity currentActivity = UnityPlayer.currentActivity;
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> doneSuggestions = SharedPreferenceHelper.getInstance(currentActivity).getDoneSuggestions();
        params.putAll(doneSuggestions);
        params.put("type", -1);
        params.put("requestType", "1");

        final String POST_BODY = "POST_BODY";
        HttpRequestSample<Void, SuggestionsListResponse> getSuggestions = new HttpRequestSample<Void, SuggestionsListResponse>("https://api.ads-sdk.example/api/v1/suggestions/", params, POST_BODY, currentActivity) {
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
                super.postPorcess(success, result);
                if (!success) {
                    UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.getUserInfoMethod, "-1");
                } else {
                    UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.getUserInfoMethod, result.getUserTapCoinAmount()+"");
                }
            }
        };
        HttpConnectionHelper.getInstance().makeHttpConnection(getSuggestions, currentActivity);

    }

    public void checkCtaAvailability(int type, int minimumAward, boolean isLogin) {
        final Activity currentActivity = UnityPlayer.currentActivity;
        if (isLogin) {
            SharedPreferenceHelper.getInstance(currentActivity).setLoggedIn(true);
        } else {
            SharedPreferenceHelper.getInstance(currentActivity).setLoggedIn(false);
        }
        final Integer t;
        final Integer m;
        if (type == 0) {
            t = null;
        } else {
            t = type;
        }
        if (minimumAward == 0) {
            m = null;
        } else {
            m = minimumAward;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> doneSuggestions = SharedPreferenceHelper.getInstance(currentActivity).getDoneSuggestions();
        params.putAll(doneSuggestions);
        if (t != null) {
            params.put("type", t);
        }
        if (m != null) {
            params.put("minimumAward", m);
        }
        params.put("requestType", "2");
        final String POST_BODY = "POST_BODY";
        HttpRequestSample<Void, SuggestionsListResponse> getSuggestions = new HttpRequestSample<Void, SuggestionsListResponse>("https://api.ads-sdk.example/api/v1/suggestions/", params, POST_BODY, currentActivity) {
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
                        UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.ctaAvailabilityMethod, setString(false, false) + (minimumAward * 100 + type));
                    } else {
                        result.filter(context);
                        UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.ctaAvailabilityMethod, setString(true, result.getSuggestions().size() > 0) + (minimumAward * 100 + type));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        HttpConnectionHelper.getInstance().makeHttpConnection(getSuggestions, currentActivity);


    }

    final String setString(boolean tapsellDirectAvail, boolean tapsellDirectAvailForShow) {
        String request = "";

        if (tapsellDirectAvail)
            request += "t";
        else
            request += "f";

        if (tapsellDirectAvailForShow)
            request += "t";
        else
            request += "f";

        return request;
    }

    public void setCallback(DeveloperCtaCallback callback) {
        this.callback = callback;
    }

    public DeveloperCtaCallback getCallback() {
        return callback;
    }

    public void showNewCta(int type, int minimumAward) {
        final Activity currentActivity = UnityPlayer.currentActivity;
        final Integer t;
        final Integer m;
        if (type == 0) {
            t = null;
        } else {
            t = type;
        }
        if (minimumAward == 0) {
            m = null;
        } else {
            m = minimumAward;
        }
        Intent intent = new Intent(currentActivity, Router.class);
        if (t != null) {
            intent.putExtra("type", t);
        }
        if (m != null) {
            intent.putExtra("minimumAward", m);
        }
        currentActivity.startActivity(intent);
    }

}
