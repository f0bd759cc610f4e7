/*
 * Collects BSONElement records in insertion order and frames them as one document: a 4-byte
 * little-endian total size, each element's bytes, then a zero end byte.
 */
package com.velnovel.singular.mobile.sdk.common.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

public class BSONEncoder {
	private static final int SIZE_OF_DOC_SIZE = 4;
	private static final int SIZE_OF_DOC_END = 1;
	private static final byte END_OF_DOCUMENT	= 0x00;
	private Vector<BSONElement> elements = new Vector<BSONElement>();
	
	public void addElement(BSONElement element) {
		elements.add(element);
	}

	public byte[] getMessage() {
		// The size counts its own 4 bytes and the end byte, so one INT32 "hr" element gives 4 + 8
		// + 1 = 13, which is written first.
		int totalSize = SIZE_OF_DOC_SIZE;
		for (int i = 0; i < elements.size(); i++) {
			totalSize += elements.get(i).getLength();
		}
		totalSize += SIZE_OF_DOC_END;
		
		ByteBuffer buff = ByteBuffer.allocate(totalSize);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.putInt(totalSize);
		for (int i = 0; i < elements.size(); i++) {
			buff.put(elements.get(i).getBuff());
		}
		buff.put(END_OF_DOCUMENT);
				
		return buff.array();
	}
}
