/*
 * Holds one alert rule as read-only data: ids, a parameter name, a minimum and maximum value and a
 * status for each bound, all set once by the constructor and then only read through getters.
 */
package com.velnovel.singular.mobile.bean;

public class AlertBean {
    private int id;
    private int doctorId;
    private String parameter;
    private int minValue;
    private int maxValue;
    private int minStatus;
    private int maxStatus;

    /**
     * Values are stored as given, with no check that minValue is below maxValue.
     */
    public AlertBean(int id, int doctorId, String parameter, int minValue, int maxValue, int minStatus, int maxStatus) {
        this.id = id;
        this.doctorId = doctorId;
        this.parameter = parameter;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.minStatus = minStatus;
        this.maxStatus = maxStatus;
    }

    public int getId() {
        return id;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public String getParameter() {
        return parameter;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinStatus() {
        return minStatus;
    }

    public int getMaxStatus() {
        return maxStatus;
    }
}
