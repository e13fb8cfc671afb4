package ir.tapsell.tapselldevelopersdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.util.Map;

class DirectAdMiddleActivity$1 extends HttpRequestSample<Void, SuggestionsListResponse> {
	  final Map doneSuggestions;
	  final ProgressDialog progressDialog;
	  final DirectAdMiddleActivity activity;

	   DirectAdMiddleActivity$1(DirectAdMiddleActivity activity, String url, Map params, String requestMethod, Context context, Map map, ProgressDialog dialog) {
		  super(url, params, requestMethod, context);
		  this.activity = activity;
          this.doneSuggestions = map;
          this.progressDialog = dialog;
	   }

	  public SuggestionsListResponse failed(int statusCode, Void args) {
	    return null;
	  }

	  public SuggestionsListResponse successfull(String response, Void args) {
	    SuggestionsListResponse suggestionsListResponse = (SuggestionsListResponse)GsonHelper.getCustomGson().fromJson(response, SuggestionsListResponse.class);
	    suggestionsListResponse.initSuggestions();
	    suggestionsListResponse.filter(this.context);
	    SharedPreferenceHelper.getInstance(this.context).removeDoneItems(this.doneSuggestions.get("doneSuggestions").toString());
	    return suggestionsListResponse;
	  }

	  public void postPorcess(boolean successful, SuggestionsListResponse response)
	  {
	    super.postPorcess(successful, response);
	    SharedPreferenceHelper.getInstance(this.context).removeCtaAvailabilityState();
	    if (!successful) {
	      this.activity.finishWithResult(false, false, 0);
	    } else {
	      response.filter(this.activity);
	      if (response.getSuggestions().size() == 0) {
	        this.activity.finishWithResult(true, false, 0);
	        this.progressDialog.dismiss();
	        this.activity.finish();
	        return;
	      }
	      if (response.getSelectDirectAdRandomly()) {
	        response.shuffleSuggestions();
	      }
	      this.activity.suggestion = ((SuggestedCallToActionsItem)response.getSuggestions().get(0));
	      this.activity.userCoinAmount = response.getUserTapCoinAmount();
	      if (this.activity.suggestion.getCheckStrategy().intValue() == 2) {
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
	    try {
	      this.progressDialog.dismiss();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	}
