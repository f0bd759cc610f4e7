/*
 * Holds one alert setting for a parameter: a lower and an upper value, each with its own status,
 * tied to an id and a doctor id. It is filled either from a JSON object in one step or field by
 * field through the setters, and toString prints all seven fields for logging.
 */
package com.velnovel.singular.mobile.sdk.bean;

import com.velnovel.singular.mobile.sdk.common.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 预警设置
 */
public class AlertBean {

    private String id;
    private String doctorId;
    private String parameter;
    /**
     * Bounds are kept as text, and nothing here parses them or checks that the minimum is below
     * the maximum.
     */
    private String minValue;
    private String minStatus;
    private String maxValue;
    private String maxStatus;

    /**
     * Leaves every field null for the setters to fill.
     */
    public AlertBean() {
    }

    /**
     * Reads each field from the JSON key with the same name through JSONUtils.getString. The
     * numeric bounds stay strings, so callers parse minValue and maxValue themselves.
     */
    public AlertBean(JSONObject j) {
        this.id = JSONUtils.getString(j, "id");
        this.doctorId = JSONUtils.getString(j, "doctorId");
        this.parameter = JSONUtils.getString(j, "parameter");
        this.minValue = JSONUtils.getString(j, "minValue");
        this.minStatus = JSONUtils.getString(j, "minStatus");
        this.maxValue = JSONUtils.getString(j, "maxValue");
        this.maxStatus = JSONUtils.getString(j, "maxStatus");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMinStatus() {
        return minStatus;
    }

    public void setMinStatus(String minStatus) {
        this.minStatus = minStatus;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getMaxStatus() {
        return maxStatus;
    }

    public void setMaxStatus(String maxStatus) {
        this.maxStatus = maxStatus;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order, each value wrapped in single quotes.
        return "AlertBean{" +
                "id='" + id + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", parameter='" + parameter + '\'' +
                ", minValue='" + minValue + '\'' +
                ", minStatus='" + minStatus + '\'' +
                ", maxValue='" + maxValue + '\'' +
                ", maxStatus='" + maxStatus + '\'' +
                '}';
    }
}
