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
 * Fetches suggestions and reports whether the request worked and whether any suggestion remains,
 * followed by minimumAward and type packed into one number.
 */
class DeveloperCtaInterface$2 extends HttpRequestSample<Void, SuggestionsListResponse>
{
  final Map doneSuggestions;
  final int minimumAward;
  final int type;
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
          UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.ctaAvailabilityMethod, ctaInterface.setString(false, false) + (minimumAward * 100 + type));
        }
        catch (Exception e)
        {
          Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
        }
      }
      else
      {
        response.filter(context);
        try
        {
          // The second flag is true only when at least one suggestion remains after filter.
          UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.ctaAvailabilityMethod, ctaInterface.setString(true, response.getSuggestions().size() > 0) + (minimumAward * 100 + type));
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

  DeveloperCtaInterface$2(DeveloperCtaInterface owner, String url, Map params, String method, Context context, Map done, int minimumAwardValue, int typeValue)
  {
    super(url, params, method, context);
    minimumAward = minimumAwardValue;
    type = typeValue;
    ctaInterface = owner;
    doneSuggestions = done;
  }
}
