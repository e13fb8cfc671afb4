package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Helpers the pages share.
 */
public class Utils {

    /**
     * Starts the cta's action: an activity for an intent of that action type on that uri.
     */
    public static void doAction(String uri, String actionType, Activity activity) {
        Intent intent = new Intent(actionType, Uri.parse(uri));
        activity.startActivity(intent);
    }
}
