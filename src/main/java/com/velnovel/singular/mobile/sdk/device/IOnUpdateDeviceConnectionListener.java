/*
 * Declares one callback that hands over a connection status as an int.
 */
package com.velnovel.singular.mobile.sdk.device;

public interface IOnUpdateDeviceConnectionListener {
    void onUpdateConnectionStatus(int status);
}
