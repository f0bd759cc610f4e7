package com.velnovel.singular.mobile.sdk.common.utils;

/**
 * CRC of the device frames: CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF, no
 * reflection, no final XOR). "123456789" gives 0x29B1.
 */
public class CrcUtil {

	/**
	 * @return the CRC of all bytes of data, 0..0xFFFF
	 */
	public static int getCrcValue(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xFFFF;
	}
}
