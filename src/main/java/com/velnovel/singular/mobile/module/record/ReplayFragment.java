/*
 * Plays back a recorded measurement history. On view creation it reads the history file named by
 * the host RecordActivity, extracts fixed-size result records, and hands the file to three wave
 * chart pages shown in a ViewPager with a dot indicator. A seek bar, a play/pause icon whose tag
 * holds the current state, and a chronometer drive the charts together. The charts report back
 * through IReplayFragmentView callbacks, which post to a weak-referenced Handler that advances
 * progress and refreshes the parameter cards. Each record spans 64 seek-bar units: 384 bytes for
 * file version 2, 252 otherwise.
 */
package com.velnovel.singular.mobile.module.record;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvitro.iotg.common.utils.FileUtils;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.BaseFragment;
import com.velnovel.singular.mobile.common.utils.CapabilitiesUtil;
import com.velnovel.singular.mobile.common.view.ParamsGroupCards;
import com.velnovel.singular.mobile.constant.LineChartConstant;
import com.velnovel.singular.mobile.database.HistoryDataManager;
import com.velnovel.singular.mobile.database.greendao.FileInfo;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.module.measurement.MeasurementTools;
import com.velnovel.singular.mobile.sdk.bean.ParameterByteBean;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class ReplayFragment extends BaseFragment
        implements View.OnClickListener, ViewPager.OnPageChangeListener, IReplayFragmentView,
        SeekBar.OnSeekBarChangeListener, ParamsGroupCards.OnParamClickListener {
    /**
     * Minimum gap in milliseconds between accepted parameter-card clicks; a click within 1500 ms
     * of the last accepted one is ignored.
     */
    private static final long CLICK_TIME = 1500;
    /**
     * Tag values for mPausePlayIv: "play" means playback is halted and the icon offers play,
     * "pause" means the charts are running.
     */
    private static final String[] PLAY_PAUSE_TAG = new String[]{"play", "pause"};
    // Handler消息定义
    private static final int UPDATE_ITEM_VALUES = 1002;
    private static final int OPERATE_CONTROL_LAY = 1003;
    private static final int PROGRESS_INVALID = 1004;

    public static int sLineProgress = 0;
    /**
     * Read in onResume: when true, playback stays paused at the restored position instead of
     * restarting.
     */
    public static boolean sLineIsPause = false;
    /**
     * onResume skips position restoration while this is true, and sets it back to true after
     * restoring, so each clearing elsewhere triggers one restore.
     */
    public static boolean sIsHome = true;
    private String TAG = "ReplayFragment";
    @Bind(R.id.layout_record)
    LinearLayout mLayoutRecord;
    @Bind(R.id.layout_no_internet)
    LinearLayout mLayoutNoInternet;
    private View mRecordReplayView;
    private TextView mLineChartTitleTV;
    private ViewPager mChartViewPager;
    private ArrayList<Fragment> mFragmentList;
    private WaveChartFragmentPagerAdapter mWaveChartFragmentPagerAdapter;
    private WaveChartFragment mECGChartFragment;
    private WaveChartFragment mBPChartFragment;
    private WaveChartFragment mPPWChartFragment;
    private ParamsGroupCards mParamsGroupCards;
    private LinearLayout dotIndicatorLayout;//显示当前位置点的视图
    private ArrayList<ImageView> dots;//每个小点对应的数据结构
    private String[] lineChartTitles;

    private RecordActivity mRecordActivity;
    private long mLastClickTime = 0;
    /**
     * Concatenated result records taken from the history file; its length divided by the record
     * size gives the record count.
     */
    private byte[] mResultData;
    /**
     * Chooses the record size, 384 for version 2 and 252 otherwise, wherever mResultData is
     * sliced.
     */
    private int mFileVersion;

    public void setFileVersion(int fileVersion) {
        mFileVersion = fileVersion;
    }

    private ArrayList<ParameterByteBean> mByteBeans;
    private HistoryDataManager mHistoryDataManager;

    private RelativeLayout mRecordPlayLay;
    private RelativeLayout mPlayControlLay;
    private SeekBar mControlSeekBar;//进度条
    /**
     * Measured in seek-bar units, 64 per record; playback advances it by 2 per PROGRESS_INVALID
     * message.
     */
    private int mCurrentProgress = 0;//当前进度
    private ImageView mPausePlayIv;//播放图标
    private TextView mChronometer;//计时器
    private TextView mDurationTv;//总时间

    private int mDeviceType = 5;
    /**
     * Set by onPause so that onResume restores the playback position only after a real pause.
     */
    private boolean mIsPause = false;
    /**
     * Cleared by onParamClick so that the onPause caused by opening the detail screen leaves the
     * charts running; onPause sets it back to true.
     */
    private boolean mNeedPause = true;
    private String mHistoryFilePath;

    /**
     * The handler holds the fragment only weakly, so queued messages do not keep a destroyed
     * fragment reachable.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * A state of -1 shows the no-network layout; any other value shows the record layout.
     */
    public void OnNetChange(int netWorkState) {
        if (netWorkState == -1) {
            mLayoutRecord.setVisibility(View.GONE);
            mLayoutNoInternet.setVisibility(View.VISIBLE);
        } else {
            mLayoutRecord.setVisibility(View.VISIBLE);
            mLayoutNoInternet.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecordReplayView = inflater.inflate(R.layout.fragment_record_replay, container, false);
        // initialize runs before ButterKnife.bind, so it must locate its views through
        // mRecordReplayView.findViewById; mLayoutRecord and mLayoutNoInternet are not set until
        // bind returns.
        initialize();
        ButterKnife.bind(this, mRecordReplayView);
        return mRecordReplayView;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host must be a RecordActivity or this cast throws; initRecord and setTimeText read
        // the history from it.
        mRecordActivity = (RecordActivity) context;
    }

    private void initialize() {
        mHistoryDataManager = HistoryDataManager.getInstance(getContext());
        mLineChartTitleTV = (TextView) mRecordReplayView.findViewById(R.id.activity_measurement_tv_chart_name);
        mChartViewPager = (ViewPager) mRecordReplayView.findViewById(R.id.activity_measurement_vp_chart_change);
        // A limit of 2 keeps all three chart pages alive, so start, pause and stop can reach every
        // chart whichever page is shown.
        mChartViewPager.setOffscreenPageLimit(2);
        mParamsGroupCards = (ParamsGroupCards) mRecordReplayView.findViewById(R.id.fragment_replay_params_card);

        // Each chart fragment is created once and reused when the view is recreated; it gets a
        // back-reference to this fragment for its callbacks and its wave type.
        if(mECGChartFragment == null){
            mECGChartFragment = new WaveChartFragment();
            mECGChartFragment.setReplayView(ReplayFragment.this);
            mECGChartFragment.setWaveType(LineChartConstant.CHART_TYPE_ECG);
        }
        if(mBPChartFragment == null){
            mBPChartFragment = new WaveChartFragment();
            mBPChartFragment.setReplayView(ReplayFragment.this);
            mBPChartFragment.setWaveType(LineChartConstant.CHART_TYPE_BP);
        }
        if(mPPWChartFragment == null){
            mPPWChartFragment = new WaveChartFragment();
            mPPWChartFragment.setReplayView(ReplayFragment.this);
            mPPWChartFragment.setWaveType(LineChartConstant.CHART_TYPE_PPW);
        }

        // Needs the three chart fragments created above, because it passes the arguments and file
        // version to them.
        initRecord();
        if(mFragmentList == null){
            mFragmentList = new ArrayList<>();
        }
        // Clearing first keeps a recreated view from adding the three pages a second time.
        mFragmentList.clear();
        mFragmentList.add(mECGChartFragment);
        mFragmentList.add(mBPChartFragment);
        mFragmentList.add(mPPWChartFragment);

        //页面切换加监听
        mChartViewPager.setOnPageChangeListener(this);
        //参数列表加监听
        mParamsGroupCards.setOnParamClickListener(this);
        //设置适配器，传入3个fragmen
        mWaveChartFragmentPagerAdapter = new WaveChartFragmentPagerAdapter(getFragmentManager(), mFragmentList);
        mChartViewPager.setAdapter(mWaveChartFragmentPagerAdapter);
        //设置标题文字
        lineChartTitles = new String[]{getResources().getString(R.string.chart_title_ocg),
                getResources().getString(R.string.chart_title_bp),
                getResources().getString(R.string.chart_title_ppw)};
        loadDots();
    }

    /**
     * Returns early without a history, which leaves the play controls and mHistoryFilePath null;
     * onPause and onClick check for that case.
     */
    private void initRecord() {
        History history = mRecordActivity.getHistory();
        if (history == null) {
            return;
        }

        Log.i(TAG, "history: " + history.toString());
        mDeviceType = history.getDeviceType();
        byte[] capabilities = CapabilitiesUtil.transCapabilities(history.getCapabilities());

        mParamsGroupCards.init(capabilities);

        mRecordPlayLay = (RelativeLayout) mRecordReplayView.findViewById(R.id.record_play);
        mRecordPlayLay.setVisibility(View.VISIBLE);
        mRecordPlayLay.setOnClickListener(this);
        mPlayControlLay = (RelativeLayout) mRecordReplayView.findViewById(R.id.wave_seek_layout);
        mControlSeekBar = (SeekBar) mRecordReplayView.findViewById(R.id.ecg_chart_control_bar);
        mControlSeekBar.setOnSeekBarChangeListener(this);
        mPausePlayIv = (ImageView) mRecordReplayView.findViewById(R.id.play_control_iv);
        mPausePlayIv.setOnClickListener(this);
        mChronometer = (TextView) mRecordReplayView.findViewById(R.id.chronometer);
        mDurationTv = (TextView) mRecordReplayView.findViewById(R.id.duration);

        // A temporary history file, when present, takes priority over the main history file.
        FileInfo temp = history.getTempHistoryFile();
        if (temp == null) {
            temp = history.getHistoryFile();
        }

        // Directory path and name are joined with no separator added, so the path must already end
        // with one.
        mHistoryFilePath = temp.getPath() + temp.getName();

        byte[] fileBytes = null;
        try {
            fileBytes = FileUtils.getContent(mHistoryFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure falls back to zero bytes, so parsing receives an empty array instead
            // of null.
            fileBytes = new byte[0];
        }

        mResultData = MeasurementTools.getHistoryResultsData(fileBytes, history.getFileVersion());

        // One bundle is shared by all three charts; it switches them to replay mode and names the
        // file to read.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReplay", true);
        bundle.putString("historyFilePath", mHistoryFilePath);

        mECGChartFragment.setArguments(bundle);
        mBPChartFragment.setArguments(bundle);
        mPPWChartFragment.setArguments(bundle);

        Log.i(TAG, "history.getFileVersion(): " + history.getFileVersion());
        mECGChartFragment.setFileVersion(history.getFileVersion());
        mBPChartFragment.setFileVersion(history.getFileVersion());
        mPPWChartFragment.setFileVersion(history.getFileVersion());
        setFileVersion(history.getFileVersion());
        // The seek-bar maximum is the whole record count times 64; for example 3840 bytes at
        // version 2 gives 10 records and a maximum of 640, and a trailing partial record is
        // dropped by integer division.
        if (history.getFileVersion() == 2) {// new history file version
            mControlSeekBar.setMax(mResultData.length / 384 * 64);
        } else {// old history file version
            mControlSeekBar.setMax(mResultData.length / 252 * 64);
        }
        // Starts the bar at whatever data count the ECG chart already holds.
        mControlSeekBar.setProgress(mECGChartFragment.getDataCount());

        // Progress equal to the maximum maps to the full history duration, so this shows the total
        // length.
        setTimeText(mDurationTv, mControlSeekBar.getMax());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (sIsHome) {
            return;
        }

        // Converts the shared record index to units, for example 5 × 64 = 320. The charts are set
        // 2 units behind so their next step lands on the restored point, and the cards show record
        // 320 / 64 = 5.
        if (mIsPause == true) {
            sIsHome = true;

            String tag = (String) mPausePlayIv.getTag();
            if (mRecordPlayLay.getVisibility() == View.VISIBLE) {
                // do nothing
            } else if (tag.equals(PLAY_PAUSE_TAG[0])) {// is pause
                // do nothing
            } else {
                // do nothing
            }

            mRecordPlayLay.setVisibility(View.GONE);
            mPlayControlLay.setVisibility(View.VISIBLE);

            mIsPause = false;
            sLineProgress = sLineProgress * 64;
            mCurrentProgress = sLineProgress;
            mControlSeekBar.setProgress(mCurrentProgress);
            setTimeText(mChronometer, mCurrentProgress);

            mECGChartFragment.setDataCount(mCurrentProgress - 2);
            mPPWChartFragment.setDataCount(mCurrentProgress - 2);
            mBPChartFragment.setDataCount(mCurrentProgress - 2);

            if (mCurrentProgress >= 0) {
                notifyHistoryParameterListUpdate(mCurrentProgress / 64);
            }
            if (!sLineIsPause && mCurrentProgress != mControlSeekBar.getMax()) {
                mECGChartFragment.setAdjust(true);
                mPPWChartFragment.setAdjust(true);
                mBPChartFragment.setAdjust(true);
                // Steps back 2 because the next PROGRESS_INVALID message adds 2: 320 becomes 318
                // and returns to 320 on the first step.
                if(mCurrentProgress > 1 && mCurrentProgress < mControlSeekBar.getMax()) mCurrentProgress -= 2;
                mPausePlayIv.setImageResource(R.mipmap.icon_pause);
                mPausePlayIv.setTag(PLAY_PAUSE_TAG[1]);

                mPPWChartFragment.start();
                mBPChartFragment.start();
                mECGChartFragment.start();
            } else {
                // The paused branch only repositions the charts; at 0 it shows the play overlay,
                // and at the end it wraps to 0 so the next play starts over.
                mECGChartFragment.adjustPlay();
                mPPWChartFragment.adjustPlay();
                mBPChartFragment.adjustPlay();
                mPausePlayIv.setImageResource(R.mipmap.icon_start);
                mPausePlayIv.setTag(PLAY_PAUSE_TAG[0]);
                if (mCurrentProgress == 0) {
                    mRecordPlayLay.setVisibility(View.VISIBLE);
                }
                if (mCurrentProgress == mControlSeekBar.getMax() ) {
                    mCurrentProgress = 0;
                }
                if(mCurrentProgress > 1 && mCurrentProgress < mControlSeekBar.getMax()) mCurrentProgress -= 2;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // mPausePlayIv is null when initRecord returned early. Passing "pause" as the current
        // state pauses all three charts and switches the icon to play.
        if (mNeedPause && mPausePlayIv != null) {
            pausePlay(PLAY_PAUSE_TAG[1]);
        } else {
            mNeedPause = true;
        }
        mIsPause = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any throwable from the cleanup is caught and printed, so destruction always completes.
        try {
            destroyVariables();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Empties the chart list, the adapter and the pager, drops the result data and clears the byte
     * beans held by HistoryDataManager.
     */
    private void destroyVariables() throws Throwable {
        mFragmentList.clear();
        mFragmentList = null;
        mWaveChartFragmentPagerAdapter.clear();
        mChartViewPager.removeAllViews();
        mChartViewPager.removeAllViewsInLayout();

        mResultData = null;
        mHistoryDataManager.clearMByteBeans();
        mParamsGroupCards = null;

        mECGChartFragment = null;
        mBPChartFragment = null;
        mPPWChartFragment = null;
        finalize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.play_control_iv://播放、暂停
            // The icon and the full-screen play overlay both toggle playback; the overlay is
            // hidden on the first play.
            case R.id.record_play:
                // Null means initRecord found no history, so there is nothing to play.
                if (mHistoryFilePath == null) {
                    makeToast(getContext(), getString(R.string.record_error_no_file));
                    return;
                }
                if (mRecordPlayLay.getVisibility() == View.VISIBLE) {
                    mRecordPlayLay.setVisibility(View.GONE);
                }
                controlPlay();
                break;
            default:
                break;
        }
    }

    @Override
    public void onParamClick(int type) {
        // 判断此点击事件的时间，小于阈值，作为无效处理
        long timeNow = System.currentTimeMillis();
        if (timeNow - mLastClickTime <= CLICK_TIME) {
            return;
        }
        mLastClickTime = timeNow;

        Intent intent = new Intent();
        intent.putExtra("parameterTypes", type);
        intent.setClass(getActivity(), ParamDetailActivity.class);

        // Appends one parsed bean per whole record to HistoryDataManager for the detail screen,
        // using the version-2 or the older parser.
        if (mFileVersion == 2) {// new history file version
            for (int i = 0; i < this.mResultData.length / 384; i++) {
                ParameterByteBean bean = new ParameterByteBean();
                bean.createBean(Arrays.copyOfRange(this.mResultData, i * 384, (i + 1) * 384));
                mHistoryDataManager.addMByteBeans(bean);
            }
        } else {// old history file version
            for (int i = 0; i < this.mResultData.length / 252; i++) {
                ParameterByteBean bean = new ParameterByteBean();
                bean.createBeanOld(Arrays.copyOfRange(this.mResultData, i * 252, (i + 1) * 252));
                mHistoryDataManager.addMByteBeans(bean);
            }
        }

        intent.putExtra("isReplay", true);
        // The detail screen receives the current seek-bar position in units.
        intent.putExtra("progress", mControlSeekBar.getProgress());

        String tag = (String) mPausePlayIv.getTag();
        // isPause is false only when the overlay is hidden and the tag says the charts are
        // running.
        if (mRecordPlayLay.getVisibility() == View.VISIBLE) {
            intent.putExtra("isPause", true);
        } else if (tag.equals(PLAY_PAUSE_TAG[1])) {// is play
            intent.putExtra("isPause", false);
        } else {
            intent.putExtra("isPause", true);
        }
        // Keeps the onPause triggered by startActivity from pausing playback.
        mNeedPause = false;

        startActivity(intent);
    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes the three titles and dots, which follow the ECG, BP, PPW page
        // order.
        mLineChartTitleTV.setText(lineChartTitles[position]);
        selectDot(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
    }

    /**
     * Adds three grey dots, one per chart page, and highlights the first to match the initial
     * page.
     */
    public void loadDots() {
        dotIndicatorLayout = (LinearLayout) mRecordReplayView.findViewById(R.id.line_charts_dot_index);
        dots = new ArrayList<ImageView>();
        ImageView dot_iv;

        for (int i = 0; i < 3; i++) {
            dot_iv = new ImageView(getActivity());
            dot_iv.setImageDrawable(getResources().getDrawable(R.drawable.indicator_dot_grey));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dotIndicatorLayout.addView(dot_iv, params);
            dots.add(dot_iv);
        }
        selectDot(0);
    }

    /**
     * Paints dot i white and the others grey; i must be 0 to 2 or no dot is highlighted.
     */
    public void selectDot(int i) {
        Resources res = getResources();

        for (int j = 0; j < 3; j++) {
            // each dot gets its own drawable instance
            Drawable drawable = res.getDrawable(i == j ? R.drawable.indicator_dot_white
                    : R.drawable.indicator_dot_grey);
            dots.get(j).setImageDrawable(drawable);
        }
    }

    @Override
    public void historyInvalid(int index) {
        notifyHistoryParameterListUpdate(index);
    }

    @Override
    public void progressInvalid() {
        mHandler.sendEmptyMessage(PROGRESS_INVALID);
    }

    @Override
    public void operatePlayControlLay() {
        mHandler.sendEmptyMessage(OPERATE_CONTROL_LAY);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mPausePlayIv.getTag().equals(PLAY_PAUSE_TAG[1])) {
            mTrackingPlay = true;
            pausePlay(PLAY_PAUSE_TAG[1]);
        } else {
            mTrackingPlay = false;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * True only between the start and end of a drag that began during playback.
     */
    private boolean mTrackingPlay = false;

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mTrackingPlay) {
            pausePlay(PLAY_PAUSE_TAG[0]);
            mTrackingPlay = false;
        }

        mCurrentProgress = seekBar.getProgress();
        // Rounds down to an even value to match the 2-unit playback step, for example 129 becomes
        // 128.
        mCurrentProgress = mCurrentProgress / 2 * 2;
        int stopProgress = mCurrentProgress;
        mControlSeekBar.setProgress(mCurrentProgress);
        setTimeText(mChronometer, mCurrentProgress);

        // Charts are placed 2 units behind the chosen point and resynchronised, and the cards show
        // record progress / 64.
        mECGChartFragment.setDataCount(mCurrentProgress - 2);
        mPPWChartFragment.setDataCount(mCurrentProgress - 2);
        mBPChartFragment.setDataCount(mCurrentProgress - 2);
        mECGChartFragment.adjustPlay();
        mPPWChartFragment.adjustPlay();
        mBPChartFragment.adjustPlay();

        if (mCurrentProgress >= 0) {
            notifyHistoryParameterListUpdate(mCurrentProgress / 64);
        }
        // Dropping at the maximum stops playback and resets everything to 0.
        if (mCurrentProgress == seekBar.getMax()) {
            stopPlay();
        }
        if (mCurrentProgress == mControlSeekBar.getMax()) {
            mCurrentProgress = 0;
        }
        // Steps back 2 for the same reason as in onResume, so the next increment lands on the
        // chosen point.
        if(mCurrentProgress > 1 && mCurrentProgress < mControlSeekBar.getMax()) mCurrentProgress -= 2;
        // The charts restart only when the overlay is hidden, the tag says playing, and the drop
        // point was before the end.
        if (mRecordPlayLay.getVisibility() != View.VISIBLE) {
            if (!mPausePlayIv.getTag().equals(PLAY_PAUSE_TAG[0])) {
                if(stopProgress < mControlSeekBar.getMax()) {
                    mPPWChartFragment.start();
                    mBPChartFragment.start();
                    mECGChartFragment.start();
                }
            }
        }
    }

    /**
     * 更新历史参数显示列表
     */
    private void notifyHistoryParameterListUpdate(int index) {
        // Index 0 clears the cards. Index n shows record n-1: at version 2, index 3 copies bytes
        // 768 to 1152.
        if (index == 0) {
            mParamsGroupCards.setOneData(null);
        } else {
            if (mFileVersion == 2) {// new history file version
                mParamsGroupCards
                        .setOneData(Arrays.copyOfRange(this.mResultData, (index - 1) * 384, index * 384));
            } else {// old history file version
                mParamsGroupCards
                        .setOneData(Arrays.copyOfRange(this.mResultData, (index - 1) * 252, index * 252));
            }
        }
        // The refresh is posted instead of run directly, so several updates in a row can collapse
        // into one redraw.
        mHandler.sendEmptyMessage(UPDATE_ITEM_VALUES);
    }

    private void controlPlay() {
        // The tag holds the current state, so passing it makes pausePlay switch to the other
        // state.
        pausePlay((String) mPausePlayIv.getTag());
    }

    /**
     * 暂停、播放
     */
    private void pausePlay(String tag) {
        if (tag.equals(PLAY_PAUSE_TAG[0])) {////pause->play
            mPausePlayIv.setImageResource(R.mipmap.icon_pause);
            mPausePlayIv.setTag(PLAY_PAUSE_TAG[1]);

            //播放
            mBPChartFragment.start();
            mPPWChartFragment.start();
            mECGChartFragment.start();
        } else {////play->pause
            mPausePlayIv.setImageResource(R.mipmap.icon_start);
            mPausePlayIv.setTag(PLAY_PAUSE_TAG[0]);

            //暂停
            mECGChartFragment.pause();
            mBPChartFragment.pause();
            mPPWChartFragment.pause();
        }
    }

    private void stopPlay() {
        // Resets progress to 0, stops all three charts and shows the play overlay, leaving the
        // icon ready to play again.
        mCurrentProgress = 0;

        // 停止
        mECGChartFragment.stop();
        mBPChartFragment.stop();
        mPPWChartFragment.stop();
        mPausePlayIv.setImageResource(R.mipmap.icon_start);
        mPausePlayIv.setTag(PLAY_PAUSE_TAG[0]);
        mRecordPlayLay.setVisibility(View.VISIBLE);

        mControlSeekBar.setProgress(mCurrentProgress);
        setTimeText(mChronometer, mCurrentProgress);
    }

    private void setTimeText(TextView textView, int progress) {
        // Treats the history duration as seconds and scales it by progress / max: with max 640, a
        // 120 s duration and progress 320 this gives 60 s, shown as "01:00".
        History history = mRecordActivity.getHistory();
        int time = (int) (((double) progress / mControlSeekBar.getMax()) * history.getDuration());
        int m = time / 60;
        int s = time % 60;
        String tv = String.format("%02d:%02d", m, s);
        textView.setText(tv);
    }

    /**
     * Holds the fragment through a WeakReference and dispatches the three message codes to it.
     */
    private static class MyHandler extends Handler {
        WeakReference<ReplayFragment> mFragment;

        MyHandler(ReplayFragment context) {
            mFragment = new WeakReference<ReplayFragment>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            ReplayFragment replayFragment = mFragment.get();
            switch (msg.what) {
                case UPDATE_ITEM_VALUES:
                    if (replayFragment.mParamsGroupCards != null) {
                        replayFragment.mParamsGroupCards.notifyDataSetChanged();
                    }
                    // Removes any queued duplicates so a burst of updates produces one refresh.
                    removeMessages(UPDATE_ITEM_VALUES);
                    break;
                case OPERATE_CONTROL_LAY:
                    replayFragment.controlPlay();
                    break;
                case PROGRESS_INVALID:
                    // Each message moves playback 2 units forward and updates bar and chronometer;
                    // reaching or passing the maximum stops playback.
                    replayFragment.mCurrentProgress += 2;
                    replayFragment.mControlSeekBar.setProgress(replayFragment.mCurrentProgress);
                    replayFragment.setTimeText(replayFragment.mChronometer, replayFragment.mCurrentProgress);
                    if (replayFragment.mCurrentProgress >= replayFragment.mControlSeekBar.getMax()) {
                        replayFragment.stopPlay();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
