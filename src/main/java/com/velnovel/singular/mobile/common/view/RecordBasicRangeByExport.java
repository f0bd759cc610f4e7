/*
 * Draws a horizontal three-segment scale (low, in range, high) with tick marks and labels at
 * minValue, minRange, maxRange and maxValue, plus a round marker for the current value. onMeasure
 * fixes the width, the height and the segment width singleW, which onDraw then uses to place the
 * bars, ticks, labels and marker. Callers supply the five numbers through setPointer, which stores
 * them and requests a redraw.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

public class RecordBasicRangeByExport extends View {

    private static final String TAG = "RecordReportRange";

    private float value;

    /**
     * 最大范围
     */
    private float maxRange;

    /**
     * 最小范围
     *
     */
    private float minRange;

    /**
     * 最大值
     */
    private float maxValue;

    /**
     * 最小值
     */
    private float minValue;

    private int singleW;     //数轴上每一段的宽度

    private int width;

    private int height;

    private int defaultHeight;

    /**
     * 文字显示大小
     */
    private int wordsSize = getResources().getDimensionPixelOffset(
            R.dimen.draw_range_text_size);

    /**
     * 范围边框高度
     */
    private int rangH= getResources().getDimensionPixelOffset(
            R.dimen.draw_range_height_basic);

    /**
     * 范围指针高度
     */
    private int pointerH= getResources().getDimensionPixelOffset(R.dimen.draw_range_below_text_size);

    private int pointerW = 0;   //数轴上指针圆点的横坐标

    /**
     * Horizontal margin in pixels before the first tick; the scale runs from blankWidth to
     * 3*singleW+blankWidth.
     */
    private int blankWidth = 20;

    public RecordBasicRangeByExport(Context context) {
        super(context);
    }

    public RecordBasicRangeByExport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordBasicRangeByExport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken straight from the spec size whatever its mode; for example, width 320
        // gives singleW = (320-40)/3 = 93 by integer division.
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);

        singleW = (width-2*blankWidth)/3;
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int widthMeasureSpec) {
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);

        return MeasureSpec.getSize(widthMeasureSpec);
    }

    private int measureHeight(int heightMeasureSpec) {
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeH = MeasureSpec.getSize(heightMeasureSpec);

        // The height is the spec size only in EXACTLY mode, otherwise a dimension resource;
        // defaultHeight is kept because onDraw centers everything vertically on it.
        defaultHeight = getResources().getDimensionPixelOffset(R.dimen.draw_title_text_size);

        if (specModeH == MeasureSpec.EXACTLY) {
            defaultHeight = specSizeH;
        }

        return defaultHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);

        // Maps value into the segment for its band (below minRange into the first, above maxRange
        // into the third, otherwise the middle), scaled linearly within the band. With singleW 93,
        // minRange 3.9 and maxRange 6.1, value 5 gives 1.1*93/2.2 = 46.5, truncated to 46, plus
        // 93+20, so x = 159.
        if( value < minRange) {
            // Values at or below minValue, or a lower band with no width, pin the marker to the
            // left end, which also keeps the divisor positive.
            if( value <= minValue || minRange <= minValue) {
                pointerW = blankWidth;
            } else {
                pointerW = (int)((value - minValue) * singleW / (minRange - minValue)) + blankWidth;
            }

        } else if(value > maxRange) {
            // Likewise, values at or past maxValue, or an empty upper band, pin the marker to the
            // right end.
            if( value >= maxValue || maxValue <= maxRange ) {
                pointerW = 3*singleW + blankWidth;
            } else {
                pointerW = (int)((value - maxRange) * singleW /(maxValue - maxRange)) + 2*singleW  + blankWidth;
            }


        } else {
            // An empty middle band puts the marker on its left edge instead of dividing by zero.
            if(maxRange <= minRange) {
                pointerW = singleW + blankWidth;
            } else {
                pointerW = (int)((value - minRange) * singleW /(maxRange - minRange)) + singleW + blankWidth;
            }
        }



        paint.setColor(getResources().getColor(R.color.stats_circle_low));
        // Each bar is rangH tall and centered vertically on defaultHeight.
        canvas.drawRect(blankWidth, (defaultHeight - rangH) / 2, singleW+blankWidth,  (defaultHeight + rangH ) / 2, paint);

        paint.setColor(getResources().getColor(R.color.stats_circle_in));
        canvas.drawRect(singleW+blankWidth,  (defaultHeight - rangH) / 2, 2*singleW+blankWidth,  (defaultHeight + rangH) / 2,  paint);

        paint.setColor(getResources().getColor(R.color.stats_circle_high));
        canvas.drawRect(2*singleW+blankWidth,  (defaultHeight - rangH) / 2, 3*singleW+blankWidth,  (defaultHeight + rangH) / 2,  paint);




        paint.setColor(getResources().getColor(R.color.black));

        // Ticks are margin_top wide and pointerH tall, hanging from the bars' top edge at each of
        // the four segment boundaries.
        float margin_top = getResources().getDimension(R.dimen.draw_range_margin_top);
        canvas.drawRect(blankWidth, (defaultHeight - rangH) / 2, margin_top+blankWidth, (defaultHeight - rangH) / 2 + pointerH,paint);  //最小值
        canvas.drawRect(singleW+blankWidth,  (defaultHeight - rangH) / 2, singleW+margin_top+blankWidth, (defaultHeight - rangH) / 2 + pointerH,paint);  //最小范围
        canvas.drawRect(2*singleW+blankWidth,  (defaultHeight - rangH) / 2, 2*singleW+margin_top+blankWidth, (defaultHeight - rangH) / 2 + pointerH,paint);  //最大范围
        canvas.drawRect(3*singleW+blankWidth,  (defaultHeight - rangH) / 2, 3*singleW+margin_top+blankWidth, (defaultHeight - rangH) / 2 + pointerH,paint);  //最大值


        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(wordsSize);

        // Each label is shifted left by half its measured width to center it under its tick, and
        // sits 2*pointerH below the bars' bottom edge.
        float wordWidth1 = textPaint.measureText(String.valueOf(minValue));
        float wordWidth2 = textPaint.measureText(String.valueOf(minRange));
        float wordWidth3 = textPaint.measureText(String.valueOf(maxRange));
        float wordWidth4 = textPaint.measureText(String.valueOf(maxValue));

        canvas.drawText(String.valueOf(minValue), blankWidth - wordWidth1/2f,  (defaultHeight + rangH ) / 2 + 2*pointerH, textPaint);   //绘制最小值文字
        canvas.drawText(String.valueOf(minRange), singleW+(blankWidth-wordWidth2/2f),  (defaultHeight + rangH ) / 2+ 2*pointerH, textPaint);  //绘制最小范围文字
        canvas.drawText(String.valueOf(maxRange), 2*singleW+(blankWidth - wordWidth3/2f), (defaultHeight + rangH ) / 2+ 2*pointerH, textPaint);  //绘制最大范围文字
        canvas.drawText(String.valueOf(maxValue), 3*singleW+(blankWidth-wordWidth4/2f),  (defaultHeight + rangH ) / 2  + 2*pointerH, textPaint);   //绘制最大值文字

        // A value of exactly 0 draws no marker, so the scale shows without a pointer until a
        // nonzero value is set.
        if (value!=0){
        canvas.drawCircle(pointerW, defaultHeight/2, rangH/2, paint);     //绘制指针圆点
        }



    }

    /**
     * 外部调用进行刷新View
     *
     */
    public void refresh() {
        // Only schedules a redraw; onDraw recomputes the marker position from the stored fields.
        invalidate();
    }



    /**
     * Note the argument order: maxRange comes before minRange, and maxValue before minValue. All
     * five are stored before refresh, so the next onDraw sees a consistent set.
     */
    public void setPointer(float value, float maxRange, float minRange, float maxValue, float minValue) {
        Loglog.d(TAG, "value = " + value + " maxRange = " + maxRange + " minRange = " + minRange + " maxValue = " + maxValue + " minValue = " + minValue);
        this.value = value;
        this.maxRange = maxRange;
        this.minRange = minRange;
        this.maxValue = maxValue;
        this.minValue = minValue;

        refresh();
    }


}
