/*
 * Checks that each ELEmailController call builds the expected send or view intent and hands it to
 * the test activity, which keeps mail intents in mails and attachment intents in attached. The
 * first argument of a mail call is split at its semicolon into subject and recipient. The second
 * test shows that a call with no recipient, or one whose attachment cannot be written, adds
 * nothing to either list.
 */
package com.draviren.easylib.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import android.content.Intent;
import android.net.Uri;

import com.draviren.easylib.EngineTestBase;

public class ELEmailControllerTest extends EngineTestBase {

	@Test
	public void eachIntentReachesTheDelegateWithItsFields() throws Exception {
		// "Hello;friend@localhost" splits into subject "Hello" and a one-element recipient array
		// holding "friend@localhost".
		ELEmailController.openEmailDialog("Hello;friend@localhost", "Body");
		Intent lMail = activity.mails.get(0);
		assertEquals(Intent.ACTION_SEND, lMail.getAction());
		assertEquals("text/email", lMail.getType());
		assertEquals("Hello", lMail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] { "friend@localhost" }, lMail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Body", lMail.getStringExtra(Intent.EXTRA_TEXT));

		// The third argument is written to a .txt file, and the file's path comes back through the
		// EXTRA_STREAM URI, so the assertions below can read the text back as UTF-8.
		ELEmailController.openEmailDialogWithAttachment("Logs;support@localhost", "See file", "log line");
		Intent lAttached = activity.attached.get(0);
		assertEquals("message/rfc822", lAttached.getType());
		assertEquals("Logs", lAttached.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] { "support@localhost" }, lAttached.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue((lAttached.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		File lFile = new File(((Uri) lAttached.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(lFile.getName().endsWith(".txt"));
		assertEquals("log line", new String(Files.readAllBytes(lFile.toPath()), "UTF-8"));

		// Invite mails go to the same mails list as plain mails, so this one sits at index 1, and
		// it carries no recipient array.
		ELEmailController.openInviteEmailDialog("Join me", "Play now");
		Intent lInvite = activity.mails.get(1);
		assertEquals("Join me", lInvite.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Play now", lInvite.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(lInvite.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// The SMS invite is also recorded in mails, at index 2, even though its action is VIEW;
		// its text travels in the sms_body extra.
		ELEmailController.openInviteSmsDialog("", "Sms text");
		Intent lSms = activity.mails.get(2);
		assertEquals(Intent.ACTION_VIEW, lSms.getAction());
		assertEquals("vnd.android-dir/mms-sms", lSms.getType());
		assertEquals("Sms text", lSms.getStringExtra("sms_body"));
	}

	@Test
	public void extrasWithoutRecipientOrAnAttachmentFileReachNoDelegate() throws Exception {
		// A subject with no semicolon may throw here, so the exception is tolerated; the check
		// that follows is that nothing was recorded.
		try {
			ELEmailController.openEmailDialog("Subject only", "Body");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
		assertTrue(activity.mails.isEmpty());

		// the cache folder is a plain file, so no attachment can be written there
		File lCache = activity.getExternalCacheDir();
		// Both steps must succeed, or the test stops before the attachment call is made.
		assertTrue(lCache.delete() && lCache.createNewFile());
		ELEmailController.openEmailDialogWithAttachment("Logs;support@localhost", "See file", "log line");
		assertTrue(activity.attached.isEmpty());
	}
}
