package com.velnovel.singular.mobile.sdk.common.utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Conversion tool of types
 */
public class TypeConvert {

	/**
	 * Merge two byte arrays
	 * 
	 * @param a
	 *            The first byte array
	 * @param b
	 *            Attached in the first byte array behind byte array
	 * @return Merged array
	 */
	public static byte[] mergeByteArray(byte[] a, byte[] b) {
		// Returns a new array holding a followed by b; a null input throws.
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;

	}

	/**
	 * Slice the byte array by the specified length
	 * 
	 * @param source
	 *            The source array which to be sliced
	 * @param segmentLens
	 *            The specified segmentation arrays a byte array obtained for
	 *            each part represents a length
	 * @return ArrayList the sliced byte array, array section contains a byte in
	 */
	public static ArrayList<byte[]> sliceByteArray(byte[] source, int[] segmentLens) {
		// Segments are cut back to back from index 0. Their total must not exceed source.length or
		// arraycopy throws, and bytes past the total are dropped. A 10-byte source with {2, 3}
		// gives bytes 0–1 and 2–4.
		ArrayList<byte[]> bytes = new ArrayList<byte[]>(segmentLens.length);

		int lenghPos = 0;
		for (int i = 0; i < segmentLens.length; i++) {
			byte[] temp = new byte[segmentLens[i]];
			System.arraycopy(source, lenghPos, temp, 0, segmentLens[i]);
			bytes.add(temp);
			lenghPos += segmentLens[i];
		}
		return bytes;
	}

	/**
	 * String to GBK byte array, padded with zeros up to maxLen
	 * 
	 * @return Byte array
	 */
	public static byte[] getGBKByte(String str, int maxLen) {
		// If GBK is unsupported, b stays a single zero byte.
		byte[] b = new byte[1];
		try {
			b = str.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// maxLen must be at least the encoded length, or the array size is negative and this
		// throws. "ab" with maxLen 8 gives 2 bytes, then 6 zeros.
		byte[] c = new byte[maxLen - b.length];
		b = mergeByteArray(b, c);
		return b;
	}

	public static String getGBKString(byte[] buff, int maxLen)
	{
		String str = null;
		try {
			str = new String(buff, "GBK");
			// maxLen is not used. trim removes every leading and trailing char up to U+0020, which
			// includes the zero padding written by getGBKByte.
			str = str.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Byte array into an integer
	 */
	public static int getInt(byte[] src, int n) {
		if (src == null) {
			throw new IllegalArgumentException("byte array is null!");
		}
		if (n > 4) {
			throw new IllegalArgumentException("byte array size > 4 !");
		}
		int r = 0;
		// Reads big-endian over the first n bytes; n of 0 or less returns 0. {0x01, 0x02} with n 2
		// gives 258. With n 4, the top bit lands in the sign.
		for (int i = 0; i < n; i++) {
			int a = src[i] & 0xff;
			r = r << 8 | a;
		}
		return r;
	}

	/**
	 * A byte array of four bytes of 32 bit type integer.
	 */
	public static byte[] intToByteArray(int res) {
		byte[] targets = new byte[4];
		for (int i = 0; i < targets.length; i++) {
			// Writes the least significant byte first: 258 gives {0x02, 0x01, 0, 0}. getInt reads
			// the other way round.
			targets[i] = (byte) (res & 0xff);
			res >>= 8;
		}
		return targets;
	}

	/**
	 * A byte array of two bytes of 16 bit type
	 */
	public static byte[] shortToByteArray(short s) {
		byte[] targets = new byte[2];
		for (int i = 0; i < targets.length; i++) {
			// Writes the most significant byte first: 0x1234 gives {0x12, 0x34}.
			int offset = (targets.length - 1 - i) * 8;
			targets[i] = (byte) ((s >>> offset) & 0xff);
		}
		return targets;
	}

	/**
	 * Byte array into 16 bit integer
	 */
	public static int getShortInt(byte[] b) {
		// The short cast sign-extends: {0xFF, 0xFE} gives -2.
		return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
	}

	/**
	 * Char to byte arrays
	 * 
	 * @return Byte array
	 */
	public static byte[] charToByteArray(char ch) {
		byte[] res = new byte[1];
		// Only the low 8 bits of ch are kept.
		res[0] = (byte) ch;
		return res;
	}

	/**
	 * Byte array converted to char
	 * 
	 * @param data
	 *            Byte array
	 * @return Character
	 */
	private static char getChar(byte[] data) {
		// The byte is read unsigned, so byte 0x80 becomes char 0x80 and getCharInt
		// returns 128.
		return (char) (data[0] & 0xff);
	}

	/**
	 * Byte array into 8 bit integer
	 */
	public static int getCharInt(byte[] b) {
		return (int)getChar(b);
	}
	/**
	 * Byte array into a hexadecimal string
	 * @param src Source byte array
	 * @return   Hexadecimal characters, 2 characters represent a source byte; null when the source array is null.
	 */
	public static String byteToHexString(byte[] src)
	{
		StringBuilder stringBuilder = new StringBuilder("");
		
		if( src == null || src.length < 0 )
		{
			return null;
		}
		
		for(int i = 0; i < src.length; i++)
		{
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Integer.toHexString gives lowercase without padding, hence the added 0: {0x0A, 0xFF}
			// becomes "0aff".
			if(hv.length() < 2)
			{       
				stringBuilder.append(0);    
			}
			
			stringBuilder.append(hv);   
		}
		
		return stringBuilder.toString(); 
	}

}
