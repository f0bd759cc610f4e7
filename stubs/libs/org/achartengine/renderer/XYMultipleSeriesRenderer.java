// Stand-in for AChartEngine's XYMultipleSeriesRenderer (not served): the look of a whole XY chart
// (axis ranges, margins, colours, labels, grid, legend) and one XYSeriesRenderer per series. An
// axis end left unset is taken from the data when the chart is drawn. The chart view itself
// does not zoom or pan, so those two settings are only kept.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private int[] margins = {20, 30, 10, 20};
    private int marginsColor = Color.TRANSPARENT;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int gridColor = Color.argb(75, 200, 200, 200);
    private float labelsTextSize = 10;
    private float yLabelsPadding;
    private boolean showGridX;
    private boolean showLegend = true;
    private boolean zoomX = true;
    private boolean zoomY = true;
    private boolean panX = true;
    private boolean panY = true;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    /** Margins in px: top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    /** Colour of the area outside the plot. */
    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    /** Colour of the plot area, used when applyBackgroundColor is set. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    /** Label text size in px. */
    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    /** Gap in px between the y labels and the y axis. */
    public void setYLabelsPadding(float padding) {
        yLabelsPadding = padding;
    }

    public float getYLabelsPadding() {
        return yLabelsPadding;
    }

    /** Vertical grid lines at the x labels. */
    public void setShowGridX(boolean show) {
        showGridX = show;
    }

    public boolean isShowGridX() {
        return showGridX;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
    }

    public void setPanEnabled(boolean x, boolean y) {
        panX = x;
        panY = y;
    }
}
