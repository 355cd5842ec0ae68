/*
 * Hands out increasing long sequence numbers from one shared atomic counter, the first being 1.
 */
package com.sytatix.userxs.util;

import java.util.concurrent.atomic.AtomicLong;

public class SequenceNumberGeneratorUtil {

	private static AtomicLong sequenceNumber = new AtomicLong();
	
	public static long getNextSequenceNumber() {
		return sequenceNumber.incrementAndGet();
	}
	
}
