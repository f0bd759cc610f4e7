/*
 * Single callback that receives a network level as an int.
 */
package com.velnovel.singular.mobile.common.listener;

public interface NetOnChangeListener {
    public void OnNetChange(int netLevel);
}
