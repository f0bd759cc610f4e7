/*
 * Lifecycle and redraw calls that a chart fragment view accepts.
 */
package com.velnovel.singular.mobile.module.record;

public interface IChartFragmentView {
    void start();

    void pause();

    void stop();

    void invalidate(boolean isFront);
}
