/*
 * Base class for the two first-page tabs. It inflates the shared firstpagefragment layout without
 * attaching it to the container. It also holds the suggestions field, which subclasses fill from
 * FirstPage before deciding what that layout shows.
 */
package ir.tapsell.tapselldevelopersdk.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;

public class FirstPageBaseFragment extends Fragment
{
  protected SuggestionsListResponse suggestions;

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.firstpagefragment, container, false);
  }
}
