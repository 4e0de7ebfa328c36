/*
 * Walks the login screens opened from the login home (guest, email sign-in, sign-up and password
 * reset) plus the quit prompt, against a running social server. Each step types into fields,
 * clicks and answers the dialog it expects; success is read from the result code passed back, the
 * user reported to the engine and whether screens finish. Names and emails are made unique so
 * accounts from earlier runs do not collide.
 */
package com.draviren.centralizedsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.drarelin.ngage.R;
import com.draviren.centralizedsocial.activities.GuestLoginActivity;
import com.draviren.centralizedsocial.activities.ResetPasswordActivity;
import com.draviren.centralizedsocial.activities.SigninActivity;
import com.draviren.centralizedsocial.activities.SignupActivity;
import com.draviren.centralizedsocial.activities.SocialHomeActivity;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.utils.Utils;
import com.draviren.easylib.modules.LocaleManager;

import host.Engine;

/** The login screens from the login home, against the server stand-in. */
public class LoginScreensTest extends LoginTestBase {

	private static final int OK = DialogInterface.BUTTON_POSITIVE;

	@Test
	public void guestSignsUpWithNicknameAndGender() throws Exception {
		SocialHomeActivity home = home();
		click(home, R.id.btnAsGuest);
		GuestLoginActivity guest = open(home, GuestLoginActivity.class);
		click(guest, R.id.btnSignup);
		// An empty nickname and one padded with spaces are both rejected.
		press(R.string.msg_invalid_nickname, OK);
		type(guest, R.id.edtNickname, " abc ");
		click(guest, R.id.btnSignup);
		press(R.string.msg_invalid_nickname, OK);

		String taken = unique("taken");
		SignupRequest other = new SignupRequest();
		other.setUsername(taken);
		// Registering the name directly first makes the screen's own attempt hit the taken case.
		NetworkManager.getInstance().signupGuestUser(other);
		type(guest, R.id.edtNickname, taken);
		click(guest, R.id.btnSignup);
		press(R.string.msg_username_already_taken, OK);
		// A taken-name answer raises the retry count to 1; leaving with Back resets it to 0 and
		// closes the guest screen.
		assertEquals(1, CentralizedSocialHelper.signupRetryCount);
		click(guest, R.id.btnBack);
		assertEquals(0, CentralizedSocialHelper.signupRetryCount);
		assertTrue(guest.isFinishing());

		click(home, R.id.btnAsGuest);
		guest = open(home, GuestLoginActivity.class);
		String name = unique("guest");
		type(guest, R.id.edtNickname, name);
		click(guest, R.id.chkMale);
		click(guest, R.id.btnSignup);
		// Choosing male sends gender "1"; a successful guest sign-up returns result 500 to home,
		// which then finishes.
		assertEquals(500, result(home, guest));
		JSONObject user = engineUser();
		assertEquals(name, user.getString("name"));
		assertEquals("1", user.getString("gender"));
		assertFalse(CentralizedSocialHelper.getIsExistingUser());
		// The new user is also saved locally under cSocial_user_data.
		assertEquals(name, Utils.readUserData(app, "cSocial_user_data").getUsername());
		assertTrue(home.isFinishing());
	}

	@Test
	public void emailSignInChecksPasswordAndEmail() throws Exception {
		SocialHomeActivity home = home();
		String email = emailUser("secret1");
		click(home, R.id.btnUseEmail);
		SigninActivity signin = open(home, SigninActivity.class);
		// A wrong password and an unknown email give different messages, and neither one logs in.
		signIn(signin, email, "wrong");
		press(R.string.msg_invalid_password, OK);
		signIn(signin, "nobody" + email, "secret1");
		press(R.string.msg_user_not_found, OK);
		assertEquals(null, Engine.last("loginSucceed"));

		signIn(signin, email, "secret1");
		assertEquals(500, result(home, signin));
		assertEquals(email, engineUser().getString("email_address"));
		// Unlike a new guest, a user who signs in by email counts as existing.
		assertTrue(CentralizedSocialHelper.getIsExistingUser());
	}

	@Test
	public void signUpFromSignInReturnsNewUserToHome() throws Exception {
		SocialHomeActivity home = home();
		String takenEmail = emailUser("pw");
		click(home, R.id.btnUseEmail);
		SigninActivity signin = open(home, SigninActivity.class);
		click(signin, R.id.btnCreateAccount);
		SignupActivity signup = open(signin, SignupActivity.class);
		String name = unique("new");
		type(signup, R.id.edtUsername, name);
		type(signup, R.id.edtEmail, takenEmail);
		type(signup, R.id.edtPassword, "pw2");
		click(signup, R.id.btnSignup);
		// An email already on the server is refused with the email-taken message.
		press(R.string.msg_email_already_taken, OK);

		type(signup, R.id.edtEmail, name + "@example.com");
		click(signup, R.id.btnSignup);
		// A new account returns 555 from sign-up to sign-in, and sign-in passes 555 on to home,
		// not the 500 of a plain sign-in.
		assertEquals(555, result(signin, signup));
		assertEquals(555, result(home, signin));
		assertEquals(name + "@example.com", engineUser().getString("email_address"));
		assertFalse(CentralizedSocialHelper.getIsExistingUser());
	}

	@Test
	public void forgotPasswordFromSignIn() {
		SocialHomeActivity home = home();
		String email = emailUser("pw");
		click(home, R.id.btnUseEmail);
		SigninActivity signin = open(home, SigninActivity.class);
		click(signin, R.id.btnForgotPassword);
		ResetPasswordActivity reset = open(signin, ResetPasswordActivity.class);
		click(reset, R.id.btnSend);
		// Reset is checked in order: empty email, unknown email, then success; only success closes
		// the screen, with result 500.
		press(R.string.msg_no_email, OK);
		type(reset, R.id.edtEmail, "nobody" + email);
		click(reset, R.id.btnSend);
		press(R.string.msg_email_not_found, OK);
		type(reset, R.id.edtEmail, email);
		click(reset, R.id.btnSend);
		press(R.string.msg_forgot_password_success, OK);
		assertTrue(reset.isFinishing());
		assertEquals(500, shadowOf(reset).getResultCode());
	}

	@Test
	public void backOnHomeAsksToQuit() {
		SocialHomeActivity home = home();
		String question = LocaleManager.getInstance().getValueForKey("QUIT_GAME_MESSAGE");
		back(home);
		AlertDialog first = dialog(question);
		// Declining closes the dialog, and a second Back builds a new dialog rather than reusing
		// the first.
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(first.isShowing());
		back(home);
		AlertDialog second = dialog(question);
		assertNotSame(first, second);

		assertFalse(Engine.names().contains("endGame"));
		second.getButton(OK).performClick();
		// Quitting reaches the engine asynchronously, so the test waits for endGame.
		waitFor(() -> Engine.names().contains("endGame"));
	}

	private void signIn(SigninActivity pSignin, String pEmail, String pPassword) {
		type(pSignin, R.id.edtEmail, pEmail);
		type(pSignin, R.id.edtPassword, pPassword);
		click(pSignin, R.id.btnLogin);
	}

	private void back(SocialHomeActivity pHome) {
		// Sends a full Back press, down then up, then idles so the dialog it opens is showing.
		pHome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pHome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
