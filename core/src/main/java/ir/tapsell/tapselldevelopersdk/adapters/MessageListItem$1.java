package ir.tapsell.tapselldevelopersdk.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;

class MessageListItem$1
  implements View.OnClickListener
{
  final MessageListItem item;

  MessageListItem$1(MessageListItem paramMessageListItem)
  {
    this.item = paramMessageListItem;
  }

  public void onClick(View v)
  {
    final StyledDialog styledDialog = new StyledDialog(item.context);
    styledDialog.setContentView(R.layout.styleddialogwithonebutton);
    ((TextView)styledDialog.findViewById(R.id.txt_title)).setText(item.context.getResources().getString(R.string.messages));
    ((TextView)styledDialog.findViewById(R.id.txt_reader_description)).setText(item.message.getMessageBody());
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
