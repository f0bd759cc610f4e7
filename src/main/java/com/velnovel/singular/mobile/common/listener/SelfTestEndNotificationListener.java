/*
 * Callback that delivers a finished self-test's result code together with its LED result.
 */
package com.velnovel.singular.mobile.common.listener;

import com.velnovel.singular.mobile.sdk.device.LedResult;

public interface SelfTestEndNotificationListener {
    public void onSelfTestEndResult(int resultCode, LedResult ledResult);
}
