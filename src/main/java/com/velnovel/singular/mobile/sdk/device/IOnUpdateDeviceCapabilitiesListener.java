package com.velnovel.singular.mobile.sdk.device;

/**
 * <div class="zh-cn">该类的对象是设备配置数据的回调对象</div>
 * <div class="en">Callback when device capabilities have been updated.</div>
 */
public interface IOnUpdateDeviceCapabilitiesListener {

    /**
     * <div class="zh-cn">设备配置数据更新后回调</div>
     * <div class="en">Called when device capabilities have been updated.</div>
     *
     * @param value <div class="zh-cn">设备传入的byte数据</div>
     *              <div class="en">Byte array data</div>
     */
    void onUpdateDeviceCapabilities(byte[] value);
}
