package com.velnovel.singular.mobile.sdk.measurement;

import com.velnovel.singular.mobile.sdk.device.DeviceStatus;

/**
 * Measurement events. Register through setMeasurementListener, which ignores null. An upload
 * error_code of 0 means success.
 */
public interface IMeasurementListener {
	public void onDataAvailable(int measurementType);

	public void onMeasurementInterrupted(int reason);

	public void onDeviceStatusChanged(DeviceStatus deviceStatus);

	/**
	 * error_code : 0 means upload successfully. If not, the error_code indicate
	 * the reason why upload failed. error_message : if upload sucessfully, the
	 * error_message is null. Otherwise the error_message contains detail
	 * message about the reason.
	 */
	public void onUploadFinished(int error_code, String error_message);

	public void onMeasurementFinished(int error_code);

    public void onConnectionStatusChanged(int status);
}
