/*
 * Runs on its own thread. It asks the server with a GET for the purchases not yet consumed and
 * looks for the first one whose SKU matches. It then reports to a Unity game object through
 * UnitySendMessage. The message is a two-letter flag string, then the SKU, a space and the
 * purchase GUID or "null". Call start() rather than run(), since run() would do the network
 * request on the caller's thread.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.developer.models.NotConsumedPurchaseIdsResponse;
import ir.tapsell.tapselldevelopersdk.developer.models.PurchaseItem;
import ir.tapsell.tapselldevelopersdk.services.infrastructure.HttpConnectionUtility;
import ir.tapsell.tapselldevelopersdk.services.infrastructure.HttpMethods;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Thread that fetches the not yet consumed purchases and reports whether one matches the SKU, with
 * its GUID.
 */
public class PurchasedNotConsumedThread extends Thread
{
  private Context context;
  private String sku;

  public PurchasedNotConsumedThread(String sku)
  {
    this.sku = sku;
    // The context is captured when the thread is created, not when it runs.
    context = UnityPlayer.currentActivity;
  }

  public void run()
  {
    // No Runnable was passed to the constructor, so Thread.run does nothing here.
    super.run();
    try
    {
      // The request sends no extra headers or parameters.
      Map<String, String> headerParams = new HashMap<String, String>();
      Map<String, String> params = new HashMap<String, String>();
      NotConsumedPurchaseIdsResponse notConsumedPurchaseIdsResponse = HttpConnectionUtility.getParsedDataFromUrl(
          ir.tapsell.tapselldevelopersdk.services.ApiUrls.getPurchasesNotConsumedUrl(), HttpMethods.GET, new ir.tapsell.tapselldevelopersdk.services.RequestContext(context),
          headerParams, params, null, NotConsumedPurchaseIdsResponse.class);


      UUID guid = null;
      boolean result = false;
      for (PurchaseItem item: notConsumedPurchaseIdsResponse.getPurchases()) {
        if (item.getSku().equals(sku)) {
          result = true;
          guid = item.getGuid();
          // Only the first purchase with a matching SKU is used.
          break;
        }
      }

      try
      {
        // Sends "tt<sku> <guid>" when a match is found, and "ft<sku> null" when none is found.
        UnityPlayer.UnitySendMessage(ir.tapsell.tapselldevelopersdk.UnityConstants.gameObjectName, ir.tapsell.tapselldevelopersdk.UnityConstants.purchasedNotConsumedMethod, (flagsToString(result, true)) + sku + " " + (guid != null ? guid.toString() : "null"));
      }
      catch (Exception e)
      {
        Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
      }
    }
    catch (Exception e)
    {

        // Any exception from the request or the loop sends "ff", the SKU, a space and "null".
        try
        {
          // The second flag is false only here, which lets Unity tell a failed request from a
          // reply with no match.
          UnityPlayer.UnitySendMessage(ir.tapsell.tapselldevelopersdk.UnityConstants.gameObjectName, ir.tapsell.tapselldevelopersdk.UnityConstants.purchasedNotConsumedMethod, (flagsToString(false, false)) + sku + " " + "null");
        }
        catch (Exception e2)
        {
          Log.e("Unity", "UnitySendMessage failed" + e2.getMessage());
        }
      e.printStackTrace();
    }
  }

  /**
   * The result is always exactly two characters, so the SKU starts at index 2.
   */
  private String flagsToString(boolean result, boolean isResponseSuccess) {
    // First letter is the match flag, second the request-success flag: (true, true) gives "tt",
    // (false, true) gives "ft".
    String flags = "";
    if (result)
      flags += "t";
    else
      flags += "f";
    if (isResponseSuccess)
      flags += "t";
    else
      flags += "f";
    return flags;
  }
}
