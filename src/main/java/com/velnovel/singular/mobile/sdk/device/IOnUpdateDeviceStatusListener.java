package com.velnovel.singular.mobile.sdk.device;

/**
 * <div class="zh-cn">
 * 更新设备状态的回调类
 * </div>
 * <div class="en">
 * Callback when device status has been updated.
 * </div>
 */
public interface IOnUpdateDeviceStatusListener {
    /**
     * <div class="zh-cn">
     * 在设备状态更新后回调的方法，传入设备状态
     * </div>
     * <div class="en">
     * Called when device status updated.
     * </div>
     *
     * @param value Data from device status
     */
    void onUpdateDeviceStatus(DeviceStatus value);
}
