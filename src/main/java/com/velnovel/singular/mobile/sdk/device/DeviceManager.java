/*
 * Manages one Bluetooth LE link to a measurement device. It scans for advertisers whose scan
 * record contains a marker, binds a GATT service, joins notification bytes into frames, checks
 * each frame's CRC and routes the frame by its message type. Outgoing commands are 16-byte frames
 * that carry a shared sequence counter and a CRC and go out through the bound service. Each
 * command kind keeps its own DeviceRequestsThread, which gets this object as its listener; makeMsg
 * hands it the matching response. Connection broadcasts reset the cached device state, and the
 * blocking getters poll cached fields while responses arrive on another thread.
 */
package com.velnovel.singular.mobile.sdk.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.velnovel.singular.mobile.sdk.bean.UInt16;
import com.velnovel.singular.mobile.sdk.common.utils.BSONParser;
import com.velnovel.singular.mobile.sdk.common.utils.CrcUtil;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.common.utils.TypeConvert;
import com.velnovel.singular.mobile.sdk.constants.DeviceConstant;
import com.velnovel.singular.mobile.sdk.measurement.BluetoothLeService;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Used as a process-wide singleton through getInstance. It implements the request-thread listener
 * so that every DeviceRequestsThread created here can call back into sendRequestToDevice and
 * onResponseReceived.
 */
public class DeviceManager implements DeviceRequestsThread.DeviceRequestsThreadListener {
    private static final String TAG = "BluetoothLeManager";

    /**
     * Matched as a substring of the uppercase or lowercase hex text of each scan record in the
     * scan callback; only advertisers whose record contains it are added to the device list.
     */
    private static final String BLE_UUID_SERVICE_MARK="7b75c49d204a34071a0b535853eb08307";

    /**
     * The characteristic that carries incoming device bytes; after service discovery it is read
     * once and its notifications are enabled.
     */
    private static final UUID BLE_UUID_READ = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    public static final UUID BLE_UUID_WRITE = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    public static final UUID BLE_UUID_SERVICE = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");

    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Joins raw notification chunks into whole frames. It stays null until the first GATT
     * connected broadcast and is replaced by a fresh 2048-byte buffer on each connect, so partial
     * frames from an earlier link are dropped.
     */
    private MessageBuffer mMsgBuffer;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; writeData drops outgoing
     * frames while it is null.
     */
    private BluetoothLeService mBluetoothLeService;

    /**
     * Set by connect and by checkDevicesList, and read by onServiceConnected to open the GATT
     * link. getConnectedDeviceAddress hides it while not connected.
     */
    private String mConnectedDeviceAddress;

    /**
     * Sequence counter shared by command frames and challenge answers. It is reset to 0 in
     * initBluetoothAdapter and kept in 0..65535 by the modulo before each use.
     */
    private static Integer mDeviceRequestCount;

    private String mPairingCodeCallBack = null;
    /**
     * Last 32 capability bytes from a capabilities frame. It is static, so it outlives instances,
     * and it is cleared on disconnect, on the disconnected broadcast and in resetDeviceType.
     * mCapabilitiesCallBack keeps the value last handed out by getMeasurementCapabilities.
     */
    private static byte[] mCapabilities = null;
    private static byte[] mCapabilitiesCallBack = null;
    /**
     * Set from each valid device info frame. The device info polling loops treat any non-null
     * value as the answer, so it must be cleared whenever the link changes.
     */
    private static String mFirmwareVersion = null;
    /**
     * Gates device status notifications: while false, makeMsg drops them, and measurement frames
     * do not override the stored medical status.
     */
    private boolean mFullConnected;

    private DeviceInfo mDeviceInfo;
    private int mDeviceType;
    /**
     * Pairing code kept as a four-digit string; getPairingCode returns it directly once set, until
     * a disconnect clears it.
     */
    private String mPairingCode;
    /**
     * Chosen when device info arrives; it selects which pairing code request to send and whether
     * handleFinalPairingRequest sends a final pairing frame.
     */
    private DeviceConstant.deviceSupportType mDeviceSupportType;
    /**
     * Each request field below holds the DeviceRequestsThread of the most recent request of its
     * kind. A new call replaces any pending one, and makeMsg passes the matching response to it
     * and in most cases clears it afterwards.
     */
    private DeviceRequestsThread mGetPairingCodeRequest;
    private DeviceRequestsThread mSendFinalPairingRequest;
    private DeviceRequestsThread mSetArmCuffRequest;
    private DeviceRequestsThread mGetArmCuffRequest;
    private DeviceRequestsThread mSetHemoglobinSensitivityRequest;
    private DeviceRequestsThread mGetHemoglobinSensitivityRequest;
    private DeviceRequestsThread mSetHgbRequest;
    private DeviceRequestsThread mGetHgbRequest;
    private DeviceRequestsThread mSetTimeAndDateRequest;
    private DeviceRequestsThread mGetTimeAndDateRequest;
    private DeviceRequestsThread mStartSelfTestRequest;
    private DeviceRequestsThread mRestoreFactoryDefaultsRequest;
    private DeviceRequestsThread mResetRequest;
    private DeviceRequestsThread mDeviceStatusRequest;
    private DeviceRequestsThread mStartMeasurementRequest;
    private DeviceRequestsThread mNextStage3ArcTestRequest;
    private DeviceRequestsThread mSelfTestOkButtonRequest;
    private DeviceRequestsThread mStopMeasurementRequest;
    private DeviceRequestsThread mTurnOnDsp;
    private DeviceRequestsThread mTurnOffDsp;
    private DeviceRequestsThread mGetDeviceTempRequest;
    private DeviceRequestsThread mGetChamberTempRequest;
    private DeviceRequestsThread mGetAddonStatusRequest;
    private DeviceRequestsThread mGetLastInvasiveResultRequest;
    /**
     * Last parsed add-on status from a get add-on status response.
     */
    private AddonStatus mAddonStatus;
    /**
     * Last known device status. Device status notifications and responses replace it, and a
     * measurement frame may set its medical status.
     */
    private DeviceStatus mDeviceStatus;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * first calls getInstance; that thread must have a Looper.
     */
    private Handler mHandler;

    /**
     * Scans stop on their own after 10 000 ms.
     */
    private static final long SCAN_PERIOD = 1000 * 10;
    /**
     * Number of 500 ms polls in each blocking getter, so each waits about 3 seconds at most.
     */
    private static final int GET_PAIRING_RETRY_TIMES = 6;
    private boolean mConnected = false;
    private boolean mScanning = false;
    private static DeviceManager sInstance = null;
    /**
     * Devices found by scanning or already connected. A copy-on-write list lets scanLeDevice
     * remove entries while it iterates over them.
     */
    private CopyOnWriteArrayList<BluetoothDevice> mLeDevices = new CopyOnWriteArrayList<>();

    /**
     * Scan and message listeners are copy-on-write lists, so the handlers can iterate them while
     * other threads register or remove listeners.
     */
    private CopyOnWriteArrayList<IOnLeScanListener> mOnLeScanListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<IOMessageListener> mOnMessageListeners = new CopyOnWriteArrayList<>();
    /**
     * Vectors synchronize each single call. Registration also locks the vector itself, so the
     * contains check and the add run as one step.
     */
    private Vector<IOnDataAvailableListener> mOnDataAvailableListeners = new Vector<>();
    /**
     * Plain lists guarded by locking the list. The update methods copy the list under that lock
     * before calling out, so a listener may unregister during its callback.
     */
    private ArrayList<IOnUpdateDeviceStatusListener> mIOnUpdateDeviceStatusListeners = new ArrayList<>();
    private ArrayList<IOnUpdateDeviceConnectionListener> mIOnUpdateDeviceConnectionListeners = new ArrayList<>();
    private Vector<IOnUpdateDeviceCapabilitiesListener> mOnUpdateDeviceCapabilitiesListeners = new Vector<>();

    private BluetoothLeScanner bluetoothLeScanner;
    private DeviceRequestsThread.DeviceRequestsThreadListener deviceRequestsThreadListener;

    static {
        // Loads the native library that provides CalculateAuth. If the library is missing, loading
        // this class fails with an UnsatisfiedLinkError.
        System.loadLibrary("Velnovel-lib-api");
    }

    /**
     * Private; instances come only from getInstance.
     */
    private DeviceManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity passed
        // by the caller.
        mContext = context.getApplicationContext();
        deviceRequestsThreadListener = this;
        // Must run on a thread with a Looper, otherwise Handler throws and the singleton is not
        // created.
        mHandler = new Handler();
        initBluetoothAdapter();
    }

    public void setFullConnected(boolean mFullConnected) {
        this.mFullConnected = mFullConnected;
    }

    public boolean isFullConnected() {
        return mFullConnected;
    }

    /**
     * Resets the sequence counter and gets the adapter and LE scanner. On a device without
     * Bluetooth the adapter is null and the scanner stays unset.
     */
    private void initBluetoothAdapter() {
        mDeviceRequestCount = 0;
        mBluetoothAdapter = ((BluetoothManager) mContext
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (mBluetoothAdapter != null) {
            bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
    }

    /**
     * Lazily creates the single instance with the first caller's context; later calls ignore their
     * context argument.
     */
    public static DeviceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceManager(context);
        }
        return sInstance;
    }

    /**
     * Adopts a GATT device that the system already reports as connected, so it appears in the
     * device list even without a scan hit.
     */
    private void checkDevicesList() {

        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // Only the first entry of the connected list is examined; any further connected devices
        // are ignored.
        List<BluetoothDevice> conectedList = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        if (conectedList!=null&&conectedList.size() > 0) {
            // Skips the address update when the device is already listed, so an address set
            // earlier by connect stays in place.
            if (!mLeDevices.contains(conectedList.get(0))) {
                mLeDevices.add(conectedList.get(0));
                mConnectedDeviceAddress = conectedList.get(0).getAddress();
            }
        }
    }

    /**
     * Returns a copy of the first len bytes. Callers check the frame length first, since a shorter
     * array would make the copy throw.
     */
    private byte[] createMsgBuffer(byte[] bytes,int len){
        byte[] newData = new byte[len];//原始数据
        System.arraycopy(bytes, 0, newData, 0, len);
        return newData;
    }

    /**
     * Feeds one received chunk into the frame buffer and handles every complete frame it yields.
     * Runs under this object's lock, so everything called from here holds it too. The blocking
     * device info query runs on its own thread instead. Frames that arrive before the first GATT connected broadcast are
     * dropped, because mMsgBuffer is still null until then.
     */
    public synchronized void makeMsg(byte[] data) {
        if (mMsgBuffer == null) {
            return;
        }
        // Returns one complete frame, or null while the buffered bytes do not yet form a whole
        // frame.
        byte[] buff = mMsgBuffer.append(data);
        while (buff != null) {
            // The buffer reports the type of the frame it just returned; each case below knows the
            // fixed length of its frame type.
            int msgType = mMsgBuffer.getMessageType();

            // both the old and the flat device info messages carry the device info
            if (msgType == MessageBuffer.MSG_TYPE_FLAT_SUPPORT_DEVICE_INFO_RESPONSE || msgType == MessageBuffer.MSG_TYPE_DEVICE_INFO_RESPONSE) {
                Loglog.d(TAG, "device info data:" + buff.length);
                // A short frame ends the whole call with return, so any later frames stay buffered
                // until the next chunk arrives. A CRC failure in most cases below uses break
                // instead and moves on to the next frame.
                if (buff.length < 448) {
                    return;
                }
                // The CRC covers exactly the first 448 bytes; any bytes beyond that in buff are
                // ignored.
                byte[] newData = createMsgBuffer(buff,448);

                boolean isCrcCorrect = isMsgCorrect(newData);
                if (!isCrcCorrect) {
                    Loglog.e(TAG, "CRC failure");
                    return;
                }

                mDeviceInfo = new DeviceInfo();
                mDeviceInfo.make(newData);
                // The firmware id becomes the device type, which moves it off DEVICE_TYPE_UNKNOWN,
                // so measurement payloads are forwarded from now on and the async info query stops
                // being started.
                setDeviceType(mDeviceInfo.getFirmwareId());
                mFirmwareVersion = mDeviceInfo.getFirmwareVersion();
                // A flat-format response settles the support type directly; only an old-format
                // response needs the version test.
                if (mMsgBuffer.getMessageType() == MessageBuffer.MSG_TYPE_FLAT_SUPPORT_DEVICE_INFO_RESPONSE) {
                    mDeviceSupportType = DeviceConstant.deviceSupportType.FLAT_SUPPORTED;
                } else {
                    // The version string is split on dots, so "1.2.3" becomes the parts 1, 2 and
                    // 3. The device type passed here was just set from the firmware id, so both
                    // int arguments carry the same value.
                    if (isFlatSupported(mFirmwareVersion.split("\\."), getDeviceType(), mDeviceInfo.getFirmwareId()))
                        mDeviceSupportType = DeviceConstant.deviceSupportType.FLAT_SUPPORTED;
                    else
                        mDeviceSupportType = DeviceConstant.deviceSupportType.FLAT_NOT_SUPPORTED;
                }

                // Listeners get the info only after the device type and support type are set, so
                // they can read both from inside the callback.
                updateDeviceInfo(mDeviceInfo);
            } else {
                switch (msgType) {
                    case MessageBuffer.MSG_TYPE_MEASUREMENT_RESULT: {
                        Loglog.d(TAG, "measurement data:" + buff.length);
                        // A measurement frame is 964 bytes: an 8-byte header, 954 payload bytes
                        // and a 2-byte CRC.
                        if (buff.length < 964) {
                            return;
                        }
                        byte[] newData = createMsgBuffer(buff,964);

                        boolean isCrcCorrect = isMsgCorrect(newData);
                        if (!isCrcCorrect) {
                            return;
                        }

                        // While fully connected, the stored status is created if missing and its
                        // medical status is set to 2, so later status comparisons start from that
                        // value.
                        if (mFullConnected) {
                            if (mDeviceStatus == null) {
                                mDeviceStatus = new DeviceStatus();
                            }
                            mDeviceStatus.setMedicalStatus(2);
                        }
                        // Bytes 578 to 961, the last 384 payload bytes, are logged as hex for
                        // diagnostics.
                        byte[] meassurementData = new byte[384];
                        System.arraycopy(buff, 578, meassurementData, 0, meassurementData.length);
                        StringBuilder sb = new StringBuilder(meassurementData.length);
                        for (int m = 0; m < meassurementData.length; m++) {
                            sb.append(String.format("%02X ", meassurementData[m]));
                        }
                        Loglog.i(TAG, "Data for new measurements: " + sb);
                        for (int i = 0; i < 32; i++) {
                            byte[] bytes = new byte[2];
                            byte[] rev_bytes = new byte[2];
                            System.arraycopy(meassurementData, i * 12, bytes, 0, 2);
                            rev_bytes[0] = bytes[1];
                            rev_bytes[1] = bytes[0];
                            bytes = rev_bytes;
                            StringBuilder sb1 = new StringBuilder(bytes.length);
                            for (byte b : bytes) {
                                sb1.append(String.format("%02X", b));
                            }
                        }

                        // Payloads are withheld until device info has set a known type, so
                        // listeners do not get measurements from an unidentified device.
                        if (getDeviceType() != DeviceConstant.DEVICE_TYPE_UNKNOWN) {
                            // 964 - 8 - 2 = 954 bytes: from byte 8 up to, but not including, the
                            // CRC at bytes 962 and 963.
                            byte[] payload = new byte[964 - 8 - 2];
                            System.arraycopy(buff, 8, payload, 0, payload.length);
                            notifyDataAvailable(payload);
                        }

                        // While the type is still the placeholder, this starts the blocking device
                        // info query on its own thread.
                        checkDeviceInfoIfKnownAsync();
                        break;
                    }
                    case MessageBuffer.MSG_TYPE_DEVICE_STATUS:
                        Loglog.d(TAG, "device status data:" + buff.length);
                        // A status notification is 18 bytes: a 6-byte header, a 10-byte body and a
                        // 2-byte CRC.
                        if (buff.length < 18) {
                            return;
                        }
                        byte[] newData = createMsgBuffer(buff,18);

                        boolean isCrcCorrect = isMsgCorrect(newData);
                        // Status notifications are dropped until setFullConnected(true) has been
                        // called.
                        if (!isCrcCorrect || !mFullConnected) {
                            return;
                        }

                        // The 10-byte status body starts at byte 6; a status response carries the
                        // same body at byte 10.
                        byte[] stDevData = new byte[10];
                        System.arraycopy(buff, 6, stDevData, 0, stDevData.length);
                        DeviceStatus deviceStatus = new DeviceStatus();
                        deviceStatus.make(stDevData);
                        // When isBatteryStatusChanged returns true, the new status goes to the
                        // message listeners' battery callback; otherwise it goes to the device
                        // status listeners once the device type is known, and is only logged
                        // before that.
                        if (isBatteryStatusChanged(deviceStatus)) {
                            Loglog.d(TAG, "updateBatteryStatus");
                            mDeviceStatus = deviceStatus;
                            updateBatteryStatus(mDeviceStatus);
                        } else {
                            mDeviceStatus = deviceStatus;
                            if (getDeviceType() != DeviceConstant.DEVICE_TYPE_UNKNOWN) {
                                Loglog.d(TAG, " disconnection,updateDeviceStatus---mDeviceStatus=" + mDeviceStatus);
                                updateDeviceStatus(mDeviceStatus);
                            } else {
                                Loglog.d(TAG, "MedialStatus:" + mDeviceStatus.getMedicalStatus());
                                Loglog.d(TAG, "ChargeLevel:" + mDeviceStatus.getChargeLevel());
                                Loglog.d(TAG, "ChargerStatus:" + mDeviceStatus.getChargerStatus());
                                Loglog.d(TAG, "StatusOfCharge:" + mDeviceStatus.getStatusOfCharge());
                            }
                        }
                        // A status frame from a device not yet identified also starts the
                        // background device info query.
                        checkDeviceInfoIfKnownAsync();
                        break;
                    case MessageBuffer.MSG_TYPE_AUTHENTICATION_CHALLENGE:
                        Loglog.d(TAG, "Authentication data:" + buff.length);
                        // A 12-byte challenge frame carries 4 challenge bytes at offsets 6 to 9.
                        if (buff.length < 12) {
                            return;
                        }
                        byte[] authData = createMsgBuffer(buff,12);
                        boolean isCrcAuth = isMsgCorrect(authData);
                        if (!isCrcAuth) {
                            return;
                        }

                        byte[] authVal = new byte[4];
                        System.arraycopy(buff, 6, authVal, 0, authVal.length);
                        // Answered at once from inside makeMsg; the answer frame is written before
                        // any further frame is handled.
                        ChallengeResponse(authVal);
                        break;
                    case MessageBuffer.DEVICE_NOTIFICATION_SELF_TEST_REQUIRED:
                        Loglog.d(TAG, " data:" + buff.length);
                        // A bare 8-byte notification with no value; only its CRC is checked.
                        if (buff.length < 8) {
                            return;
                        }
                        byte[] selfTestRequiredData = createMsgBuffer(buff,8);
                        boolean isCrcSelfTestRequired = isMsgCorrect(selfTestRequiredData);
                        if (!isCrcSelfTestRequired) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        handleSelfTestRequiredNotification();
                        break;
                    // This frame type is matched by a numeric literal; it carries a 2-byte value
                    // at offsets 8 and 9.
                    case 8201:
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 12) {
                            return;
                        }
                        byte[] temperatureData = createMsgBuffer(buff,12);

                        boolean isCrcTemperature = isMsgCorrect(temperatureData);
                        if (!isCrcTemperature) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }

                        byte[] temperatureBytes = new byte[2];//原始数据
                        // The two bytes are passed to UInt16 in reverse order, higher offset
                        // first, as every 2-byte field in these frames is.
                        temperatureBytes[0] = buff[9];
                        temperatureBytes[1] = buff[8];
                        int tmp = UInt16.getInt(temperatureBytes, 2);
                        handleDeviceTemperatureLevelNotification(tmp);
                        break;
                    case MessageBuffer.DEVICE_NOTIFICATION_FINGER_TEMPERATURE:
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 10) {
                            return;
                        }
                        byte[] FTdata = createMsgBuffer(buff,10);
                        boolean FTisCrcCorrect = isMsgCorrect(FTdata);
                        if (!FTisCrcCorrect) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }

                        byte[] val = new byte[2];
                        // Reads from the checked 10-byte copy; offsets 6 and 7 hold the same bytes
                        // as in buff.
                        val[0] = FTdata[7];
                        val[1] = FTdata[6];
                        int fingerTempLevel = UInt16.getInt(val, 2);
                        handleFingerTemperatureLevelNotification(fingerTempLevel);
                        break;
                    case MessageBuffer.DEVICE_NOTIFICATION_SELF_TEST_RESULT:
                        Loglog.d(TAG, "seld test notification data:" + buff.length);
                        // A 42-byte frame: a status code at offsets 6 and 7, 32 LED bytes from
                        // offset 8, and the CRC at 40 and 41.
                        if (buff.length < 42) {
                            return;
                        }
                        byte[] selfTestData = createMsgBuffer(buff,42);
                        boolean isCrcCorrectSelfTest = isMsgCorrect(selfTestData);
                        if (!isCrcCorrectSelfTest) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }

                        byte[] selfTestCodeBytes = new byte[2];//原始数据
                        selfTestCodeBytes[0] = buff[7];
                        selfTestCodeBytes[1] = buff[6];
                        int selfTestCode = UInt16.getInt(selfTestCodeBytes, 2);
                        Loglog.i(TAG, "self test result notification code : " + selfTestCode);

                        byte[] ledData = new byte[32];
                        System.arraycopy(buff, 8, ledData, 0, ledData.length);
                        // Delivered through the Handler, unlike the other notifications, so its
                        // listeners run on the Handler's thread rather than the thread feeding
                        // makeMsg.
                        handleSelfTestResultNotification(selfTestCode, new LedResult(ledData));
                        break;
                    case MessageBuffer.DEVICE_NOTIFICATION_HEMOGLOBIN_SENSITIVITY:
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 10) {
                            return;
                        }
                        byte[] sensitivityNotifData = createMsgBuffer(buff,10);
                        boolean isCrcSensitivityNotif = isMsgCorrect(sensitivityNotifData);

                        if (!isCrcSensitivityNotif) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }

                        // Value at offsets 6 and 7, reversed before conversion, like the other
                        // notifications.
                        byte[] newDataNotification = new byte[2];//原始数据
                        newDataNotification[0] = buff[7];
                        newDataNotification[1] = buff[6];
                        int responseVal = UInt16.getInt(newDataNotification, 2);
                        handleHemoglobinSensitivityNotification(responseVal);
                        break;
                    case MessageBuffer.DEVICE_NOTIFICATION_ARM_CUFF:
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 10) {
                            return;
                        }
                        byte[] armCuffNotifData = createMsgBuffer(buff,10);


                        boolean isCrcArmCuffNotif = isMsgCorrect(armCuffNotifData);

                        if (!isCrcArmCuffNotif) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }

                        byte[] newDataArmCuffNotification = new byte[2];//原始数据
                        newDataArmCuffNotification[0] = buff[7];
                        newDataArmCuffNotification[1] = buff[6];
                        int armCuffLength = UInt16.getInt(newDataArmCuffNotification, 2);
                        handleArmCuffNotification(armCuffLength);
                        break;
                    case MessageBuffer.MSG_TYPE_GET_ARM_CUFF_RESPONSE:
                        Loglog.d(TAG, "get arm cuff data:" + buff.length);
                        // Most command responses are 14 bytes, with the 16-bit result at offsets
                        // 10 and 11 and the CRC at 12 and 13.
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] armCuffData = createMsgBuffer(buff,14);

                        boolean isCrcArmCuff = isMsgCorrect(armCuffData);
                        if (!isCrcArmCuff) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        // For a get response the device value goes in the response slot and 0 in
                        // the error slot.
                        int len = UInt16.getIntValue(armCuffData[11], armCuffData[10]);
                        if (mGetArmCuffRequest != null) {
                            mGetArmCuffRequest.handleResponse(MessageBuffer.MSG_TYPE_GET_ARM_CUFF_RESPONSE, len, 0);
                        }
                        break;
                    case MessageBuffer.MSG_TYPE_SET_ARM_CUFF_RESPONSE:
                        Loglog.d(TAG, "set arm cuff data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] armCuffSetData = createMsgBuffer(buff,14);
                        boolean isCrcArmCuffSet = isMsgCorrect(armCuffSetData);
                        if (!isCrcArmCuffSet) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        // For set responses the device's result code goes in the error slot, and
                        // -1 fills the unused response slot.
                        UInt16 armCuffResCode = new UInt16(armCuffSetData[11], armCuffSetData[10]);
                        int armCuffResponseVal = armCuffResCode.getIntValue();
                        if (mSetArmCuffRequest != null) {
                            mSetArmCuffRequest.handleResponse(MessageBuffer.MSG_TYPE_SET_ARM_CUFF_RESPONSE, -1, armCuffResponseVal);
                            mSetArmCuffRequest = null;
                        }
                        break;
                    case MessageBuffer.MSG_TYPE_GET_HEMOGLOBIN_SENSITIVITY_RESPONSE:
                        Loglog.d(TAG, "get hemoglobin sensitivity data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] sensitivityData = createMsgBuffer(buff,14);

                        boolean isCrcSensitivity = isMsgCorrect(sensitivityData);
                        if (!isCrcSensitivity) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int hemoglobinSensitivityVal = UInt16.getIntValue(sensitivityData[11], sensitivityData[10]);
                        if (mGetHemoglobinSensitivityRequest != null) {
                            mGetHemoglobinSensitivityRequest.handleResponse(MessageBuffer.MSG_TYPE_GET_HEMOGLOBIN_SENSITIVITY_RESPONSE, hemoglobinSensitivityVal, 0);
                            mGetHemoglobinSensitivityRequest = null;
                        }
                        break;
                    case MessageBuffer.MSG_TYPE_SET_HEMOGLOBIN_SENSITIVITY_RESPONSE:
                        Loglog.d(TAG, "set hemoglobin sensitivity data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] newDataSens = new byte[14];//原始数据
                        System.arraycopy(buff, 0, newDataSens, 0, 14);

                        boolean isCrcCorrectSens = isMsgCorrect(newDataSens);
                        if (!isCrcCorrectSens) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int hemoglobinSensetivityResponse = UInt16.getIntValue(newDataSens[11], newDataSens[10]);
                        if (mSetHemoglobinSensitivityRequest != null) {
                            mSetHemoglobinSensitivityRequest.handleResponse(MessageBuffer.MSG_TYPE_SET_HEMOGLOBIN_SENSITIVITY_RESPONSE, -1, hemoglobinSensetivityResponse);
                        }
                        // Cleared even when no request was pending.
                        mSetHemoglobinSensitivityRequest = null;
                        break;
                    case MessageBuffer.MSG_TYPE_GET_HGB_RESPONSE:
                        Loglog.d(TAG, "get hgb data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }

                        byte[] dataHgb = createMsgBuffer(buff,14);

                        boolean isCrcCorrectHgb = isMsgCorrect(dataHgb);
                        if (!isCrcCorrectHgb) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int hgbResponseLen = UInt16.getIntValue(dataHgb[11], dataHgb[10]);
                        if (mGetHgbRequest != null) {
                            mGetHgbRequest.handleResponse(MessageBuffer.MSG_TYPE_GET_HGB_RESPONSE, hgbResponseLen, 0);
                            mGetHgbRequest = null;
                        }
                        break;
                    case MessageBuffer.MSG_TYPE_SET_HGB_RESPONSE:
                        Loglog.d(TAG, "set hgb data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] newDataHgb = createMsgBuffer(buff,14);

                        boolean isCrcCorrectHgbSet = isMsgCorrect(newDataHgb);
                        if (!isCrcCorrectHgbSet) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int hgbRespons = UInt16.getIntValue(newDataHgb[11], newDataHgb[10]);
                        if (mSetHgbRequest != null) {
                            mSetHgbRequest.handleResponse(MessageBuffer.MSG_TYPE_SET_HGB_RESPONSE, -1, hgbRespons);
                            mSetHgbRequest = null;
                        }
                        break;
                    case MessageBuffer.MSG_TYPE_GET_TIME_AND_DATE_RESPONSE:
                        Loglog.d(TAG, "get time and date data:" + buff.length);
                        // A time response is 16 bytes; its 32-bit value sits at offsets 10 to 13.
                        if (buff.length < 16) {
                            return;
                        }
                        byte[] dataTime = createMsgBuffer(buff,16);

                        boolean isCrcTime = isMsgCorrect(dataTime);
                        if (!isCrcTime) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        // The four bytes are reversed, offset 13 first, before UInt16.getInt reads
                        // them as one 4-byte value.
                        byte[] nbTime = new byte[4];
                        nbTime[0] = buff[13];
                        nbTime[1] = buff[12];
                        nbTime[2] = buff[11];
                        nbTime[3] = buff[10];
                        int timeLen = UInt16.getInt(nbTime, 4);
                        if (mGetTimeAndDateRequest != null) {
                            mGetTimeAndDateRequest.handleResponse(MessageBuffer.MSG_TYPE_GET_TIME_AND_DATE_RESPONSE, timeLen, 0);
                            mGetTimeAndDateRequest = null;
                        }
                        break;
                    case MessageBuffer.MSG_TYPE_SET_TIME_AND_DATE_RESPONSE:
                        Loglog.d(TAG, "set time and date data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] newDataTime = createMsgBuffer(buff,14);
                        boolean isCrcCorrectTimeSet = isMsgCorrect(newDataTime);
                        if (!isCrcCorrectTimeSet) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int timeRespons = UInt16.getIntValue(newDataTime[11], newDataTime[10]);
                        if (mSetTimeAndDateRequest != null) {
                            mSetTimeAndDateRequest.handleResponse(MessageBuffer.MSG_TYPE_SET_TIME_AND_DATE_RESPONSE, -1, timeRespons);
                            mSetTimeAndDateRequest = null;
                        }
                        break;
                    case MessageBuffer.MSG_TYPE_START_SELF_TEST_RESPONSE:
                        Loglog.d(TAG, "start self test data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] newDataSelfTestR = createMsgBuffer(buff,14);
                        boolean isCrcCorrectSelfTestR = isMsgCorrect(newDataSelfTestR);
                        if (!isCrcCorrectSelfTestR) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int selfTestReply= UInt16.getIntValue(newDataSelfTestR[11], newDataSelfTestR[10]);
                        if (mStartSelfTestRequest != null) {
                            mStartSelfTestRequest.handleResponse(MessageBuffer.MSG_TYPE_START_SELF_TEST_RESPONSE, -1, selfTestReply);
                            mStartSelfTestRequest = null;
                        }
                        break;
                    case MessageBuffer.MSG_TYPE_RESTORE_FACTORY_DEFAULTS_RESPONSE:
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] newDataRFDR = createMsgBuffer(buff,14);
                        boolean isCrcCorrectRFDR = isMsgCorrect(newDataRFDR);
                        if (!isCrcCorrectRFDR) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int rFDR = UInt16.getIntValue(newDataRFDR[11], newDataRFDR[10]);
                        if (mRestoreFactoryDefaultsRequest != null) {
                            mRestoreFactoryDefaultsRequest.handleResponse(MessageBuffer.MSG_TYPE_RESTORE_FACTORY_DEFAULTS_RESPONSE, -1, rFDR);
                            mRestoreFactoryDefaultsRequest = null;
                        }
                        break;
                    case MessageBuffer.MSG_TYPE_RESET_DEVICE_RESPONSE:
                        Loglog.d(TAG, "reset device data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] newDataReset = createMsgBuffer(buff,14);
                        boolean isCrcCorrectReset = isMsgCorrect(newDataReset);
                        if (!isCrcCorrectReset) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int reset = UInt16.getIntValue(newDataReset[11], newDataReset[10]);
                        if (mResetRequest != null) {
                            mResetRequest.handleResponse(MessageBuffer.MSG_TYPE_RESET_DEVICE_RESPONSE, -1, reset);
                            mResetRequest = null;
                        }
                        break;
                    case MessageBuffer.MSG_TYPE_PAIRING_RESPONSE:
                        Loglog.d(TAG, "pairing data:" + buff.length);
                        // A pairing frame is 16 bytes with its 16-bit value at offsets 10 and 11.
                        if (buff.length < 16) {
                            return;
                        }
                        byte[] newDataPairing = createMsgBuffer(buff,16);

                        boolean isCrcPairing = isMsgCorrect(newDataPairing);
                        if (!isCrcPairing) {
                            return;
                        }
                        UInt16 pairingcode = new UInt16(newDataPairing[11], newDataPairing[10]);
                        // The value 65533 marks the answer to the final pairing request; it is
                        // also the only pairing value that onResponseReceived passes on to
                        // listeners.
                        if (pairingcode.getIntValue() == 65533) {
                            if (mSendFinalPairingRequest != null) {
                                Loglog.d(TAG, "SendFinalPairing - response");
                                // The connected status is reported to connection listeners before
                                // the request is handed its response.
                                updateConnectionStatus(DeviceConstant.DEVICE_STATUS_CONNECTED);
                                mSendFinalPairingRequest.handleResponse(MessageBuffer.MSG_TYPE_PAIRING_RESPONSE, pairingcode.getIntValue(), 0);
                                mSendFinalPairingRequest = null;
                            }
                        } else {
                            // Zero-pads and keeps the last four digits: 42 becomes "0000042" and
                            // then "0042", while 12345 becomes "0000012345" and then "2345".
                            String strPariringCode = "00000" + pairingcode.getIntValue();
                            mPairingCode = strPariringCode.substring(strPariringCode.length() - 4);
                            Loglog.d(TAG, "getPairing code response, code : " + mPairingCode);
                            // Passes 0 rather than the code, so listeners are not notified through
                            // onResponseReceived; callers read the code through getPairingCode.
                            mGetPairingCodeRequest.handleResponse(MessageBuffer.MSG_TYPE_PAIRING_RESPONSE, 0, 0);
                        }
                        break;
                    case MessageBuffer.MSG_TYPE_MEASUREMENT_CAPABILITIES:
                        Loglog.d(TAG, "capabilities data:" + buff.length);
                        // A 44-byte frame: a 10-byte header, 32 capability bytes and the CRC.
                        if (buff.length < 44) {
                            return;
                        }
                        byte[] newDataCapabilities = createMsgBuffer(buff,44);

                        boolean isCrcCapabilities = isMsgCorrect(newDataCapabilities);
                        if (!isCrcCapabilities) {
                            return;
                        } else {
                            StringBuilder sb = new StringBuilder(newDataCapabilities.length);
                            for (byte b : newDataCapabilities) {
                                sb.append(String.format("%02X ", b));
                            }
                            Loglog.i(TAG, "Measurement Capabilities result org: " + sb);
                        }
                        // Cached before the listeners run, so a getMeasurementCapabilities poll
                        // that is waiting returns it on its next turn.
                        mCapabilities = new byte[32];
                        System.arraycopy(buff, 10, mCapabilities, 0, mCapabilities.length);
                        updateDeviceCapabilities(mCapabilities);
                        break;
                    case MessageBuffer.MSG_TYPE_DEVICE_STATUS_RESPONSE: {
                        Loglog.d(TAG, "get device status data:" + buff.length);
                        // A status response is 22 bytes, with the 10-byte status body at offset
                        // 10.
                        if (buff.length < 22) {
                            return;
                        }
                        byte[] statusData = createMsgBuffer(buff,22);
                        boolean isCrcStatus = isMsgCorrect(statusData);
                        if (!isCrcStatus) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        byte[] stData = new byte[10];
                        System.arraycopy(buff, 10, stData, 0, stData.length);
                        // A status response replaces the stored status even when no request is
                        // waiting for it.
                        mDeviceStatus = new DeviceStatus();
                        mDeviceStatus.make(stData);
                        if (mDeviceStatus != null && mDeviceStatusRequest != null) {
                            Loglog.d(TAG, " connection,updateDeviceStatus---mDeviceStatus=" + mDeviceStatus);
                            mDeviceStatusRequest.handleResponse(MessageBuffer.MSG_TYPE_DEVICE_STATUS_RESPONSE, mDeviceStatus, 0);
                            mDeviceStatusRequest = null;
                        }
                        break;
                    }
                    case MessageBuffer.MSG_TYPE_3ARC_NEXT_STAGE_RESPONSE: {
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] arcNextData = createMsgBuffer(buff,14);
                        boolean isCrcArcNext = isMsgCorrect(arcNextData);
                        if (!isCrcArcNext) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int arcNextVal = UInt16.getIntValue(arcNextData[11], arcNextData[10]);
                        if (mNextStage3ArcTestRequest != null) {
                            mNextStage3ArcTestRequest.handleResponse(MessageBuffer.MSG_TYPE_3ARC_NEXT_STAGE_RESPONSE, arcNextVal, 0);
                            mNextStage3ArcTestRequest = null;
                        }
                        break;
                    }
                    case MessageBuffer.MSG_TYPE_START_MEASUREMENT_RESPONSE: {
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] startMeasData = createMsgBuffer(buff,14);
                        boolean isCrcStartMeas = isMsgCorrect(startMeasData);
                        if (!isCrcStartMeas) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int startMeasVal = UInt16.getIntValue(startMeasData[11], startMeasData[10]);
                        if (mStartMeasurementRequest != null) {
                            mStartMeasurementRequest.handleResponse(MessageBuffer.MSG_TYPE_START_MEASUREMENT_RESPONSE, -1, startMeasVal);
                            mStartMeasurementRequest = null;
                        }
                        break;
                    }
                    case MessageBuffer.MSG_TYPE_STOP_MEASUREMENT_RESPONSE: {
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] stopMeasData = createMsgBuffer(buff,14);
                        boolean isCrcStopMeas = isMsgCorrect(stopMeasData);
                        if (!isCrcStopMeas) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int stopMeasVal = UInt16.getIntValue(stopMeasData[11], stopMeasData[10]);
                        if (mStopMeasurementRequest != null) {
                            mStopMeasurementRequest.handleResponse(MessageBuffer.MSG_TYPE_STOP_MEASUREMENT_RESPONSE, -1, stopMeasVal);
                            mStopMeasurementRequest = null;
                        }
                        break;
                    }
                    case MessageBuffer.MSG_TYPE_TURN_ON_DSP_RESPONSE: {
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] dspOnData = createMsgBuffer(buff,14);
                        boolean isCrcDspOn = isMsgCorrect(dspOnData);
                        if (!isCrcDspOn) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int dspOnVal = UInt16.getIntValue(dspOnData[11], dspOnData[10]);
                        if (mTurnOnDsp != null) {
                            mTurnOnDsp.handleResponse(MessageBuffer.MSG_TYPE_TURN_ON_DSP_RESPONSE, -1, dspOnVal);
                            mTurnOnDsp = null;
                        }
                        break;
                    }
                    case MessageBuffer.MSG_TYPE_TURN_OFF_DSP_RESPONSE: {
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] dspOffData = createMsgBuffer(buff,14);
                        boolean isCrcDspOff = isMsgCorrect(dspOffData);
                        if (!isCrcDspOff) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int dspOffVal = UInt16.getIntValue(dspOffData[11], dspOffData[10]);
                        if (mTurnOffDsp != null) {
                            mTurnOffDsp.handleResponse(MessageBuffer.MSG_TYPE_TURN_OFF_DSP_RESPONSE, -1, dspOffVal);
                            mTurnOffDsp = null;
                        }
                        break;
                    }
                    case MessageBuffer.MSG_TYPE_GET_DEVICE_TEMP_RESPONSE: {
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 16) {
                            return;
                        }
                        byte[] deviceTempData = createMsgBuffer(buff,16);
                        boolean isCrcDeviceTemp = isMsgCorrect(deviceTempData);
                        if (!isCrcDeviceTemp) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int deviceTempVal = UInt16.getIntValue(deviceTempData[11], deviceTempData[10]);
                        if (mGetDeviceTempRequest != null) {
                            mGetDeviceTempRequest.handleResponse(MessageBuffer.MSG_TYPE_GET_DEVICE_TEMP_RESPONSE, deviceTempVal, 0);
                            mGetDeviceTempRequest = null;
                        }
                        break;
                    }
                    case MessageBuffer.MSG_TYPE_GET_CHAMBER_TEMP_RESPONSE: {
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 16) {
                            return;
                        }
                        byte[] chamberTempData = createMsgBuffer(buff,16);
                        boolean isCrcChamberTemp = isMsgCorrect(chamberTempData);
                        if (!isCrcChamberTemp) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int chamberTempVal = UInt16.getIntValue(chamberTempData[11], chamberTempData[10]);
                        if (mGetChamberTempRequest != null) {
                            mGetChamberTempRequest.handleResponse(MessageBuffer.MSG_TYPE_GET_CHAMBER_TEMP_RESPONSE, chamberTempVal, 0);
                            mGetChamberTempRequest = null;
                        }
                        break;
                    }
                    case MessageBuffer.MSG_TYPE_GET_ADD_ON_STATUS_RESPONSE: {
                        Loglog.d(TAG, " data:" + buff.length);
                        // A 20-byte frame: an 8-byte add-on body at offset 10, then the CRC.
                        if (buff.length < 20) {
                            return;
                        }
                        byte[] addonData = createMsgBuffer(buff,20);
                        boolean isCrcAddon = isMsgCorrect(addonData);
                        if (!isCrcAddon) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        mAddonStatus = new AddonStatus();
                        byte[] addonBytes = new byte[8];
                        System.arraycopy(addonData, 10, addonBytes, 0, addonBytes.length);
                        mAddonStatus.make(addonBytes);
                        if (mGetAddonStatusRequest != null) {
                            mGetAddonStatusRequest.handleResponse(MessageBuffer.MSG_TYPE_GET_ADD_ON_STATUS_RESPONSE, mAddonStatus, 0);
                            mGetAddonStatusRequest = null;
                        }
                        break;
                    }
                    case MessageBuffer.MSG_TYPE_GET_LAST_INVASIVE_RESULT_RESPONSE: {
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] invasiveData = createMsgBuffer(buff,14);
                        boolean isCrcInvasive = isMsgCorrect(invasiveData);
                        if (!isCrcInvasive) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int invasiveVal = UInt16.getIntValue(invasiveData[11], invasiveData[10]);
                        if (mGetLastInvasiveResultRequest != null) {
                            mGetLastInvasiveResultRequest.handleResponse(MessageBuffer.MSG_TYPE_GET_LAST_INVASIVE_RESULT_RESPONSE, invasiveVal, 0);
                            mGetLastInvasiveResultRequest = null;
                        }
                        break;
                    }
                    case MessageBuffer.MSG_TYPE_SELF_TEST_OK_BUTTON_RESPONSE: {
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 14) {
                            return;
                        }
                        byte[] okButtonData = createMsgBuffer(buff,14);
                        boolean isCrcOkButton = isMsgCorrect(okButtonData);
                        if (!isCrcOkButton) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int okButtonVal = UInt16.getIntValue(okButtonData[11], okButtonData[10]);
                        if (mSelfTestOkButtonRequest != null) {
                            mSelfTestOkButtonRequest.handleResponse(MessageBuffer.MSG_TYPE_SELF_TEST_OK_BUTTON_RESPONSE, okButtonVal, 0);
                            mSelfTestOkButtonRequest = null;
                        }
                        break;
                    }
                    case MessageBuffer.DEVICE_3ARC_TEST_STAGE_NOTIFICATION: {
                        if (buff.length < 10) {
                            return;
                        }
                        byte[] arcStageData = createMsgBuffer(buff,10);
                        boolean isCrcArcStage = isMsgCorrect(arcStageData);
                        if (!isCrcArcStage) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        // The stage number at offsets 6 and 7 goes straight to the listeners.
                        handleArcTestStageNotification(UInt16.getInt(new byte[]{arcStageData[7], arcStageData[6]}, 2));
                        break;
                    }
                    case MessageBuffer.MSG_TYPE_3ARC_RESULT_NOTIFICATION: {
                        // A 400-byte frame: status at 6 and 7, three 16-bit fields at 8 to 13, 384
                        // result bytes from 14, and the CRC at 398 and 399.
                        if (buff.length < 400) {
                            return;
                        }
                        byte[] arcResultData = createMsgBuffer(buff,400);
                        boolean isCrcArcResult = isMsgCorrect(arcResultData);
                        if (!isCrcArcResult) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        int arcStatus = UInt16.getInt(new byte[]{arcResultData[7], arcResultData[6]}, 2);
                        // The detailed fields are read only when the status is 0; for any other
                        // status, listeners get a null result list and zeros.
                        if (arcStatus == 0) {
                            int btBattery = UInt16.getInt(new byte[]{arcResultData[9], arcResultData[8]}, 2);
                            int device = UInt16.getInt(new byte[]{arcResultData[11], arcResultData[10]}, 2);
                            int moduleCode = UInt16.getInt(new byte[]{arcResultData[13], arcResultData[12]}, 2);
                            byte[] arcBytes = new byte[384];
                            System.arraycopy(arcResultData, 14, arcBytes, 0, arcBytes.length);
                            // 32 records of 12 bytes each, 32 × 12 = 384; record k starts at byte
                            // 14 + 12k of the frame.
                            ArrayList<ArcTestResult> arcTestResults = new ArrayList<>();
                            // 32 results of 12 bytes each
                            for (int k = 0; k < 32; k++) {
                                ArcTestResult arcTestResult = new ArcTestResult();
                                byte[] arcByte = new byte[12];
                                System.arraycopy(arcBytes, k * 12, arcByte, 0, 12);
                                arcTestResult.make(arcByte);
                                arcTestResults.add(arcTestResult);
                            }
                            handle3ArcResultNotification(arcStatus, arcTestResults, btBattery, device, moduleCode);
                        } else {
                            handle3ArcResultNotification(arcStatus, null, 0, 0, 0);
                        }
                        break;
                    }
                    case MessageBuffer.DEVICE_NOTIFICATION_MED_LIB_ERROR: {
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 10) {
                            return;
                        }
                        byte[] medLibData = createMsgBuffer(buff,10);
                        boolean isCrcMedLib = isMsgCorrect(medLibData);
                        if (!isCrcMedLib) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        handleMedLibErrorNotification(UInt16.getInt(new byte[]{medLibData[7], medLibData[6]}, 2));
                        break;
                    }
                    case MessageBuffer.DEVICE_NOTIFICATION_SYSTEM_ERROR: {
                        Loglog.d(TAG, " data:" + buff.length);
                        if (buff.length < 10) {
                            return;
                        }
                        byte[] systemErrorData = createMsgBuffer(buff,10);
                        boolean isCrcSystemError = isMsgCorrect(systemErrorData);
                        if (!isCrcSystemError) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        handleSystemErrorNotification(UInt16.getInt(new byte[]{systemErrorData[7], systemErrorData[6]}, 2));
                        break;
                    }
                    case MessageBuffer.DEVICE_NOTIFICATION_ADDON_STATUS: {
                        // A 12-byte frame with two 16-bit values, at offsets 6 and 7 and at 8 and
                        // 9, passed in that order.
                        if (buff.length < 12) {
                            return;
                        }
                        byte[] addonNotifData = createMsgBuffer(buff,12);
                        boolean isCrcAddonNotif = isMsgCorrect(addonNotifData);
                        if (!isCrcAddonNotif) {
                            Loglog.e(TAG, "CRC failure");
                            break;
                        }
                        handleAddonStatusNotification(UInt16.getInt(new byte[]{addonNotifData[7], addonNotifData[6]}, 2),
                                UInt16.getInt(new byte[]{addonNotifData[9], addonNotifData[8]}, 2));
                        break;
                    }
                    case MessageBuffer.MSG_TYPE_BSON: {
                        Loglog.d(TAG, "BSON data:" + buff.length);
                        // BSON frames have no fixed length, so the parser works out the document
                        // size from the frame itself.
                        BSONParser parser = new BSONParser();
                        if (!parser.Parse(buff)) {
                            return;
                        }
                        // Keeps the document size within 0 to buff.length - 2, so the two CRC
                        // bytes read after the document fall inside buff.
                        if (parser.size() < 0 || parser.size() > buff.length - 2) {
                            return;
                        }
                        byte[] bsonData = new byte[parser.size()];
                        System.arraycopy(buff, 0, bsonData, 0, parser.size());
                        // the CRC follows the BSON document
                        int crcMsg = UInt16.getIntValue(buff[parser.size() + 1], buff[parser.size()]);
                        int crcCalc = CrcUtil.getCrcValue(bsonData);
                        if (crcMsg != crcCalc) {
                            Loglog.d(TAG, "CRC failure: " + crcMsg + " - " + crcCalc);
                            return;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // Feeding an empty chunk returns the next frame already buffered, or null, which ends
            // the loop once every complete frame is handled.
            buff = mMsgBuffer.append(new byte[0]);

        }
    }

    /**
     * This and the notification handlers below call each message listener in turn on the thread
     * that runs makeMsg, while it still holds this object's lock.
     */
    private void handle3ArcResultNotification(int errorCode, ArrayList<ArcTestResult> arcTestResult, int btBattery, int device, int moduleCode) {
        for (IOMessageListener messageListener : mOnMessageListeners) {
            messageListener.on3ArcResultNotificationReceived(errorCode, arcTestResult, btBattery, device, moduleCode);
        }
    }

    private void handleArcTestStageNotification(int testStage) {
        for (IOMessageListener messageListener : mOnMessageListeners) {
            messageListener.onArcTestStageNotificationReceived(testStage);
        }
    }

    private void handleAddonStatusNotification(int chamberTemp, int fingerTemp) {
        for (IOMessageListener messageListener : mOnMessageListeners) {
            messageListener.onAddonStatusNotificationReceived(chamberTemp, fingerTemp);
        }
    }

    private void handleSystemErrorNotification(int errorCode) {
        for (IOMessageListener messageListener : mOnMessageListeners) {
            messageListener.onSystemErrorNotificationReceived(errorCode);
        }
    }

    private void handleMedLibErrorNotification(int medCode) {
        for (IOMessageListener messageListener : mOnMessageListeners) {
            messageListener.onMedLibErrorNotificationReceived(medCode);
        }
    }

    /**
     * Posts the fan-out to mHandler instead of calling the listeners directly, so they run later
     * on the Handler's Looper thread.
     */
    private void handleSelfTestResultNotification(int statusCode, LedResult ledResult) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IOMessageListener messageListener : mOnMessageListeners) {
                    messageListener.onSelfTestResultNotificationReceived(statusCode, ledResult);
                }
            }
        });
    }

    private void handleSelfTestRequiredNotification() {
        for (IOMessageListener messageListener : mOnMessageListeners) {
            messageListener.onSelfTestRequiredNotificationReceived();
        }
    }

    private void handleDeviceTemperatureLevelNotification(int level) {
        for (IOMessageListener messageListener : mOnMessageListeners) {
            messageListener.onDeviceTemperatureLevelNotificationReceived(level);
        }
    }


    private void handleFingerTemperatureLevelNotification(int level) {
        for (IOMessageListener messageListener : mOnMessageListeners) {
            messageListener.onFingerTemperatureLevelNotificationReceived(level);
        }
    }

    private void handleHemoglobinSensitivityNotification(int val) {
        for (IOMessageListener messageListener : mOnMessageListeners) {
            messageListener.onHemoglobinSensitivityUpdateReceived(val);
        }
    }

    private void handleArmCuffNotification(int length) {
        for (IOMessageListener messageListener : mOnMessageListeners) {
            messageListener.onArmCuffUpdateReceived(length);
        }
    }

    /**
     * Blocks for several seconds through getDeviceVersion when the type is unknown; it returns at
     * once when the type is already known.
     */
    private void checkDeviceInfoIfKnown() {
        Loglog.d(TAG, "device type is:" + getDeviceType());
        if (getDeviceType() == DeviceConstant.DEVICE_TYPE_UNKNOWN) {
            getDeviceVersion();
        }
    }

    /**
     * Volatile so the thread started below and the threads calling makeMsg see the same value; it
     * keeps more than one query from running at once.
     */
    private volatile boolean mDeviceInfoQueryRunning = false;

    /**
     * Returns without starting anything if the type is known or a query is running. The finally
     * clears the flag even if the query throws, so a later frame can start a new one.
     */
    private void checkDeviceInfoIfKnownAsync() {
        if (getDeviceType() != DeviceConstant.DEVICE_TYPE_UNKNOWN || mDeviceInfoQueryRunning) {
            return;
        }
        mDeviceInfoQueryRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    checkDeviceInfoIfKnown();
                } finally {
                    mDeviceInfoQueryRunning = false;
                }
            }
        }).start();
    }

    /**
     * Stores the address, asks an already bound service to connect, and binds the service again;
     * onServiceConnected then connects to the stored address. A null address does nothing.
     */
    public void connect(String address) {
        Loglog.d(TAG, "connect to:" + address);
        if (address == null) {
            return;
        }
        mConnectedDeviceAddress = address;
        if (mBluetoothLeService != null) {
            mBluetoothLeService.connect(address);
        }
        Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Returns true when the new medical status equals the stored one. The caller checks first that
     * mDeviceStatus is not null.
     */
    private boolean isMedicalStatusChanged(DeviceStatus deviceStatus) {
        if (mDeviceStatus.getMedicalStatus() == deviceStatus.getMedicalStatus()) return true;
        return false;
    }

    /**
     * True when nothing is stored yet, when the new medical status is 5, or when the medical
     * status is unchanged; any other change returns false.
     */
    private boolean isBatteryStatusChanged(DeviceStatus deviceStatus) {
        if (mDeviceStatus != null) {
            if (deviceStatus.getMedicalStatus() == 5) return true;
            return isMedicalStatusChanged(deviceStatus);
        }
        return true;
    }

    /**
     * Clears mConnected before closing the service, so the disconnected broadcast that follows
     * takes the plain DISCONNECTED branch. The service binding stays in place.
     */
    public void disConnect() {
        Loglog.d(TAG, "disconnect");
        mConnected = false;
        mFullConnected = false;
        mPairingCode = null;
        mCapabilities = null;
        mFirmwareVersion = null;
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
            mBluetoothLeService.close();
        }
    }

    /**
     * Unbinds the service and unregisters the receiver. The receiver is registered only in
     * onServiceConnected, and unregisterReceiver throws IllegalArgumentException when it is not
     * registered, so call this only after the service has connected.
     */
    public void unBind() {
        mContext.unbindService(mServiceConnection);
        mContext.unregisterReceiver(mGattUpdateReceiver);
    }

    public boolean isDeviceConnected() {
        return mConnected;
    }

    /**
     * Retries adapter setup if it failed earlier, then reports whether Bluetooth is switched on.
     */
    public boolean isEnabled() {
        if (mBluetoothAdapter == null) {
            initBluetoothAdapter();
        }
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Returns an empty string while not connected, which scanLeDevice relies on when it prunes the
     * device list.
     */
    public synchronized String getConnectedDeviceAddress() {
        if (!mConnected) {
            return "";
        }
        return mConnectedDeviceAddress;
    }

    /**
     * Connects the bound service to the stored address and wires its incoming data into makeMsg.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Loglog.d(TAG, "onServiceConnected");
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // A failed initialize is only logged; the connect attempt below still runs.
            if (!mBluetoothLeService.initialize()) {
                Loglog.e(TAG, "Unable to initialize Bluetooth");
            }
            mBluetoothLeService.connect(mConnectedDeviceAddress);
            // The receiver is registered on every service connection, before data can arrive, so
            // connect broadcasts create the frame buffer first.
            mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
            mBluetoothLeService.regOnDataAvailableListener(new IOnDataAvailableListener() {
                @Override
                public void onDataAvailable(byte[] bytes) {
                    // Every received chunk goes through makeMsg, which is synchronized, so frames
                    // are handled one chunk at a time.
                    makeMsg(bytes);
                }

            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Disconnects and unregisters the receiver, then drops the service reference so
            // writeData stops sending.
            mBluetoothLeService.disconnect();
            mContext.unregisterReceiver(mGattUpdateReceiver);
            mBluetoothLeService.unRegOnDataAvailableListener();
            mBluetoothLeService = null;
        }
    };

    /**
     * Turns the service's broadcasts into connection state changes.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.velnovel.tensortip.ACTION_GATT_CONNECTED".equals(action)) {
                Loglog.d(TAG, "connected");
                // mConnected is set before the buffer exists, so the polling getters may start
                // sending before incoming frames can be parsed.
                mConnected = true;

                checkDevicesList();

                updateDeviceConnection(DeviceConstant.DEVICE_STATUS_CONNECTED);
                // A fresh buffer per connection, created after listeners have been told of the
                // connection.
                mMsgBuffer = new MessageBuffer(2048);

                // Clears the device type and the cached info, so the next status or measurement
                // frame starts a new device info query for this link.
                resetDeviceType();
            } else if ("com.velnovel.tensortip.ACTION_GATT_DISCONNECTED".equals(action)) {
                Loglog.w(TAG, "ACTION_GATT_DISCONNECTED disconnected");

                // mConnected is still true only if disConnect was not called first, so an
                // unrequested drop with Bluetooth on is reported as a failed connection instead of
                // a disconnect.
                if (mConnected && mBluetoothAdapter.isEnabled()) {
                    Loglog.w(TAG, "disconnected by device, reset bluetooth");
                    updateDeviceConnection(DeviceConstant.DEVICE_STATUS_CONNECT_FAIL);
                    updateConnectionStatus(DeviceConstant.DEVICE_STATUS_CONNECT_FAIL);
                } else {
                    Loglog.w(TAG, "ACTION_GATT_DISCONNECTED DEVICE_STATUS_DISCONNECTED");
                    setFullConnected(false);
                    updateDeviceConnection(DeviceConstant.DEVICE_STATUS_DISCONNECTED);
                    updateConnectionStatus(DeviceConstant.DEVICE_STATUS_DISCONNECTED);
                }

                // Cached values are cleared in both branches, so the blocking getters ask the
                // device again after a reconnect.
                mConnected = false;
                mPairingCode = null;
                mCapabilities = null;
                mFirmwareVersion = null;
                mDeviceInfo = null;
            } else if ("com.velnovel.tensortip.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Loglog.d(TAG, "service discovered");
                // For every discovered service that has the read characteristic, it reads it once
                // and enables notifications, which is how device frames reach makeMsg.
                if (mBluetoothLeService.getSupportedGattServices() != null) {
                    for (BluetoothGattService gattService : mBluetoothLeService.getSupportedGattServices()) {
                        BluetoothGattCharacteristic readCharacteristic =
                                gattService.getCharacteristic(BLE_UUID_READ);
                        if (readCharacteristic != null) {
                            mBluetoothLeService.readCharacteristic(readCharacteristic);
                            mBluetoothLeService.setCharacteristicNotification(readCharacteristic, true);
                            Loglog.d(TAG, "read characteristic");
                        }
                        BluetoothGattCharacteristic writeCharacteristic =
                                gattService.getCharacteristic(BLE_UUID_WRITE);
                    }
                }
            } else {
                Loglog.d(TAG, "....");
            }
        }
    };

    /**
     * Matches the four action strings the service sends; the data-available action falls into the
     * receiver's logging branch.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velnovel.tensortip.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.velnovel.tensortip.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.velnovel.tensortip.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.velnovel.tensortip.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * Sends nothing while the service is not bound.
     */
    private void writeData(byte[] bytes) {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.writeCharacteristic(bytes);
        }
    }

    /**
     * 扫描BLE设备
     *
     * @param enable     是否扫描
     */
    public synchronized void scanLeDevice(final boolean enable) {
        // Calling with true while a scan runs does nothing; calling with false always stops.
        if (mScanning && enable) {
            return;
        }
        if (bluetoothLeScanner == null) {
            bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }

        if (enable) {
            // Schedules the automatic stop after SCAN_PERIOD. The flag is cleared even when
            // scanning is no longer possible, so a later call can start again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    if (isScanningPossible()) {
                        bluetoothLeScanner.stopScan(mScanCallback);
                    }
                }
            }, SCAN_PERIOD);
            // Keeps only the currently connected device. When not connected, the address is "", so
            // every entry is removed; the copy-on-write list allows removal while iterating.
            for (BluetoothDevice tempDev : mLeDevices) {
                if (!tempDev.getAddress().equals(getConnectedDeviceAddress()))
                    mLeDevices.remove(tempDev);
            }
            if (mLeDevices.size() == 0) {
                Loglog.i(TAG, "scan + device num = 0");
            }

            // The flag is set even if the scanner cannot start, so a second start call is ignored
            // until the delayed stop clears it.
            mScanning = true;
            if (isScanningPossible()) {
                bluetoothLeScanner.startScan(mScanCallback);
            }
        } else {
            mScanning = false;
            if (isScanningPossible()) {
                bluetoothLeScanner.stopScan(mScanCallback);
            }
        }
    }

    /**
     * Scanning needs a scanner, an adapter, and the adapter fully in STATE_ON.
     */
    private boolean isScanningPossible() {
        return bluetoothLeScanner != null && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
    }


    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results that arrive after a stop are dropped.
            if (!mScanning) {
                return;
            }

            // The raw scan record is turned into hex text so the marker can be found by a
            // substring search.
            String strNBy = TypeConvert.byteToHexString(result.getScanRecord().getBytes());

            if (strNBy.contains(BLE_UUID_SERVICE_MARK))
            {
                addDevice(result.getDevice());
            }

            // Every result, marked or not, is passed to the scan listeners while the scan is still
            // on.
            for (IOnLeScanListener mOnLeScanListener : mOnLeScanListeners) {
                if (mScanning) {
                    mOnLeScanListener.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            System.out.println("BLE// onBatchScanResults");
            for (ScanResult result : results) {
                Log.i("ScanResult - Results", result.toString());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            System.out.println("BLE// onScanFailed");
            Log.e("Scan Failed", "Error Code: " + errorCode);
        }
    };

    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    public synchronized CopyOnWriteArrayList<BluetoothDevice> getDevices() {
        CopyOnWriteArrayList<BluetoothDevice> devices = new CopyOnWriteArrayList<>();
        devices.addAll(mLeDevices);
        return devices;
    }

    /**
     * 获取配对码
     * @param sn
     * @return 配对码
     */
    public String getPairingCode(String sn) {
        // A new request thread is created on every call, even when a cached code is returned.
        mGetPairingCodeRequest = new DeviceRequestsThread();

        Loglog.d(TAG, "getPairingCode: " + 0);

        if (mConnected) {
            // A cached code is returned without contacting the device.
            if (mPairingCode != null) {
                return mPairingCode;
            }
            // The flat-format request is used only when device info has marked the device as
            // flat-supported; an unknown type takes the other branch.
            if (mDeviceSupportType == DeviceConstant.deviceSupportType.FLAT_SUPPORTED) {
                mGetPairingCodeRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_get_pairing_code_flat_supported_request", -1L);
            } else {
                mGetPairingCodeRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_get_pairing_code_request", -1L);
            }
        }

        // Blocks the caller for up to 6 × 500 ms while makeMsg fills mPairingCode; it returns null
        // if no code arrives in time.
        for (int i = 0; i < GET_PAIRING_RETRY_TIMES; i++) {
            if (mPairingCode != null) return mPairingCode;

            try {
                java.lang.Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return mPairingCode;
    }

    /**
     * Adds the device if it is not listed; returns whether it was added.
     */
    private synchronized boolean addDevice(BluetoothDevice device) {
        if (!mLeDevices.contains(device)) {
            mLeDevices.add(device);
            Loglog.i(TAG, "add device:" + device.getAddress() + "/" + mLeDevices.size());
            return true;
        }
        return false;
    }

    /**
     * Wait in milliseconds before the first flat info request.
     */
    private static final int GET_DEVICE_INFO_DELAY = 800;

    /**
     * Tries the flat-format info request first and falls back to the old one, which can block for
     * about 0.8 + 3 + 3 seconds in total.
     */
    String getDeviceVersion() {
        String deviceVersion = sendNewDeviceInfoRequest();
        if (deviceVersion == null) {
            deviceVersion = sendOldDeviceInfoRequest();
        }

        return deviceVersion;
    }

    /**
     * Resends the flat request on each of six polls until mFirmwareVersion is set by an incoming
     * info frame.
     */
    private String sendNewDeviceInfoRequest() {
        String newInfo = null;

        try {
            java.lang.Thread.sleep(GET_DEVICE_INFO_DELAY);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        for (int i = 0; i < GET_PAIRING_RETRY_TIMES; i++) {
            Loglog.d(TAG, "getDeviceVersion: " + i);
            // While not connected, each turn only sleeps.
            if (mConnected) {
                if (mFirmwareVersion != null) {
                    return mFirmwareVersion;
                }
                sendRequestToDevice("msg_type_device_info_flat_supported_request", -1L);
            }

            try {
                java.lang.Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Reached only when no version arrived, so it returns null and getDeviceVersion falls back
        // to the old request.
        return newInfo;
    }

    /**
     * Same polling as the flat variant, but with the old request and no initial delay.
     */
    private String sendOldDeviceInfoRequest() {
        String oldInfo = null;

        for (int i = 0; i < GET_PAIRING_RETRY_TIMES; i++) {
            Loglog.d(TAG, " sendOldDeviceInfoRequest getDeviceVersion: " + i);
            if (mConnected) {
                if (mFirmwareVersion != null) {
                    return mFirmwareVersion;
                }
                sendRequestToDevice("msg_type_device_info_request", -1L);
            }

            try {
                java.lang.Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return oldInfo;
    }


    /**
     * 获取测量配置信息
     *
     * @return response
     */
    public byte[] getMeasurementCapabilities() {
        // Polls the cache up to six times, resending the request each turn.
        for (int i = 0; i < GET_PAIRING_RETRY_TIMES; i++) {
            if (mConnected) {
                if (mCapabilities != null) {
                    mCapabilitiesCallBack = mCapabilities;
                    return mCapabilitiesCallBack;
                }

                Loglog.d(TAG, "getMeasurementCapabilities: " + i);

                sendRequestToDevice("msg_type_get_capabilities_request", -1L);
            }

            try {
                java.lang.Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // After a timeout it returns the value last handed out, which is null after a reset.
        return mCapabilitiesCallBack;
    }

    /**
     * Builds a 16-byte answer to an authentication challenge and writes it at once.
     */
    private void ChallengeResponse(byte[]  authVal) {
        byte[] data = new byte[16];
        data[0] = (byte) 0x5D;
        data[1] = (byte) 0xEA;
        // The sequence number goes out little-endian: for a count of 300, byte 2 is 0x2C (300 mod
        // 256) and byte 3 is 0x01 (300 / 256).
        mDeviceRequestCount = mDeviceRequestCount % 65536;
        Integer i = mDeviceRequestCount / 256;
        data[2] = mDeviceRequestCount.byteValue();
        data[3] = i.byteValue();
        mDeviceRequestCount++;
        data[4] = (byte) 0x04;
        data[5] = (byte) 0x00;

        // The four challenge bytes are echoed in their received order.
        data[6] = authVal[0];
        data[7] = authVal[1];
        data[8] = authVal[2];
        data[9] = authVal[3];
        Loglog.d(TAG, "authChallenge: 0x" + Integer.toHexString(data[6]) + Integer.toHexString(data[7]) + Integer.toHexString(data[8]) + Integer.toHexString(data[9]));

        // The native method computes the 32-bit answer from the challenge.
        int a = CalculateAuth(mContext, authVal);
        // Stored big-endian: an answer of 0x01020304 gives bytes 10 to 13 as 01 02 03 04.
        data[10] = (byte) (a >> 24 & 0xff);
        data[11] = (byte) (a >> 16 & 0xff);
        data[12] = (byte) (a >> 8 & 0xff);
        data[13] = (byte) (a & 0xff);
        Loglog.d(TAG, "auth response: 0x" + Integer.toHexString(data[10]) + Integer.toHexString(data[11]) + Integer.toHexString(data[12]) + Integer.toHexString(data[13]));

        byte[] newData = new byte[14];
        System.arraycopy(data, 0, newData, 0, newData.length);
        // The CRC covers bytes 0 to 13, and the two bytes from shortToByteArray are stored swapped
        // at 14 and 15, the same layout sendRequestToDevice uses.
        byte[] bytesCrc = TypeConvert.shortToByteArray((short) CrcUtil.getCrcValue(newData));
        data[14] = bytesCrc[1];
        data[15] = bytesCrc[0];
        Loglog.d(TAG, "Sending challenge response: 0x" + Long.toHexString(a));
        writeData(data);
    }

    /**
     * Catches each listener's exception so one failing listener does not stop delivery to the
     * rest.
     */
    private synchronized void notifyDataAvailable(byte[] reponse) {
        for (IOnDataAvailableListener listener : mOnDataAvailableListeners) {
            try {
                listener.onDataAvailable(reponse);
            } catch (Exception ex) {
                Loglog.e(TAG, "notifyDataAvailable exception:" + ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Tells message listeners about link state; updateConnectionStatus serves a separate listener
     * list.
     */
    private synchronized void updateDeviceConnection(int connectionState) {
        for (IOMessageListener messageListener : mOnMessageListeners) {
            messageListener.OnConnectionStateChanged(connectionState);
        }
    }

    /**
     * Calls the connection listeners on a copy taken under the list's lock.
     */
    private synchronized void updateConnectionStatus(int connectionState) {
        ArrayList<IOnUpdateDeviceConnectionListener> listeners;
        synchronized (mIOnUpdateDeviceConnectionListeners) {
            listeners = new ArrayList<>(mIOnUpdateDeviceConnectionListeners);
        }
        for (IOnUpdateDeviceConnectionListener listener : listeners) {
            listener.onUpdateConnectionStatus(connectionState);
        }
    }

    /**
     * Same copy-then-call pattern as updateConnectionStatus, with exceptions caught per listener.
     */
    private synchronized void updateDeviceStatus(DeviceStatus stDev) {
        ArrayList<IOnUpdateDeviceStatusListener> listeners;
        synchronized (mIOnUpdateDeviceStatusListeners) {
            listeners = new ArrayList<>(mIOnUpdateDeviceStatusListeners);
        }
        for (IOnUpdateDeviceStatusListener listener : listeners) {
            try {
                listener.onUpdateDeviceStatus(stDev);
            } catch (Exception ex) {
                Loglog.e(TAG, "updateDeviceStatus exception:" + ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Battery updates go to message listeners, with exceptions caught per listener.
     */
    private synchronized void updateBatteryStatus(DeviceStatus stDev) {
        for (IOMessageListener messageListener : mOnMessageListeners) {
            try {
                messageListener.onUpdateBatteryStatus(stDev);
            } catch (Exception ex) {
                Loglog.e(TAG, "updateBatteryStatus exception:" + ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Registers only if the listener is non-null, not present yet, and a user auth token exists at
     * this moment; otherwise the call is silently ignored.
     */
    public void regOnDataAvailableListener(IOnDataAvailableListener listener) {
        Loglog.i(TAG, "data available regOnDataAvailableListener");
        synchronized (mOnDataAvailableListeners) {
            VelnovelProfileManager velnovelProfileManager = VelnovelProfileManager.getInstance(mContext);
            String mIdToken = velnovelProfileManager.getUserAuthToken();
            if (null != listener && !mOnDataAvailableListeners.contains(listener) && mIdToken != null) {
                mOnDataAvailableListeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that is not registered has no effect.
     */
    public void unRegOnDataAvailableListener(IOnDataAvailableListener listener) {
        synchronized (mOnDataAvailableListeners) {
            if (null != listener) {
                mOnDataAvailableListeners.remove(listener);
            }
        }
    }

    /**
     * Same token-gated registration as the data listeners.
     */
    public void regOnUpdateDeviceStatusListener(IOnUpdateDeviceStatusListener listener) {
        synchronized (mIOnUpdateDeviceStatusListeners) {
            VelnovelProfileManager velnovelProfileManager = VelnovelProfileManager.getInstance(mContext);
            String mIdToken = velnovelProfileManager.getUserAuthToken();
            if (null != listener && !mIOnUpdateDeviceStatusListeners.contains(listener) && mIdToken != null) {
                mIOnUpdateDeviceStatusListeners.add(listener);
            }
        }
    }

    public void unRegOnUpdateDeviceStatusListener(IOnUpdateDeviceStatusListener listener) {
        synchronized (mIOnUpdateDeviceStatusListeners) {
            if (null != listener) {
                mIOnUpdateDeviceStatusListeners.remove(listener);
            }
        }
    }

    /**
     * Same token-gated registration for connection status listeners.
     */
    public void regOnUpdateDeviceConnectionListener(IOnUpdateDeviceConnectionListener listener) {
        synchronized (mIOnUpdateDeviceConnectionListeners) {
            VelnovelProfileManager velnovelProfileManager = VelnovelProfileManager.getInstance(mContext);
            String mIdToken = velnovelProfileManager.getUserAuthToken();
            if (null != listener && !mIOnUpdateDeviceConnectionListeners.contains(listener) && mIdToken != null) {
                mIOnUpdateDeviceConnectionListeners.add(listener);
            }
        }
    }

    public void unRegOnUpdateDeviceConnectionListener(IOnUpdateDeviceConnectionListener listener) {
        synchronized (mIOnUpdateDeviceConnectionListeners) {
            if (null != listener) {
                mIOnUpdateDeviceConnectionListeners.remove(listener);
            }
        }
    }

    /**
     * Unlike the data, status and connection listeners, scan listeners need no auth token.
     */
    public void regLeScanListener(IOnLeScanListener listener) {
        synchronized (mOnLeScanListeners) {
            if (listener != null && !mOnLeScanListeners.contains(listener)) {
                mOnLeScanListeners.add(listener);
            }
        }
    }

    public void unRegLeScanListener(IOnLeScanListener listener) {
        synchronized (mOnLeScanListeners) {
            if (listener != null) {
                mOnLeScanListeners.remove(listener);
            }
        }
    }

    /**
     * makeMsg sets this from the device info's firmware id; DEVICE_TYPE_UNKNOWN means no info has
     * arrived yet.
     */
    public void setDeviceType(int type) {
        mDeviceType = type;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * Returns all device-specific caches to their unknown state, including full-connected, so a
     * new link is queried from scratch.
     */
    public void resetDeviceType() {
        Loglog.d(TAG, "resetDeviceType");
        mDeviceType = DeviceConstant.DEVICE_TYPE_UNKNOWN;
        mDeviceSupportType = DeviceConstant.deviceSupportType.UNKNOWN;
        mDeviceInfo = null;
        mFirmwareVersion = null;
        mCapabilities = null;
        mCapabilitiesCallBack = null;
        mFullConnected = false;
    }

    /**
     * Checks for LE support and replaces the adapter field with a fresh one from the system.
     */
    public boolean checkSupportBLE() {
        if (!mContext
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext
                .getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * Token-gated registration for capability listeners.
     */
    public void regOnDeviceInfoListener(IOnUpdateDeviceCapabilitiesListener listener) {
        Loglog.i(TAG, "mOnUpdateDeviceCapabilitiesListeners");
        synchronized (mOnUpdateDeviceCapabilitiesListeners) {
            VelnovelProfileManager velnovelProfileManager = VelnovelProfileManager.getInstance(mContext);
            String mIdToken = velnovelProfileManager.getUserAuthToken();
            if (null != listener && !mOnUpdateDeviceCapabilitiesListeners.contains(listener) && mIdToken != null) {
                mOnUpdateDeviceCapabilitiesListeners.add(listener);
            }
        }
    }

    public void unRegOnDeviceInfoListener(IOnUpdateDeviceCapabilitiesListener listener) {
        synchronized (mOnUpdateDeviceCapabilitiesListeners) {
            if (null != listener) {
                mOnUpdateDeviceCapabilitiesListeners.remove(listener);
            }
        }
    }

    /**
     * Runs on the thread handling makeMsg and holds this object's lock throughout.
     */
    private synchronized void updateDeviceCapabilities(byte[] val) {
        for (IOnUpdateDeviceCapabilitiesListener listener : mOnUpdateDeviceCapabilitiesListeners) {
            listener.onUpdateDeviceCapabilities(val);
        }
    }

    /**
     * Message listeners get notifications and the command responses routed through
     * onResponseReceived.
     */
    void regMessageListener(IOMessageListener listener) {
        synchronized (mOnMessageListeners) {
            if (listener != null && !mOnMessageListeners.contains(listener)) {
                mOnMessageListeners.add(listener);
            }
        }
    }

    void unRegMessageListener(IOMessageListener listener) {
        synchronized (mOnMessageListeners) {
            if (listener != null && mOnMessageListeners.contains(listener)) {
                mOnMessageListeners.remove(listener);
            }
        }
    }

    /**
     * Sends the value as a 2-byte payload; a value of -1 equals the no-payload marker, so it is
     * sent without a payload.
     */
    void setArmCuff(int val) {
        mSetArmCuffRequest = new DeviceRequestsThread();
        mSetArmCuffRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_set_arm_cuff_request", val);
    }

    void getArmCuff() {
        mGetArmCuffRequest = new DeviceRequestsThread();
        mGetArmCuffRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_get_arm_cuff_request", -1L);
    }

    void setHemoglobinSensitivity(int val) {
        mSetHemoglobinSensitivityRequest = new DeviceRequestsThread();
        mSetHemoglobinSensitivityRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_set_hemoglobin_sensitivity_request", val);
    }

    void getHemoglobinSensitivity() {
        mGetHemoglobinSensitivityRequest = new DeviceRequestsThread();
        mGetHemoglobinSensitivityRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_get_hemoglobin_sensitivity_request", -1L);
    }

    /**
     * Only the low 32 bits of the timestamp are sent.
     */
    void setDeviceSettingsTime(long timestamp) {
        mSetTimeAndDateRequest = new DeviceRequestsThread();
        mSetTimeAndDateRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_set_time_and_date_request", timestamp);
    }

    void getDeviceSettingsTime() {
        mGetTimeAndDateRequest = new DeviceRequestsThread();
        mGetTimeAndDateRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_get_time_and_date_request", -1L);
    }

    void sendSelfTestRequest(int val) {
        mStartSelfTestRequest = new DeviceRequestsThread();
        mStartSelfTestRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_start_self_test_request", val);
    }

    void setHgb(int val) {
        mSetHgbRequest = new DeviceRequestsThread();
        mSetHgbRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_set_hgb_request", val);
    }

    void getHgb() {
        mGetHgbRequest = new DeviceRequestsThread();
        mGetHgbRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_get_hgb_request", -1L);
    }

    void restoreFactoryDefaults() {
        mRestoreFactoryDefaultsRequest = new DeviceRequestsThread();
        mRestoreFactoryDefaultsRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_restore_factory_defaults_request", -1L);
    }

    void resetDevice() {
        mResetRequest = new DeviceRequestsThread();
        mResetRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_reset_device_request", -1L);
    }

    /**
     * Flat-supported devices get a final pairing frame and report connected when its response
     * arrives; other devices report connected at once.
     */
    void handleFinalPairingRequest() {
        if (mDeviceSupportType == DeviceConstant.deviceSupportType.FLAT_SUPPORTED) {
            mSendFinalPairingRequest = new DeviceRequestsThread();
            mSendFinalPairingRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_send_final_pairing_request", -1L);
        } else {
            updateConnectionStatus(DeviceConstant.DEVICE_STATUS_CONNECTED);
        }
    }

    /**
     * Runs inside makeMsg once the device type and support type are set.
     */
    private void updateDeviceInfo(DeviceInfo deviceInfo) {
        for (IOMessageListener messageListener : mOnMessageListeners) {
            messageListener.onDeviceInfoReceived(deviceInfo);
        }
    }

    void sendDeviceStatusRequest() {
        mDeviceStatusRequest = new DeviceRequestsThread();
        mDeviceStatusRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_device_status_request", -1L);
    }

    /**
     * Response arrives as a 3-arc next stage frame in makeMsg.
     */
    public void sendNextStage3ArcTestRequest() {
        mNextStage3ArcTestRequest = new DeviceRequestsThread();
        mNextStage3ArcTestRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_next_stage_3arc_test_request", -1L);
    }

    public void sendSelfTestOkButtonRequest() {
        mSelfTestOkButtonRequest = new DeviceRequestsThread();
        mSelfTestOkButtonRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_self_test_ok_button_request", -1L);
    }

    public DeviceStatus getDeviceStatus() {
        return mDeviceStatus;
    }

    /**
     * Treats the last two bytes as the CRC: for a 14-byte frame, bytes 0 to 11 are checked against
     * bytes 12 and 13.
     */
    private boolean isMsgCorrect(byte[] bytes) {
        int crcIndex = bytes.length - 2;
        byte[] data = new byte[crcIndex];
        System.arraycopy(bytes, 0, data, 0, data.length);
        int crcMsg = UInt16.getIntValue(bytes[crcIndex + 1], bytes[crcIndex]);
        return isCrcCorrect(crcMsg, data);
    }

    /**
     * Compares the received CRC with one computed over the data and logs both values.
     */
    private boolean isCrcCorrect(int crcMsg, byte[] data) {
        Loglog.d(TAG, "crc in message:" + crcMsg);
        Loglog.d(TAG, "crc calculated:" + CrcUtil.getCrcValue(data));
        if (crcMsg == CrcUtil.getCrcValue(data)) {
            return true;
        }

        Loglog.e(TAG, "CRC failure");
        return false;
    }

    /**
     * Builds and writes one command frame: header, sequence, type, then a payload that depends on
     * the request, then the CRC.
     */
    @Override
    public void sendRequestToDevice(String requestName, long data) {
        byte[] request = new byte[16];
        // Length of the part the CRC covers; it shrinks below for shorter payloads, while the full
        // 16-byte array is always written.
        int i_size_msg = 14;

        // frame header and sequence number
        request[0] = (byte) 0x5D;
        request[1] = (byte) 0xEA;
        // Same little-endian sequence encoding as ChallengeResponse, on the same shared counter.
        mDeviceRequestCount = mDeviceRequestCount % 65536;
        Integer i = mDeviceRequestCount / 256;
        request[2] = mDeviceRequestCount.byteValue();
        request[3] = i.byteValue();
        mDeviceRequestCount++;

        // Maps each request name to a type byte. An unknown name returns without sending anything.
        switch (requestName) {
            case "msg_type_get_pairing_code_request":
                request[4] = (byte) 3;
                break;
            case "msg_type_send_final_pairing_request":
                request[4] = (byte) 3;
                break;
            case "msg_type_get_pairing_code_flat_supported_request":
                request[4] = (byte) 3;
                break;
            case "msg_type_start_measurement_request":
                request[4] = (byte) 18;
                break;
            case "msg_type_stop_measurement_request":
                request[4] = (byte) 19;
                break;
            case "msg_type_get_capabilities_request":
                request[4] = (byte) 5;
                break;
            case "msg_type_get_arm_cuff_request":
                request[4] = (byte) 6;
                break;
            case "msg_type_set_arm_cuff_request":
                request[4] = (byte) 7;
                break;
            case "msg_type_get_hemoglobin_sensitivity_request":
                request[4] = (byte) 8;
                break;
            case "msg_type_set_hemoglobin_sensitivity_request":
                request[4] = (byte) 9;
                break;
            case "msg_type_get_hgb_request":
                request[4] = (byte) 10;
                break;
            case "msg_type_set_hgb_request":
                request[4] = (byte) 11;
                break;
            case "msg_type_get_time_and_date_request":
                request[4] = (byte) 12;
                break;
            case "msg_type_set_time_and_date_request":
                request[4] = (byte) 13;
                break;
            case "msg_type_device_info_request":
                request[4] = (byte) 1;
                break;
            case "msg_type_device_info_flat_supported_request":
                request[4] = (byte) 30;
                break;
            case "msg_type_device_status_request":
                request[4] = (byte) 2;
                break;
            case "msg_type_start_self_test_request":
                request[4] = (byte) 14;
                break;
            case "msg_type_restore_factory_defaults_request":
                request[4] = (byte) 15;
                break;
            case "msg_type_reset_device_request":
                request[4] = (byte) 16;
                break;
            case "msg_type_next_stage_3arc_test_request":
                request[4] = (byte) 17;
                break;
            case "msg_type_self_test_ok_button_request":
                request[4] = (byte) 26;
                break;
            case "msg_turn_on_dsp_request":
                request[4] = (byte) 20;
                break;
            case "msg_turn_oFF_dsp_request":
                request[4] = (byte) 21;
                break;
            case "msg_get_add_on_status_request":
                request[4] = (byte) 24;
                break;
            case "msg_get_device_temp_request":
                request[4] = (byte) 22;
                break;
            case "msg_get_chamber_temp_request":
                request[4] = (byte) 23;
                break;
            case "msg_get_last_invasive_request":
                request[4] = (byte) 25;
                break;
            default:
                return;
        }

        request[5] = (byte) 0x00;
        // The three pairing requests share type 3 and differ only in the fixed bytes at 6 to 13,
        // so the CRC sits at 14 and 15.
        if (requestName.equals("msg_type_send_final_pairing_request")) {
            request[6] = (byte) 0x33;
            request[7] = (byte) 0x33;
            request[8] = (byte) 0x00;
            request[9] = (byte) 0x00;
            request[10] = (byte) 0x44;
            request[11] = (byte) 0x44;
            request[12] = (byte) 0x00;
            request[13] = (byte) 0x00;
        } else if (requestName.equals("msg_type_get_pairing_code_flat_supported_request")) {
            request[6] = (byte) 0x11;
            request[7] = (byte) 0x11;
            request[8] = (byte) 0x00;
            request[9] = (byte) 0x00;
            request[10] = (byte) 0x33;
            request[11] = (byte) 0x33;
            request[12] = (byte) 0x00;
            request[13] = (byte) 0x00;
        } else if (requestName.equals("msg_type_get_pairing_code_request")) {
            request[6] = (byte) 0x11;
            request[7] = (byte) 0x11;
            request[8] = (byte) 0x00;
            request[9] = (byte) 0x00;
            request[10] = (byte) 0x22;
            request[11] = (byte) 0x22;
            request[12] = (byte) 0x00;
            request[13] = (byte) 0x00;
        } else if (requestName.equals("msg_type_set_time_and_date_request")) {
            request[6] = (byte) data;
            request[7] = (byte) (data >>> 8);
            request[8] = (byte) (data >>> 16);
            request[9] = (byte) (data >>> 24);
            i_size_msg = 10;
        } else {
            // A value other than -1 is sent as its low 16 bits little-endian at 6 and 7, with the
            // CRC at 8 and 9; without a value the CRC goes to 6 and 7.
            if (data != -1L) {
                request[6] = (byte) data;
                request[7] = (byte) (data >>> 8);
                i_size_msg = 8;
            } else {
                i_size_msg = 6;
            }
        }

        byte[] newData = new byte[i_size_msg];

        System.arraycopy(request, 0, newData, 0, newData.length);
        byte[] bytesCrc = TypeConvert.shortToByteArray((short) CrcUtil.getCrcValue(newData));

        // The CRC bytes follow the covered part with swapped byte order; any bytes after them stay
        // zero.
        request[i_size_msg] = bytesCrc[1];
        request[i_size_msg + 1] = bytesCrc[0];
        Loglog.d(TAG, "Request " + requestName + " sent.");
        writeData(request);
    }

    /**
     * Passes one response to each message listener by its type; response types outside the switch
     * are logged once per listener.
     */
    @Override
    public void onResponseReceived(int requestTypeCode, Object aResponse, int errorCode) {
        for (IOMessageListener messageListener : mOnMessageListeners) {
            switch (requestTypeCode) {
                // Pairing responses reach listeners only for the final pairing value 65533.
                case MessageBuffer.MSG_TYPE_PAIRING_RESPONSE:
                    Integer responseInt = (Integer) aResponse;
                    if (responseInt == 65533) {
                        messageListener.onPairingRequestResponse(responseInt, errorCode);
                    }
                    break;
                case MessageBuffer.MSG_TYPE_GET_ARM_CUFF_RESPONSE:
                    messageListener.onGetArmCuffResponse((Integer) aResponse, errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_SET_ARM_CUFF_RESPONSE:
                    messageListener.onSetArmCuffResponse(errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_GET_HEMOGLOBIN_SENSITIVITY_RESPONSE:
                    messageListener.onGetHemoglobinSensitivityResponse((Integer) aResponse, errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_SET_HEMOGLOBIN_SENSITIVITY_RESPONSE:
                    messageListener.onSetHemoglobinSensitivityResponse(errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_GET_HGB_RESPONSE:
                    messageListener.onGetHgbResponse((Integer) aResponse, errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_SET_HGB_RESPONSE:
                    messageListener.onSetHgbResponse(errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_GET_TIME_AND_DATE_RESPONSE:
                    messageListener.onGetTimeAndDateResponse((Integer) aResponse, errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_SET_TIME_AND_DATE_RESPONSE:
                    messageListener.onSetTimeAndDateResponse(errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_DEVICE_STATUS_RESPONSE:
                    messageListener.onDeviceStatusResponse(aResponse, errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_START_SELF_TEST_RESPONSE:
                    messageListener.onStartSelfTestResponse(errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_RESTORE_FACTORY_DEFAULTS_RESPONSE:
                    messageListener.onRestoreFactoryDefaultsResponse(errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_RESET_DEVICE_RESPONSE:
                    messageListener.onDeviceResetResponse(errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_3ARC_NEXT_STAGE_RESPONSE:
                    messageListener.on3ArcNextStageResponse(requestTypeCode, errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_START_MEASUREMENT_RESPONSE:
                    messageListener.onStartMeasurementResponse(errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_STOP_MEASUREMENT_RESPONSE:
                    messageListener.onStopMeasurementResponse(errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_TURN_ON_DSP_RESPONSE:
                    messageListener.onTurnOnDspResponse(errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_TURN_OFF_DSP_RESPONSE:
                    messageListener.onTurnOffDspResponse(errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_GET_DEVICE_TEMP_RESPONSE:
                    messageListener.onGetDeviceTempResponse((Integer) aResponse, errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_GET_CHAMBER_TEMP_RESPONSE:
                    messageListener.onGetChamberTempResponse((Integer) aResponse, errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_GET_ADD_ON_STATUS_RESPONSE:
                    messageListener.onGetAddonStatusResponse(aResponse, errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_GET_LAST_INVASIVE_RESULT_RESPONSE:
                    messageListener.onGetLastInvasiveResultResponse((Integer) aResponse, errorCode);
                    break;
                case MessageBuffer.MSG_TYPE_SELF_TEST_OK_BUTTON_RESPONSE:
                    messageListener.onSelfTestOkButtonResponse(requestTypeCode, errorCode);
                    break;
                default:
                    Loglog.e(TAG, "Unknown error code");
                    break;
            }
        }
    }

    /**
     * Null until a device info frame arrives, and again after each connect or disconnect.
     */
    DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * Blocks the caller while the device info query runs, when the type is still unknown.
     */
    void sendDeviceInfoRequest() {
        checkDeviceInfoIfKnown();
    }

    void stopMeasurement() {
        mStopMeasurementRequest = new DeviceRequestsThread();
        mStopMeasurementRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_stop_measurement_request", -1L);
    }

    void startMeasurement() {
        mStartMeasurementRequest = new DeviceRequestsThread();
        mStartMeasurementRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_type_start_measurement_request", -1L);
    }

    void turnOnDsp() {
        mTurnOnDsp = new DeviceRequestsThread();
        mTurnOnDsp.handleRequest(mContext, deviceRequestsThreadListener, "msg_turn_on_dsp_request", -1L);
    }

    void turnOffDsp() {
        mTurnOffDsp = new DeviceRequestsThread();
        mTurnOffDsp.handleRequest(mContext, deviceRequestsThreadListener, "msg_turn_oFF_dsp_request", -1L);
    }

    void getDeviceTemperature() {
        mGetDeviceTempRequest = new DeviceRequestsThread();
        mGetDeviceTempRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_get_device_temp_request", -1L);
    }

    void getChamberTemperature() {
        mGetChamberTempRequest = new DeviceRequestsThread();
        mGetChamberTempRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_get_chamber_temp_request", -1L);
    }

    void getAddonStatus() {
        mGetAddonStatusRequest = new DeviceRequestsThread();
        mGetAddonStatusRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_get_add_on_status_request", -1L);
    }

    void getLastInvasiveResult() {
        mGetLastInvasiveResultRequest = new DeviceRequestsThread();
        mGetLastInvasiveResultRequest.handleRequest(mContext, deviceRequestsThreadListener, "msg_get_last_invasive_request", -1L);
    }

    @Override
    public void onRequestTimeout(String requestType) {

    }

    /**
     * Unknown after each connect until device info arrives.
     */
    public DeviceConstant.deviceSupportType getDeviceSupportType() {
        return mDeviceSupportType;
    }

    /**
     * Decides from the version and device id whether a device sending the old-format info supports
     * the flat format.
     */
    private boolean isFlatSupported(String[] strings, int deviceType, int id) {
        int[] response = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            // Each part must be a decimal number, otherwise parseInt throws NumberFormatException
            // out of makeMsg.
            response[i] = Integer.parseInt(strings[i]);
        }

        // each version part takes two decimal digits
        int fwVersion = 0;
        // Each part fills two decimal digits: "1.2.3" gives ((1 × 100) + 2) × 100 + 3 = 10203, so
        // each part must stay below 100 to keep the parts apart.
        for (int i = 0; i < response.length; i++) {
            fwVersion *= 100;
            fwVersion += response[i];
        }

        // Takes bits 8 to 11 of the type: 0x0512 gives 5, which qualifies once the version reaches
        // the minimum constant. Otherwise an id whose bits from 12 upward equal 12, such as
        // 0xC000, qualifies regardless of version.
        int i = deviceType >> 8;
        i &= 0xF;
        if (i == 5 && fwVersion >= DeviceConstant.MTX_FINAL_PAIRING_REQUEST_MIN)
            return true;

        else if (id >> 12 == 12)
            return true;

        return false;

    }


    /**
     * Computes the 32-bit challenge answer in the native library loaded by the static block.
     */
    public native int CalculateAuth(Context context, byte[] authChallenge);

}
