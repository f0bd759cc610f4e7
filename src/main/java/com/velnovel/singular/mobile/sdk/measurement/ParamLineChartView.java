/*
 * Draws a scrolling line chart of one measured parameter, from live measurement data or from a
 * recorded replay, showing at most 50 points at once. setParamType must run first: it picks the
 * data source by view mode, fills the history buffers mTemVals and mDiaTemVals from stored byte
 * beans, builds the chart data and registers this view as a listener. Live samples then arrive
 * through onDataAvailable and are appended by refreshLineData. Replay progress arrives through
 * onParamProgressChanged and is either drawn step by step by historyDraw or rebuilt by adjustData.
 * Blood pressure types draw a second line from the diastolic buffer, and the shared field count
 * marks how far into the buffers drawing has got. Redraws are requested through a handler message,
 * and onDestroy, which also runs on detach, unregisters the listeners and releases the chart data.
 */
package com.velnovel.singular.mobile.sdk.measurement;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velnovel.singular.mobile.sdk.R;
import com.velnovel.singular.mobile.sdk.bean.ParameterByteBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.constants.MeasurementConstants;
import com.velnovel.singular.mobile.sdk.device.DeviceStatus;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as measurement listener, replay listener and click listener for its own chart layout; every
 * public constructor inflates the same layout through initView.
 */
public class ParamLineChartView extends LinearLayout implements IMeasurementListener, IRecordReplayListener, View.OnClickListener {

    /**
     * The only message code the handler acts on; sending it repeatedly is harmless because
     * handling it also removes any queued duplicates.
     */
    private static final int ON_DATA_AVAILABLE = 1001;
    private static final float DEFAULT_LINE_WIDTH = 1f;

    /**
     * Stays -1 until setParamType runs, and onDataAvailable only accepts 0 to 29, so nothing is
     * drawn before that. setParamType never stores 32, because it maps 32 to 2.
     */
    private int mParameterType = -1;
    private LinearLayout mChartLay;
    private LineChart mLineChart;
    private MeasurementDataManager mMeasurementManager;
    private RecordReplayManager mRecordReplayManager;
    /**
     * mYVals is rebound in initialLineData to the list given to the first data set, so entries
     * added to it form the visible window of the main line; mDiaYVals plays the same part for the
     * diastolic line.
     */
    private ArrayList<Entry> mYVals;
    private LineDataSet mLineDataSet;
    private ArrayList<Entry> mDiaYVals;
    private LineDataSet mDiaLineDataSet;
    private LineData mLineData;
    private ProgressBar measurementStatusBar;

    /**
     * Selects both where history is read from and which manager this view registers with; any
     * value other than MODE_MEASUREMENT is treated as replay.
     */
    private int mViewMode = MeasurementConstants.MODE_MEASUREMENT;

    private int lineColor1;
    private int lineColor2;
    private float lineWidth;
    /**
     * Shared position in the history buffers. In measurement mode it is the number of buffered
     * values already drawn, and refreshLineData increments it; in replay mode it is the buffer
     * index of the last drawn value, set by the caller before drawing.
     */
    private int count = 0;

    /**
     * Full history of chart values for the main line, each entry's x index being its buffer
     * position modulo 50; mDiaTemVals holds the diastolic history for blood pressure types.
     */
    private ArrayList<Entry> mTemVals;
    private ArrayList<Entry> mDiaTemVals;

    /**
     * Holds this view only weakly, so a queued redraw does not keep a detached view alive.
     */
    private MyHandler mHandler = new MyHandler(this);

    public ParamLineChartView(Context context) {
        super(context);
        initView(context);
    }

    public ParamLineChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ParamLineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Obtained from LineChartValueTools in setParamType and passed unchanged to every value
     * conversion and axis range call, so values and the axis they are drawn against use the same
     * pair.
     */
    private float valueX;
    private float valueY;
    /**
     * Axis bounds read back once setAxisLimitLines has configured the left axis.
     */
    private float valueMin;
    private float valueMax;

    @Override
    public void onClick(View v) {
        // Reacts only to clicks on the chart layout, and then only logs.
        if (mChartLay != null && mChartLay.getId() == v.getId()) {
            Loglog.i("", "mChartLay onClick");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching is the cleanup point, so listeners are unregistered even if the owner never
        // calls onDestroy.
        super.onDetachedFromWindow();
        onDestroy();
    }

    /**
     * The colors and width set here are defaults. setLineColor and setLineWidth replace them, but
     * they only take effect if called before setParamType, which is where the chart and data sets
     * are styled.
     */
    private void initView(Context context) {
        lineColor1 = Color.BLACK;
        lineColor2 = Color.BLUE;
        lineWidth = DEFAULT_LINE_WIDTH;

        View view = View.inflate(context, R.layout.param_line_chart, this);
        mChartLay = (LinearLayout) view.findViewById(R.id.param_detail_chart_lay);
        mChartLay.setOnClickListener(this);
        mLineChart = (LineChart) findViewById(R.id.param_detail_line_chart);
        mLineChart.setNoDataText("");
        measurementStatusBar = (ProgressBar) view.findViewById(R.id.param_detail_progress_bar);
        // The progress bar starts hidden; setParamType shows it only in measurement mode.
        dismissMeasurementStatusProgress(measurementStatusBar);
    }

    public void setLineColor(int color1, int color2) {
        lineColor1 = color1;
        lineColor2 = color2;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /**
     * Must be called before any data is drawn. Order matters: initialLineData rebinds mYVals and
     * mDiaYVals to the new data sets, initialTemVals then fills history into those lists, and only
     * at the end is this view registered as a listener, once the chart data exists.
     */
    public void setParamType(Context context, int paramType, int viewMode) {
        Loglog.i("ParamLineChartView", "Type:" + paramType);
        // type 32 (combined systolic/diastolic) is drawn as type 2
        if (paramType == 32) {
            mParameterType = 2;
        } else {
            mParameterType = paramType;
        }

        valueX = LineChartValueTools.getValueX();
        // valueY depends on the mapped type, so for 32 it is computed as for type 2.
        valueY = LineChartValueTools.getValueY(mParameterType, valueX);

        mViewMode = viewMode;
        mMeasurementManager = MeasurementDataManager.getInstance(context);
        mRecordReplayManager = RecordReplayManager.getInstance(context);

        mYVals = new ArrayList<Entry>();
        mDiaYVals = new ArrayList<Entry>();

        mTemVals = new ArrayList<Entry>();
        mDiaTemVals = new ArrayList<Entry>();

        if (mLineChart == null) {
            mLineChart = (LineChart) findViewById(R.id.param_detail_line_chart);
        }
        // Reads the current line colors and width, which is why the setters must be called before
        // setParamType.
        MeasurementTools.initialChart(getContext(), mLineChart, lineColor1, lineColor2, lineWidth);
        //--------------------y axis------------------------
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        //----------------------x axis----------------------
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setEnabled(true);

        initialLineData();
        //set LimitLine--and----------AxisLine------------------------
        setAxisLimitLines(leftAxis);

        initialTemVals();

        if (viewMode == MeasurementConstants.MODE_MEASUREMENT) {
            showMeasurementStatusProgress(measurementStatusBar);
        } else {
            // Wave progress divided by 64 gives the parameter index, e.g. 640 gives 10. adjustData
            // then redraws up to and including that index.
            int index = mRecordReplayManager.getWaveCurrentProgress() / 64;
            count = Math.min(index + 1, mTemVals.size());
            adjustData();
            // With index 10, adjustData has just drawn entries 0 to 10. Setting count to 10 marks
            // the last drawn index, so a following progress index of 11 equals count + 1 and is
            // appended by historyDraw instead of triggering a rebuild.
            count = index;
            adjustPlay();
        }
        // Exactly one listener is registered, matching the source the history was read from.
        if (mViewMode == MeasurementConstants.MODE_MEASUREMENT) {
            mMeasurementManager.regMeasurementListener(this);
        } else {
            mRecordReplayManager.regRecordReplayListener(this);
        }
    }

    /**
     * Loads stored history for the current type into the buffers; types outside the listed cases
     * leave them empty.
     */
    private void initialTemVals() {
        ArrayList<ParameterByteBean> temByteBeans = null;
        if (mViewMode == MeasurementConstants.MODE_MEASUREMENT) {
            temByteBeans = mMeasurementManager.getByteBeans();
        } else {
            temByteBeans = mRecordReplayManager.getByteBeanList();
        }

        switch (mParameterType) {
            //****float
            case 5:
            case 8:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
            case 18:
            case 20:
            case 22:
            case 24:
            case 25:
            case 28:
                LineChartValueTools.addFloatValue(mTemVals, temByteBeans, mParameterType, valueX, valueY);
                break;
            //****int
            case 0:
            case 1:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
            case 13:
            case 16:
            case 19:
            case 21:
            case 23:
            case 26:
            case 27:
            case 29:
                LineChartValueTools.addIntValue(mTemVals, mDiaTemVals, temByteBeans, mParameterType, valueX, valueY);
                break;
            //****Special
            case 2:
            case 3:
            case 32:
                LineChartValueTools.addIntValue(mTemVals, mDiaTemVals, temByteBeans, 2, valueX, valueY);
                LineChartValueTools.addIntValue(mTemVals, mDiaTemVals, temByteBeans, 3, valueX, valueY);
                break;
        }

        // Copies the buffered values, at most the last 50, into the chart and leaves count equal to
        // the number buffered, so live drawing continues from the next one.
        if (count == 0) {
            // Example: with 80 buffered values start is 30, so entries 30 to 79 are added with x
            // indexes 0 to 49.
            int start = Math.max(0, mTemVals.size() - 50);
            for (int i = start; i < mTemVals.size(); i++) {
                mYVals.add(new Entry(mTemVals.get(i).getVal(), i - start));
            }
            count = mTemVals.size();
            if (isBloodPressure()) {
                int diaStart = Math.max(0, mDiaTemVals.size() - 50);
                for (int i = diaStart; i < mDiaTemVals.size(); i++) {
                    mDiaYVals.add(new Entry(mDiaTemVals.get(i).getVal(), i - diaStart));
                }
            }
            mLineChart.notifyDataSetChanged();
            mLineChart.invalidate();
        }

    }

    /**
     * Builds the chart data with 50 fixed x labels and one data set for the main line. A second
     * data set is added only for blood pressure types, so data set index 1 exists only when
     * isBloodPressure is true.
     */
    private void initialLineData() {
        ArrayList<LineDataSet> setList = new ArrayList<>();

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < 50; i++) {
            xVals.add(i + "");
        }

        mYVals = new ArrayList<>();
        //--------------------line------------------------
        mLineDataSet = new LineDataSet(mYVals, "");
        mLineDataSet.disableDashedLine();// 实线
        mLineDataSet.setColor(lineColor1);// 折线颜色
        mLineDataSet.setLineWidth(lineWidth);// 线宽度
        mLineDataSet.setDrawCircles(false);// 不显示点
        mLineDataSet.setDrawValues(false);// 不显示数字
        setList.add(mLineDataSet);

        if (isBloodPressure()) {
            mDiaYVals = new ArrayList<>();
            mDiaLineDataSet = new LineDataSet(mDiaYVals, "");
            mDiaLineDataSet.disableDashedLine();// 实线
            mDiaLineDataSet.setColor(lineColor2);// 折线颜色
            mDiaLineDataSet.setLineWidth(lineWidth);// 线宽度
            mDiaLineDataSet.setDrawCircles(false);// 不显示点
            mDiaLineDataSet.setDrawValues(false);// 不显示数字
            setList.add(mDiaLineDataSet);
        }

        mLineData = new LineData(xVals, setList);
        mLineChart.setData(mLineData);
    }

    /**
     * Types 2, 3 and 32 all use the axis range of type 2 so both blood pressure lines share one
     * scale; unlisted types leave the axis as initialChart set it.
     */
    private void setAxisLimitLines(YAxis leftAxis) {
        //--------------------set LimitLine------------------------
        switch (mParameterType) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                LineChartValueTools.setParameterMinMax(leftAxis, mParameterType, valueX, valueY);
                break;
            case 2:
            case 3:
            case 32:
                LineChartValueTools.setParameterMinMax(leftAxis, 2, valueX, valueY);
                break;

        }
        valueMin = leftAxis.getAxisMinValue();
        valueMax = leftAxis.getAxisMaxValue();
    }

    private void showMeasurementStatusProgress(ProgressBar progressBar) {
        if (progressBar.getVisibility() != VISIBLE) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    private void dismissMeasurementStatusProgress(ProgressBar progressBar) {
        if (progressBar.getVisibility() != GONE) {
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * Draws the buffered value at index count and then advances count. It returns without drawing
     * when the chart data is gone or nothing new is buffered. Below 50 the entry is added as
     * stored, since its x index, size modulo 50, equals count there.
     */
    private void refreshLineData() {
        if (mLineData == null || mYVals == null || mTemVals.size() <= count) {
            return;
        }
        if (count < 50) {
            if (isBloodPressure()) {
                mLineChart.getLineData().getDataSetByIndex(1).addEntry(mDiaTemVals.get(count));
            }
            mLineChart.getLineData().getDataSetByIndex(0).addEntry(mTemVals.get(count));
        } else {
            // window is full: shift all entries one step left and append the new value at the end
            mLineData.removeEntry(0, 0);
            // The remaining entries are copied before clear() so their values survive it, then
            // re-added with x one lower. Example: entries at x 0 to 49 lose x 0, the other 49 move
            // to 0 to 48, and the new value goes in at position 49 with x 49.
            ArrayList<Entry> deltaTemVals = new ArrayList<>();
            deltaTemVals.addAll(mYVals);
            mLineChart.getLineData().getDataSetByIndex(0).clear();
            for (int i = 0; i < deltaTemVals.size(); i++) {
                mLineChart.getLineData().getDataSetByIndex(0).addEntry(new Entry(deltaTemVals.get(i).getVal(), deltaTemVals.get(i).getXIndex() - 1));
            }
            deltaTemVals.clear();
            ((LineDataSet) mLineChart.getLineData().getDataSetByIndex(0)).getYVals().add(49, new Entry(mTemVals.get(count).getVal(), 49));
            // The diastolic line is shifted the same way so both lines stay aligned by x index.
            if (isBloodPressure()) {
                mLineData.removeEntry(0, 1);
                ArrayList<Entry> deltaDiaTemVals = new ArrayList<>();
                deltaDiaTemVals.addAll(mDiaYVals);
                mLineChart.getLineData().getDataSetByIndex(1).clear();
                for (int j = 0; j < deltaDiaTemVals.size(); j++) {
                    mLineChart.getLineData().getDataSetByIndex(1).addEntry(new Entry(deltaDiaTemVals.get(j).getVal(), deltaDiaTemVals.get(j).getXIndex() - 1));
                }
                deltaDiaTemVals.clear();
                ((LineDataSet) mLineChart.getLineData().getDataSetByIndex(1)).getYVals().add(49, new Entry(mDiaTemVals.get(count).getVal(), 49));
            }
        }
        count++;
        // The chart is refreshed through the handler, not invalidated here.
        mHandler.sendEmptyMessage(ON_DATA_AVAILABLE);
    }

    public void onDestroy() {
        Loglog.i("ViewDestroy", "ParamLineChartView");
        if (mMeasurementManager != null) {
            mMeasurementManager.unregMeasurementListener(this);
        }
        if (mRecordReplayManager != null) {
            mRecordReplayManager.unregRecordReplayListener(this);
        }

        // Pending redraws are removed before the chart reference is dropped, because handling one
        // reads view.mLineChart.
        mHandler.removeMessages(ON_DATA_AVAILABLE);
        // Resetting count to 0 lets initialTemVals copy history into the chart again if
        // setParamType is called later.
        count = 0;
        if (mTemVals != null) {
            mTemVals.clear();
        }
        if (mYVals != null) {
            mYVals.clear();
        }

        if (mLineDataSet != null) {
            mLineDataSet.clear();
            mLineDataSet = null;
        }

        if (mDiaLineDataSet != null) {
            mDiaLineDataSet.clear();
            mDiaLineDataSet = null;
        }

        if (mLineData != null) {
            mLineData.clearValues();
            mLineData = null;
        }

        mTemVals = null;
        mYVals = null;
        if (mLineChart != null) {
            if (mLineChart.getLineData() != null) {
                if (mLineChart.getLineData().getDataSets() != null) {
                    mLineChart.getLineData().getDataSets().clear();
                }
                mLineChart.getLineData().clearValues();
            }
        }
        if (mLineChart != null) {
            mLineChart.notifyDataSetChanged();
            mLineChart = null;
        }
    }

    @Override
    public void onDataAvailable(int dataLen) {
        // Only bytes 570 to 953 of a raw frame are passed to MeasurementTools.getValue; a frame
        // shorter than 954 bytes yields an empty array instead.
        byte[] rawData = mMeasurementManager.getOneRawData();
        byte[] valueByte = new byte[0];
        if (rawData != null && rawData.length >= 954)
            valueByte = Arrays.copyOfRange(rawData, 570, 954);

        // Samples are ignored until setParamType has set a type in 0 to 29.
        if ((mParameterType >= 0) && (mParameterType <= 29)) {

            if (isBloodPressure()) {
                float tem = MeasurementTools.getValue(valueByte, 2);
                float diaTem = MeasurementTools.getValue(valueByte, 3);
                // If either reading is zero, both are skipped, so the two buffers stay the same
                // length and one count indexes both.
                if (tem == 0 || diaTem == 0) {
                    return;
                }
                // Negative readings are drawn as 0.
                if (tem < 0) {
                    tem = 0;
                }
                if (diaTem < 0) {
                    diaTem = 0;
                }

                // The x index is the buffer position modulo 50; for example, the 73rd value, added
                // at size 72, gets x 22.
                mTemVals.add(new Entry(LineChartValueTools.getValueXY(tem, valueX, valueY), mTemVals.size() % 50));
                mDiaTemVals.add(new Entry(LineChartValueTools.getValueXY(diaTem, valueX, valueY), mDiaTemVals.size() % 50));
            } else {
                float tem = MeasurementTools.getValue(valueByte, mParameterType);
                if (tem == 0) {
                    return;
                }
                if (tem < 0) {
                    tem = 0;
                }

                mTemVals.add(new Entry(LineChartValueTools.getValueXY(tem, valueX, valueY), mTemVals.size() % 50));
            }

            // refreshLineData draws the entry at index count, which is the value just added once
            // drawing has kept pace with the buffer.
            refreshLineData();
        }
    }

    @Override
    public void onMeasurementInterrupted(int failCode) {

    }

    @Override
    public void onMeasurementFinished(int measurementType) {

    }

    @Override
    public void onDeviceStatusChanged(DeviceStatus deviceStatus) {

    }

    @Override
    public void onConnectionStatusChanged(int status) {

    }

    /**
     * A step of exactly one past the last drawn index is appended; any other index, such as a seek
     * back or a skip, rebuilds the window from the buffers. Example: with count 10, index 11 draws
     * entry 11, while index 40 redraws entries 0 to 40 and sets count to 40.
     */
    @Override
    public void onParamProgressChanged(int index) {
        if (index == count + 1) {
            count = index;
            historyDraw();
        } else {
            // count is briefly the number of entries to draw, capped by what is buffered, then set
            // back to the last drawn index.
            count = Math.min(index + 1, mTemVals.size());
            adjustData();
            count = index;
        }

        mHandler.sendEmptyMessage(ON_DATA_AVAILABLE);
    }

    /**
     * Appends the entry at index count without changing count, which onParamProgressChanged has
     * already set. When count is past the buffered history or the chart data is gone, all pending
     * handler messages are dropped and count restarts at 0.
     */
    private void historyDraw() {

        if (mLineData == null |
                mYVals == null |
                mTemVals.size() <= count) {
            mHandler.removeCallbacksAndMessages(null);
            count = 0;
            return;
        }

        if (count < 50) {
            if (isBloodPressure()) {
                mLineChart.getLineData().getDataSetByIndex(1).addEntry(mDiaTemVals.get(count));
            }
            mLineChart.getLineData().getDataSetByIndex(0).addEntry(mTemVals.get(count));
        } else {
            // Same left shift as refreshLineData, except that the copy is taken from the first
            // data set's own values.
            mLineData.removeEntry(0, 0);
            ArrayList<Entry> deltaTemVals = new ArrayList<>();
            deltaTemVals.addAll(((LineDataSet) mLineChart.getLineData().getDataSetByIndex(0)).getYVals());
            mLineChart.getLineData().getDataSetByIndex(0).clear();
            for (int i = 0; i < deltaTemVals.size(); i++) {
                mLineChart.getLineData().getDataSetByIndex(0).addEntry(new Entry(deltaTemVals.get(i).getVal(), deltaTemVals.get(i).getXIndex() - 1));
            }
            deltaTemVals.clear();
            ((LineDataSet) mLineChart.getLineData().getDataSetByIndex(0)).getYVals().add(49, new Entry(mTemVals.get(count).getVal(), 49));
            if (isBloodPressure()) {
                mLineData.removeEntry(0, 1);
                ArrayList<Entry> deltaDiaTemVals = new ArrayList<>();
                deltaDiaTemVals.addAll(mDiaYVals);
                mLineChart.getLineData().getDataSetByIndex(1).clear();
                for (int j = 0; j < deltaDiaTemVals.size(); j++) {
                    mLineChart.getLineData().getDataSetByIndex(1).addEntry(new Entry(deltaDiaTemVals.get(j).getVal(), deltaDiaTemVals.get(j).getXIndex() - 1));
                }
                deltaDiaTemVals.clear();
                ((LineDataSet) mLineChart.getLineData().getDataSetByIndex(1)).getYVals().add(49, new Entry(mDiaTemVals.get(count).getVal(), 49));
            }
        }
    }

    /**
     * Rebuilds both lines from scratch, drawing the first count buffered values or, once count
     * reaches 50, the last 50 of them. An empty history resets count to 0 and leaves the chart
     * untouched.
     */
    private void adjustData() {
        if (mTemVals.size() == 0) {
            count = 0;
            return;
        }
        mLineChart.getLineData().getDataSetByIndex(0).clear();
        if (isBloodPressure()) {
            mLineChart.getLineData().getDataSetByIndex(1).clear();
        }

        if (count < 50) {
            for (int i = 0; i < count; i++) {
                if (isBloodPressure()) {
                    mLineChart.getLineData().getDataSetByIndex(1).addEntry(mDiaTemVals.get(i));
                }
                mLineChart.getLineData().getDataSetByIndex(0).addEntry(mTemVals.get(i));
            }
        } else {
            // redraw the last 50 values with x indexes starting at 0
            int j = 0;
            // Example: count 80 gives pos 30, so values 30 to 79 are drawn at x 0 to 49.
            int pos = count - 50;
            for (int i = pos; i < count; i++) {
                if (isBloodPressure()) {
                    mLineChart.getLineData().getDataSetByIndex(1).addEntry(new Entry(mDiaTemVals.get(i).getVal(), j));
                }
                mLineChart.getLineData().getDataSetByIndex(0).addEntry(new Entry(mTemVals.get(i).getVal(), j));
                j++;
            }
        }
    }

    private void adjustPlay() {
        mLineChart.notifyDataSetChanged();
        // postInvalidate may be called off the UI thread, unlike the invalidate calls elsewhere.
        mLineChart.postInvalidate();
    }

    @Override
    public void onWaveProgressChanged(int index) {

    }

    @Override
    public void onRecordReplayStart() {

    }

    @Override
    public void onRecordReplayStop() {

    }

    @Override
    public void onRecordReplayPause() {

    }

    @Override
    public void onUploadFinished(int result, String srcId) {

    }

    /**
     * Coalesces redraw requests: one handled message refreshes the chart once and discards any
     * queued copies, and a message for a view that has been collected is ignored.
     */
    private static class MyHandler extends Handler {

        WeakReference<ParamLineChartView> mView;

        MyHandler(ParamLineChartView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ParamLineChartView view = mView.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case ON_DATA_AVAILABLE:
                    view.mLineChart.notifyDataSetChanged();
                    view.mLineChart.invalidate();
                    this.removeMessages(ON_DATA_AVAILABLE);
                    break;
            }
        }
    }

    /**
     * True for types 2, 3 and 32, which draw a second diastolic line held in data set index 1.
     */
    private boolean isBloodPressure() {
        if (mParameterType == 32 || mParameterType == 2 || mParameterType == 3) {
            return true;
        }
        return false;
    }

}
