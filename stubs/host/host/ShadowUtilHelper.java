/* Engine stand-in: records the native calls of UtilHelper that the game engine receives. */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.draviren.easylib.modules.UtilHelper;

@Implements(UtilHelper.class)
public class ShadowUtilHelper {

	@Implementation
	protected static void nativeFbUserName(int[] byteData, int len, int w, int h, String uid, int tag, String filename) {
		Engine.record("nativeFbUserName", byteData, len, w, h, uid, tag, filename);
	}

	@Implementation
	protected static void emailSendOperationCallBack(boolean mSuccess, boolean mResult) {
		Engine.record("emailSendOperationCallBack", mSuccess, mResult);
	}
}
