/*
 * Runs on a background thread. It asks the server for support messages newer than the stored
 * last-message time, and if any arrive, shows a dialog on the UI thread. The dialog's OK button
 * clears FirstPage's refreshOnResume flag and opens MessagesList with the fetched report. start()
 * keeps one static thread and launches a fresh one only when none is alive. Errors in the request
 * or in building the dialog are printed and dropped.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.MessagesList;
import ir.tapsell.tapselldevelopersdk.developer.models.ReportMessageListResponse;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.RequestContext;
import ir.tapsell.tapselldevelopersdk.services.infrastructure.HttpConnectionUtility;
import ir.tapsell.tapselldevelopersdk.services.infrastructure.HttpMethods;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;

import java.util.HashMap;
import java.util.Map;

public class NewMessagesNotifier extends Thread {
    /**
     * The activity supplies the preferences, the request context, the UI thread and the launch of
     * MessagesList.
     */
    FirstPage activity;

    public NewMessagesNotifier(FirstPage activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        try {
            Map<String, String> headers = new HashMap<String, String>();
            Map<String, Object> params = new HashMap<String, Object>();
            // The stored last-message time (0 when never set) goes into the URL as a decimal
            // string; this thread reads that time but never updates it.
            final ReportMessageListResponse report = HttpConnectionUtility.getParsedDataFromUrl
                    (ApiUrls.getSupportMessagesUrl(AppPrefs.getInstance(activity).getLastMessageTime() + ""),
                            HttpMethods.GET, new RequestContext(activity),
                            headers, params, null, ReportMessageListResponse.class);
            // The dialog appears only when at least one message came back.
            if (report.getMessages().size() > 0) {
                // The dialog must be built and shown on the UI thread, hence the hop from this
                // worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final StyledDialog dialog = new StyledDialog(activity);
                            // Each layout, view and string is resolved by name through
                            // ResourceUtils; any failure while building is printed, and the dialog
                            // is then not shown.
                            dialog.setContentView(ResourceUtils.getResourceId(activity, "layout", "styled_dialog"));
                            ((TextView) dialog.findViewById(ResourceUtils.getResourceId(activity, "id", "txt_title"))).setText(activity.getResources().getString(ResourceUtils.getResourceId(activity, "string", "newmessagestitle")));
                            ((TextView) dialog.findViewById(ResourceUtils.getResourceId(activity, "id", "txt_reader_description"))).setText(activity.getResources().getString(ResourceUtils.getResourceId(activity, "string", "new_messages_body")));
                            // Cancel only dismisses the dialog and leaves refreshOnResume as it
                            // was.
                            dialog.findViewById(ResourceUtils.getResourceId(activity, "id", "btn_cancel")).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            ((Button) dialog.findViewById(ResourceUtils.getResourceId(activity, "id", "btn_cancel"))).setText(activity.getResources().getString(ResourceUtils.getResourceId(activity, "string", "cancel")));

                            dialog.findViewById(ResourceUtils.getResourceId(activity, "id", "btn_ok")).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only this button clears the activity's refreshOnResume flag.
                                    activity.refreshOnResume = false;
                                    Intent intent = new Intent(activity, MessagesList.class);
                                    // The whole fetched report travels to MessagesList as the
                                    // "messages" extra.
                                    intent.putExtra("messages", report);
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                            ((Button) dialog.findViewById(ResourceUtils.getResourceId(activity, "id", "btn_ok"))).setText(activity.getResources().getString(ResourceUtils.getResourceId(activity, "string", "newmessagesview")));
                            dialog.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the most recently started thread so start() can tell whether a check is still running.
     */
    private static NewMessagesNotifier instance;

    // Starts a new check unless one is still running
    public static void start(FirstPage activity) {

        if (instance == null || !instance.isAlive()) {
            instance = new NewMessagesNotifier(activity);
            // A finished Thread cannot be started again, which is why a fresh instance is created
            // each time.
            instance.start();
        }

    }
}
