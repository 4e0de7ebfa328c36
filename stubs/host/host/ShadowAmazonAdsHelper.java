/* Engine stand-in: records the native calls of AmazonAdsHelper that the game engine receives. */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.draviren.analytics.AmazonAdsHelper;

@Implements(AmazonAdsHelper.class)
public class ShadowAmazonAdsHelper {

	@Implementation
	protected static void onProcessStarted() {
		Engine.record("onProcessStarted");
	}
}
