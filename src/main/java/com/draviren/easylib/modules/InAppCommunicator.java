/*
 * Runs one in-app billing session as a short-lived activity. onCreate reads a key, a target
 * product id and a list of product ids from the launching intent, and initialize starts IabHelper
 * setup asynchronously. On setup success, a non-empty productId goes straight to the purchase
 * flow, while an empty one queries the inventory and consumes any owned items from productIds.
 * Purchases are written to InappDatabaseHelper through addTransaction before or after consumption.
 * The callbacks share productId, inAppHelper and transactionModel, and paths end either in
 * returnResult, which reports to InAppHelper and finishes, or in a direct finish.
 */
package com.draviren.easylib.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.drarelin.ngage.R;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.iap.google.impl.util.IabHelper;
import galnofen.android.iap.google.impl.util.IabResult;
import galnofen.android.iap.google.impl.util.Inventory;
import galnofen.android.iap.google.impl.util.Purchase;
import galnofen.android.iap.google.impl.util.SkuDetails;

public class InAppCommunicator extends Activity
{
	/**
	 * Inventory from the last successful query; the inventory listener reads owned purchases from
	 * it.
	 */
	private Inventory mInventory;

	private final int RC_REQUEST = 10001; // request code for the purchase flow
	private final String TAG = "In-App Module";
	/**
	 * Target product from the intent; null or empty selects the consume-owned path instead of a
	 * purchase, and returnResult clears it.
	 */
	private String productId = null;
	private String[] productIds;
	/**
	 * Last model built by addTransaction and passed to InAppHelper.onProcessCompleted; it stays
	 * null if nothing was recorded in this session.
	 */
	private InappTransactionModel transactionModel = null;

	/*
	 * This activity is purely for displaying IAB dialog and processing IAB flow
	 */
	private IabHelper inAppHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // Tells native code the flow began; onDestroy sends the matching inAppFlowEnded.
        InAppHelper.inAppFlowStarted();
		Bundle bundle = getIntent().getExtras();
		// Missing extras, or a missing key below, end the activity at once with INVALID_PARAMS.
		if(bundle == null) 
		{
			//error
			returnResult(ResultCodes.INVALID_PARAMS);
		}
		else 
		{
			String inAppKey = bundle.getString("key");
			productId = bundle.getString("productId");
			productIds = bundle.getStringArray("productIds");
			
			if(inAppKey == null)
			{
				//error
				returnResult(ResultCodes.INVALID_PARAMS);
			}
			else
			{
				// Exceptions from initialize are logged and not rethrown.
				try {
					this.initialize(this, inAppKey);
				} catch (Exception e) {
					Log.d("ScareCrow::InappCommunicator", "Problem Initializing right now!");
				}
			}
		}
	}
	
	/**
	 * Reports the code and the last recorded transaction to InAppHelper, clears productId, sets
	 * the activity result to the code's numeric value and finishes.
	 */
	private void returnResult(ResultCodes code)
	{
        InAppHelper.onProcessCompleted(code, transactionModel);
		productId = null;
		setResult(code.getValue());
        finish();
	}

	/**
	 * Back presses are ignored, so the session ends only through the billing callbacks or an alert
	 * button.
	 */
	@Override
	public void onBackPressed() {
		//do nothing.
	}

	/**
	 * Creates and sets up IabHelper once; setup is asynchronous, so the next step runs in the
	 * setup listener. An empty key or null context returns without finishing. If a helper already
	 * exists, setup is skipped and a purchase starts only when productId is non-empty.
	 */
	private void initialize(Context context, String inAppKey)
	{
		if(inAppKey.equals("") || context == null) return;

		if(inAppHelper == null)
		{
			inAppHelper = new IabHelper(context, inAppKey);

			inAppHelper.enableDebugLogging(true);
			inAppHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						//Negotiation of in app communications fails
						Log.d("shauket::", "Problem setting up In-app Billing: " + result);
						try{
							// Disposal errors are ignored; the helper is nulled so later callbacks
							// see no helper, then SETUP_FAILED ends the activity.
							inAppHelper.dispose();
						}catch(Exception e){
							
						}
						inAppHelper = null;
						
						returnResult(ResultCodes.SETUP_FAILED);
					}
					else
					{
						//negotiated in app communication successfully
						Log.d("shauket::", "SUCCESS setting up In-app Billing: " + result);

						if(inAppHelper != null)
						{
							// A non-empty productId is bought directly; otherwise the inventory is
							// queried with SKU details and no extra SKU list.
							if(productId != null && !productId.equals(""))
								startInAppPurchaseFlow();
							else
							{
								Log.d("shauket::","inventroy Query");
								inAppHelper.queryInventoryAsync(true, null, mGotInventoryListener);
							}
						}
						else
						{
							returnResult(ResultCodes.SETUP_FAILED);
						}
					}
				}
			});
		}
		else
		{
			if(productId != null && !productId.equals(""))
				startInAppPurchaseFlow();
		}
	}
				
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// With no target product, each id in productIds that has SkuDetails and is owned is
		// recorded if new and collected for one batch consume; with nothing owned the activity
		// finishes without a result. With a target, an owned item is recorded if needed and
		// consumed, and an unowned or unknown item starts the purchase flow.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				Log.d("In-App Module", "------------- ERROR");
				Log.d("In-App Module", result.toString());

				returnResult(ResultCodes.QUERY_INVENTORY_FAILED);
			}
			else {
				Log.v("InAppComunicator", "getSKUDetails for " + productId);

				mInventory = inventory;

				ArrayList<Purchase> purchases = new ArrayList<Purchase>();

				if(productId == null || productId.equals("")) {
					if (productIds != null && productIds.length > 0) {
						for(String prodId : productIds)
						{
							SkuDetails prod = inventory.getSkuDetails(prodId);
							if(prod != null) {
								if (mInventory.hasPurchase(prod.getSku()))
								{
									Purchase purchase = inventory.getPurchase(prod.getSku());
									purchases.add(purchase);

									// Stored transactions are looked up by purchase time as a
									// string, so a purchase already recorded is not inserted again
									// here.
									InappTransactionModel transModel = InappDatabaseHelper.getInstance().getTransactions(String.valueOf(purchase.getPurchaseTime()));
									if(transModel == null)
									{
										long id = addTransaction(purchase);
										// A negative row id means the insert failed; the alert's
										// button ends the app, and the return skips consumption so
										// the item stays owned.
										if(id < 0)
										{
											showAlertDialog(LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"), LocaleManager.getInstance().getValueForKey("KG_GS_CRITICAL"));
											return;
										}
									}
								}
							}
						}
					}

					if(purchases.size() > 0) {
						inAppHelper.consumeAsync(purchases, mConsumeMultiFinishedListener);
					}
					else
						finish();
				}
				else {
					SkuDetails prod = inventory.getSkuDetails(productId);
					if(prod == null)
					{
						Log.d("In-App Module", "NULL PRODUCT");

						// productId is non-empty in this branch, so an unknown SKU still goes to
						// the purchase flow.
						if(productId != null && !productId.equals("")){
							startInAppPurchaseFlow();
						}
					}
					else if(prod != null) {
						Log.d("In-App Module", "------------- PRODUCT");
						Log.d("In-App Module", prod.toString());

						if (mInventory.hasPurchase(prod.getSku())) {
							Log.d("shauket::", "We have product. Consuming it.");
							productId = prod.getSku();
							Purchase purchase = mInventory.getPurchase(prod.getSku());
							InappTransactionModel transModel = null;

							transModel = InappDatabaseHelper.getInstance().getTransactions(String.valueOf(purchase.getPurchaseTime()));
							// Whether newly inserted or already stored, the owned item is consumed
							// next; the consume callback then builds the model that is passed to
							// InAppHelper.
							if (transModel == null) {
								//Record the transaction in the database
								long id = addTransaction(purchase);
								if (id < 0) {
									showAlertDialog(LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"), LocaleManager.getInstance().getValueForKey("KG_GS_CRITICAL"));
									return;
								}
								else
								{
									inAppHelper.consumeAsync(purchase, mConsumeFinishedListener);
								}
							}
							else{
								inAppHelper.consumeAsync(purchase, mConsumeFinishedListener);
							}
						}
						else {
							startInAppPurchaseFlow();
						}
					}
				}
			}
		}
	};

	// Listener that's called when we finish all consumption queries
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener =
			new IabHelper.OnConsumeMultiFinishedListener() {
				// Results line up with purchases by index; per-item outcomes are only logged.
				// Afterwards InAppHelper awards the first pending stored transaction, and the
				// activity finishes without setting a result.
				public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
					int len = purchases.size();
					for(int i = 0 ; i < len ; i++)
					{
						if (results.get(i).isSuccess()) {
							Log.d("In-App Module", "Consumption successful. Provisioning.");
							Purchase purchase = purchases.get(i);
						}
						else {
							Log.d("PURCHASE ERRROR", "Error while consuming: " + results.get(i).toString());
						}
					}
					
					InAppHelper.checkAndAwardNextPendingTransaction();
					finish();
				}
			};

    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                // On success the purchase is recorded and the model reaches InAppHelper with
                // CONSUMPTION_SUCCESSFUL; a failed insert shows the fatal alert instead. A failed
                // consume reports CONSUMPTION_FAILED.
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                	
					if(result.isSuccess()) {
						long id =addTransaction(purchase);

						if(id < 0)
						{
							showAlertDialog(LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"), LocaleManager.getInstance().getValueForKey("KG_GS_CRITICAL"));
						}
						else
							returnResult(ResultCodes.CONSUMPTION_SUCCESSFUL);
					} else {
						//error
						returnResult(ResultCodes.CONSUMPTION_FAILED);
					} 
                }
            };
            
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Reached through handleActivityResult in onActivityResult. A null helper, after onDestroy
		// or failed setup, makes it a no-op. Any failure, including a user cancel, is reported as
		// PURCHASE_CANCELLED; on success native code learns the SKU before consumption starts.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			if (inAppHelper == null) return;

			if (result.isFailure()) {
				Log.d("Error purchasing: " + result, TAG);
				returnResult(ResultCodes.PURCHASE_CANCELLED);
			}
			else{
				InAppHelper.onPurchaseSuccess(purchase.getSku());
				inAppHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};
	
	/**
	 * Stored as the transaction's security field; the original purchase JSON is Base64-encoded so
	 * its own quotes do not end the receiptData string.
	 */
	private String getSecurityJSON(Purchase purchase){
		String transactionJson =
				"{\"transactionIdentifier\":\"" + purchase.getSku() + "\"" +
			", \"signedData\":\"" + purchase.getSignature() + "\"" +
			", \"receiptData\":\"" + Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.DEFAULT) + "\"}";
		return transactionJson;
	}
	
	/**
	 * Launches the billing UI for productId, whose result returns through onActivityResult to
	 * mPurchaseFinishedListener. If launching throws, an alert shows the exception message and its
	 * OK button ends with UNEXPECTED_ERROR; with no helper the activity ends at once.
	 */
	private void startInAppPurchaseFlow(){
		if(inAppHelper != null){
			try {
				inAppHelper.launchPurchaseFlow(InAppCommunicator.this, productId, RC_REQUEST, mPurchaseFinishedListener);
			}catch(Exception e) {
				String ok = getString(R.string.text_ok);
				String errortitle = getString(R.string.text_error);

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(InAppCommunicator.this)
						.setTitle(errortitle).setMessage(e.getMessage()).setPositiveButton(ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							returnResult(ResultCodes.UNEXPECTED_ERROR);
						}
					});
				alertDialog.show();
			}
		}else
			returnResult(ResultCodes.UNEXPECTED_ERROR);
	}
	
	/**
	 * Fills a model from the purchase and inserts it, returning the database id, which callers
	 * treat as a failure when negative. currencyType is Gems when the SKU contains the lowercase
	 * text gem, otherwise Coins; the purchase token is stored as transactionId.
	 */
	private long addTransaction(Purchase purchase){
		transactionModel = new InappTransactionModel();
		transactionModel.amount = "";
		transactionModel.currency = "";
		transactionModel.currencyType = purchase.getSku().contains("gem") ? "Gems" : "Coins";
		transactionModel.orderId = purchase.getOrderId();
		transactionModel.requestId = "";
		transactionModel.productId = purchase.getSku();
		transactionModel.transactionId = purchase.getToken();
		transactionModel.exceptionTrace = "";
		transactionModel.paymentGateway = "Google";
		transactionModel.transactionTimeStamp = (String.valueOf(purchase.getPurchaseTime()));
		transactionModel.awardCurrencyType = "iap";
		transactionModel.displayMsg = "";
		
		transactionModel.security = getSecurityJSON(purchase);
		transactionModel.id = InappDatabaseHelper.getInstance().addTransaction(transactionModel);
		
		return transactionModel.id;
	}

	/**
	 * IabHelper consumes the RC_REQUEST result and calls the purchase listener; when the helper is
	 * null the result goes to neither it nor super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	   // Pass on the activity result to the helper for handling
	   if (inAppHelper != null && !inAppHelper.handleActivityResult(requestCode, resultCode, data)) {
	       // not handled, so handle it ourselves (here's where you'd
	       // perform any handling of activity results not related to in-app
	       // billing...
	        super.onActivityResult(requestCode, resultCode, data);
	   }
	   else {
		   Log.d(TAG, "onActivityResult handled by IABUtil.");
	   }
	 }
	
	/**
	 * Disposes and clears the helper so late billing callbacks see null, then tells native code
	 * the flow ended.
	 */
	@Override
	public void onDestroy() {
		if(inAppHelper != null)
			inAppHelper.dispose();
		inAppHelper = null;
		
		super.onDestroy();

        InAppHelper.inAppFlowEnded();
	}

	/**
	 * Alert used when a transaction cannot be stored; its button finishes this activity and the
	 * activity held by CentralizedSocialHelper, then kills the process.
	 */
	public void showAlertDialog(String title, String message)
    {
		String ok = getString(R.string.text_ok);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(InAppCommunicator.this)
				.setTitle(title).setMessage(message).setPositiveButton(ok, new DialogInterface.OnClickListener()
              {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        	InAppCommunicator.this.finish();
                        	((Activity)CentralizedSocialHelper.context).finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
              });
        alertDialog.show();
    }
	
}
