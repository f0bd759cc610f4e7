/*
 * Callbacks reporting whether device pairing completed or whether its final pairing code failed.
 */
package com.velnovel.singular.mobile.common.listener;

public interface DeviceConnectionListener {
    void onPairingCompleted();

    void onFinalPairingCodeFailed();
}
