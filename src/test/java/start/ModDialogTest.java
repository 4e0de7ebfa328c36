/*
 * Checks that ModDialog.Mod shows its dialog on only the first ten of twelve calls. It also checks
 * that the positive button starts a view intent for the expected link and the neutral button
 * starts a share chooser carrying the promo text.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class ModDialogTest {

	@Test
	public void showsOnTheFirstTenCallsOnlyAndItsButtonsStartIntents() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int i = 0; i < 12; i++) {
			ModDialog.Mod(activity);
		}
		assertEquals(10, ShadowDialog.getShownDialogs().size());

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper's pending work so the click has started its activity before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://t.me/samplemods", view.getDataString());

		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("More Mods on samplemods.example & othermods.example", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
