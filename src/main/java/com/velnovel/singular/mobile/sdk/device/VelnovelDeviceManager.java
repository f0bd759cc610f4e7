/*
 * A singleton facade over DeviceManager that passes scanning, connection, listener registration,
 * settings, measurement and status requests through to it. Most methods only forward the call.
 * getParamByDeviceType maps a device type to a parameter-key array, and getDeviceVersion chooses
 * between two version sources. Several get-named methods return void and only trigger the matching
 * DeviceManager call.
 */
package com.velnovel.singular.mobile.sdk.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.velnovel.singular.mobile.sdk.constants.DeviceConstant;

import java.util.concurrent.CopyOnWriteArrayList;

public class VelnovelDeviceManager {
    /**
     * This class does not read this value itself.
     */
    public static final long SCAN_PERIOD = 10000;

    private static final String TAG = "VelnovelDeviceManager";

    /**
     * disConnect sets this flag to false; nothing in this class ever sets it to true.
     */
    public boolean isConnected=false;
    private static VelnovelDeviceManager sInstance;
    private DeviceManager mBluetoothLeManager;
    private Context mContext;

    private VelnovelDeviceManager(Context ctx) {
        this.mContext = ctx;
        mBluetoothLeManager = DeviceManager.getInstance(this.mContext);
    }

    /**
     * The context from the first call is kept for the singleton's lifetime, and the context given
     * on later calls is ignored.
     */
    public static VelnovelDeviceManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new VelnovelDeviceManager(ctx);
        }
        return sInstance;
    }

    /*
     * get the type of device connected.
     */
    public int getDeviceType() {
        return mBluetoothLeManager.getDeviceType();
    }

    public void resetDeviceType() {
        mBluetoothLeManager.resetDeviceType();
    }

    public boolean checkSupportBLE() {
        return mBluetoothLeManager.checkSupportBLE();
    }

    public boolean isEnabled() {
        return mBluetoothLeManager.isEnabled();
    }

    public void scanLeDevice(final boolean enable) {
        mBluetoothLeManager.scanLeDevice(enable);
    }

    public void regLeScanListener(IOnLeScanListener listener) {
        mBluetoothLeManager.regLeScanListener(listener);
    }

    public void unRegLeScanListener(IOnLeScanListener listener) {
        mBluetoothLeManager.unRegLeScanListener(listener);
    }

    public void regOnUpdateDeviceConnectionListener(IOnUpdateDeviceConnectionListener listener) {
        mBluetoothLeManager.regOnUpdateDeviceConnectionListener(listener);
    }

    public void unRegOnUpdateDeviceConnectionListener(IOnUpdateDeviceConnectionListener listener) {
        mBluetoothLeManager.unRegOnUpdateDeviceConnectionListener(listener);
    }

    public boolean isDeviceConnected() {
        return mBluetoothLeManager.isDeviceConnected();
    }

    public String getConnectedDeviceAddress() {
        return mBluetoothLeManager.getConnectedDeviceAddress();
    }

    public void connect(String address) {
        mBluetoothLeManager.connect(address);
    }

    public String getPairingCode(String deviceAddr) {
        return mBluetoothLeManager.getPairingCode(deviceAddr);
    }

    /**
     * The flag is cleared before the disconnect is forwarded, so it reads false even if the
     * DeviceManager call throws.
     */
    public void disConnect() {
        isConnected = false;
        mBluetoothLeManager.disConnect();
    }

    public CopyOnWriteArrayList<BluetoothDevice> getDevices() {
        return mBluetoothLeManager.getDevices();
    }

    /**
     * Any type other than 770 or 1282 returns null, so callers must check the result. For example,
     * 770 gives the four STATS_VSM keys.
     */
    public String[] getParamByDeviceType(int deviceType) {
        String stats[] = null;
        if (deviceType == 770) {
            stats = DeviceParameterConstant.STATS_VSM;
        } else if (deviceType == 1282) {
            stats = DeviceParameterConstant.STATS_MTX_ALL;
        }

        return stats;
    }

    public byte[] getMeasurementCapabilities() {
        return mBluetoothLeManager.getMeasurementCapabilities();
    }

    /**
     * Capability listeners are registered through DeviceManager's device-info listener methods,
     * not through a separate capability list.
     */
    public void regOnUpdateDeviceCapabilitiesListener(IOnUpdateDeviceCapabilitiesListener listener) {
        mBluetoothLeManager.regOnDeviceInfoListener(listener);
    }

    public void unRegOnUpdateDeviceCapabilitiesListener(IOnUpdateDeviceCapabilitiesListener listener) {
        mBluetoothLeManager.unRegOnDeviceInfoListener(listener);
    }

    /**
     * Uses the firmware version decoded into DeviceInfo when one is available and falls back to
     * DeviceManager.getDeviceVersion otherwise. The empty default is replaced in both branches. A
     * DeviceInfo whose version slots are all zero yields "".
     */
    public String getDeviceVersion() {
        String deviceVersion = "";
        DeviceInfo deviceInfo = mBluetoothLeManager.getDeviceInfo();
        if (deviceInfo != null) {
            deviceVersion = deviceInfo.getFirmwareVersion();
        } else {
            deviceVersion = mBluetoothLeManager.getDeviceVersion();
        }

        return deviceVersion;
    }

    public void setFullConnected(boolean isFullConnected) {
        mBluetoothLeManager.setFullConnected(isFullConnected);
    }

    /**
     * Calls the same DeviceManager method as getMeasurementCapabilities but discards the returned
     * bytes.
     */
    public void getDeviceCapabilities() {
        mBluetoothLeManager.getMeasurementCapabilities();
    }

    public void regMessageListener(IOMessageListener listener) {
        mBluetoothLeManager.regMessageListener(listener);
    }

    public DeviceConstant.deviceSupportType getDeviceSupportType () {
        return mBluetoothLeManager.getDeviceSupportType();
    }

    public void unRegMessageListener(IOMessageListener listener) {
        mBluetoothLeManager.unRegMessageListener(listener);
    }

    public void setDeviceSettingsArmCuff(int armCuff) {
        mBluetoothLeManager.setArmCuff(armCuff);
    }

    public void getDeviceSettingsArmCuff() {
        mBluetoothLeManager.getArmCuff();
    }

    public void getDeviceSettingsHemoglobinSensitivity() {
        mBluetoothLeManager.getHemoglobinSensitivity();
    }

    public void setDeviceSettingsHemoglobinSensitivity(int sensitivity) {
        mBluetoothLeManager.setHemoglobinSensitivity(sensitivity);
    }

    public void setDeviceSettingsTime(long timeStamp) {
        mBluetoothLeManager.setDeviceSettingsTime(timeStamp);
    }

    /**
     * Forwards to DeviceManager.sendSelfTestRequest with the settings value unchanged.
     */
    public void setDeviceSettingsSelfTestRequest(int selfTestSettings) {
        mBluetoothLeManager.sendSelfTestRequest(selfTestSettings);
    }

    public DeviceStatus getDeviceStatus() {
        return mBluetoothLeManager.getDeviceStatus();
    }

    public void setHgb(int hgb) {
        mBluetoothLeManager.setHgb(hgb);
    }

    public void getHgb() {
        mBluetoothLeManager.getHgb();
    }

    public void getDeviceSettingsTime() {
        mBluetoothLeManager.getDeviceSettingsTime();
    }

    public void restoreFactoryDefaults() {
        mBluetoothLeManager.restoreFactoryDefaults();
    }

    public void sendDeviceStatusRequest() {
        mBluetoothLeManager.sendDeviceStatusRequest();
    }

    public void sendSelfTestOkButtonRequest() {
        mBluetoothLeManager.sendSelfTestOkButtonRequest();
    }

    public void resetDevice() {
        mBluetoothLeManager.resetDevice();
    }

    /**
     * Forwards to DeviceManager.handleFinalPairingRequest.
     */
    public void sendFinalPairingRequest() {
        mBluetoothLeManager.handleFinalPairingRequest();
    }

    public DeviceInfo getDeviceInfo() {
        return mBluetoothLeManager.getDeviceInfo();
    }

    /**
     * Does the same thing as unRegOnUpdateDeviceConnectionListener.
     */
    public void unRegDeviceConnectionListener(IOnUpdateDeviceConnectionListener listener) {
        mBluetoothLeManager.unRegOnUpdateDeviceConnectionListener(listener);
    }

    public void sendDeviceInfoRequest() {
        mBluetoothLeManager.sendDeviceInfoRequest();
    }

    public void stopMeasurement() {
        mBluetoothLeManager.stopMeasurement();
    }

    public void startMeasurement() {
        mBluetoothLeManager.startMeasurement();
    }

    public void turnOnDsp() {
        mBluetoothLeManager.turnOnDsp();
    }

    public void turnOffDsp() {
        mBluetoothLeManager.turnOffDsp();
    }

    public void getDeviceTemperature() {
        mBluetoothLeManager.getDeviceTemperature();
    }

    public void getChamberTemperature() {
        mBluetoothLeManager.getChamberTemperature();
    }

    public void getAddonStatus() {
        mBluetoothLeManager.getAddonStatus();
    }

    public void getLastInvasiveResult() {
        mBluetoothLeManager.getLastInvasiveResult();
    }

    public void unRegOnUpdateDeviceStatusListener(IOnUpdateDeviceStatusListener iOnUpdateDeviceStatusListener) {
        mBluetoothLeManager.unRegOnUpdateDeviceStatusListener(iOnUpdateDeviceStatusListener);
    }

    public void regOnUpdateDeviceStatusListener(IOnUpdateDeviceStatusListener iOnUpdateDeviceStatusListener) {
        mBluetoothLeManager.regOnUpdateDeviceStatusListener(iOnUpdateDeviceStatusListener);
    }

}
