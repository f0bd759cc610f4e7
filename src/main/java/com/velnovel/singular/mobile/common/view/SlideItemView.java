/*
 * Lets a row slide sideways to reveal a trailing button strip and snaps it fully open or shut when
 * the finger lifts. A static field records which row owns the current gesture. The first row
 * touched claims it, other rows ignore touches until the release clears it, and the listener hears
 * about movement and openings. The strip's width, read after layout, is both the scroll offset for
 * the open position and, halved, the snap threshold.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.velnovel.singular.mobile.R;

public class SlideItemView extends HorizontalScrollView {

    private static final String TAG = "SlideItemView";
    private Context context;
    private LinearLayout mSlideBtnLayout;
    private OnSlideBtnListener mOnSlideBtnListener;
    /**
     * Shared by every instance and null between gestures.
     */
    private static SlideItemView sCurrentInstance;
    private int mScrollWidth;

    public SlideItemView(Context context) {
        this(context, null);
    }

    public SlideItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context.getApplicationContext();
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public static void setCurrentInstance(SlideItemView currentInstance) {
        sCurrentInstance = currentInstance;
    }

    public void setSlideBtnListener(OnSlideBtnListener onSlideBtnListener) {
        mOnSlideBtnListener = onSlideBtnListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mSlideBtnLayout == null) {
            // The lookup happens once, during measure, because onLayout reads the strip's width
            // and measure runs before layout.
            mSlideBtnLayout = (LinearLayout) findViewById(R.id.slide_btn_layout);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A layout change resets the row to closed and re-reads the strip width, so a resized
        // strip changes both the open offset and the threshold.
        if (changed) {
            this.scrollTo(0, 0);
            mScrollWidth = mSlideBtnLayout.getWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If there is no owner yet, this row starts the gesture. A row that is not the owner
        // returns false and takes no part in it.
        if (sCurrentInstance == null) {
            setCurrentInstance(this);
        }
        if (this == sCurrentInstance) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    onDownOrMove();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    onUpOrCancel();
                    // Returning without calling super means the base scroll view never sees the
                    // release, so the snap chosen below sets the final position.
                    return true;
            }
            return super.onTouchEvent(ev);
        }
        return false;
    }

    private void onDownOrMove() {
        // The listener must be set before any touch arrives, because it is called without a null
        // check.
        mOnSlideBtnListener.onDownOrMove(this);
    }

    private void onUpOrCancel() {
        setCurrentInstance(null);
        // The halving uses integer division: with a 200 px strip, scrollX 100 opens and 99 closes.
        // A 201 px strip also gives a threshold of 100.
        if (this.getScrollX() >= mScrollWidth / 2) {
            openMenu();
        } else {
            closeMenu();
        }
    }

    public void openMenu() {
        this.smoothScrollTo(mScrollWidth, 0);
        // Only opening notifies the listener; closeMenu is silent.
        mOnSlideBtnListener.onMenuIsOpen(this);
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
    }

    public interface OnSlideBtnListener {
        public void onMenuIsOpen(SlideItemView view);

        public void onDownOrMove(SlideItemView view);
    }

}
