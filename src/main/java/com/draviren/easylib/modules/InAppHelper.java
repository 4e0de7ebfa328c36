/*
 * Static bridge between native game code and the billing activity. After init stores the key and
 * context and opens InappDatabaseHelper, buyProduct, restoreInAppPurchases and consumePendingItems
 * launch InAppCommunicator with the key, a product id (empty to consume owned items) and the
 * configured productIds. The activity reports back through onProcessCompleted and
 * checkAndAwardNextPendingTransaction, which forward outcomes to the native methods at the end of
 * the class. The static flags and id track the single transaction being awarded so
 * removeBuyPending can delete its stored row.
 */
package com.draviren.easylib.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ralvino.analytics.GaAnalyticsHelper;

import java.util.ArrayList;

public class InAppHelper 
{
	private static String mInAppKey;
	/**
	 * The launch methods cast context to Activity, so init must receive an Activity before any of
	 * them runs.
	 */
	private static Context context;
    public static final String PREFS_NAME = "WarGamePreferences";
	
	public static final String EL_KEY_INAPP_CHECK_POINT = "cddhelsa33fggdd";
	public static final String EL_KEY_INAPP_MULTI_CHECK_POINT = "cddhelsa33fggddm";
	public static final String EL_KEY_INAPP_PENDING_TRANSACTION = "elpetrastracc33dgg";
	public static final String EL_KEY_INAPP_PENDING_TRANSACTIONS = "elpetrastracc33dggs";
	/**
	 * Ids sent with every launch; empty until configureProducts.
	 */
	private static String[] productIds = new String[]{};
	/**
	 * Set while a stored transaction is being handed to native code; blocks further awards until
	 * removeBuyPending or a new launch clears it.
	 */
	private static boolean isTransactionInProgress = false;
	/**
	 * Set by buy and restore requests; only then do setup or inventory failures reach onResult.
	 * Reset at the end of onProcessCompleted.
	 */
	private static boolean isBuyRequest = false;
	
	/**
	 * Database id of the transaction being awarded; 0 means none.
	 */
	private static long id = 0L;
	public static void  init(Context context, String pInAppKey)
	{
		mInAppKey = pInAppKey;
		InAppHelper.context = context;

		InappDatabaseHelper.init(context);

	}
	
	public static void configureProducts(String[] products)
	{
		productIds = products;
	}

	/**
	 * Shows native progress and starts the billing activity with request code 5000 on the UI
	 * thread. When getIsAmazonBuild is true it only signals the flow start and launches nothing.
	 */
	public static void buyProduct(final String productId)
	{
		Log.d("JAVA", " *********&&&&&&************InAppHelper buyProduct() called - productId:" + productId);
		
		isBuyRequest = true;
		GameConfig gameC = GameConfig.getInstance();
		if(gameC.getIsAmazonBuild()) {
			inAppFlowStarted();
		} else {
			if (isGooglePlayInstalled()) {
				inAppShowProgress();
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Intent intent = new Intent(context, InAppCommunicator.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("key", mInAppKey);
						intent.putExtra("productId", productId);
						intent.putExtra("productIds", productIds);
						((Activity) context).startActivityForResult(intent, 5000);
					}
				});
			} else {
				//Notify the user with a toast
				showToastMessage("Google Inapp purchase is not supported on your device.");
            }

            isTransactionInProgress = false;

        }
	}
	
	/**
	 * True when the package com.android.vending exists and its label is not Market; a missing
	 * package gives false.
	 */
	public static boolean isGooglePlayInstalled(){
		String targetPackage = "com.android.vending";
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;

		try {

			PackageInfo info =pm.getPackageInfo(targetPackage,PackageManager.GET_ACTIVITIES);
			String label = (String) info.applicationInfo.loadLabel(pm);

			app_installed  = (label != null && !label.equals("Market"));
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed ;
	}
	
	/**
	 * Start In-App Flow
	 */
	public static void inAppFlowStarted()
	{
		// Catching UnsatisfiedLinkError makes this a no-op when the native method is not linked.
		try
		{
			 inAppStarted();
		}
		catch(UnsatisfiedLinkError e)
		{

		}
	}
	
	/**
	 * End In-App Flow
	 */
	public static void inAppFlowEnded()
	{
		try 
		{
			inAppEnded();
		} catch (UnsatisfiedLinkError e) {
			
		}
	}
	
	/**
	 * Hides progress, then maps the activity's code to native calls. Success codes with a model
	 * start a thread that logs the JSON to analytics and calls onConsumeSuccessful, unless a
	 * transaction is in progress. Purchase failure or cancel sends 1008 and consume failure 1006.
	 * Setup or inventory failures reach onResult only for buy or restore requests.
	 */
	public static void onProcessCompleted(ResultCodes code, final InappTransactionModel transactionModel)
	{
		try{
			inAppHideProgress();
		}catch(Exception e){

		}

		if(code == ResultCodes.PURCHASE_SUCCESSFUL || code == ResultCodes.CONSUMPTION_SUCCESSFUL ) {
			Log.v("InAppHelper", "onProcessCompleted PURCHASE_SUCCESSFUL");

			if(transactionModel != null && !isTransactionInProgress)
			{
				isTransactionInProgress = true;
				// Remembered so removeBuyPending can delete this row later.
				id = transactionModel.id;

				Thread task = new Thread()
				{
					public void run()
					{
						Log.d("inAppHelper", "onProcessCompleted thread...");
						GaAnalyticsHelper.getInstance().LogInAppEvent(transactionModel.getJSONStringData());

						onConsumeSuccessful(0, transactionModel.getJSONStringData());
					}
				};

				task.start();
			}
		}
		else if(code == ResultCodes.PURCHASE_FAILED || code == ResultCodes.PURCHASE_CANCELLED || code == ResultCodes.CONSUMPTION_FAILED)
		{
			if (code == ResultCodes.PURCHASE_FAILED) {
				onConsumeFailed(1008);
			}
			else if (code == ResultCodes.PURCHASE_CANCELLED)
			{
				onConsumeFailed(1008);
			}
			else if (code == ResultCodes.CONSUMPTION_FAILED)
			{
				onConsumeFailed(1006);
			}
		}
		else if(isBuyRequest && (code == ResultCodes.SETUP_FAILED || code == ResultCodes.QUERY_INVENTORY_FAILED))
		{
			//Callback for error case(s).
			onResult( code.getValue());
		}

		isBuyRequest = false;
	}
	
	/**
	 * Resets both flags, then after a 1 ms main-thread delay launches the activity with an empty
	 * product id, so owned items in productIds are consumed and pending rows awarded. Because
	 * isBuyRequest is false, setup or query failures here do not reach onResult.
	 */
	public static void consumePendingItems()
	{
		Log.v("InAppHelper", "Proceed to buy product");
		
		GameConfig.getInstance();

		isBuyRequest = false;
		isTransactionInProgress = false;

		if(isGooglePlayInstalled())
		{
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

						Intent intent = new Intent(context, InAppCommunicator.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("key", mInAppKey);
						intent.putExtra("productId", "");
						intent.putExtra("productIds", productIds);
						((Activity) context).startActivityForResult(intent, 5000);
					}
			}, 1);
        }
		else
		{

			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					}
			}, 3);
		}
	}

	/**
	 * id is reset only when the delete removed at least one row, so a failed delete leaves it set.
	 */
	public static void removeBuyPending() {

		isTransactionInProgress = false;
		if(id > 0) //Check if already set.
		{
			int result = InappDatabaseHelper.getInstance().deleteTransaction(id);
			if(result > 0)
			{
				id = 0;
			}
		}
	}
	
	/**
	 * Posted to the main looper so the toast is shown on the UI thread whatever thread calls this.
	 */
	private static void showToastMessage(final String msg) 
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Same launch as buyProduct but with an empty product id, so the activity consumes and records
	 * owned items; isBuyRequest makes setup or query failures reach onResult.
	 */
	public static void restoreInAppPurchases() {
		Log.d("JAVA", " *********&&&&&&************InAppHelper restoreInAppPurchases() called ");

		isBuyRequest = true;

		if (isGooglePlayInstalled()) {
			inAppShowProgress();
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Intent intent = new Intent(context, InAppCommunicator.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("key", mInAppKey);
					intent.putExtra("productId", "");
					intent.putExtra("productIds", productIds);
					((Activity) context).startActivityForResult(intent, 5000);
				}
			});
		} else {
			//Notify the user with a toast
			showToastMessage("Google Inapp purchase is not supported on your device.");
		}

		isTransactionInProgress = false;
	}

	/**
	 * When no transaction is in progress, hands the first pending stored row to native code, marks
	 * it in progress and keeps its id for removeBuyPending.
	 */
	public static void checkAndAwardNextPendingTransaction() {
		if(!isTransactionInProgress){
			ArrayList<InappTransactionModel> transactionsArray = InappDatabaseHelper.getInstance().getAllPendingTransactions();
			if(transactionsArray.size() > 0)
			{
				InappTransactionModel model = transactionsArray.get(0);
				id = model.id;
				isTransactionInProgress = true;
				onConsumeSuccessful(0, model.getJSONStringData());
			}
		}
	}


	/**
	 * Notifies native code of the bought SKU on a new thread, before consumption has finished.
	 */
	public static void onPurchaseSuccess(String productId){
		final String Pid = productId;
		Thread task = new Thread() {
			public void run() {
				Log.d("inAppHelper", "onPurchaseSuccess...");
				onPurchaseSuccessful(0, Pid);
			}
		};
		task.start();
	}


	////// Communication with native code ///////
	public static native void inAppShowProgress();
	public static native void inAppHideProgress();
	public static native void inAppStarted();
	public static native void inAppEnded();

	/**
	 * Callers in this class pass 0 as purchaseType.
	 */
	public static native void onConsumeSuccessful(int purchaseType, String transactionJson);
	public static native void onPurchaseSuccessful(int purchaseType, String productId);
	public static native void onPurchaseFailed(int errorCode);
	public static native void onConsumeFailed(int errorCode);

	public static native void onInAppRestoreSuccessful(int purchaseType, String transactionJson);
	public static native void onInAppRestoreFailed(int errorCode);
	public static native void onResult(int resultCode);
}
