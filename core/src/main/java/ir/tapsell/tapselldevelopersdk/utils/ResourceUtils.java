/*
 * Static helpers that convert dp and sp to pixels using the display metrics, and that look up the
 * app label and resources by name at runtime.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ResourceUtils {
    public static float dipToPx(Resources resources , float dip){
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // The added 0.5 rounds to nearest when the caller truncates to int, e.g. 10 dip at density
        // 1.5 gives 15.5, which truncates to 15.
        return dip * displayMetrics.density + 0.5f;
    }

    public static float spToPx(Resources resources , float sp){
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return sp * displayMetrics.scaledDensity;
    }


    public static String getAppName(Context context){
        return context.getString(context.getApplicationInfo().labelRes);
    }

    public static int getResourceId(Context context, String group, String name) {
        // getIdentifier returns 0 when no resource has that name.
        return context.getResources().getIdentifier(name, group, context.getPackageName());
    }
}
