/*
 * Callbacks for device notifications: a required self-test, finger and device temperature levels,
 * and battery status updates.
 */
package com.velnovel.singular.mobile.common.listener;

import com.velnovel.singular.mobile.sdk.device.DeviceStatus;

public interface DeviceNotificationListener {

    void onSelfTestRequired();

    void onFingerTemperatureLevel(int level);

    void onUpdateBatteryStatus(DeviceStatus deviceStatus);

    void onDeviceTemperatureLevel(int level);

}
