/* Engine stand-in: records the native calls of UnityadsHelper that the game engine receives. */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.draviren.analytics.UnityadsHelper;

@Implements(UnityadsHelper.class)
public class ShadowUnityadsHelper {

	@Implementation
	protected static void unityVideAdCallback(int i) {
		Engine.record("unityVideAdCallback", i);
	}
}
