/*
 * Sets up the shared Universal Image Loader and applies the offer UI's fonts, text sizes and image
 * placeholders inside the Unity player's activity. The context constructor, reached through
 * getInstance, initializes the global ImageLoader with the fading, cached defaults from
 * getDefaultDisplayOptions. The show methods then reuse those defaults per call and add
 * placeholder drawables, resolved by name from UnityPlayer.currentActivity. So a Unity activity
 * must be current, and the loader initialized, before any image is shown.
 */
package ir.tapsell.tapselldevelopersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

public class UiProvider implements NoProguard {

    /**
     * Lazily created by getInstance and never reset, so only the context of the first call
     * initializes the loader.
     */
    private static UiProvider _instance;
    private static final String TITLE_FONT = "fonts/Yekan.ttf";
    private static final String AWARD_FONT = "fonts/Yekan.ttf";
    private static final float TITLE_TEXT_SIZE = 15f;
    private static final float AWARD_TEXT_SIZE = 10f;
    private UiConfig uiConfig;

    public UiProvider(Context context) {
        DisplayImageOptions defaultOptions = getDefaultDisplayOptions().build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // Initializes the process-wide loader that every show method below calls displayImage on.
        ImageLoader.getInstance().init(config);
        setUiConfig(new UiConfig());
    }

    /**
     * Skips loader initialization, so image methods on an instance built here work only if the
     * loader was initialized elsewhere.
     */
    public UiProvider() {
        uiConfig = new UiConfig();
    }

    /**
     * A later call with a different context still returns the first instance.
     */
    public static UiProvider getInstance(Context context) {
        if (_instance == null) {
            _instance = new UiProvider(context);
        }
        return _instance;
    }

    /**
     * Every theme case looks up the drawable named "logo_offerwall" in the current Unity activity.
     */
    public int getMainIconResId() {
        Activity activity = UnityPlayer.currentActivity;
        switch (uiConfig.getTheme()) {
            case UiConfig.LIGHT_THEME:
                return ResourceUtils.getResourceId(activity, "drawable", "logo_offerwall");
            case UiConfig.DARK_THEME:
                return ResourceUtils.getResourceId(activity, "drawable", "logo_offerwall");
            default:
                return ResourceUtils.getResourceId(activity, "drawable", "logo_offerwall");
        }
    }

    /**
     * Returns a fresh builder each call so callers can add placeholders without changing the
     * shared defaults. The fade lasts 300 ms and runs only for images loaded from the network, not
     * from disk or memory caches.
     */
    public static DisplayImageOptions.Builder getDefaultDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false));
    }

    /**
     * Sizes are given in scaled pixels, and a new Typeface is read from the assets on each call.
     */
    public void setTitleTextStyle(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), TITLE_FONT));
        textView.setTextSize(TITLE_TEXT_SIZE);
    }

    public void setAwardTextStyle(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), AWARD_FONT));
        textView.setTextSize(AWARD_TEXT_SIZE);
    }

    /**
     * The same icon is used while loading, for an empty uri and on failure; a null target does
     * nothing.
     */
    public void showLogo(String uri, ImageView target) {
        if (target != null) {
            DisplayImageOptions options = getDefaultDisplayOptions()
                    .showImageForEmptyUri(getMainIconResId())
                    .showImageOnFail(getMainIconResId())
                    .showImageOnLoading(getMainIconResId()).build();
            ImageLoader.getInstance().displayImage(uri, target, options);
        }
    }

    /**
     * Like showLogo, but the loading, empty and failure placeholder is the "galaxy" drawable.
     */
    public void showBeautifulLogo(String uri, ImageView target) {
        if (target != null) {
            DisplayImageOptions options = getDefaultDisplayOptions()
                    .showImageForEmptyUri(ResourceUtils.getResourceId(UnityPlayer.currentActivity, "drawable", "galaxy"))
                    .showImageOnFail(ResourceUtils.getResourceId(UnityPlayer.currentActivity, "drawable", "galaxy"))
                    .showImageOnLoading(ResourceUtils.getResourceId(UnityPlayer.currentActivity, "drawable", "galaxy")).build();
            ImageLoader.getInstance().displayImage(uri, target, options);
        }
    }

    /**
     * The Integer is unboxed to an int resource id for all three placeholders, so it must not be
     * null.
     */
    public void showLogoWithSpecificDefault(String uri, ImageView target, Integer defaultResId) {
        if (target != null) {
            DisplayImageOptions options = getDefaultDisplayOptions()
                    .showImageForEmptyUri(defaultResId)
                    .showImageOnFail(defaultResId)
                    .showImageOnLoading(defaultResId).build();
            ImageLoader.getInstance().displayImage(uri, target, options);
        }
    }

    public void showDrawable(int resId, ImageView target) {
        if (target != null) {
            DisplayImageOptions options = getDefaultDisplayOptions()
                    .showImageForEmptyUri(ResourceUtils.getResourceId(UnityPlayer.currentActivity, "drawable", "galaxy"))
                    .showImageOnFail(ResourceUtils.getResourceId(UnityPlayer.currentActivity, "drawable", "galaxy"))
                    .showImageOnLoading(ResourceUtils.getResourceId(UnityPlayer.currentActivity, "drawable", "galaxy")).build();
            ImageLoader.getInstance().displayImage("drawable://" + resId, target, options);
        }
    }

    private void setUiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
    }
}
