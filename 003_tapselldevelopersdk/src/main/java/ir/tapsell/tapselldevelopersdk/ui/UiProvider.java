package ir.tapsell.tapselldevelopersdk.ui;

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

    private UiConfig uiConfig;

    private static final String TITLE_FONT = "fonts/Yekan.ttf";
    private static final String AWARD_FONT = "fonts/Yekan.ttf";

    private static final float TITLE_TEXT_SIZE = 15;
    private static final float AWARD_TEXT_SIZE = 10;

    /**
     * This constructor does not initialize ImageLoader. The show methods rely on the Context
     * constructor having done so.
     */
    public UiProvider() {
        uiConfig = new UiConfig();
    }

    public void setTitleTextStyle(TextView title){
        title.setTypeface(Typeface.createFromAsset(title.getContext().getAssets(), TITLE_FONT));
        // setTextSize(float) takes sp, so titles are 15 sp and awards 10 sp.
        title.setTextSize(TITLE_TEXT_SIZE);
    }

    public void setAwardTextStyle(TextView award){
        award.setTypeface(Typeface.createFromAsset(award.getContext().getAssets(), AWARD_FONT));
        award.setTextSize(AWARD_TEXT_SIZE);
    }

    public UiProvider(Context context) {

        DisplayImageOptions defaultOptions = getDefaultDisplayOptions().build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // ImageLoader is a process-wide singleton, and its defaults come from
        // getDefaultDisplayOptions.
        ImageLoader.getInstance().init(config);
        setUiConfig(new UiConfig());
    }

    private static UiProvider _instance;

    /**
     * The context is used only on the first call. Later calls return the same instance and ignore
     * it.
     */
    public static UiProvider getInstance(Context context) {

        if (_instance == null)
            _instance = new UiProvider(context);

        return _instance;
    }

    public int getMainIconResId() {
        // Every theme resolves to the same drawable.
        switch (uiConfig.getTheme()) {
            case UiConfig.LIGHT_THEME:
                // The lookup is by name through UnityPlayer.currentActivity, so a current Unity
                // activity is required.
                return ResourceUtils.getResourceId(UnityPlayer.currentActivity, "drawable", "logo_offerwall");
            case UiConfig.DARK_THEME:
                return ResourceUtils.getResourceId(UnityPlayer.currentActivity, "drawable", "logo_offerwall");
            default:
                return ResourceUtils.getResourceId(UnityPlayer.currentActivity, "drawable", "logo_offerwall");
        }
    }

    /**
     * A new builder on each call lets callers add placeholders without affecting each other. The
     * fade lasts 300 ms and runs only for images loaded from the network.
     */
    public static DisplayImageOptions.Builder getDefaultDisplayOptions(){
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false));
    }


    public void showLogo(String url, ImageView imageView) {
        // A null image view is ignored silently.
        if (imageView != null) {
            // The logo is shown while loading, for an empty URL and on failure.
            DisplayImageOptions options = getDefaultDisplayOptions()
                    .showImageForEmptyUri(getMainIconResId())
                    .showImageOnFail(getMainIconResId())
                    .showImageOnLoading(getMainIconResId())
                    .build();
            ImageLoader.getInstance().displayImage(url, imageView, options);
        }
    }

    public void showBeautifulLogo(String url, ImageView imageView) {
        if (imageView != null) {
            DisplayImageOptions options = getDefaultDisplayOptions()
                    .showImageForEmptyUri(ResourceUtils.getResourceId(UnityPlayer.currentActivity,"drawable","galaxy"))
                    .showImageOnFail(ResourceUtils.getResourceId(UnityPlayer.currentActivity,"drawable","galaxy"))
                    .showImageOnLoading(ResourceUtils.getResourceId(UnityPlayer.currentActivity,"drawable","galaxy"))
                    .build();
            ImageLoader.getInstance().displayImage(url, imageView, options);
        }
    }

    public void showDrawable(int resId, ImageView imageView) {
        if (imageView != null) {
            DisplayImageOptions options = getDefaultDisplayOptions()
                    .showImageForEmptyUri(ResourceUtils.getResourceId(UnityPlayer.currentActivity, "drawable", "galaxy"))
                    .showImageOnFail(ResourceUtils.getResourceId(UnityPlayer.currentActivity, "drawable", "galaxy"))
                    .showImageOnLoading(ResourceUtils.getResourceId(UnityPlayer.currentActivity, "drawable", "galaxy"))
                    .build();
            ImageLoader.getInstance().displayImage("drawable://" + resId, imageView, options);
        }
    }


    /**
     * Called only from the Context constructor, so the theme stays at the default.
     */
    private void setUiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
    }
}
