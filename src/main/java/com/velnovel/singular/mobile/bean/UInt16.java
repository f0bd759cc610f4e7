/*
 * Holds two bytes, high then low, and reads them as a big-endian 16-bit value, with static helpers
 * that combine bytes as unsigned or signed numbers.
 */
package com.velnovel.singular.mobile.bean;

public class UInt16 {
    byte[] uInt16 = new byte[2];

    public UInt16(byte byteH, byte byteL) {
        this.uInt16[0] = byteH;
        this.uInt16[1] = byteL;
    }

    public byte getByteH() {
        return this.uInt16[0];
    }

    public byte getByteL() {
        return this.uInt16[1];
    }

    public int getIntValue() {
        return getIntValue(this.uInt16[0], this.uInt16[1]);
    }

    public char getChar() {
        return (char) getIntValue(this.uInt16[0], this.uInt16[1]);
    }

    /**
     * Each byte is masked to 0..255 and written as two upper-case hex digits, so bytes 0x0A and
     * 0xFF give "0AFF".
     */
    public String toHexString() {
        StringBuilder r = new StringBuilder(uInt16.length);
        for (byte b : uInt16) {
            String s = Integer.toHexString(b & 0xFF);
            if (s.length() < 2) {
                r.append(0);
            }
            r.append(s.toUpperCase());
        }
        return r.toString();
    }

    /**
     * Shifts in the first length bytes big-endian, so {0x01, 0x02} with length 2 gives 258; length
     * 4 can give a negative int, length 0 gives 0, and a length beyond the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getInt(byte[] val, int length) {
        if (val == null) {
            throw new IllegalArgumentException("byte array is null!");
        }

        if (length > 4) {
            throw new IllegalArgumentException("byte array size > 4 !");
        }

        int r = 0;

        for (int i = 0; i < length; i++) {
            r <<= 8;
            r |= (val[i] & 0xFF);
        }

        return r;
    }


    public static int getUint16(int value) {
        return value & 0xffff;
    }

    public static int getIntValue(byte h, byte l) {
        return (h & 0xff) << 8 | (0xff & l);
    }

    public static short getShortInt(byte byteh, byte bytel) {
        int h = byteh & 0xff;
        int l = bytel & 0xff;
        int r = h << 8 | l;
        // r is already below 0x10000 and r3 keeps only bit 31, which the short cast drops, so the
        // result is the low 16 bits read as signed: 0xFF, 0xFE gives -2.
        int r1 = r & 0x8000ffff;
        int r2 = h << 24;
        int r3 = r2 & 0x8000ffff;
        return (short) (r1 | r3);
    }

    /**
     * Same signed reading returned as an int: 65534 becomes 65534 - 65536 = -2.
     */
    public static int getShortValue(byte byte3, byte byte4) {
        int s = getIntValue(byte3, byte4);
        if (s > 32767) {
            return s - 65536;
        } else {
            return s;
        }
    }
}
