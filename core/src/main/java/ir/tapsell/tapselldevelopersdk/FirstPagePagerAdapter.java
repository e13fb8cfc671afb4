/*
 * Feeds a fixed, caller-supplied list of fragments to a view pager and titles its tabs from the
 * owning FirstPage's string resources. The list is held by reference, so its order sets both tab
 * order and which title each tab gets.
 */
package ir.tapsell.tapselldevelopersdk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FirstPagePagerAdapter extends FragmentPagerAdapter
{
  List<Fragment> fragments;
  final FirstPage firstPage;

  public FirstPagePagerAdapter(FirstPage firstPage, FragmentManager fragmentManager, List<Fragment> fragments)
  {
    super(fragmentManager);
    this.firstPage = firstPage;
    this.fragments = fragments;
    if (this.fragments == null)
      throw new NullPointerException("fragment list cannot be null");
  }

  public int getCount()
  {
    return this.fragments.size();
  }

  public Fragment getItem(int position)
  {
    return this.fragments.get(position);
  }

  /**
   * Only position 0 gets the call-to-action title; every other position, including any past the
   * second, gets the market title.
   */
  public CharSequence getPageTitle(int position)
  {
    if (position == 0)
      return this.firstPage.getString(R.string.ctalist_title);
    return this.firstPage.getString(R.string.market_title);
  }
}
