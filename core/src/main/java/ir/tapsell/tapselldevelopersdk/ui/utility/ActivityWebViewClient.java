package ir.tapsell.tapselldevelopersdk.ui.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links inside the web view; any other link (an app's own scheme) is opened in its app
 * like WebViewDefaultInterface.openLink does.
 */
public class ActivityWebViewClient extends WebViewClient {

    private final Activity activity;

    public ActivityWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), WebViewDefaultInterface.OPEN_LINK_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
