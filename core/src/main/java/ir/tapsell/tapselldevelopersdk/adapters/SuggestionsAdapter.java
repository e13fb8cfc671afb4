/*
 * Adapts the suggestions shown by FirstPage to a list view. Each row is built as a CtaListItem
 * from the item's icon URL, title and award coins, with FirstPage passed on to the row. The view
 * built for the first row is also kept so getTargetView can hand it out.
 */
package ir.tapsell.tapselldevelopersdk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;

import java.util.List;

public class SuggestionsAdapter extends BaseAdapter
{
  private View targetView;

  private List<SuggestedCallToActionsItem> items;
  private FirstPage firstPage;
    public SuggestionsAdapter(List<SuggestedCallToActionsItem> mItems , FirstPage firstPage) {
        items = mItems;
        this.firstPage = firstPage;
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
        SuggestedCallToActionsItem item = items.get(position);
        // The award becomes text by concatenation, e.g. 5 coins becomes "5".
        CtaListItem listItem = new CtaListItem(item, item.getIconUrl(),
                item.getTitle(), item.getAwardCoin() + "", firstPage);
        View view = listItem.createView((LayoutInflater)firstPage.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // The first row is the one the tutorial points at.
        if (position == 0) {
            // Every build of row 0 replaces the kept view, so getTargetView gives the latest such
            // view and null before any first row is built.
            targetView = view;
        }
        return view;
    }

    public View getTargetView() {
        return targetView;
    }
}
