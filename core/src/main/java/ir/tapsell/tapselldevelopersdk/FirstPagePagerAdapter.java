package ir.tapsell.tapselldevelopersdk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FirstPagePagerAdapter extends FragmentPagerAdapter
{
  List<Fragment> fragments;
  final FirstPage firstPage;

  public FirstPagePagerAdapter(FirstPage paramFirstPage, FragmentManager paramFragmentManager, List<Fragment> paramList)
  {
    super(paramFragmentManager);
    this.firstPage = paramFirstPage;
    this.fragments = paramList;
    if (this.fragments == null)
      throw new NullPointerException("fragment list cannot be null");
  }

  public int getCount()
  {
    return this.fragments.size();
  }

  public Fragment getItem(int paramInt)
  {
    return (Fragment)this.fragments.get(paramInt);
  }

  public CharSequence getPageTitle(int paramInt)
  {
    if (paramInt == 0)
      return this.firstPage.getString(R.string.ctalist_title);
    return this.firstPage.getString(R.string.market_title);
  }
}
