/* Stand-in for the billing helper's Purchase: one owned in-app product, with the store's JSON for it (the stand-in store signs nothing). */
package galnofen.android.iap.google.impl.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	private final String sku;
	private final String orderId;
	private final String token;
	private final long purchaseTime;
	private final String originalJson;

	Purchase(String sku, String orderId, String token, long purchaseTime) {
		this.sku = sku;
		this.orderId = orderId;
		this.token = token;
		this.purchaseTime = purchaseTime;
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId);
			json.put("productId", sku);
			json.put("purchaseTime", purchaseTime);
			json.put("purchaseState", 0);
			json.put("purchaseToken", token);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		this.originalJson = json.toString();
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getToken() {
		return token;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	/**
	 * Always empty in this stub, unlike the billing helper's Purchase, which returns the signature
	 * the store sent with the purchase.
	 */
	public String getSignature() {
		return "";
	}
}
