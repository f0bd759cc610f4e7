package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages cannot be swiped. Pages change only through setCurrentItem, so a wizard
 * moves on by its own buttons.
 */
public class SlideSwitchableViewPager extends ViewPager {

    public SlideSwitchableViewPager(Context context) {
        super(context);
    }

    public SlideSwitchableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches go to the page's own views and never start a drag.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
