/*
 * Callbacks that refresh a replay view's progress, history and play controls.
 */
package com.velnovel.singular.mobile.module.record;

public interface IReplayFragmentView {
    void progressInvalid();

    void historyInvalid(int direction);

    void operatePlayControlLay();
}
