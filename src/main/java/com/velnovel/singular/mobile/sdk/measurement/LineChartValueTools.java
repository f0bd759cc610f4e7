/*
 * Helpers that fill MPAndroidChart line charts for measurement screens. Wave codes 1001, 1002 and
 * 1003 pick both the left Y-axis range in setWaveMinMax and the decoded history channel in
 * initHistoryData. Parameter indexes pick a 12-byte slot in each bean's bytes for addIntValue and
 * addFloatValue, and a per-index ceiling for setParameterMinMax and getValueY. Values added as
 * entries and the axis maximum both go through getValueXY, so they share the same multiple and
 * offset. Entries are appended with an x position taken from the list's current size, which wraps
 * so the chart cycles over a fixed window.
 */
package com.velnovel.singular.mobile.sdk.measurement;

import com.velnovel.singular.mobile.sdk.bean.ParameterByteBean;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Arrays;

public class LineChartValueTools {
    /**
     * Used only for wave 1002, where it replaces negative history samples.
     */
    private static final int BP_DEFAULT_VALUE = 175;
    /**
     * Width in bytes of one parameter's slot in a bean's total bytes; for example, index 3 reads
     * bytes 36 to 48.
     */
    private static final int OFFSET = 12;

    /**
     * Only codes 1001, 1002 and 1003 change the axis, all inverted; 1001 and 1003 span 100 to 200
     * and 1002 spans 120 to 200, while any other code leaves the axis as it was.
     */
    static void setWaveMinMax(LineChart lineChart, int index) {
        switch (index) {
            case 1001:
                lineChart.getAxisLeft().setAxisMaxValue(200);
                lineChart.getAxisLeft().setAxisMinValue(100);
                lineChart.getAxisLeft().setInverted(true);
                break;
            case 1002:
                lineChart.getAxisLeft().setAxisMaxValue(200);
                lineChart.getAxisLeft().setAxisMinValue(120);
                lineChart.getAxisLeft().setInverted(true);
                break;

            case 1003:
                lineChart.getAxisLeft().setAxisMaxValue(200);
                lineChart.getAxisLeft().setAxisMinValue(100);
                lineChart.getAxisLeft().setInverted(true);
                break;
            default:
                break;
        }
    }

    /**
     * Each wave code maps to a channel selector for getHistoryWaveData (1001 to 0, 1002 to 2, 1003
     * to 1), and decoded samples are appended to values rather than replacing them. Any other code
     * adds nothing.
     */
    static void initHistoryData(byte[] value, ArrayList<Entry> values, int index, int channelNum) {
        int[] ws;
        switch (index) {
            case 1001:
                ws = MeasurementTools.getHistoryWaveData(value, 0, channelNum);
                for (int i = 0; i < ws.length; i++) {
                    // The x index comes from the list size before the add, modulo 300, so
                    // appending continues from existing entries; the 301st entry wraps back to 0.
                    values.add(new Entry(ws[i], values.size() % 300));
                }
                break;

            case 1002:
                ws = MeasurementTools.getHistoryWaveData(value, 2, channelNum);
                for (int i = 0; i < ws.length; i++) {
                    // Negative BP samples are replaced by a default level
                    if (ws[i] < 0) {
                        ws[i] = BP_DEFAULT_VALUE;
                    }
                    values.add(new Entry(ws[i], values.size() % 300));
                }
                break;
            case 1003:
                ws = MeasurementTools.getHistoryWaveData(value, 1, channelNum);
                for (int i = 0; i < ws.length; i++) {
                    values.add(new Entry(ws[i], values.size() % 300));
                }
                break;
            default:
                break;
        }
    }


    static byte[] splitBPByte(byte[] parameterVInt) {
        // copyOfRange(310, 442) gives 132 bytes and only the first 128 are kept, so the result is
        // bytes 310 to 437. Input shorter than 442 bytes is zero-padded by copyOfRange, and input
        // shorter than 310 bytes throws.
        byte[] temp = Arrays.copyOfRange(parameterVInt, 10 + 300, 442);
        return Arrays.copyOfRange(temp, 0, 128);
    }


    static byte[] splitPPWByte(byte[] parameterVInt) {
        // Same pattern: bytes 144 to 310 are copied and the first 128 kept, so the result is bytes
        // 144 to 271. The input must be at least 144 bytes long.
        byte[] temp = Arrays.copyOfRange(parameterVInt, 10 + 134, 310);
        return Arrays.copyOfRange(temp, 0, 128);
    }


    /**
     * For every bean, decodes the slot for index into a value and a flag, then appends one scaled
     * entry per accepted bean. Index 3 writes to ist_values1 and every other index to ist_values;
     * each list keeps its own x counter modulo 50. An empty bean list adds nothing.
     */
    static void addIntValue(ArrayList<Entry> ist_values, ArrayList<Entry> ist_values1, ArrayList<ParameterByteBean> beans, int index, float multiple, float offset) {
        int[] rInts;
        int parameterValue;
        int parameterOverMax;
        if (beans.size() > 0) {
            for (int j = 0; j < beans.size(); j++) {
                rInts = MeasurementTools.getParametersValueI(beans.get(j).getTotalByte(), index * OFFSET, (index + 1) * OFFSET);
                parameterValue = rInts[0];
                parameterOverMax = rInts[1];
                // Samples that are zero or flagged with 1 are skipped, so they leave no gap in x
                // positions. For example, value 40 with multiple 2 and offset 10 plots at 90.
                if (parameterValue != 0 && parameterOverMax != 1) {
                    if (index == 3) {
                        ist_values1.add(new Entry(getValueXY(parameterValue, multiple, offset), ist_values1.size() % 50));
                    } else {
                        ist_values.add(new Entry(getValueXY(parameterValue, multiple, offset), ist_values.size() % 50));
                    }
                }
            }
        }
    }

    /**
     * Float counterpart of addIntValue with a single target list. It uses the same slot width, the
     * same skip rule (zero value or flag equal to 1) and the same x index modulo 50.
     */
    static void addFloatValue(ArrayList<Entry> ist_values, ArrayList<ParameterByteBean> beans, int index, float multiple, float offset) {
        float[] fValues;
        float fParameterValue;
        float fParameterOverMax;
        if (beans.size() > 0) {
            for (int j = 0; j < beans.size(); j++) {
                fValues = MeasurementTools.getParametersValueF(beans.get(j).getTotalByte(), index * OFFSET, (index + 1) * OFFSET);
                fParameterValue = fValues[0];
                fParameterOverMax = fValues[1];
                if (fParameterValue != 0 && fParameterOverMax != 1) {
                    ist_values.add(new Entry(getValueXY(fParameterValue, multiple, offset), ist_values.size() % 50));
                }
            }
        }
    }

    /**
     * The ceiling table matches getValueY's. Any index not listed gets 0, so the axis maximum
     * becomes just offset.
     */
    static void setParameterMinMax(YAxis yAxis, int index, float multiple, float offset) {
        float value;
        switch (index) {
            case 0:
                value = 300;
                break;
            case 1:
            case 9:
            case 24:
            case 26:
            case 29:
                value = 100;
                break;
            case 2:
                value = 350;
                break;
            case 3:
            case 11:
            case 15:
            case 28:
                value = 200;
                break;
            case 4:
                value = 650;
                break;
            case 5:
                value = 25;
                break;
            case 6:
                value = 120;
                break;
            case 7:
                value = 65;
                break;
            case 8:
                value = 60;
                break;
            case 10:
                value = 12;
                break;
            case 12:
                value = 8.5f;
                break;
            case 13:
            case 17:
                value = 50;
                break;
            case 14:
                value = 8;
                break;
            case 16:
                value = 10;
                break;
            case 18:
                value = 110000;
                break;
            case 19:
                value = 1500;
                break;
            case 20:
                value = 9;
                break;
            case 21:
                value = 175;
                break;
            case 22:
                value = 16;
                break;
            case 23:
                value = 140;
                break;
            case 25:
                value = 20;
                break;
            case 27:
                value = 250;
                break;
            default:
                value = 0;
        }
        yAxis.setAxisMinValue(0);
        // The offset is added twice, once inside getValueXY and once here. For index 5, with
        // multiple 2 and offset 3, the maximum is 25*2+3+3 = 56.
        yAxis.setAxisMaxValue(getValueXY(value, multiple, offset) + offset);
        yAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis.setDrawLabels(false);

    }

    /**
     * Math.random() is in [0, 1), so the result lies in [0.5, 1.5).
     */
    static float getValueX() {
        return (float) Math.random() + 0.5f;
    }

    /**
     * Uses the same per-index ceilings as setParameterMinMax but applies no offset. For index 0
     * with multiple 1, the result lies in [45, 75); any unlisted index returns 0.
     */
    static float getValueY(int index, float multiple) {
        float value;
        switch (index) {
            case 0:
                value = 300;
                break;
            case 1:
            case 9:
            case 24:
            case 26:
            case 29:
                value = 100;
                break;
            case 2:
                value = 350;
                break;
            case 3:
            case 11:
            case 15:
            case 28:
                value = 200;
                break;
            case 4:
                value = 650;
                break;
            case 5:
                value = 25;
                break;
            case 6:
                value = 120;
                break;
            case 7:
                value = 65;
                break;
            case 8:
                value = 60;
                break;
            case 10:
                value = 12;
                break;
            case 12:
                value = 8.5f;
                break;
            case 13:
            case 17:
                value = 50;
                break;
            case 14:
                value = 8;
                break;
            case 16:
                value = 10;
                break;
            case 18:
                value = 110000;
                break;
            case 19:
                value = 1500;
                break;
            case 20:
                value = 9;
                break;
            case 21:
                value = 175;
                break;
            case 22:
                value = 16;
                break;
            case 23:
                value = 140;
                break;
            case 25:
                value = 20;
                break;
            case 27:
                value = 250;
                break;
            default:
                value = 0;
        }
        // Random value between 15% and 25% of the parameter's range, scaled
        return (value * (0.15f + (float) Math.random() / 10) * multiple);
    }

    static float getValueXY(float paramValue, float multiple, float offset) {
        // A zero parameter maps to 0 rather than to offset, which keeps the axis maximum at offset
        // for unknown indexes in setParameterMinMax.
        if (paramValue == 0) return 0;
        return (paramValue * multiple + offset);
    }
}
