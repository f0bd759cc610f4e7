/*
 * Draws a progress ring with an optional centred percentage. Each setter stores its value and
 * calls invalidate, and onDraw then derives all geometry from the current size and padding on
 * every pass. One Paint is shared by the ring, the arc and the text, so onDraw resets its style,
 * width and colour before each use. That keeps the text settings from one frame out of the next
 * frame's ring.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring showing a percentage: the whole ring in the circle colour, the share from 12 o'clock
 * clockwise in the progress colour. While textIsNum is true the percentage ("33%") is written in the
 * middle; false leaves the middle empty.
 */
public class ScaleCircleView extends View {

    /**
     * Serves both as the upper clamp in setProgress and as the divisor that turns progress into a
     * sweep angle.
     */
    private static final int MAX_PROGRESS = 100;

    private Paint mPaint;
    /**
     * Allocated once and reset on each draw, so onDraw creates no new rectangle per frame.
     */
    private RectF mOval = new RectF();

    private int mCircleColor = Color.LTGRAY;
    private int mCircleProgressColor = Color.GRAY;
    private int mTextColor = Color.BLACK;
    private float mTextSize;
    private int mRoundWidth;
    private int mProgress;
    private boolean mTextIsNum = true;

    public ScaleCircleView(Context context) {
        this(context, null);
    }

    public ScaleCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The defaults of 14 sp text and a 4 dp ring are converted to px with the display density.
        // The ring width is truncated by the int cast; for example, 4 dp at density 2.625 is 10.5
        // and becomes 10.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        mRoundWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
        invalidate();
    }

    public void setCircleProgressColor(int circleProgressColor) {
        mCircleProgressColor = circleProgressColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    /**
     * @param textSize in px
     */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
        invalidate();
    }

    /**
     * @param roundWidth ring width in px
     */
    public void setRoundWidth(int roundWidth) {
        mRoundWidth = roundWidth;
        invalidate();
    }

    /**
     * @param progress percentage, held to 0..100
     */
    public void setProgress(int progress) {
        // Out-of-range values are pinned, not rejected: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public void setTextIsNum(boolean textIsNum) {
        mTextIsNum = textIsNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size of the area inside the padding; the ring is centred in it.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The stroke is centred on the radius, so half of it is kept inside the view.
        float radius = Math.min(width, height) / 2f - mRoundWidth / 2f;
        // Nothing is drawn when the ring is as wide as the view. Example: an 8 by 8 area with a 10
        // px ring gives 4 - 5 = -1.
        if (radius <= 0) {
            return;
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(cx, cy, radius, mPaint);

        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(mCircleProgressColor);
        // An angle of 0 points to 3 o'clock and angles grow clockwise, so -90 starts at 12
        // o'clock. Progress 33 sweeps 360 * 33 / 100 = 118.8 degrees, and the false argument
        // strokes only the arc, not a wedge.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX_PROGRESS, false, mPaint);

        if (mTextIsNum) {
            mPaint.setStyle(Paint.Style.FILL);
            // Resets the ring's stroke width before text is drawn with FILL.
            mPaint.setStrokeWidth(0);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Ascent is negative and descent positive, so this centres the glyphs on cy. Example:
            // ascent -30 and descent 8 put the baseline at cy + 11.
            float baseline = cy - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mProgress + "%", cx, baseline, mPaint);
        }
    }
}
