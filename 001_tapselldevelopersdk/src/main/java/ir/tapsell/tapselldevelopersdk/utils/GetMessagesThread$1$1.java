package ir.tapsell.tapselldevelopersdk.utils;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.developer.models.ReportMessageListResponse;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;

/**
 * Builds and shows the new-messages dialog. It reads its context, sdk_sign and algorithm from the
 * enclosing thread object.
 */
class GetMessagesThread$1$1 implements Runnable {

    final GetMessagesThread$1 parent;
    final ReportMessageListResponse response;

    GetMessagesThread$1$1(GetMessagesThread$1 parent, ReportMessageListResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        // Any exception while building or showing the dialog is printed and swallowed. In that
        // case no dialog appears and nothing is reported to the caller.
        try {
            final StyledDialog dialog = new ir.tapsell.tapselldevelopersdk.styledview.StyledDialog(parent.outer.context);
            dialog.setContentView(R.layout.ts_styled_dialog);
            // label
            ((TextView) dialog.findViewById(R.id.txt_title)).setText(parent.outer.context.getResources().getString(R.string.newmessagestitle));
            ((TextView) dialog.findViewById(R.id.txt_reader_description)).setText(parent.outer.context.getResources().getString(R.string.new_messages_body));
            // cancel button
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.btn_cancel)).setText(parent.outer.context.getResources().getString(R.string.cancel));

            // Ok button
            dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens the send activity first and dismisses the dialog afterwards. The final
                    // false is passed through unchanged to startSendActivity.
                    SupportUtils.startSendActivity(parent.outer.context, parent.outer.sdk_sign, parent.outer.algorithm, false);

                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.btn_ok)).setText(parent.outer.context.getResources().getString(R.string.newmessagesview));
            // Shown only after both buttons have their labels and listeners, so the user never
            // sees an unwired button.
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
