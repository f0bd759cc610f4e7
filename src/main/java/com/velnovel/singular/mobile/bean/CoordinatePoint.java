package com.velnovel.singular.mobile.bean;

/**
 * One point of a statistics trend: x is a time in milliseconds, y the stored (rate-scaled) value.
 */
public class CoordinatePoint {

    private long x;
    private float y;

    public CoordinatePoint(long x, int y) {
        this.x = x;
        this.y = y;
    }

    public long getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "CoordinatePoint{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
