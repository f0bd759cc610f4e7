/*
 * Pages through a fixed list of prebuilt views, with each view serving as its own page key, so
 * isViewFromObject compares identity. instantiateItem inserts the view at child index 0, and
 * destroyItem removes it again by position.
 */
package com.velnovel.singular.mobile.module.share;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SlideViewPagerAdapter extends PagerAdapter {

    private List<View> mViewLists;

    public SlideViewPagerAdapter(List<View> viewLists){
        this.mViewLists = viewLists;
    }

    @Override
    public int getCount() {
        return mViewLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewLists.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewLists.get(position),0);
        return mViewLists.get(position);
    }
}
