/*
 * Wraps a view and reports the rectangle a showcase marks, computed anew on every call.
 */
package ir.tapsell.tapselldevelopersdk.developer.showcaseview;

import android.graphics.Rect;
import android.view.View;

import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

/**
 * The view a showcase marks.
 */
public class ViewTarget {

    private final View view;
    private final boolean padded;

    /**
     * @param padded true leaves a margin between the view and the mark
     */
    public ViewTarget(View view, boolean padded) {
        this.view = view;
        this.padded = padded;
    }

    /**
     * The marked area in window coordinates.
     */
    Rect getBounds() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect bounds = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        if (padded) {
            int margin = (int) ResourceUtils.dipToPx(view.getResources(), 6);
            // A negative inset grows the rect: at density 2 the margin is 12 px, so a 100x50 view
            // at (10,20) gives (-2,8,122,82).
            bounds.inset(-margin, -margin);
        }
        return bounds;
    }
}
