/* Engine stand-in: records the native calls of AdmobHelper that the game engine receives. */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.draviren.analytics.AdmobHelper;

@Implements(AdmobHelper.class)
public class ShadowAdmobHelper {

	@Implementation
	protected static void adRewardedVideoCallback(int flag) {
		Engine.record("adRewardedVideoCallback", flag);
	}
}
