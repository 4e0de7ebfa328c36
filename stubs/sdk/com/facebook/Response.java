/* Stand-in for the Facebook SDK 3 Response: what a stand-in Request hands its callback, with the Graph JSON text. */
package com.facebook;

public class Response {

	private final String rawResponse;

	Response(String rawResponse) {
		this.rawResponse = rawResponse;
	}

	// The Graph JSON of the answer, or null when the request failed.
	public String getRawResponse() {
		return rawResponse;
	}
}
