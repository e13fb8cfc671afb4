/*
 * Shows a call-to-action's description page. onCreate wraps the HTML passed in the intent in a
 * right-to-left page that uses a bundled font, writes it to a fixed file in app storage and loads
 * that file into the WebView. writeHtmlFile and getHtmlFileUrl must build the same "tmp_html"
 * path, and the write must happen before the load. The button shows a non-cancelable progress
 * dialog and passes it to the suggestion taken from the "suggest" extra.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;

import java.io.File;
import java.io.FileOutputStream;

public class CtaDescription extends TapsellDefaultPage {

    /**
     * Set in onCreate from the "suggest" extra and read by the button listener.
     */
    SuggestedCallToActionsItem suggestion;

    /**
     * Each call replaces the earlier content, because FileOutputStream truncates an existing file.
     * Any failure is only printed, which leaves the old file or no file.
     */
    public void writeHtmlFile(String htmlText) {
        try {
            File filesDir = getFilesDir();
            File file = new File(filesDir.getPath() + File.separator + "tmp_html");
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // Uses the platform default charset, while the WebView is told to expect utf-8.
            fos.write(htmlText.getBytes());
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only builds the URL and never checks that the file exists, so writeHtmlFile must have run
     * first.
     */
    public String getHtmlFileUrl(){
        try {
            File filesDir = getFilesDir();
            File file = new File(filesDir.getPath() + File.separator + "tmp_html");
            return "file:///" + file.getPath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ts_ctadescription);
        suggestion = (SuggestedCallToActionsItem) getIntent().getSerializableExtra("suggest");
        WebView webview = findViewById(R.id.webview);

        // A missing "html" extra is concatenated as the text "null".
        String htmlDescription=
                "<html>\n" +
                        "<head>\n" +
                        "<style type=\"text/css\">\n" +
                        "@font-face {\n" +
                        "    font-family: Yekan;\n" +
                        "    src: url(\"file:///android_asset/yekan.ttf\")\n" +
                        "}\n" +
                        "body {\n" +
                        "    font-family: Yekan;\n" +
                        "    font-size: medium;\n" +
                        "    text-align: justify; direction: rtl;\n" +
                        "}\n" +
                        "</style>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        getIntent().getStringExtra("html") +
                        "</body>\n" +
                        "</html>";

        writeHtmlFile(htmlDescription);

        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.loadUrl(getHtmlFileUrl());


        TextView title = findViewById(R.id.title);
        TextView award = findViewById(R.id.award);

        title.setText(getIntent().getStringExtra("title"));
        award.setText(getIntent().getStringExtra("award"));

        Button actionButton = findViewById(R.id.doit);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialog dialog = new ProgressDialog(CtaDescription.this);
                dialog.setTitle(getResources().getString(R.string.loading_title));
                dialog.setMessage(getResources().getString(R.string.loading_mes));
                dialog.setCancelable(false);
                dialog.show();
                // The dialog is handed on, and nothing in this class dismisses it.
                suggestion.selectItem(CtaDescription.this, dialog);
            }
        });

    }

}
