package device;

import com.velnovel.singular.mobile.sdk.common.utils.CrcUtil;

/**
 * Stand-in part: one frame of the measuring device's serial protocol, as the device stand-in builds and checks them.
 * A frame is {@code 5D EA | sequence LE16 | type LE16 | fields | CRC-16 LE}; the CRC covers every byte before it and is
 * the project's own {@link CrcUtil} (CRC-16/CCITT-FALSE), so the app checks the stand-in's frames with the same code
 * that makes its requests. Each type has a fixed size. 16-bit fields are little-endian; the device info strings are
 * UTF-16LE.
 */
public final class Frame {
    private final byte[] bytes;

    /** A frame of the given type and full size (CRC included), fields zero. */
    public Frame(int type, int size, int sequence) {
        bytes = new byte[size];
        bytes[0] = (byte) 0x5D;
        bytes[1] = (byte) 0xEA;
        u16(2, sequence);
        u16(4, type);
    }

    public Frame u16(int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        return this;
    }

    public Frame u32(int offset, long value) {
        u16(offset, (int) value);
        return u16(offset + 2, (int) (value >> 16));
    }

    /** Text as UTF-16LE, at most max characters, the rest of the field left zero. */
    public Frame text(int offset, String text, int max) {
        for (int i = 0; i < Math.min(text.length(), max); i++) {
            u16(offset + 2 * i, text.charAt(i));
        }
        return this;
    }

    public Frame bytes(int offset, byte[] values) {
        System.arraycopy(values, 0, bytes, offset, values.length);
        return this;
    }

    /** The finished frame: its last two bytes are the CRC of all the bytes before them. */
    public byte[] sealed() {
        int crc = CrcUtil.getCrcValue(java.util.Arrays.copyOf(bytes, bytes.length - 2));
        bytes[bytes.length - 2] = (byte) crc;
        bytes[bytes.length - 1] = (byte) (crc >> 8);
        return bytes.clone();
    }

    /** Whether data starts with the frame header and has at crcAt the CRC of the bytes before it. */
    public static boolean check(byte[] data, int crcAt) {
        if (data.length < crcAt + 2 || (data[0] & 0xFF) != 0x5D || (data[1] & 0xFF) != 0xEA) {
            return false;
        }
        int crc = CrcUtil.getCrcValue(java.util.Arrays.copyOf(data, crcAt));
        return le16(data, crcAt) == crc;
    }

    public static int le16(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }
}
