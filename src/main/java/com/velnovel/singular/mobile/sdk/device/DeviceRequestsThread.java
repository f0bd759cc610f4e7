/*
 * Sends one request to the device again and again on a pool thread until a response is marked or
 * the tries run out, then reports a timeout. handleRequest clears the shared deviceResponded flag
 * and stores the listener. handleResponse sets the flag and forwards the response. The flag and
 * listener are single fields, so only one request is tracked at a time, and a new handleRequest
 * replaces both.
 */
package com.velnovel.singular.mobile.sdk.device;

import android.content.Context;

import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.lorvitro.iotg.common.utils.ThreadPool;

public class DeviceRequestsThread {

    private static final String TAG = "DeviceRequestsThread";
    /**
     * Written by the thread that calls handleResponse and read by the pool thread. volatile makes
     * the pool thread see the change on its next check.
     */
    private volatile boolean deviceResponded;

    DeviceRequestsThreadListener deviceRequestsThreadListener;

    void handleRequest(final Context context, final DeviceRequestsThreadListener listener, final String request, final long value) {
        this.deviceRequestsThreadListener = listener;
        this.deviceResponded = false;

        // Resends the request every 500 ms until the device responds, giving up after 6 tries
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final int times = 6;
                // A round in which the device is not connected sends nothing but still sleeps. All
                // 6 rounds therefore take about 3 seconds whether or not sends happen.
                for (int i = 0; i < times; i++) {

                    if (DeviceManager.getInstance(context).isDeviceConnected()) {
                        if (deviceResponded) {
                            return;
                        }
                        Loglog.d(TAG, "send: " + i);
                        listener.sendRequestToDevice(request, value);
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Catches a response that arrived during the final 500 ms sleep, so it is not
                // reported as a timeout.
                if (deviceResponded) {
                    return;
                }

                // Reads the field rather than the listener parameter. If handleRequest ran again
                // in the meantime, the newer listener receives this timeout.
                DeviceRequestsThread.this.deviceRequestsThreadListener.onRequestTimeout(request);
            }
        });
    }

    /**
     * Must follow a handleRequest call, because the listener field is null until then and the
     * forward would throw.
     */
    void handleResponse(int what, Object obj, int value) {
        Loglog.d(TAG, "handleResponse: " + what);
        deviceResponded = true;
        deviceRequestsThreadListener.onResponseReceived(what, obj, value);
    }

    interface DeviceRequestsThreadListener {
        void sendRequestToDevice(String request, long value);

        void onRequestTimeout(String request);

        void onResponseReceived(int deviceCmd, Object obj, int value);
    }

}
