/*
 * Supplies per-app values: game code and id, the app version as a float, and Facebook app details.
 */
package com.draviren.centralizedsocial.utils;

public interface ConfigInterface {
	public String getGameCode();
	public String getGameId();
	public float getAppVersion();
	public String getFBAppUrl();
	public String getFBAppTitle();
	public String getFBAppName();
	public String getFacebookAppId();
}
