// Stand-in for AChartEngine's GraphicalView (not served): a View that draws a time chart from its
// dataset and renderer: margins and plot background, axes, y labels with the renderer's padding,
// date labels on the x axis, optional vertical grid, each series as a line with its point markers,
// and the legend when asked for. It does not zoom or pan by itself.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Drawing happens in this view itself, straight from the dataset and renderer, whereas in
 * AChartEngine the GraphicalView only hosts a chart object (such as a TimeChart) that does the
 * drawing.
 */
public class GraphicalView extends View {
    private static final int LABEL_COUNT = 5;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final String format;
    private final Locale locale;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * The view takes the dataset and renderer directly here, unlike AChartEngine, whose
     * GraphicalView is built around an AbstractChart.
     */
    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                  String format, Locale locale) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.format = format;
        this.locale = locale == null ? Locale.getDefault() : locale;
    }

    /** Redraws from the current dataset and renderer; may be called off the UI thread. */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] m = renderer.getMargins();
        float left = m[1];
        float top = m[0];
        float right = getWidth() - m[3];
        float bottom = getHeight() - m[2];
        float textSize = renderer.getLabelsTextSize();
        if (renderer.isShowLegend() && dataset.getSeriesCount() > 0) {
            bottom -= textSize * 1.5f;
        }
        if (right <= left || bottom <= top) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        double[] range = range();
        double minX = range[0], maxX = range[1], minY = range[2], maxY = range[3];

        // y labels and axis
        paint.setTextSize(textSize);
        paint.setColor(renderer.getLabelsColor());
        paint.setTextAlign(Paint.Align.RIGHT);
        DecimalFormat number = new DecimalFormat("#.#");
        // The number of labels on each axis is fixed at five here, unlike AChartEngine, where the
        // renderer's x and y label counts set it (five by default).
        for (int i = 0; i < LABEL_COUNT; i++) {
            double val = minY + (maxY - minY) * i / (LABEL_COUNT - 1);
            float y = toY(val, minY, maxY, top, bottom);
            canvas.drawText(number.format(val), left - renderer.getYLabelsPadding(), y + textSize / 3, paint);
        }

        // x labels and vertical grid
        SimpleDateFormat dates = new SimpleDateFormat(format != null ? format
                : (maxX - minX <= DAY ? "HH:mm" : "MM/dd"), locale);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LABEL_COUNT; i++) {
            double val = minX + (maxX - minX) * i / (LABEL_COUNT - 1);
            float x = toX(val, minX, maxX, left, right);
            if (renderer.isShowGridX()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(dates.format(new Date((long) val)), x, bottom + textSize * 1.2f, paint);
        }

        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        // series
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            // Series without a matching renderer are silently skipped here, whereas AChartEngine's
            // ChartFactory rejects a dataset and renderer with different series counts by throwing
            // IllegalArgumentException.
            if (s >= renderer.getSeriesRendererCount()) {
                break;
            }
            drawSeries(canvas, dataset.getSeriesAt(s), renderer.getSeriesRendererAt(s),
                    minX, maxX, minY, maxY, left, top, right, bottom);
        }
        canvas.restore();

        if (renderer.isShowLegend()) {
            drawLegend(canvas, left, getHeight() - m[2], textSize);
        }
    }

    /** {minX, maxX, minY, maxY}: the renderer's ends, the data's where the renderer has none. */
    private double[] range() {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            TimeSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
            minY = 0;
            maxY = 1;
        }
        double[] r = {
                Double.isNaN(renderer.getXAxisMin()) ? minX : renderer.getXAxisMin(),
                Double.isNaN(renderer.getXAxisMax()) ? maxX : renderer.getXAxisMax(),
                Double.isNaN(renderer.getYAxisMin()) ? minY : renderer.getYAxisMin(),
                Double.isNaN(renderer.getYAxisMax()) ? maxY : renderer.getYAxisMax()};
        if (r[1] <= r[0]) {
            r[1] = r[0] + 1;
        }
        if (r[3] <= r[2]) {
            r[3] = r[2] + 1;
        }
        return r;
    }

    private static float toX(double x, double minX, double maxX, float left, float right) {
        return (float) (left + (x - minX) / (maxX - minX) * (right - left));
    }

    private static float toY(double y, double minY, double maxY, float top, float bottom) {
        return (float) (bottom - (y - minY) / (maxY - minY) * (bottom - top));
    }

    private void drawSeries(Canvas canvas, TimeSeries series, XYSeriesRenderer r, double minX, double maxX,
                            double minY, double maxY, float left, float top, float right, float bottom) {
        int count = series.getItemCount();
        if (count == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(r.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        path.reset();
        for (int i = 0; i < count; i++) {
            float x = toX(series.getX(i), minX, maxX, left, right);
            float y = toY(series.getY(i), minY, maxY, top, bottom);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
        if (r.getPointStyle() == PointStyle.CIRCLE) {
            paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(toX(series.getX(i), minX, maxX, left, right),
                        toY(series.getY(i), minY, maxY, top, bottom), 3 * density, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
    }

    private void drawLegend(Canvas canvas, float x, float baseline, float textSize) {
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
            String title = dataset.getSeriesAt(s).getTitle();
            paint.setColor(renderer.getSeriesRendererAt(s).getColor());
            canvas.drawRect(x, baseline - textSize * 0.8f, x + textSize * 0.8f, baseline, paint);
            x += textSize;
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(title == null ? "" : title, x, baseline, paint);
            x += paint.measureText(title == null ? "" : title) + textSize;
        }
    }
}
