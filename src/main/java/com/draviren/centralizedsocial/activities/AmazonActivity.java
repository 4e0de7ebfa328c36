/*
 * Sets up the guest screen layout and keeps its male and female toggles mutually exclusive; taps
 * on its buttons are received but start nothing. A static signup method builds a guest sign-up
 * request and runs it on a background task. That task's result handler picks an error message from
 * the failure status code. On success it instead stamps the returned user with the header time.
 */
package com.draviren.centralizedsocial.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Constants;

public class AmazonActivity extends CSBaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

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
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Each toggle sets the other to the opposite state. For example, checking male sets female to
	 * false, which fires this method again for female. That call sets male to true, which it
	 * already is, so setChecked fires no further callback and the loop ends.
	 */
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

	/**
	 * Needs no activity instance. It sends only the username, the guest login type and the fixed
	 * game key "BGS_LBC"; no gender is set, unlike the guest screen's own request.
	 */
	public static void signup(String username) {

		SignupRequest request = new SignupRequest();
		request.setUsername(username);
		request.setLoginType(LoginType.GUEST);
		request.setBgsGameKey("BGS_LBC");

		new SignupTask().execute(request);
	}

	/**
	 * Static nested task, so it holds no reference to an activity. doInBackground runs on a worker
	 * thread and onPostExecute runs on the UI thread with its result.
	 */
	private static class SignupTask extends
			AsyncTask<SignupRequest, Void, LoginResponse> {

		public SignupTask() {
		}

		@Override
		protected LoginResponse doInBackground(SignupRequest... params) {
			// Only the first request passed to execute is sent.
			return NetworkManager.getInstance().signupGuestUser(params[0]);
		}

		@Override
		protected void onPostExecute(LoginResponse response) {
			try {
				// A null response or header falls through both branches, so nothing happens for a
				// missing reply.
				if (response != null && response.getHeader() != null) {
					if (!response.getHeader().getStatus()) {
						// Default for any failure code not matched below. USER_ALREADY_EXISTS maps
						// to the same message as USERNAME_ALREADY_REGISTER.
						int errorMsgId = com.drarelin.ngage.R.string.msg_request_failed;
						if (response.getHeader().getStatusCode() == Constants.ResponseCodes.EMAIL_ALREADY_REGISTER) {
							errorMsgId = com.drarelin.ngage.R.string.msg_email_already_taken;
						} else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.USERNAME_ALREADY_REGISTER) {
							errorMsgId = com.drarelin.ngage.R.string.msg_username_already_taken;
						} else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.USER_ALREADY_REGISTER) {
							errorMsgId = com.drarelin.ngage.R.string.msg_username_email_already_taken;
						} else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.USER_ALREADY_EXISTS) {
							errorMsgId = com.drarelin.ngage.R.string.msg_username_already_taken;
						} else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.UNKNOWN_ERROR) {
							errorMsgId = com.drarelin.ngage.R.string.msg_unknown_error;
						}

					}

					else {
						UserDao user = response.getUser();
						// The joining date comes from the server time in the response header, not
						// from the device clock.
						user.setJoiningDate(response.getHeader().getTime());
					}
				}
			} catch (Exception e) {

			}
		}
	}

}
