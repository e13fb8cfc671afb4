package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.util.Map;

class ConsumeProductThread$1 extends HttpRequestSample<Void, Boolean>
{
  final ProductConsumer consumeThread;

  public Boolean successfull(String body, Void input)
  {
    return null;
  }

  public Boolean failed(int code, Void input)
  {
    // Only a 404 yields true, marking the item as not found. Every other failure code yields
    // false.
    return code == 404;
  }

  public void postPorcess(boolean success, Boolean notFound)
  {
    super.postPorcess(success, notFound);
    // successfull() returns null, so notFound is unboxed only on the failure path.
    if (success)
    {
      try
      {
        // On success both flags are true. The sku follows the flags with no separator.
        UnityPlayer.UnitySendMessage(ir.tapsell.tapselldevelopersdk.UnityConstants.gameObjectName, ir.tapsell.tapselldevelopersdk.UnityConstants.consumeProductMethod, consumeThread.formatFlags(true, true) + consumeThread.sku);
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
        UnityPlayer.UnitySendMessage(ir.tapsell.tapselldevelopersdk.UnityConstants.gameObjectName, ir.tapsell.tapselldevelopersdk.UnityConstants.consumeProductMethod, consumeThread.formatFlags(false, notFound.booleanValue()) + consumeThread.sku);
      }
      catch (Exception e)
      {
        Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
      }
    }
  }

  ConsumeProductThread$1(ProductConsumer thread, String url, Map params, String method, Context context)
  {
    super(url, params, method, context);
    consumeThread = thread;
  }
}
