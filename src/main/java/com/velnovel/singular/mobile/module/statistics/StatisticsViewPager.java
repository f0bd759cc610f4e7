/*
 * A ViewPager whose touch interception can be switched off and that can highlight a row of page
 * indicator images. setTouchIntercept sets a flag that onInterceptTouchEvent checks, and
 * setPageChangeListener swaps the image backgrounds each time a page is selected.
 */
package com.velnovel.singular.mobile.module.statistics;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velnovel.singular.mobile.R;

public class StatisticsViewPager extends ViewPager {
    private boolean isIntercepted = true;
    public StatisticsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While the flag is false this never intercepts, so child views get the whole gesture and
     * dragging over them does not change pages; the default of true keeps normal paging.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isIntercepted && super.onInterceptTouchEvent(event);
    }

    public void setTouchIntercept(boolean intercepted) {
        isIntercepted = intercepted;
    }

    /**
     * images[i] must belong to page i: the selected index gets stats_change_on and every other
     * index gets stats_change, and nothing changes until a page is selected.
     */
    public void setPageChangeListener(final ImageView[] images) {
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                for (int i = 0; i < images.length; i++) {
                    if (i == index) {
                        images[i].setBackgroundResource(R.mipmap.stats_change_on);
                    } else {
                        images[i].setBackgroundResource(R.mipmap.stats_change);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }
}
