/*
 * Carries one weight-history entry for display, built either empty and filled through setters, or
 * from a JSON record. The JSON constructor scales the weight into the stored integer form
 * RangeBean uses. It then converts the UTC createTime to local time and splits it into a date
 * part, a five-character time part and an AM flag. bmi and viewType are not read from JSON and
 * stay 0 unless set.
 */
package com.velnovel.singular.mobile.sdk.bean;

import com.velnovel.singular.mobile.sdk.common.utils.JSONUtils;
import com.velnovel.singular.mobile.sdk.common.utils.TimeTool;

import java.io.Serializable;

import org.json.JSONObject;

public class WeightHistoryBean implements Serializable {
    private String changeTime;
    private String changeDate;
    private Integer weight;
    private float bmi;
    private int viewType;
    private boolean isAm;

    public boolean isAm() {
        return isAm;
    }

    public void setAm(boolean am) {
        isAm = am;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(String changeData) {
        this.changeDate = changeData;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public WeightHistoryBean(JSONObject jsonObject) {
        // Multiplies by the weight show rate of 10 and truncates, so 72.56 becomes 725. 50.0 is
        // passed as the fallback value.
        weight = (int) (JSONUtils.getDouble(jsonObject, "weight", 50.0) * RangeBean.getShowRate("weight"));
        String createTime = JSONUtils.getString(jsonObject, "createTime");
        String localTime = TimeTool.utcToLocal(createTime);
        String localDate = TimeTool.getFormatDateAnother(TimeTool.getTimeAnother(localTime));

        // The local string must contain a space between date and time; without one, indexOf
        // returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
        changeDate = localDate.substring(0, localDate.indexOf(" "));
        // Takes the five characters after the first space, so a time written HH:mm:ss yields
        // HH:mm.
        changeTime = localDate.substring(localDate.indexOf(" ") + 1, localDate.indexOf(" ") + 6);
        // Hours from 12 upward count as PM, so 12:xx is marked PM. A non-numeric hour throws
        // NumberFormatException.
        if (Integer.valueOf(changeTime.substring(0, 2)) >= 12) {
            isAm = false;
        } else {
            isAm = true;
        }
    }

    public WeightHistoryBean() {
    }

    @Override
    public String toString() {
        return "WeightHistoryBean{" +
            "changeTime='" + changeTime + '\'' +
            ", changeDate='" + changeDate + '\'' +
            ", weight=" + weight +
            ", bmi=" + bmi +
            ", viewType=" + viewType +
            ", isAm=" + isAm +
            '}';
    }
}
