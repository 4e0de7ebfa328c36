/* Engine stand-in: records the native calls of ELJCoreHelper that the game engine receives. */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.draviren.easylib.core.ELJCoreHelper;

@Implements(ELJCoreHelper.class)
public class ShadowELJCoreHelper {

	@Implementation
	protected static void saveGame() {
		Engine.record("saveGame");
	}

	@Implementation
	protected static void setNativeExternalWriteablePath(String aPath) {
		Engine.record("setNativeExternalWriteablePath", aPath);
	}

	@Implementation
	protected static void endGame() {
		Engine.record("endGame");
	}
}
