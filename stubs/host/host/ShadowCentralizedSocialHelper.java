/* Engine stand-in: records the native calls of CentralizedSocialHelper that the game engine receives. */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.draviren.centralizedsocial.CentralizedSocialHelper;

/**
 * Under Robolectric these run instead of CentralizedSocialHelper's methods and only append their
 * name and arguments to Engine's call list.
 */
@Implements(CentralizedSocialHelper.class)
public class ShadowCentralizedSocialHelper {

	@Implementation
	protected static void loginSucceed(String pUserData) {
		Engine.record("loginSucceed", pUserData);
	}

	@Implementation
	protected static void facebookConnectionFailed(String pMessage) {
		Engine.record("facebookConnectionFailed", pMessage);
	}

	@Implementation
	protected static void loginFailed(String pMessage) {
		Engine.record("loginFailed", pMessage);
	}

	@Implementation
	protected static void getInstallGameFriendsSuccess(String pUserData, String meSelfInfo) {
		Engine.record("getInstallGameFriendsSuccess", pUserData, meSelfInfo);
	}

	@Implementation
	protected static void processStarted() {
		Engine.record("processStarted");
	}

	@Implementation
	protected static void processEnded() {
		Engine.record("processEnded");
	}

	@Implementation
	protected static void socialInviteSuccess(String pMessage) {
		Engine.record("socialInviteSuccess", pMessage);
	}

	@Implementation
	protected static void socialPostSuccess(String pMessage) {
		Engine.record("socialPostSuccess", pMessage);
	}
}
