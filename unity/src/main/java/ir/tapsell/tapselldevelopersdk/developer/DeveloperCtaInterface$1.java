package ir.tapsell.tapselldevelopersdk.developer;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.UnityConstants;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.util.Map;

/**
 * Fetches suggestions and reports the user's tap coin amount through UnitySendMessage, or -1 on
 * failure.
 */
class DeveloperCtaInterface$1 extends HttpRequestSample<Void, SuggestionsListResponse>
{
  final Map doneSuggestions;
  final DeveloperCtaInterface ctaInterface;

  public ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse failed(int code, Void input)
  {
    return null;
  }

  public ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse successfull(String body, Void input)
  {
    SuggestionsListResponse response = (ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse) GsonHelper.getCustomGson().fromJson(body, SuggestionsListResponse.class);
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

  DeveloperCtaInterface$1(DeveloperCtaInterface owner, String url, Map params, String method, Context context, Map done)
  {
    super(url, params, method, context);
    ctaInterface = owner;
    doneSuggestions = done;
  }
}
