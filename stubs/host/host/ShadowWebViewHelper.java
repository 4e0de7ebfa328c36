/* Engine stand-in: records the native calls of WebViewHelper that the game engine receives. */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.draviren.easylib.modules.WebViewHelper;

@Implements(WebViewHelper.class)
public class ShadowWebViewHelper {

	@Implementation
	protected static void onBackbuttonClicked() {
		Engine.record("onBackbuttonClicked");
	}

	@Implementation
	protected static void pageFinishedLoaded() {
		Engine.record("pageFinishedLoaded");
	}
}
