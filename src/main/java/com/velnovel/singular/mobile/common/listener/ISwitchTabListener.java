/*
 * Lets a caller set and query whether a tab is shown.
 */
package com.velnovel.singular.mobile.common.listener;

public interface ISwitchTabListener {
    void onSwitchTabStatus(boolean isShow);

    boolean isTabShow();
}
