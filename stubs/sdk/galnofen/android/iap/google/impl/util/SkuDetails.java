/* Stand-in for the billing helper's SkuDetails: the store's details of one product. */
package galnofen.android.iap.google.impl.util;

public class SkuDetails {

	private static final String ITEM_TYPE_INAPP = "inapp";

	private final String sku;

	SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "SkuDetails:{\"productId\":\"" + sku + "\",\"type\":\"" + ITEM_TYPE_INAPP + "\"}";
	}
}
