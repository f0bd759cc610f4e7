/*
 * Callbacks around a measurement: its start, each new raw byte chunk, then its stop.
 */
package com.velnovel.singular.mobile.common.listener;

public interface IMeasureListener {
    void onStartMeasure();

    void onGetNewData(byte[] bytes);

    void onStopMeasure();
}
