/*
 * Pins the byte orders of the two helpers. UInt16 reads two bytes high byte first. TypeConvert
 * writes ints low byte first and shorts high byte first, reads multi-byte values high byte first,
 * and refuses more than four bytes.
 */
package com.velnovel.singular.mobile.sdk.common.utils;

import com.velnovel.singular.mobile.sdk.bean.UInt16;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The byte orders the device frames are read and written with. */
public class ByteOrderTest {

    @Test
    public void uint16ReadsHighByteFirstUnsignedOrSigned() {
        UInt16 value = new UInt16((byte) 0xFF, (byte) 0xFE);
        // 0xFFFE is 65534 unsigned and -2 as a signed short.
        assertEquals(65534, value.getIntValue());
        assertEquals(-2, UInt16.getShortValue((byte) 0xFF, (byte) 0xFE));
        assertEquals("FFFE", value.toHexString());
        // With length 3 only the first three bytes are read, high first, so 0x01 0x02 0x03 gives
        // 0x010203; the fourth byte is ignored.
        assertEquals(0x010203, UInt16.getInt(new byte[]{1, 2, 3, 4}, 3));
    }

    @Test
    public void typeConvertWritesIntLittleEndianAndShortBigEndian() {
        // 258 is 0x0102, written low byte first as 02 01 00 00.
        assertArrayEquals(new byte[]{0x02, 0x01, 0, 0}, TypeConvert.intToByteArray(258));
        assertArrayEquals(new byte[]{0x12, 0x34}, TypeConvert.shortToByteArray((short) 0x1234));
        // Reading goes high byte first, the opposite of intToByteArray: 01 02 gives 258.
        assertEquals(258, TypeConvert.getInt(new byte[]{0x01, 0x02}, 2));
        assertEquals(-2, TypeConvert.getShortInt(new byte[]{(byte) 0xFF, (byte) 0xFE}));
        // Lowercase hex, two digits per byte, with the leading zero kept.
        assertEquals("0aff", TypeConvert.byteToHexString(new byte[]{0x0A, (byte) 0xFF}));
    }

    @Test(expected = IllegalArgumentException.class)
    public void typeConvertRefusesMoreThanFourBytes() {
        // Five bytes cannot fit in an int.
        TypeConvert.getInt(new byte[5], 5);
    }
}
