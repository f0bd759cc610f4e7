package com.velnovel.singular.mobile.bean;

/**
 * One measurement of a parameter for the statistics chart: its end time in milliseconds and its
 * stored (rate-scaled) value.
 */
public class LineChartBean {

    private long time;
    private int value;

    public LineChartBean(long time, int value) {
        this.time = time;
        this.value = value;
    }
}
