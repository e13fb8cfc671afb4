/*
 * Static helpers that turn dp and sp sizes into pixels using the display metrics of the given
 * resources, and that read the app's visible label.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {
    public static float dpToPx(Resources resources, float dp) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Adding 0.5 makes a later cast to int round to nearest. For example, 7 dp at density 1.5
        // gives 10.5 + 0.5 = 11.0, so the cast yields 11 rather than 10.
        float px = (dp * (displayMetrics.density)) + 0.5f;
        return px;
    }
    public static float spToPx(Resources resources, float sp) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Unlike dpToPx, no rounding offset is added here.
        float px = sp * (displayMetrics.scaledDensity);
        return px;
    }
    public static String getAppName(Context context){
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            // A label set as literal text has no resource id.
            return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the label gives an empty string instead of an exception.
            return "";
        }
    }
}
