package app.talrerel;

import androidx.viewpager.widget.ViewPager;

/**
 * An activity whose pager holds CoinTypePageFragment pages; the pages' arrows turn it.
 */
public interface PagerHost {
    ViewPager getViewPager();
}
