/*
 * Shows the call-to-action tab. onCreateView binds FirstPage's suggestions to a SuggestionsAdapter
 * when there are any, and leaves the list empty while loading is pending. Otherwise it hides the
 * list and shows either a disabled notice with a button to the market tab, or the noitem view.
 */
package ir.tapsell.tapselldevelopersdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.adapters.SuggestionsAdapter;

public class SuggestionsFragment extends FirstPageBaseFragment
{
  private SuggestionsAdapter adapter;

  public SuggestionsAdapter getAdapter()
  {
    return this.adapter;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    this.suggestions = ((FirstPage)getActivity()).getSuggestions();
    // This is the same gate as the product tab: the list is used when there are suggestions or
    // loading is still pending. The adapter is created only when suggestions is non-null, so
    // getAdapter may return null.
    if (((this.suggestions != null) && (this.suggestions.getSuggestions().size() != 0)) || (((FirstPage)getActivity()).suggestionsLoaded == false))
    {
      if (this.suggestions != null)
      {
        ListView listView = view.findViewById(R.id.list);
        this.adapter = new SuggestionsAdapter(this.suggestions.getSuggestions(), (FirstPage)getActivity());
        listView.setAdapter(this.adapter);
      }
      return view;
    }
    view.findViewById(R.id.list).setVisibility(View.GONE);
    // A disabled-CTA response takes precedence over the noitem view. It shows the server-supplied
    // message and a button that switches the pager to tab 1, which FirstPagePagerAdapter titles as
    // the market.
    if (this.suggestions.getCtaDisabled())
    {
      TextView disabledText = view.findViewById(R.id.cta_disabled_txt);
      disabledText.setText(this.suggestions.getCtaDisabledMessage());
      disabledText.setVisibility(View.VISIBLE);
      Button disabledButton = view.findViewById(R.id.cta_disabled_btn);
      disabledButton.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        ((FirstPage)getActivity()).getViewPager().setCurrentItem(1);
      }
      });
      disabledButton.setVisibility(View.VISIBLE);
      view.findViewById(R.id.cta_disabled_layout).setVisibility(View.VISIBLE);
      return view;
    }
    view.findViewById(R.id.noitem).setVisibility(View.VISIBLE);
    return view;
  }
}
