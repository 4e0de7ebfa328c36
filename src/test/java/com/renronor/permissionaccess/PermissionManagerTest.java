/*
 * Checks that PermissionManager.askForPermissions asks, with request code 1, only for the
 * permissions the app lacks, and asks for nothing once all of them are held.
 */
package com.renronor.permissionaccess;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

	@Test
	public void requestsOnlyTheDeniedPermissions() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Two of the six are granted up front, so the request must list the remaining four in this
		// order.
		shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
		PermissionManager.askForPermissions(activity);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertArrayEquals(new String[] { READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, GET_ACCOUNTS },
				request.requestedPermissions);

		// Grants go to the shared application, so the next activity sees all six as held.
		shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION,
				ACCESS_FINE_LOCATION, GET_ACCOUNTS);
		// A fresh activity is needed because the first one would still report its earlier request.
		Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
		PermissionManager.askForPermissions(granted);
		// Null means no request was made at all.
		assertNull(shadowOf(granted).getLastRequestedPermission());
	}
}
