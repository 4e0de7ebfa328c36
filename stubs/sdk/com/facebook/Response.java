/* Stand-in for the Facebook SDK 3 Response: what a stand-in Request hands its callback besides the user. */
package com.facebook;

public class Response {

	Response() {
	}
}
