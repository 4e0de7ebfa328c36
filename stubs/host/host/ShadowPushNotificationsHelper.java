/* Engine stand-in: records the native calls of PushNotificationsHelper that the game engine receives. */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.draviren.easylib.modules.PushNotificationsHelper;

/**
 * Each only records its name and argument in Engine's list.
 */
@Implements(PushNotificationsHelper.class)
public class ShadowPushNotificationsHelper {

	@Implementation
	protected static void onRegistrationSuccessful(String registrationId) {
		Engine.record("onRegistrationSuccessful", registrationId);
	}

	@Implementation
	protected static void onRegistrationFailed(int errorCode) {
		Engine.record("onRegistrationFailed", errorCode);
	}

	@Implementation
	protected static void onNotificationReceived(String data) {
		Engine.record("onNotificationReceived", data);
	}
}
