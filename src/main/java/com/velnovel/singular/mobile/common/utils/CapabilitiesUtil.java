package com.velnovel.singular.mobile.common.utils;

/**
 * Reads back the measurement capabilities stored with a record.
 */
public class CapabilitiesUtil {

    /**
     * Turns the capabilities text (two hex digits per capability byte, as the measurement
     * manager writes it, e.g. "0101FF") back into the bytes ({1, 1, -1}); byte i = 1 means
     * parameter position i was measured.
     *
     * @return null for null, empty or malformed text (odd length, non-hex digits)
     */
    public static byte[] transCapabilities(String capabilities) {
        if (capabilities == null || capabilities.isEmpty() || capabilities.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[capabilities.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(capabilities.charAt(2 * i), 16);
            int low = Character.digit(capabilities.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
