package com.lorvitro.iotg.common.listener;

/**
 * Server reply callbacks: success through onResponse, failure through onErrorResponse, both
 * carrying requestCode and responseCode.
 */
public interface IResponseUIListener {
	
	/**
	 * 服务器返回成功的回调
	 * @param obj
	 * @param requestCode
	 * @param responseCode
	 */
	public void onResponse(Object obj, int requestCode, int responseCode);
	
	/**
	 * 服务器返回失败的情况的回调
	 * @param requestCode
	 * @param responseCode 响应码
	 * @param responseType
	 */
	public void onErrorResponse(int requestCode, int responseCode, int responseType);

}
