/* Engine stand-in: records the native calls of JsonDownloader that the game engine receives. */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.draviren.easylib.network.JsonDownloader;

@Implements(JsonDownloader.class)
public class ShadowJsonDownloader {

	@Implementation
	protected static void jsonFileDownloadComplete(String fileData) {
		Engine.record("jsonFileDownloadComplete", fileData);
	}
}
