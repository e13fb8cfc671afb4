/*
 * Shows the product tab. onCreateView takes the suggestions FirstPage already holds and binds them
 * to the list through an AvailableProductAdapter, pausing image loads while the list scrolls. When
 * loading has finished with no products, it hides the list and shows the noitem view instead.
 */
package ir.tapsell.tapselldevelopersdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.adapters.AvailableProductAdapter;

public class ProductsFragment extends FirstPageBaseFragment
{
  private AvailableProductAdapter adapter;

  public AvailableProductAdapter getAdapter()
  {
    return this.adapter;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    this.suggestions = ((FirstPage)getActivity()).getSuggestions();
    // The list branch runs when there are products or loading is still pending. While loading is
    // pending, suggestions is null and the empty layout is returned as is, so getAdapter returns
    // null until the view is created again. Reaching the fallback means loading finished with null
    // or empty suggestions.
    if (((this.suggestions != null) && (this.suggestions.getAvailableProductItems().size() != 0)) || (((FirstPage)getActivity()).suggestionsLoaded == false))
    {
      if (this.suggestions == null)
        return view;
      ListView listView = view.findViewById(R.id.list);
      listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
      this.adapter = new AvailableProductAdapter(this.suggestions.getAvailableProductItems(), (FirstPage)getActivity());
      listView.setAdapter(this.adapter);
      return view;
    }
    view.findViewById(R.id.list).setVisibility(View.GONE);
    view.findViewById(R.id.noitem).setVisibility(View.VISIBLE);
    return view;
  }
}
