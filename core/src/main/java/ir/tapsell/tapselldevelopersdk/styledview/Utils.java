package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.res.Resources;

import ir.tapsell.tapselldevelopersdk.NoProguard;

public class Utils implements NoProguard {
    /**
     * Converts a density pixel value to a pixel value.
     *
     * @param resources the resource reference.
     * @param dp the density pixel value.
     * @return the pixel value.
     */
    public static float dp2px(Resources resources, float dp){
        final float scale = resources.getDisplayMetrics().density;
        // The 0.5 makes a later int cast round rather than truncate: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return dp * scale + 0.5f;
    }

    /**
     * Converts a scaled pixel value to a pixel value.
     *
     * @param resources the resource reference.
     * @param sp the scaled pixel value.
     * @return the pixel value.
     */
    public static float sp2px(Resources resources, float sp){
        // scaledDensity includes the user's font scale, and no rounding offset is added here.
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }
}
