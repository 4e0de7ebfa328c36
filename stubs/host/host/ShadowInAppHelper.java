/* Engine stand-in: records the native calls of InAppHelper that the game engine receives. */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.draviren.easylib.modules.InAppHelper;

/**
 * Under Robolectric these run instead of InAppHelper's methods and only add their name and
 * arguments to Engine's call list, where tests read purchase results.
 */
@Implements(InAppHelper.class)
public class ShadowInAppHelper {

	@Implementation
	protected static void inAppShowProgress() {
		Engine.record("inAppShowProgress");
	}

	@Implementation
	protected static void inAppHideProgress() {
		Engine.record("inAppHideProgress");
	}

	@Implementation
	protected static void inAppStarted() {
		Engine.record("inAppStarted");
	}

	@Implementation
	protected static void inAppEnded() {
		Engine.record("inAppEnded");
	}

	@Implementation
	protected static void onConsumeSuccessful(int purchaseType, String transactionJson) {
		Engine.record("onConsumeSuccessful", purchaseType, transactionJson);
	}

	@Implementation
	protected static void onPurchaseSuccessful(int purchaseType, String productId) {
		Engine.record("onPurchaseSuccessful", purchaseType, productId);
	}

	@Implementation
	protected static void onPurchaseFailed(int errorCode) {
		Engine.record("onPurchaseFailed", errorCode);
	}

	@Implementation
	protected static void onConsumeFailed(int errorCode) {
		Engine.record("onConsumeFailed", errorCode);
	}

	@Implementation
	protected static void onInAppRestoreSuccessful(int purchaseType, String transactionJson) {
		Engine.record("onInAppRestoreSuccessful", purchaseType, transactionJson);
	}

	@Implementation
	protected static void onInAppRestoreFailed(int errorCode) {
		Engine.record("onInAppRestoreFailed", errorCode);
	}

	@Implementation
	protected static void onResult(int resultCode) {
		Engine.record("onResult", resultCode);
	}
}
