/* Engine stand-in: records the native calls of ELJNetworkHelper that the game engine receives. */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.draviren.easylib.network.ELJNetworkHelper;

@Implements(ELJNetworkHelper.class)
public class ShadowELJNetworkHelper {

	@Implementation
	protected static void onNativeDownloadFailure(int errorCode, int tag) {
		Engine.record("onNativeDownloadFailure", errorCode, tag);
	}

	@Implementation
	protected static void onNativeDownloadProgress(long downloaded, long total, int progress, int tag) {
		Engine.record("onNativeDownloadProgress", downloaded, total, progress, tag);
	}

	@Implementation
	protected static void onNativeDownloadSuccess(int tag) {
		Engine.record("onNativeDownloadSuccess", tag);
	}

	@Implementation
	protected static void onNativeFetchSuccess(byte[] data, int tag) {
		Engine.record("onNativeFetchSuccess", data, tag);
	}

	@Implementation
	protected static void onNativeFetchFailure(int errorCode, int tag) {
		Engine.record("onNativeFetchFailure", errorCode, tag);
	}

	/**
	 * Both onNativeFetchSuccess overloads record under one name; Engine.last tells them apart only
	 * by two or three args.
	 */
	@Implementation
	protected static void onNativeFetchSuccess(byte[] data, int tag, String serverSHA) {
		Engine.record("onNativeFetchSuccess", data, tag, serverSHA);
	}
}
