/*
 * Shows the email sign-in form, checks the fields locally, then sends a LoginRequest on an
 * AsyncTask while a progress dialog stays up. A successful answer is cached as the current user
 * under "cSocial_user_data" and the screen finishes with result 500. On a failed answer, the
 * server's status code picks the error message. The screen also opens the signup and
 * password-reset screens. A 555 result from signup is passed on, so the caller gets either outcome
 * straight from this screen.
 */
package com.draviren.centralizedsocial.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.LoginRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.SoundController;
import com.draviren.centralizedsocial.utils.Utils;
import com.drarelin.ngage.R;

public class SigninActivity extends CSBaseActivity implements
		View.OnClickListener {

	// Request code for the signup screen; its 555 result is passed on to the caller.
	private final int SIGNUP_ACTIVITY = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.drarelin.ngage.R.layout.activity_signin);

		findViewById(com.drarelin.ngage.R.id.btnBack).setOnClickListener(this);
		findViewById(com.drarelin.ngage.R.id.btnLogin).setOnClickListener(this);
		findViewById(com.drarelin.ngage.R.id.btnCreateAccount).setOnClickListener(
				this);
		findViewById(com.drarelin.ngage.R.id.btnForgotPassword).setOnClickListener(
				this);

		((RelativeLayout) findViewById(com.drarelin.ngage.R.id.CS_RootSignin))
				.setBackgroundResource(R.drawable.bg_cs);
	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every button, before the branch picks an action.
		SoundController.getInstance().playSound(SoundController.CLICK_EFFECT, 1.0f);
		if (v.getId() == com.drarelin.ngage.R.id.btnBack) {
			// RESULT_CANCELED lets the caller tell a backed-out screen apart from the 500 and 555
			// results.
			setResult(RESULT_CANCELED);
			finish();
		} else if (v.getId() == com.drarelin.ngage.R.id.btnLogin) {
			login();
		} else if (v.getId() == com.drarelin.ngage.R.id.btnCreateAccount) {
			Intent signupScreen = new Intent(SigninActivity.this,
					SignupActivity.class);
			// Started for a result so the signup outcome comes back through onActivityResult
			// below.
			startActivityForResult(signupScreen, SIGNUP_ACTIVITY);
		} else if (v.getId() == com.drarelin.ngage.R.id.btnForgotPassword) {
			Intent resetScreen = new Intent(SigninActivity.this,
					ResetPasswordActivity.class);
			// Started without a result; this screen stays open underneath and nothing is read back
			// when it closes.
			startActivity(resetScreen);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other code is ignored. For example, a signup closed with its back button returns
		// RESULT_CANCELED, and this form stays open.
		super.onActivityResult(requestCode, resultCode, data);
		// A new account made on the signup screen is handed straight back to the caller as 555.
		if (requestCode == SIGNUP_ACTIVITY && resultCode == 555) {
			setResult(555);
			finish();
		}
	}

	/**
	 * Checks for an empty email before checking the format, then the password.
	 */
	private void login() {
		String email = ((EditText) findViewById(com.drarelin.ngage.R.id.edtEmail))
				.getText().toString();
		String password = ((EditText) findViewById(com.drarelin.ngage.R.id.edtPassword))
				.getText().toString();

		// Only the email is trimmed; the password is sent exactly as typed, so leading or trailing
		// spaces are part of it.
		email = email.trim();

		// The trim comes first, so an email of "   " becomes "" and gets the no-email message
		// rather than the invalid-format one.
		if (Utils.isNullOrEmptyString(email)) {
			getAlertDialog(this, com.drarelin.ngage.R.string.text_error, com.drarelin.ngage.R.string.msg_no_email,
					com.drarelin.ngage.R.string.text_ok).show();
		} else if (!Utils.isValidEmailAddress(email)) {
			getAlertDialog(this, com.drarelin.ngage.R.string.text_error, com.drarelin.ngage.R.string.msg_email_not_valid,
					com.drarelin.ngage.R.string.text_ok).show();
		} else if (Utils.isNullOrEmptyString(password)) {
			getAlertDialog(this, com.drarelin.ngage.R.string.text_error, com.drarelin.ngage.R.string.msg_no_password,
					com.drarelin.ngage.R.string.text_ok).show();
		} else {
			// The dialog is handed to the task so it can be dismissed when the answer arrives.
			ProgressDialog pDialog = getProgressDialog(this, com.drarelin.ngage.R.string.progress_signin);
			pDialog.show();

			LoginRequest request = new LoginRequest();
			request.setEmail(email);
			request.setPassword(password);
			request.setLoginType(LoginType.EMAIL);
			// The same fixed game key is sent by the signup screen.
			request.setBgsGameKey("BGS_LBC");

			// The network call runs off the UI thread; the result is handled on the UI thread in
			// onPostExecute.
			new LoginTask(pDialog).execute(request);
		}
	}

	private class LoginTask extends
			AsyncTask<LoginRequest, Void, LoginResponse> {
		private ProgressDialog pDialog;

		public LoginTask(ProgressDialog pDialog) {
			this.pDialog = pDialog;
		}

		@Override
		protected LoginResponse doInBackground(LoginRequest... params) {
			// A null answer here reaches onPostExecute and is shown as an unreachable server.
			return NetworkManager.getInstance().loginUser(params[0]);
		}

		@Override
		protected void onPostExecute(LoginResponse response) {
			// Any exception in this handler is caught and dropped without a message.
			try {
				// Dismissing first means the spinner is gone whichever branch follows.
				pDialog.dismiss();
				Context ctx = SigninActivity.this;
				if (response != null && response.getHeader() != null) {
					if (!response.getHeader().getStatus()) {
						// The generic message stays for any status code not matched below.
						int errorMsgId = com.drarelin.ngage.R.string.msg_request_failed;
						int statusCode = response.getHeader().getStatusCode();

						if (statusCode == Constants.ResponseCodes.USER_NOT_FOUND) {
							errorMsgId = com.drarelin.ngage.R.string.msg_user_not_found;
						} else if (statusCode == Constants.ResponseCodes.AUTHENTICATION_ERROR) {
							errorMsgId = com.drarelin.ngage.R.string.msg_invalid_password;
						} else if (statusCode == Constants.ResponseCodes.UNKNOWN_ERROR) {
							errorMsgId = com.drarelin.ngage.R.string.msg_unknown_error;
						}

						getAlertDialog(ctx, com.drarelin.ngage.R.string.text_error, errorMsgId,
								com.drarelin.ngage.R.string.text_ok).show();
					} else {
						UserDao user = response.getUser();
						// The joining date is overwritten with the server time from the answer
						// header before the user is cached.
						user.setJoiningDate(response.getHeader().getTime());
						// The signup screen uses the same key, so both paths leave the user in one
						// place.
						Utils.writeUserData(ctx, "cSocial_user_data", user);
						// Result code 500 tells the caller that an existing user signed in.
						SigninActivity.this.setResult(500);
						SigninActivity.this.finish();
					}
				} else {
					getAlertDialog(ctx, com.drarelin.ngage.R.string.text_error,
							com.drarelin.ngage.R.string.msg_server_unreachable, com.drarelin.ngage.R.string.text_ok)
							.show();
				}
			} catch (Exception e) {

			}
		}
	}
}
