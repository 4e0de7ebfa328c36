/* Engine stand-in: records the native calls of SuperSonicAdHelper that the game engine receives. */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.draviren.analytics.SuperSonicAdHelper;

/**
 * Each call only records its name and arguments in Engine.
 */
@Implements(SuperSonicAdHelper.class)
public class ShadowSuperSonicAdHelper {

	@Implementation
	protected static void superSonicAdCallback(int i) {
		Engine.record("superSonicAdCallback", i);
	}

	@Implementation
	protected static void superSonicOWCallback(int i, int s) {
		Engine.record("superSonicOWCallback", i, s);
	}

	@Implementation
	protected static void superSonicInterstCallback(int i, int s) {
		Engine.record("superSonicInterstCallback", i, s);
	}
}
