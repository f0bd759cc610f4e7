package com.velnovel.singular.mobile.sdk.device;

import android.bluetooth.BluetoothDevice;

/**
 * <div class="zh-cn">
 * 扫描BLE设备的回调类
 * </div>
 * <div class="en">
 * Callback when BLE devices have been found.
 * </div>
 */
public interface IOnLeScanListener {

    /**
     * <div class="zh-cn"> 当扫描到设备时会回调这个方法，返回搜索到的</div>
     * <div class="en">Callback when BLE devices has been found. This would be called for many times when running a scan
     * task.</div>
     *
     * @param device     <div class="zh-cn">BLE设备的实例 </div>
     *                   <div class="en">BLE Device</div>
     * @param rssi       the RSSI value of Bluetooth
     *                   <div class="zh-cn">设备蓝牙连接的RSSI信号强度值</div>
     * @param scanRecord <div class="zh-cn">设备上报的advertisement数据</div>
     *                   <div class="en">Data get from advertisement</div>
     */
    void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord);
}
