/*
 * Holds one stored min/max range for a parameter and user as integers, and converts them for
 * display by dividing by a per-parameter scale from getShowRate.
 */
package com.velnovel.singular.mobile.bean;

import java.util.HashMap;

import org.json.JSONObject;

public class RangeBean {

    public static final float RATE1 = 1.0F;
    public static final float RATE10 = 10.0F;
    public static final float RATE100 = 100.0F;

    private long id;
    private String parameter;
    private long userId;
    private int min;
    private int max;

    public RangeBean(long id, String parameter, long userId, int min, int max) {
        this.id = id;
        this.parameter = parameter;
        this.userId = userId;
        this.min = min;
        this.max = max;
    }


    /**
     * With parameter "ph" and min 735 the rate is 100, so this returns 7.35; for "sis" the rate is
     * 1 and the value comes back unchanged.
     */
    public float getMin() {
        return min / getShowRate(parameter);
    }

    public float getMax() {
        return max / getShowRate(parameter);
    }

    /**
     * Sends the raw stored integers, not the scaled values from getMin and getMax.
     */
    public JSONObject getJSONObject() {
        HashMap map = new HashMap();
        map.put("parameter", parameter);
        map.put("minValue", min);
        map.put("maxValue", max);
        return new JSONObject(map);
    }

    /**
     * Names not listed keep the default rate of 1; a null name throws NullPointerException,
     * because a switch on a String calls hashCode.
     */
    public static float getShowRate(String parameter) {
        float rate = 1.0F;
        switch (parameter) {
            case "sis":
            case "dia":
            case "map":
            case "heart_rate":
            case "spo2":
            case "bv":
            case "pco2":
            case "po2":
            case "co2":
            case "cbg":
                break;
            case "hgb":
            case "co":
            case "hba1c":
            case "o2":
            case "sv":
                rate = 10.0F;
                break;

            case "rbc":
            case "ph":
            case "hct":
                rate = 100.0F;
                break;
        }
        return rate;
    }
}
