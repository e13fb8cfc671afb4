package ir.tapsell.tapselldevelopersdk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.developer.models.NewMessageItem;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;

/**
 * One row of the message list: the message's title; a click shows its body in a dialog.
 */
public class MessageListItem
{
  Context context;
  NewMessageItem message;

  public MessageListItem(Context paramContext, NewMessageItem paramNewMessageItem)
  {
    this.context = paramContext;
    this.message = paramNewMessageItem;
  }

  public View createView(LayoutInflater paramLayoutInflater)
  {
    View localView = paramLayoutInflater.inflate(R.layout.ts_messagelistitemlayout, null);
    TextView localTextView = (TextView)localView.findViewById(R.id.messagetitle);
    localTextView.setText(this.message.getTitle());
    UiProvider.getInstance(this.context).setTitleTextStyle(localTextView);
    localView.setOnClickListener(new MessageListItem$1(this));
    return localView;
  }
}
