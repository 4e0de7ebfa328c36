/*
 * Shows the account-creation form with a username, email, password and a pair of male and female
 * toggles. It checks the fields locally, then sends a SignupRequest on an AsyncTask while a
 * progress dialog is shown. On success the returned user is cached under the key the sign-in
 * screen also uses, after being stamped with the server time as its joining date. The screen then
 * finishes with result 555, which the sign-in screen passes on. On failure the status code selects
 * a "taken" message or a generic one, and the back button reports RESULT_CANCELED.
 */
package com.draviren.centralizedsocial.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.Gender;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.SoundController;
import com.draviren.centralizedsocial.utils.Utils;
import com.drarelin.ngage.R;

public class SignupActivity extends CSBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.drarelin.ngage.R.layout.activity_signup);

		findViewById(com.drarelin.ngage.R.id.btnBack).setOnClickListener(this);
		findViewById(com.drarelin.ngage.R.id.btnSignup).setOnClickListener(
				this);

		((ToggleButton) findViewById(com.drarelin.ngage.R.id.chkMale))
				.setOnCheckedChangeListener(this);
		((ToggleButton) findViewById(com.drarelin.ngage.R.id.chkFemale))
				.setOnCheckedChangeListener(this);

		((RelativeLayout) findViewById(com.drarelin.ngage.R.id.CS_RootSignup))
				.setBackgroundResource(R.drawable.bg_cs);
	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every button before the branch runs.
		SoundController.getInstance().playSound(SoundController.CLICK_EFFECT, 1.0f);
		if (v.getId() == com.drarelin.ngage.R.id.btnBack) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v.getId() == com.drarelin.ngage.R.id.btnSignup) {
			signup();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the toggles opposite: checking male unchecks female, and unchecking male checks
		// female. The listener on the other toggle then fires and sets the first one to the state
		// it already has. That causes no further change, so the calls stop after one round.
		if (buttonView.getId() == com.drarelin.ngage.R.id.chkMale) {
			((ToggleButton) findViewById(com.drarelin.ngage.R.id.chkFemale))
					.setChecked(!isChecked);
		} else if (buttonView.getId() == com.drarelin.ngage.R.id.chkFemale) {
			((ToggleButton) findViewById(com.drarelin.ngage.R.id.chkMale))
					.setChecked(!isChecked);
		}
	}

	/**
	 * Checks the user name, then the email (empty before format), then the password, so each case
	 * gets its own message.
	 */
	private void signup() {
		String username = ((EditText) findViewById(com.drarelin.ngage.R.id.edtUsername))
				.getText().toString();
		String email = ((EditText) findViewById(com.drarelin.ngage.R.id.edtEmail))
				.getText().toString();
		String password = ((EditText) findViewById(com.drarelin.ngage.R.id.edtPassword))
				.getText().toString();

		// Only the male toggle is read: when it is unchecked the gender is FEMALE, whatever the
		// female toggle shows.
		Gender gender = ((ToggleButton) findViewById(com.drarelin.ngage.R.id.chkMale))
				.isChecked() ? Gender.MALE : Gender.FEMALE;

		// The username and email are trimmed; the password is kept exactly as typed.
		username = username.trim();
		email = email.trim();

		// The username checks come first, then the email, then the password. For example, a blank
		// username and a bad email together show only the no-username message.
		if (Utils.isNullOrEmptyString(username)) {
			getAlertDialog(this, com.drarelin.ngage.R.string.text_error, com.drarelin.ngage.R.string.msg_no_username,
					com.drarelin.ngage.R.string.text_ok).show();
		} else if (!Utils.isValidUsername(username)) {
			getAlertDialog(this, com.drarelin.ngage.R.string.text_error, com.drarelin.ngage.R.string.msg_invalid_nickname,
					com.drarelin.ngage.R.string.text_ok).show();
		} else if (Utils.isNullOrEmptyString(email)) {
			getAlertDialog(this, com.drarelin.ngage.R.string.text_error, com.drarelin.ngage.R.string.msg_no_email,
					com.drarelin.ngage.R.string.text_ok).show();
		} else if (!Utils.isValidEmailAddress(email)) {
			getAlertDialog(this, com.drarelin.ngage.R.string.text_error, com.drarelin.ngage.R.string.msg_email_not_valid,
					com.drarelin.ngage.R.string.text_ok).show();
		} else if (Utils.isNullOrEmptyString(password)) {
			getAlertDialog(this, com.drarelin.ngage.R.string.text_error, com.drarelin.ngage.R.string.msg_no_password,
					com.drarelin.ngage.R.string.text_ok).show();
		} else {
			ProgressDialog pDialog = getProgressDialog(this, com.drarelin.ngage.R.string.progress_signup);
			pDialog.show();

			SignupRequest request = new SignupRequest();
			request.setUsername(username);
			request.setEmail(email);
			request.setPassword(password);
			request.setLoginType(LoginType.EMAIL);
			request.setBgsGameKey("BGS_LBC");
			// The enum's numeric value is turned into text by string concatenation, since the
			// request holds gender as a String.
			request.setGender(gender.getNumericValue() + "");

			// The request runs off the UI thread; onPostExecute handles the answer on the UI
			// thread.
			new SignupTask(pDialog).execute(request);
		}
	}

	private class SignupTask extends
			AsyncTask<SignupRequest, Void, LoginResponse> {
		private ProgressDialog pDialog;

		public SignupTask(ProgressDialog pDialog) {
			this.pDialog = pDialog;
		}

		@Override
		protected LoginResponse doInBackground(SignupRequest... params) {
			// A null answer reaches onPostExecute and is shown as an unreachable server.
			return NetworkManager.getInstance().signupEmailUser(params[0]);
		}

		@Override
		protected void onPostExecute(LoginResponse response) {
			// Any exception raised while handling the answer is caught and dropped, with no
			// message shown.
			try {
				// Dismissed first so no branch below leaves the spinner up.
				pDialog.dismiss();
				Context ctx = SignupActivity.this;
				if (response != null && response.getHeader() != null) {
					if (!response.getHeader().getStatus()) {
						// The generic message stays for any status code that none of the checks
						// below match.
						int errorMsgId = com.drarelin.ngage.R.string.msg_request_failed;
						int statusCode = response.getHeader().getStatusCode();

						// Two separate codes both map to the username-taken message. A code naming
						// both fields maps to the combined message.
						if (statusCode == Constants.ResponseCodes.EMAIL_ALREADY_REGISTER) {
							errorMsgId = com.drarelin.ngage.R.string.msg_email_already_taken;
						} else if (statusCode == Constants.ResponseCodes.USERNAME_ALREADY_REGISTER || statusCode == Constants.ResponseCodes.USER_ALREADY_EXISTS) {
							errorMsgId = com.drarelin.ngage.R.string.msg_username_already_taken;
						} else if (statusCode == Constants.ResponseCodes.USER_ALREADY_REGISTER) {
							errorMsgId = com.drarelin.ngage.R.string.msg_username_email_already_taken;
						} else if (statusCode == Constants.ResponseCodes.UNKNOWN_ERROR) {
							errorMsgId = com.drarelin.ngage.R.string.msg_unknown_error;
						}

						getAlertDialog(ctx, com.drarelin.ngage.R.string.text_error, errorMsgId,
								com.drarelin.ngage.R.string.text_ok).show();
					} else {
						UserDao user = response.getUser();
						// The cached joining date is the server time from this answer's header,
						// replacing whatever the returned user carried.
						user.setJoiningDate(response.getHeader().getTime());
						// Same key as the sign-in screen, so a new account replaces any user
						// cached there.
						Utils.writeUserData(ctx, "cSocial_user_data", user);
						// Result code 555 tells the caller that a new account was made.
						SignupActivity.this.setResult(555);
						SignupActivity.this.finish();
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
