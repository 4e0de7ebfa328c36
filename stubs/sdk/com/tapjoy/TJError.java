/* Stand-in for the Tapjoy SDK error: a code and a message. */
package com.tapjoy;

public class TJError {

	private final int code;
	private final String message;

	public TJError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "TJError " + code + ": " + message;
	}
}
