/*
 * Hands out the ints 1, 2, 3 and so on, atomically across threads.
 */
package com.ld.sdk.charge.query;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestIdGenerator {
	private static final AtomicInteger LAST = new AtomicInteger();

	public static int generate() {
		return LAST.incrementAndGet();
	}
}
