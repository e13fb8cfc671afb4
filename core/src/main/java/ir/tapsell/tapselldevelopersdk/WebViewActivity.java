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

  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    if (paramInt1 == 29)
      finish();
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.web_view_layout);
    this.suggestion = ((SuggestedCallToActionsItem)getIntent().getSerializableExtra("suggestion"));
    this.webView = ((WebView)findViewById(R.id.web_view));
    setupWebView();
    String str = this.suggestion.getActionOnClick().replace("WebView:::", "");
    Log.d("WebView", str);
    this.webView.loadUrl(str);
    Toast.makeText(this, getString(R.string.loading_web_view), 1).show();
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
