/*
 * Fetches support messages newer than the stored last-fetch time on a background thread and, when
 * any arrive, shows a dialog on the FirstPage activity offering to open them. startThread keeps
 * one static thread and starts a new one only if none exists or the previous one has finished. The
 * request's postPorcess hook decides whether to show the dialog and posts the dialog code to the
 * activity's UI thread. Choosing to view the messages opens MessagesList with the whole parsed
 * response as an extra.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.MessagesList;
import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.developer.models.ReportMessageListResponse;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;

import java.util.HashMap;

public class GetMessagesThread extends Thread {
    /**
     * The activity serves several roles: context for preferences and for the request, host of the
     * UI thread that shows the dialog, and starting point of the MessagesList intent.
     */
    FirstPage page;

    public GetMessagesThread(FirstPage page) {
        this.page = page;
    }

    /**
     * Most recently started thread, shared by every caller. It is read and replaced only inside
     * startThread.
     */
    private static GetMessagesThread instance = null;

    public static void startThread(FirstPage page) {
        // A call made while the previous fetch is still running does nothing, so repeated calls do
        // not stack up requests. The page passed in such a call is not used.
        if (instance == null || !instance.isAlive()) {
            instance = new GetMessagesThread(page);
            instance.start();
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            HashMap<String, String> params = new HashMap<>();
            // The last-fetch time from preferences (0 if never stored) is turned into a string and
            // used to build the support messages URL.
            HttpRequestSample<Void, ReportMessageListResponse> httpRequestSample = new HttpRequestSample<Void, ReportMessageListResponse>(ApiUrls.getSupportMessagesUrl(SharedPreferenceHelper.getInstance(page).getLastMessageGet() + ""), params, "GET", page) {
                @Override
                public ReportMessageListResponse successfull(String result, Void data) {
                    return GsonHelper.getCustomGson().fromJson(result, ReportMessageListResponse.class);
                }

                @Override
                public ReportMessageListResponse failed(int code, Void data) {
                    return null;
                }

                @Override
                public void postPorcess(boolean success, final ReportMessageListResponse response) {
                    super.postPorcess(success, response);
                    // A failed request, a null response or an empty message list shows nothing.
                    if (success && response!=null && response.getMessages().size() > 0) {
                        // Dialog work is posted to the activity's UI thread, because Android only
                        // allows view operations there.
                        page.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final StyledDialog dialog = new StyledDialog(page);
                                    dialog.setContentView(R.layout.styled_dialog);
                                    TextView txtTitle = dialog.findViewById(R.id.txt_title);
                                    txtTitle.setText(page.getResources().getString(R.string.newmessagestitle));
                                    TextView txtDesc = dialog.findViewById(R.id.txt_reader_description);
                                    txtDesc.setText(page.getResources().getString(R.string.new_messages_body));
                                    View cancelButton = dialog.findViewById(R.id.btn_cancel);
                                    cancelButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    ((Button)cancelButton).setText(page.getResources().getString(R.string.cancel));
                                    View okButton = dialog.findViewById(R.id.btn_ok);
                                    okButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            page.refreshOnResume=false;
                                            Intent intent = new Intent(page, MessagesList.class);
                                            // The parsed response is handed over as the "messages"
                                            // extra, so MessagesList receives the messages without
                                            // making a second request.
                                            intent.putExtra("messages", response);
                                            page.startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    });
                                    ((Button)okButton).setText(page.getResources().getString(R.string.newmessagesview));
                                    dialog.show();
                                } catch (Exception e) {
                                    // Any failure while building or showing the dialog is printed
                                    // and swallowed, leaving the page as it was.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            };
            HttpConnectionHelper.getInstance().makeHttpConnection(httpRequestSample,page);
        } catch (Exception e) {
            // Exceptions while building or sending the request are only printed. The thread then
            // ends, which lets the next startThread call launch a new one.
            e.printStackTrace();
        }
    }
}
