/*
 * Guest sign-up screen. The user types a nickname and picks a gender with two mutually exclusive
 * toggles. signup trims and length-checks the nickname, shows a progress dialog, and runs a
 * background task that posts the request. On success the returned user is stamped with the header
 * time, written locally, and the screen finishes with result code 500. On failure an error dialog
 * is shown and the shared retry counter in CentralizedSocialHelper is incremented. Leaving through
 * the back control or the back key resets that counter and the helper's name string.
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

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.Gender;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.SoundController;
import com.draviren.centralizedsocial.utils.Utils;
import com.draviren.easylib.modules.GameConfig;
import com.drarelin.ngage.R;

public class GuestLoginActivity extends CSBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.drarelin.ngage.R.layout.activity_guest);

		findViewById(com.drarelin.ngage.R.id.btnBack).setOnClickListener(this);
		findViewById(com.drarelin.ngage.R.id.btnSignup).setOnClickListener(
				this);

		((ToggleButton) findViewById(com.drarelin.ngage.R.id.chkMale))
				.setOnCheckedChangeListener(this);
		((ToggleButton) findViewById(com.drarelin.ngage.R.id.chkFemale))
				.setOnCheckedChangeListener(this);

		((RelativeLayout) findViewById(com.drarelin.ngage.R.id.CS_RootGuestLogin))
				.setBackgroundResource(R.drawable.bg_cs);

	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every tap before the view id is checked.
		SoundController.getInstance().playSound(SoundController.CLICK_EFFECT, 1.0f);
		if (v.getId() == com.drarelin.ngage.R.id.btnBack) {
			String names = CentralizedSocialHelper.signupUserNames;
			int count = CentralizedSocialHelper.signupRetryCount;
			boolean _isGalnofenIntegrated = GameConfig.getInstance().getIsGalnofenIntegrated();
			// Clears the static retry state shared through CentralizedSocialHelper, so the next
			// visit starts from zero.
			CentralizedSocialHelper.signupRetryCount = 0;
			CentralizedSocialHelper.signupUserNames = "" ;
			finish();
		} else if (v.getId() == com.drarelin.ngage.R.id.btnSignup) {
			signup();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == com.drarelin.ngage.R.id.chkMale) {
			((ToggleButton) findViewById(com.drarelin.ngage.R.id.chkFemale))
					.setChecked(!isChecked);
		} else if (buttonView.getId() == com.drarelin.ngage.R.id.chkFemale) {
			((ToggleButton) findViewById(com.drarelin.ngage.R.id.chkMale))
					.setChecked(!isChecked);
		}
	}

	private void signup() {

		String username = ((EditText) findViewById(com.drarelin.ngage.R.id.edtNickname))
				.getText().toString();

		// Gender follows only the male toggle. Any state with male unchecked, including both
		// unchecked, sends FEMALE.
		Gender gender = ((ToggleButton) findViewById(com.drarelin.ngage.R.id.chkMale))
				.isChecked() ? Gender.MALE : Gender.FEMALE;

		// Trimming happens before both checks, so "  ab  " counts as 2 characters and is rejected.
		username = username.trim();

		if (Utils.isNullOrEmptyString(username)) {
			getAlertDialog(this, com.drarelin.ngage.R.string.text_error, com.drarelin.ngage.R.string.msg_invalid_nickname,
					com.drarelin.ngage.R.string.text_ok).show();
		} else {
			// Both bounds are inclusive: 4 and 16 characters pass, 3 and 17 fail. Blank and
			// out-of-range names get the same invalid-nickname message.
			if (username.length() >= 4 && username.length() <= 16) {
				ProgressDialog pDialog = getProgressDialog(this, com.drarelin.ngage.R.string.progress_signin);
				pDialog.show();

				SignupRequest request = new SignupRequest();
				request.setUsername(username);
				request.setLoginType(LoginType.GUEST);
				request.setBgsGameKey("BGS_LBC");
				// The numeric gender value is turned into a string by concatenating it with an
				// empty string.
				request.setGender(gender.getNumericValue() + "");

				// The dialog is handed to the task so it can be dismissed when the reply arrives.
				new SignupTask(pDialog).execute(request);
			} else {
				getAlertDialog(this, com.drarelin.ngage.R.string.text_error,
						com.drarelin.ngage.R.string.msg_invalid_nickname, com.drarelin.ngage.R.string.text_ok).show();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Same reset as the on-screen back control, so both ways out leave the shared state
		// cleared.
		String names = CentralizedSocialHelper.signupUserNames;
		int count = CentralizedSocialHelper.signupRetryCount;
		boolean _isGalnofenIntegrated = GameConfig.getInstance().getIsGalnofenIntegrated();
		CentralizedSocialHelper.signupRetryCount = 0;
		CentralizedSocialHelper.signupUserNames = "";
		super.onBackPressed();
	}

	/**
	 * Inner, not static, so it can reach the activity for findViewById, dialogs, setResult and
	 * finish.
	 */
	private class SignupTask extends
			AsyncTask<SignupRequest, Void, LoginResponse> {
		private ProgressDialog pDialog;

		public SignupTask(ProgressDialog pDialog) {
			this.pDialog = pDialog;
		}

		@Override
		protected LoginResponse doInBackground(SignupRequest... params) {
			return NetworkManager.getInstance().signupGuestUser(params[0]);
		}

		@Override
		protected void onPostExecute(LoginResponse response) {
			try {
				// Dismissed before any branch, so the spinner closes whether the reply succeeded,
				// failed or never came.
				pDialog.dismiss();
				Context ctx = GuestLoginActivity.this;
				if (response != null && response.getHeader() != null) {
					if (!response.getHeader().getStatus()) {
						String names = CentralizedSocialHelper.signupUserNames;
						int count = CentralizedSocialHelper.signupRetryCount;
						// Pre-increment stores the new value, so a count of 2 becomes 3 after this
						// failure.
						CentralizedSocialHelper.signupRetryCount = ++count;

						// Reads the field's current, untrimmed text, which can differ from the
						// sent name if it was edited while waiting.
						String userName = ((EditText) findViewById(com.drarelin.ngage.R.id.edtNickname))
								.getText().toString();
						String email = "";

						// Default for failure codes not listed below. USER_ALREADY_EXISTS shares
						// the username-taken message.
						int errorMsgId = com.drarelin.ngage.R.string.msg_request_failed;
						if (response.getHeader().getStatusCode() == Constants.ResponseCodes.EMAIL_ALREADY_REGISTER) {
							errorMsgId = com.drarelin.ngage.R.string.msg_email_already_taken;
							if (names.equals("")) {
								names = email;
								names = names + "(taken)";

							} else {
								names += "," + email;
								names += "(taken)";

							}
						} else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.USERNAME_ALREADY_REGISTER) {
							errorMsgId = com.drarelin.ngage.R.string.msg_username_already_taken;
							if (names.equals("")) {
								names = userName;
								names = names + "(taken)";

							} else {
								names += "," + userName;
								names += "(taken)";

							}
						} else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.USER_ALREADY_REGISTER) {
							errorMsgId = com.drarelin.ngage.R.string.msg_username_email_already_taken;
							if (names.equals("")) {
								names = email;
								names = names + "(taken)";

							} else {
								names += "," + email;
								names += "(taken)";

							}
						} else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.USER_ALREADY_EXISTS) {
							errorMsgId = com.drarelin.ngage.R.string.msg_username_already_taken;
							if (names.equals("")) {
								names = userName;
								names = names + "(exists)";

							} else {
								names += "," + userName;
								names += "(exists)";

							}
						} else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.UNKNOWN_ERROR) {
							errorMsgId = com.drarelin.ngage.R.string.msg_unknown_error;
							if (!names.equals("")) {
								names += "," + userName;
								names += "(unKnown)";
							}
						}
						// A single error dialog covers every failure status, using the message
						// chosen above.
						getAlertDialog(ctx, com.drarelin.ngage.R.string.text_error, errorMsgId,
								com.drarelin.ngage.R.string.text_ok).show();
					} else {
						UserDao user = response.getUser();
						user.setJoiningDate(response.getHeader().getTime());
						// Stored under the key "cSocial_user_data"; the Amazon sign-in task and
						// the Amazon id task use the same key.
						Utils.writeUserData(ctx, "cSocial_user_data", user);
						// Result code 500 tells the launching activity that sign-up succeeded; the
						// reset-password screen also uses 500 for success.
						GuestLoginActivity.this.setResult(500);
						GuestLoginActivity.this.finish();
					}
				} else {
					// Reached when the response or its header is null.
					getAlertDialog(ctx, com.drarelin.ngage.R.string.text_error,
							com.drarelin.ngage.R.string.msg_server_unreachable, com.drarelin.ngage.R.string.text_ok)
							.show();
				}
			} catch (Exception e) {

			}
		}
	}

}
