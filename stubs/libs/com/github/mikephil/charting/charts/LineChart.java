// Stand-in for MPAndroidChart 2.x LineChart (not served; JitPack only): a ViewGroup (callers use
// removeAllViews) that draws in onDraw the line of each data set it holds, x spread over the
// LineData x labels and y scaled to the left axis range, with the grid, labels, legend and
// description its components ask for. A tap highlights the nearest x position when touch and
// highlighting are on. It does not pan or zoom; the drag/scale/pinch settings are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Keeps one LineData and the axis, legend and style settings in fields. setData and
 * notifyDataSetChanged fix both axis ranges from the entries. On each pass, onDraw rebuilds the
 * content rectangle and draws from that held state. The library's LineChart extends
 * BarLineChartBase; this stub extends ViewGroup directly.
 */
public class LineChart extends ViewGroup {
    private static final int Y_LABEL_COUNT = 6;

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private LineData data;
    private String description = "Description";
    private String noDataText = "No chart data available.";
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean highlightEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private int highlightX = -1;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF content = new RectF();
    private final float density;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
    }

    public void setData(LineData data) {
        this.data = data;
        highlightX = -1;
        notifyDataSetChanged();
        invalidate();
    }

    public LineData getLineData() {
        return data;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
        if (!enabled) {
            highlightX = -1;
        }
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Recomputes the axis ranges the caller left open from the entries now held. */
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            min = 0;
            max = 0;
        }
        axisLeft.calculate(min, max);
        axisRight.calculate(min, max);
    }

    /** Drops the data sets, keeping the LineData. */
    public void clearValues() {
        if (data != null) {
            data.clearValues();
        }
        highlightX = -1;
        invalidate();
    }

    /** Drops the data; the chart shows the no-data text. */
    public void clear() {
        data = null;
        highlightX = -1;
        invalidate();
    }

    /** This chart queues no deferred view-port work, so there is nothing to cancel. */
    public void clearAllJobs() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (!touchEnabled || data == null) {
            return handled;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && highlightEnabled) {
            int count = xCount();
            if (count > 1 && content.width() > 0) {
                int x = Math.round((event.getX() - content.left) / content.width() * (count - 1));
                highlightX = Math.max(0, Math.min(count - 1, x));
                invalidate();
            }
        }
        return true;
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (!set.getYVals().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Number of x positions: the x labels, or the entries' x indexes when there are too few. */
    private int xCount() {
        int count = data.getXVals() == null ? 0 : data.getXVals().size();
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                count = Math.max(count, e.getXIndex() + 1);
            }
        }
        return count;
    }

    private float xPos(int xIndex, int count) {
        return count <= 1 ? content.left : content.left + content.width() * xIndex / (count - 1);
    }

    private float yPos(float val) {
        float min = axisLeft.getAxisMinValue();
        float max = axisLeft.getAxisMaxValue();
        float range = max - min;
        float fraction = range == 0 ? 0.5f : (val - min) / range;
        if (axisLeft.isInverted()) {
            fraction = 1 - fraction;
        }
        return content.bottom - fraction * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = 4 * density;
        content.set(getPaddingLeft() + pad, getPaddingTop() + pad,
                getWidth() - getPaddingRight() - pad, getHeight() - getPaddingBottom() - pad);
        if (!hasEntries()) {
            if (!TextUtils.isEmpty(noDataText)) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        boolean yLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean showLegend = legend.isEnabled() && hasLegendLabels();
        if (yLabels) {
            content.left += textPaint.measureText("00000");
        }
        if (xLabels) {
            content.bottom -= textPaint.getTextSize() * 1.5f;
        }
        if (showLegend) {
            content.bottom -= textPaint.getTextSize() * 1.5f;
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            Paint bg = new Paint();
            bg.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, bg);
        }
        int count = xCount();
        // Only the left axis is drawn here. The right axis gets a range but no labels or grid
        // lines, while the library draws an enabled right axis too, and it is enabled by default.
        drawYAxis(canvas, yLabels);
        drawXAxis(canvas, xLabels, count);
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set, count);
        }
        if (highlightX >= 0 && highlightEnabled) {
            linePaint.setPathEffect(null);
            linePaint.setColor(Color.rgb(255, 187, 115));
            linePaint.setStrokeWidth(density);
            float x = xPos(highlightX, count);
            canvas.drawLine(x, content.top, x, content.bottom, linePaint);
        }
        if (showLegend) {
            drawLegend(canvas);
        }
        if (!TextUtils.isEmpty(description)) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - pad,
                    getHeight() - getPaddingBottom() - pad, textPaint);
        }
    }

    private void drawYAxis(Canvas canvas, boolean labels) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        float min = axisLeft.getAxisMinValue();
        float max = axisLeft.getAxisMaxValue();
        float[] dash = axisLeft.getGridDash();
        gridPaint.setPathEffect(dash == null ? null : new DashPathEffect(
                new float[]{dash[0] * density, dash[1] * density}, dash[2] * density));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // The left axis always gets six evenly spaced values from min to max, such as 0, 2, 4, 6,
        // 8, 10 for a 0 to 10 range. The library lets setLabelCount change the count and rounds
        // the interval to a readable step.
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float val = min + (max - min) * i / (Y_LABEL_COUNT - 1);
            float y = yPos(val);
            if (axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
            if (labels) {
                canvas.drawText(formatValue(val), content.left - 2 * density,
                        y + textPaint.getTextSize() / 3, textPaint);
            }
        }
        gridPaint.setPathEffect(null);
    }

    private void drawXAxis(Canvas canvas, boolean labels, int count) {
        if (!xAxis.isEnabled() || count <= 0) {
            return;
        }
        List<String> xVals = data.getXVals();
        // About one label or grid line per 60dp, so labels do not run into each other
        int step = Math.max(1, (int) Math.ceil(count / Math.max(1f, content.width() / (60 * density))));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i += step) {
            float x = xPos(i, count);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            }
            if (labels && xVals != null && i < xVals.size()) {
                // the one served position is BOTTOM
                canvas.drawText(xVals.get(i), x, content.bottom + textPaint.getTextSize() * 1.2f, textPaint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int count) {
        List<Entry> entries = set.getYVals();
        if (entries.isEmpty()) {
            return;
        }
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(set.getLineWidth() * density);
        // A dashed set always gets a fixed 10dp dash and 5dp gap here. The library uses the
        // lengths and phase given to enableDashedLine.
        linePaint.setPathEffect(set.isDashedLineEnabled()
                ? new DashPathEffect(new float[]{10 * density, 5 * density}, 0) : null);
        linePaint.setStyle(Paint.Style.STROKE);
        path.reset();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = xPos(e.getXIndex(), count);
            float y = yPos(e.getVal());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
        if (!set.isDrawCirclesEnabled() && !set.isDrawValuesEnabled()) {
            return;
        }
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : entries) {
            float x = xPos(e.getXIndex(), count);
            float y = yPos(e.getVal());
            if (set.isDrawCirclesEnabled()) {
                dot.setColor(set.getColor());
                canvas.drawCircle(x, y, 4 * density, dot);
                if (set.isDrawCircleHoleEnabled()) {
                    dot.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, 2 * density, dot);
                }
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(formatValue(e.getVal()), x, y - 6 * density, textPaint);
            }
        }
    }

    private boolean hasLegendLabels() {
        if (data == null) {
            return false;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (!TextUtils.isEmpty(set.getLabel())) {
                return true;
            }
        }
        return false;
    }

    private void drawLegend(Canvas canvas) {
        float x = getPaddingLeft() + 4 * density;
        float y = getHeight() - getPaddingBottom() - 4 * density;
        float box = textPaint.getTextSize() * 0.8f;
        Paint fill = new Paint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet set : data.getDataSets()) {
            if (TextUtils.isEmpty(set.getLabel())) {
                continue;
            }
            fill.setColor(set.getColor());
            canvas.drawRect(x, y - box, x + box, y, fill);
            x += box + 3 * density;
            canvas.drawText(set.getLabel(), x, y, textPaint);
            x += textPaint.measureText(set.getLabel()) + 10 * density;
        }
    }

    private static String formatValue(float val) {
        return val == Math.rint(val) ? String.valueOf((long) val) : String.format(java.util.Locale.US, "%.1f", val);
    }
}
