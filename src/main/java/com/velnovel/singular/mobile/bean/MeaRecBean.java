package com.velnovel.singular.mobile.bean;

/**
 * One parameter row of a history record: its symbol and its value as shown.
 */
public class MeaRecBean {

    private String paramName;
    private String paramValue;

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }
}
