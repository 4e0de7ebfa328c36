/* Stand-in for the billing helper IabHelper: setup succeeds, nothing is owned and every purchase comes back unpaid, unless a test's own call makes a purchase owned. */
package galnofen.android.iap.google.impl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {

	// Response codes as the store gives them
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static final String TAG = "IabHelper";

	// What the store says this user owns, by sku. Only a test's own call adds to it.
	private static final Map<String, Purchase> ownedPurchases = new LinkedHashMap<String, Purchase>();
	private static boolean setupFails = false;
	private static long lastPurchaseTime = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debugLog = false;
	private boolean setupDone = false;
	private boolean disposed = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	// The key would verify the store's signatures; the stand-in store signs nothing.
	public IabHelper(Context context, String base64PublicKey) {
	}

	/** Test hook: the user owns one unit of this product, bought now; returns the purchase. */
	public static Purchase setOwnedPurchaseForTest(String sku) {
		synchronized (ownedPurchases) {
			long time = Math.max(System.currentTimeMillis(), lastPurchaseTime + 1);
			lastPurchaseTime = time;
			Purchase purchase = new Purchase(sku, "order." + time, UUID.randomUUID().toString(), time);
			ownedPurchases.put(sku, purchase);
			return purchase;
		}
	}

	/** Test hook: whether the user still owns this product (a consume takes it away). */
	public static boolean isOwnedForTest(String sku) {
		synchronized (ownedPurchases) {
			return ownedPurchases.containsKey(sku);
		}
	}

	/** Test hook: from now on setup fails as on a device without the billing service (false: it succeeds again). */
	public static void failSetupForTest(boolean fails) {
		synchronized (ownedPurchases) {
			setupFails = fails;
		}
	}

	/** Test hook: nothing owned and setup succeeding, as at a fresh install. */
	public static void resetForTest() {
		synchronized (ownedPurchases) {
			ownedPurchases.clear();
			setupFails = false;
		}
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		if (setupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		final IabResult result;
		synchronized (ownedPurchases) {
			if (setupFails) {
				result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
			} else {
				setupDone = true;
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
			}
		}
		logDebug("Setup: " + result);
		deliver(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onIabSetupFinished(result);
				}
			}
		});
	}

	public void dispose() {
		logDebug("Disposing.");
		setupDone = false;
		disposed = true;
	}

	// Product details come for the owned products only: the stand-in store has no catalogue for moreSkus.
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		final Inventory inventory = new Inventory();
		synchronized (ownedPurchases) {
			for (Purchase purchase : ownedPurchases.values()) {
				inventory.addPurchase(purchase);
				if (querySkuDetails) {
					inventory.addSkuDetails(new SkuDetails(purchase.getSku()));
				}
			}
		}
		final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		logDebug("Query inventory: " + result);
		deliver(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onQueryInventoryFinished(result, inventory);
				}
			}
		});
	}

	// An owned product (a test's own call) comes back paid; any other purchase comes back unpaid.
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
		// Unlike the real helper, which throws while another async operation is running, this stub
		// lets operations overlap.
		checkSetupDone("launchPurchaseFlow");
		final Purchase purchase;
		final IabResult result;
		synchronized (ownedPurchases) {
			purchase = ownedPurchases.get(sku);
		}
		// An owned product comes back paid here; the real store refuses to sell an owned product
		// again, answering item already owned.
		if (purchase != null) {
			result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
		} else {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase of " + sku + " not paid.");
		}
		logDebug("Purchase flow: " + result);
		deliver(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onIabPurchaseFinished(result, purchase);
				}
			}
		});
	}

	// The stand-in answers a purchase flow itself and starts no activity, so no activity result is its to handle.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		final IabResult result = consume(purchase);
		deliver(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onConsumeFinished(purchase, result);
				}
			}
		});
	}

	public void consumeAsync(List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		checkSetupDone("consume");
		final List<Purchase> consumed = new ArrayList<Purchase>(purchases);
		final List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase : consumed) {
			results.add(consume(purchase));
		}
		deliver(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onConsumeMultiFinished(consumed, results);
				}
			}
		});
	}

	// Takes the purchase out of what the user owns; fails when the user does not own that very purchase.
	private IabResult consume(Purchase purchase) {
		IabResult result;
		synchronized (ownedPurchases) {
			Purchase owned = purchase == null ? null : ownedPurchases.get(purchase.getSku());
			if (owned != null && owned.getToken().equals(purchase.getToken())) {
				ownedPurchases.remove(purchase.getSku());
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
			} else {
				result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned.");
			}
		}
		logDebug("Consume: " + result);
		return result;
	}

	// Answers reach the listener later on the main thread, as from the store; a disposed helper gets none.
	private void deliver(final Runnable answer) {
		handler.post(new Runnable() {
			public void run() {
				if (!disposed) {
					answer.run();
				}
			}
		});
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	private void checkSetupDone(String operation) {
		checkNotDisposed();
		if (!setupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	private void logDebug(String msg) {
		if (debugLog) {
			Log.d(TAG, msg);
		}
	}
}
