/*
 * Checks CrcUtil against the standard check value, the initial value on empty input, and that the
 * results stay within 16 bits.
 */
package com.velnovel.singular.mobile.sdk.common.utils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** CRC-16/CCITT-FALSE, the CRC of the device frames. */
public class CrcUtilTest {

    @Test
    public void givesTheStandardCheckValue() {
        assertEquals(0x29B1, CrcUtil.getCrcValue("123456789".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void startsFromFfffAndStaysUnsigned() {
        // With no bytes the register keeps its initial value, 0xFFFF.
        assertEquals(0xFFFF, CrcUtil.getCrcValue(new byte[0]));
        int crc = CrcUtil.getCrcValue(new byte[]{(byte) 0x5D, (byte) 0xEA, 1, 0, 2, 0});
        // Masking with 0xFFFF changes nothing, so no bits above 16 and no sign extension leak into
        // the result.
        assertEquals(crc & 0xFFFF, crc);
    }
}
