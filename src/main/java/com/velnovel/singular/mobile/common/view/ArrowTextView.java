package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView with a small downward arrow after its text, marking it as a selector that opens a list
 * (the area-code pickers). The arrow takes the text colour and sits in extra right padding.
 */
public class ArrowTextView extends TextView {

    private Paint mArrowPaint;
    private Path mArrowPath = new Path();
    private int mArrowSize;

    public ArrowTextView(Context context) {
        this(context, null);
    }

    public ArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArrowSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArrowPaint.setStyle(Paint.Style.FILL);
        // Half an arrow of space on each side of it.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + 2 * mArrowSize,
                getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getScrollX() + getWidth() - getPaddingRight() + mArrowSize / 2f;
        float top = getScrollY() + getHeight() / 2f - mArrowSize / 4f;
        mArrowPath.reset();
        mArrowPath.moveTo(left, top);
        mArrowPath.lineTo(left + mArrowSize, top);
        mArrowPath.lineTo(left + mArrowSize / 2f, top + mArrowSize / 2f);
        mArrowPath.close();
        mArrowPaint.setColor(getCurrentTextColor());
        canvas.drawPath(mArrowPath, mArrowPaint);
    }
}
