/*
 * Draws a horizontal bar of three coloured segments for below, inside and above a healthy range,
 * with a black pointer tab underneath that marks where a value falls. setPointer stores the value
 * and bounds and invalidates the view. onMeasure computes the width, height, segment width and bar
 * height, and onDraw reads those fields, so it relies on a measure pass having run first. onDraw
 * maps the value to a pixel offset piecewise, scaling linearly across one segment for each
 * interval. Above the range, the tab flips to extend leftward from that offset.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

public class RecordPrintRange extends View {

    private static final String TAG = "RecordReportRange";

    private int width;// 总控件的宽
    private int height;
    private int middleDistance = getResources().getDimensionPixelOffset(R.dimen.print_item_right_l);// 色段之间的间距
    /**
     * Width of each of the three segments; it is set in onMeasure and is 0 until then.
     */
    private int singleW;
    private int wordsSize = getResources().getDimensionPixelOffset(R.dimen.print_range_words);// 条纹文字的字体大小
    /**
     * Pixel x of the pointer's tip edge, recomputed on every draw from value and the four bounds.
     */
    private int pointerW = 0;
    private float value;
    private float maxRange;// 健康范围区域
    private float minRange;
    private float maxValue;// 有效数值
    private float minValue;

    private int drawingDirection = 1;// 指示标绘制方向，默认1为正，2为反。

    private int rangH;// 条纹高度

    public RecordPrintRange(Context context) {
        super(context);
    }

    public RecordPrintRange(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordPrintRange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        // Two gaps are subtracted before dividing into three. For example, width 330 with
        // middleDistance 15 gives singleW 100, so the segments span 0–100, 115–215 and 230–330.
        singleW = (width - middleDistance * 2) / 3;
        rangH = getResources().getDimensionPixelOffset(R.dimen.print_display_height);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int origin) {
        return MeasureSpec.getSize(origin);
    }

    /**
     * Only an EXACTLY spec uses the parent's size; AT_MOST and UNSPECIFIED fall back to the fixed
     * dimension resource.
     */
    private int measureHeight(int origin) {
        int specMode = MeasureSpec.getMode(origin);
        int specSize = MeasureSpec.getSize(origin);
        int result = getResources().getDimensionPixelOffset(R.dimen.print_range_height);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);

        if (value < minRange) {// 判断指示标位置
            // When the value is at or below minValue, or the low interval is empty, the pointer
            // pins to the left edge; this also keeps the division below from using a zero or
            // negative span.
            if (value <= minValue || minRange <= minValue) {
                pointerW = 0;
            } else {
                // Scales across the left segment. For example, minValue 0, minRange 60 and value
                // 30 with singleW 100 gives 30*100/60 = 50.
                pointerW = (int) ((value - minValue) * singleW / (minRange - minValue));
            }
            drawingDirection = 1;
        } else if (value > maxRange) {
            // An empty high interval (maxValue not above maxRange) pins the pointer to the right
            // edge, which avoids dividing by zero.
            if (maxValue <= maxRange) {
                pointerW = width;
            } else {
                // Offset from the right segment's start. For example, maxRange 100, maxValue 160
                // and value 130 with singleW 100 and gap 15 gives 230 + 50 = 280.
                pointerW = 2 * singleW + middleDistance * 2 + (int) ((value - maxRange) * singleW / (maxValue - maxRange));
            }
            drawingDirection = 2;
        } else {
            if (maxRange <= minRange) {
                // A degenerate range puts the pointer at the left edge of the middle segment.
                pointerW = singleW + middleDistance;
            } else {
                // For example, minRange 60, maxRange 100 and value 80 gives 115 + 100*20/40 = 165.
                pointerW = singleW + middleDistance + (int) ((value - minRange) * singleW / (maxRange - minRange));
            }
            drawingDirection = 1;
        }

        // 左段
        paint.setColor(getResources().getColor(R.color.ring_below_range));

        Path leftPath = new Path();
        // The left segment gets a pointed left end: the apex is at mid-height and the diagonals
        // reach rangH/2 inward.
        leftPath.moveTo(0, rangH / 2);
        leftPath.lineTo(rangH / 2, 0);
        leftPath.lineTo(singleW, 0);
        leftPath.lineTo(singleW, rangH);
        leftPath.lineTo(rangH / 2, rangH);
        leftPath.close();
        canvas.drawPath(leftPath, paint);

        // 中段
        paint.setColor(getResources().getColor(R.color.account_normal));
        canvas.drawRect(singleW + middleDistance, 0, 2 * singleW + middleDistance, rangH, paint);
        // 右段
        paint.setColor(getResources().getColor(R.color.error_red));
        Path rightPath = new Path();
        // The right segment mirrors the left one, with its point at the right edge of the view.
        rightPath.moveTo(2 * singleW + middleDistance * 2, 0);
        rightPath.lineTo(width - rangH / 2, 0);
        rightPath.lineTo(width, rangH / 2);
        rightPath.lineTo(width - rangH / 2, rangH);
        rightPath.lineTo(2 * singleW + middleDistance * 2, rangH);
        rightPath.close();
        canvas.drawPath(rightPath, paint);

        // 黑色指示标
        paint.setColor(getResources().getColor(R.color.black));

        // Direction 1 draws the tab to the right of pointerW: a diagonal notch middleDistance deep
        // below the bar, then a block width/4 wide down to the bottom of the view.
        if (drawingDirection == 1) {// 确定指示标绘制方向
            Path pointerPath = new Path();
            pointerPath.moveTo(pointerW, rangH);
            pointerPath.lineTo(pointerW + middleDistance, rangH + middleDistance);
            pointerPath.lineTo(pointerW + width / 4, rangH + middleDistance);
            pointerPath.lineTo(pointerW + width / 4, height);
            pointerPath.lineTo(pointerW, height);
            pointerPath.close();
            canvas.drawPath(pointerPath, paint);
        } else {
            Path pointerPath = new Path();
            pointerPath.moveTo(pointerW, rangH);
            pointerPath.lineTo(pointerW - middleDistance, rangH + middleDistance);
            pointerPath.lineTo(pointerW - width / 4, rangH + middleDistance);
            pointerPath.lineTo(pointerW - width / 4, height);
            pointerPath.lineTo(pointerW, height);
            pointerPath.close();
            canvas.drawPath(pointerPath, paint);
        }

        // 健康范围划分文字
        paint.setColor(getResources().getColor(R.color.record_range_words));
        paint.setTextSize(wordsSize);
        String content;
        content = getResources().getString(R.string.record_report_less)
                             + minRange;
        // With CENTER alignment, x is each segment's centre, and the baseline (rangH -
        // wordsSize)/2 + wordsSize centres the text vertically in the bar. For example, rangH 40
        // and wordsSize 20 give baseline 30.
        canvas.drawText(content, singleW / 2, (rangH - wordsSize) / 2 + wordsSize, paint);

        content = minRange  + getResources().getString(
                R.string.record_report_to) + maxRange;
        canvas.drawText(content, singleW / 2 + singleW + middleDistance, (rangH - wordsSize) / 2 + wordsSize, paint);
        content = getResources().getString(R.string.record_report_more)
                            + maxRange;
        canvas.drawText(content, singleW / 2 + singleW * 2 + middleDistance * 2, (rangH - wordsSize) / 2 + wordsSize, paint);

        // 指示标数值
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        if (drawingDirection == 1) {
            // width/8 is half the tab width, so the label is centred inside the tab, below the
            // bar.
            canvas.drawText(getResources().getString(R.string.record_report_pointer) + value, pointerW + width / 8, height - rangH / 2, paint);
        } else {
            canvas.drawText(getResources().getString(R.string.record_report_pointer) + value, pointerW - width / 8, height - rangH / 2, paint);
        }
        // 指示标缝隙
        paint.setColor(getResources().getColor(R.color.black));
        float creviceHeight = getResources().getDimension(R.dimen.record_crevice_height);
        if (drawingDirection == 1) {
            // A thin dark strip creviceHeight wide, drawn across the bar at the pointer edge on
            // the side the tab extends.
            canvas.drawRect(pointerW, 0, pointerW + creviceHeight, rangH, paint);
        } else {
            canvas.drawRect(pointerW - creviceHeight, 0, pointerW, rangH, paint);
        }
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Arguments come upper bound first (maxRange before minRange, maxValue before minValue); the
     * new values appear on the next draw after invalidate.
     */
    public void setPointer(float value, float maxRange, float minRange, float maxValue, float minValue) {
        Loglog.d(TAG, "value = " + value + " maxRange = " + maxRange + " minRange = " + minRange + " maxValue = " + maxValue + " minValue = "
                + minValue);
        this.value = value;
        this.maxRange = maxRange;
        this.minRange = minRange;
        this.maxValue = maxValue;
        this.minValue = minValue;
        refresh();
    }
}
