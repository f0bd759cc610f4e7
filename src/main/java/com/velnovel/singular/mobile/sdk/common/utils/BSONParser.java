/*
 * Decodes a document in the layout BSONEncoder writes into a name-to-value map that getKeys,
 * getValue and size read afterwards. Parse walks the buffer once, reading a type byte, a
 * zero-terminated name, then a value whose width follows the type, until it reaches the zero end
 * byte.
 */
package com.velnovel.singular.mobile.sdk.common.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Set;

public class BSONParser {
	private int documentSize = 0;
	/**
	 * Null until Parse runs, so getKeys and getValue need a prior Parse call; each Parse replaces
	 * the map.
	 */
	private HashMap <String, Object> document;
	
	private static final String TAG = "BSONParser";
	public boolean Parse(byte [] data) {
		ByteBuffer buff = ByteBuffer.wrap(data);
		buff.order(ByteOrder.LITTLE_ENDIAN);

		document = new HashMap <String, Object>();
		boolean endOfDoc = false;
		documentSize = buff.getInt();
		// The header must equal the array length; data shorter than 4 bytes throws
		// BufferUnderflowException from getInt before this check is reached.
		if (documentSize != data.length) {
			return false;
		}

		while (!endOfDoc) {
			byte type = buff.get();

			switch(type) {
			case BSONElement.ETYPE_END_OF_DOC:
				endOfDoc = true;
				break;
				
			case BSONElement.ETYPE_DOUBLE: {
				String key = getString(buff);
				document.put(key, buff.getDouble());
				break;
			}

			case BSONElement.ETYPE_STRING: {
				String key = getString(buff);
				// skip the string size, the value is read up to its terminator
				buff.getInt();
				document.put(key, getString(buff));
				break;
			}

			case BSONElement.ETYPE_NULL: {
				String key = getString(buff);
				// getValue then returns null both for this key and for an absent one; getKeys
				// tells them apart.
				document.put(key, null);
				break;
			}

			case BSONElement.ETYPE_BOOLEAN: {
				String key = getString(buff);
				document.put(key, buff.get() != 0x00);
				break;
			}
			
			case BSONElement.ETYPE_INT32:
			case BSONElement.ETYPE_UINT32: {
				String key = getString(buff);
				document.put(key, buff.getInt());
				break;
			}

			case BSONElement.ETYPE_INT64: {
				String key = getString(buff);
				document.put(key, buff.getLong());
				break;
			}
			
			case BSONElement.ETYPE_INT16:
			case BSONElement.ETYPE_UINT16: {
				String key = getString(buff);
				document.put(key, buff.getShort());
				break;
			}
			
			case BSONElement.ETYPE_INT8:
			case BSONElement.ETYPE_BYTE: {
				String key = getString(buff);
				document.put(key, buff.get());
				break;
			}

			//TODO: Implement!
			case BSONElement.ETYPE_BINARY:
			case BSONElement.ETYPE_DOCUMENT:
			case BSONElement.ETYPE_ARRAY:
			default: {
				Loglog.e(TAG, "Unsupported type: " + type + " ( " + getString(buff) + " )");
				break;
			}
			}			
		}
		
		// Bytes left after the end marker make the parse fail, though the map keeps what was
		// already read.
		if (buff.remaining() != 0) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Reads bytes up to and including a zero byte, one char per byte; running out of bytes first
	 * throws BufferUnderflowException.
	 */
	private String getString(ByteBuffer buff) {
		byte b;
		StringBuilder key = new StringBuilder();
		
		b = buff.get();
		while((char)b != 0) {
			key.append((char)b);
			b = buff.get();
		}

		return key.toString();
	}
	
	public Set<String> getKeys() {
		return document.keySet();
	}
	
	public int size() {
		return documentSize;
		
	}
	
	public Object getValue(String key) {
		return document.get(key);
	}
}
