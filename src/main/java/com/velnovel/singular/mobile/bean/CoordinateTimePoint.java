/*
 * Pairs a long x coordinate with a time label string, as a mutable point set by constructor or
 * setters.
 */
package com.velnovel.singular.mobile.bean;

public class CoordinateTimePoint {

    private long x;
    private String timeStr;

    /**
     * Leaves timeStr null until setTimeStr runs, so toString then prints timeStr='null'.
     */
    public CoordinateTimePoint() {
        x = 0;
    }

    public CoordinateTimePoint(long x, String timeStr) {
        this.x = x;
        this.timeStr = timeStr;
    }

    public long getX() {
        return x;
    }

    public void setX(long x) {
        this.x = x;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    @Override
    public String toString() {
        return "CoordinateTimePoint{" +
                "x=" + x +
                ", timeStr='" + timeStr + '\'' +
                '}';
    }
}
