package ir.tapsell.tapselldevelopersdk;

import android.app.ProgressDialog;
import android.content.Context;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.util.Map;

class DirectAdMiddleActivity$4 extends HttpRequestSample<Void, SuggestionsListResponse> {
	  final Map doneSuggestions;
	  final ProgressDialog progressDialog;
	  final DirectAdMiddleActivity activity;

	   DirectAdMiddleActivity$4(DirectAdMiddleActivity activity, String url, Map params, String requestMethod, Context context, Map map, ProgressDialog dialog) {
		  super(url, params, requestMethod, context);
		  this.activity = activity;
          this.doneSuggestions = map;
          this.progressDialog = dialog;
	  }

	  public SuggestionsListResponse failed(int statusCode, Void args) {
	    return null;
	  }

	  public SuggestionsListResponse successfull(String response, Void args)
	  {
	    SuggestionsListResponse suggestionsListResponse = (SuggestionsListResponse)GsonHelper.getCustomGson().fromJson(response, SuggestionsListResponse.class);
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
	        awardAmount = response.getUserTapCoinAmount() - (this.activity.userCoinAmount == null ? this.activity.savedState.getInt("userCoin") : this.activity.userCoinAmount.intValue());
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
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
