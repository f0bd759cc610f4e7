/*
 * Draws a bar chart whose horizontal axis is split into colored low, in-range and high segments.
 * The caller supplies four axis boundaries and the bar values through setRange, and onDraw reads
 * both arrays, so setRange must be called before the first draw. onMeasure keeps the usable width
 * and height, and every drawing helper scales against them from a fixed origin taken from
 * dimension resources. All helpers share one Paint, and each step sets only the attributes it
 * changes.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velnovel.singular.mobile.R;

/**
 * Bar chart with a colored low / in-range / high axis.
 */
public class BarChartView extends View {
    private static final String TAG = BarChartView.class.getSimpleName();
    private Paint mPaint;

    /**
     * Indexes into the divider array: the full scale runs from element 0 to element 3, and the
     * in-range band runs from element 1 to element 2.
     */
    private static final int THEORY_HIGH = 3;
    private static final int THEORY_LOW = 0;
    private static final int RANGE_HIGH = 2;
    private static final int RANGE_LOW = 1;

    private static final float Y_AXIS_MARGIN = 1.1f;
    private static final int Y_AXIS_VALUE = 10;

    private static final int RECT_WIDTH = 1;
    private static final int BAR_COUNT = 10;
    private int mOriginX;
    private int mOriginY;
    private int mWidth;
    private int mHeight;
    private int[] mValuesY;
    private float[] mDivider;

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        // The origin is the bottom-left corner of the plot, and the Y axis and the bars grow
        // upward from mOriginY.
        mOriginX = (int) getResources().getDimension(R.dimen.bar_original_width);
        mOriginY = (int) getResources().getDimension(R.dimen.bar_original_height);
    }

    public void setRange(float[] divider, int[] valuesY) {
        // Only the array references are stored and nothing calls invalidate, so a later call shows
        // up on the next redraw.
        mDivider = divider;
        mValuesY = valuesY;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The plot spans the measured size minus one bar_unit_size_length on each axis, and the
        // axis, label and bar positions scale with these lengths.
        mWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getResources().getDimensionPixelOffset(R.dimen.bar_unit_size_length);
        mHeight = MeasureSpec.getSize(heightMeasureSpec) - this.getResources().getDimensionPixelOffset(R.dimen.bar_unit_size_length);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The Y label uses the color, size and bold setting left by the X labels, so those two
        // calls must stay in this order. The colored X axis is drawn last so it covers the bottom
        // edges of the bars.
        drawAxisY(canvas, mPaint);
        drawLabelValuesX(canvas, mPaint, mDivider);
        drawLabelValuesY(canvas, mPaint, mValuesY);
        drawChart(canvas, mPaint, mValuesY);
        drawAxisX(canvas, mPaint, mDivider);
    }

    private void drawAxisX(Canvas canvas, Paint mPaint, float[] divider) {

        // Each fraction is a share of the full scale. For divider {0, 4, 8, 10}, low = 0.4, g =
        // 0.4 and high = 0.2, so the segments end at 40%, 80% and 100% of mWidth.
        final float low = (divider[RANGE_LOW] - divider[THEORY_LOW]) / (divider[THEORY_HIGH] - divider[THEORY_LOW]);
        final float high = (divider[THEORY_HIGH] - divider[RANGE_HIGH]) / (divider[THEORY_HIGH] - divider[THEORY_LOW]);
        final float g = (divider[RANGE_HIGH] - divider[RANGE_LOW]) / (divider[THEORY_HIGH] - divider[THEORY_LOW]);

        mPaint.setColor(this.getResources().getColor(R.color.stats_circle_low));
        mPaint.setStrokeWidth(this.getResources().getDimension(R.dimen.bar_labelX_width));
        mPaint.setAntiAlias(true);

        canvas.drawLine(mOriginX, mOriginY, mWidth * low + mOriginX, mOriginY, mPaint);

        mPaint.setColor(this.getResources().getColor(R.color.stats_circle_in));
        mPaint.setStrokeWidth(this.getResources().getDimension(R.dimen.bar_labelX_width));
        mPaint.setAntiAlias(true);

        canvas.drawLine(mWidth * low + mOriginX, mOriginY, mWidth * (low + g) + mOriginX, mOriginY, mPaint);

        mPaint.setColor(this.getResources().getColor(R.color.stats_circle_high));
        mPaint.setStrokeWidth(this.getResources().getDimension(R.dimen.bar_labelX_width));
        mPaint.setAntiAlias(true);

        canvas.drawLine(mWidth * (low + g) + mOriginX, mOriginY, mWidth * (low + g + high) + mOriginX, mOriginY, mPaint);
    }

    private void drawAxisY(Canvas canvas, Paint mPaint) {
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(this.getResources().getDimension(R.dimen.bar_common_width));
        mPaint.setAntiAlias(true);

        canvas.drawLine(mOriginX, mOriginY, mOriginX, mOriginY - mHeight, mPaint);
    }

    private void drawLabelValuesX(Canvas canvas, Paint mPaint, float[] divider) {
        mPaint.setColor(this.getResources().getColor(R.color.colorPrimary));
        mPaint.setTextSize(this.getResources().getDimension(R.dimen.text_size7));
        mPaint.setFakeBoldText(true);
        final float bias = this.getResources().getDimension(R.dimen.bar_labelX_vertical_margin);
        // The scale ends are printed as floats, so a boundary of 10 shows as "10.0".
        canvas.drawText(String.valueOf(divider[THEORY_LOW]), mOriginX, mOriginY + bias, mPaint);
        canvas.drawText(String.valueOf(divider[THEORY_HIGH]), mOriginX + mWidth - this.getResources().getDimension(R.dimen.bar_labelX_horizontal_margin), mOriginY + bias, mPaint);
    }

    private void drawLabelValuesY(Canvas canvas, Paint mPaint, int[] valuesY) {
        // The single Y label is the top of the scale from getYAxisLabel, placed just left of the Y
        // axis near its top.
        canvas.drawText(String.valueOf(getYAxisLabel(valuesY)), mOriginX - this.getResources().getDimension(R.dimen.bar_labelY_horizontal_margin), mOriginY - mHeight + this.getResources().getDimension(R.dimen.bar_labelY_vertical_spacing), mPaint);
    }

    private void drawChart(Canvas canvas, Paint mPaint, int[] valuesY) {
        // Integer division happens before the float conversion, so a width of 305 gives bars 30
        // pixels wide.
        final float length = (mWidth) / BAR_COUNT;

        mPaint.setColor(this.getResources().getColor(R.color.stats_bar_bg));
        for (int i = 0; i < valuesY.length; i++) {
            // Each bar is scaled against the axis top, not the largest value. With values summing
            // to 20 the top is 22, so a value of 11 fills half of mHeight.
            float rangeValue = ((float) valuesY[i]) / ((float) getYAxisLabel(valuesY));
            float barHeight = mHeight * rangeValue;

            canvas.drawRect(mOriginX + i * length, mOriginY - barHeight, mOriginX + (i + 1) * length, mOriginY, mPaint);
        }
    }

    private int getYAxisLabel(int[] valuesY) {
        int sum = 0;
        for (int y = 0; y < valuesY.length; y++) {
            sum += valuesY[y];
        }
        // The scale top is at least 10. Above that it is 1.1 times the sum, cut to an int, so a
        // sum of 20 gives 22.
        return sum <= Y_AXIS_VALUE ? Y_AXIS_VALUE : (int) (Y_AXIS_MARGIN * sum);
    }
}
