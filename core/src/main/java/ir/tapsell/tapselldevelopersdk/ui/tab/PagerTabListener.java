/*
 * Keeps the tab strip in step with its ViewPager. As a page scrolls, it stores the position and
 * fractional offset in the strip, scrolls the strip so the tab follows the finger, and redraws it.
 * When scrolling settles, it snaps to the pager's current item. It then passes every page event on
 * to the strip's delegate listener, if one is set.
 */
package ir.tapsell.tapselldevelopersdk.ui.tab;

import android.support.v4.view.ViewPager;

class PagerTabListener implements ViewPager.OnPageChangeListener {

    PagerTabListener(PagerSlidingTabStrip tabStrip) {
        strip = tabStrip;
    }

    final PagerSlidingTabStrip strip ;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        strip.currentPosition = position;
        strip.currentPositionOffset = positionOffset;

        // The pixel offset is that fraction of the current tab's width, e.g. offset 0.5 on a
        // 200-pixel tab scrolls by 100.
        strip.scrollToChild(position, (int) (positionOffset * strip.tabsContainer.getChildAt(position).getWidth()));

        strip.invalidate();

        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            strip.scrollToChild(strip.pager.getCurrentItem(), 0);
        }

        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageSelected(position);
        }
    }
}
