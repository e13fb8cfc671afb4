/*
 * Shows a suggestion's click action as a web page. onCreate reads the serialized suggestion from
 * the launching intent, strips the WebView::: marker from its action to get the URL, configures
 * the WebView and loads it. Page scripts can reach WebViewDefaultInterface under the name
 * JSInterface.
 */
package ir.tapsell.tapselldevelopersdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;
import ir.tapsell.tapselldevelopersdk.ui.utility.WebViewDefaultInterface;
import ir.tapsell.tapselldevelopersdk.ui.utility.ActivityWebViewClient;

public class WebViewActivity extends Activity
{
  private SuggestedCallToActionsItem suggestion;
  private WebView webView;

  /**
   * Any result for OPEN_LINK_REQUEST_CODE closes this screen, whatever resultCode is, so after an
   * opened link returns the web page is not shown again.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == WebViewDefaultInterface.OPEN_LINK_REQUEST_CODE)
      finish();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.web_view_layout);
    this.suggestion = ((SuggestedCallToActionsItem)getIntent().getSerializableExtra("suggestion"));
    this.webView = findViewById(R.id.web_view);
    // setupWebView must run before loadUrl so that JavaScript, the JSInterface bridge and
    // ActivityWebViewClient are in place for the first page load.
    setupWebView();
    String url = this.suggestion.getActionOnClick().replace("WebView:::", "");
    Log.d("WebView", url);
    this.webView.loadUrl(url);
    Toast.makeText(this, getString(R.string.loading_web_view), Toast.LENGTH_LONG).show();
  }

  @SuppressLint({"SetJavaScriptEnabled"})
  private void setupWebView()
  {
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.getSettings().setBuiltInZoomControls(false);
    this.webView.addJavascriptInterface(new WebViewDefaultInterface(this), "JSInterface");
    this.webView.setWebViewClient(new ActivityWebViewClient(this));
  }
}
