/*
 * Routes session events to SharedPreferenceHelper, which holds all session state; this class keeps
 * none.
 */
package ir.tapsell.tapselldevelopersdk.services;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

public class SdkEventLogger {

    /**
     * false starts a new session (the previous one's length is kept), true moves the current
     * session's last update time to now.
     */
    public static void log(boolean update, Context context) {
        // The flag only chooses between the two helper calls; nothing is returned or checked.
        if (update)
            SharedPreferenceHelper.getInstance(context).updateSessionTime();
        else
            SharedPreferenceHelper.getInstance(context).startSession();
    }
}
