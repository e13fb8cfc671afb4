package ir.tapsell.tapselldevelopersdk.ui.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * The JavaScript bridge of the SDK's web views ("JSInterface"). A page that opens a link is
 * finished when the opened activity returns (request code 29).
 */
public class WebViewDefaultInterface {

    public static final int OPEN_LINK_REQUEST_CODE = 29;

    private final Activity activity;

    public WebViewDefaultInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void openLink(String link) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), OPEN_LINK_REQUEST_CODE);
    }
}
