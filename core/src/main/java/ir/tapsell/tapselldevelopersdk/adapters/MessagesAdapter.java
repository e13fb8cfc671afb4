/*
 * Adapts a list of NewMessageItem to a list view. Count and items come straight from the list, the
 * id is the position, and each row is built by a new MessageListItem that uses the activity as its
 * context.
 */
package ir.tapsell.tapselldevelopersdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ir.tapsell.tapselldevelopersdk.developer.models.NewMessageItem;

import java.util.List;

public class MessagesAdapter extends BaseAdapter
{
  private List<NewMessageItem> items;
  private Activity activity;
    public MessagesAdapter(List<NewMessageItem> mItems , Activity activity) {
        items = mItems;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: every call inflates a fresh row for the message at that
        // position.
        MessageListItem listItem = new MessageListItem(activity, items.get(position));
        return listItem.createView((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }
}
