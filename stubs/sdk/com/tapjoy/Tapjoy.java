/* Stand-in for the Tapjoy SDK: not connected unless a test's own call connects; records the placements whose content was requested. */
package com.tapjoy;

import java.util.ArrayList;
import java.util.List;

public class Tapjoy {

	private static boolean connected;
	private static final List<String> requestedPlacements = new ArrayList<String>();

	/**
	 * Test hook: connects (or disconnects) the SDK.
	 */
	public static synchronized void setConnectedForTest(boolean isConnected) {
		connected = isConnected;
	}

	/**
	 * Test hook: the names of the placements whose content was requested while connected.
	 */
	public static synchronized List<String> getRequestedPlacementsForTest() {
		return new ArrayList<String>(requestedPlacements);
	}

	/**
	 * Test hook: not connected, no requests.
	 */
	public static synchronized void resetForTest() {
		connected = false;
		requestedPlacements.clear();
	}

	public static synchronized boolean isConnected() {
		return connected;
	}

	// A request goes out only while connected.
	static synchronized boolean sendContentRequest(String placementName) {
		if (!connected) {
			return false;
		}
		requestedPlacements.add(placementName);
		return true;
	}
}
