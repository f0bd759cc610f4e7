/*
 * Draws a scrolling waveform on a line chart, either live from raw packets or by replaying a saved
 * history file. Live packets arrive as `ON_DATA_AVAILABLE` handler messages. `setLineData` slices
 * a 128-byte window out of each packet and decodes every four windows into points for
 * `temPointVals`. A single `ChartRefreshRunnable` is posted repeatedly: it draws from `dataCount`,
 * and `invalidate` advances `dataCount` by two and reposts through `start`, so drawing continues
 * as long as data keeps up. Replay decodes the whole file up front and supports seeking through
 * `setDataCount` followed by `adjustPlay`. `setWaveType`, `setFileVersion` and `setReplayView`
 * must be called before the view is created, because axis setup, history decoding and click
 * handling read them.
 */
package com.velnovel.singular.mobile.module.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvitro.iotg.common.utils.FileUtils;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.module.measurement.MeasurementTools;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * a line chart fragment.
 */
public class WaveChartFragment extends Fragment implements
    IChartFragmentView, View.OnClickListener {

  private static final String TAG = "WaveChartFragment";

  /**
   * Replaces negative decoded samples, so gaps still plot inside the visible axis range.
   */
  private static final int BP_DEFAULT_VALUE = 175;

  private static final int SHOW_PB = 0;
  private static final int DISMISS_PB = 1;

  private static final int ON_DATA_AVAILABLE = 2;

  private View mWaveChartView;
  private LineChart mWaveChart;
  private LinearLayout mProgressLay;

  /**
   * Every decoded point, in arrival order, with y the sample and x the position within a 300-point
   * sweep; the refresh runnable reads this same list.
   */
  private ArrayList<Entry> temPointVals;
  private ChartRefreshRunnable mChartRefreshRunnable; // 刷新chart的runnable
  private boolean isHistoryEnd = false;  // 历史回放结束标志
  /**
   * Four 128-byte slots; `mBufferIndex` selects the next slot, and the buffer is decoded only once
   * all four slots are filled.
   */
  private byte[] mWaveByteBuffer = new byte[128 * 4];
  private int mWaveType = -1; // 波形类型
  private int mBufferIndex = 0;
  /**
   * Index of the next point to draw, shared with the runnable through `start`; it moves in steps
   * of two and is reset to 0 on stop or at history end.
   */
  private int dataCount = 0; // 记录绘制到第多少个点了
  private boolean isMeasuring = false;
  private boolean isReplay = false;
  private boolean mAdjust = false;
  /**
   * Number of decoded points not yet drawn in live mode; the larger it is, the shorter the redraw
   * delay.
   */
  private int delayTime = 0; // 专门针对实时数据增加跟随速度
  /**
   * Forwarded unchanged to the history decoder.
   */
  private int mFileVersion = 2; // 文件版本

  private IReplayFragmentView mReplayView;


  public void setFileVersion(int version) {
    mFileVersion = version;
  }

  public int getDataCount() {
    return dataCount;
  }

  /**
   * In replay, the pending refresh is removed first so that a queued frame cannot draw from the
   * old position after a seek.
   */
  public void setDataCount(int dataCount) {
    if (isReplay) {
      mHandler.removeCallbacks(mChartRefreshRunnable);
    }
    this.dataCount = dataCount;
  }

  public void setAdjust(boolean adjust) {
    this.mAdjust = adjust;
  }

  public void setWaveType(int waveType) {
    this.mWaveType = waveType;
  }

  public void setReplayView(IReplayFragmentView replayFragmentView) {
    this.mReplayView = replayFragmentView;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // The inflated view and chart are kept across view recreation, but `initializeLineChart` runs
    // every time and so starts a fresh, empty point list.
    if (mWaveChartView == null) {
      mWaveChartView = inflater.inflate(R.layout.fragment_wave_chart,
          container, false);
    }
    if (mWaveChart == null) {
      mWaveChart = (LineChart) mWaveChartView
          .findViewById(R.id.wave_chart_line);
    }

    mProgressLay = (LinearLayout) mWaveChartView.findViewById(R.id.wave_chart_progress_layout);

    initializeLineChart();

    // `initializeLineChart` must run before this point, because `initialHistory` appends into the
    // list it creates.
    if (getArguments() == null) {
      isReplay = false;
    } else {
      isReplay = getArguments().getBoolean("isReplay");

      isMeasuring = getArguments().getBoolean("isMeasuring");
      if (isMeasuring) {
        showMeasurementStatusProgress();
      }
    }

    // 如果是历史波形回放 则取相应的数据
    if (isReplay) {
      initialHistory();
    }

    return mWaveChartView;
  }

  /**
   * 赋值历史数据到临时点的序列
   */
  private void initialHistory() {
    // If reading the file fails, the method returns with no points, and the chart stays blank
    // because its no-data text is empty.
    mWaveChart.setNoDataText("");
    mWaveChartView.setOnClickListener(this);
    String path = getArguments().getString("historyFilePath");
    byte[] offlineData = null;
    try {
      offlineData = FileUtils.getContent(path);
    } catch (IOException e) {
      e.printStackTrace();
      return;
    }
    int[] result;

    // Each wave type passes a different channel argument to the decoder; any other type, including
    // the unset -1, loads nothing.
    switch (mWaveType) {
      case 1001:
        result = MeasurementTools.getHistoryWaveData(offlineData, 0, mFileVersion);

        int len = result.length;
        for (int i = 0; i < len; i++) {
          temPointVals.add(new Entry(result[i], temPointVals.size() % 300));
        }
        break;
      case 1002:
        result = MeasurementTools.getHistoryWaveData(offlineData, 2, mFileVersion);

        int bplen = result.length;
        for (int i = 0; i < bplen; i++) {
          // Only type 1002 substitutes 175 for negative samples, which matches the live path's
          // `BP_DEFAULT_VALUE`.
          if (result[i] < 0) {
            result[i] = 175;
          }

          temPointVals.add(new Entry(result[i], temPointVals.size() % 300));
        }
        break;
      case 1003:
        result = MeasurementTools.getHistoryWaveData(offlineData, 1, mFileVersion);

        int ppwlen = result.length;
        for (int i = 0; i < ppwlen; i++) {
          temPointVals.add(new Entry(result[i], temPointVals.size() % 300));
        }
        break;
    }
  }

  /**
   * 设置历史回放结束标志
   *
   * @param isOver 历史回放结束标志
   */
  public void setIsHistoryEnd(boolean isOver) {
    this.isHistoryEnd = isOver;
  }

  /**
   * initialize the chart
   */
  private void initializeLineChart() {
    // One runnable instance is created here and reused for every post; `start` refreshes its index
    // and list before each post.
    mChartRefreshRunnable = new ChartRefreshRunnable();
    mChartRefreshRunnable.setChartFragmentView(this);
    mChartRefreshRunnable.setLineChart(mWaveChart);

    MeasurementTools.initialChart(getContext(), mWaveChart);
    temPointVals = new ArrayList<>();
    mWaveChart.setNoDataText("");

    // All three types use an inverted left axis, with type 1002 having a narrower range of 120 to
    // 200; an unknown type leaves the defaults from `initialChart`.
    switch (mWaveType) {
      case 1001:
        mWaveChart.getAxisLeft().setAxisMaxValue(200);
        mWaveChart.getAxisLeft().setAxisMinValue(100);
        mWaveChart.getAxisLeft().setInverted(true);
        break;
      case 1002:
        mWaveChart.getAxisLeft().setAxisMaxValue(200);
        mWaveChart.getAxisLeft().setAxisMinValue(120);
        mWaveChart.getAxisLeft().setInverted(true);
        break;
      case 1003:
        mWaveChart.getAxisLeft().setAxisMaxValue(200);
        mWaveChart.getAxisLeft().setAxisMinValue(100);
        mWaveChart.getAxisLeft().setInverted(true);
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pending messages and runnables are removed before `clear`, so no queued frame runs against
    // the list after it is set to null.
    mWaveByteBuffer = null;
    mHandler.removeCallbacksAndMessages(null);
    clear();
  }

  /**
   * 构造折线数据，通过接收到的数据来交给chart处理。用于折线动画
   *
   * @param byteData 测量数据
   */
  private synchronized void setLineData(byte[] byteData) {
    // Stays empty on the first three packets of each group, so those calls add no points.
    int[] mTempDataArray = new int[0];
    byte[] temFourByte;
    switch (mWaveType) {
      case 1001:
        temFourByte = splitPPWByte(byteData);
        System.arraycopy(temFourByte, 0, mWaveByteBuffer, 128 * mBufferIndex, 128);
        mBufferIndex++;

        // After the fourth packet, the full 512-byte buffer is decoded and the slot index wraps
        // back to 0 for the next group.
        if (mBufferIndex == 4) {
          mTempDataArray = MeasurementTools.getEcgData(mWaveByteBuffer, mWaveByteBuffer.length);
          mBufferIndex = 0;
        }
        break;
      case 1002:
        temFourByte = splitBPByte(byteData);
        System.arraycopy(temFourByte, 0, mWaveByteBuffer, 128 * mBufferIndex, 128);
        mBufferIndex++;

        if (mBufferIndex == 4) {
          mTempDataArray = MeasurementTools.getBPData(mWaveByteBuffer, mWaveByteBuffer.length);
          mBufferIndex = 0;
        }
        break;
      case 1003:
        temFourByte = splitPPWByte(byteData);
        System.arraycopy(temFourByte, 0, mWaveByteBuffer, 128 * mBufferIndex, 128);
        mBufferIndex++;

        if (mBufferIndex == 4) {
          mTempDataArray = MeasurementTools.getPPWData(mWaveByteBuffer, mWaveByteBuffer.length);
          mBufferIndex = 0;
        }
        break;
    }

    // The x index uses the list size before each append modulo 300, so x runs from 0 to 299 and
    // then restarts from 0.
    for (int i : mTempDataArray) {
      if (i < 0) {
        temPointVals.add(new Entry(BP_DEFAULT_VALUE, temPointVals.size() % 300));
      } else {
        temPointVals.add(new Entry(i, temPointVals.size() % 300));
      }
    }

    // Drawing is kicked off only when the list reaches exactly 256 entries; after that, each frame
    // reposts itself from `invalidate`.
    if (temPointVals.size() == 128 * 2) {
      if (mProgressLay.getVisibility() != View.VISIBLE) {
        showMeasurementStatusProgress();
      }
      start();
    }
  }

  // 抽取佩戴的波形数据
  private byte[] splitBPByte(byte[] srcByte) {
    // Takes bytes 310 to 441 and keeps the first 128 of them, bytes 310 to 437; a packet shorter
    // than 442 bytes is padded with zeros by `copyOfRange`.
    byte[] byteBP = Arrays.copyOfRange(srcByte, 310, 442);
    return Arrays.copyOfRange(byteBP, 0, 128);
  }

  // 抽取脉率的波形数据 (血氧和脉率)
  private byte[] splitPPWByte(byte[] srcByte) {
    // Keeps bytes 144 to 271 of the packet, the first 128 of the 144-to-309 range.
    byte[] bytePPW = Arrays.copyOfRange(srcByte, 144, 310);
    return Arrays.copyOfRange(bytePPW, 0, 128);
  }

  /**
   * 每高频率到64个点之后，更新页面坐标，重置读取数据标志符，更新图表。
   */
  @Override
  public void invalidate(boolean update) {
    // Called by the runnable on the handler thread after every frame; `update` is false when
    // `updateLineData` did not draw new points.
    mWaveChart.notifyDataSetChanged(); // let the chart know it's data changed
    mWaveChart.invalidate(); // refresh

    // refresh the page pb
    if (isReplay && mWaveType == 1001) {
      mReplayView.progressInvalid();

      // The test uses `dataCount` before this frame's increment, so for example `dataCount` 62
      // gives 64 and reports block 1.
      if ((dataCount + 2) % 64 == 0 && dataCount > 0) {
        mReplayView.historyInvalid((dataCount + 2) / 64);
      }
    }

    // Points advance two per frame, so replay at 34 ms per frame covers about 59 points per
    // second.
    if (update) {
      dataCount += 2;
    }

    if (isMeasuring) {
      start();
    }

    // Replay keeps reposting until the index passes `size - 2`, the same bound that
    // `updateHistoryChart` accepts.
    if (isReplay && dataCount <= temPointVals.size() - 2) {
      start();
    }
  }


  @Override
  public void pause() {
    if (isReplay) {
      mHandler.removeCallbacks(mChartRefreshRunnable);
    }
  }

  /**
   * 开始绘制chart 数据的实时加载 并且记录位置
   */
  @Override
  public void start() {
    // A seek flag from `setAdjust` is passed to the runnable for a single frame and then cleared.
    if (isReplay) {
      mChartRefreshRunnable.setAdjust(mAdjust);
      mAdjust = false;

      // Set by `stop` or by a seek to the end; the next start clears the chart and replays from
      // point 0.
      if (isHistoryEnd) {
        MeasurementTools.clearChartValues(mWaveChart);

        mWaveChart.notifyDataSetChanged();
        dataCount = 0;
        mWaveChart.postInvalidate();

        isHistoryEnd = false;
      }
    }

    mChartRefreshRunnable.setPointIndex(dataCount);
    mChartRefreshRunnable.setPointValues(temPointVals);

    if (isReplay) {
      // Replay runs at a fixed 34 ms per frame.
      mHandler.postDelayed(mChartRefreshRunnable, 2 * 17);
    } else {
      delayTime = temPointVals.size() - dataCount;
      // Delay in ms is `(34 - (backlog/200 + 1) * (backlog/100)) * 6`: a backlog of 0 gives 204,
      // 400 gives 132 and 600 gives 60, and a backlog near 800 or more reaches zero or below,
      // which `Handler` treats as no delay.
      mHandler.postDelayed(mChartRefreshRunnable, (34 - (delayTime / 200 + 1) * (delayTime / 100)) * 6);
    }
  }

  /**
   * 拉动进度条引起历史进度改变
   */
  public void adjustPlay() {
    if (isReplay) {
      // Stops playback and redraws one static frame at the sought `dataCount`; playback resumes on
      // the next `start`.
      mHandler.removeCallbacks(mChartRefreshRunnable);

      Loglog.d(TAG, "adjustPlay: " + dataCount + " all: " + temPointVals.size());

      updateHistoryChart(mWaveChart, temPointVals, dataCount);

      // Seeking within the last two points counts as finished, so the next start restarts from the
      // beginning.
      if (dataCount >= temPointVals.size() - 2) {
        isHistoryEnd = true;
      } else {
        isHistoryEnd = false;
      }
    }
  }

  /**
   * 更新线条
   *
   * @param lineChart 操作的表格
   * @param temPoint  读入的点
   * @param index     读取的指针
   * @return 加载结果
   */
  private boolean updateHistoryChart(LineChart lineChart, ArrayList<Entry> temPoint, int index) {
    // Rebuilds both datasets from scratch: the current sweep goes in one dataset, and the previous
    // sweep's tail goes in the other.
    if (index > temPoint.size() - 2) {
      Loglog.e(TAG, "refresh chart pointerIndex > (temYVals.size())");
      return false;
    }
    // The extra two points match the pair that the next frame would add.
    index = index + 2;

    ((LineDataSet) lineChart.getLineData().getDataSetByIndex(0)).getYVals().clear();
    ((LineDataSet) lineChart.getLineData().getDataSetByIndex(1)).getYVals().clear();
    if (index > 0) {
      // Sweep k, covering points 300k to 300k+299, always lives in dataset k modulo 2.
      if (index < 300) {
        for (int i = 0; i < index; i++) {
          lineChart.getLineData().getDataSetByIndex(0).addEntry(temPoint.get(i));
        }
      } else {
        int remainder = index % 300;
        int i;
        // At an exact boundary the just-finished sweep is shown whole, for example index 600 puts
        // points 300 to 599 in dataset 1 and empties dataset 0.
        if (remainder == 0) {
          if ((index / 300) % 2 == 0) {
            i = 1;
          } else {
            i = 0;
          }

          for (int j = index - 300; j < index; j++) {
            lineChart.getLineData().getDataSetByIndex(i).addEntry(temPoint.get(j));
          }
          ((LineDataSet) lineChart.getLineData().getDataSetByIndex(Math.abs(i - 1))).getYVals().clear();
        } else {
          // For example index 350 gives n 1 and remainder 50: dataset 1 gets points 300 to 349,
          // and dataset 0 gets 80 to 299 of the previous sweep.
          int n = (index / 300);
          if (n % 2 == 0) {
            i = 0;
          } else {
            i = 1;
          }

          for (int j = 300 * n; j < remainder + 300 * n; j++) {
            lineChart.getLineData().getDataSetByIndex(i).addEntry(temPoint.get(j));
          }

          // A 30-point gap is left ahead of the cursor; when the remainder is 270 or more, nothing
          // from the previous sweep is drawn.
          if ((remainder + 300 * (n - 1) + 30) <= (300 * n - 1)) {
            for (int j = remainder + 300 * (n - 1) + 30; j <= (300 * n - 1); j++) {
              lineChart.getLineData().getDataSetByIndex(Math.abs(i - 1)).addEntry(temPoint.get(j));
            }
          }
        }
      }
    }

    lineChart.notifyDataSetChanged();
    lineChart.postInvalidate(); // 在非UI线程调用
    return true;
  }

  /**
   * 停止绘制
   */
  @Override
  public void stop() {
    // Live mode discards all collected points; replay keeps them and only marks the end, so a
    // later start replays from 0.
    mHandler.sendEmptyMessage(DISMISS_PB);
    if (!isReplay) {
      temPointVals.clear();
      MeasurementTools.clearChartValues(mWaveChart);
      mWaveChart.notifyDataSetChanged();
      dataCount = 0;
    } else {
      isHistoryEnd = true;
    }

    // A partly filled group of packets is dropped, so the next live packet goes into slot 0.
    mBufferIndex = 0;

    try {
      finalize();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }

    mWaveChart.postInvalidate(); // 在非UI线程调用
    mHandler.removeCallbacks(mChartRefreshRunnable);
  }

  private void showMeasurementStatusProgress() {
    mHandler.sendEmptyMessage(SHOW_PB);
  }

  private void dismissMeasurementStatusProgress() {
    mHandler.sendEmptyMessage(DISMISS_PB);
  }

  private void clear() {
    // Runs only from `onDestroy`; the fragment cannot draw again afterwards, because the point
    // list becomes null.
    mWaveChartView.destroyDrawingCache();
    mWaveChartView = null;
    temPointVals.clear();
    MeasurementTools.clearChartValues(mWaveChart);
    temPointVals = null;
    if (mWaveChart != null) {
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

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

    }

    // This listener is registered only in replay, so every tap on the chart view goes to the
    // replay controls.
    mReplayView.operatePlayControlLay();
  }

  /**
   * All posting and messaging in this class goes through this one handler, which is also used to
   * cancel frames.
   */
  private MyHandler mHandler = new MyHandler(this);

  /**
   * Holds the fragment through a weak reference, so queued messages do not keep a destroyed
   * fragment reachable.
   */
  private static class MyHandler extends Handler {

    WeakReference<WaveChartFragment> mFragment;

    MyHandler(WaveChartFragment wfragment) {
      mFragment = new WeakReference<WaveChartFragment>(wfragment);
    }

    @Override
    public void handleMessage(Message msg) {
      final WaveChartFragment fragment = mFragment.get();
      switch (msg.what) {
        case ON_DATA_AVAILABLE:
          // Decodes one live packet, then marks measurement as active, which makes every later
          // `invalidate` repost drawing.
          fragment.setLineData((byte[]) msg.obj);
          if (!fragment.isMeasuring) {
            fragment.isMeasuring = true;
            if (fragment.mProgressLay.getVisibility() != View.VISIBLE) {
              fragment.mProgressLay.setVisibility(View.VISIBLE);
            }
          }
          // Drops any further packets already queued, so only the packet just handled is processed
          // from this backlog.
          removeMessages(ON_DATA_AVAILABLE);
          break;

        case SHOW_PB:
          if (fragment.mProgressLay.getVisibility() != View.VISIBLE) {
            fragment.mProgressLay.setVisibility(View.VISIBLE);
          }
          removeMessages(SHOW_PB);
          break;

        case DISMISS_PB:
          if (fragment.mProgressLay != null && fragment.mProgressLay.getVisibility() == View.VISIBLE) {
            fragment.mProgressLay.setVisibility(View.GONE);
          }
          removeMessages(DISMISS_PB);
          break;

      }
    }
  }

  /**
   * Draws one frame per run from the list and index that `start` set, then reports through
   * `invalidate`, which decides whether to post the next frame.
   */
  private class ChartRefreshRunnable implements Runnable {
    private ArrayList<Entry> pointValues;
    private int pointIndex = 0;
    private LineChart lineChart;
    private IChartFragmentView chartFragmentView;
    private boolean adjust = false;

    public void setLineChart(LineChart lineChart) {
      this.lineChart = lineChart;
    }

    public void setPointValues(ArrayList<Entry> lineValue) {
      this.pointValues = lineValue;
    }

    public void setPointIndex(int pointIndex) {
      this.pointIndex = pointIndex;
    }

    public void setChartFragmentView(IChartFragmentView chartFragmentView) {
      this.chartFragmentView = chartFragmentView;
    }

    public void setAdjust(boolean adjust) {
      this.adjust = adjust;
    }

    @Override
    public void run() {
      synchronized (this) {
        // Synchronizes on the runnable rather than the fragment, so it does not exclude
        // `setLineData`.
        boolean isHandleData = MeasurementTools.updateLineData(lineChart, pointValues, pointIndex, adjust);
        chartFragmentView.invalidate(isHandleData);
      }
    }
  }


}
