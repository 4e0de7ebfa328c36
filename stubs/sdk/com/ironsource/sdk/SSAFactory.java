/* Stand-in for the IronSource SDK advertiser factory: counts the app starts reported to it. */
package com.ironsource.sdk;

import android.app.Activity;

public class SSAFactory {

	private static Advertiser advertiser;

	public static synchronized Advertiser getAdvertiserInstance() {
		if (advertiser == null) {
			advertiser = new Advertiser();
		}
		return advertiser;
	}

	public static class Advertiser {

		private int appStarts;

		public synchronized void reportAppStarted(Activity activity) {
			appStarts++;
		}

		/**
		 * Test hook: how many app starts were reported.
		 */
		public synchronized int getAppStartsForTest() {
			return appStarts;
		}
	}
}
