/*
 * Wraps two bytes as a big-endian 16-bit value and provides static helpers that turn big-endian
 * bytes into unsigned or signed integers.
 */
package com.velnovel.singular.mobile.sdk.bean;

public class UInt16 {
    /**
     * Index 0 is the high byte and index 1 the low byte.
     */
    byte[] uInt16 = new byte[2];

    public UInt16(byte byteH, byte byteL)
    {
        uInt16[0] = byteH;
        uInt16[1] = byteL;
    }

    public byte getByteH() { return uInt16[0]; }
    public byte getByteL() { return uInt16[1]; }
    public int getIntValue() { return getIntValue(uInt16[0], uInt16[1]); }
    public char getChar() { return (char) getIntValue(uInt16[0], uInt16[1]); }

    /**
     * Writes two uppercase hex digits per byte, high byte first, with zero padding: bytes 0x0A and
     * 0xFF give "0AFF".
     */
    public String toHexString() {
        StringBuilder stringBuilder = new StringBuilder(uInt16.length);
        for (byte byteChar : uInt16)
        {
            String hex= Integer.toHexString(byteChar & 0xFF);
            if (hex.length() < 2)
                stringBuilder.append(0);

            stringBuilder.append(hex.toUpperCase());
        }
        return stringBuilder.toString();
    }

    /**
     * Folds the first size bytes big-endian into an int. Size 0 or less returns 0, size 4 with a
     * first byte of 0x80 or more gives a negative int, and a size past the array length throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getInt(byte[] intBytes, int size) {
        if(intBytes == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        if (size > 4) {
            throw new IllegalArgumentException("byte array size > 4 !");
        }
        int	result = 0;
        for (int i = 0; i < size; i++) {
            result <<= 8;
            result |= (intBytes[i] & 0xFF);
        }
        return result;
    }

    public static int getIntValue(byte hexByteH, byte hexByteL) {
        // Masking with 0xFF stops sign extension, so the result is unsigned, 0 to 65535: bytes
        // 0xFF, 0xFE give 65534.
        return (hexByteH & 0xFF) << 8 | (hexByteL & 0xFF);
    }

    public static short getShortInt(byte hexByteH, byte hexByteL) {
        // Big-endian signed 16-bit value; the cast keeps the sign bit.
        int b = ((hexByteH&0xFF)<<8)|(hexByteL&0xFF);
        return (short) b;
    }

    public static int getShortValue(byte hexByteH, byte hexByteL) {
        int intValue = (hexByteH & 0xFF) << 8 | (hexByteL & 0xFF);
        // Gives the same result as getShortInt, but as an int: 65534 becomes 65534 - 65536 = -2.
        return intValue > 32767 ? intValue-65536 : intValue;
    }

    public static int getUint16(int val) {
        // Keeps the low 16 bits, so -1 becomes 65535.
        return val & 0x0000FFFF;
    }
}
