// Stand-in for MPAndroidChart 2.x XAxis (not served; JitPack only): whether the chart draws the x
// axis labels (the LineData x values) and vertical grid lines, and where the labels go.
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition {
        BOTTOM
    }

    private boolean enabled = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private XAxisPosition position = XAxisPosition.BOTTOM;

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

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
