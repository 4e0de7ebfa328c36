/* Stand-in for the IronSource SDK offerwall config: whether offerwall credits are handed to the app (client side callbacks). */
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {

	private static SupersonicConfig configObj;

	private boolean clientSideCallbacks;

	public static synchronized SupersonicConfig getConfigObj() {
		if (configObj == null) {
			configObj = new SupersonicConfig();
		}
		return configObj;
	}

	public synchronized void setClientSideCallbacks(boolean clientSideCallbacks) {
		this.clientSideCallbacks = clientSideCallbacks;
	}

	public synchronized boolean getClientSideCallbacks() {
		return clientSideCallbacks;
	}
}
