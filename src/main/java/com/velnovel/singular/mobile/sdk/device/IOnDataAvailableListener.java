package com.velnovel.singular.mobile.sdk.device;

/**
 * <div class="zh-cn">设备上报数据回调类</div>
 * <div class="en">Callback when data arrive from device</div>
 */
public interface IOnDataAvailableListener {
    /**
     * <div class="en">On data available</div>
     * <div class="zh-cn">当有数据到来时回调该方法，参数为byte数组</div>
     *
     * @param value <div class="zh-cn">设备传入的byte数据</div>
     *              <div class="en">Byte array data</div>
     */
    void onDataAvailable(byte[] value);
}
