package com.velnovel.singular.mobile.sdk.device;

import java.util.ArrayList;

/**
 * <div class="zh-cn">
 * 该接口提供了指定在收到各个命令response后的回调方法
 * </div>
 * <div class="en">
 * Listener to get different response from device.
 * </div>
 */
public interface IOMessageListener {

    /**
     * <div class="zh-cn">当设备的连接状态发生变化（连接断开，或重新连接成功）的时候回调</div>
     * <div class="en">This method is callback when status of device changed</div>
     *
     * @param state <div class="zh-cn">设备连接状态</div>
     *              <div class="en">Status of device include(disconnect state , is connecting state)</div>
     */
    void OnConnectionStateChanged(int state);

    /**
     * <div class="zh-cn">当向设备发送配对指令收到Response后回调</div>
     * <div class="en">Called when response of paring message received, indicate is paired success.</div>
     *
     * @param code     reserved for future<br>
     *                 <div class="zh-cn">为了后期留的code，目前是0</div>
     * @param writable <div class="zh-cn">配对成功：1 ，配对失败：0</div>
     *                 <div class="en">is success(value == 1) or failed(value == 0)</div>
     */
    void onPairingRequestResponse(int code, int writable);

    /**
     * <div class="zh-cn">当设备将血红蛋白敏感度修改完成后回调</div>
     * <div class="en">Called when the hemoglobin sensitivity update completed.</div>
     *
     * @param sensitivity <div class="zh-cn">血红蛋白的敏感度值</div>
     *                    <div class="en">Hemoglobin sensitivity value.</div>
     */
    void onHemoglobinSensitivityUpdateReceived(int sensitivity);

    /**
     * <div class="zh-cn">当设备将电池电量信息更新后回调</div>
     * <div class="en">Called when the Battery state updated.</div>
     *
     * @param deviceStatus <div class="zh-cn">电池的状态信息，包括电量，电池温度，电池充电状态，是否正在测量</div>
     *                     <div class="en">DeviceStatus (battery level、battery temperature、battery charging status、is measuring)</div>
     */
    void onUpdateBatteryStatus(DeviceStatus deviceStatus);

    /**
     * <div class="zh-cn">当向设备获取指定addon的状态信息后的回调</div>
     * <div class="en">Called when an add-on status has been updated.</div>
     *
     * @param propertyValue the JSON object of all connected add-on. Example: {0:1}
     *                      <div class="zh-cn"> 当前设备认可的所有addon的状态信息的JSON格式 {"addon_id":状态值}，例如{0:1} 表示id为0的addon状态为1</div>
     *                      <div class="en">Value contains key(add-on Id) and value(add-on status). </div>
     * @param code          <div class="zh-cn">为后期预留的code</div>
     *                      <div class="en">reserve for future. Undetermined yet.</div>
     */
    void onGetAddonStatusResponse(Object propertyValue, int code);


    /**
     * Same (Object, int) shape as onGetAddonStatusResponse. propertyValue is typed Object, so an
     * implementation must check and cast it before use.
     */
    void onDeviceStatusResponse(Object propertyValue, int code);

    /**
     * Only a text message is passed, with no request or message-type id. The arguments alone do
     * not tell which request timed out.
     */
    void onRequestTimeout(String msg);


    /**
     * <div class="zh-cn">当向设备获取血红蛋白信息后的回调</div>
     * <div class="en">Callback when getting hemoglobin info.</div>
     *
     * @param success <div class="zh-cn">是否成功</div>
     *                <div class="en">is success(value == 1) or failed(value == 0)</div>
     *                <li>1: success</li>
     *                <li>0: fail</li>
     * @param hgb     <div class="zh-cn">hemoglobin 血红蛋白值</div>
     *                <div class="en">Hemoglobin value.</div>
     */
    void onGetHgbResponse(int success, int hgb);

    /**
     * <div class="zh-cn">当向设备设置血红蛋白信息后的回调</div>
     * <div class="en">Called when seting hemoglobin info success.</div>
     *
     * @param success <div class="zh-cn">是否成功 </div>
     *                <div class="en">is success(value == 1) or failed(value == 0)</div>
     *                <li>1: success</li>
     *                <li>0: fail</li>
     */
    void onSetHgbResponse(int success);

    /**
     * <div class="zh-cn">当向设备获取指定addon的状态信息后的回调</div>
     * <div class="en">Called when an add-on status has been updated.</div>
     *
     * @param addOnID     The identifier of an add-on
     *                    <div class="zh-cn">addon的识别标号</div>
     *                    <div class="en">Add-on id.</div>
     * @param addOnStatus The status of the add-on
     *                    <div class="zh-cn">addon的状态标号</div>
     *                    <div class="en">Add-on status.</div>
     */
    void onAddonStatusNotificationReceived(int addOnID, int addOnStatus);

    /**
     * <div class="zh-cn">当向设备延续上次测量后的回调</div>
     * <div class="en">Callback when revert the last measurement results.</div>
     *
     * @param state    <div class="zh-cn">测量结果的状态标号</div>
     *                 <div class="en">Measurement results status</div>
     */

    void onGetLastInvasiveResultResponse(int state, int value);

    /**
     * <div class="zh-cn"> <i>桌面版</i> 通知设备进入3ARC测试阶段的回调 </div>
     * <div class="en">Notification for entering the corresponding ARC stage.</div>
     *
     * @param arcStageID current arc stage ID
     *                   <div class="zh-cn">3arc的测试阶段ID</div>
     */
    void onArcTestStageNotificationReceived(int arcStageID);

    /**
     * <div class="zh-cn">
     * <i>桌面版</i> 当向设备启动3ARC后，该接口将返回启动成功的信息
     * </div>
     * <div class="en">
     * Callback when start 3ARC, return 1 if start success.
     * </div>
     *
     * @param state 1 - start 3arc success, other - failed
     *              <div class="zh-cn">是否启动成功</div>
     */
    void on3ArcNextStageResponse(int state, int status);

    /**
     * <div class="zh-cn">
     * <i>桌面版</i> 当3ARC的测试出现大于3种的错误信息时，即3ARC出现不规则的结果的回调
     * </div>
     * <div class="en">
     * <i>desktop</i>Abnormal 3arc results.
     * </div>
     *
     * @param state    3arc result's status
     *                 <div class="zh-cn">错误信息的状态标号</div>
     * @param errorArg error type
     * @param bp       <div class="zh-cn">血压值</div>
     *                 <div class="en">Blood pressure value</div>
     * @param pulse    <div class="zh-cn">脉搏值</div>
     *                 <div class="en">Pulse value</div>
     * @param Rri      <div class="zh-cn">血管阻力指数</div>
     *                 <div class="en">Measurement of blood vessel resistance</div>
     */
    void on3ArcResultNotificationReceived(int state, ArrayList<ArcTestResult> errorArg, int bp,
                                          int pulse, int Rri);

    /**
     * <div class="zh-cn">
     * <i>桌面版</i> 3ARC测试过程中，当手指温度未达到测试要求时发出该通知
     * </div>
     * <div class="en">
     * <i>desktop</i>Notification for finger temperature not achieve the requirement.
     * </div>
     *
     * @param fingerTemp Finger temperature
     *                   <div class="zh-cn">手指测量温度</div>
     */
    void onFingerTemperatureLevelNotificationReceived(int fingerTemp);

    /**
     * <div class="zh-cn">
     * <i>桌面版</i> 3ARC测试过程中，设备由于温度的原因无法完成测量时的通知
     * </div>
     * <div class="en">
     * <i>desktop</i>Notification for device can not perform 3ARC test due to device temperature.<br>
     * </div>
     *
     * @param temperatureLevel <div class="zh-cn">设备温度</div>
     *                         <div class="en">Device temperature</div>
     *                         <li>1 - Lower than work range</li>
     *                         <li>2 - In work range (normal)</li>
     *                         <li>3 - In -20 range of high limit</li>
     *                         <li>4 - In -10 range of high limit</li>
     *                         <li>5 - Over work range</li>
     */
    void onDeviceTemperatureLevelNotificationReceived(int temperatureLevel);

    /**
     * <div class="zh-cn">当开始测量后回调该方法，1表示成功，0表示失败</div>
     * <div class="en">Callback when measurement is started.</div>
     *
     * @param i 1 - start measurement success, 0 - failed<br>
     *          <div class="zh-cn">是否启动成功</div>
     *          <div class="en">is success(value == 1) or failed(value == 0)</div>
     */
    void onStartMeasurementResponse(int i);

    /**
     * Called when the device reset response has been received.
     */
    void onDeviceResetResponse(int state);

    /**
     * This interface fixes no value set for status. Only the callbacks documented above state 1
     * for success and 0 for failure, so do not assume that mapping here.
     */
    void onTurnOnDspResponse(int status);

    void onTurnOffDspResponse(int status);

    void onStartSelfTestResponse(int status);

    /**
     * Has no parameters; the call itself is the whole notification.
     */
    void onSelfTestRequiredNotificationReceived();

    /**
     * A LedResult built from a payload that is not exactly 32 bytes has all fields null, and its
     * toString throws. The final modifier does not bind implementations, which may omit it.
     */
    void onSelfTestResultNotificationReceived(int packetCount, final LedResult result);

    /**
     * The value comes first and status second. The temperature, arm cuff and time-and-date getters
     * use the opposite order, with result first.
     */
    void onGetHemoglobinSensitivityResponse(int Sensitivity, int status);

    void onSelfTestOkButtonResponse(int result, int status);

    void onRestoreFactoryDefaultsResponse(int status);

    void onStopMeasurementResponse(int status);

    /**
     * Result first, reading second, as in the chamber temperature, arm cuff and time-and-date
     * callbacks. onGetHemoglobinSensitivityResponse reverses this order.
     */
    void onGetDeviceTempResponse(int result, int deviceTemperature);

    void onGetChamberTempResponse(int result, int chamberTemperature);

    void onGetArmCuffResponse(int result, int cuff);

    void onSetArmCuffResponse(int result);

    void onMedLibErrorNotificationReceived(int result);

    void onSetHemoglobinSensitivityResponse(int result);

    void onSetTimeAndDateResponse(int result);

    /**
     * Date and time arrive packed in one int; this interface does not define the packing.
     */
    void onGetTimeAndDateResponse(int result, int dateTime);

    /**
     * Notification counterpart of onGetArmCuffResponse. It carries only the value, with no result
     * code.
     */
    void onArmCuffUpdateReceived(int size);

    void onSystemErrorNotificationReceived(int errorCode);

    void onDeviceInfoReceived(DeviceInfo deviceInfo);
}
