/* Stand-in for the InMobi network utility: the type of the active network as ConnectivityManager numbers it (1 is Wi-Fi), -1 when offline. */
package com.inmobi.commons.core.utilities.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class b {

	private static Context context;

	/**
	 * Test hook: the context whose connectivity a() reads; without one a() answers -1.
	 */
	public static synchronized void initForTest(Context appContext) {
		context = appContext;
	}

	public static synchronized int a() {
		if (context == null) {
			return -1;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
