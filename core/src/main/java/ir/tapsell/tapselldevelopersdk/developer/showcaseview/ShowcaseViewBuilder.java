/*
 * Collects a target, a string resource id and a button listener; build then creates the overlay,
 * attaches it full-size to the decor view and applies them.
 */
package ir.tapsell.tapselldevelopersdk.developer.showcaseview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds a ShowcaseView and puts it over the activity's window.
 */
public class ShowcaseViewBuilder {

    private final Activity activity;
    private ViewTarget target;
    private int contentTextId;
    private View.OnClickListener listener;

    public ShowcaseViewBuilder(Activity activity) {
        this.activity = activity;
    }

    public ShowcaseViewBuilder setTarget(ViewTarget target) {
        this.target = target;
        return this;
    }

    public ShowcaseViewBuilder setContentText(int textId) {
        this.contentTextId = textId;
        return this;
    }

    /**
     * The listener of the showcase's button.
     */
    public ShowcaseViewBuilder setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public ShowcaseView build() {
        ShowcaseView view = new ShowcaseView(activity);
        view.setOnButtonClickListener(listener);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Applied after adding to the window; a target must have been set, and setContentText must
        // have given a real string id for getString. Each build adds another overlay.
        view.setTarget(target);
        view.setContentText(activity.getString(contentTextId));
        return view;
    }
}
