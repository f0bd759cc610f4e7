/*
 * Holds a per-user limit range for one named measurement, keeping min, max and the two defaults as
 * integers scaled up by that measurement's show rate. The float getters divide by getShowRate on
 * every call. The int setters and getJSONObject work on the scaled integers, so callers read
 * display values but write and send stored ones. getShowRate is also used by WeightHistoryBean to
 * scale a weight into this stored form.
 */
package com.velnovel.singular.mobile.sdk.bean;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Java bean definition of range.
 *
 */
public class RangeBean {

    /**
     * Divisors returned by getShowRate: a RATE10 parameter stores one decimal place in its
     * integer, RATE100 two and RATE1 none.
     */
    public static final float RATE10 = 10.0f;
    public static final float RATE100 = 100.0f;
    public static final float RATE1 = 1.0f;
    /**
     * Marks an unset default, which the five-argument constructor puts into both defaultMin and
     * defaultMax.
     */
    public static final int INVALID_VALUE = -1;

    private long id;
    private String parameter;
    private long userId;
    /**
     * min and max hold scaled integers; for temperature a stored 365 stands for 36.5.
     */
    private int min;
    private int max;
    private int defaultMin;
    private int defaultMax;

    public RangeBean(long id, String parameter, long userId, int min, int max) {
        // Because both defaults become INVALID_VALUE, getDefaultMin then yields -1 divided by the
        // rate, e.g. -0.1f for temperature.
        this(id, parameter, userId, min, max, INVALID_VALUE, INVALID_VALUE);
    }

    public RangeBean(long id, String parameter, long userId, int min, int max, int defaultMin, int defaultMax) {
        this.id = id;
        this.parameter = parameter;
        this.userId = userId;
        this.min = min;
        this.max = max;
        this.defaultMin = defaultMin;
        this.defaultMax = defaultMax;
    }

    public float getMin() {
        // Converts the stored integer to the display value: for ph a stored 740 gives 740 / 100 =
        // 7.4f.
        return min / getShowRate(parameter);
    }

    public float getMax() {
        return max / getShowRate(parameter);
    }

    public float getDefaultMin() {
        return defaultMin / getShowRate(parameter);
    }

    public float getDefaultMax() {
        return defaultMax / getShowRate(parameter);
    }

    /**
     * Get JSON object for this range. Values are sent as stored, i.e. already multiplied by the
     * parameter's show rate (see {@link #getShowRate(String)}).
     */
    public JSONObject getJSONObject() {
        // Sends the raw scaled integers, under the keys minValue and maxValue for min and max; id
        // and userId are left out of the payload.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("parameter", parameter);
        hashMap.put("minValue", min);
        hashMap.put("maxValue", max);
        hashMap.put("defaultMin", defaultMin);
        hashMap.put("defaultMax", defaultMax);
        return new JSONObject(hashMap);
    }

    public static float getShowRate(String parameter) {
        // Switching on a String throws NullPointerException when parameter is null, and matching
        // is exact and case-sensitive.
        switch (parameter) {
            case "heart_rate":
            case "spo2":
            case "map":
            case "sis":
            case "dia":
            case "pco2":
            case "po2":
            case "co2":
            case "cbg":
            case "cl":
            case "na":
            case "plt":
            case "hpi":
            case "bv":
            case "bloodvelocity":
            case "svo2":
                return RATE1;
            case "bicarbonate":
            case "alb":
            case "bili":
            case "ca":
            case "k":
            case "bmi":
            case "temperature":
            case "weight":
            case "sv":
            case "o2":
            case "co":
            case "hgb":
            case "hba1c":
                return RATE10;
            case "wbc":
            case "rbc":
            case "hct":
            case "ph":
                return RATE100;
            // Names not listed fall through to RATE1, so an unknown parameter is used unscaled.
            default:
                break;
        }
        return RATE1;
    }

    /* ================================================================
     * Getters and setters.
     * ================================================================ */

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Takes the stored, scaled value, not what getMin returns: setMin(365) on a temperature range
     * makes getMin return 36.5f.
     */
    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setDefaultMin(int defaultMin) {
        this.defaultMin = defaultMin;
    }

    public void setDefaultMax(int defaultMax) {
        this.defaultMax = defaultMax;
    }

    @Override
    public String toString() {
        return "RangeBean{" +
            "id=" + id +
            ", parameter='" + parameter + '\'' +
            ", userId=" + userId +
            ", min=" + min +
            ", max=" + max +
            ", defaultMin=" + defaultMin +
            ", defaultMax=" + defaultMax +
            '}';
    }
}
