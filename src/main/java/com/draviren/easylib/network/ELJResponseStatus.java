/*
 * Byte status codes that a running request stores and that its listeners and the native failure
 * callbacks receive.
 */
package com.draviren.easylib.network;

public interface ELJResponseStatus
{
	/**
	 * onPostExecute treats None as meaning no failure has been reported yet.
	 */
	public byte kELNetworkStatusCodeNone = 0;
	public byte kELNetworkStatusCodeOk = 1;
	public byte kELNetworkStatusCodeFailed = 2;
	public byte kELNetworkStatusCodeNoInternet = 3;
	public byte kELNetworkStatusCodeCanceled = 4;
	public byte kELNetworkStatusCodeInvalidRequest = 5;
	public byte kELNetworkStatusCodeTimeout = 6;
	public byte kELNetworkStatusCodeAuthFailed = 7;
	public byte kELNetworkStatusCodeExceptionInStart = 8;
	public byte kELNetworkStatusCodeExceptionNoData = 9;
	public byte kELNetworkStatusCodeFileCreateError = 10;
}
