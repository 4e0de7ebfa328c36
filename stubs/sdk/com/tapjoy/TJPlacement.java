/* Stand-in for the Tapjoy SDK placement: requestContent asks Tapjoy for content and tells the listener how it went; no content ever comes. */
package com.tapjoy;

import android.content.Context;

public class TJPlacement {

	private final String name;
	private final TJPlacementListener listener;

	public TJPlacement(Context context, String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public void requestContent() {
		// Answers synchronously; Tapjoy's SDK answers asynchronously.
		boolean sent = Tapjoy.sendContentRequest(name);
		if (listener == null) {
			return;
		}
		if (sent) {
			listener.onRequestSuccess(this);
		} else {
			listener.onRequestFailure(this, new TJError(-1, "Tapjoy is not connected"));
		}
	}
}
