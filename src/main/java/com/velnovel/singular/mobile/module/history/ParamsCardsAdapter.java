/*
 * Pages through a fixed list of views built by the caller. instantiateItem adds the view for a
 * position to the pager and returns that same view as the page key, and destroyItem removes it
 * again. The views are reused rather than inflated.
 */
package com.velnovel.singular.mobile.module.history;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ParamsCardsAdapter extends PagerAdapter{

    List<View> viewLists;

    public ParamsCardsAdapter(List<View> viewLists) {
        this.viewLists = viewLists;
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(viewLists.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(viewLists.get(position), 0);
        return viewLists.get(position);
    }
}
