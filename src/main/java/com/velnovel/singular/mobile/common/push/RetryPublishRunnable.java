/*
 * Retries a failed publish on a worker thread, started by PushManager.publish when its retry flag
 * is set. run makes up to three attempts through PushManager.retryPublish, each after a 3000 ms
 * sleep. The attempt's callbacks share retryCount with the loop and can end it early.
 */
package com.velnovel.singular.mobile.common.push;

import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;

public class RetryPublishRunnable implements Runnable {

    public static final String TAG = "RetryRunnable";
    private static final int RETRY_INTERVAL = 3000;
    private static final int MAX_RETRY_TIMES = 3;
    private String channelAlias;
    private Object message;
    private int retryCount;

    public RetryPublishRunnable(String channelAlias, Object message) {
        this.channelAlias = channelAlias;
        this.message = message;
    }

    @Override
    public void run() {
        // If no success is reported, the counter goes 3, 2, 1, 0: three attempts over about nine
        // seconds of sleeping.
        retryCount = MAX_RETRY_TIMES;
        while (retryCount > 0) {
            try {
                Thread.sleep(RETRY_INTERVAL);
            } catch (InterruptedException e) {
                // An interrupt only cuts the current wait short; the attempt still runs and the
                // loop continues.
                Loglog.e(TAG, "retry thread sleep failed:" + e.getMessage());
            }
            PushManager.getInstance().retryPublish(channelAlias, message, new Callback() {
                @Override
                public void successCallback(String channel, Object response) {
                    printMsg(response.toString());
                    // a successful publish clears the counter so the loop stops
                    retryCount = 0;
                }

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    // The count is computed when the error arrives, from whatever the counter
                    // holds at that moment.
                    Loglog.e(TAG, "retry Publish failed, times" + (MAX_RETRY_TIMES - retryCount));
                }
            });
            // If the success callback has already set the counter to 0, this makes it -1, which
            // still ends the loop.
            retryCount--;
        }
    }

    private void printMsg(String msg) {
    }
}
