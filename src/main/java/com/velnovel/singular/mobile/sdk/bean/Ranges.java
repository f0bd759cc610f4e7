/*
 * Holds one parameter's scale and the bounds picked on it. The constructor copies range[0] and
 * range[1] into both the selected and the default bounds, so range needs at least two elements.
 * After construction the four bounds change only through their setters, and setRange does not
 * reset them. min, max, rate and the texts are fixed at construction.
 */
package com.velnovel.singular.mobile.sdk.bean;

import java.io.Serializable;

/**
 * One editable parameter range: the parameter's key, name, symbol and unit, the limits of the
 * scale (min, max), its normal range, the show rate, the selected bounds and the default bounds.
 * Selected and default bounds start as the normal range.
 */
public class Ranges implements Serializable {

    private String key;
    private String name;
    private String symbol;
    private String unit;
    private float min;
    private float max;
    /**
     * Normal range as [min, max]; the array passed in is kept, not copied.
     */
    private float[] range;
    private float rate;
    private float selectedMin;
    private float selectedMax;
    private float defaultMin;
    private float defaultMax;
    /**
     * Starts false and changes only through setFold; it affects no other field.
     */
    private boolean fold;

    public Ranges(String key, String name, String symbol, String unit, float min, float max,
                  float[] range, float rate) {
        this.key = key;
        this.name = name;
        this.symbol = symbol;
        this.unit = unit;
        this.min = min;
        this.max = max;
        this.range = range;
        this.rate = rate;
        // Selected bounds start at the normal range: e.g. range {3.5, 5.0} gives selectedMin 3.5
        // and selectedMax 5.0, and the same for defaultMin and defaultMax.
        this.selectedMin = range[0];
        this.selectedMax = range[1];
        this.defaultMin = range[0];
        this.defaultMax = range[1];
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getUnit() {
        return unit;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public float[] getRange() {
        return range;
    }

    /**
     * Replaces the array only; the selected and default bounds keep the values copied from the old
     * one.
     */
    public void setRange(float[] range) {
        this.range = range;
    }

    public float getRate() {
        return rate;
    }

    public float getSelectedMin() {
        return selectedMin;
    }

    public void setSelectedMin(float selectedMin) {
        this.selectedMin = selectedMin;
    }

    public float getSelectedMax() {
        return selectedMax;
    }

    public void setSelectedMax(float selectedMax) {
        this.selectedMax = selectedMax;
    }

    public float getDefaultMin() {
        return defaultMin;
    }

    public void setDefaultMin(float defaultMin) {
        this.defaultMin = defaultMin;
    }

    public float getDefaultMax() {
        return defaultMax;
    }

    public void setDefaultMax(float defaultMax) {
        this.defaultMax = defaultMax;
    }

    public boolean isFold() {
        return fold;
    }

    public void setFold(boolean fold) {
        this.fold = fold;
    }
}
