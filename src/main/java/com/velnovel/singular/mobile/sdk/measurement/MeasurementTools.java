/*
 * Converts raw device byte buffers into display-ready data. Pairs of bytes become 16-bit samples
 * that are scaled to screen y-values for ECG, pulse-wave and blood-pressure traces. 12-byte
 * parameter slots become numbers or strings, and history buffers are split into fixed-size
 * records. The wave methods map each sample into the band between y=117 and y=177, so larger
 * signals plot higher. initialChart builds two line data sets over 300 x positions, which
 * updateLineData, updateHistoryChart and clearChartValues later read by index and cast, so it must
 * run on a chart before any of them. Every member is static and the class keeps no state between
 * calls.
 */
package com.velnovel.singular.mobile.sdk.measurement;

import android.content.Context;
import android.graphics.Color;

import com.velnovel.singular.mobile.sdk.R;
import com.velnovel.singular.mobile.sdk.bean.UInt16;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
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

class MeasurementTools {
    /**
     * Log tag handed to Loglog by the chart updates and the pulse-wave scaling.
     */
    private static final String TAG = "MeasurementManager";

    private static final int DEFAULT_LINE_COLOR = 0x44BBA6;
    /**
     * Line width that the two-argument initialChart overload applies to both data sets.
     */
    private static final float DEFAULT_LINE_WIDTH = 1.2f;
    /**
     * Screen y for the lowest point of a scaled trace. It is larger than MAX_POS, so the 60-unit
     * band runs from 177 at the bottom up to 117 at the top.
     */
    private static final int MIN_POS = 177;
    private static final int MAX_POS = 117;
    /**
     * Size in bytes of one parameter slot, which getValues decodes as six 16-bit words. Slot n
     * starts at n * 12, so pos / OFFSET in getParametersValueF recovers n.
     */
    private static final int OFFSET = 12;
    /**
     * Raw blood-pressure value that getBPData maps to the top of the band: 177 - 275*60/275 = 117.
     */
    private static final int BP_MAX_RESULT = 275;

    /**
     * A pulse-wave side extreme is kept only if it spans at least a third of the full swing; see
     * getPPWData.
     */
    private static final int PPW_GRAPH_RANGE_DEFINITION = 3;
    private static final int FLOAT_LENGTH = 5;

    /**
     * Text the string helpers return when data is missing, flagged or out of range.
     */
    static final String INVALID_VALUE = "-.-";
    static final String SYS_DIVIDER = "/";

    /**
     * Rates passed to intToFloat, so a raw value is shown divided by 1, 10 or 100.
     */
    private static final int DIVIDER_1 = 1;
    private static final int DIVIDER_10 = 10;
    private static final int DIVIDER_100 = 100;

    /**
     * Decodes the samples, runs the four-tap filter y[i] = x[i] + 2x[i+1] + 7x[i+2] - 10x[i+3],
     * then scales the result into the display band. It needs at least eight bytes (four samples),
     * because the min/max seeds read ecg[0..3].
     */
    static int[] getEcgData(byte[] data, int length) {
        int sum = 0;
        int filterOrder = 4;
        int amplConst1 = 2;
        int amplConst2 = 7;
        int amplConst3 = 10;
        int ecg[] = new int[length / 2];
        for (int i = 0; i < length; i += 2) {
            // Each sample comes from a byte pair, with the odd-indexed byte passed first to
            // UInt16.getIntValue.
            ecg[i / 2] = UInt16.getIntValue(data[i + 1], data[i]);
        }
        int[] ecgFilterData = new int[ecg.length];

        // Min and max both start from the first filter output, so the loop can only widen them
        // from a real output value.
        int ecgMin = ecg[0] + amplConst1 * ecg[1] + amplConst2 * ecg[2] - amplConst3 * ecg[3];

        int ecgMax = ecg[0] + amplConst1 * ecg[1] + amplConst2 * ecg[2] - amplConst3 * ecg[3];

        // The filter looks three samples ahead, so it stops at index length-4; for 256 samples it
        // fills slots 0..252.
        for (int i = 0; i < ecg.length - (filterOrder - 1); i++) {
            sum += ecg[i];
            sum += amplConst1 * ecg[i + 1];
            sum += amplConst2 * ecg[i + 2];
            sum -= amplConst3 * ecg[i + 3];
            ecgFilterData[i] = sum;
            if (ecgMin > ecgFilterData[i]) {
                ecgMin = ecgFilterData[i];
            }
            if (ecgMax < ecgFilterData[i]) {
                ecgMax = ecgFilterData[i];
            }
            // sum holds a single output, so it is reset before the next index.
            sum = 0;
        }
        // The three tail slots the filter cannot reach copy the last computed value. For 256
        // samples, slots 253, 254 and 255 all take slot 252's value.
        ecgFilterData[ecgFilterData.length - (filterOrder - 1)] = ecgFilterData[ecgFilterData.length - filterOrder];
        ecgFilterData[ecgFilterData.length - 2] = ecgFilterData[ecgFilterData.length - (filterOrder - 1)];
        ecgFilterData[ecgFilterData.length - 1] = ecgFilterData[ecgFilterData.length - 2];
        // A flat trace would give a zero divisor below; adding 1 sends every point to the bottom
        // of the band, 177.
        if (ecgMax - ecgMin == 0) {
            ecgMax += 1;
        }
        // Scale into the 60-pixel band between MAX_POS and MIN_POS
        for (int i = 0; i < ecg.length; i++) {
            // The expression reduces to MIN_POS - (v - min)*60/range. With min -100, max 500 and v
            // 200 this gives 177 - 300*60/600 = 147.
            ecgFilterData[i] = MIN_POS + MAX_POS - ((ecgFilterData[i] - ecgMin) * 60 / (ecgMax - ecgMin) + MAX_POS);
        }
        return ecgFilterData;
    }

    /**
     * Decodes the samples and maps each one on a fixed scale rather than the block's own range, so
     * trace height reflects absolute value. With integer division, 0 plots at 177, 100 at 177 -
     * 6000/275 = 156 and 275 at 117. Values above 275 land above the band.
     */
    static int[] getBPData(byte[] data, int length) {

        int bp[] = new int[length / 2];
        int bpFilterData[] = new int[length / 2];
        for (int i = 0; i < length; i += 2) {
            bp[i / 2] = UInt16.getIntValue(data[i + 1], data[i]);
        }

        for (int i = 0; i < bp.length; i++) {
            bpFilterData[i] = MIN_POS - bp[i] * 60 / BP_MAX_RESULT;
        }
        return bpFilterData;
    }

    /**
     * Scales a pulse-wave block piecewise so each part of the cycle fills the band. The samples
     * are split at the global minimum and maximum. The part before the first extreme and the part
     * after the second each get their own local range, unless that range is under a third of the
     * full swing.
     */
    static int[] getPPWData(byte[] data, int length) {

        int ppw[] = new int[length / 2];
        int ppwFilterData[] = new int[length / 2];
        for (int i = 0; i < length; i += 2) {
            ppw[i / 2] = UInt16.getIntValue(data[i + 1], data[i]);
        }

        int ppgMax;
        // extr1 and extr2 become the global min and max. The strict comparisons keep the first
        // index of each when values repeat.
        int extr1 = ppw[0];
        int extr2 = ppw[0];
        int extr3 = ppw[0];
        int extr4 = ppw[0];
        int minppwIndex = 0;
        int maxppwIndex = 0;
        for (int i = 0; i < ppw.length; i++) {
            if (extr1 > ppw[i]) {
                extr1 = ppw[i];
                minppwIndex = i;
            }
            if (extr2 < ppw[i]) {
                extr2 = ppw[i];
                maxppwIndex = i;
            }
        }
        // Minimum comes first: the head before it is scaled against its highest sample (extr3),
        // and the tail after the maximum against its lowest sample (extr4). When all samples are
        // equal, both indices stay 0 and the else branch runs.
        if (minppwIndex < maxppwIndex) {
            extr3 = ppw[0];
            for (int i = 0; i < minppwIndex; i++) {
                if (ppw[i] > extr3) {
                    extr3 = ppw[i];
                }
            }

            // If the head's rise is under a third of the full range, it is scaled against the
            // global max instead, so a small bump is not stretched to full height.
            if (PPW_GRAPH_RANGE_DEFINITION * (extr3 - extr1) < (extr2 - extr1)) {
                extr3 = extr2;
            }
            extr4 = ppw[maxppwIndex];
            for (int i = maxppwIndex; i < ppw.length; i++) {
                if (ppw[i] < extr4) {
                    extr4 = ppw[i];
                }
            }

            // The same one-third rule applies to the tail, which falls back to the global min.
            if (PPW_GRAPH_RANGE_DEFINITION * (extr2 - extr4) < (extr2 - extr1)) {
                extr4 = extr1;
            }

            if (extr2 == extr4) {
                Loglog.d(TAG, "ppw minppwIndex < maxppwIndex extr3= " + extr2 + "  extr2=  " + extr4);
            }
            // Zero ranges become 1 to avoid dividing by zero. For [50, 10, 90, 70]: min 10 is at 1
            // and max 90 at 2. Head max 50 is kept (3*40 >= 80), and tail min 70 is replaced by 10
            // (3*20 < 80). The outputs are 117, 177, 117 and 177 - 60*60/80 = 132.
            ppgMax = extr3 - extr1 == 0 ? 1 : extr3 - extr1;
            for (int i = 0; i < minppwIndex; i++) {
                ppwFilterData[i] = MIN_POS - 60 * (ppw[i] - extr1) / ppgMax;
            }

            ppgMax = extr2 - extr1 == 0 ? 1 : extr2 - extr1;
            // The rising segment between the extremes, both ends included, uses the full range, so
            // it runs from 177 at the minimum to 117 at the maximum.
            for (int i = minppwIndex; i <= maxppwIndex; i++) {
                ppwFilterData[i] = MIN_POS - 60 * (ppw[i] - extr1) / ppgMax;
            }
            ppgMax = extr2 - extr4 == 0 ? 1 : extr2 - extr4;
            for (int i = maxppwIndex + 1; i < ppw.length; i++) {
                ppwFilterData[i] = MIN_POS - 60 * (ppw[i] - extr4) / ppgMax;
            }
        } else {
            // Maximum first or at the same index: the head before the max is scaled from its own
            // lowest point (extr3), and the tail after the min up to its highest point (extr4),
            // each under the same one-third rule.
            extr3 = ppw[0];
            for (int i = 0; i < maxppwIndex; i++) {
                if (ppw[i] < extr3) {
                    extr3 = ppw[i];
                }
            }

            if (PPW_GRAPH_RANGE_DEFINITION * (extr2 - extr3) < (extr2 - extr1)) {
                extr3 = extr1;
            }
            extr4 = ppw[minppwIndex];
            for (int i = minppwIndex; i < ppw.length; i++) {
                if (ppw[i] > extr4) {
                    extr4 = ppw[i];
                }
            }

            if (PPW_GRAPH_RANGE_DEFINITION * (extr4 - extr1) < (extr2 - extr1)) {
                extr4 = extr2;
            }
            ppgMax = extr2 - extr3 == 0 ? 1 : extr2 - extr3;
            for (int i = 0; i < maxppwIndex; i++) {
                ppwFilterData[i] = MIN_POS - 60 * (ppw[i] - extr3) / ppgMax;
            }
            ppgMax = extr2 - extr1 == 0 ? 1 : extr2 - extr1;
            // The falling segment from max to min, both ends included, uses the full range.
            for (int i = maxppwIndex; i <= minppwIndex; i++) {
                ppwFilterData[i] = MIN_POS - 60 * (ppw[i] - extr1) / ppgMax;
            }
            ppgMax = extr4 - extr1 == 0 ? 1 : extr4 - extr1;
            for (int i = minppwIndex + 1; i < ppw.length; i++) {
                ppwFilterData[i] = MIN_POS - 60 * (ppw[i] - extr1) / ppgMax;
            }
        }
        return ppwFilterData;
    }

    /**
     * Builds value / rate as a float from the integer quotient plus remainder over rate, so 123
     * with rate 10 gives 12 + 3/10 = 12.3. Only dif == 0 is tested, and it keeps just the integer
     * quotient, so dif values 1 and 2 give the same result. Zero returns 0 at once.
     */
    private static float intToFloat(int value, int rate, int dif) {
        float result = 0.0f;
        if (value == 0) {
            return result;
        }
        if (dif == 0) {
            result = value / rate;
        } else {
            result = (float) (value / rate) + (float) (value % rate) / rate;
        }
        return result;
    }

    /**
     * Reads one 12-byte parameter slot and returns {scaled value, flag}, where the flag is word 2
     * and 1 marks an invalid reading. The slot number pos/12 picks the divisor; slot 12 divides by
     * 100, so raw 740 becomes 7.4.
     */
    static float[] getParametersValueF(byte[] data, int pos, int len) {
        // Arrays.copyOfRange pads with zeros when len runs past the array end, so a short buffer
        // yields zero words rather than an exception, provided pos itself is within the array.
        int[] result = getValues(Arrays.copyOfRange(data, pos, len));
        int value;
        float pram[] = new float[2];

        // Flagged readings become 0 here, but slots 4, 18, 20, 22, 24, 25 and 28 below scale
        // result[0] regardless of the flag, leaving callers to check pram[1].
        if (result[2] != 1) {
            value = result[0];
        } else {
            value = 0;
        }
        // Slots with no case fall to the default divide-by-10.
        int key = pos / OFFSET;
        switch (key) {
            case 4:
                pram[0] = intToFloat(result[0], DIVIDER_10, DIVIDER_1);
                break;
            case 5:
                pram[0] = intToFloat(value, DIVIDER_10, DIVIDER_1);
                break;
            case 8:
                pram[0] = intToFloat(value, DIVIDER_100, 2);
                break;
            case 10:
                pram[0] = intToFloat(value, DIVIDER_10, DIVIDER_1);
                break;
            case 12:
                pram[0] = intToFloat(value, DIVIDER_100, 2);
                break;
            case 14:
                pram[0] = intToFloat(value, DIVIDER_100, 2);
                break;
            case 15:
                pram[0] = intToFloat(value, DIVIDER_10, DIVIDER_1);
                break;
            case 16:
                pram[0] = intToFloat(value, DIVIDER_10, DIVIDER_1);
                break;
            case 17:
                pram[0] = intToFloat(value, DIVIDER_10, DIVIDER_1);
                break;
            case 18:
                pram[0] = intToFloat(result[0], DIVIDER_100, DIVIDER_1);
                break;
            case 20:
                pram[0] = intToFloat(result[0], DIVIDER_1, DIVIDER_1);
                break;
            case 22:
                pram[0] = intToFloat(result[0], DIVIDER_1, DIVIDER_1);
                break;
            case 24:
                pram[0] = intToFloat(result[0], DIVIDER_1, DIVIDER_1);
                break;
            case 25:
                pram[0] = intToFloat(result[0], DIVIDER_1, DIVIDER_1);
                break;
            case 28:
                pram[0] = intToFloat(result[0], DIVIDER_10, DIVIDER_1);
                break;
            default:
                pram[0] = intToFloat(value, DIVIDER_10, DIVIDER_1);
                break;
        }
        // The flag travels as a float so it can share the array; callers cast it back.
        pram[1] = result[2];
        return pram;
    }

    /**
     * Integer counterpart with no scaling: returns {word 0, flag}, with the value forced to 0 when
     * the flag is 1.
     */
    static int[] getParametersValueI(byte[] data, int pos, int len) {
        int[] result = getValues(Arrays.copyOfRange(data, pos, len));
        if (result[2] == 1) {
            return new int[]{0, result[2]};
        }
        return new int[]{result[0], result[2]};
    }

    /**
     * Turns the first 12 bytes into six 16-bit words in order; shorter input throws
     * ArrayIndexOutOfBoundsException. The value helpers read only words 0 and 2.
     */
    private static int[] getValues(byte[] data) {
        return new int[]{UInt16.getIntValue(data[1], data[0]),
                UInt16.getIntValue(data[3], data[2]),
                UInt16.getIntValue(data[5], data[4]),
                UInt16.getIntValue(data[7], data[6]),
                UInt16.getIntValue(data[9], data[8]),
                UInt16.getIntValue(data[11], data[10])};
    }

    /**
     * Decodes all six words of a slot but returns only words 4 and 5, unscaled, as a {min, max}
     * float pair.
     */
    static float[] getParametersMinMax(byte[] data, int pos, int len) {
        data = Arrays.copyOfRange(data, pos, len);
        int normalMin = UInt16.getIntValue(data[1], data[0]);
        int normalMax = UInt16.getIntValue(data[3], data[2]);
        int warnMin = UInt16.getIntValue(data[5], data[4]);
        int warnMax = UInt16.getIntValue(data[7], data[6]);
        int paraMin = UInt16.getIntValue(data[9], data[8]);
        int paraMax = UInt16.getIntValue(data[11], data[10]);
        return new float[]{paraMin, paraMax};
    }

    /**
     * Rebuilds a sweeping 300-point display from the first pointerIndex + 2 entries of temYVals.
     * Each 300-point sweep alternates between data set 0 and data set 1. When that count exceeds
     * temYVals.size(), it returns false without touching the chart.
     */
    static boolean updateLineData(LineChart lineChart, ArrayList<Entry> temYVals, int pointerIndex, boolean refresh) {
        if (pointerIndex > (temYVals.size()) - 2) {
            Loglog.e(TAG, "refresh chart pointerIndex > (temYVals.size())-2");
            return false;
        }
        int index = pointerIndex + 2;
        LineDataSet set1;
        LineDataSet set2;
        set1 = (LineDataSet) lineChart.getLineData().getDataSetByIndex(0);
        // Both sets are emptied first, so each call redraws from scratch instead of appending.
        set1.getYVals().clear();
        set2 = (LineDataSet) lineChart.getLineData().getDataSetByIndex(1);
        set2.getYVals().clear();
        if (index > 0) {
            // During the first sweep, every point goes into set 0.
            if (index < 300) {
                for (int i = 0; i < index; i++) {
                    lineChart.getLineData().getDataSetByIndex(0).addEntry(temYVals.get(i));
                }
            } else {
                // num counts completed 300-point blocks. Odd counts draw in set 0 and even counts
                // in set 1, so consecutive sweeps use different colors.
                int remainder = index % 300;
                if (remainder == 0) {
                    int num = index / 300;
                    // At an exact sweep boundary, only the just-finished sweep is shown. Index 600
                    // gives num 2, so set 1 gets entries 300..599 and set 0 stays empty.
                    int dataSetIndex = num % 2 == 0 ? 1 : 0;
                    for (int i = index - 300; i < index; i++) {
                        lineChart.getLineData().getDataSetByIndex(dataSetIndex).addEntry(temYVals.get(i));
                    }
                    LineDataSet SettoClear = (LineDataSet) lineChart.getLineData().getDataSetByIndex(Math.abs(dataSetIndex - 1));
                    SettoClear.getYVals().clear();
                } else {
                    int num = index / 300;
                    // Mid-sweep, the partial sweep uses the set opposite the previous sweep. Index
                    // 650 gives num 2 and remainder 50, so set 0 gets entries 600..649.
                    int dataSetIndex = (num % 2 == 0) ? 0 : 1;
                    int start = num * 300;
                    for (int i = start; i < remainder + start; i++) {
                        lineChart.getLineData().getDataSetByIndex(dataSetIndex).addEntry(temYVals.get(i));
                    }

                    // The previous sweep stays visible except for a 30-point gap ahead of the current one
                    int from = (num - 1) * 300 + remainder + 30;
                    // Continuing index 650, set 1 keeps entries 380..599 of the previous sweep.
                    // Once remainder exceeds 270, from passes end and the previous sweep
                    // disappears.
                    int end = start - 1;
                    if (from <= end) {
                        for (int j = from; j <= end; j++) {
                            lineChart.getLineData().getDataSetByIndex(Math.abs(dataSetIndex - 1)).addEntry(temYVals.get(j));
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sets up a chart with the app's chart_line color for set 0, black for set 1 and the default
     * line width.
     */
    static void initialChart(Context context, LineChart newLineChart) {
        initialChart(context, newLineChart, context.getResources().getColor(R.color.chart_line), Color.BLACK, DEFAULT_LINE_WIDTH);
    }

    /**
     * Turns off touch, zoom, legend and all axes, then installs a LineData with 300 x labels and
     * two empty data sets that draw neither circles nor values. The update and clear methods rely
     * on this order: index 0 takes chart_line_color and index 1 takes second_line_color.
     */
    static void initialChart(Context context, LineChart newLineChart, int chart_line_color, int second_line_color, float lineWidth) {
        newLineChart.setDrawGridBackground(false);
        newLineChart.getLegend().setEnabled(false);
        newLineChart.setHighlightEnabled(false);
        newLineChart.setTouchEnabled(false);
        newLineChart.setDragEnabled(false);
        newLineChart.setScaleEnabled(false);
        newLineChart.setScaleXEnabled(false);
        newLineChart.setScaleYEnabled(false);
        newLineChart.setPinchZoom(false);
        newLineChart.getAxisRight().setEnabled(false);

        XAxis chartXAxis = newLineChart.getXAxis();
        chartXAxis.setEnabled(false);
        chartXAxis.setDrawGridLines(false);
        chartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chartXAxis.setDrawLabels(false);

        YAxis chartYAxis = newLineChart.getAxisLeft();
        chartYAxis.setEnabled(false);
        chartYAxis.setStartAtZero(false);
        chartYAxis.setDrawGridLines(true);
        chartYAxis.setDrawLabels(true);

        newLineChart.setDescription("");
        ArrayList<String> xVals = new ArrayList<>();
        // 300 x positions match the sweep width used by updateLineData and updateHistoryChart.
        for (int i = 0; i < 300; i++) {
            xVals.add("" + i);
        }

        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<Entry> yVals2 = new ArrayList<>();
        LineDataSet set1 = new LineDataSet(yVals, "");
        set1.disableDashedLine();
        set1.setColor(chart_line_color);
        set1.setLineWidth(lineWidth);
        set1.setDrawCircles(false);
        set1.setDrawCircleHole(false);
        set1.setDrawValues(false);
        LineDataSet set2 = new LineDataSet(yVals2, "");
        set2.disableDashedLine();
        set2.setColor(second_line_color);
        set2.setLineWidth(lineWidth);
        set2.setDrawCircles(false);
        set2.setDrawCircleHole(false);
        set2.setDrawValues(false);
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);
        LineData data = new LineData(xVals, dataSets);
        newLineChart.setData(data);
    }

    /**
     * Applies the same sweep logic as updateLineData to the history chart. The two must stay in
     * step if the 300-point width or the 30-point gap changes.
     */
    static boolean updateHistoryChart(LineChart lineChartHistory, ArrayList<Entry> temYVals, int pointerIndex) {
        if (pointerIndex > (temYVals.size()) - 2) {
            Loglog.e(TAG, "refresh chart pointerIndex > (temYVals.size())");
            return false;
        }
        int index = pointerIndex + 2;
        LineDataSet set1;
        LineDataSet set2;
        set1 = (LineDataSet) lineChartHistory.getLineData().getDataSetByIndex(0);
        set1.getYVals().clear();
        set2 = (LineDataSet) lineChartHistory.getLineData().getDataSetByIndex(1);
        set2.getYVals().clear();
        if (index > 0) {
            if (index < 300) {
                for (int i = 0; i < index; i++) {
                    lineChartHistory.getLineData().getDataSetByIndex(0).addEntry(temYVals.get(i));
                }
            } else {
                int remainder = index % 300;
                if (remainder == 0) {
                    int num = index / 300;
                    int dataSetIndex = num % 2 == 0 ? 1 : 0;
                    for (int i = index - 300; i < index; i++) {
                        lineChartHistory.getLineData().getDataSetByIndex(dataSetIndex).addEntry(temYVals.get(i));
                    }
                    LineDataSet SettoClear = (LineDataSet) lineChartHistory.getLineData().getDataSetByIndex(Math.abs(dataSetIndex - 1));
                    SettoClear.getYVals().clear();
                } else {
                    int num = index / 300;
                    int dataSetIndex = (num % 2 == 0) ? 0 : 1;
                    int start = num * 300;
                    for (int i = start; i < remainder + start; i++) {
                        lineChartHistory.getLineData().getDataSetByIndex(dataSetIndex).addEntry(temYVals.get(i));
                    }
                    // For index 650, the previous sweep again keeps entries 380..599 in the other
                    // set.
                    int from = (num - 1) * 300 + remainder + 30;
                    int end = start - 1;
                    if (from <= end) {
                        for (int j = from; j <= end; j++) {
                            lineChartHistory.getLineData().getDataSetByIndex(Math.abs(dataSetIndex - 1)).addEntry(temYVals.get(j));
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Maps short parameter names to thirty 12-byte slots, boxing Integer for slots read with
     * getParametersValueI and Float for those read with getParametersValueF. Input of length 0 or
     * 1 returns null. copyOfRange needs each slot's start within the array, so all thirty slots
     * need at least 29*12 = 348 bytes; bytes past the end read as zero.
     */
    static HashMap<String, Object> getParamsHashMap(byte[] paramData) {
        if (paramData.length > 0x01) {
            // Keys are added in a different order from slot numbers; for example, pco2 is slot 7
            // and sis is slot 2. The slot index, not the position in this list, decides which
            // bytes are read.
            HashMap<String, Object> paramsMap = new HashMap<>();
            //心率
            paramsMap.put("heartRate", getParametersValueI(paramData, 0 * OFFSET, (0 + 1) * OFFSET)[0]);
            //血氧饱和度
            paramsMap.put("spo2", getParametersValueI(paramData, 1 * OFFSET, (1 + 1) * OFFSET)[0]);
            //二氧化碳
            paramsMap.put("pco2", getParametersValueI(paramData, 7 * OFFSET, (7 + 1) * OFFSET)[0]);
            //收缩压
            paramsMap.put("sis", getParametersValueI(paramData, 2 * OFFSET, (2 + 1) * OFFSET)[0]);
            //舒张压
            paramsMap.put("dia", getParametersValueI(paramData, 3 * OFFSET, (3 + 1) * OFFSET)[0]);
            //血糖
            paramsMap.put("cbg", getParametersValueI(paramData, 4 * OFFSET, (4 + 1) * OFFSET)[0]);
            //血红蛋白
            paramsMap.put("hgb", getParametersValueF(paramData, 5 * OFFSET, (5 + 1) * OFFSET)[0]);
            //氧气分压
            paramsMap.put("po2", getParametersValueI(paramData, 6 * OFFSET, (6 + 1) * OFFSET)[0]);
            //红细胞压积
            paramsMap.put("hct", getParametersValueF(paramData, 8 * OFFSET, (8 + 1) * OFFSET)[0]);
            //心输出量
            paramsMap.put("co", getParametersValueF(paramData, 10 * OFFSET, (10 + 1) * OFFSET)[0]);
            //平均动脉压
            paramsMap.put("map", getParametersValueI(paramData, 11 * OFFSET, (11 + 1) * OFFSET)[0]);
            //酸碱度
            paramsMap.put("ph", getParametersValueF(paramData, 12 * OFFSET, (12 + 1) * OFFSET)[0]);
            //二氧化碳含量
            paramsMap.put("co2", getParametersValueI(paramData, 13 * OFFSET, (13 + 1) * OFFSET)[0]);
            //红细胞
            paramsMap.put("rbc", getParametersValueF(paramData, 14 * OFFSET, (14 + 1) * OFFSET)[0]);
            //血容量
            paramsMap.put("bv", getParametersValueI(paramData, 9 * OFFSET, (9 + 1) * OFFSET)[0]);
            //每搏输出量
            paramsMap.put("sv", getParametersValueF(paramData, 15 * OFFSET, (15 + 1) * OFFSET)[0]);
            //糖化血红蛋白
            paramsMap.put("hba1c", getParametersValueF(paramData, 16 * OFFSET, (16 + 1) * OFFSET)[0]);
            //氧气含量
            paramsMap.put("o2", getParametersValueF(paramData, 17 * OFFSET, (17 + 1) * OFFSET)[0]);
            //白细胞
            paramsMap.put("wbc", getParametersValueF(paramData, 18 * OFFSET, (18 + 1) * OFFSET)[0]);
            //血小板
            paramsMap.put("plt", getParametersValueI(paramData, 19 * OFFSET, (19 + 1) * OFFSET)[0]);
            //钾
            paramsMap.put("k", getParametersValueF(paramData, 20 * OFFSET, (20 + 1) * OFFSET)[0]);
            //钠
            paramsMap.put("na", getParametersValueI(paramData, 21 * OFFSET, (21 + 1) * OFFSET)[0]);
            //钙
            paramsMap.put("ca", getParametersValueF(paramData, 22 * OFFSET, (22 + 1) * OFFSET)[0]);
            //氯
            paramsMap.put("cl", getParametersValueI(paramData, 23 * OFFSET, (23 + 1) * OFFSET)[0]);
            //胆红素
            paramsMap.put("bili", getParametersValueF(paramData, 24 * OFFSET, (24 + 1) * OFFSET)[0]);
            //白蛋白
            paramsMap.put("alb", getParametersValueF(paramData, 25 * OFFSET, (25 + 1) * OFFSET)[0]);
            //灌注指数
            paramsMap.put("hpi", getParametersValueI(paramData, 26 * OFFSET, (26 + 1) * OFFSET)[0]);
            //血流速度
            paramsMap.put("bloodvelocity", getParametersValueI(paramData, 27 * OFFSET, (27 + 1) * OFFSET)[0]);
            //碳酸氢盐
            paramsMap.put("bicarbonate", getParametersValueF(paramData, 28 * OFFSET, (28 + 1) * OFFSET)[0]);
            //混合静脉氧饱和度
            paramsMap.put("svo2", getParametersValueI(paramData, 29 * OFFSET, (29 + 1) * OFFSET)[0]);

            return paramsMap;
        }
        // Null signals too little data, so callers must check for it before reading keys.
        return null;
    }

    /**
     * Extracts one wave type from fixed-size history records and returns packageNum * 64 scaled
     * y-values. Records are 954 bytes when sumParamLegth is 2, otherwise 694. Type 2 takes bytes
     * 310..441 of each record; every other type takes bytes 144..309. Type 0 is filtered by
     * getEcgData, 1 by getPPWData, and anything else by getBPData, using only the first 128 bytes.
     */
    static int[] getHistoryWaveData(byte[] buffData, int type, int sumParamLegth) {

        int packageNum;
        if (sumParamLegth == 2) {
            // Trailing bytes that do not form a whole record are ignored.
            packageNum = buffData.length / 954;
        } else {
            packageNum = buffData.length / 694;
        }
        byte waveContent[] = new byte[512];
        int[] ecgBuf;
        int bufPosition = 0;
        int containerBufPosition = 0;
        // Number of complete groups of four records; leftover records are handled after the loop.
        int countWaveFrames = packageNum / 0x04;
        int[] ecgFilterData = new int[packageNum * 64];
        // Every four 128-byte wave blocks are joined and filtered together
        for (int i = 0; i <= 0x04 * countWaveFrames; i++) {
            // Which 128-byte quarter of waveContent this record fills.
            bufPosition = i % 0x04;
            byte[] tempBuffData;
            if (sumParamLegth == 2) {
                tempBuffData = Arrays.copyOfRange(buffData, i * 954, (i + 1) * 954);
            } else {
                tempBuffData = Arrays.copyOfRange(buffData, i * 694, (i + 1) * 694);
            }
            byte waveBuffPackage[];
            if (type == 0x02) {
                waveBuffPackage = Arrays.copyOfRange(tempBuffData, 310, 442);
            } else {
                waveBuffPackage = Arrays.copyOfRange(tempBuffData, 144, 310);
            }
            byte[] waveBuffIntermediate;
            waveBuffIntermediate = Arrays.copyOfRange(waveBuffPackage, 0, 128);

            if (bufPosition == 0x03) {
                System.arraycopy(waveBuffIntermediate, 0, waveContent, bufPosition * 128, 128);
                if (type == 0) {
                    // Filtering a whole 512-byte group yields 256 points, scaled to that group's
                    // own range.
                    ecgBuf = getEcgData(waveContent, waveContent.length);
                } else if (type == 1) {
                    ecgBuf = getPPWData(waveContent, waveContent.length);
                } else {
                    ecgBuf = getBPData(waveContent, waveContent.length);
                }

                // Group n fills outputs 256n..256n+255; j % 256 maps back to the group's local
                // index.
                for (int j = containerBufPosition * ecgBuf.length; j < (containerBufPosition + 1) * ecgBuf.length; j++) {
                    ecgFilterData[j] = ecgBuf[j % 256];
                }
                containerBufPosition += 1;
            } else {
                System.arraycopy(waveBuffIntermediate, 0, waveContent, bufPosition * 128, 128);
            }
        }
        // Leftover records are filtered one at a time, 64 points each, so each is scaled to its
        // own range. For packageNum 6, records 0..3 fill outputs 0..255, then j = 2 and j = 1 fill
        // 256..319 and 320..383.
        if (packageNum % 0x04 != 0) {
            int j = packageNum % 0x04;
            byte[] tempBuff = new byte[j * 128];
            while (j > 0) {
                byte[] tempBuffData;

                if (sumParamLegth == 2) {
                    // Leftovers are located from the buffer's end, so they line up with the last
                    // whole records only when buffData.length is an exact multiple of the record
                    // size.
                    tempBuffData = Arrays.copyOfRange(buffData, buffData.length - j * 954, buffData.length - (j - 1) * 954);
                } else {
                    tempBuffData = Arrays.copyOfRange(buffData, buffData.length - j * 694, buffData.length - (j - 1) * 694);
                }
                byte waveBuffPackage[];

                if (type == 0x02) {
                    waveBuffPackage = Arrays.copyOfRange(tempBuffData, 310, 442);
                } else {
                    waveBuffPackage = Arrays.copyOfRange(tempBuffData, 144, 310);
                }
                byte[] waveBuffIntermediate;
                waveBuffIntermediate = Arrays.copyOfRange(waveBuffPackage, 0, 128);

                if (type == 0) {
                    ecgBuf = getEcgData(waveBuffIntermediate, waveBuffIntermediate.length);
                } else if (type == 1) {
                    ecgBuf = getPPWData(waveBuffIntermediate, waveBuffIntermediate.length);
                } else {
                    ecgBuf = getBPData(waveBuffIntermediate, waveBuffIntermediate.length);
                }

                for (int k = (packageNum - j) * 64, i = 0; i < ecgBuf.length; i++, k++) {
                    ecgFilterData[k] = ecgBuf[i];
                }
                j--;
            }
        }

        return ecgFilterData;
    }

    /**
     * Concatenates bytes 570..953 of each 954-byte record: 384 bytes, or 32 parameter slots of 12
     * bytes. A trailing partial record is dropped.
     */
    static byte[] getHistoryResultsData(byte[] buffData) {
        int packageNum = buffData.length / 954;
        byte[] historyResultsContent = new byte[packageNum * 384];
        for (int i = 0; i < packageNum; i++) {
            byte[] buff = Arrays.copyOfRange(buffData, i * 954, (i + 1) * 954);
            buff = Arrays.copyOfRange(buff, 570, 954);
            System.arraycopy(buff, 0, historyResultsContent, i * 384, buff.length);
        }
        return historyResultsContent;
    }

    /**
     * Same as getHistoryResultsData for 694-byte records, keeping bytes 442..693: 252 bytes, or 21
     * slots, each.
     */
    static byte[] getHistoryResultsDataOld(byte[] buffData) {
        int packageNum = buffData.length / 694;
        byte[] historyResultsContent = new byte[packageNum * 252];
        for (int i = 0; i < packageNum; i++) {
            byte[] buff = Arrays.copyOfRange(buffData, i * 694, (i + 1) * 694);
            buff = Arrays.copyOfRange(buff, 442, 694);
            System.arraycopy(buff, 0, historyResultsContent, i * 252, buff.length);
        }
        return historyResultsContent;
    }

    /**
     * Formats one parameter as text, returning "-.-" for null or empty input. The listed paramType
     * values are the slots stored scaled, which go through getFloatValueString; all others print
     * as whole numbers. getValue uses the same list, so the two must change together.
     */
    static String getValueString(byte[] resultsData, int paramType) {
        String resultsString = INVALID_VALUE;
        if (resultsData == null || resultsData.length == 0) {
            return resultsString;
        }
        boolean isFloatValue =
                paramType == 14
                        | paramType == 5
                        | paramType == 12
                        | paramType == 10
                        | paramType == 4
                        | paramType == 8
                        | paramType == 15
                        | paramType == 17
                        | paramType == 16
                        | paramType == 28
                        | paramType == 18
                        | paramType == 20
                        | paramType == 22
                        | paramType == 24
                        | paramType == 25;
        if (isFloatValue) {
            resultsString = getFloatValueString(resultsData, paramType);
        } else {
            resultsString = getIntValueString(resultsData, paramType);
        }
        return resultsString;
    }

    /**
     * Shows raw word 0, or "-.-" when it is zero or flagged.
     */
    private static String getIntValueString(byte[] resultsData, int paramType) {
        String resultsString = INVALID_VALUE;
        if (resultsData == null || resultsData.length == 0) {
            return resultsString;
        }
        int[] percent = getParametersValueI(resultsData, paramType * OFFSET, (paramType + 1) * OFFSET);
        int value = percent[0];
        int isbad = percent[1];
        if (value == 0 || isbad == 1) {
            return resultsString;
        }
        return String.valueOf(value);
    }

    /**
     * Applies per-slot display rules after scaling. The checks run in this order, so slots 12 and
     * 14 print two decimals even for zero; for example, raw 740 in slot 12 shows "7.40".
     */
    private static String getFloatValueString(byte[] resultsData, int paramType) {
        String resultsString = INVALID_VALUE;
        if (resultsData == null || resultsData.length == 0) {
            return resultsString;
        }
        float[] percent = getParametersValueF(resultsData, paramType * OFFSET, (paramType + 1) * OFFSET);
        float value = percent[0];
        int isBad = (int) percent[1];
        if (isBad == 1) {
            return resultsString;
        }
        if (paramType == 12) {
            // Formatter uses the default locale, so the decimal separator follows device settings.
            return new Formatter().format("%.2f", percent[0]).toString();
        } else if (paramType == 14) {
            resultsString = new Formatter().format("%.2f", percent[0]).toString();
        } else if (paramType == 16) {
            // Slot 16 shows only values from 3.0 to 16.5 inclusive, so zero is hidden as well.
            if (value < 3.0 || value > 16.5) {
                return resultsString;
            }
            return String.valueOf(value);
        } else if (value == 0) {
            return resultsString;
        } else if (paramType == 8) {
            // Slot 8 drops its decimals: raw 4567 scales to 45.67 and shows "45".
            resultsString = String.valueOf((int) value);
        } else {
            resultsString = String.valueOf(value);
        }
        return resultsString;
    }

    /**
     * Numeric counterpart of getValueString. -1 means no buffer, 0 means a flagged reading, and
     * any other result is the value, scaled for the float slots.
     */
    static float getValue(byte[] dataBuffer, int paramType) {
        float result = -1;
        if (dataBuffer == null || dataBuffer.length == 0) {
            return result;
        }
        boolean isFloatValue =
                paramType == 14
                        | paramType == 5
                        | paramType == 12
                        | paramType == 10
                        | paramType == 4
                        | paramType == 8
                        | paramType == 15
                        | paramType == 17
                        | paramType == 16
                        | paramType == 28
                        | paramType == 18
                        | paramType == 20
                        | paramType == 22
                        | paramType == 24
                        | paramType == 25;
        if (isFloatValue) {
            result = getFloatValue(dataBuffer, paramType);
        } else {
            result = getIntValue(dataBuffer, paramType);
        }
        return result;
    }

    /**
     * Returns -1 for a missing buffer and 0 when flagged. Because getParametersValueI already
     * zeroes flagged values, a genuine zero reading looks the same as a flagged one.
     */
    static int getIntValue(byte[] dataBuffer, int paramType) {
        int result = -1;
        if (dataBuffer == null || dataBuffer.length == 0) {
            return result;
        }
        int percent[] = getParametersValueI(dataBuffer, paramType * OFFSET, (paramType + 1) * OFFSET);
        int value = percent[0];
        int isbad = percent[1];
        if (isbad == 1) {
            result = 0;
        } else {
            result = value;
        }
        return result;
    }

    /**
     * Float version of getIntValue. As there, 0 covers both flagged and zero readings, and scaled
     * slots such as 12 return raw/100.
     */
    static float getFloatValue(byte[] dataBuffer, int paramType) {

        float result = -1;
        if (dataBuffer == null || dataBuffer.length == 0) {
            return result;
        }
        float percent[] = getParametersValueF(dataBuffer, paramType * OFFSET, (paramType + 1) * OFFSET);
        float value = percent[0];
        float isbad = percent[1];
        if (isbad == 1) {
            result = 0;
        } else {
            result = value;
        }
        return result;
    }

    /**
     * Empties both data sets; the chart must have been set up by initialChart, since the sets are
     * read by index and cast.
     */
    static void clearChartValues(LineChart mLineChart) {
        LineDataSet set1 = (LineDataSet) mLineChart.getLineData().getDataSetByIndex(0);
        set1.getYVals().clear();
        LineDataSet set2 = (LineDataSet) mLineChart.getLineData().getDataSetByIndex(1);
        set2.getYVals().clear();
    }
}
