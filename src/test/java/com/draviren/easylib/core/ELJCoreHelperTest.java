/*
 * Checks ELJCoreHelper's file helpers on the writable path that init prepared, its alert and
 * loading dialogs, and the exit dialog's path from saving through cancel or quit. The helpers post
 * their dialog work to the main looper, so each call is followed by idle() before its effect is
 * read. The file checks read and write through java.nio directly, so they do not rely on the
 * helpers under test.
 */
package com.draviren.easylib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.SystemClock;

import com.draviren.easylib.EngineTestBase;

import host.Engine;

public class ELJCoreHelperTest extends EngineTestBase {

	private static void write(String path, String text) throws Exception {
		Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void filesAreCreatedCopiedMovedAndDeleted() throws Exception {
		String lRoot = ELJCoreHelper.getInternalWriteablePath();
		assertTrue(ELJCoreHelper.createDirectoryStructure(lRoot + "document/a/b/"));

		// Copying an asset out returns true; doing it again over an existing file also returns
		// true but keeps that file's contents, while a folder name or a missing asset returns
		// false.
		assertTrue(ELJCoreHelper.moveAssetsFileToExternalAssets("help.htm"));
		assertTrue(read(lRoot + "assets/help.htm").contains("<h1>Help</h1>"));
		write(lRoot + "assets/help.htm", "kept");
		assertTrue(ELJCoreHelper.moveAssetsFileToExternalAssets("help.htm"));
		assertEquals("kept", read(lRoot + "assets/help.htm"));
		assertFalse(ELJCoreHelper.moveAssetsFileToExternalAssets("Localizable/"));
		assertFalse(ELJCoreHelper.moveAssetsFileToExternalAssets("missing.txt"));

		String lSrc = lRoot + "temp/save.dat";
		String lDes = lRoot + "document/a/b/save.dat";
		write(lSrc, "one");
		// A successful copyFile removes its source, so it acts as a move; when the destination
		// already exists, both copyFile and moveFile return false and leave "one" at the
		// destination and "two" at the source.
		assertTrue(ELJCoreHelper.copyFile(lSrc, lDes));
		assertFalse(ELJCoreHelper.doFileExist(lSrc));
		write(lSrc, "two");
		assertFalse(ELJCoreHelper.copyFile(lSrc, lDes));
		assertEquals("one", read(lDes));
		assertTrue(ELJCoreHelper.doFileExist(lSrc));
		assertFalse(ELJCoreHelper.moveFile(lSrc, lDes));
		assertEquals("two", read(lSrc));

		// With a free destination, moveFile succeeds and the source is gone.
		assertTrue(ELJCoreHelper.moveFile(lSrc, lRoot + "document/save2.dat"));
		assertFalse(ELJCoreHelper.doFileExist(lSrc));
		assertEquals("two", read(lRoot + "document/save2.dat"));

		assertTrue(ELJCoreHelper.deleteFileAtPath(lRoot + "document/save2.dat"));
		// deleteFileAtPath also removes a folder that still holds files, here "a" with b/save.dat
		// inside it.
		assertTrue(ELJCoreHelper.deleteFileAtPath(lRoot + "document/a"));
		assertFalse(ELJCoreHelper.doFileExist(lDes) || ELJCoreHelper.doFileExist(lRoot + "document/a"));
	}

	@Test
	public void alertAndLoadingDialogsShowAndHide() {
		ELJCoreHelper.showAlertDialog("Title", "Message");
		idle();
		AlertDialog lAlert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(lAlert.isShowing());
		assertEquals("Message", shadowOf(lAlert).getMessage());

		// isLoadingDialogShowing follows show and hide, but only after idle() has run the posted
		// work.
		ELJCoreHelper.showLoadingDialog("Wait", "Loading");
		idle();
		assertTrue(ELJCoreHelper.isLoadingDialogShowing());
		ELJCoreHelper.hideLoadingDialog();
		idle();
		assertFalse(ELJCoreHelper.isLoadingDialogShowing());

		// shown again, it shows the new title and message
		ELJCoreHelper.showLoadingDialog("Syncing", "Uploading save");
		idle();
		// The loading dialog is a ProgressDialog, fetched here as the latest dialog of any kind.
		ProgressDialog lLoading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(lLoading.isShowing());
		assertEquals("Syncing", String.valueOf(shadowOf(lLoading).getTitle()));
		assertEquals("Uploading save", String.valueOf(shadowOf(lLoading).getMessage()));
		ELJCoreHelper.hideLoadingDialog();
		idle();
	}

	@Test
	public void exitDialogSavesCancelAllowsAgainQuitEndsGameBeforeTheKill() throws Exception {
		// isQuitButtonPressed is static, so it is reset both before and after the test to keep a
		// pressed state out of other tests.
		ELJCoreHelper.isQuitButtonPressed = false;
		Engine.clear();
		// The first showExitDialog saves the game and opens "Quit Game"; calling it again while
		// that dialog is open adds no second saveGame.
		ELJCoreHelper.showExitDialog();
		idle();
		AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit Game", shadowOf(lDialog).getTitle());
		ELJCoreHelper.showExitDialog();
		idle();
		assertEquals(Arrays.asList("saveGame"), Engine.names());

		// Pressing the negative button allows the dialog again, and the next showExitDialog saves
		// a second time.
		lDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		ELJCoreHelper.showExitDialog();
		idle();
		assertEquals(Arrays.asList("saveGame", "saveGame"), Engine.names());

		// the clock as on a device, so a delayed end would come after the kill
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		// The positive button sends endGame, finishes the activity and kills the process, all
		// within a single idle, so endGame comes before the kill.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("saveGame", "saveGame", "endGame"), Engine.names());
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		ELJCoreHelper.isQuitButtonPressed = false;
	}
}
