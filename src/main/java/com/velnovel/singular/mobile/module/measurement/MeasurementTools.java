/*
 * Turns raw byte buffers from measurement records into chart points and display strings, and
 * drives an MPAndroidChart LineChart that holds two line data sets. Every sample and parameter is
 * a 16-bit word built from a byte pair by UInt16.getIntValue, with the second byte of each pair
 * passed first. Parameters sit in 12-byte blocks: the block number picks the scaling, and a third
 * word equal to 1 marks the value as unavailable. The wave converters map each sample to an
 * integer from 177 for the lowest sample down to 117 for the highest. initialChart must run before
 * updateLineData, updateHistoryChart or clearChartValues, because those cast and fill data sets 0
 * and 1.
 */
package com.velnovel.singular.mobile.module.measurement;

import android.content.Context;
import android.util.Log;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.sdk.bean.UInt16;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;

/**
 * Holds no instance state, and every member is static, so callers share nothing but the constants.
 */
public class MeasurementTools {
    private static final String TAG = "MeasurementManager";

    /**
     * Returned by the string getters when a value is missing or flagged unavailable.
     */
    public static final  String INVALID_VALUE = "-.-";

    public static final String SYS_DIVIDER = "/";

    /**
     * Size in bytes of one parameter block, so block n covers bytes n*12 up to n*12+12 and
     * aStart/OFFSET gives back n.
     */
    private static final int OFFSET = 12;

    private static final int FLOAT_LENGTH = 5;

    private static final int DIVIDER_10 = 10;
    private static final int DIVIDER_100 = 100;
    private static final int DIVIDER_1 = 1;

    /**
     * Raw BP sample that maps onto the full 60-step span, so 275 gives 177-60 = 117.
     */
    private static final int BP_MAX_RESULT = 275;

    /**
     * MIN_POS is the output for the lowest value of a wave. Every converter subtracts at most 60
     * from it, so outputs fall toward 117, and the ECG path reaches 177 as 294-MAX_POS.
     */
    private static final int MAX_POS = 117;
    private static final int MIN_POS = 177;

    private static final float DEFAULT_LINE_WIDTH = 1.2f;
    private static final int DEFAULT_LINE_COLOR = 0x44bba6;

    /**
     * getPPWData keeps a local extreme only if it spans at least a third of the whole min-to-max
     * range. Otherwise it falls back to the global extreme.
     */
    private static final int PPW_GRAPH_RANGE_DEFINITION = 3;

    /**
     * Needs len >= 8 (four samples), because the first output already reads samples 0 to 3 and the
     * padding step reads index-1.
     */
    public static int[] getEcgData(byte[] data1, int len){
        int index = 0;
        // An odd len drops its last byte, because only whole byte pairs become samples.
        int[] float_ecg_data = new int[len/2];
        for(int i = 0; i < len ; i = i + 2){
            float_ecg_data[i/2] = UInt16.getIntValue(data1[i+1],data1[i]);
        }
        int[] temp_ecg = new int[float_ecg_data.length];

        // The min and max start from the first filtered value rather than from sample values, so
        // the range reflects the filtered signal only.
        int min = float_ecg_data[0] + 2 * float_ecg_data[1] + 7  * float_ecg_data[2] - 10 * float_ecg_data[3];
        int max = float_ecg_data[0] + 2 * float_ecg_data[1] + 7  * float_ecg_data[2] - 10 * float_ecg_data[3];
        // Weighted difference over four consecutive samples, x[i] + 2x[i+1] + 7x[i+2] - 10x[i+3].
        // It yields n-3 values for n samples.
        for (index = 0; index < float_ecg_data.length - 3; index++) {//数据变换
            temp_ecg[index] = float_ecg_data[index] + 2 * float_ecg_data[index + 1] + 7  * float_ecg_data[index + 2] - 10 * float_ecg_data[index + 3];
            if(min > temp_ecg[index]){
                min = temp_ecg[index];
            }
            if(max < temp_ecg[index]){
                max = temp_ecg[index];
            }
        }
        // The loop leaves index at n-3, so the last three slots, which have no four-sample window,
        // repeat the last filtered value and stay inside min..max.
        temp_ecg[index] = temp_ecg[index -1];
        temp_ecg[index + 1] = temp_ecg[index];
        temp_ecg[index + 2] = temp_ecg[index + 1];

        // A flat signal would divide by zero, so the divisor is forced to 1 and every point lands
        // on 177.
        int def = max - min;
        if(def==0) def = 1;
        for(int j =0;j<float_ecg_data.length;j++){
            // Simplifies to 177 - (v-min)*60/def with integer division. For example, min 100, max
            // 400 and v 250 give 150*60/300 = 30, so the output is 294-(117+30) = 147.
            temp_ecg[j]=(294-(MAX_POS+(((temp_ecg[j]-min)*(60))/def)));
        }
        return temp_ecg;
    }

    /**
     * Unlike ECG and PPW, there is no per-buffer normalisation: each sample is scaled against the
     * fixed BP_MAX_RESULT.
     */
    public static int[] getBPData(byte[] data1, int len){
        int[] float_bp_data = new int[len/2];
        int[] temp_bp = new int[float_bp_data.length];
        for(int i = 0;i < len ; i = i + 2){
            float_bp_data[i/2] =  UInt16.getIntValue(data1[i+1], data1[i]);
        }
        for(int j =0;j<float_bp_data.length;j++){
            // For example, sample 110 gives 110*60 = 6600 and 6600/275 = 24, so the output is 153.
            // Samples above 275 go below 117.
            temp_bp[j]=(MIN_POS - (float_bp_data[j]*60)/BP_MAX_RESULT);
        }
        return temp_bp;
    }

    /**
     * Splits the wave at its first global minimum and first global maximum into three segments.
     * Each segment is stretched over 117..177 using its own local extreme, so a short lead-in or
     * tail is not drawn flat. It needs at least one sample (len >= 2).
     */
    public static int[] getPPWData(byte[] data1, int len){
        int index = 0;
        int[] float_ppw_data = new int[len/2];
        for(int i = 0; i < len ; i = i + 2){
            float_ppw_data[i/2] = UInt16.getIntValue(data1[i+1],data1[i]);
        }

        // ppw graph value = (float_ppw_data(x) - min)/(max - min) ,x is the data index.
        int[] temp_ppw = new int[float_ppw_data.length];

        int min = float_ppw_data[0];
        int max = float_ppw_data[0];
        int minppwIndex = 0;
        int maxppwIndex = 0;
        // Strict comparisons keep the first index at which the minimum and the maximum occur. When
        // all samples are equal, both indices stay 0 and the else branch is taken.
        for (index = 0; index< float_ppw_data.length; index++) {
            if(min > float_ppw_data[index]) {
                min = float_ppw_data[index];
                minppwIndex = index;
            }
            if(max < float_ppw_data[index]) {
                max = float_ppw_data[index];
                maxppwIndex = index;
            }
        }
        // For example, take samples 50, 10, 90, 60. The minimum 10 is at index 1 and the maximum
        // 90 at index 2, so divNum is 80.
        int divNum = max - min;
        int rangeDefinition = PPW_GRAPH_RANGE_DEFINITION;
        int extr1 = 0;
        int extr2 = 0;
        int extr3 = 0;
        int extr4 = 0;
        // The trough comes before the peak. The lead-in is scaled between min and its own highest
        // point (extr1), and the tail between its own lowest point (extr3) and max.
        if(minppwIndex < maxppwIndex) {
            extr1 = float_ppw_data[0];
            for (index = 0; index < minppwIndex; index++) {
                if (float_ppw_data[index] > extr1) {
                    extr1 = float_ppw_data[index];
                }
            }
            // In the example, the lead-in peak is 50 and (50-10)*3 = 120 is not below 80, so extr1
            // stays 50.
            if((extr1 - min)*rangeDefinition < divNum) extr1 = max;

            extr3 = float_ppw_data[maxppwIndex];
            for (index = maxppwIndex; index < float_ppw_data.length; index++) {
                if (float_ppw_data[index] < extr3) {
                    extr3 = float_ppw_data[index];
                }
            }

            // In the example, the tail from index 2 has low 60 and (90-60)*3 = 90 is not below 80,
            // so extr3 stays 60.
            if((max - extr3)*rangeDefinition < divNum) extr3 = min;

            if(max == extr3) Log.d(TAG, "ppw minppwIndex < maxppwIndex extr3= " + extr3 + "  extr2=  " + extr3);

            extr2 = min;
            extr4 = max;

        }else{

            // The peak comes first or shares the trough's index. The lead-in before the peak is
            // scaled between its own lowest point and max, and the tail after the trough between
            // min and its own highest point.
            extr2 = float_ppw_data[0];
            for (index = 0; index < maxppwIndex; index++) {
                if (float_ppw_data[index] < extr2) {
                    extr2 = float_ppw_data[index];
                }
            }
            // The lead-in is only kept if it spans a third of the range. If its low point sits
            // close to max, min is used instead, which flattens the lead-in toward the bottom.
            if((max - extr2)*rangeDefinition < divNum) extr2 = min;
            extr4 = float_ppw_data[minppwIndex];
            for (index = minppwIndex; index < float_ppw_data.length; index++) {
                if (float_ppw_data[index] > extr4) {
                    extr4 = float_ppw_data[index];
                }
            }
            // Same rule for the tail: a local peak that rises less than a third of the range above
            // min is replaced by max.
            if((extr4 - min)*rangeDefinition < divNum) extr4 = max;

            extr1 = max;
            extr3 = min;
            // the segment boundaries below run from the first extreme to the second
            int temp = maxppwIndex;
            maxppwIndex = minppwIndex;
            minppwIndex = temp;
        }


        // In the example, the first segment uses def = 50-10 = 40, so sample 50 gives 177 -
        // 40*60/40 = 117.
        int def = extr1 - extr2;
        if(def == 0) def = 1;
        // This loop and the two below cover every index exactly once: [0, first), [first, second]
        // and (second, end].
        for(int j =0;j<minppwIndex;j++){
            temp_ppw[j]=(MIN_POS-(((float_ppw_data[j]-extr2)*(60))/def));
        }

        index = MIN_POS;
        def = max - min;
        if(def == 0) def = 1;
        // The middle segment always spans the full range. In the example, index 1 (value 10) gives
        // 177 and index 2 (value 90) gives 117.
        for(int j = minppwIndex;j <= maxppwIndex;j++){
            temp_ppw[j]=(index-(((float_ppw_data[j]-min)*60)/def));
        }

        def = extr4 - extr3;
        if(def == 0) def = 1;

        // In the example, index 3 (value 60) gives 177 - 0*60/30 = 177, because extr3 is 60 and
        // extr4 is 90.
        for(int j = maxppwIndex + 1;j<float_ppw_data.length;j++){
            temp_ppw[j]=(MIN_POS-(((float_ppw_data[j]-extr3)*(60))/def));
        }

        return  temp_ppw;
    }


    /**
     * For any nonzero flag, the fractional part is kept from val%divider, so 1234 with divider 100
     * gives 12 + 34/100 = 12.34. Flags 1 and 2 behave the same.
     */
    public static float intToFloat(int val,int divider,int flag){
        if(val == 0){
            return 0.0f;
        }
        // Flag 0 truncates through integer division before widening, so 1234/100 gives 12.0.
        if(flag == 0){
            return val/divider;
        }else{
            // A negative val gives a negative remainder as well, so both parts keep the same sign.
            return (val/divider+(float)(val%divider)/(float)divider);
        }
    }
    /**
     * aEnd-aStart must be at least 12, because getValues reads 12 bytes. The block number
     * aStart/12 picks the divisor: blocks 8, 12, 14 and 18 divide by 100, blocks 20, 22, 24 and 25
     * by 1, and every other block by 10. The second element is the raw third word, used as the
     * unavailable flag.
     */
    public static float[] getParametersValueF(byte[] data,int aStart,int aEnd){
        byte[] data1 = Arrays.copyOfRange(data,aStart,aEnd);
        int[] Values = getValues(data1);
        // The block number comes from the start offset alone, so callers must pass offsets that
        // are exact multiples of OFFSET to get the intended scaling.
        int flag = aStart/OFFSET;
        switch (flag) {
            case 4:
                return new float[]{intToFloat(Values[0], DIVIDER_10, 1), Values[2]};
            case 5:
                return new float[]{intToFloat(Values[0], DIVIDER_10, 1), Values[2]};
            case 8:
                return new float[]{intToFloat(Values[0], DIVIDER_100, 2), Values[2]};
            case 10:
                return new float[]{intToFloat(Values[0], DIVIDER_10, 1), Values[2]};
            case 12:
                return new float[]{intToFloat(Values[0], DIVIDER_100, 2), Values[2]};
            case 14:
                return new float[]{intToFloat(Values[0], DIVIDER_100, 2), Values[2]};
            case 15:
                return new float[]{intToFloat(Values[0], DIVIDER_10, 1), Values[2]};
            case 16:
                return new float[]{intToFloat(Values[0], DIVIDER_10, 1), Values[2]};
            case 17:
                return new float[]{intToFloat(Values[0], DIVIDER_10, 1), Values[2]};
            case 18:
                return new float[]{intToFloat(Values[0], DIVIDER_100, 1), Values[2]};
            case 20:
                return new float[]{intToFloat(Values[0], DIVIDER_1, 1), Values[2]};
            case 22:
                return new float[]{intToFloat(Values[0], DIVIDER_1, 1), Values[2]};
            case 24:
                return new float[]{intToFloat(Values[0], DIVIDER_1, 1), Values[2]};
            case 25:
                return new float[]{intToFloat(Values[0], DIVIDER_1, 1), Values[2]};
            case 28:
                return new float[]{intToFloat(Values[0], DIVIDER_10, 1), Values[2]};
            default:
                return new float[]{intToFloat(Values[0], DIVIDER_10, 1), Values[2]};
        }
    }

    /**
     * Returns the raw first word and the third word (the unavailable flag) of a 12-byte block,
     * without scaling.
     */
    public static int[] getParametersValueI(byte[] data,int aStart,int aEnd){
        byte[] data1 = Arrays.copyOfRange(data,aStart,aEnd);
        int[] Values = getValues(data1);
        return new int[]{Values[0], Values[2]};
    }

    /**
     * Reads six words from the first 12 bytes. The two parameter readers take only words 0 and 2.
     */
    private static int[] getValues(byte[] data1){
        return new int[]{UInt16.getIntValue(data1[1],data1[0]),UInt16.getIntValue(data1[3],data1[2]),UInt16.getIntValue(data1[5],data1[4]),UInt16.getIntValue(data1[7],data1[6]),UInt16.getIntValue(data1[9],data1[8]),UInt16.getIntValue(data1[11],data1[10])};
    }

    /**
     * Returns the fifth and sixth words of the block (bytes 8 to 11) as floats.
     */
    public static float[] getParametersMinMax(byte[] data,int aStart,int aEnd){
        byte[] data1 = Arrays.copyOfRange(data,aStart,aEnd);
        int tagIndex0 = UInt16.getIntValue(data1[1],data1[0]);
        int tagIndex1 = UInt16.getIntValue(data1[3],data1[2]);
        int tagIndex2 = UInt16.getIntValue(data1[5],data1[4]);
        int tagIndex3 = UInt16.getIntValue(data1[7],data1[6]);

        return new float[]{UInt16.getIntValue(data1[9], data1[8]), UInt16.getIntValue(data1[11],data1[10])};
    }

    /**
     * Draws a sweeping trace over 300 x positions. Entries are paged in blocks of 300, and page p
     * always goes to data set p%2, so the newest sweep and the remainder of the previous one use
     * different sets. Only the entry lists change here, and no redraw is requested.
     */
    public static boolean updateLineData(LineChart aChart,ArrayList<Entry> temYVals,int aIndex,boolean isTight){
        // aIndex is the last shown entry minus 2, so aIndex+2 entries are shown. Larger values
        // would read past the list end.
        if (aIndex > (temYVals.size()) - 2) {// array bounds check
            Log.e(TAG, "refresh chart pointerIndex > (temYVals.size())-2");
            return false;
        } else {
            // From here on, aIndex counts entries to show, starting at entry 0.
            aIndex = aIndex + 2;
        }

        ((LineDataSet) aChart.getLineData().getDataSetByIndex(0)).getYVals().clear();
        ((LineDataSet) aChart.getLineData().getDataSetByIndex(1)).getYVals().clear();

        if (aIndex <= 0) {
            // nothing to draw
        } else if (aIndex < 300) {
            // The first page fits the chart, so entries go straight into set 0.
            for (int i = 0; i < aIndex; i++) {
                aChart.getLineData().getDataSetByIndex(0).addEntry(temYVals.get(i));
            }
        } else if ((aIndex % 300) == 0) {
            // An exact page boundary shows only the last full page. For example, count 600 gives
            // len 2, which is even, so entries 300 to 599 go to set 1 and set 0 stays empty.
            int len = aIndex / 300;
            if ((len % 2) == 0) {
                for (int i = aIndex - 300; i < aIndex; i++) {
                    aChart.getLineData().getDataSetByIndex(1).addEntry(temYVals.get(i));
                }
                ((LineDataSet) aChart.getLineData().getDataSetByIndex(0)).getYVals().clear();
            } else {
                for (int i = aIndex - 300; i < aIndex; i++) {
                    aChart.getLineData().getDataSetByIndex(0).addEntry(temYVals.get(i));
                }
                ((LineDataSet) aChart.getLineData().getDataSetByIndex(1)).getYVals().clear();
            }
        } else {
            // For example, count 650 gives len 2 and mod 50. Entries 600 to 649 go to set 0, and
            // entries 380 to 599 of the previous page go to set 1. That leaves a 30-entry gap
            // (page offsets 50 to 79) between the new and old sweep.
            int len = aIndex / 300;
            int mod = aIndex % 300;
            if ((len % 2) == 0) {
                for (int i = 300 * len; i < 300 * len + mod; i++) {
                    aChart.getLineData().getDataSetByIndex(0).addEntry(temYVals.get(i));
                }
                // The old-page tail is drawn only when the gap still leaves entries. If mod is 270
                // or more, nothing of the previous page remains.
                if ((300 * (len - 1) + mod + 30) <= (len * 300 - 1)) {
                    for (int i = 300 * (len - 1) + mod + 30; i <= (len * 300 - 1); i++) {
                        aChart.getLineData().getDataSetByIndex(1).addEntry(temYVals.get(i));
                    }
                }
            } else {
                for (int i = 300 * len; i < 300 * len + mod; i++) {
                    aChart.getLineData().getDataSetByIndex(1).addEntry(temYVals.get(i));
                }
                if ((300 * (len - 1) + mod + 30) <= len * 300 - 1) {
                    for (int i = 300 * (len - 1) + mod + 30; i <= (len * 300 - 1); i++) {
                        aChart.getLineData().getDataSetByIndex(0).addEntry(temYVals.get(i));
                    }
                }
            }
        }

        return true;
    }


    /**
     * Uses the chart_line colour resource and the 1.2 line width.
     */
    public static void initialChart(Context aContext,LineChart aChart) {
        initialChart(aContext,aChart, aContext.getResources().getColor(R.color.chart_line), DEFAULT_LINE_WIDTH);
    }

    /**
     * Must run before any update or clear method. It sets a static, non-interactive chart with
     * hidden axes and installs the two data sets those methods address by index 0 and 1.
     */
    public static void initialChart(Context aContext,LineChart aChart, int lineColor, float aLineWidth) {
        aChart.setDrawGridBackground(false);
        aChart.getLegend().setEnabled(false);
        aChart.setHighlightEnabled(false);
        aChart.setTouchEnabled(false);
        aChart.setDragEnabled(false);
        aChart.setScaleEnabled(false);
        aChart.setScaleXEnabled(false);
        aChart.setScaleYEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        aChart.setPinchZoom(false);
        aChart.getAxisRight().setEnabled(false);
        XAxis xAxis = aChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false);//设置x轴刻度文。

        YAxis leftAxis = aChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setStartAtZero(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);

        aChart.setDescription("");

        // Fixes the x range at 300 labels, matching the 300-entry page size used by the update
        // methods.
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            xVals.add((i) + "");
        }

        ArrayList<Entry> yVals0 = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();

        // Both sets share the same style, so switching pages between them does not change how the
        // trace looks.
        LineDataSet set0 = new LineDataSet(yVals0, "");
        set0.disableDashedLine();
        set0.setColor(lineColor);
        set0.setLineWidth(aLineWidth);
        set0.setDrawCircles(false);
        set0.setDrawCircleHole(false);
        set0.setDrawValues(false);

        LineDataSet set1 = new LineDataSet(yVals1, "");
        set1.disableDashedLine();
        set1.setColor(lineColor);
        set1.setLineWidth(aLineWidth);
        set1.setDrawCircles(false);
        set1.setDrawCircleHole(false);
        set1.setDrawValues(false);

        // The order matters: set0 becomes index 0 and set1 index 1.
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set0); // add the datasets
        dataSets.add(set1);

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        aChart.setData(data);
    }

    /**
     * Pages entries exactly like updateLineData, with the same bounds rule, 300-entry pages, set
     * alternation and 30-entry gap.
     */
    static boolean updateHistoryChart(LineChart aChart, ArrayList<Entry> temYVals, int aIndex) {

        if (aIndex > (temYVals.size()) - 2) {
            // array bounds check
            Log.e(TAG, "refresh chart pointerIndex > (temYVals.size())");
            return false;
        }

        // aIndex becomes the count of entries to show, as in updateLineData.
        aIndex = aIndex + 2;

        ((LineDataSet) aChart.getLineData().getDataSetByIndex(0)).getYVals().clear();
        ((LineDataSet) aChart.getLineData().getDataSetByIndex(1)).getYVals().clear();

        if (aIndex <= 0) {
            // nothing to draw
        } else if (aIndex < 300) {
            for (int i = 0; i < aIndex; i++) {
                aChart.getLineData().getDataSetByIndex(0).addEntry(temYVals.get(i));
            }

        } else if ((aIndex % 300) == 0) {
            int len = aIndex / 300;
            if ((len % 2) == 0) {
                for (int i = aIndex - 300; i < aIndex; i++) {
                    aChart.getLineData().getDataSetByIndex(1).addEntry(temYVals.get(i));
                }

                ((LineDataSet) aChart.getLineData().getDataSetByIndex(0)).getYVals().clear();
            } else {
                for (int i = aIndex - 300; i < aIndex; i++) {
                    aChart.getLineData().getDataSetByIndex(0).addEntry(temYVals.get(i));
                }

                ((LineDataSet) aChart.getLineData().getDataSetByIndex(1)).getYVals().clear();
            }

        } else {
            int len = aIndex / 300;
            int mod = aIndex % 300;
            if ((len % 2) == 0) {
                for (int i = 300 * len; i < 300 * len + mod; i++) {
                    aChart.getLineData().getDataSetByIndex(0).addEntry(temYVals.get(i));
                }

                if ((300 * (len - 1) + mod + 30) <= (len * 300 - 1)) {
                    for (int i = 300 * (len - 1) + mod + 30; i <= (len * 300 - 1); i++) {
                        aChart.getLineData().getDataSetByIndex(1).addEntry(temYVals.get(i));
                    }
                }

            } else {
                for (int i = 300 * len; i < 300 * len + mod; i++) {
                    aChart.getLineData().getDataSetByIndex(1).addEntry(temYVals.get(i));
                }
                if ((300 * (len - 1) + mod + 30) <= len * 300 - 1) {
                    for (int i = 300 * (len - 1) + mod + 30; i <= (len * 300 - 1); i++) {
                        aChart.getLineData().getDataSetByIndex(0).addEntry(temYVals.get(i));
                    }
                }
            }

        }
        return true;
    }

    /**
     * Returns null for a buffer of 0 or 1 bytes. Otherwise the buffer needs at least 216 bytes,
     * because the last block read is 204 to 216. It does not check the unavailable flag, so
     * flagged values are stored as read.
     */
    static HashMap<String,Object> getParamsHashMap(byte[] data){
        if(data.length <= 1)return null;
        HashMap<String,Object> param = new HashMap<>();
        // Integer keys hold raw words boxed as Integer. Keys read through getParametersValueF hold
        // scaled Float values, with the divisor chosen by block number.
        param.put("heartRate",getParametersValueI(data,0,12)[0]);
        param.put("spo2",getParametersValueI(data,12,24)[0]);
        param.put("pco2",getParametersValueI(data,84,96)[0]);
        param.put("sis",getParametersValueI(data,24,36)[0]);
        param.put("dia",getParametersValueI(data,36,48)[0]);
        param.put("cbg",getParametersValueI(data,48,60)[0]);
        // Block 5 divides by 10. The blocks of hct (8), ph (12) and rbc (14) divide by 100, so a
        // ph word of 735 is stored as 7.35.
        param.put("hgb",getParametersValueF(data,60,72)[0]);
        param.put("po2",getParametersValueI(data,72,84)[0]);
        param.put("hct",getParametersValueF(data,96,108)[0]);
        param.put("co",getParametersValueF(data,120,132)[0]);
        param.put("map",getParametersValueI(data,132,144)[0]);
        param.put("ph",getParametersValueF(data,144,156)[0]);
        param.put("co2",getParametersValueI(data,156,168)[0]);
        param.put("rbc",getParametersValueF(data,168,180)[0]);
        param.put("bv",getParametersValueI(data,108,120)[0]);
        param.put("sv",getParametersValueF(data,180,192)[0]);
        param.put("hba1c",getParametersValueF(data,192,204)[0]);
        param.put("o2",getParametersValueF(data,204,216)[0]);
        return param;
    }

    /**
     * Records are 954 bytes when type is 2 and 694 bytes otherwise. From each record, 128 bytes of
     * wave are taken: offsets 310 to 437 when flag is 2, and 144 to 271 otherwise. Groups of four
     * records are converted together into 256 points. Any remaining 1 to 3 records are converted
     * one by one into 64 points each, giving 64 ints per record overall.
     */
    public static int[] getHistoryWaveData(byte[] data,int flag,int type){
        byte[] buff = null;
        byte[] record = null;
        int length = 0;
        int[] graphData = null;
        // Trailing bytes beyond a whole record are ignored here.
        if(type == 2){
            length = data.length/954;
        }else{
            length = data.length/694;
        }
        buff = new byte[512];
        // floatLength is the number of complete four-record groups.
        int floatLength = length/4;
        // Simplifies to 64*length: 64 points from each record's 128 wave bytes.
        int[] tempInt = new int[128 * 4 * length / 8];
        int mark1 = 0;
        // The inclusive bound visits one extra index, i = floatLength*4. Since that i%4 is 0, its
        // bytes only fill buff slot 0 and are never converted.
        for(int i = 0;i <= floatLength * 4;i++){
            if(type == 2){
                record = Arrays.copyOfRange(data,i*954,(i+1)*954);
            }else{
                record = Arrays.copyOfRange(data,i*694,(i+1)*694);
            }
            // Taking the first 128 bytes after slicing means the wave starts at offset 310 for
            // flag 2 and at 144 otherwise.
            if(flag == 2){
                record = Arrays.copyOfRange(record,310,442);
            }else{
                record = Arrays.copyOfRange(record,144,310);
            }
            record = Arrays.copyOfRange(record,0,128);
            // The fourth record of a group completes the 512-byte buffer, which gives 256 samples.
            // ECG and PPW then normalise over this whole group rather than per record.
            if(i % 4 == 3){
                System.arraycopy(record, 0, buff, 3 * 128, 128);
                if(flag == 0){
                    graphData = getEcgData(buff,buff.length);
                }else if(flag == 1){
                    graphData = getPPWData(buff,buff.length);
                }else{
                    graphData = getBPData(buff,buff.length);
                }
                // Each group fills its own 256 slots. Since graphData has 256 entries, j%256 is
                // the offset within the group.
                for(int j = mark1 * graphData.length; j < graphData.length * (mark1 + 1); j++){
                    tempInt[j] = graphData[j % 256];
                }

                ++mark1;

            }else{
                System.arraycopy(record, 0, buff, i % 4 * 128, 128);
            }
        }
        // For example, 6 records give one full group (slots 0 to 255) and 2 leftovers, which land
        // at (6-2)*64 = 256 and (6-1)*64 = 320. That fills 384 slots.
        if((length % 4) != 0){
            buff = new byte[(length % 4) * 128];
            // Leftover records are counted back from the end of data, so they match the record
            // grid only when data has no trailing bytes.
            for(int i = length % 4;i > 0;i--){
                if(type == 2){
                    record = Arrays.copyOfRange(data,data.length - i *954,data.length - (i-1)*954);
                }else{
                    record = Arrays.copyOfRange(data,data.length - i *694,data.length - (i-1)*694);
                }
                if(flag == 2){
                    record = Arrays.copyOfRange(record,310,442);
                }else{
                    record = Arrays.copyOfRange(record,144,310);
                }
                record = Arrays.copyOfRange(record,0,128);
                if(flag == 0){
                    graphData = getEcgData(record,record.length);
                }else if(flag == 1){
                    graphData = getPPWData(record,record.length);
                }else{
                    graphData = getBPData(record,record.length);
                }
                // Each leftover record yields 64 points, placed right after the points of the
                // records before it.
                int startpoint = (length - i) * 16 * 4;
                for(int j = 0; j < graphData.length; j++){
                    tempInt[startpoint + j] = graphData[j];
                }
            }
        }
        return tempInt;
    }

    /**
     * Concatenates the tail of every whole record: bytes 570 to 953 (384 bytes) when type is 2,
     * and 442 to 693 (252 bytes) otherwise. For example, three 694-byte records give 756 bytes.
     */
    public static byte [] getHistoryResultsData(byte[] data,int type){
        byte[] temp = null;
        if(type == 2){
            int length = data.length/954;
            // The output is sized for whole records only, so trailing bytes never need room.
            temp = new byte[length * (954-570)];
            for(int i  = 0;i < length;i++){
                byte[] temp1 = Arrays.copyOfRange(data, i * 954, (i + 1) * 954);
                temp1 = Arrays.copyOfRange(temp1,570,954);
                System.arraycopy(temp1, 0, temp, i * (954-570), temp1.length);
            }
        }else {
            int length = data.length / 694;
            temp = new byte[length * (694 - 442)];
            for (int i = 0; i < length; i++) {
                byte[] temp1 = Arrays.copyOfRange(data, i * 694, (i + 1) * 694);
                temp1 = Arrays.copyOfRange(temp1, 442, 694);
                System.arraycopy(temp1, 0, temp, i * (694 - 442), temp1.length);
            }
        }
        return temp;
    }

    /**
     * flag is the 12-byte block number. Blocks 4, 5, 8, 10, 12, 14, 15, 16 and 17 are formatted as
     * scaled floats, and every other block as a raw integer.
     */
    public static String getValueString(byte[] data,int flag){
        if (data == null || data.length == 0) return INVALID_VALUE;
        if(flag == 5 | flag == 12 | flag == 10 | flag == 4 | flag == 8 | flag == 14 | flag == 15 | flag == 17 | flag == 16){
            return getFloatValueString(data,flag);
        }
        return getIntValueString(data,flag);
    }

    /**
     * Gives INVALID_VALUE both for a zero reading and for a third word of 1.
     */
    private static String getIntValueString(byte[] data,int flag){
        if(data == null || data.length == 0){
            return INVALID_VALUE;
        }
        int[] tempI = MeasurementTools.getParametersValueI(data, flag * OFFSET, (flag + 1) * OFFSET);
        int value = tempI[0];
        int tempI1 = tempI[1];
        // Zero is treated as "no reading" for integer parameters.
        if(value == 0 | tempI1 == 1){
            return INVALID_VALUE;
        }
        return String.valueOf(value);
    }
    /**
     * Blocks 12 and 14 always print two decimals through the default locale, so a zero shows as
     * 0.00 rather than INVALID_VALUE. The other blocks show INVALID_VALUE for zero.
     */
    private static String getFloatValueString(byte[] data,int flag){
        if(data == null || data.length == 0){
            return INVALID_VALUE;
        }
        float[] tempF = MeasurementTools.getParametersValueF(data, flag * OFFSET, (flag + 1) * OFFSET);
        float value = tempF[0];
        int tempF1 = (int)tempF[1];
        // The flag word is converted to float and back, which is exact for 16-bit values.
        if(tempF1 == 1){
            return INVALID_VALUE;
        }else{
            // For example, a block 12 word of 735 becomes 7.35, which prints as "7.35", or "7,35"
            // in a comma-decimal locale.
            if(flag == 12){
                value = tempF[0];
                return new Formatter().format("%.2f", tempF[0]).toString();
            }else{
                if(flag == 14){
                    value = tempF[0];
                    return new Formatter().format("%.2f", tempF[0]).toString();
                }
                // Zero counts as missing only for the blocks without fixed two-decimal output.
                if(value == 0){
                    return INVALID_VALUE;
                }
                // Block 8 is divided by 100 and then truncated here, so a word of 1234 prints as
                // "12".
                if(flag == 8){
                    int tempI0 = (int)value;
                    return String.valueOf(tempI0);
                }
                // For example, a block 4 word of 365 gives 36.5, and 360 gives "36.0", because
                // Float's string form keeps one decimal.
                return String.valueOf(value);
            }
        }
    }

    /**
     * Numeric counterpart of getValueString. It uses the same block split, but returns 0 for empty
     * data or a flagged value instead of a marker string.
     */
    public static float getValue(byte[] data,int flag){
        if(data == null || data.length == 0){
            return 0.0f;
        }
        if(flag == 5 | flag == 12 | flag == 10 | flag == 4 | flag == 8 | flag == 14 | flag == 15 | flag == 17 | flag == 16){
            return getFloatValue(data,flag);
        }
        return (float)getIntValue(data,flag);
    }

    /**
     * Returns the raw first word, or 0 when the third word is 1. A genuine zero reading cannot be
     * told apart from an unavailable one.
     */
    private static int getIntValue(byte[] data,int flag) {
        if (data == null || data.length == 0) {
            return 0;
        }
        int[] tempI = MeasurementTools.getParametersValueI(data, flag * OFFSET, (flag + 1) * OFFSET);
        int tempI0 = tempI[0];
        int tempI1 = tempI[1];
        if (tempI1 == 1) {
            return 0;
        }
        return tempI0;
    }

        /**
         * Returns the scaled first word, or 0 when the third word is 1.
         */
        private static float getFloatValue(byte[] data,int flag){
        if(data == null || data.length == 0){
            return 0;
        }
        float[] tempF = MeasurementTools.getParametersValueF(data, flag * OFFSET, (flag + 1) * OFFSET);
        float tempF0 = tempF[0];
        float tempF1 = tempF[1];
        if(tempF1 == 1){
            return 0;
        }
        return tempF0;
    }

    /**
     * Empties both data sets installed by initialChart. Like the update methods, it does not
     * redraw the chart.
     */
    public static void clearChartValues(LineChart aChart) {
        ((LineDataSet) aChart.getLineData().getDataSetByIndex(0)).getYVals().clear();
        ((LineDataSet) aChart.getLineData().getDataSetByIndex(1)).getYVals().clear();
    }
}
