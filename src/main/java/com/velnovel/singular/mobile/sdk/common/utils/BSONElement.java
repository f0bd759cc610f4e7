/*
 * Encodes one named, typed value as a little-endian record: a type byte, the name, a zero byte,
 * then value bytes whose width follows the type. create sets the fields with no checks, getLength
 * sizes the record and getBuff fills a buffer of exactly that size. BSONEncoder joins these
 * records, and BSONParser reads the same type codes back.
 */
package com.velnovel.singular.mobile.sdk.common.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BSONElement {
	public static final byte ETYPE_DOUBLE = 0x01;
	public static final byte ETYPE_STRING = 0x02;
	public static final byte ETYPE_DOCUMENT = 0x03;
	public static final byte ETYPE_ARRAY = 0x04;
	public static final byte ETYPE_BINARY = 0x05;
	public static final byte ETYPE_END_OF_DOC = 0x00;
	public static final byte ETYPE_BOOLEAN = 0x08;
	public static final byte ETYPE_NULL = 0x0A;
	
	public static final byte ETYPE_INT32 = 0x10;
	public static final byte ETYPE_UINT32 = 0x11;
	public static final byte ETYPE_INT64 = 0x12;
	public static final byte ETYPE_INT8 = 0x13;
	public static final byte ETYPE_BYTE = 0x14; //Same as Int8, Java Byte = Signed
	public static final byte ETYPE_INT16 = 0x15;
	public static final byte ETYPE_UINT16 = 0x16;	
	
	private byte mType;
	private String mName;
	/**
	 * Must be the boxed type getBuff casts to for mType (Double, String, Integer, Long, Short,
	 * Byte or Boolean), or getBuff throws ClassCastException; it is ignored for NULL, ARRAY,
	 * DOCUMENT and BINARY.
	 */
	private Object mValue;
	
	private static final int SIZE_OF_TYPE = 1;
	private static final int SIZE_OF_STRING_SIZE = 4;
	private static final int SIZE_OF_STRING_END = 1;

	public byte getType() {
		return mType;
	}
	public String getName() {
		return mName;
	}

	/**
	 * Counts the type byte, the name bytes, the name's 0 terminator, then the value. For example,
	 * INT32 "hr" is 1 + 2 + 1 + 4 = 8. Encoded bytes are counted, the same as getBuff writes.
	 */
	public int getLength() {
		int len = 0;
		len += SIZE_OF_TYPE;
		len += mName.getBytes().length;
		len += 1;
		switch (mType) {
		case ETYPE_ARRAY:
		case ETYPE_DOCUMENT:
		case ETYPE_NULL:
		case ETYPE_BINARY:
			break;
		case ETYPE_DOUBLE:
			len += 8;
			break;
		case ETYPE_STRING:
			// Length prefix, value bytes, terminator: "ab" adds 4 + 2 + 1 = 7.
			len += SIZE_OF_STRING_SIZE; 
			len += ((String)mValue).getBytes().length;
			len += SIZE_OF_STRING_END;
			break;
		case ETYPE_INT32:
		case ETYPE_UINT32:
			len += 4;
			break;
		case ETYPE_INT64:
			len += 8;
			break;
		case ETYPE_INT16:
		case ETYPE_UINT16:
			len += 2;
			break;
		case ETYPE_BYTE:
		case ETYPE_INT8:
		case ETYPE_BOOLEAN:
			len += 1;
			break;
		}		
		return len;
	}
	
	public static BSONElement create(byte bsonDataType, String name, Object data) {
		BSONElement element = new BSONElement();
		element.mType = bsonDataType;
		element.mName = name;
		element.mValue = data;		
		return element;
	}
	
	public byte[] getBuff() {
		int buffSize = getLength();
		// The buffer holds exactly getLength bytes, all zero at first, so the puts below must not
		// write more than that count.
		ByteBuffer buff = ByteBuffer.allocate(buffSize);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.put(mType);
		buff.put(mName.getBytes());
		buff.put((byte)0);
		
		switch (mType) {
		case ETYPE_ARRAY:
		case ETYPE_DOCUMENT:
		case ETYPE_BINARY:
		case ETYPE_NULL:
			break;
		case ETYPE_DOUBLE:
			buff.putDouble((Double)mValue);
			break;
		case ETYPE_STRING:
			// The prefix is the char count and no terminator is put, so the final counted byte
			// stays the zero that allocate left.
			buff.putInt(((String)mValue).length());
			buff.put(((String)mValue).getBytes());
			break;
		case ETYPE_INT32:
		case ETYPE_UINT32:
			buff.putInt((Integer)mValue);
			break;
		case ETYPE_INT64:
			buff.putLong((Long)mValue);
			break;
		case ETYPE_INT16:
		case ETYPE_UINT16:
			buff.putShort((Short)mValue);
			break;			
		case ETYPE_BYTE:
		case ETYPE_INT8:
			buff.put((Byte)mValue);
			break;
			
		case ETYPE_BOOLEAN: {
			// BSONParser reads any nonzero byte back as true.
			byte boolValue = (Boolean)mValue? (byte)0x01:(byte)0x00;
			buff.put(boolValue);
			break;
		}

		}
		
		return buff.array();
	}	
	
}
