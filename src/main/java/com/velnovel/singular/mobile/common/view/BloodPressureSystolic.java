/*
 * Draws a vertical range picker with two thumbs over a background image and lets the user drag
 * them. Positions are kept as pixel offsets in mOffsetLow and mOffsetHigh, while defaultScreenLow
 * and defaultScreenHigh keep the same positions as percentages, so onMeasure can rebuild the
 * offsets whenever the height changes. Touch handling moves the offsets and invalidates, and
 * onDraw turns them back into percentages and reports them to the listener on each draw.
 * setProgressLow and setProgressHigh set isEdit, so the draws they trigger stay silent until the
 * next touch-down with a listener attached.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.velnovel.singular.mobile.R;

import java.math.BigDecimal;

/**
 * Vertical two-thumb range picker. mOffsetLow and mOffsetHigh are y positions in pixels. A
 * percentage p maps to p / 100 * mDistance + mThumbWidth / 2. For example, height 300 and thumb 40
 * give mDistance 260, so 100% becomes 280.
 */
public class BloodPressureSystolic extends View {

    /**
     * Empty state set that returns both thumbs to their normal look.
     */
    private static final int[] STATE_NORMAL = {};

    /**
     * Applied to a thumb on touch-down so a state-aware drawable can show it pressed.
     */
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed, android.R.attr.state_window_focused};

    private static final String TAG = "SeekBarPressure2";

    private Drawable notScrollBarBg;
    private Drawable hasScrollBarBg;
    private final Drawable hasScrollBarBg1;
    private Drawable mThumbLow;
    private Drawable mThumbHigh;
    private int mSquareH;//view的高度

    private final int mScollBarW;
    private final int mScollBarH;
    /**
     * Starts as the background's intrinsic width; onMeasure replaces it with the measured width,
     * which then sets the background bounds, the thumb centre and the touch limit in x.
     */
    private int mScollBarWidth;
    private int mScollBarHeight;

    private int mThumbWidth;
    private int mThumbHeight;

    private double mOffsetLow = 0;
    private double mOffsetHigh = 0;

    /**
     * Travel of a thumb centre in pixels, measured height minus thumb width; it stays zero until
     * the first measure.
     */
    private int mDistance = 0;

    private OnSeekBarChangeListener mBarChangeListener;
    private int mThumbMarginTop = 30;
    /**
     * Result of getAreaFlag at the last touch-down; ACTION_MOVE moves a thumb only when it is
     * CLICK_ON_LOW or CLICK_ON_HIGH.
     */
    private int mFlag = 0;

    private static final int CLICK_INVAILD = 0;

    private static final int CLICK_ON_LOW = 1;
    private static final int CLICK_ON_HIGH = 2;
    private static final int CLICK_IN_LOW_AREA = 3;
    private static final int CLICK_IN_HIGH_AREA = 4;
    private static final int CLICK_OUT_AREA = 5;


    /**
     * Thumb positions as percentages, 0 at the top and 100 at the bottom; each drag and each
     * setter updates them, and onMeasure reads them.
     */
    private double defaultScreenLow = 0;
    private double defaultScreenHigh = 100;

    /**
     * True after a programmatic set, and onDraw then skips onProgressChanged; it is cleared on
     * touch-down, but only when a listener is attached.
     */
    private boolean isEdit = false;

    private static final String SPACE_CHARACTER = "";

    public BloodPressureSystolic(Context context) {
        this(context, null);
    }

    public BloodPressureSystolic(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each background and thumb comes from its own getDrawable call, so each object carries its
     * own bounds; thumb size is the thumb image's intrinsic size.
     */
    public BloodPressureSystolic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources resources = getResources();
        this.notScrollBarBg = resources.getDrawable(R.mipmap.blood_pressure);
        this.hasScrollBarBg = resources.getDrawable(R.mipmap.blood_pressure_cover);
        this.hasScrollBarBg1 = resources.getDrawable(R.mipmap.blood_pressure_cover);
        this.mThumbLow = resources.getDrawable(R.mipmap.blood_pressure_thumb);
        this.mThumbHigh = resources.getDrawable(R.mipmap.blood_pressure_thumb);
        
        this.mThumbLow.setState(STATE_NORMAL);
        this.mThumbHigh.setState(STATE_NORMAL);
        this.mScollBarWidth = notScrollBarBg.getIntrinsicWidth();
        this.mScollBarHeight = notScrollBarBg.getIntrinsicHeight();

        Log.e(TAG, this.mScollBarWidth + "-" + this.mScollBarHeight);

        this.mThumbWidth = mThumbLow.getIntrinsicWidth();
        this.mThumbHeight = mThumbLow.getIntrinsicHeight();

        this.mScollBarH = notScrollBarBg.getIntrinsicHeight();
        this.mScollBarW = notScrollBarBg.getIntrinsicWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = this.measureWidth(widthMeasureSpec);
        int height = this.measureHeight(heightMeasureSpec);
        this.mScollBarWidth = width;
        this.mSquareH = height;
        this.mOffsetHigh = this.mScollBarWidth - this.mThumbWidth / 2;
        this.mOffsetLow = this.mThumbWidth / 2;
        // The travel subtracts a full thumb width, so a thumb centre stays half a thumb from each
        // end.
        this.mDistance = this.mSquareH - this.mThumbWidth;

        // Offsets are rebuilt from the stored percentages on every measure, so positions survive a
        // size change and values set before layout still take effect. Example: height 300, thumb
        // 40 and low 25% give 0.25 * 260 + 20 = 85.
        this.mOffsetLow = formatDouble(this.defaultScreenLow / 100 * this.mDistance) + this.mThumbWidth / 2;
        this.mOffsetHigh = formatDouble(this.defaultScreenHigh / 100 * this.mDistance) + this.mThumbWidth / 2;

        this.setMeasuredDimension(this.mScollBarWidth, this.mSquareH);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        return MeasureSpec.getSize(measureSpec);
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Only an EXACTLY spec is honoured; AT_MOST and UNSPECIFIED both fall back to 100 pixels.
        int result = 100;
        if (specMode == MeasureSpec.AT_MOST) {
            ;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.RED);
        paint.setTextSize(20);
        // Offsets become percentages rounded to two places; the division is done in doubles, so an
        // mDistance of 0 gives infinity or NaN rather than an exception.
        double leftThumb = formatDouble((this.mOffsetLow - this.mThumbWidth / 2) * 100 / this.mDistance);
        double rightThumb = formatDouble((this.mOffsetHigh - this.mThumbWidth / 2) * 100 / this.mDistance);
        // Keeps the reported values at least one point apart, and it changes the stored offsets,
        // not only the values. Near the bottom (mOffsetHigh at or past mDistance) the low offset
        // moves up; otherwise the high offset moves down. The pixel step is mDistance / 100 in
        // integer division, so with mDistance 260 an offset moves 2 px while its value changes by
        // exactly 1.
        if (rightThumb - leftThumb < 1) {
            double leftDistance = mOffsetLow;
            if (mOffsetHigh >= mDistance) {
                mOffsetLow = leftDistance - (mDistance / 100);
                leftThumb = leftThumb - 1;
            } else {
                mOffsetHigh = mOffsetHigh + (mDistance / 100);
                rightThumb = rightThumb + 1;
            }
        }

        // The base image is inset by half a thumb on every side; both covers are drawn over it at
        // alpha 70 of 255, so the band between mOffsetLow and mOffsetHigh stays uncovered.
        this.notScrollBarBg.setBounds(this.mThumbWidth / 2, this.mThumbWidth / 2, this.mScollBarWidth - this.mThumbWidth / 2, this.mSquareH - this.mThumbWidth / 2);
        this.notScrollBarBg.draw(canvas);
        this.hasScrollBarBg.setBounds(this.mThumbWidth / 2, (int) this.mOffsetHigh, this.mScollBarWidth - this.mThumbWidth / 2, this.mSquareH);
        this.hasScrollBarBg.setAlpha(70);
        this.hasScrollBarBg.draw(canvas);
        this.hasScrollBarBg1.setBounds(0, 0, this.mScollBarWidth, (int) this.mOffsetLow);
        this.hasScrollBarBg1.setAlpha(70);
        this.hasScrollBarBg1.draw(canvas);
        // Both thumbs share the same image, centred across the width; mThumbLow is placed on
        // mOffsetHigh and mThumbHigh on mOffsetLow.
        this.mThumbLow.setBounds(this.mScollBarWidth / 2 - this.mThumbWidth / 2, (int) (this.mOffsetHigh - this.mThumbWidth / 2), this.mScollBarWidth / 2 + this.mThumbWidth / 2, (int) (this.mOffsetHigh + this.mThumbWidth / 2));
        this.mThumbLow.draw(canvas);
        this.mThumbHigh.setBounds(this.mScollBarWidth / 2 - this.mThumbWidth / 2, (int) (this.mOffsetLow - this.mThumbWidth / 2), this.mScollBarWidth / 2 + this.mThumbWidth / 2, (int) (this.mOffsetLow + this.mThumbWidth / 2));
        this.mThumbHigh.draw(canvas);
        // Fires on every draw while isEdit is false, including redraws where nothing moved.
        if (this.mBarChangeListener != null && !isEdit) {
            this.mBarChangeListener.onProgressChanged(this, leftThumb, rightThumb);
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch-down calls onProgressBefore, then works out which thumb, if any, this gesture
        // drags.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mBarChangeListener != null) {
                mBarChangeListener.onProgressBefore();
                isEdit = false;
            }
            mFlag = this.getAreaFlag(event);
            if (mFlag == CLICK_ON_LOW) {
                mThumbLow.setState(STATE_PRESSED);
            } else if (mFlag == CLICK_ON_HIGH) {
                mThumbHigh.setState(STATE_PRESSED);
            }
            this.refresh();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mFlag == CLICK_ON_LOW) {
                // Low thumb: at or above half a thumb from the top it pins to the top. At the
                // bottom limit both thumbs pin to the bottom. Otherwise it follows the finger and
                // pushes the high thumb down ahead of it, so low never passes high.
                if (!(event.getY() < 0) && !(event.getY() <= mThumbHeight / 2)) {
                    if (event.getY() >= mSquareH - mThumbHeight / 2) {
                        mOffsetLow = mDistance + mThumbHeight / 2;
                        mOffsetHigh = mOffsetLow;
                    } else {
                        mOffsetLow = formatDouble(event.getY());
                        if (mOffsetHigh - mOffsetLow <= 0) {
                            mOffsetHigh = mOffsetLow > mDistance + mThumbHeight / 2 ? mDistance + mThumbHeight / 2 : mOffsetLow;
                        }
                    }
                } else {
                    mOffsetLow = mThumbHeight / 2;
                }
            } else if (mFlag == CLICK_ON_HIGH) {
                // High thumb mirrors this: above the top limit both thumbs go to the top, below
                // the bottom limit it pins there, and otherwise it follows the finger and pulls
                // the low thumb up with it.
                if (event.getY() < mThumbHeight / 2) {
                    mOffsetHigh = mThumbHeight / 2;
                    mOffsetLow = mThumbHeight / 2;
                } else if (event.getY() > mSquareH - mThumbHeight / 2) {
                    mOffsetHigh = mThumbHeight / 2 + mDistance;
                } else {
                    mOffsetHigh = formatDouble(event.getY());
                    if (mOffsetHigh - mOffsetLow <= 0) {
                        mOffsetLow = mOffsetHigh < mThumbHeight / 2 ? mThumbHeight / 2 : mOffsetHigh;
                    }
                }
            }
            // Stores the new positions as percentages so a later onMeasure keeps them.
            this.defaultScreenLow = formatDouble((this.mOffsetLow - this.mThumbWidth / 2) * 100 / this.mDistance);
            this.defaultScreenHigh = formatDouble((this.mOffsetHigh - this.mThumbWidth / 2) * 100 / this.mDistance);
            this.refresh();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mThumbLow.setState(STATE_NORMAL);
            mThumbHigh.setState(STATE_NORMAL);
            if (mBarChangeListener != null) {
                mBarChangeListener.onProgressAfter();
            }
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Checks run in order, so the low thumb wins where the two touch zones overlap. Only
     * CLICK_ON_LOW and CLICK_ON_HIGH lead to movement. The x limit uses the measured width.
     */
    public int getAreaFlag(MotionEvent event) {
        int area = this.mScollBarWidth;

        if (event.getX() >= 0 && event.getX() <= area && event.getY() >= mOffsetLow - mThumbHeight / 2 && event.getY() <= mOffsetLow + mThumbHeight / 2) {
            return CLICK_ON_LOW;
        } else if (event.getX() >= 0 && event.getX() <= area && event.getY() >= mOffsetHigh - mThumbHeight / 2 && event.getY() <= mOffsetHigh + mThumbHeight / 2) {
            return CLICK_ON_HIGH;
        } else if (event.getX() >= 0 && event.getX() <= area && (event.getY() >= 0 && event.getY() < mOffsetLow - mThumbHeight / 2 || event.getY() > mOffsetLow + mThumbHeight / 2 && event.getY() <= (mOffsetHigh + mOffsetLow) / 2)) {
            return CLICK_IN_LOW_AREA;
        } else if (event.getX() >= 0 && event.getX() <= area && (event.getY() > (mOffsetHigh + mOffsetLow) / 2 && event.getY() < mOffsetHigh - mThumbHeight / 2 || event.getY() > mOffsetHigh + mThumbHeight / 2 && event.getY() <= mSquareH)) {
            return CLICK_IN_HIGH_AREA;
        } else if (event.getY() >= 0 && event.getY() <= mSquareH && event.getX() >= 0 && event.getX() <= area) {
            return CLICK_INVAILD;
        } else {
            return CLICK_OUT_AREA;
        }
    }

    private void refresh() {
        this.invalidate();
    }


    /**
     * Each setter stores the percentage and recomputes the offset from mDistance; neither checks
     * the value against the other thumb or the 0 to 100 range.
     */
    public void setProgressLow(double defaultScreen) {
        this.defaultScreenLow = defaultScreen;
        mOffsetLow = formatDouble(this.defaultScreenLow / 100 * mDistance) + mThumbWidth / 2;
        isEdit = true;
        this.refresh();
    }

    public void setProgressHigh(double defaultScreen) {
        this.defaultScreenHigh = defaultScreen;
        mOffsetHigh = formatDouble(this.defaultScreenHigh / 100 * mDistance) + mThumbWidth / 2;
        isEdit = true;
        this.refresh();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.mBarChangeListener = listener;
    }

    /**
     * Rounds half-up to two decimals. new BigDecimal(double) takes the exact binary value, so
     * 0.125 gives 0.13, while a value stored just below a half rounds down.
     */
    public static double formatDouble(double d) {
        BigDecimal bd = new BigDecimal(d);
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public interface OnSeekBarChangeListener {
        void onProgressAfter();

        void onProgressBefore();

        void onProgressChanged(BloodPressureSystolic seekBar, double leftPressure, double rightPressure);
    }
}
