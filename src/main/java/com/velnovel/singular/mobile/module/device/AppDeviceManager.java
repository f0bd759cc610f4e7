/*
 * Connects the app's screens to the Bluetooth device SDK manager held in mVelnovelDeviceManager.
 * It registers itself as that manager's scan, connection, capability and message callback, then
 * passes results on to one request listener, one presentation listener and four lists of
 * subscribers. Auto-reconnect starts from init and from disconnect events: a timer rescans every
 * 20 seconds until onLeScan sees the saved "lastAddress" and connects. The connected branch of
 * OnConnectionStateChanged checks firmware before asking for capabilities, and
 * onUpdateDeviceCapabilities either hands an unknown address to the UI for pairing or sends the
 * final pairing request, whose success sets the device clock. Paired devices are kept through
 * UserManager as one JSON object mapping address to name, and init must run first because it
 * supplies mApplication and the timer.
 */
package com.velnovel.singular.mobile.module.device;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.blankj.utilcode.util.LogUtils;
import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.listener.DeviceConnectionListener;
import com.velnovel.singular.mobile.common.listener.DeviceNotificationListener;
import com.velnovel.singular.mobile.common.listener.SelfTestEndNotificationListener;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.utils.DeviceUtil;
import com.velnovel.singular.mobile.sdk.constants.DeviceConstant;
import com.velnovel.singular.mobile.sdk.device.ArcTestResult;
import com.velnovel.singular.mobile.sdk.device.VelnovelDeviceManager;
import com.velnovel.singular.mobile.sdk.device.DeviceInfo;
import com.velnovel.singular.mobile.sdk.device.DeviceStatus;
import com.velnovel.singular.mobile.sdk.device.IOMessageListener;
import com.velnovel.singular.mobile.sdk.device.IOnLeScanListener;
import com.velnovel.singular.mobile.sdk.device.IOnUpdateDeviceCapabilitiesListener;
import com.velnovel.singular.mobile.sdk.device.IOnUpdateDeviceConnectionListener;
import com.velnovel.singular.mobile.sdk.device.IOnUpdateDeviceStatusListener;
import com.velnovel.singular.mobile.sdk.device.LedResult;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import static com.velnovel.singular.mobile.constant.DeviceConstant.DEVICE_GET_ARM_CUFF;
import static com.velnovel.singular.mobile.constant.DeviceConstant.DEVICE_GET_HEMOGLOBIN_SENEITIVITY;
import static com.velnovel.singular.mobile.constant.DeviceConstant.DEVICE_GET_INFORMATION;
import static com.velnovel.singular.mobile.constant.DeviceConstant.DEVICE_GET_STATUS;
import static com.velnovel.singular.mobile.constant.DeviceConstant.DEVICE_OK_END_SELF_TEST;
import static com.velnovel.singular.mobile.constant.DeviceConstant.DEVICE_SET_ARM_CUFF;
import static com.velnovel.singular.mobile.constant.DeviceConstant.DEVICE_SET_HEMOGLOBIN_SENEITIVITY;
import static com.velnovel.singular.mobile.constant.DeviceConstant.DEVICE_START_SELF_TEST;

public class AppDeviceManager implements IOnLeScanListener, IOnUpdateDeviceConnectionListener, IOnUpdateDeviceCapabilitiesListener, IOMessageListener {
    private static final String TAG = "AppDeviceManager";
    /**
     * Minimum values compared in isCapabilitiesSupported against the number
     * DeviceUtil.buildVersionNumber builds from the firmware version string; firmware that fails
     * the check is disconnected instead of being asked for capabilities.
     */
    private static final int MTX_CAPABILITIES_MIN_VERSION = 3971900;
    private static final int VSM_CAPABILITIES_MIN_VERSION = 1111000;
    /**
     * Both the first delay and the repeat period of BleScanTask, in milliseconds, so a new scan
     * starts every 20 seconds while reconnecting.
     */
    private static final long BLE_RESCAN_INTERVAL = 20000L;
    /**
     * Lazily created single instance shared by the whole app; see getInstance.
     */
    private static AppDeviceManager sInstance;
    private VelnovelDeviceManager mVelnovelDeviceManager;
    private Application mApplication;
    /**
     * Single presentation listener; registering a new one replaces the old one rather than adding
     * to it.
     */
    private AppDeviceManagerListener listener;
    /**
     * Single slot shared by every request method. Each request overwrites it, so responses go to
     * the listener of the most recent request, and two requests in flight at once both report to
     * that one listener.
     */
    private IResponseUIListener iResponseUIListener;
    /**
     * Created once in init and reused; each reconnect round schedules a new task on it.
     */
    private Timer mBleScanTimer;
    private TimerTask mBleScanTimerTask;
    /**
     * Set when onLeScan starts a connection by itself. While true, version and capability failures
     * show a device warning; while false, a failed capability read calls onConnectionStateChange
     * instead. Cleared once capabilities arrive.
     */
    private boolean mIsAutoReconncted = false;
    /**
     * Copy-on-write lists let the dispatch loops iterate a snapshot while listeners register or
     * unregister from other threads.
     */
    private CopyOnWriteArrayList<DeviceNotificationListener> mDeviceNotificationListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<DeviceConnectionListener> mDeviceConnectionListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<SelfTestEndNotificationListener> mSelfTestEndNotificationsListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<UpdateVacOrHsReceivedListener> mUpdateVacOrHsReceivedListeners = new CopyOnWriteArrayList<>();
    /**
     * Values compared with the firmware id shifted right by 8 bits in isCapabilitiesSupported;
     * only ids whose high byte is listed here get a version check.
     */
    private int[] devicesToCheckArray = {0xA5, 0x01, 0xA1, 0xA7, 0xA8, 0xA3, 0xA6, 0x05};

    private AppDeviceManager(Context context) {
        // Binds the SDK manager once, with the context of the first getInstance call.
        mVelnovelDeviceManager = VelnovelDeviceManager.getInstance(context);
    }

    /**
     * Creates the instance on first call only; a context passed on later calls is ignored because
     * the SDK manager was already bound.
     */
    public static AppDeviceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppDeviceManager(context);
        }
        return sInstance;
    }

    /**
     * Generic interface to let the devices manager call some methods on the presentation layer when required
     */
    public void registerListener(AppDeviceManagerListener listener) {
        this.listener = listener;
    }

    /**
     * This interface handles receiving responses back while sending request to the device
     */
    public void registerResponseUIListener(IResponseUIListener iResponseUIListener) {
        this.iResponseUIListener = iResponseUIListener;
    }

    public void init(Application application) {
        // Stored for UserManager and VelnovelProfileManager lookups throughout the class, so
        // callbacks that arrive before init would have no application.
        mApplication = application;
        mBleScanTimer = new Timer();
        // Registers this object for all four SDK callback kinds; onDestroy removes them again.
        mVelnovelDeviceManager.regLeScanListener(this);
        mVelnovelDeviceManager.regOnUpdateDeviceConnectionListener(this);
        mVelnovelDeviceManager.regOnUpdateDeviceCapabilitiesListener(this);
        mVelnovelDeviceManager.regMessageListener(this);
        // onUpdateConnectionStatus stores this address after a full connection. Without one there
        // is nothing to reconnect to, so no scan starts.
        String lastAddr = UserManager.getInstance(mApplication).getUserInfo("lastAddress");
        if (lastAddr != null) {
            mVelnovelDeviceManager.scanLeDevice(true);
            mBleScanTimerTask = new BleScanTask();
            // The scheduled task first fires only after 20 seconds, so run() is also called
            // directly to rescan at once; together with the line above, scanLeDevice(true) is
            // requested twice in a row.
            mBleScanTimer.schedule(mBleScanTimerTask, BLE_RESCAN_INTERVAL, BLE_RESCAN_INTERVAL);
            mBleScanTimerTask.run();
        }
    }

    /**
     *Set the virtual arm cuff pressure
     */
    public void setVirtualArmCuff(int armCuff, IResponseUIListener iResponseUIListener) {
        Loglog.i(TAG, "request setVirtualArmCuff on the device to  : " + armCuff);
        // The listener is stored before the request goes out, so the matching onSetArmCuffResponse
        // finds it; the other request methods below follow the same order.
        registerResponseUIListener(iResponseUIListener);
        mVelnovelDeviceManager.setDeviceSettingsArmCuff(armCuff);
    }

    /**
     * Gets the virtual arm cuff pressure
     */
    public void getVirtualArmCuff(IResponseUIListener iResponseUIListener) {
        Loglog.i(TAG, "request getVirtualArmCuff from the device");
        registerResponseUIListener(iResponseUIListener);
        mVelnovelDeviceManager.getDeviceSettingsArmCuff();
    }

    /**
     * Sets the Hemoglobin sensitivity
     */
    public void setHemoglobinSensitivity(int hemoglobinSensitivity, IResponseUIListener iResponseUIListener){
        Loglog.i(TAG, "request setHemoglobinSensitivity on the device to : " + hemoglobinSensitivity);
        registerResponseUIListener(iResponseUIListener);
        mVelnovelDeviceManager.setDeviceSettingsHemoglobinSensitivity(hemoglobinSensitivity);
    }

    /**
     *Gets the hemoglobin sensitivity from the device
     */
    public void getHemoglobinSensitivity(IResponseUIListener iResponseUIListener) {
        Loglog.i(TAG, "request getHemoglobinSensitivity from the device ");
        registerResponseUIListener(iResponseUIListener);
        mVelnovelDeviceManager.getDeviceSettingsHemoglobinSensitivity();
    }

    /**
     * Sends request for self test Ok button
     */
    public void sendSelfTestOkButtonRequest(IResponseUIListener iResponseUIListener) {
        Loglog.i(TAG, "request sendSelfTestOkButton");
        registerResponseUIListener(iResponseUIListener);
        mVelnovelDeviceManager.sendSelfTestOkButtonRequest();
    }

    /**
     *Returns the device status held by the device manager
     */
    public DeviceStatus getDeviceStatus() {
        // Returns whatever status the SDK manager last holds; to refresh it, use
        // sendDeviceStatusRequest and wait for onDeviceStatusResponse.
        return mVelnovelDeviceManager.getDeviceStatus();
    }

    /**
     * Sends request for device status
     */
    public void sendDeviceStatusRequest(IResponseUIListener iResponseUIListener) {
        registerResponseUIListener(iResponseUIListener);
        mVelnovelDeviceManager.sendDeviceStatusRequest();
    }

    /**
     *Returns the device info held by the device manager
     */
    public DeviceInfo getDeviceInfo() {
        return mVelnovelDeviceManager.getDeviceInfo();
    }

    /**
     * Sends request for device info
     */
    public void sendDeviceInfoRequest(IResponseUIListener iResponseUIListener) {
        registerResponseUIListener(iResponseUIListener);
        mVelnovelDeviceManager.sendDeviceInfoRequest();
    }

    /**
     *Starts self test on device
     */
    public void startSelfTest(int startSelfTest, IResponseUIListener iResponseUIListener){
        Loglog.i(TAG, "startSelfTest Request type : " + startSelfTest);
        registerResponseUIListener(iResponseUIListener);
        // The int is sent as given; onStartSelfTestResponse treats reply code 3 as success.
        mVelnovelDeviceManager.setDeviceSettingsSelfTestRequest(startSelfTest);
    }

    public ArrayList<VelnovelDevice> getAvailableDevices(){
        // Builds a new list on every call from the devices the SDK scan has collected so far. The
        // two flags are set the opposite way from the entries built by getPairedDevices.
        ArrayList<VelnovelDevice> velnovelDevices = new ArrayList<>();
        for (BluetoothDevice device : mVelnovelDeviceManager.getDevices()) {
            velnovelDevices.add(new VelnovelDevice(device.getAddress(), device.getName(), true, false));
        }
        return velnovelDevices;
    }

    public HashMap<String, String> getPairedDevicesMap() {
        // Turns the stored list into an address-to-name map. A null or empty list gives an empty
        // map, so callers can use containsKey without a null check.
        HashMap<String, String> deviceMap = new HashMap<>();
        ArrayList<VelnovelDevice> pairedDevices = getPairedDevices(mApplication);
        if (pairedDevices != null && !pairedDevices.isEmpty()) {
            for (VelnovelDevice device : pairedDevices) {
                deviceMap.put(device.getAddress(), device.getName());
            }
        }
        return deviceMap;
    }

    public void savePairedDevice(VelnovelDevice velnovelDevice){
        HashMap<String, String> deviceMap = getPairedDevicesMap();
            // An address that is already stored keeps its old name; the map is written back either
            // way.
            if (!deviceMap.containsKey(velnovelDevice.getAddress())) {
                deviceMap.put(velnovelDevice.getAddress(), velnovelDevice.getName());
            }
        savePairedDevices(mApplication, deviceMap);
    }

    public void renamePairedDevice(VelnovelDevice velnovelDevice) {
        HashMap<String, String> deviceMap = getPairedDevicesMap();
        // Only addresses already stored are renamed; an unknown address leaves the map unchanged,
        // though it is still saved again.
        if (deviceMap.containsKey(velnovelDevice.getAddress())) {
            deviceMap.remove(velnovelDevice.getAddress());
            deviceMap.put(velnovelDevice.getAddress(), velnovelDevice.getName());
        }
        savePairedDevices(mApplication, deviceMap);
    }

    public void forgetPairedDevice(String deviceAddr) {
        HashMap<String, String> deviceMap = getPairedDevicesMap();
        // Removing an address that is not stored changes nothing, but the map is still written
        // back.
        if (deviceMap.containsKey(deviceAddr)) {
            deviceMap.remove(deviceAddr);
        }
        savePairedDevices(mApplication, deviceMap);
        LogUtils.d("forget device list map : " + deviceMap.toString());
    }

    public void stopAutoScan() {
        if (mBleScanTimerTask != null ) {
            // Cancels the repeating rescan first so the timer does not restart scanning after the
            // stop below.
            mBleScanTimerTask.cancel();
        }
        mVelnovelDeviceManager.scanLeDevice(false);
    }

    public void setFullConnected(boolean fullConnected) {
        mVelnovelDeviceManager.setFullConnected(fullConnected);
    }

    public interface UpdateVacOrHsReceivedListener {
        /**
         * key is "virtualArmCuff" or "hemoglobinSensitivity", the same strings used as UserManager
         * keys in the update callbacks.
         */
        void onArmCuffOrHemoglobinUpdated(String key, int value);
    }

    /**
     * Callbacks to the presentation layer; only the one listener stored by registerListener
     * receives them.
     */
    public interface AppDeviceManagerListener{
        void onConnectionStateChange();
        void onBatteryStatusChanged(DeviceStatus deviceStatus);
        void handlePairingCode(String addr);
        void showDeviceWarning(int warningIndex);
    }

    private void savePairedDevices(Application application, HashMap<String, String> deviceMap) {
        // Stores the whole map as one JSON object keyed by address, e.g. {"addr1":"Meter"},
        // replacing the previous value; getPairedDevices parses this form back.
        UserManager.getInstance(application).setUserInfo("PairedDevices", new JSONObject(deviceMap).toString());
    }

    @Override
    public void onDeviceInfoReceived(final DeviceInfo deviceInfo) {
        // Passes the info with DEVICE_GET_INFORMATION as the request code; if no request listener
        // has been stored yet, the info is dropped.
        if (iResponseUIListener != null) {
            iResponseUIListener.onResponse(deviceInfo, DEVICE_GET_INFORMATION, 0);
        }
    }

    @Override
    public void onSetHemoglobinSensitivityResponse(int errorCode) {
        // Error code 0 maps to onResponse. Any other code goes to onErrorResponse with the same
        // request code, so the listener can tell which request failed; the other setting handlers
        // follow the same split.
        if(errorCode == 0) {
            Loglog.i(TAG, "response setHemoglobin success");
            iResponseUIListener.onResponse(null, DEVICE_SET_HEMOGLOBIN_SENEITIVITY, 0);
        }else{
            Loglog.e(TAG, "response setHemoglobin error : " + errorCode);
            iResponseUIListener.onErrorResponse(errorCode, DEVICE_SET_HEMOGLOBIN_SENEITIVITY, 0);
        }
    }

    @Override
    public void onGetHemoglobinSensitivityResponse(int hemoglobinSensitivity, int errorCode) {
        if(errorCode == 0) {
            Loglog.i(TAG, "response getHemoglobin success "+hemoglobinSensitivity);
            // The sensitivity int is boxed as the Object payload of onResponse.
            iResponseUIListener.onResponse(hemoglobinSensitivity, DEVICE_GET_HEMOGLOBIN_SENEITIVITY, 0);
        }else{
            Loglog.e(TAG, "response getHemoglobin error : " + errorCode);
            iResponseUIListener.onErrorResponse(errorCode, DEVICE_GET_HEMOGLOBIN_SENEITIVITY, 0);
        }
    }

    @Override
    public void onSetArmCuffResponse(int errorCode) {
        if(errorCode == 0) {
            Loglog.i(TAG, "response onnSetArmCuff success");
            iResponseUIListener.onResponse(null, DEVICE_SET_ARM_CUFF, 0);
        }else{
            Loglog.e(TAG, "response setArmCuff error : " + errorCode);
            iResponseUIListener.onErrorResponse(errorCode, DEVICE_SET_ARM_CUFF, 0);
        }
    }

    @Override
    public void onGetArmCuffResponse(int armCuff, int errorCode) {
        if(errorCode == 0) {
            Loglog.i(TAG, "response getArmCuff success "+armCuff);
            // The arm cuff value read from the device is the payload; the caller tells it apart
            // from sensitivity by DEVICE_GET_ARM_CUFF.
            iResponseUIListener.onResponse(armCuff, DEVICE_GET_ARM_CUFF, 0);
        }else{
            Loglog.e(TAG, "response getArmCuff error :" + errorCode);
            iResponseUIListener.onErrorResponse(errorCode, DEVICE_GET_ARM_CUFF, 0);
        }
    }

    @Override
    public void onSelfTestOkButtonResponse(int selfTestOkButton, int errorCode) {
        Loglog.d(TAG, "SelfTestOkButtonResponse : " + errorCode);
        if (errorCode == 0) {
            // Success sends a fixed payload of 0; the listener recognizes the answer by
            // DEVICE_OK_END_SELF_TEST.
            iResponseUIListener.onResponse(0, DEVICE_OK_END_SELF_TEST, 0);
        } else {
            iResponseUIListener.onErrorResponse(errorCode, DEVICE_OK_END_SELF_TEST, 0);
        }
    }

    @Override
    public void onStartSelfTestResponse(int errorCode) {
        Loglog.i(TAG,"startSelfTest Response : " + errorCode);
        // the device reports 3 when the self test has started
        if(errorCode == 3){
            iResponseUIListener.onResponse(null, DEVICE_START_SELF_TEST, 0);
        }else{
            iResponseUIListener.onErrorResponse(errorCode, DEVICE_START_SELF_TEST, 0);
        }
    }

    /**
     * Passes the status on when errorCode is 0; otherwise reports the error instead.
     */
    @Override
    public void onDeviceStatusResponse(Object deviceStatus, int errorCode) {
        // The status object is passed through unchanged as the payload.
        if (errorCode == 0) {
            iResponseUIListener.onResponse(deviceStatus, DEVICE_GET_STATUS,
                    0);
        } else {
            Loglog.e(TAG, "response deviceStatus error : " + errorCode);
            iResponseUIListener.onErrorResponse(errorCode, DEVICE_GET_STATUS, 0);
        }
    }

    @Override
    public void onPairingRequestResponse(int deviceCommand, int errorCode) {
        Loglog.d(TAG, "onPairingRequestResponse");
        // Final step of the connect path: after the device accepts final pairing, its clock is set
        // to local time.
        if (errorCode == 0) {
            setDeviceTimeAndDate();
        } else {
            // On rejection the link is dropped before anyone is told.
            mVelnovelDeviceManager.disConnect();
            // If any connection subscriber exists, each one is told the pairing failed and the
            // method returns, so the generic bluetooth warning is shown only when no subscriber is
            // registered.
            if (mDeviceConnectionListeners.size() > 0) {
                for (DeviceConnectionListener connectionListener : mDeviceConnectionListeners) {
                    connectionListener.onFinalPairingCodeFailed();
                }
                return;
            }
            if (listener != null) {
                listener.showDeviceWarning(R.string.error_bluetooth);
            }
        }
    }

    @Override
    public void onArmCuffUpdateReceived(final int armCuff) {
        Loglog.i(TAG, "virtual arm cuff update received from the device");
        // Saved locally and sent to subscribers before the server call, so the app shows the new
        // value even if the server update fails.
        UserManager.getInstance(mApplication).setUserInfo("virtualArmCuff", String.valueOf(armCuff));
        for (UpdateVacOrHsReceivedListener updateVacOrHsReceivedListener : mUpdateVacOrHsReceivedListeners) {
            updateVacOrHsReceivedListener.onArmCuffOrHemoglobinUpdated("virtualArmCuff", armCuff);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread for each update. A status code of 200 counts as saved; any
                // other code is only logged, and the value saved in UserManager is kept.
                int responseCode = VelnovelProfileManager.getInstance(mApplication).editUserVirtualArmCuff(armCuff);
                if (responseCode == 200) {
                    Loglog.i(TAG, "updated arm cuff saved to the server");
                } else {
                    Loglog.e(TAG, responseCode + " error updating the arm cuff to the server");
                }
            }
        }).start();
    }

    @Override
    public void onHemoglobinSensitivityUpdateReceived(final int hemoglobinSensitivity) {
        Loglog.i(TAG, "hemoglobin sensitivity update received from the device");
        // Same order as the arm cuff update: local copy, then subscribers, then the server.
        UserManager.getInstance(mApplication).setUserInfo("hemoglobinSensitivity", String.valueOf(hemoglobinSensitivity));
        for (UpdateVacOrHsReceivedListener updateVacOrHsReceivedListener : mUpdateVacOrHsReceivedListeners) {
            updateVacOrHsReceivedListener.onArmCuffOrHemoglobinUpdated("hemoglobinSensitivity", hemoglobinSensitivity);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new thread is started for each update; a result other than 200 is only logged.
                int responseCode = VelnovelProfileManager.getInstance(mApplication).editHemoglobinSensitivity(hemoglobinSensitivity);
                if (responseCode == 200) {
                    Loglog.i(TAG, "updated hemoglobin sensitivity saved to the server");
                } else {
                    Loglog.e(TAG, responseCode + " error updating hemoglobin sensitivity to the server");
                }
            }
        }).start();
    }

    @Override
    public void onFingerTemperatureLevelNotificationReceived(int fingerTemperatureLevel) {
        Loglog.i(TAG, "onFingerTemperatureLevelNotificationReceived: " + fingerTemperatureLevel);
        // Forwards the level unchanged to every notification subscriber; the next three
        // notification callbacks work the same way with their own lists.
        for (DeviceNotificationListener deviceNotificationListener : mDeviceNotificationListeners) {
            deviceNotificationListener.onFingerTemperatureLevel(fingerTemperatureLevel);
        }
    }

    @Override
    public void onDeviceTemperatureLevelNotificationReceived(int deviceTemperatureLevel) {
        Loglog.i(TAG, "onDeviceTemperatureLevelNotificationReceived : " + deviceTemperatureLevel);
        for (DeviceNotificationListener deviceNotificationListener : mDeviceNotificationListeners) {
            deviceNotificationListener.onDeviceTemperatureLevel(deviceTemperatureLevel);
        }
    }

    @Override
    public void onSelfTestResultNotificationReceived(int notificationResult, LedResult ledResult) {
        Loglog.i(TAG, "SelfTestEndResult : " + notificationResult);
        // Goes to the separate self-test list, not to mDeviceNotificationListeners.
        for (SelfTestEndNotificationListener selfTestEndNotificationListener : mSelfTestEndNotificationsListeners) {
            selfTestEndNotificationListener.onSelfTestEndResult(notificationResult, ledResult);
        }
    }

    @Override
    public void onSelfTestRequiredNotificationReceived() {
        Loglog.i(TAG, "SelfTestRequiredNotificationReceived");
        for (DeviceNotificationListener deviceNotificationListener : mDeviceNotificationListeners) {
            deviceNotificationListener.onSelfTestRequired();
        }
    }

    public int getDeviceType() {
        return mVelnovelDeviceManager.getDeviceType();
    }

    public boolean checkSupportBLE() {
        return mVelnovelDeviceManager.checkSupportBLE();
    }

    public boolean isEnabled() {
        return mVelnovelDeviceManager.isEnabled();
    }

    public void scanLeDevice(boolean enable) {
        mVelnovelDeviceManager.scanLeDevice(enable);
    }

    public CopyOnWriteArrayList<BluetoothDevice> getDevices() {
        return mVelnovelDeviceManager.getDevices();
    }

    public void regLeScanListener(IOnLeScanListener listener) {
        mVelnovelDeviceManager.regLeScanListener(listener);
    }

    public void unRegLeScanListener(IOnLeScanListener listener) {
        mVelnovelDeviceManager.unRegLeScanListener(listener);
    }

    public boolean isDeviceConnected() {
        return mVelnovelDeviceManager.isDeviceConnected();
    }

    public String getConnectedDeviceAddress() {
        return mVelnovelDeviceManager.getConnectedDeviceAddress();
    }

    public void connect(String address) {
        mVelnovelDeviceManager.connect(address);
    }

    public String getPairingCode(String deviceAddress) {
        return mVelnovelDeviceManager.getPairingCode(deviceAddress);
    }

    public String getDeviceVersion() {
        return mVelnovelDeviceManager.getDeviceVersion();
    }

    public void disConnect() {
        // Clears the full-connection flag before dropping the link, so the SDK no longer reports
        // the device as fully connected once the disconnect arrives.
        mVelnovelDeviceManager.setFullConnected(false);
        mVelnovelDeviceManager.disConnect();
    }

    public ArrayList<VelnovelDevice> getPairedDevices(Application app) {
        // Returns null rather than an empty list when nothing is stored or the stored text fails
        // to parse as JSON; getPairedDevicesMap handles both cases.
        String jsonPairedDevices = UserManager.getInstance(app).getUserInfo("PairedDevices");
        UserManager.getInstance(app).getUserInfo("PairedDevicesCapabilities");
        if (TextUtils.isEmpty(jsonPairedDevices)) {
            return null;
        }
        try {
            ArrayList<VelnovelDevice> velnovelDevices = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonPairedDevices);
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                // Each key is an address and its value the device name, matching what
                // savePairedDevices writes.
                String address = String.valueOf(keys.next());
                String name = String.valueOf(jsonObject.get(address));
                velnovelDevices.add(new VelnovelDevice(address, name, false, true));
            }
            return velnovelDevices;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        // Re-read on every scan result, so forgetting or changing the last address takes effect on
        // the next result.
        String lastAddress = UserManager.getInstance(mApplication).getUserInfo("lastAddress");
        if (lastAddress != null) {
            // Acts only on the remembered device and only while nothing is connected; other scan
            // results are ignored.
            if (device.getAddress().equals(lastAddress) && !mVelnovelDeviceManager.isDeviceConnected()) {
                // Scanning stops before the connect call, and the flag marks this connection as
                // automatic for the warning rules in OnConnectionStateChanged and
                // onUpdateDeviceCapabilities.
                scanLeDevice(false);
                mVelnovelDeviceManager.connect(lastAddress);
                Loglog.i(TAG, "auto connect:" + lastAddress);
                mIsAutoReconncted = true;
            }
        }
    }

    @Override
    public void OnConnectionStateChanged(int connectionState) {
        // Any state change cancels the pending rescan; the disconnect branch below then schedules
        // a fresh one.
        if (mBleScanTimerTask != null) {
            mBleScanTimerTask.cancel();
        }
        switch (connectionState) {
            case DeviceConstant.DEVICE_STATUS_CONNECTED:
                // Version and firmware checks run on ThreadPool instead of on the callback thread.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        String version = mVelnovelDeviceManager.getDeviceVersion();
                        if (!TextUtils.isEmpty(version)) {
                            // Splits on a literal dot, e.g. "3.97.19" becomes {"3","97","19"},
                            // which isCapabilitiesSupported turns into one number.
                            String[] temp = version.split("\\.");
                            if (mVelnovelDeviceManager.getDeviceInfo() != null) {
                                int deviceType = mVelnovelDeviceManager.getDeviceInfo().getFirmwareId();
                                Loglog.i(TAG, "Ver: " + version + " Type: " + deviceType);
                                // Supported firmware is asked for capabilities, and the answer
                                // arrives in onUpdateDeviceCapabilities; any other firmware is
                                // disconnected here.
                                if (isCapabilitiesSupported(temp, deviceType)) {
                                    mVelnovelDeviceManager.getDeviceCapabilities();
                                } else {
                                    if (mVelnovelDeviceManager.isDeviceConnected()) {
                                        mVelnovelDeviceManager.disConnect();
                                    }
                                    // Warnings are shown only for connections started by onLeScan.
                                    if (mIsAutoReconncted && listener != null) {
                                        listener.showDeviceWarning(R.string.error_device);
                                    }
                                }
                            } else {
                                // Missing device info or an empty version both end in a disconnect
                                // with the bluetooth warning.
                                mVelnovelDeviceManager.disConnect();
                                if (mIsAutoReconncted && listener != null) {
                                    listener.showDeviceWarning(R.string.error_bluetooth);
                                }
                            }
                        } else {
                            mVelnovelDeviceManager.disConnect();
                            if (mIsAutoReconncted && listener != null) {
                                listener.showDeviceWarning(R.string.error_bluetooth);
                            }
                        }
                    }
                });
                break;
            case DeviceConstant.DEVICE_STATUS_DISCONNECTED:
            case DeviceConstant.DEVICE_STATUS_CONNECT_FAIL:
                // Registers again for scan results so that the rescan below can reach onLeScan.
                mVelnovelDeviceManager.regLeScanListener(this);
                String lastAddr = UserManager.getInstance(mApplication).getUserInfo("lastAddress");
                if (lastAddr != null) {
                    // A new task is needed each time because a cancelled TimerTask cannot be
                    // scheduled again; this uses the timer created in init.
                    mBleScanTimerTask = new BleScanTask();
                    mBleScanTimer.schedule(mBleScanTimerTask, BLE_RESCAN_INTERVAL, BLE_RESCAN_INTERVAL);
                    mBleScanTimerTask.run();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdateConnectionStatus(int connectionStatus) {
        // Other status values are ignored. On a full connection the address is saved for later
        // auto-reconnect, then the presentation listener and every connection subscriber are told.
        if (connectionStatus == DeviceConstant.DEVICE_STATUS_CONNECTED) {
            Loglog.d(TAG, "onUpdateConnectionStatus");
            setFullConnected(true);
            UserManager.getInstance(mApplication).setUserInfo("lastAddress",
                    getConnectedDeviceAddress());
            if (listener != null) {
                listener.onConnectionStateChange();
            }
            for (DeviceConnectionListener connectionListener : mDeviceConnectionListeners) {
                connectionListener.onPairingCompleted();
            }
        }
    }

    @Override
    public void onUpdateBatteryStatus(DeviceStatus deviceStatus) {
        // The presentation listener is called first, then every notification subscriber gets the
        // same status object.
        listener.onBatteryStatusChanged(deviceStatus);
        for (DeviceNotificationListener deviceNotificationListener : mDeviceNotificationListeners) {
            deviceNotificationListener.onUpdateBatteryStatus(deviceStatus);
        }
    }

    @Override
    public void onUpdateDeviceCapabilities(byte[] capabilities) {
        if (capabilities != null) {
            // The raw capability bytes are stored app-wide in AppContext before pairing continues.
            AppContext.setDeviceCapabilities(capabilities);
            String address = mVelnovelDeviceManager.getConnectedDeviceAddress();
            HashMap<String, String> deviceMap = getPairedDevicesMap();
            // An address not yet paired goes to the UI for the pairing code step; a known address
            // goes straight to the final pairing request, answered in onPairingRequestResponse.
            if (!deviceMap.containsKey(address)) {
                if (listener != null) {
                    listener.handlePairingCode(address);
                }
            } else {
                Loglog.i(TAG, "sendFinalPairingRequest");
                sendFinalPairingRequest();
            }
            // Cleared once capabilities arrive, so later failures count as user-driven.
            mIsAutoReconncted = false;
        } else {
            if (mVelnovelDeviceManager.isDeviceConnected()) {
                mVelnovelDeviceManager.disConnect();
            }
            // A null capability read ends the link; only a user-driven connection triggers
            // onConnectionStateChange, and the flag stays as it was.
            if (!mIsAutoReconncted) {
                if (listener != null) {
                    listener.onConnectionStateChange();
                }
            }
        }
    }

    /**
     * Worked trace: deviceType 0x0102 gives 0x0102 >> 8 = 0x01, which is listed, so the version
     * matters; 0x0102 >> 12 = 0, so it passes at the MTX minimum or, being exactly 0x0102, at the
     * lower VSM minimum. An id such as 0xA500 gives 0xA5, then group 0xA, and needs the VSM
     * minimum. An id whose high byte is not listed returns true without reading the version.
     */
    private boolean isCapabilitiesSupported(String[] temp, int deviceType) {
        if (!isContain(deviceType >> 8)) {
            return true;
        }
        int deviceVersion = DeviceUtil.buildVersionNumber(temp);
        int groupType = deviceType >> 12;
        if (groupType == 0x0) {
            return deviceVersion >= MTX_CAPABILITIES_MIN_VERSION
                    || (deviceType == 0x0102 && deviceVersion >= VSM_CAPABILITIES_MIN_VERSION);
        }
        if (groupType == 0xA) {
            return deviceVersion >= VSM_CAPABILITIES_MIN_VERSION;
        }
        return false;
    }

    private boolean isContain(int value) {
        // Linear search over the eight listed values.
        for (int firmwareId : devicesToCheckArray) {
            if (firmwareId == value) {
                return true;
            }
        }
        return false;
    }

    public void onDestroy() {
        // Undoes init in reverse: stops the rescan, drops every SDK registration and then the
        // link.
        if (mBleScanTimerTask != null) {
            mBleScanTimerTask.cancel();
        }
        mVelnovelDeviceManager.unRegOnUpdateDeviceCapabilitiesListener(this);
        mVelnovelDeviceManager.unRegLeScanListener(this);
        mVelnovelDeviceManager.unRegDeviceConnectionListener(this);
        mVelnovelDeviceManager.unRegMessageListener(this);
        mVelnovelDeviceManager.disConnect();
    }

    /**
     *Sends request for final pairing
     */
    public void sendFinalPairingRequest() {
        mVelnovelDeviceManager.sendFinalPairingRequest();
    }

    public void setDeviceTimeAndDate(){
        // Worked example: with a +2 h zone offset of 7,200,000 ms and a current time of 10,000 ms,
        // deviceTimeStamp is 7,210,000 ms, sent as 7,210 s. The device therefore receives local
        // wall-clock seconds, and getOffset includes daylight saving for that instant.
        final long timestamp = System.currentTimeMillis();
        final TimeZone timeZone = TimeZone.getDefault();
        final long offset = timeZone.getOffset(timestamp);
        final long deviceTimeStamp = timestamp + offset;
        final long deviceTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(deviceTimeStamp);
        mVelnovelDeviceManager.setDeviceSettingsTime(deviceTimeSeconds);
    }

    public void regDeviceNotificationListener(DeviceNotificationListener deviceNotificationListener) {
        // Locking the list makes the contains check and the add one step, so two threads cannot
        // add the same listener; null is ignored.
        synchronized (mDeviceNotificationListeners) {
            if (deviceNotificationListener != null && !mDeviceNotificationListeners.contains(deviceNotificationListener)) {
                mDeviceNotificationListeners.add(deviceNotificationListener);
            }
        }
    }

    public void unRegDeviceNotificationListener(DeviceNotificationListener deviceNotificationListener) {
        // The same lock pairs with registration; removing a listener that is not present does
        // nothing.
        synchronized (mDeviceNotificationListeners) {
            if (deviceNotificationListener != null && mDeviceNotificationListeners.contains(deviceNotificationListener)) {
                mDeviceNotificationListeners.remove(deviceNotificationListener);
            }
        }
    }

    public void regDeviceConnectionListener(DeviceConnectionListener deviceConnectionListener) {
        // Same duplicate and null rules as the notification list.
        synchronized (mDeviceConnectionListeners) {
            if (deviceConnectionListener != null && !mDeviceConnectionListeners.contains(deviceConnectionListener)) {
                mDeviceConnectionListeners.add(deviceConnectionListener);
            }
        }
    }

    public void unRegDeviceConnectionListener(DeviceConnectionListener deviceConnectionListener) {
        synchronized (mDeviceConnectionListeners) {
            if (deviceConnectionListener != null && mDeviceConnectionListeners.contains(deviceConnectionListener)) {
                mDeviceConnectionListeners.remove(deviceConnectionListener);
            }
        }
    }

    public void regOnUpdateDeviceStatusListener(IOnUpdateDeviceStatusListener onUpdateDeviceStatusListener) {
        // These listeners go straight to the SDK manager and are not kept in any list here.
        mVelnovelDeviceManager.regOnUpdateDeviceStatusListener(onUpdateDeviceStatusListener);
    }

    public void unRegOnUpdateDeviceStatusListener(IOnUpdateDeviceStatusListener onUpdateDeviceStatusListener) {
        mVelnovelDeviceManager.unRegOnUpdateDeviceStatusListener(onUpdateDeviceStatusListener);
    }

    public void regSelfTestEndNotificationListener(SelfTestEndNotificationListener selfTestEndNotificationListener) {
        // Same duplicate and null rules as the other subscriber lists.
        synchronized (mSelfTestEndNotificationsListeners) {
            if (selfTestEndNotificationListener != null && !mSelfTestEndNotificationsListeners.contains(selfTestEndNotificationListener)) {
                mSelfTestEndNotificationsListeners.add(selfTestEndNotificationListener);
            }
        }
    }

    public void unRegSelfTestEndNotificationListener(SelfTestEndNotificationListener selfTestEndNotificationListener) {
        synchronized (mSelfTestEndNotificationsListeners) {
            if (selfTestEndNotificationListener != null && mSelfTestEndNotificationsListeners.contains(selfTestEndNotificationListener)) {
                mSelfTestEndNotificationsListeners.remove(selfTestEndNotificationListener);
            }
        }
    }

    public DeviceConstant.deviceSupportType getDeviceSupportType() {
        return mVelnovelDeviceManager.getDeviceSupportType();
    }

    public void regUpdateReceivedListener(UpdateVacOrHsReceivedListener updateVacOrHsReceivedListener) {
        // Same duplicate and null rules as the other subscriber lists.
        synchronized (mUpdateVacOrHsReceivedListeners) {
            if (updateVacOrHsReceivedListener != null && !mUpdateVacOrHsReceivedListeners.contains(updateVacOrHsReceivedListener)) {
                mUpdateVacOrHsReceivedListeners.add(updateVacOrHsReceivedListener);
            }
        }
    }

    public void unRegUpdateReceivedListener(UpdateVacOrHsReceivedListener updateVacOrHsReceivedListener) {
        synchronized (mUpdateVacOrHsReceivedListeners) {
            if (updateVacOrHsReceivedListener != null && mUpdateVacOrHsReceivedListeners.contains(updateVacOrHsReceivedListener)) {
                mUpdateVacOrHsReceivedListeners.remove(updateVacOrHsReceivedListener);
            }
        }
    }

    /**
     * This callback and the ones below are interface methods that this class leaves empty, so
     * those SDK messages go nowhere from here.
     */
    @Override
    public void onGetTimeAndDateResponse(int errorCode, int deviceTimeSeconds) {
        
    }

    @Override
    public void onSetTimeAndDateResponse(int errorCode) {
        
    }

    @Override
    public void onGetDeviceTempResponse(int errorCode, int temperature) {
        
    }

    @Override
    public void onGetChamberTempResponse(int errorCode, int temperature) {
        
    }

    @Override
    public void onGetLastInvasiveResultResponse(int errorCode, int result) {
        
    }

    @Override
    public void onGetHgbResponse(int errorCode, int hgb) {

    }

    @Override
    public void onSetHgbResponse(int errorCode) {

    }

    @Override
    public void onTurnOnDspResponse(int errorCode) {
        
    }

    @Override
    public void onTurnOffDspResponse(int errorCode) {

    }

    @Override
    public void onStartMeasurementResponse(int errorCode) {
        
    }

    @Override
    public void onStopMeasurementResponse(int errorCode) {
        
    }

    @Override
    public void onDeviceResetResponse(int errorCode) {
        
    }

    @Override
    public void onRestoreFactoryDefaultsResponse(int errorCode) {
        
    }

    @Override
    public void onArcTestStageNotificationReceived(int stage) {
        
    }

    @Override
    public void on3ArcNextStageResponse(int errorCode, int nextStage) {
        
    }

    @Override
    public void on3ArcResultNotificationReceived(int stage, ArrayList<ArcTestResult> arcTestResults, int rating, int deviation, int ttw) {
        
    }

    @Override
    public void onSystemErrorNotificationReceived(int notificationResult) {
        
    }

    @Override
    public void onMedLibErrorNotificationReceived(int notificationResult) {
        
    }

    @Override
    public void onGetAddonStatusResponse(Object object, int addonType) {

    }

    @Override
    public void onAddonStatusNotificationReceived(int addonStatus, int addonType) {
        
    }

    /**
     * Left empty, so a timed-out request produces no callback on iResponseUIListener from this
     * class.
     */
    @Override
    public void onRequestTimeout(String reason) {

    }

    /**
     * Each run only starts a scan; scanning stops in onLeScan when the remembered device appears,
     * or in stopAutoScan.
     */
    private class BleScanTask extends TimerTask {

        @Override
        public void run() {
            mVelnovelDeviceManager.scanLeDevice(true);
        }

    }
}
