/*
 * Handles the answer to a purchase request made from a market list item. A successful body becomes
 * the purchase UUID. postPorcess then shows a "purchased" toast, tells the Unity game and closes
 * the item's page, or on failure refreshes that page. The caller's progress dialog is dismissed in
 * both cases.
 */
package ir.tapsell.tapselldevelopersdk.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.util.Map;
import java.util.UUID;

class ProductPurchaseRequest extends HttpRequestSample<Void, UUID>
{
  final ProgressDialog progressDialog;
  final MarketListItem listItem;

  /**
   * No UUID is produced for a failed request.
   */
  public java.util.UUID failed(int code, Void input)
  {
    return null;
  }

  public java.util.UUID successfull(String body, Void input)
  {
    // The body is a quoted UUID. The quotes are stripped first, and any other text makes
    // UUID.fromString throw.
    return UUID.fromString(body.replace("\"", ""));
  }

  public void postPorcess(boolean success, java.util.UUID purchaseId)
  {
    super.postPorcess(success, purchaseId);
    // The dialog is dismissed on both outcomes, before either is handled.
    progressDialog.dismiss();
    if (success == false)
    {
      listItem.firstPage.refreshPage(false, false);
    }
    else
    {
      Toast.makeText(listItem.firstPage, listItem.firstPage.getResources().getString(ir.tapsell.tapselldevelopersdk.utils.ResourceUtils.getResourceId(listItem.firstPage, "string", "purchased")), Toast.LENGTH_LONG).show();
      try
      {
        // The message is the SKU, one space, then the purchase ID.
        UnityPlayer.UnitySendMessage(ir.tapsell.tapselldevelopersdk.UnityConstants.gameObjectName, "notifyPurchased", listItem.product.getSku() + " " + purchaseId);
      }
      catch (Exception e)
      {
        Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
      }
      listItem.firstPage.finish();

    }
  }

  /**
   * The dialog comes from the caller, and this class only dismisses it.
   */
  ProductPurchaseRequest(MarketListItem item, String url, Map params, String method, Context context, ProgressDialog dialog)
  {
    super(url, params, method, context);
    listItem = item;
    progressDialog = dialog;
  }
}
