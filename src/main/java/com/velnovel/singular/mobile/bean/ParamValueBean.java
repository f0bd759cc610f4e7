/*
 * Pairs a value kept as a string with a boxed position index, both replaceable through setters.
 */
package com.velnovel.singular.mobile.bean;

public class ParamValueBean {

    private String value;
    /**
     * Boxed Integer, so it may be null; toString then shows paramPosition=null, and unboxing it
     * into an int would throw NullPointerException.
     */
    private Integer paramPosition;

    public ParamValueBean(String value, Integer paramPosition) {
        this.value = value;
        this.paramPosition = paramPosition;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getParamPosition() {
        return paramPosition;
    }

    public void setParamPosition(Integer paramPosition) {
        this.paramPosition = paramPosition;
    }

    @Override
    public String toString() {
        return "ParamValueBean{" +
                "value='" + value + '\'' +
                ", paramPosition=" + paramPosition +
                '}';
    }
}
