/*
 * Lists purchasable products by building a fresh MarketListItem and view for every row, without
 * reusing convertView. Row 0 is remembered in firstItem and firstView so that getTargetView can
 * hand out its view. The first time row 0 is built while a current product is stored in
 * preferences, its purchase dialog opens automatically.
 */
package ir.tapsell.tapselldevelopersdk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.developer.models.AvailableProductItem;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.util.List;

public class AvailableProductAdapter extends BaseAdapter
{
  private View firstView;
    private MarketListItem firstItem;

  private List<AvailableProductItem> items;
  private FirstPage firstPage;
    public AvailableProductAdapter(List<AvailableProductItem> mItems , FirstPage firstPage) {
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
        AvailableProductItem item = items.get(position);
        MarketListItem listItem = new MarketListItem(item,
                item.getTitle(), item.getIconUrl() ,
                item.getCoinPrice()+"", firstPage);
        View view = listItem.createView((LayoutInflater)firstPage.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // firstItem is null only before row 0 has ever been built. The automatic dialog therefore
        // shows at most once per adapter, even though row 0 is rebuilt on every scroll or redraw,
        // and firstView always points at the newest row-0 view.
        if (position==0){
            if (firstItem == null && SharedPreferenceHelper.getInstance(firstPage).hasCurrentProduct()){
                listItem.showPurchaseDialog();
            }
            firstItem = listItem;
            firstView = view;
        }
        return view;
    }

    public View getTargetView() {
        return firstView;
    }
}
