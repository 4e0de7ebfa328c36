/*
 * Holds two Robolectric tests. One checks that OptOut saves each flag before its change callbacks
 * run, by reading all three flags from inside the callback. The other checks how GeoIPLocation and
 * Dimension parse their input, including malformed sizes.
 */
package galnofen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import galnofen.android.core.callback.CallbackCenter;
import galnofen.android.core.services.Store;
import galnofen.android.core.ui.Dimension;
import galnofen.android.optout.OptOut;
import galnofen.android.optout.OptOutChangeCallback;

@RunWith(RobolectricTestRunner.class)
public class GalnofenTest {

	@Test
	public void optOutSavesEachFlagBeforeTellingTheCallbacks() {
		Context context = RuntimeEnvironment.getApplication();
		CallbackCenter center = new CallbackCenter();
		final OptOut optOut = new OptOut(new Store(context), center);
		final List<String> seen = new ArrayList<String>();
		// Each callback snapshots the three flags as one string, e.g. "truefalsefalse" for ad
		// tracking on and the other two off.
		center.addCallback(center.getChannelManager().getDefaultChannel(), (OptOutChangeCallback) () ->
				seen.add("" + optOut.getAdTracking() + optOut.getUsageTracking() + optOut.getLocationTracking()));

		// Writes usageTracking as 1 straight into the preferences file; the getters below still
		// report false.
		context.getSharedPreferences("galnofen_store_" + OptOut.class.getName(), 0).edit().putInt("usageTracking", 1).commit();
		assertFalse(optOut.getUsageTracking());
		assertFalse(optOut.getAdTracking());

		optOut.setAdTracking(true);
		optOut.setUsageTracking(true);
		optOut.setLocationTracking(true);
		optOut.setAdTracking(false);
		// Four setter calls give four callbacks, and each snapshot already holds the flag just
		// set, e.g. the last shows ad tracking off while the other two stay on.
		assertEquals(Arrays.asList("truefalsefalse", "truetruefalse", "truetruetrue", "falsetruetrue"), seen);
		assertEquals("{\"adTracking\":false,\"usageTracking\":true,\"locationTracking\":true}", optOut.toJson().toString());
	}

	@Test
	public void geoIpLocationAndDimensionParse() throws Exception {
		GeoIPLocation geo = new GeoIPLocation();
		geo.setGeoIPLocation(new JSONObject("{\"ipCountry\":\"DE\",\"ipCity\":\"Kiel\"}"));
		// A missing region comes back as an empty string.
		assertEquals("DE/Kiel/", geo.getCountry() + "/" + geo.getCity() + "/" + geo.getRegion());

		Dimension banner = new Dimension("320x50");
		// Area is 320 * 50 = 16000 and the aspect ratio 320 / 50 = 6.4.
		assertEquals("320x50 16000 6.4", banner + " " + banner.getArea() + " " + banner.getAspectRatio());
		// "50%" of 320x480 gives 160x240.
		assertEquals("160x240", new Dimension("50%", 320, 480).toString());
		// Spaces are trimmed, and 150% still yields the full 320x480.
		assertEquals("320x480", new Dimension(" 150% ", 320, 480).toString());
		// A non-numeric percentage, or a size without an "x", gives 0x0.
		assertEquals("0x0", new Dimension("half%", 320, 480).toString());
		assertEquals("0x0", new Dimension("320").toString());
		Dimension halfBad = new Dimension("12xq");
		// "12xq" keeps width 12 but height 0, and the ratio comes out 0.0 rather than an error.
		assertEquals("12x0 0.0", halfBad + " " + halfBad.getAspectRatio());
		try {
			// A bare number passed to the three-argument constructor throws, which the test
			// expects.
			new Dimension("50", 320, 480);
			fail();
		} catch (StringIndexOutOfBoundsException expected) {
		}
	}
}
