/*
 * Builds one row of the message list from a NewMessageItem. createView inflates the row layout,
 * applies the UiProvider's title style to the title and attaches a click listener. On click, the
 * listener opens a one-button StyledDialog with the messages heading and the message body. The
 * context given to the constructor serves both the styling and the dialog.
 */
package ir.tapsell.tapselldevelopersdk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.developer.models.NewMessageItem;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;

/**
 * One row of the message list: the message's title; a click shows its body in a dialog.
 */
public class MessageListItem
{
  Context context;
  NewMessageItem message;

  public MessageListItem(Context context, NewMessageItem message)
  {
    this.context = context;
    this.message = message;
  }

  public View createView(LayoutInflater inflater)
  {
    // Inflated without a parent; the adapter returns the view as the row.
    View view = inflater.inflate(R.layout.ts_messagelistitemlayout, null);
    TextView titleView = view.findViewById(R.id.messagetitle);
    titleView.setText(this.message.getTitle());
    UiProvider.getInstance(this.context).setTitleTextStyle(titleView);
    view.setOnClickListener(new ShowMessageListener(this));
    return view;
  }

  private static class ShowMessageListener
    implements View.OnClickListener
  {
    final MessageListItem item;

    ShowMessageListener(MessageListItem item)
    {
      this.item = item;
    }

    public void onClick(View v)
    {
      // A new dialog is built on every click from the item's context.
      final StyledDialog styledDialog = new StyledDialog(item.context);
      styledDialog.setContentView(R.layout.styleddialogwithonebutton);
      ((TextView)styledDialog.findViewById(R.id.txt_title)).setText(item.context.getResources().getString(R.string.messages));
      ((TextView)styledDialog.findViewById(R.id.txt_reader_description)).setText(item.message.getMessageBody());
      // In this layout the single button has the id btn_cancel; it only dismisses the dialog and
      // is relabelled OK below.
      styledDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v) {
          styledDialog.dismiss();
        }
      });
      ((Button)styledDialog.findViewById(R.id.btn_cancel)).setText(item.context.getResources().getString(R.string.ok));
      styledDialog.show();
    }
  }
}
