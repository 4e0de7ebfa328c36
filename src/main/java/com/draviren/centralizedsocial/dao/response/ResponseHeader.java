package com.draviren.centralizedsocial.dao.response;

/**
 * The "required" block of a server answer. The status code is not sent in the body; it is taken
 * from the X-GVS-ERROR-CODE response header and is 0 when that header is absent.
 */
public class ResponseHeader {

	private boolean status;
	private String statusMsg;
	private long time;
	private int statusCode;

	/**
	 * False means the request failed; the screens then use the status code to pick the message.
	 */
	public boolean getStatus() {
		return status;
	}
	public void setStatus(boolean pStatus) {
		this.status = pStatus;
	}
	public void setStatusMsg(String pStatusMsg) {
		this.statusMsg = pStatusMsg;
	}
	// Server time in epoch seconds
	public long getTime() {
		return time;
	}
	public void setTime(long pTime) {
		this.time = pTime;
	}
	public int getStatusCode() {
		// Codes the screens do not list, and 0, fall back to the generic request-failed message.
		return statusCode;
	}
	public void setStatusCode(int pStatusCode) {
		this.statusCode = pStatusCode;
	}
}
