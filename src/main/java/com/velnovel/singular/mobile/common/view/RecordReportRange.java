/*
 * Draws the same three-segment range bar as RecordPrintRange, with stroke-outlined markers and a
 * value label that carries a unit. A value of exactly 0 counts as no result and suppresses the
 * pointer strip, label and box. setPointer stores the value, unit, bounds and formatting flags and
 * invalidates. onMeasure fixes the segment width and bar height, which onDraw reads. onDraw maps
 * the value piecewise to pointerW and paints the segments. It then picks an outline colour by band
 * and draws an outlined strip, a label and a box sized from the label's measured width.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.Formatter;

public class RecordReportRange extends View {

    private static final String TAG = "RecordReportRange";

    /**
     * A value equal to this counts as missing, and onDraw then skips everything tied to the
     * pointer.
     */
    private static final float INVALID_RESULT = 0;
    
    private int width;// 总控件的宽
    private int height;
    private int middleDistance = getResources().getDimensionPixelOffset(R.dimen.record_report_range_margin_button);// 色段之间的间距
    private int singleW;
    private int wordsSize = getResources().getDimensionPixelOffset(R.dimen.text_size6);// 条纹文字的字体大小
    private int margin_top_point = 4;
    private int pointerW = 0;
    private float value;
    private float maxRange;// 健康范围区域
    private float minRange;
    private float maxValue;// 有效数值
    private float minValue;
    /**
     * Decimal places, 1 or 2, used for the label only when hasFloat is set and the pointer faces
     * left.
     */
    private int pointCount;
    private String unit;
    /**
     * Chooses between fixed-decimal and integer formatting for the left-facing label.
     */
    private boolean hasFloat;

    private int drawingDirection = 1;// 指示标绘制方向，默认1为正，2为反。

    private int rangH;// 条纹高度

    public RecordReportRange(Context context) {
        super(context);
    }

    public RecordReportRange(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordReportRange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        // For example, width 320 with middleDistance 10 gives singleW (320-20)/3 = 100.
        singleW = (width - middleDistance * 2) / 3;
        rangH = getResources().getDimensionPixelOffset(R.dimen.range_display_height);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int origin) {
        return MeasureSpec.getSize(origin);
    }

    /**
     * An EXACTLY spec wins; any other mode uses the range_height dimension regardless of the size
     * offered.
     */
    private int measureHeight(int origin) {
        int specMode = MeasureSpec.getMode(origin);
        int specSize = MeasureSpec.getSize(origin);
        int result = getResources().getDimensionPixelOffset(R.dimen.range_height);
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
        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5);
        borderPaint.setTextAlign(Paint.Align.CENTER);
        // 指示标位置
        if (value == INVALID_RESULT) {
            // drawingDirection is not reset here, so it keeps the value from the previous draw.
            pointerW = 0;
        } else {
            if (value < minRange) {// 判断指示标位置
                if (value <= minValue || minRange <= minValue) {
                    pointerW = 0;
                } else {
                    pointerW = (int) ((value - minValue) * singleW / (minRange - minValue));
                }
                drawingDirection = 1;
            } else if (value > maxRange) {
                // Unlike the simpler bar, a value at or above maxValue also pins to the right
                // edge, so the pointer never passes width.
                if (value >= maxValue || maxValue <= maxRange) {
                    pointerW = width;
                } else {
                    // For example, maxRange 100, maxValue 200 and value 150 with singleW 100 and
                    // gap 10 gives 220 + 50 = 270.
                    pointerW = 2 * singleW + middleDistance * 2 + (int) ((value - maxRange) * singleW / (maxValue - maxRange));
                }
                drawingDirection = 2;
            } else {
                if (maxRange <= minRange) {
                    pointerW = singleW + middleDistance;
                } else {
                    pointerW = singleW + middleDistance + (int) ((value - minRange) * singleW / (maxRange - minRange));
                }
                drawingDirection = 1;
            }
        }
        // 左段
        paint.setColor(getResources().getColor(R.color.stats_circle_low));

        Path leftPath = new Path();
        leftPath.moveTo(0, rangH / 2);
        leftPath.lineTo(rangH / 2, 0);
        leftPath.lineTo(singleW, 0);
        leftPath.lineTo(singleW, rangH);
        leftPath.lineTo(rangH / 2, rangH);
        leftPath.close();
        canvas.drawPath(leftPath, paint);

        // 中段
        paint.setColor(getResources().getColor(R.color.stats_circle_in));
        canvas.drawRect(singleW + middleDistance, 0, 2 * singleW + middleDistance, rangH, paint);
        // 右段
        paint.setColor(getResources().getColor(R.color.stats_circle_high));
        Path rightPath = new Path();
        rightPath.moveTo(2 * singleW + middleDistance * 2, 0);
        rightPath.lineTo(width - rangH / 2, 0);
        rightPath.lineTo(width, rangH / 2);
        rightPath.lineTo(width - rangH / 2, rangH);
        rightPath.lineTo(2 * singleW + middleDistance * 2, rangH);
        rightPath.close();
        canvas.drawPath(rightPath, paint);

        // 有效数值框线
        paint.setColor(getResources().getColor(R.color.black));
        // Inclusive bounds: a value equal to minRange or maxRange takes the in-range marker
        // colour.
        if (value < minRange) {
            borderPaint.setColor(getResources().getColor(R.color.stats_circle_low_marker));
        } else if (value >= minRange && value <= maxRange) {
            borderPaint.setColor(getResources().getColor(R.color.stats_circle_in_marker));
        } else {
            borderPaint.setColor(getResources().getColor(R.color.stats_circle_high_marker));
        }
        // 指示标缝隙
        float creviceHeight = getResources().getDimension(R.dimen.draw_crevice_height);
        if (value != INVALID_RESULT) {
            if (drawingDirection == 1) {
                // This strip is only outlined with borderPaint, and it reaches middleDistance
                // below the bar to meet the top of the box.
                canvas.drawRect(pointerW, 0, pointerW + creviceHeight, rangH + middleDistance, borderPaint);
            } else {
                canvas.drawRect(pointerW - creviceHeight, 0, pointerW, rangH + middleDistance, borderPaint);
            }
        }
        // 健康范围划分文字
        paint.setColor(getResources().getColor(R.color.text_color_primary_black));
        paint.setTextSize(wordsSize);
        String content;
        content = getResources().getString(R.string.record_report_less)
                             + getValuePrecision(minRange);
        // getValuePrecision keeps whole-number bounds free of a trailing ".0" in the labels.
        canvas.drawText(content, singleW / 2, (rangH - wordsSize) / 2 + wordsSize, paint);

        content = getValuePrecision(minRange) + getResources().getString(
                R.string.record_report_to) + getValuePrecision(maxRange);
        canvas.drawText(content, singleW / 2 + singleW + middleDistance, (rangH - wordsSize) / 2 + wordsSize, paint);
        content = getResources().getString(R.string.record_report_more)
                            + getValuePrecision(maxRange);
        canvas.drawText(content, singleW / 2 + singleW * 2 + middleDistance * 2, (rangH - wordsSize) / 2 + wordsSize, paint);

        // 指示标数值
        paint.setFakeBoldText(true);
        paint.setColor(getResources().getColor(R.color.black));
        // textW stays 0 when no label is drawn, for example when facing left with hasFloat and a
        // pointCount other than 1 or 2; the box then shrinks to width/8.
        int textW = 0;
        Rect rect = new Rect();
        if (value != INVALID_RESULT) {
            // Facing right, the value uses getValuePrecision; facing left, it is formatted by
            // hasFloat and pointCount.
            if (drawingDirection == 1) {
              String valueTemp = getValuePrecision(value) + " " + unit;
              paint.getTextBounds(valueTemp, 0, valueTemp.length(), rect);
              textW = rect.width();
              // The box spans pointerW to pointerW + textW + width/8, so this x is its centre. For
              // example, textW 60 and width 320 put the text at pointerW + 50.
              canvas.drawText(valueTemp, pointerW + (textW + width / 8) / 2, height - rangH / 2, paint);
            } else if (hasFloat) {
                if (pointCount == 1) {
                    // Formatter uses the default locale, so the decimal separator follows device
                    // settings.
                    String valueTemp = new Formatter().format("%.1f", value) + " " + unit;
                    paint.getTextBounds(valueTemp, 0, valueTemp.length(), rect);
                    textW = rect.width();
                    canvas.drawText(valueTemp, pointerW - (textW + width / 8) / 2, height - rangH / 2, paint);
                } else if (pointCount == 2) {
                    String valueTemp = new Formatter().format("%.2f", value) + " " + unit;
                    paint.getTextBounds(valueTemp, 0, valueTemp.length(), rect);
                    textW = rect.width();
                    canvas.drawText(valueTemp, pointerW - (textW + width / 8) / 2, height - rangH / 2, paint);
                }
            } else {
                // The cast truncates toward zero, so 7.9 prints as "7".
                String valueTemp = (int)value + " " + unit;
                paint.getTextBounds(valueTemp, 0, valueTemp.length(), rect);
                textW = rect.width();
                canvas.drawText(valueTemp, pointerW - (textW + width / 8) / 2, height - rangH / 2, paint);
            }
        }
        // 指示标的框
        if (value != INVALID_RESULT) {
            if (drawingDirection == 1) {
                // The box top sits at the bottom of the strip below the bar, and its width matches
                // the centring used for the label.
                canvas.drawRect(pointerW, rangH + middleDistance, pointerW + textW + width / 8, height - 1, borderPaint);
            } else {
                // Mirrors the right-facing box to the left of pointerW, with the same width.
                canvas.drawRect(pointerW, rangH + middleDistance, pointerW - textW - width / 8, height - 1, borderPaint);
            }
        }
    }
    
    /**
     * String.valueOf gives "5.0" for 5f, which becomes "5"; "5.5" is left unchanged.
     */
    private String getValuePrecision(float value) {
      String result = String.valueOf(value);
      if (result.endsWith(".0")) {
        result = result.substring(0, result.length() - 2);
      }
      return result;
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Argument order is value, unit, then upper bounds before lower ones; hasFloat and pointCount
     * only affect the left-facing label.
     */
    public void setPointer(float value, String unit, float maxRange, float minRange, float maxValue, float minValue, boolean hasFloat, int pointCount) {
        Loglog.d(TAG, "value = " + value + "unit = " + unit + " maxRange = " + maxRange + " minRange = " + minRange + " maxValue = " + maxValue + " minValue = " + minValue);
        this.value = value;
        this.unit = unit;
        this.maxRange = maxRange;
        this.minRange = minRange;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.hasFloat = hasFloat;
        this.pointCount = pointCount;
        refresh();
    }
}
