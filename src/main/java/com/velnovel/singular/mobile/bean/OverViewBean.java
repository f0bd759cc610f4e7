/*
 * Mutable holder for the summary of one measured parameter: scalar statistics (mean, highest,
 * lowest, total and counts inside, below and above a range) next to data for a line chart, a range
 * bar, a nine-cell grid and a trend line. The constructor fixes only the key and the rest is
 * filled through setters, so unset ints read as zero and unset lists and arrays as null. No field
 * is computed or checked here, so any link between total and the three range counts depends on
 * whoever fills the bean.
 */
package com.velnovel.singular.mobile.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OverViewBean {

    /**参数   heart_rate hct spo2 ph co2 o2 sis cbg bv rbc map hgb hba1c co sv po2 dia pco2 */
    private String key;

    /** 平均值 */
    private int mean;
    /** 最高值 */
    private int highest;
    /** 最低值 */
    private int lowest;
    /** 总数 */
    private int total;
    /** 范围内个数 */
    private int inRangeCount;
    /** 范围下个数 */
    private int belowRangeCount;
    /** 范围上个数 */
    private int aboveRangeCount;

    /**
     * Line chart points for this key; stays null until setData is called.
     */
    private List<LineChartBean> data;
    /** RangeBar图的数据 */
    private int[] histogramStatisticsValue;
    /** 9宫格的数据 */
    private int[] nineGraphValue;
    /** 折线图的的数 */
    private ArrayList<CoordinatePoint> trendPointList;

    public OverViewBean(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getMean() {
        return mean;
    }

    public void setMean(int mean) {
        this.mean = mean;
    }

    public int getHighest() {
        return highest;
    }

    public void setHighest(int highest) {
        this.highest = highest;
    }

    public int getLowest() {
        return lowest;
    }

    public void setLowest(int lowest) {
        this.lowest = lowest;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getInRangeCount() {
        return inRangeCount;
    }

    public void setInRangeCount(int inRangeCount) {
        this.inRangeCount = inRangeCount;
    }

    public int getBelowRangeCount() {
        return belowRangeCount;
    }

    public void setBelowRangeCount(int belowRangeCount) {
        this.belowRangeCount = belowRangeCount;
    }

    public int getAboveRangeCount() {
        return aboveRangeCount;
    }

    public void setAboveRangeCount(int aboveRangeCount) {
        this.aboveRangeCount = aboveRangeCount;
    }

    public List<LineChartBean> getData() {
        return data;
    }

    public void setData(List<LineChartBean> data) {
        this.data = data;
    }

    /**
     * Returns the stored array itself rather than a copy, so a caller's writes to it change this
     * bean; the other array getter and both list getters work the same way.
     */
    public int[] getNineGraphValue() {
        return nineGraphValue;
    }

    public void setNineGraphValue(int[] nineGraphValue) {
        this.nineGraphValue = nineGraphValue;
    }

    public int[] getHistogramStatisticsValue() {
        return histogramStatisticsValue;
    }

    public void setHistogramStatisticsValue(int[] histogramStatisticsValue) {
        this.histogramStatisticsValue = histogramStatisticsValue;
    }

    public ArrayList<CoordinatePoint> getTrendPointList() {
        return trendPointList;
    }

    public void setTrendPointList(ArrayList<CoordinatePoint> trendPointList) {
        this.trendPointList = trendPointList;
    }

    /**
     * Int arrays go through Arrays.toString so their elements print instead of an identity hash,
     * the lists print through their own toString, and null fields print as null.
     */
    @Override
    public String toString() {
        return "OverViewBean{" +
                "key='" + key + '\'' +
                ", mean=" + mean +
                ", highest=" + highest +
                ", lowest=" + lowest +
                ", total=" + total +
                ", inRangeCount=" + inRangeCount +
                ", belowRangeCount=" + belowRangeCount +
                ", aboveRangeCount=" + aboveRangeCount +
                ", data=" + data +
                ", histogramStatisticsValue=" + Arrays.toString(histogramStatisticsValue) +
                ", nineGraphValue=" + Arrays.toString(nineGraphValue) +
                ", trendPointList=" + trendPointList +
                '}';
    }
}
