/*
 * Checks RequestConfig.isExpired at its limit: with 30 seconds, an update 29.5 s old is fresh and
 * one 30.5 s old is expired; with 0, even 0.5 s is expired.
 */
package com.inmobi.rendering.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

public class RequestConfigTest {

	private static RequestConfig updatedAt(long time) {
		return new RequestConfig(1, "int", new HashMap<String, String>(), true, false, 0, time, time);
	}

	@Test
	public void expiresOnlyOnceMoreThanTheExpirySecondsHavePassed() {
		long now = System.currentTimeMillis();
		assertFalse(updatedAt(now - 29500).isExpired(30));
		assertTrue(updatedAt(now - 30500).isExpired(30));
		assertTrue(updatedAt(now - 500).isExpired(0));
	}
}
