/*
 * Supplies shared text styling and image display helpers backed by the Universal Image Loader
 * singleton. getInstance lazily builds one provider whose constructor initializes ImageLoader with
 * in-memory and disk caching and a fade-in, and stores a default UiConfig whose theme picks the
 * placeholder icon. Each show method builds display options from getDefaultDisplayOptions, adds
 * one placeholder for loading, empty URI and failure, and hands the URI to ImageLoader.
 */
package ir.tapsell.tapselldevelopersdk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.R;

public class UiProvider implements NoProguard {
    private static UiProvider instance;

    private static final String TITLE_FONT = "yekan.ttf";
    private static final String AWARD_FONT = "yekan.ttf";

    /**
     * Sizes are in sp because setTextSize(float) treats its value as scaled pixels.
     */
    private static final float TITLE_TEXT_SIZE = 15;
    private static final float AWARD_TEXT_SIZE = 10;

    private UiConfig uiConfig;

    public void setTitleTextStyle(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), TITLE_FONT));
        textView.setTextSize(TITLE_TEXT_SIZE);
    }

    public void setAwardTextStyle(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), AWARD_FONT));
        textView.setTextSize(AWARD_TEXT_SIZE);
    }

    /**
     * Creates a provider without initializing ImageLoader, so the show methods then depend on it
     * having been initialized elsewhere, as the Context constructor does.
     */
    public UiProvider() {
        uiConfig = new UiConfig();
    }

    public UiProvider(Context context) {
        DisplayImageOptions displayImageOptions = getDefaultDisplayOptions().build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(displayImageOptions).build();
        ImageLoader.getInstance().init(config);
        setUiConfig(new UiConfig());
    }

    /**
     * The context is used only on the first call; later calls return the existing provider
     * whatever context they pass.
     */
    public static UiProvider getInstance(Context context) {
        if (instance == null)
            instance = new UiProvider(context);
        return instance;
    }

    /**
     * Every theme case returns the same drawable, so the theme has no visible effect here.
     */
    public int getMainIconResId() {
        switch (uiConfig.getTheme()) {
            case UiConfig.LIGHT_THEME:
                return R.drawable.logo_offerwall;
            case UiConfig.DARK_THEME:
                return R.drawable.logo_offerwall;
            default:
                return R.drawable.logo_offerwall;
        }
    }

    /**
     * Returns a fresh builder on each call, so callers can add placeholders without affecting one
     * another; the displayer fades images in over 300 ms only when they come from the network, not
     * from disk or memory cache.
     */
    public static DisplayImageOptions.Builder getDefaultDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false));
    }

    public void showLogo(String uri, ImageView imageView) {

        if (imageView == null)
            return;
        DisplayImageOptions display = getDefaultDisplayOptions()
                .showImageForEmptyUri(getMainIconResId())
                .showImageOnFail(getMainIconResId())
                .showImageOnLoading(getMainIconResId()).build();
        ImageLoader.getInstance().displayImage(uri, imageView, display);
    }

    public void showBeautifulLogo(String uri, ImageView imageView) {

        if (imageView == null)
            return;
        DisplayImageOptions display = getDefaultDisplayOptions()
                .showImageForEmptyUri(R.drawable.galaxy)
                .showImageOnFail(R.drawable.galaxy)
                .showImageOnLoading(R.drawable.galaxy).build();
        ImageLoader.getInstance().displayImage(uri, imageView, display);
    }

    /**
     * The Integer is unboxed for each builder call, so passing null throws a NullPointerException.
     */
    public void showLogoWithSpecificDefault(String uri, ImageView imageView, Integer defaultDrawableInt) {
        if (imageView == null)
            return;
        DisplayImageOptions display = getDefaultDisplayOptions()
                .showImageForEmptyUri(defaultDrawableInt)
                .showImageOnFail(defaultDrawableInt)
                .showImageOnLoading(defaultDrawableInt).build();
        ImageLoader.getInstance().displayImage(uri, imageView, display);
    }

    public void showDrawable(int drawableId, ImageView imageView) {
        if (imageView == null)
            return;

        DisplayImageOptions display = getDefaultDisplayOptions()
                .showImageForEmptyUri(R.drawable.galaxy)
                .showImageOnFail(R.drawable.galaxy)
                .showImageOnLoading(R.drawable.galaxy).build();
        ImageLoader.getInstance().displayImage(
                "drawable://" + drawableId, imageView, display);
    }

    private void setUiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

}
