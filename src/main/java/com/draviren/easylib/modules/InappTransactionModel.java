/*
 * Holds one in-app transaction as public fields. InappDatabaseHelper fills it for inserts and
 * builds it from rows on reads, and it can be turned into a string map or JSON text.
 */
package com.draviren.easylib.modules;

import java.util.HashMap;

import org.json.JSONObject;

public class InappTransactionModel
{
	public long id;
	public String amount;
	public String currency;
	public String currencyType;
	public String orderId;
	public String requestId;
	public String productId;
	public String transactionId;
	public String exceptionTrace;
	public String paymentGateway;
	public String transactionTimeStamp;
	public String awardCurrencyType;
	public String security;
	public String displayMsg;
	/**
	 * Every string starts as "" and id starts at 0, so a fresh model never has null fields.
	 */
	public InappTransactionModel()
	{
		amount = "";
		currency = "";
		currencyType = "";
		orderId = "";
		requestId = "";
		productId = "";
		transactionId = "";
		exceptionTrace = "";
		paymentGateway = "";
		transactionTimeStamp = "";
		awardCurrencyType = "";
		security = "";
		displayMsg = "";
	}
	
	public HashMap<String, String> toHashMapData()
	{
		HashMap<String, String> userData = new HashMap<String, String>();
		userData.put("id", id+"");
		userData.put("amount", amount == null ? "" : amount);
		// A null currency maps to "0", whereas every other null field maps to "".
		userData.put("currency", currency == null ? "0" : currency);
		userData.put("currencyType", currencyType == null ? "" : currencyType);
		userData.put("orderId", orderId == null ? "" : orderId);
		userData.put("requestId", requestId == null ? "" : requestId);
		userData.put("productId", productId == null ? "" : productId);
		userData.put("transactionId", transactionId == null ? "" : transactionId);
		userData.put("exceptionTrace", exceptionTrace == null ? "" : exceptionTrace);
		userData.put("security", security == null ? "" : security);
		userData.put("paymentGateway", paymentGateway == null ? "" : paymentGateway);
		userData.put("transactionTimeStamp", transactionTimeStamp == null ? "" : transactionTimeStamp);
		userData.put("awardCurrencyType", awardCurrencyType == null ? "" : awardCurrencyType);
		// The key here is displaySuccessMsg, not the field name displayMsg, so readers of this map
		// must use that key.
		userData.put("displaySuccessMsg", displayMsg == null ? "" : displayMsg);
		return userData;
	}
	
	public String getJSONStringData()
	{
		// Built from toHashMapData, so every value, including id, is a JSON string.
		JSONObject obj = new JSONObject(toHashMapData());
		return obj.toString();
	}
}
