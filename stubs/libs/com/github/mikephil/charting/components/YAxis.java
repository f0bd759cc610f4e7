// Stand-in for MPAndroidChart 2.x YAxis (not served; JitPack only): the value range a line chart
// maps onto its height (set by the caller, or taken from the data when not set), its direction,
// and whether labels and (optionally dashed) horizontal grid lines are drawn.
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean enabled = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private boolean inverted;
    private boolean startAtZero = true;
    private boolean customMin;
    private boolean customMax;
    private float axisMinimum;
    private float axisMaximum;
    private float[] gridDash;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** Inverted draws larger values lower. */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isInverted() {
        return inverted;
    }

    /** Without a set minimum, a range taken from positive data then starts at zero. */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setAxisMinValue(float min) {
        customMin = true;
        axisMinimum = min;
    }

    public void setAxisMaxValue(float max) {
        customMax = true;
        axisMaximum = max;
    }

    public float getAxisMinValue() {
        return axisMinimum;
    }

    public float getAxisMaxValue() {
        return axisMaximum;
    }

    /** Grid lines become dashes of lineLength and gaps of spaceLength (dp), starting at phase. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    /** {lineLength, spaceLength, phase} in dp, or null for solid grid lines. */
    public float[] getGridDash() {
        return gridDash;
    }

    /**
     * Sets the range from the data's smallest and largest value, for the ends the caller did not
     * set. A flat range is widened by one on each side so the line stays inside the plot.
     */
    public void calculate(float dataMin, float dataMax) {
        if (!customMin) {
            axisMinimum = startAtZero && dataMin > 0 ? 0 : dataMin;
        }
        if (!customMax) {
            axisMaximum = startAtZero && dataMax < 0 ? 0 : dataMax;
        }
        if (axisMaximum == axisMinimum) {
            if (!customMin) {
                axisMinimum -= 1;
            }
            if (!customMax) {
                axisMaximum += 1;
            }
        }
    }
}
