/*
 * Turns the stream of fixed-size packets from a measuring device into one measurement result. The
 * single instance registers with DeviceManager for data, connection and device-status callbacks.
 * onDataAvailable stores each packet. Device status 2 marks a measurement as running and starts a
 * once-per-second watchdog thread, and status 1 or 9, or any connection status other than 1001,
 * ends it through onMeasureFinish, which builds the parameter map from the latest packet. The
 * watchdog reports stalls back through MyHandler. Once a result is held, new packets and status
 * changes are ignored until clearMeasurement, and getLastRecord turns that result into a
 * RecordBean and writes the packets to a file.
 */
package com.velnovel.singular.mobile.sdk.measurement;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.velnovel.singular.mobile.sdk.bean.ParameterByteBean;
import com.velnovel.singular.mobile.sdk.bean.RangeBean;
import com.velnovel.singular.mobile.sdk.bean.RecordBean;
import com.velnovel.singular.mobile.sdk.common.utils.BinaryFileWriter;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.common.utils.TimeTool;
import com.velnovel.singular.mobile.sdk.device.VelnovelDeviceManager;
import com.velnovel.singular.mobile.sdk.device.DeviceManager;
import com.velnovel.singular.mobile.sdk.device.DeviceStatus;
import com.velnovel.singular.mobile.sdk.device.IOnDataAvailableListener;
import com.velnovel.singular.mobile.sdk.device.IOnUpdateDeviceConnectionListener;
import com.velnovel.singular.mobile.sdk.device.IOnUpdateDeviceStatusListener;
import com.velnovel.singular.mobile.sdk.file.FileInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Collects the measurement data packets from the device and derives the
 * measurement parameters and waves from them.
 * Each packet is 954 bytes; the measurement params (384 bytes) start at offset 570.
 */
class MeasurementDataManager implements IOnDataAvailableListener,
        IOnUpdateDeviceStatusListener,
        IOnUpdateDeviceConnectionListener, Runnable {
    private static final String TAG = "MeasurementDataManager";
    private static final int ON_DATA_AVAILABLE = 1001;
    private static final int MEASURE_NO_DATA_RECONNECT = 1005;
    private static final int MEASURE_GOT_DATA_RECONNECT = 1006;
    /**
     * Looked up lazily by isNetworkAvailable and then reused for later checks.
     */
    private ConnectivityManager connectivityManager;
    private Context context;

    /**
     * Latest status pushed by the device; it stays null until the first onUpdateDeviceStatus call
     * and is stored even when a held result makes the rest of that callback return early.
     */
    private DeviceStatus mDeviceStatus;
    /**
     * Set by getInstance and cleared by destroyVariables, so the first getInstance after onDestroy
     * builds a fresh manager that registers its listeners again.
     */
    private static MeasurementDataManager sInstance;

    /**
     * MILL to Second
     */
    private static final int MILL_TO_SEC = 1000;

    /**
     * store the ppw, bp, registers data
     */
    private byte[] mRawData = new byte[0];

    /**
     * the parameters map after measurement finished.
     */
    private HashMap<String, Object> mLastMeasureParams;

    /**
     * the list of the parameters
     */
    private ArrayList<ParameterByteBean> mByteBeans;

    /**
     * saving the raw data
     */
    private ArrayList<byte[]> mRawDataList;

    /**
     * measurement duration in milliSeconds
     */
    private long mMeasurementDuration = 0;

    /**
     * the first time start the monitoring measurement thread
     */
    private long mFirstStartThreadTime = 0;

    /**
     * the last time that the next measurement data arrives
     */
    private long mCurrentGotDataTime = 0;

    /**
     * if the measurement is in processing
     */
    private boolean isMeasuring = false;

    /**
     * if the measurement data received from the device
     */
    private boolean isGotMeaData = false;

    /**
     * the registered measurement listeners
     */
    private CopyOnWriteArraySet<IMeasurementListener> mMeasurementListener = new
            CopyOnWriteArraySet<IMeasurementListener>();

    /**
     * the device type number
     */
    private int mDeviceType = 2457;

    /**
     * the minimum count of received data packages
     */
    private static final int MIN_DATA_COUNT = 4;

    /**
     * Receives the watchdog's stall messages from run(), so the interruption handling runs on the
     * handler's thread rather than on the watchdog thread.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Keeps only the application context, so the long-lived singleton holds no reference to a
     * shorter-lived caller context.
     */
    private MeasurementDataManager(Context context) {
        this.context = context.getApplicationContext();
        mDeviceStatus = null;
        mRawDataList = new ArrayList<>();
        initialize();
        Log.i("SDK Info", "This is for Velnovel Mobile APK");
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    static MeasurementDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MeasurementDataManager(context);
        }
        return sInstance;
    }

    /**
     * initialize the variables
     */
    private void initialize() {
        mLastMeasureParams = null;
        mByteBeans = new ArrayList<>();
        // Registering here means packets and status updates reach this instance as soon as it
        // exists; destroyVariables undoes all three registrations.
        DeviceManager.getInstance(context).regOnDataAvailableListener(this);
        DeviceManager.getInstance(context).regOnUpdateDeviceConnectionListener(this);
        DeviceManager.getInstance(context).regOnUpdateDeviceStatusListener(this);
    }

    /**
     * Register the Measurement listener
     */
    void regMeasurementListener(IMeasurementListener listener) {
        synchronized (mMeasurementListener) {
            // Null listeners and repeats are ignored, so each listener is notified at most once
            // per event.
            if (listener != null && !mMeasurementListener.contains(listener)) {
                mMeasurementListener.add(listener);
            }
        }
    }

    /**
     * unregister Measurement listener
     */
    void unregMeasurementListener(IMeasurementListener listener) {
        synchronized (mMeasurementListener) {
            if (listener != null) {
                mMeasurementListener.remove(listener);
            }
        }
    }

    /**
     * get device type
     */
    int getDeviceType() {
        return mDeviceType;
    }

    /**
     * get the device's current status
     */
    DeviceStatus getDeviceStatus() {
        return mDeviceStatus;
    }

    /**
     * get the data count
     */
    int getDataCount() {
        return mRawDataList == null ? 0 : mRawDataList.size();
    }

    /**
     * get the specified index of the measurement parameter data
     */
    HashMap<Integer, Object> getMeasureParamData(int index) {
        // Indexes are 1-based: with 5 stored packets, 1 to 5 are valid, and 0 or 6 return null.
        if (index <= 0 || index > getDataCount()) {
            return null;
        }
        byte[] tmp = mRawDataList.get(index - 1);
        if (tmp == null || tmp.length < 954) {
            return null;
        }

        byte[] params = Arrays.copyOfRange(tmp, 570, 954);
        HashMap<Integer, Object> map = new HashMap<>();
        byte[] capabilities = VelnovelDeviceManager.getInstance(context).getMeasurementCapabilities();
        // A capability byte equal to 1 enables the parameter at that position, so capabilities {1,
        // 0, 1} give keys 0 and 2, each read by MeasurementTools.getValue from the 384-byte block.
        // Without capabilities the method returns null rather than an empty map.
        if (capabilities != null) {
            for (int ii = 0; ii < capabilities.length; ++ii) {
                if (capabilities[ii] == 1) {
                    map.put(ii, MeasurementTools.getValue(params, ii));
                }
            }
            return map;
        }
        return null;
    }

    /**
     * get the wave params
     * index start from 1
     */
    HashMap<Integer, int[]> getMeasureWaveData(int index) {
        // Wave pages are groups of four consecutive packets, so with 10 packets only pages 1 and 2
        // exist and the last two packets belong to no page.
        if (index <= 0 || index > getDataCount() / 4) {
            return null;
        }
        byte[] ppwData = new byte[512];
        byte[] bpData = new byte[512];
        // Page 2 starts at list position 4 and uses packets 4 to 7.
        int startIndex = (index - 1) * 4;
        byte[] tmp;
        byte[] ppwArray;
        byte[] bpArray;
        for (int i = 0; i < 4; i++) {
            tmp = mRawDataList.get(startIndex + i);
            ppwArray = LineChartValueTools.splitPPWByte(tmp);
            bpArray = LineChartValueTools.splitBPByte(tmp);
            // Each packet contributes 128 bytes of each wave, placed at offsets 0, 128, 256 and
            // 384 of the 512-byte buffers in arrival order.
            System.arraycopy(ppwArray, 0, ppwData, 128 * i, 128);
            System.arraycopy(bpArray, 0, bpData, 128 * i, 128);
        }
        // The ECG wave is derived from the same PPW buffer as the PPW wave; keys 1001, 1002 and
        // 1003 hold the ECG, BP and PPW results.
        int[] ecgData = MeasurementTools.getEcgData(ppwData, ppwData.length);
        int[] bpWaveData = MeasurementTools.getBPData(bpData, bpData.length);
        int[] ppwWaveData = MeasurementTools.getPPWData(ppwData, ppwData.length);
        HashMap<Integer, int[]> result = new HashMap<>();
        result.put(1001, ecgData);
        result.put(1002, bpWaveData);
        result.put(1003, ppwWaveData);
        return result;
    }

    /* reset the data */
    void clearMeasurement() {
        // resetData clears the beans, flags and watchdog timestamps; the lines below also drop the
        // packets, the latest packet and the held result, which lets onDataAvailable and
        // onUpdateDeviceStatus act again.
        resetData();
        mRawDataList.clear();

        mRawData = new byte[0];
        if (mLastMeasureParams != null) {
            mLastMeasureParams.clear();
        }
        mLastMeasureParams = null;
        // Zero means no start time is recorded, so the next packet records a new one.
        mMeasurementDuration = 0;
    }

    /* release the manager */
    void onDestroy() {
        destroyVariables();
    }

    /* get the raw data */
    byte[] getOneRawData() {
        return mRawData;
    }

    /* get the byte list */
    ArrayList<ParameterByteBean> getByteBeans() {
        return mByteBeans;
    }

    /**
     * get the raw byte from the machine
     */
    byte[] getMeasurementRawData() {
        // Sized for full packets: 3 packets give 2862 bytes, filled in arrival order.
        byte[] result = new byte[954 * mRawDataList.size()];
        int pos = 0;
        for (int i = 0; i < mRawDataList.size(); i++) {
            byte[] packet = mRawDataList.get(i);
            if (packet.length == 954) {
                System.arraycopy(packet, 0, result, pos,
                        packet.length);
            }
            pos += packet.length;
        }
        return result;
    }

    /* get the last measure params */
    HashMap<String, Object> getMeasureParams() {
        return mLastMeasureParams;
    }

    /**
     * create a RecordBean from the last measurement and write its raw data to file
     */
    RecordBean getLastRecord() {
        // Needs a finished result, because getMeasureParams is dereferenced here, so call it only
        // after onMeasureFinish has succeeded and before clearMeasurement. The clone gives
        // createNewRecordBean its own map to rescale, so the held result keeps its unscaled
        // values.
        RecordBean recordBean = createNewRecordBean(
                (HashMap<String, Object>) getMeasureParams().clone());
        String fileDir = VelnovelMeasurementManager.getInstance(context).getRawFileDir();
        // The file is named by the current time in milliseconds with a .cm suffix and stored in
        // the raw-file directory.
        String name = System.currentTimeMillis() + ".cm";
        writeRawToFile(fileDir, name, getMeasurementRawData());
        FileInfo fileInfo = new FileInfo();
        fileInfo.setPath(fileDir);
        fileInfo.setName(name);
        recordBean.setTempHistoryFile(fileInfo);
        return recordBean;
    }

    /**
     * set the specified param
     */
    void setMeasureDoubleValue(String valueName, double value) {
        // These setters do nothing until a result exists, and they write into the same map that
        // getMeasureParams returns.
        if (mLastMeasureParams != null) {
            mLastMeasureParams.put(valueName, value);
        }
    }

    /**
     * set the specified param
     */
    void setMeasureStringValue(String valueName, String value) {
        if (mLastMeasureParams != null) {
            mLastMeasureParams.put(valueName, value);
        }
    }

    /**
     * set the specified param
     */
    void setMeasureIntValue(String valueName, int value) {
        if (mLastMeasureParams != null) {
            mLastMeasureParams.put(valueName, value);
        }
    }

    /**
     * when measurement finish it will change the hashMap
     */
    @SuppressWarnings("unchecked")
    private void onMeasureFinish(int medicalStatus) {

        // Fewer than MIN_DATA_COUNT packets is reported as interruption reason 3, and
        // clearMeasurement discards everything.
        if (getDataCount() < MIN_DATA_COUNT) {
            onMeasurementInterrupted(3);
            return;
        }
        // mMeasurementDuration held the start timestamp from the first packet, and subtracting
        // turns it into elapsed milliseconds: a start of 1,000,000 and a finish of 1,030,500 give
        // 30,500.
        mMeasurementDuration = System.currentTimeMillis() - mMeasurementDuration;
        // The result comes from the latest packet only; a short packet and a map that cannot be
        // parsed both give reason 4.
        if (mRawData == null || mRawData.length < 954) {
            onMeasurementInterrupted(4);
            return;
        }

        mLastMeasureParams = MeasurementTools.getParamsHashMap(Arrays.copyOfRange(mRawData,
                570,
                954));
        if (mLastMeasureParams == null) {
            onMeasurementInterrupted(4);
            return;
        }
        //duration in seconds
        mLastMeasureParams.put("duration", mMeasurementDuration / MILL_TO_SEC);
        mLastMeasureParams.put("endTime", TimeTool.getUtcTime());
        mLastMeasureParams.put("deviceType",
                VelnovelDeviceManager.getInstance(context).getDeviceType());
        mLastMeasureParams.put("count", getDataCount());
        mLastMeasureParams.put("fileVersion", 2);

        //prepare measureAbility
        if (VelnovelDeviceManager.getInstance(context).getMeasurementCapabilities() != null) {
            byte[] capabilities = VelnovelDeviceManager.getInstance(context)
                    .getMeasurementCapabilities();
            StringBuilder byteBuffer
                    = new StringBuilder(capabilities.length);

            for (byte capability : capabilities) {
                // Each capability byte becomes two uppercase hex digits, so {1, 0, 1} becomes
                // "010001".
                byteBuffer.append(String.format("%02X", capability));
            }
            mLastMeasureParams.put("measureAbility", byteBuffer.toString());
        } else {
            mLastMeasureParams.put("measureAbility", null);
        }

        // Resetting to zero lets the next measurement record its own start time.
        mMeasurementDuration = 0;
        // Completion is announced without the full-connection check that gates interruptions.
        for (IMeasurementListener listener : mMeasurementListener) {
            if (listener != null) {
                listener.onMeasurementFinished(medicalStatus);
            }
        }
    }

    /**
     * create a new RecordBean
     */
    private RecordBean createNewRecordBean(HashMap<String, Object> myRecord) {
        RecordBean bean = new RecordBean();
        //scale the values that have a show rate
        for (String key : myRecord.keySet()) {
            // A key with a show rate above 1 must hold a Float. Its value is multiplied and
            // truncated, so 36.5 with rate 10 becomes the int 365, which replaces the value in
            // this copy.
            float showRate = RangeBean.getShowRate(key);
            if (showRate > 1) {
                myRecord.put(key, (int) ((float) myRecord.get(key) * showRate));
            }
        }

        // Each field below is read with an unboxing cast, so each listed key must be present with
        // an Integer value, and a missing key throws here.
        bean.setCount((int) myRecord.get("count"));
        bean.setDuration(((Number) myRecord.get("duration")).intValue());
        bean.setIsUpload(0);
        bean.setDeviceType((int) myRecord.get("deviceType"));
        String endTime = (String) myRecord.get("endTime");
        bean.setEndTime(endTime);
        bean.setLastViewTime(TimeTool.getTime(endTime));
        bean.setStartTime((String) myRecord.get("measuredStartTime"));
        bean.setCapabilities((String) myRecord.get("measureAbility"));
        bean.setFileVersion((int) myRecord.get("fileVersion"));
        bean.setSpo2((int) myRecord.get("spo2"));
        bean.setSis((int) myRecord.get("sis"));
        bean.setDia((int) myRecord.get("dia"));
        bean.setMap((int) myRecord.get("map"));
        bean.setHeartRate((int) myRecord.get("heartRate"));
        bean.setPh((int) myRecord.get("ph"));
        bean.setHgb((int) myRecord.get("hgb"));
        bean.setHct((int) myRecord.get("hct"));
        bean.setRbc((int) myRecord.get("rbc"));
        bean.setCo((int) myRecord.get("co"));
        bean.setPco2((int) myRecord.get("pco2"));
        bean.setPo2((int) myRecord.get("po2"));
        bean.setHba1c((int) myRecord.get("hba1c"));
        bean.setO2((int) myRecord.get("o2"));
        bean.setCo2((int) myRecord.get("co2"));
        bean.setSv((int) myRecord.get("sv"));
        bean.setBv((int) myRecord.get("bv"));
        bean.setCbg((int) myRecord.get("cbg"));
        bean.setWbc((int) myRecord.get("wbc"));
        bean.setPlt((int) myRecord.get("plt"));
        bean.setK((int) myRecord.get("k"));
        bean.setNa((int) myRecord.get("na"));
        bean.setCa((int) myRecord.get("ca"));
        bean.setCl((int) myRecord.get("cl"));
        bean.setTbili((int) myRecord.get("bili"));
        bean.setAlb((int) myRecord.get("alb"));
        bean.setHpi((int) myRecord.get("hpi"));
        bean.setBlvct((int) myRecord.get("bloodvelocity"));

        bean.setHco3((int) myRecord.get("bicarbonate"));
        bean.setSvo2((int) myRecord.get("svo2"));

        return bean;
    }

    /* get whether is measuring */
    boolean isMeasuring() {
        return isMeasuring;
    }

    /* release listeners and clear the data, this will be called in onDestroy */
    private void destroyVariables() {
        if (mMeasurementListener != null) {
            mMeasurementListener.clear();
        }
        // After these calls the device no longer reaches this instance.
        DeviceManager.getInstance(context).unRegOnDataAvailableListener(this);
        DeviceManager.getInstance(context).unRegOnUpdateDeviceConnectionListener(this);
        DeviceManager.getInstance(context).unRegOnUpdateDeviceStatusListener(this);
        /* delete local variables */
        clearMeasurement();
        if (mByteBeans != null) {
            mByteBeans.clear();
        }
        mByteBeans = null;
        if (mRawDataList != null) {
            mRawDataList.clear();
        }
        sInstance = null;
    }

    /**
     * get data from the device
     *
     * @param data data from device
     */
    @Override
    public void onDataAvailable(byte[] data) {
        // A held result blocks new packets until clearMeasurement, so a later measurement cannot
        // overwrite results not yet read.
        if (mLastMeasureParams != null) {
            return;
        }
        // Only the first packet of a measurement checks the network. Without a connected active
        // network the measurement is abandoned with reason 5 before anything is stored.
        if (mRawDataList.isEmpty() && !isNetworkAvailable(context)) {
            onMeasurementInterrupted(5);
            return;
        }
        // These two values feed the watchdog in run(): once data has arrived, it switches from the
        // 25-second start check to the 8-second gap check.
        mCurrentGotDataTime = System.currentTimeMillis();
        isGotMeaData = true;

        Message message = mHandler.obtainMessage();
        message.what = ON_DATA_AVAILABLE;
        message.obj = data;
        mHandler.sendMessage(message);

        // A packet that arrives while no measurement is running starts one and drops packets left
        // from before.
        if (!isMeasuring) {
            isMeasuring = true;
            mRawDataList.clear();
        }
        // Only the first packet after a reset sets the start time.
        if (mMeasurementDuration == 0) {
            //start time
            mMeasurementDuration = System.currentTimeMillis();
        }
        mDeviceType = VelnovelDeviceManager.getInstance(context).getDeviceType();

        // The packet is stored before listeners are told, so the count they receive includes it.
        // When the device is not fully connected, the packet is still kept but nobody is notified.
        mRawDataList.add(data);
        prepareData(data);
        if (!DeviceManager.getInstance(context).isFullConnected()) {
            return;
        }
        for (IMeasurementListener listener : mMeasurementListener) {
            if (listener != null) {
                listener.onDataAvailable(getDataCount());
            }
        }
    }

    /**
     * keep the latest packet and add its parameter bean to the list
     */
    private void prepareData(byte[] data) {
        // Keeps the latest packet, which onMeasureFinish later uses to build the result.
        mRawData = data;
        byte[] registers = Arrays
                .copyOfRange(data, 570,
                        954);
        ParameterByteBean bean = new ParameterByteBean();
        bean.createBean(registers);
        // The beans form a sliding window of at most 50: the 51st packet removes the oldest bean,
        // so the list keeps the newest ones in arrival order.
        if (mByteBeans.size() < 50) {
            //append to the end of the list
            mByteBeans.add(bean);
        } else {
            //drop the oldest one and append the new one
            mByteBeans.remove(0);
            mByteBeans.add(bean);
        }
    }

    /**
     * @param status the connection status
     */
    @Override
    public void onUpdateConnectionStatus(int status) {
        // Any status other than 1001 during a measurement ends it, passing the connection status
        // on as the finish status. The change itself is forwarded to listeners in every case.
        if (status != 1001) {
            if (isMeasuring) {
                isMeasuring = false;
                onMeasureFinish(status);
            }
        }
        for (IMeasurementListener listener : mMeasurementListener) {
            if (listener != null) {
                listener.onConnectionStatusChanged(status);
            }
        }
    }

    /**
     * get device status from the device
     *
     * @param deviceStatus the device status from the device
     */
    @Override
    public void onUpdateDeviceStatus(DeviceStatus deviceStatus) {
        mDeviceStatus = deviceStatus;
        // With a result held, the status is recorded but neither acted on nor forwarded.
        if (mLastMeasureParams != null) {
            return;
        }
        // Only the first status 2 of a measurement starts a watchdog thread. The
        // mFirstStartThreadTime != 0 check in run() covers a tick that happens before this field
        // is set.
        switch (deviceStatus.getMedicalStatus()) {
            case 2:
                Loglog.i(TAG, " MEDICAL_STATUS_MEASURING");
                //watch for missing measurement data while measuring
                if (mFirstStartThreadTime == 0) {
                    // The thread sleeps one second before its first check, which leaves time for
                    // isMeasuring to be set below before its loop tests it.
                    new Thread(this).start();
                    mFirstStartThreadTime = System.currentTimeMillis();
                }
                if (!isMeasuring) {
                    isMeasuring = true;
                    mRawDataList.clear();
                }
                break;
            case 1:
            case 9:
                if (deviceStatus.getMedicalStatus() == 1) {
                    Loglog.i(TAG, "MEDICAL_STATUS_IDLE");
                } else {
                    Loglog.i(TAG, "MEDICAL_STATUS_TEMPERATURE_EXTREMELY_HIGH");
                }
                // resetData clears isMeasuring, so the flag is read first. resetData keeps
                // mRawDataList, which onMeasureFinish needs for its packet-count check.
                boolean wasMeasuring = isMeasuring;
                resetData();
                if (wasMeasuring) {
                    onMeasureFinish(deviceStatus.getMedicalStatus());
                }
                break;
        }
        if (!DeviceManager.getInstance(context).isFullConnected()) {
            return;
        }
        for (IMeasurementListener listener : mMeasurementListener) {
            if (listener != null) {
                listener.onDeviceStatusChanged(deviceStatus);
            }
        }
    }

    private void onMeasurementInterrupted(int reason) {
        clearMeasurement();
        // The data is cleared in every case, but listeners hear of the interruption only while
        // fully connected. Reasons used: 1 for no data after start, 2 for data that stopped, 3 for
        // too few packets, 4 for an unusable latest packet and 5 for no network.
        if (!DeviceManager.getInstance(context).isFullConnected()) {
            return;
        }
        for (IMeasurementListener listener : mMeasurementListener) {
            if (listener != null) {
                listener.onMeasurementInterrupted(reason);
            }
        }
    }

    private static class MyHandler extends Handler {

        /**
         * The weak reference lets the manager be collected even while messages are queued; once it
         * is cleared, handleMessage does nothing.
         */
        WeakReference<MeasurementDataManager> mManager;

        MyHandler(MeasurementDataManager manager) {
            Looper.getMainLooper();
            mManager = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            MeasurementDataManager manager = mManager.get();
            if (manager == null) {
                return;
            }
            switch (msg.what) {
                case MEASURE_NO_DATA_RECONNECT:
                    // Clearing isMeasuring first also ends the watchdog loop at its next tick.
                    manager.isMeasuring = false;
                    manager.onMeasurementInterrupted(1);
                    break;
                case MEASURE_GOT_DATA_RECONNECT:
                    manager.isMeasuring = false;
                    manager.onMeasurementInterrupted(2);
                    break;

            }
        }
    }

    /**
     * reset the variables
     */
    private void resetData() {
        // Leaves the packet list and the latest packet untouched; clearMeasurement drops those.
        if (mByteBeans != null) {
            mByteBeans.clear();
        }
        isMeasuring = false;
        isGotMeaData = false;
        // Zero here lets the next status 2 start a new watchdog thread.
        mFirstStartThreadTime = 0;
        mCurrentGotDataTime = 0;
    }

    @Override
    public void run() {

        // The loop runs while a measurement is in progress, checked again after each one-second
        // sleep.
        boolean isIClock = true;
        while (isIClock) {
            try {
                Thread.sleep(1000L);
                long currentTime = System.currentTimeMillis();
                if (isMeasuring()) {
                    if (!isGotMeaData) {
                        // If the watch started at 100,000 and no data has arrived by 125,001, the
                        // gap exceeds 25,000 and reason 1 follows through the handler.
                        if (mFirstStartThreadTime != 0 &&
                                currentTime - mFirstStartThreadTime >
                                        25000L) {
                            //no measurement data 25 seconds after start
                            Loglog.e(TAG,
                                    "did not receive the measurement data 25s after " +
                                            "starting the measurement");
                            mHandler.sendEmptyMessage(MEASURE_NO_DATA_RECONNECT);
                        }
                    } else {
                        // For example, a last packet at 200,000 and a check at 208,500 give 8,500
                        // > 8,000, so the gap is reported. Clearing isGotMeaData stops this branch
                        // from repeating on later ticks.
                        if (currentTime - mCurrentGotDataTime >
                                8000L) {
                            //the next cycle measurement data is delayed for 8s
                            Loglog.e(TAG,
                                    "Received the measurement data, " +
                                            "but there is no data reported 8s");
                            isGotMeaData = false;
                            mHandler.sendEmptyMessage(MEASURE_GOT_DATA_RECONNECT);
                        }
                    }
                }
                isIClock = isMeasuring();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * write the given data to file
     */
    synchronized void writeRawToFile(final String dir,
                                     final String fileName, final byte[] bytes) {
        // Synchronized so concurrent calls do not interleave. Each call writes all the bytes, then
        // completes the file.
        BinaryFileWriter bfw = new BinaryFileWriter(dir, fileName);
        bfw.write(bytes);
        bfw.complete();
    }

    private boolean isNetworkAvailable(Context context) {

        // A null context and a missing service both count as no network.
        if (connectivityManager == null) {
            if (context == null) {
                return false;
            }
            connectivityManager = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only an active network in the CONNECTED state counts. A network that is still
        // connecting, or no active network at all, counts as unavailable.
        return (activeNetworkInfo != null &&
                activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED);
    }
}
