// Stand-in for MPAndroidChart 2.x LineDataSet (not served; JitPack only): a list of entries drawn as
// one line, with its drawing style. The list handed to the constructor is the one the set holds
// and changes, as callers keep and read it.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {
    private final List<Entry> yVals;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawValues = true;
    private boolean dashed;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public void addEntry(Entry e) {
        yVals.add(e);
    }

    /** Removes the entry at the given x index; false if the set has none there. */
    public boolean removeEntry(int xIndex) {
        for (int i = 0; i < yVals.size(); i++) {
            if (yVals.get(i).getXIndex() == xIndex) {
                yVals.remove(i);
                return true;
            }
        }
        return false;
    }

    public void clear() {
        yVals.clear();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** Width in dp. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void disableDashedLine() {
        dashed = false;
    }

    public boolean isDashedLineEnabled() {
        return dashed;
    }
}
