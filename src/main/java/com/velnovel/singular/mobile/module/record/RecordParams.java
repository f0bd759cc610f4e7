/*
 * Plain holder for one report parameter, filled through setters and read back through getters with
 * no checks. Nothing here keeps value between the limits, or the normal range between the limits,
 * so callers must supply consistent numbers. Floats start at 0 and strings at null until set.
 */
package com.velnovel.singular.mobile.module.record;

/**
 * One parameter of a record report: its texts, its value and its accepted limits (min/max value)
 * and normal range (min/max range), all in display units.
 */
public class RecordParams {

    private String key;
    private String name;
    private String symbol;
    private String unit;
    /**
     * In the same display units as the four bounds below.
     */
    private float value;
    private float minValue;
    private float maxValue;
    /**
     * The normal range pair is separate from the accepted limits above, and a value can be
     * compared with either pair.
     */
    private float minRange;
    private float maxRange;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getMinRange() {
        return minRange;
    }

    public void setMinRange(float minRange) {
        this.minRange = minRange;
    }

    public float getMaxRange() {
        return maxRange;
    }

    public void setMaxRange(float maxRange) {
        this.maxRange = maxRange;
    }
}
