package ir.tapsell.tapselldevelopersdk.utils.report;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;
import ir.tapsell.tapselldevelopersdk.utils.advertiserinfo.AdInfo;

/**
 * What the suggestions request tells the server about the user, serialised into its JSON body:
 * the length of the last session (-1 when none) and the advertising info (left out when none).
 */
public class UserExtraInfo implements NoProguard {

    private Long lastSessionDuration;
    private AdInfo adInfo;

    private UserExtraInfo(Long lastSessionDuration, AdInfo adInfo) {
        this.lastSessionDuration = lastSessionDuration;
        this.adInfo = adInfo;
    }

    /**
     * Read afresh from the preferences on every call.
     */
    public static UserExtraInfo getInstance(Context context) {
        SharedPreferenceHelper prefs = SharedPreferenceHelper.getInstance(context);
        return new UserExtraInfo(prefs.getLastSessionDuration(), prefs.getAdInfo());
    }
}
