package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;

/**
 * Invisible trampoline activity: it relays launch extras to DirectAdMiddleActivity, waits for that
 * activity's result, reports the result to a Unity game object, then closes itself.
 */
public class Router extends Activity {
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launchIntent = getIntent();
        Integer type = null, minimumAward = null;
        if (launchIntent != null) {
            // getIntExtra falls back to 0, so an extra that is missing and one explicitly set to 0
            // look the same; both leave the value null and it is not forwarded.
            if (launchIntent.getIntExtra("type", 0) != 0)
                type = launchIntent.getIntExtra("type", 0);
            if (launchIntent.getIntExtra("minimumAward", 0) != 0)
                minimumAward = launchIntent.getIntExtra("minimumAward", 0);
        }
        Intent intent = new Intent();
        intent.setClass(Router.this, DirectAdMiddleActivity.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        if (minimumAward != null) {
            intent.putExtra("minimumAward", minimumAward);
        }
        // The request code tags this launch so that onActivityResult below can recognise the
        // answer.
        startActivityForResult(intent, DeveloperCtaInterface.TAPSELL_DIRECT_ADD_REQUEST_CODE);

    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case DeveloperCtaInterface.TAPSELL_DIRECT_ADD_REQUEST_CODE:
                // All three response extras must be present; a partial or absent result goes to
                // the else branch.
                if (data != null && data.hasExtra("TAPSELL_DIRECT_CONNECTED_RESPONSE")
                        && data.hasExtra("TAPSELL_DIRECT_AVAILABLE_RESPONSE")
                        && data.hasExtra("TAPSELL_DIRECT_AWARD_RESPONSE")) {
                    boolean isDirectAvailable = data.getBooleanExtra("TAPSELL_DIRECT_AVAILABLE_RESPONSE", false);
                    boolean isDirectConnected = data.getBooleanExtra("TAPSELL_DIRECT_CONNECTED_RESPONSE", false);
                    int reward = data.getIntExtra("TAPSELL_DIRECT_AWARD_RESPONSE", -1);
                    try
                    {
                        // The payload is the two flags followed by the reward, e.g. connected
                        // true, available false, reward 50 gives "tf50"; a reward read without a
                        // value would append -1.
                        UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.directAdMethod, (flagsToString(isDirectConnected, isDirectAvailable)) + String.valueOf(reward));
                    }
                    catch (Exception e)
                    {
                        Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
                    }
                } else {
                    try
                    {
                        // An empty payload tells the Unity side that no usable result arrived.
                        UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, UnityConstants.directAdMethod, "");
                    }
                    catch (Exception e)
                    {
                        Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
                    }
                }
                break;
        }
        // Runs for every request code, so this activity closes after any result, whether or not
        // Unity was notified.
        finish();
    }

    /**
     * Builds two characters, connected first and available second, each "t" or "f", e.g. (false,
     * true) gives "ft".
     */
    private String flagsToString(boolean isDirectConnected, boolean isDirectAvailable) {
        String ret = "";
        if (isDirectConnected)
            ret += "t";
        else
            ret += "f";
        if (isDirectAvailable)
            ret += "t";
        else
            ret += "f";
        return ret;
    }
}
