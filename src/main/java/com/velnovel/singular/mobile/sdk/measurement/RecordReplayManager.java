/*
 * Replays a stored recording as a timeline of wave progress steps and tells listeners what to
 * show. initRecord must run first: it extracts the parameter records, 384 bytes each for file
 * version 2 and 252 otherwise, and sets the timeline to 64 steps per record. startPlay drives a
 * handler loop that advances progress by 2 every 34 ms, reporting each step and, at every multiple
 * of 64, the record index. seekTo jumps to a position, and stopPlay resets to 0. One shared
 * instance serves all callers until onDestroy clears it.
 */
package com.velnovel.singular.mobile.sdk.measurement;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velnovel.singular.mobile.sdk.bean.ParameterByteBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

class RecordReplayManager {

    private String TAG = RecordReplayManager.class.getSimpleName();

    private Context context;

    /**
     * Created lazily by getInstance and cleared by destroyVariables.
     */
    private static RecordReplayManager sInstance;

    private static final int UPDATE_PARAM_VALUES = 1002;
    private static final int PROGRESS_REFRESH = 1004;

    /**
     * Starts true; ParamValueView reads it directly to decide whether to load the current record
     * itself.
     */
    boolean isPause = true;

    private ArrayList<IRecordReplayListener> mRecordReplayListener;

    private int mWaveMaxProgress = 0;
    private int mCurrentProgress = 0;

    private byte[] mResultData;
    private byte[] mRawData;

    private ArrayList<ParameterByteBean> mByteBeans;

    /**
     * Selects the record size for every split below; it must be set before initRecord for the
     * timeline length to match the data.
     */
    private int fileVersion = 2;

    private MyHandler mHandler;

    private RecordReplayManager(Context context){
        mHandler = new MyHandler(this);
        mRecordReplayListener = new ArrayList<IRecordReplayListener>();
        // Only the application context is kept, so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    static RecordReplayManager getInstance(Context context){
        if(sInstance == null){
            sInstance = new RecordReplayManager(context);
        }
        return sInstance;
    }

    public void setFileVersion(int fileVersion){
        this.fileVersion = fileVersion;
        Log.i(TAG, "setFileVersion fileVersion: "+fileVersion);
    }

    void initRecord(byte[] data){
        // Drops the cached bean list so getByteBeanList rebuilds it from the new data.
        if(mByteBeans != null){
            mByteBeans.clear();
            mByteBeans = null;
        }

        mRawData = data;
        if(fileVersion == 2){
            mResultData = MeasurementTools.getHistoryResultsData(mRawData);
            // Example: 3840 bytes of version 2 results give 10 records and a maximum of 640; the
            // integer division ignores a partial trailing record.
            mWaveMaxProgress = (mResultData.length / 384) * 64;
        }else{
            mResultData = MeasurementTools.getHistoryResultsDataOld(mRawData);
            mWaveMaxProgress = (mResultData.length / 252) * 64;
        }
        mCurrentProgress = 0;
    }

    byte[] getRawData(){
        return mRawData;
    }

    void regRecordReplayListener(IRecordReplayListener listener) {
        synchronized (mRecordReplayListener) {
            // Null and duplicate listeners are ignored, so registering twice still yields one
            // callback per event.
            if (listener != null) {
                if (!mRecordReplayListener.contains(listener)) {
                    mRecordReplayListener.add(listener);
                }
            }
        }
    }

    void unregRecordReplayListener(IRecordReplayListener listener) {
        synchronized (mRecordReplayListener) {
            if (listener != null) {
                mRecordReplayListener.remove(listener);
            }
        }
    }

    int getWaveMaxProgress(){
        return mWaveMaxProgress;
    }

    int getWaveCurrentProgress(){
        return mCurrentProgress;
    }

    byte[] getParamsOneData(int pos) {
        // pos is 1-based here (pos 1 covers the first record), unlike the 0-based index of
        // getOneRawData.
        int size = fileVersion == 2 ? 384 : 252;
        return Arrays.copyOfRange(mResultData, (pos - 1) * size, pos * size);
    }

    public void onDestroy(){
        // Pending ticks are removed first so no refreshProgress runs after the data is nulled.
        mHandler.removeCallbacksAndMessages(null);
        destroyVariables();
    }

    /**
     * beginning replay
     */
    void startPlay(){
        isPause = false;
        // The first tick fires at once, and each handled tick schedules the next one in MyHandler.
        mHandler.sendEmptyMessage(PROGRESS_REFRESH);

        for(IRecordReplayListener listener : mRecordReplayListener){
            if(listener != null)
                listener.onRecordReplayStart();
        }
    }

    void pausePlay(){
        isPause = true;
        mHandler.removeMessages(PROGRESS_REFRESH);

        for(IRecordReplayListener listener : mRecordReplayListener){
            if(listener != null)
                listener.onRecordReplayPause();
        }
    }

    void seekTo(int progress){
        if(progress >= 0 && progress < mWaveMaxProgress){
            // Rounded down to even so that steps of 2 still land on multiples of 64: 131 becomes
            // 130, and the next record change comes at 192. Out-of-range values restart at 0.
            mCurrentProgress = (progress / 2) * 2;
        }else {
            mCurrentProgress = 0;
        }

        // Position 0 stops playback and notifies listeners instead of reporting progress; any
        // other even position reports both the wave position and its record index.
        if(mCurrentProgress == 0 || mCurrentProgress == mWaveMaxProgress){
            stopPlay();
        }else if(mCurrentProgress > 1 && mCurrentProgress < mWaveMaxProgress){
            for(IRecordReplayListener listener : mRecordReplayListener){
                if(listener != null)
                    listener.onWaveProgressChanged(mCurrentProgress);
            }
            refreshParamProgress();
        }
    }

    private void destroyVariables() {
        if(mRecordReplayListener != null){
            mRecordReplayListener.clear();
        }
        mResultData = null;
        mRawData = null;
        if(mByteBeans != null){
            mByteBeans.clear();
        }
        mByteBeans = null;

        context = null;
        // Nulling the singleton makes the next getInstance build a fresh manager with an empty
        // listener list.
        sInstance = null;
    }

    ArrayList<ParameterByteBean> getByteBeanList(){
        // Built once from mResultData and cached until initRecord or destroyVariables resets it.
        if(mByteBeans == null){
            mByteBeans = new ArrayList<ParameterByteBean>();
            if(fileVersion == 2){
                for(int i=0; i<mResultData.length / 384; i++){
                    ParameterByteBean bean = new ParameterByteBean();
                    bean.createBean(Arrays.copyOfRange(mResultData, i*384, (i+1)*384));
                    mByteBeans.add(bean);
                }
            }else{
                for(int i=0; i<mResultData.length / 252; i++){
                    ParameterByteBean bean = new ParameterByteBean();
                    bean.createBean(Arrays.copyOfRange(mResultData, i*252, (i+1)*252));
                    mByteBeans.add(bean);
                }
            }
        }

        return mByteBeans;
    }

    byte[] getOneRawData(int paramProgress){
        Log.i(TAG, "getOneRawData fileVersion: "+fileVersion);
        if(fileVersion == 2){
            // Out-of-range indices, including negative ones, give an empty array rather than null
            // or an exception.
            if(paramProgress >= 0 && paramProgress < mResultData.length / 384){
                return Arrays.copyOfRange(mResultData, paramProgress * 384, (paramProgress + 1) * 384);
            }else{
                return new byte[0];
            }
        }else{
            if(paramProgress >= 0 && paramProgress < mResultData.length / 252){
                return Arrays.copyOfRange(mResultData, paramProgress * 252, (paramProgress + 1) * 252);
            }else{
                return new byte[0];
            }
        }
    }

    private void refreshParamProgress(){
        for(IRecordReplayListener listener : mRecordReplayListener){
            if(listener != null)
                listener.onParamProgressChanged(mCurrentProgress / 64);
        }
    }

    private void refreshProgress(){
        // Each tick advances two steps, so the 64 steps of one record take 32 ticks of at least 34
        // ms each.
        mCurrentProgress++;
        mCurrentProgress++;

        // Reaching the end cancels the tick that MyHandler has just scheduled and resets the
        // position to 0.
        if(mCurrentProgress >= mWaveMaxProgress){
            mHandler.removeMessages(PROGRESS_REFRESH);
            stopPlay();
        }else{
            for(IRecordReplayListener listener : mRecordReplayListener){
                if(listener != null)
                    listener.onWaveProgressChanged(mCurrentProgress);
            }
            if(mCurrentProgress % 64 == 0){
                refreshParamProgress();
            }
        }
    }

    private void stopPlay(){
        isPause = true;
        mHandler.removeMessages(PROGRESS_REFRESH);
        // Resetting to 0 means a later startPlay replays from the beginning.
        mCurrentProgress = 0;

        for(IRecordReplayListener listener : mRecordReplayListener){
            if(listener != null)
                listener.onRecordReplayStop();
        }
    }

    private static class MyHandler extends Handler {
        WeakReference<RecordReplayManager> mManager;

        MyHandler(RecordReplayManager manager) {
            mManager = new WeakReference<RecordReplayManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordReplayManager manager = mManager.get();
            if(manager == null){
                return;
            }

            switch(msg.what){
                case UPDATE_PARAM_VALUES:
                    // Removing queued copies first collapses repeated requests into one
                    // notification.
                    removeMessages(UPDATE_PARAM_VALUES);
                    manager.refreshParamProgress();
                    break;
                case PROGRESS_REFRESH:
                    // The next tick is scheduled before refreshProgress so that stopPlay can
                    // remove it when the recording ends; the earlier removeMessages keeps only one
                    // tick queued.
                    removeMessages(PROGRESS_REFRESH);
                    sendEmptyMessageDelayed(PROGRESS_REFRESH, 34);
                    manager.refreshProgress();
                    break;
            }
        }
    }
}
