/*
 * Checks resources under Robolectric: every id pinned in public.xml must equal both the generated
 * R field and the runtime lookup by name, and the guest layout must inflate with its key views.
 */
package com.drarelin.ngage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void everyPinnedResourceResolvesToItsCommittedId() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String publicXml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), StandardCharsets.UTF_8);
		// Group 1 is the resource type and group 2 its name, so type="id" name="edtNickname" is
		// looked up as the field R$id.edtNickname.
		Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\"").matcher(publicXml);
		int count = 0;
		while (m.find()) {
			int committed = Class.forName("com.drarelin.ngage.R$" + m.group(1)).getField(m.group(2)).getInt(null);
			assertEquals(m.group(1) + "/" + m.group(2), committed,
					context.getResources().getIdentifier(m.group(2), m.group(1), context.getPackageName()));
			count++;
		}
		// Keeps the test from passing when the pattern matches little or nothing, which would
		// leave the loop with next to no checks.
		assertTrue(count > 50);
	}

	@Test
	public void guestLayoutInflatesWithItsViews() {
		Context context = RuntimeEnvironment.getApplication();
		View root = LayoutInflater.from(context).inflate(R.layout.activity_guest, null);
		assertEquals(R.id.CS_RootGuestLogin, root.getId());
		assertNotNull(root.findViewById(R.id.edtNickname));
		assertNotNull(root.findViewById(R.id.chkFemale));
	}
}
