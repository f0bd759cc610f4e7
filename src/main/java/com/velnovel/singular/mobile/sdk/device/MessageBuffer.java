/*
 * Reassembles device messages that arrive split across byte chunks. Each append copies a chunk
 * into a fixed-capacity array. checkHeader then drops leading bytes until the array starts with
 * 0x5D 0xEA and a recognized 16-bit type, and sets the expected total length from that type, or
 * from a length field for BSON packets. Once enough bytes are held, append returns a copy of
 * exactly that many, and resetBuffer moves any leftover bytes to the front. The type and size
 * fields carry over between calls, so each result depends on earlier appends.
 */
package com.velnovel.singular.mobile.sdk.device;

import com.velnovel.singular.mobile.sdk.bean.UInt16;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

public class MessageBuffer {

    public static final String TAG = "MessageBuffer";
    // Preamble and message type;
    /**
     * Message Type: Device Info
     */
    static final int MSG_TYPE_DEVICE_INFO_RESPONSE = 0x1001;
    /**
     *  Message Type: FLAT_SUPPORT Device Info
     */
    static final int MSG_TYPE_FLAT_SUPPORT_DEVICE_INFO_RESPONSE = 0x101e;
    /**
     * Message Type: Device Config Data
     */
    static final int MSG_TYPE_MEASUREMENT_CAPABILITIES = 0x1005;
    /**
     * Message Type: Device Status Data
     */
    static final int MSG_TYPE_DEVICE_STATUS = 0x2002;
    static final int MSG_TYPE_AUTHENTICATION_CHALLENGE = 0x2003;
    /**
     * BSON packet type
     */
    static final int MSG_TYPE_BSON = 0x3000;

    static final int DEVICE_NOTIFICATION_SELF_TEST_REQUIRED = 0x2004;
    static final int DEVICE_NOTIFICATION_SELF_TEST_RESULT = 0x2005;
    /**
     * Device temperature status report
     */
    static final int DEVICE_NOTIFICATION_DEVICE_TEMPERATURE = 0x2008;
    static final int DEVICE_NOTIFICATION_CHAMBER_TEMPERATURE = 0x2009;
    static final int DEVICE_NOTIFICATION_MED_LIB_ERROR = 0x200a;
    static final int DEVICE_NOTIFICATION_SYSTEM_ERROR = 0x200b;
    static final int DEVICE_NOTIFICATION_ARM_CUFF = 0x200c;
    static final int DEVICE_NOTIFICATION_HEMOGLOBIN_SENSITIVITY = 0x200d;
    /**
     * Notify current finger temperature.
     */
    static final int DEVICE_NOTIFICATION_FINGER_TEMPERATURE = 0x2013;
    static final int DEVICE_NOTIFICATION_ADDON_STATUS = 0x200e;
    static final int MSG_TYPE_GET_ADD_ON_STATUS_RESPONSE = 0x1018;
    static final int DEVICE_3ARC_TEST_STAGE_NOTIFICATION = 0x2006;
    static final int MSG_TYPE_3ARC_RESULT_NOTIFICATION = 0x2007;
    static final int MSG_TYPE_GET_DEVICE_TEMP_RESPONSE = 0x1016;
    static final int MSG_TYPE_GET_CHAMBER_TEMP_RESPONSE = 0x1017;
    /**
     * Set hemoglobin response
     */
    static final int MSG_TYPE_SET_HGB_RESPONSE = 0x100b;
    static final int MSG_TYPE_GET_HGB_RESPONSE = 0x100a;
    /**
     * Start measurement response
     */
    static final int MSG_TYPE_START_MEASUREMENT_RESPONSE = 0x1012;
    /**
     * 3ARC test next stage response
     */
    static final int MSG_TYPE_3ARC_NEXT_STAGE_RESPONSE = 0x1011;
    static final int MSG_TYPE_GET_HEMOGLOBIN_SENSITIVITY_RESPONSE = 0x1008;
    static final int MSG_TYPE_SET_HEMOGLOBIN_SENSITIVITY_RESPONSE = 0x1009;
    /**
     * 获取上次的非创测量结果
     */
    static final int MSG_TYPE_GET_LAST_INVASIVE_RESULT_RESPONSE = 0x1019;
    // Default value when the data is unknown and waiting for other package.
    private static final int MSG_TYPE_UNKNOWN = 0x1000;
    /**
     * 该消息标识测量结果的类型
     * 例如非创测量，df101测量，sp测量等
     * 包含设备测量后发出的♥心率值等等
     */
    static final int MSG_TYPE_MEASUREMENT_RESULT = 0x2001;
    /**
     * Each of these codes, like those above, is matched against the value read from header bytes 4
     * and 5, and has a fixed frame length in checkHeader.
     */
    static final int MSG_TYPE_RESTORE_FACTORY_DEFAULTS_RESPONSE = 0x100f;
    static final int MSG_TYPE_RESET_DEVICE_RESPONSE = 0x1010;
    static final int MSG_TYPE_PAIRING_RESPONSE = 0x1003;
    static final int MSG_TYPE_DEVICE_STATUS_RESPONSE = 0x1002;
    static final int MSG_TYPE_TURN_ON_DSP_RESPONSE = 0x1014;
    static final int MSG_TYPE_TURN_OFF_DSP_RESPONSE = 0x1015;
    static final int MSG_TYPE_GET_ARM_CUFF_RESPONSE = 0x1006;
    static final int MSG_TYPE_SET_ARM_CUFF_RESPONSE = 0x1007;
    static final int MSG_TYPE_GET_TIME_AND_DATE_RESPONSE = 0x100c;
    static final int MSG_TYPE_SET_TIME_AND_DATE_RESPONSE = 0x100d;
    static final int MSG_TYPE_START_SELF_TEST_RESPONSE = 0x100e;
    static final int MSG_TYPE_STOP_MEASUREMENT_RESPONSE = 0x1013;
    static final int MSG_TYPE_SELF_TEST_OK_BUTTON_RESPONSE = 0x101a;
    // buffer that combine all data;
    private byte[] mBuffer;
    /**
     * Number of valid bytes at the front of mBuffer, and also the offset where the next chunk is
     * written.
     */
    private int mIndex;
    /**
     * Starts at 0, not MSG_TYPE_UNKNOWN, and keeps its last value whenever checkHeader returns
     * early with fewer than 3 bytes.
     */
    private int mMessageType;
    /**
     * Total bytes the current message needs, preamble included, before append returns it.
     */
    private int mMessageSize;
    /**
     * This is static, so every instance shares one count of bytes skipped while searching for a
     * header. It is only logged, and is reset to 0 when a header is recognized.
     */
    private static int mRemoveCount = 0;


    public MessageBuffer(int size) {
        mBuffer = new byte[size];
        // Starting at the capacity keeps append returning null before a real length is known. With
        // fewer than 3 bytes the type is still 0, not MSG_TYPE_UNKNOWN, so only this size check
        // holds the data back.
        mMessageSize = size;
    }

    private void setMessageSize(int size) {
        mMessageSize = size;
    }

    private void setMessageType(int type) {
        mMessageType = type;
    }

    /**
     * 获取该消息buffer对应的消息类型ID。
     *
     * @return message type
     */
    public int getMessageType() {
        // Returns MSG_TYPE_UNKNOWN while no header is recognized. Otherwise it returns the type of
        // the message at the front. Right after append returns a message, this is still that
        // message's type until the next append.
        return mMessageType;
    }

    /**
     * Appends received bytes and returns a message once it is complete.
     *
     * @param data byte[]数据
     * @return complete data with preamble + header, or null if the message is not complete yet.
     */
    public synchronized byte[] append(byte[] data) {
        Loglog.d(TAG, "Buffer.append([" + data.length + "])");
        // If the chunk does not fit after the bytes already held, every buffered byte is dropped,
        // so a half-received message is lost. For example, with capacity 20, 15 bytes held and a
        // 10-byte chunk, those 15 bytes are discarded.
        if (data.length > mBuffer.length - mIndex) {
            Loglog.e(TAG, "buffer overflow, dropping " + mIndex + " buffered bytes");
            resetBuffer(mIndex);
            // Even an emptied buffer cannot hold a chunk longer than the capacity, so that chunk
            // is discarded as well.
            if (data.length > mBuffer.length) {
                Loglog.e(TAG, "data larger than buffer: " + data.length);
                return null;
            }
        }
        System.arraycopy(data, 0, mBuffer, mIndex, data.length);
        mIndex += data.length;
        // The header is re-parsed after every chunk, because the preamble and type may only be
        // complete after several chunks, and junk bytes ahead of them may need to be skipped
        // first.
        checkHeader();
        // Null is returned both when no preamble has been found and when the type bytes have not
        // arrived yet.
        if (getMessageType() == MSG_TYPE_UNKNOWN) {
            Loglog.e(TAG, "unknown message");
            return null;
        }

        // if the message is untsufficient, continue waiting and return null.
        if (mIndex < mMessageSize) {
            return null;
        } else {
            // complete, return the new byte[] data;
            byte[] message = new byte[mMessageSize];
            // Only one message is returned per call. Any bytes after it stay buffered and are only
            // examined on the next append.
            System.arraycopy(mBuffer, 0, message, 0, mMessageSize);
            // Shifting the leftover bytes to index 0 lets the next header check start at the
            // following message's preamble.
            resetBuffer(mMessageSize);
            return message;
        }
    }


    /**
     * check the header, according to the header content, decide messageSize and message type.
     */
    private void checkHeader() {
        // check value at least 3 element to get the header.

        // The Preamble
        if (mIndex < 3) {
            // Nothing is checked here, so the type and size from the previous call stay in place.
            Loglog.d(TAG, "check header, too short for a header");
            return;
        }

        // Bytes are masked to 0..255 because Java bytes are signed. On a mismatch the first byte
        // is dropped and the scan recurses, consuming junk one byte per call until a preamble
        // lines up or fewer than 3 bytes remain.
        if ((mBuffer[0] & 0xFF) != 0x5D || (mBuffer[1] & 0xFF) != 0xEA) {
            setMessageType(MSG_TYPE_UNKNOWN);
            removeOneByte();
            checkHeader();
        } else {
            int value = 0;
            // The type is in bytes 4 and 5, so at least 6 bytes are needed. Until then the message
            // stays unknown and append waits.
            if (mIndex <= 5) {
                // can not decide message type so far.
                setMessageType(MSG_TYPE_UNKNOWN);
                return;
            }
            // have a message type from index4 and index5
            value = UInt16.getIntValue(mBuffer[5], mBuffer[4]);
            if (value ==  MSG_TYPE_FLAT_SUPPORT_DEVICE_INFO_RESPONSE){
                setMessageSize(0x01c0);
            } else if (value == DEVICE_NOTIFICATION_FINGER_TEMPERATURE){
                setMessageSize(10);
            } else if (value == MessageBuffer.MSG_TYPE_BSON) {
                // can not decide message size so far.
                if (mIndex <= 9) {
                    setMessageType(MSG_TYPE_UNKNOWN);
                    return;
                }

                // 很神奇的转换
                // 4 bytes (UInt32) (3F2 4 bytes) big-endian - Length of the entire packet in bytes.
                // For a 1014 byte message, this field contains 0x000003F2. Range: 6–16777216.
                int bsonSize = ((mBuffer[6] & 0xFF) << 24) | ((mBuffer[7] & 0xFF) << 16)
                        | ((mBuffer[8] & 0xFF) << 8) | (mBuffer[9] & 0xFF);
                // Two is added to the field to get the frame length: bytes 00 00 03 F2 give 1010,
                // so the frame is 1012 bytes. A sum of zero or less, or one above the capacity, is
                // treated as an unrecognized header.
                if (bsonSize + 2 <= 0 || bsonSize + 2 > mBuffer.length) {
                    Loglog.e(TAG, "invalid bson message size: " + bsonSize);
                    value = 0;
                } else {
                    setMessageSize(bsonSize + 2);
                }
            } else { // get message type ok. complete parsing the message header.
                // Every other recognized type has a fixed frame length in bytes. An unlisted type
                // sets value to 0, the marker for an unrecognized header below.
                switch (value) {
                    case MSG_TYPE_DEVICE_INFO_RESPONSE:
                        setMessageSize(0x01c0);
                        break;

                    case MSG_TYPE_MEASUREMENT_RESULT:
                        // 0x03c4 is 964 bytes, the largest fixed length here. The capacity passed
                        // to the constructor must be at least this, or such a message can never
                        // complete and is lost on overflow.
                        setMessageSize(0x03c4);
                        break;

                    case MSG_TYPE_AUTHENTICATION_CHALLENGE:
                        setMessageSize(12);
                        break;

                    case MSG_TYPE_MEASUREMENT_CAPABILITIES:
                        setMessageSize(44);
                        break;

                    case MSG_TYPE_DEVICE_STATUS:
                        setMessageSize(18);
                        break;

                    case MSG_TYPE_DEVICE_STATUS_RESPONSE:
                        setMessageSize(22);
                        break;

                    case DEVICE_NOTIFICATION_SELF_TEST_REQUIRED:
                        setMessageSize(8);
                        break;

                    case DEVICE_NOTIFICATION_SELF_TEST_RESULT:
                        setMessageSize(42);
                        break;

                    case MSG_TYPE_PAIRING_RESPONSE:
                        setMessageSize(16);
                        break;

                    case MSG_TYPE_GET_ARM_CUFF_RESPONSE:
                        setMessageSize(14);
                        break;

                    case MSG_TYPE_SET_ARM_CUFF_RESPONSE:
                        setMessageSize(14);
                        break;

                    case MSG_TYPE_GET_HEMOGLOBIN_SENSITIVITY_RESPONSE:
                        setMessageSize(14);
                        break;

                    case MSG_TYPE_SET_HEMOGLOBIN_SENSITIVITY_RESPONSE:
                        setMessageSize(14);
                        break;

                    case MSG_TYPE_SET_HGB_RESPONSE:
                        setMessageSize(14);
                        break;

                    case MSG_TYPE_GET_HGB_RESPONSE:
                        setMessageSize(14);
                        break;

                    case MSG_TYPE_3ARC_RESULT_NOTIFICATION:
                        setMessageSize(400);
                        break;

                    case DEVICE_3ARC_TEST_STAGE_NOTIFICATION:
                        setMessageSize(10);
                        break;

                    case MSG_TYPE_3ARC_NEXT_STAGE_RESPONSE:
                        setMessageSize(14);
                        break;

                    case MSG_TYPE_START_MEASUREMENT_RESPONSE:
                        setMessageSize(14);
                        break;

                    case MSG_TYPE_STOP_MEASUREMENT_RESPONSE:
                        setMessageSize(14);
                        break;

                    case DEVICE_NOTIFICATION_CHAMBER_TEMPERATURE:
                        setMessageSize(12);
                        break;

                    case MSG_TYPE_RESTORE_FACTORY_DEFAULTS_RESPONSE:
                        setMessageSize(14);
                        break;

                    case MSG_TYPE_RESET_DEVICE_RESPONSE:
                        setMessageSize(14);
                        break;

                    case MSG_TYPE_TURN_ON_DSP_RESPONSE:
                        setMessageSize(14);
                        break;

                    case MSG_TYPE_TURN_OFF_DSP_RESPONSE:
                        setMessageSize(14);
                        break;

                    case MSG_TYPE_START_SELF_TEST_RESPONSE:
                        setMessageSize(14);
                        break;

                    case MSG_TYPE_GET_TIME_AND_DATE_RESPONSE:
                        setMessageSize(16);
                        break;

                    case MSG_TYPE_SET_TIME_AND_DATE_RESPONSE:
                        setMessageSize(14);
                        break;

                    case MSG_TYPE_GET_DEVICE_TEMP_RESPONSE:
                        setMessageSize(16);
                        break;

                    case MSG_TYPE_GET_CHAMBER_TEMP_RESPONSE:
                        setMessageSize(16);
                        break;

                    case MSG_TYPE_GET_ADD_ON_STATUS_RESPONSE:
                        setMessageSize(20);
                        break;

                    case MSG_TYPE_GET_LAST_INVASIVE_RESULT_RESPONSE:
                        setMessageSize(14);
                        break;

                    case DEVICE_NOTIFICATION_MED_LIB_ERROR:
                        setMessageSize(10);
                        break;

                    case DEVICE_NOTIFICATION_SYSTEM_ERROR:
                        setMessageSize(10);
                        break;

                    case DEVICE_NOTIFICATION_ARM_CUFF:
                        setMessageSize(10);
                        break;

                    case DEVICE_NOTIFICATION_HEMOGLOBIN_SENSITIVITY:
                        setMessageSize(10);
                        break;

                    case DEVICE_NOTIFICATION_ADDON_STATUS:
                        setMessageSize(12);
                        break;

                    case MSG_TYPE_SELF_TEST_OK_BUTTON_RESPONSE:
                        setMessageSize(0x0e);
                        break;

                    default:
                        // for those message could not recognize, reset value to 0, means unknown packet.
                        value = 0;
                        break;
                }
            }
            // A non-zero value means a recognized header. Its size was set in this same pass, so
            // append can compare it with mIndex straight away.
            if (value != 0) {
                setMessageType(value);
                Loglog.d(TAG, "got a message header of type: " + value + " size: " + mMessageSize + " removecout: " + mRemoveCount);
                mRemoveCount = 0;
                return;
            }

            // unknown; try from next value.
            setMessageType(MSG_TYPE_UNKNOWN);
            // An unrecognized type after a valid preamble is treated as junk. Dropping one byte
            // and rescanning lets a later 0x5D 0xEA in the buffer still be found.
            removeOneByte();
            checkHeader();
        }
    }

    /**
     * check the value, to remove a part of the value, the removed size is parameter.
     *
     * @param size 需要移除的字节size
     */
    private void resetBuffer(int size) {
        // Drops the first size bytes and copies the remaining mIndex - size bytes into a fresh
        // array of the same capacity. size must not exceed mIndex, or the copy length goes
        // negative and arraycopy throws. resetBuffer(mIndex) empties the buffer.
        Loglog.d(TAG, "reset:" + mIndex + "/" + size);
        byte[] newValue = new byte[mBuffer.length];
        System.arraycopy(mBuffer, size, newValue, 0, mIndex - size);
        mBuffer = newValue;
        mIndex = mIndex - size;
    }

    private void removeOneByte() {
        mRemoveCount++;
        // The skip counter is incremented even when nothing is removed; with an empty buffer this
        // only logs.
        if (mIndex == 0) {
            Loglog.w(TAG, "remove byte, index is 0");
            return;
        }
        // Shifts the content left by one into a new array of the same capacity, keeping mIndex
        // equal to the number of bytes held.
        byte[] newValue = new byte[mBuffer.length];
        System.arraycopy(mBuffer, 1, newValue, 0, mIndex - 1);
        mBuffer = newValue;
        mIndex = mIndex - 1;
    }
}
