package com.velnovel.singular.mobile.sdk.device;

import com.velnovel.singular.mobile.sdk.bean.UInt16;

/**
 * One 12-byte record of the 3ARC result frame (0x2007): six 16-bit words, low byte first, laid
 * out like the parameter records of a measurement frame.
 */
public class ArcTestResult {

    int[] words = new int[6];

    public ArcTestResult() {
    }

    /**
     * Needs at least 12 bytes.
     */
    public void make(byte[] buffer) {
        for (int i = 0; i < words.length; i++) {
            words[i] = UInt16.getIntValue(buffer[2 * i + 1], buffer[2 * i]);
        }
    }
}
