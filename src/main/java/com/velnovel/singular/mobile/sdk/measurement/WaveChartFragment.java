/*
 * Draws a scrolling waveform in a line chart, fed either live from a measurement device or from a
 * recorded or stored history. In live mode, each packet reported to onDataAvailable is queued on
 * MyHandler, which calls setLineData on the handler's thread. setLineData packs four 128-byte
 * chunks into one 512-byte buffer, decodes it into points and, at 256 points, starts a refresh
 * loop: start posts ChartRefreshRunnable, which redraws and calls invalidate, and invalidate
 * advances dataCount and posts again. In replay mode onCreateView loads every point at once, and
 * onWaveProgressChanged drives start or adjustPlay. The setters must be called before
 * onCreateView, which reads their values.
 */
package com.velnovel.singular.mobile.sdk.measurement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velnovel.singular.mobile.sdk.R;
import com.velnovel.singular.mobile.sdk.common.utils.FileUtils;
import com.velnovel.singular.mobile.sdk.constants.MeasurementConstants;
import com.velnovel.singular.mobile.sdk.device.DeviceStatus;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Line chart display fragment.
 */
public class WaveChartFragment extends Fragment implements IMeasurementListener, IRecordReplayListener {

    private static final String TAG = WaveChartFragment.class.getSimpleName();

    private static final int BP_DEFAULT_VALUE = 175;

    private static final int SHOW_PB = 1000;
    private static final int DISMISS_PB = 1001;
    private static final int ON_DATA_AVAILABLE = 1002;

    private boolean isHistoryEnd = false; //Indicates whether gets  to end .
    /**
     * Filled in four 128-byte chunks at offsets 0, 128, 256 and 384, then decoded as a whole by
     * setLineData.
     */
    private byte[] mWaveByteBuffer = new byte[512]; // 512 byte data is needed to call the Measurement tools method .

    private int mWaveType = -1;   //PPW: 1003, ECG: 1001, BP: 1002
    private int mWaveMode = MeasurementConstants.MODE_MEASUREMENT;   //realtime (10001), history (10002) or file preview (10003)

    private int mWaveLineColor = 0xFF44BBA6; //Wave color define
    private float mWaveLineWidth = 1.2F;  //Line width define
    /**
     * Number of 128-byte chunks already in mWaveByteBuffer, from 0 to 3; it is reset to 0 after
     * each decode and whenever drawing stops, so a partial buffer is thrown away.
     */
    private int mBufferIndex = 0;
    /**
     * Number of points in temPointVals already passed to the chart; it is the start position for
     * each refresh and moves forward in steps of 2.
     */
    private int dataCount = 0; // current datacount
    /**
     * Last replay position handled by onWaveProgressChanged, used to tell a step of 2 from a jump.
     */
    private int mCurrentProgress = 0;
    private boolean isMeasuring = false;
    private boolean isReplay = false;
    private boolean mAdjust = false;
    private int mFileVersion = 2;

    private LineChart mWaveChart;
    private MeasurementDataManager mMeasurementManager;
    private RecordReplayManager mRecordReplayManager;
    private LinearLayout mProgressLay;
    private ArrayList<Entry> temPointVals;
    private ChartRefreshRunnable mChartRefreshRunnable;
    private View mWaveChartView;

    /**
     * Handles progress-layout visibility messages, decoded packets and the delayed chart refresh,
     * so all of these run in order on one looper.
     */
    private MyHandler mHandler = new MyHandler(this);

    public void setWaveLineColor(int mWaveLineColor) {
        this.mWaveLineColor = mWaveLineColor;
    }

    public void setWaveLineWidth(float mWaveLineWidth) {
        this.mWaveLineWidth = mWaveLineWidth;
    }

    public void setWaveType(int mWaveType) {
        this.mWaveType = mWaveType;
    }

    public void setWaveViewMode(int mWaveMode) {
        this.mWaveMode = mWaveMode;
    }

    public void setFileVersion(int version) {
        mFileVersion = version;
    }

    /**
     * Requires onCreateView to have run first, because the listener goes on the inflated view; a
     * null listener is ignored.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        mWaveChartView.setOnClickListener(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view and chart are kept in fields and reused when the view is created
        // again.
        if (null == mWaveChartView) {
            mWaveChartView = inflater.inflate(R.layout.fragment_wave_chart, container, false);
        }
        if (null == mWaveChart) {
            mWaveChart = (LineChart) mWaveChartView.findViewById(R.id.wave_chart_line);
        }
        mProgressLay = (LinearLayout) mWaveChartView.findViewById(R.id.wave_chart_progress_layout);

        // Must come before the mode branch: it fetches mMeasurementManager, which the live branch
        // uses, and creates a new temPointVals list, which initialHistory fills.
        initializeLineChart();

        // Both replay modes take all their points up front and are paced by replay progress
        // callbacks rather than by device packets.
        if (mWaveMode == MeasurementConstants.MODE_RECORD_REPLAY || mWaveMode == MeasurementConstants.MODE_HISTORY_REPLAY) {
            isReplay = true;
        } else {
            isReplay = false;
        }

        if (isReplay) {
            dismissMeasurementStatusProgress();
            mRecordReplayManager = RecordReplayManager.getInstance(getContext());
            mRecordReplayManager.regRecordReplayListener(this);
            initialHistory();
        } else {
            // Any other mode is treated as live: it listens for packets and shows the progress
            // layout if a measurement is already running.
            mMeasurementManager.regMeasurementListener(this);
            isMeasuring = mMeasurementManager.isMeasuring();
            if (isMeasuring) {
                showMeasurementStatusProgress();
            }
        }
        return mWaveChartView;
    }

    /**
     * Initialize data for history mode.
     *
     * @see RecordReplayManager#getRawData()
     */
    private void initialHistory() {
        mWaveChart.setNoDataText("");
        byte[] bytes = null;
        // Record replay takes its bytes from the replay manager, and every other replay mode reads
        // the file named by the "historyFilePath" argument.
        if (mWaveMode == MeasurementConstants.MODE_RECORD_REPLAY) {
            bytes = mRecordReplayManager.getRawData();
        } else {
            // On IOException, history data is not initialised and the chart stays empty.
            String filePath = getArguments().getString("historyFilePath");
            try {
                bytes = FileUtils.getContent(filePath);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        // Decodes the whole recording into temPointVals in one pass, so onWaveProgressChanged can
        // draw any position without waiting for data.
        LineChartValueTools.initHistoryData(bytes, temPointVals, mWaveType, mFileVersion);
    }

    /**
     * Initialize line chart attributes.
     */
    private void initializeLineChart() {
        mMeasurementManager = MeasurementDataManager.getInstance(getContext());
        mChartRefreshRunnable = new ChartRefreshRunnable();
        // The line colour is passed twice, so both colour arguments get the same value.
        MeasurementTools.initialChart(getContext(), mWaveChart, mWaveLineColor, mWaveLineColor, mWaveLineWidth);
        temPointVals = new ArrayList<>();
        mWaveChart.setNoDataText("");
        // Sets the chart's value range from the wave type, so mWaveType must be set before
        // onCreateView runs.
        LineChartValueTools.setWaveMinMax(mWaveChart, mWaveType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWaveByteBuffer = null;
        if (null != mMeasurementManager) {
            mMeasurementManager.unregMeasurementListener(this);
        }
        if (null != mRecordReplayManager) {
            mRecordReplayManager.unregRecordReplayListener(this);
        }
        // Dropping queued messages and the pending refresh stops a late packet or frame from
        // touching the state that clear() then sets to null.
        mHandler.removeCallbacksAndMessages(null);
        clear();
    }

    /**
     * Get Line chart data and add to ArrayList.
     *
     * Collects four 128 byte chunks before decoding them into wave points.
     * @see MeasurementDataManager#getOneRawData()
     * @param bytes -raw data [NonNull]
     */
    private synchronized void setLineData(byte[] bytes) {
        int[] tempDatas = new int[0];
        // The three known wave types differ only in the byte splitter and decoder they use. Any
        // other type leaves tempDatas empty, so the packet adds no points.
        switch (mWaveType) {
            case 1001:
                System.arraycopy(LineChartValueTools.splitPPWByte(bytes), 0, mWaveByteBuffer, mBufferIndex * 128, 128);
                ++mBufferIndex;
                // After the fourth chunk the full 512-byte buffer is decoded and the chunk count
                // restarts at 0; the first three calls of each cycle add no points.
                if (mBufferIndex == 4) {
                    tempDatas = MeasurementTools.getEcgData(mWaveByteBuffer, mWaveByteBuffer.length);
                    mBufferIndex = 0;
                }
                break;

            case 1003:
                System.arraycopy(LineChartValueTools.splitPPWByte(bytes), 0, mWaveByteBuffer, mBufferIndex * 128, 128);
                ++mBufferIndex;
                if (mBufferIndex == 4) {
                    tempDatas = MeasurementTools.getPPWData(mWaveByteBuffer, mWaveByteBuffer.length);
                    mBufferIndex = 0;
                }
                break;

            case 1002:
                System.arraycopy(LineChartValueTools.splitBPByte(bytes), 0, mWaveByteBuffer, mBufferIndex * 128, 128);
                ++mBufferIndex;
                if (mBufferIndex == 4) {
                    tempDatas = MeasurementTools.getBPData(mWaveByteBuffer, mWaveByteBuffer.length);
                    mBufferIndex = 0;
                }
                break;

            default:
                break;
        }
        // Negative decoded values are drawn at BP_DEFAULT_VALUE (175). Each entry's second
        // argument is its list position modulo 300, so positions wrap at 300: the 301st point gets
        // 0 again.
        for (int i : tempDatas) {
            if (i < 0) {
                temPointVals.add(new Entry(BP_DEFAULT_VALUE, temPointVals.size() % 300));
            } else {
                temPointVals.add(new Entry(i, temPointVals.size() % 300));
            }
        }

        // The refresh loop is started only when the list reaches exactly 256 points. After that,
        // invalidate posts the next refresh itself while isMeasuring holds.
        if (temPointVals.size() == 256) {
            if (mProgressLay.getVisibility() != View.VISIBLE) {
                mHandler.sendEmptyMessage(SHOW_PB);
            }
            start();
        }
    }

    @Override
    public void onConnectionStatusChanged(int status) {
        // For status 1002, any partial chunk is dropped, a running live chart is cleared and the
        // progress layout is hidden.
        if (status == 1002) {
            mBufferIndex = 0;
            if (isMeasuring) {
                isMeasuring = false;
                stop();
            }
            mHandler.sendEmptyMessage(DISMISS_PB);
        }
    }

    @Override
    public void onDeviceStatusChanged(final DeviceStatus status) {
        if (getActivity() != null) {
            // Runs on the UI thread because stop() changes the chart. Statuses 1 and 9 stop
            // drawing, 2 marks measuring and shows progress, and other values are ignored.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (status.getMedicalStatus()) {
                        case 1:
                            isMeasuring = false;
                            stop();
                            break;
                        case 2:
                            isMeasuring = true;
                            mHandler.sendEmptyMessage(SHOW_PB);
                            break;

                        case 9:
                            isMeasuring = false;
                            stop();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onUploadFinished(int reportType, String msg) {
    }

    @Override
    public void onMeasurementFinished(int reportType) {
        // Only hides progress; the points already drawn stay on the chart.
        mHandler.sendEmptyMessage(DISMISS_PB);
    }

    @Override
    public void onMeasurementInterrupted(int reason) {
        isMeasuring = false;
        stop();
        mHandler.sendEmptyMessage(DISMISS_PB);
    }

    @Override
    public void onDataAvailable(int type) {
        // The packet is taken now, while it is the latest one, and decoding is handed to
        // mHandler, so setLineData runs on the handler's looper thread rather than the caller's.
        Message message = mHandler.obtainMessage();
        message.what = ON_DATA_AVAILABLE;
        message.arg1 = type;
        message.obj = mMeasurementManager.getOneRawData();
        mHandler.sendMessage(message);
    }

    @Override
    public void onRecordReplayStart() {

    }

    @Override
    public void onRecordReplayStop() {
        // Resetting the last position means the next progress callback is compared with a replay
        // starting from 0.
        mCurrentProgress = 0;
    }

    @Override
    public void onRecordReplayPause() {

    }

    @Override
    public void onParamProgressChanged(int progress) {

    }

    @Override
    public void onWaveProgressChanged(int process) {
        // Replay positions are shifted back by 2 and reset to 0 if out of range. For example,
        // process 10 gives dataCount 8; if the previous position was 6, then 8 equals 6 + 2, so
        // playback just continues with start(). Any other value is a seek and goes to adjustPlay.
        // A position that reaches the maximum only sets isHistoryEnd, so the next start clears the
        // chart.
        dataCount = process - 2;
        if (dataCount < 0 || dataCount > mRecordReplayManager.getWaveMaxProgress()) {
            dataCount = 0;
        }
        if (dataCount + 2 == mRecordReplayManager.getWaveMaxProgress()) {
            isHistoryEnd = true;
        } else {
            if (dataCount == mCurrentProgress + 2) {
                start();
                mCurrentProgress = dataCount;
            } else {
                adjustPlay();
                mCurrentProgress = dataCount;
            }
        }
    }

    /**
     * One frame of the refresh loop: updateLineData draws from dataCount and returns whether the
     * position should advance, and invalidate applies that result and may post the next frame.
     */
    private class ChartRefreshRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (this) {
                boolean adjust = MeasurementTools.updateLineData(mWaveChart, temPointVals, dataCount, mAdjust);
                invalidate(adjust);
            }
        }
    }

    /**
     * Redraws the chart, moves the position on by 2 points if asked, and keeps the loop running
     * only while isMeasuring is true; otherwise the next frame waits for another start call.
     */
    private void invalidate(boolean shouldAdvance) {
        mWaveChart.notifyDataSetChanged();
        mWaveChart.invalidate();
        if (shouldAdvance) {
            dataCount += 2;
        }

        if (isMeasuring) start();
    }

    /**
     * Start line chart display.
     *
     * <h3> Realtime mode handle </h3>
     * <p>Post the {@link ChartRefreshRunnable} to the handler with a delay
     * that shrinks as more points wait to be drawn.</p>
     *
     * <h3> History mode handle</h3>
     * <p>If {@code isHistoryEnd} is set, clear all data points and reset
     * {@code dataCount} so the line chart restarts from the x-axis origin,
     * then post the {@code ChartRefreshRunnable} with a fixed delay.</p>
     */
    private void start() {
        // In replay, reaching the end clears the drawn values and resets dataCount, so playback
        // restarts from the x-axis origin.
        if (isReplay) {
            mAdjust = false;
            if (isHistoryEnd) {
                MeasurementTools.clearChartValues(mWaveChart);
                mWaveChart.notifyDataSetChanged();
                mWaveChart.postInvalidate();
                dataCount = 0;
                isHistoryEnd = false;
            }
        }

        if (isReplay) {
            mHandler.postDelayed(mChartRefreshRunnable, 34);
        } else {
            // The delay shrinks as the backlog of undrawn points grows. With 256 waiting, 256/200
            // + 1 = 2 and 256/100 = 2, so time = 34 - 4 = 30, a 180 ms delay. With 50 waiting,
            // time = 34 and the delay is 204 ms. With 600 waiting, time = 34 - 4*6 = 10 and the
            // delay is 60 ms. Handler treats a negative delay as zero.
            int progress = temPointVals.size() - dataCount;
            int time = 34 - (progress / 200 + 1) * (progress / 100);
            mHandler.postDelayed(mChartRefreshRunnable, time * 6);
        }
    }

    /**
     * Adjust the Line Chart play in history mode.
     *
     * Updates the display {@code dataCount} points,
     * and then updates the chart data.
     */
    private void adjustPlay() {
        if (isReplay) {
            // The pending frame is removed before the jump, so it can't draw from the old
            // position.
            mHandler.removeCallbacks(mChartRefreshRunnable);
            MeasurementTools.updateHistoryChart(mWaveChart, temPointVals, dataCount);
            mWaveChart.notifyDataSetChanged();
            mWaveChart.postInvalidate();
            // When the seek lands within the last 2 points, the end flag is set and the next
            // start() restarts from 0.
            isHistoryEnd = dataCount >= temPointVals.size() - 2;
        }
    }

    private void stop() {
        mHandler.sendEmptyMessage(DISMISS_PB);
        // Live mode throws away all points and rewinds. Replay keeps its loaded points and only
        // sets the end flag, so the next start() clears the chart and plays from the beginning.
        if (!isReplay) {
            temPointVals.clear();
            MeasurementTools.clearChartValues(mWaveChart);
            mWaveChart.notifyDataSetChanged();
            dataCount = 0;
        } else {
            isHistoryEnd = true;
        }
        mBufferIndex = 0;
        try {
            this.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        mWaveChart.postInvalidate();
        // Removing the pending frame ends the refresh loop.
        mHandler.removeCallbacks(mChartRefreshRunnable);
    }

    private void showMeasurementStatusProgress() {
        mHandler.sendEmptyMessage(SHOW_PB);
    }

    private void dismissMeasurementStatusProgress() {
        mHandler.sendEmptyMessage(DISMISS_PB);
    }

    /**
     * Static, and it holds the fragment only weakly, so queued messages don't keep a destroyed
     * fragment alive; a message that arrives after the fragment is collected is ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<WaveChartFragment> mFragment;

        MyHandler(WaveChartFragment host) {
            mFragment = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            WaveChartFragment fragment = mFragment.get();
            if (null == fragment) {
                return;
            }
            switch (msg.what) {
                case SHOW_PB:
                    if (null != fragment.mProgressLay) {
                        if (fragment.mProgressLay.getVisibility() != View.VISIBLE) {
                            fragment.mProgressLay.setVisibility(View.VISIBLE);
                        }
                    }
                    // SHOW_PB and DISMISS_PB also set isMeasuring, and that flag decides whether
                    // invalidate keeps the refresh loop running.
                    fragment.isMeasuring = true;
                    // Removing any further queued messages of the same kind collapses a burst into
                    // one handling.
                    removeMessages(SHOW_PB);
                    break;
                case DISMISS_PB:
                    if (null != fragment.mProgressLay) {
                        if (fragment.mProgressLay.getVisibility() != View.GONE) {
                            fragment.mProgressLay.setVisibility(View.GONE);
                        }
                    }
                    fragment.isMeasuring = false;
                    // Removing further queued DISMISS_PB messages handles a burst only once, as
                    // with SHOW_PB.
                    removeMessages(DISMISS_PB);
                    break;
                case ON_DATA_AVAILABLE:
                    // Each message carries its own packet, so none of a burst is dropped.
                    fragment.setLineData((byte[]) msg.obj);
                    // The first packet after a stop marks measuring again and shows the progress
                    // layout, with no device status callback needed.
                    if (!fragment.isMeasuring) {
                        fragment.isMeasuring = true;
                        if (fragment.mProgressLay.getVisibility() != View.VISIBLE) {
                            fragment.mProgressLay.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs from onDestroy after the listeners are unregistered and the handler is emptied; it sets
     * the view, data list and managers to null, so the fragment can't draw again unless
     * onCreateView runs.
     */
    private void clear() {
        mWaveChartView.destroyDrawingCache();
        mWaveChartView = null;
        temPointVals.clear();
        MeasurementTools.clearChartValues(mWaveChart);
        mMeasurementManager = null;
        mRecordReplayManager = null;
        temPointVals = null;
        if (null != mWaveChart) {
            mWaveChart.getLineData().clearValues();
            mWaveChart.getLineData().getDataSets().clear();
            mWaveChart.clearValues();
            mWaveChart.clear();
            mWaveChart.destroyDrawingCache();
            mWaveChart.clearAllJobs();
            mWaveChart.removeAllViews();
            mWaveChart.removeAllViewsInLayout();
        }
    }
}
