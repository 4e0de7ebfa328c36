package com.draviren.centralizedsocial.communication;

public class NetworkManager {
	/**
	 * This value is kept only as a shared static. Nothing in this class sets or reads it.
	 */
	public static long serverTimeDifference=0;

	private static CSOperations instance;

	/**
	 * The instance is created lazily without locking, so two threads calling this at the same time
	 * may each create one.
	 */
	public static CSOperations getInstance() {

		if (instance == null) {
			/**
			 * To change the implementation class of the CSOperations you can
			 * change the class over here.
			 */
			instance = new HttpGsonCommunicationImp();
		}
		return instance;
	}

	private NetworkManager() {

	}
}
