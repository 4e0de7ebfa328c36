/*
 * Password-reset screen. The entered email is trimmed, then checked for emptiness and then for
 * format, before a progress dialog opens and a background task sends it with a fixed game key.
 * When the reply arrives the progress dialog closes. No reply shows server-unreachable, a failure
 * status shows a message chosen by code, and success shows a confirmation whose OK button sets
 * result 500 and finishes. The back control finishes with RESULT_CANCELED.
 */
package com.draviren.centralizedsocial.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.response.ResponseHeader;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.SoundController;
import com.draviren.centralizedsocial.utils.Utils;
import com.drarelin.ngage.R;

public class ResetPasswordActivity extends CSBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.drarelin.ngage.R.layout.activity_reset_password);

		findViewById(com.drarelin.ngage.R.id.btnBack).setOnClickListener(this);
		findViewById(com.drarelin.ngage.R.id.btnSend).setOnClickListener(this);
		
		((RelativeLayout) findViewById(com.drarelin.ngage.R.id.CS_RootResetPassword))
		.setBackgroundResource(R.drawable.bg_cs);
	}

	@Override
	public void onClick(View v) {
		SoundController.getInstance().playSound(SoundController.CLICK_EFFECT, 1.0f);
		if (v.getId() == com.drarelin.ngage.R.id.btnBack) {
			// RESULT_CANCELED lets the caller tell a back press apart from a successful reset,
			// which returns 500.
			setResult(RESULT_CANCELED);
			finish();
		} else if (v.getId() == com.drarelin.ngage.R.id.btnSend) {
			forgotPassword();
		}
	}

	private void forgotPassword() {
		String email = ((EditText) findViewById(com.drarelin.ngage.R.id.edtEmail))
				.getText().toString();

		email = email.trim();

		// Emptiness is checked first, so blank input gets the no-email message rather than the
		// invalid-format one.
		if (Utils.isNullOrEmptyString(email)) {
			getAlertDialog(this, com.drarelin.ngage.R.string.text_error, com.drarelin.ngage.R.string.msg_no_email,
					com.drarelin.ngage.R.string.text_ok).show();
		} else if (!Utils.isValidEmailAddress(email)) {
			getAlertDialog(this, com.drarelin.ngage.R.string.text_error, com.drarelin.ngage.R.string.msg_email_not_valid,
					com.drarelin.ngage.R.string.text_ok).show();
		} else {
			ProgressDialog pDialog = getProgressDialog(this, com.drarelin.ngage.R.string.progress_processing);
			pDialog.show();
			String gameKey = "BGS_LBC";
			// The arguments are read by position in doInBackground: index 0 is the email and index
			// 1 is the game key, so this order must match.
			new ForgotPasswordTask(pDialog).execute(email, gameKey);
		}
	}

	private class ForgotPasswordTask extends
			AsyncTask<String, Void, ResponseHeader> {
		private ProgressDialog pDialog;

		public ForgotPasswordTask(ProgressDialog pDialog) {
			this.pDialog = pDialog;
		}

		@Override
		protected ResponseHeader doInBackground(String... params) {
			// params[0] is the email and params[1] is the game key, as passed by forgotPassword.
			return NetworkManager.getInstance().forgotPassword(params[0],
					params[1]);
		}

		@Override
		protected void onPostExecute(ResponseHeader response) {
			try {
				// Dismissed before branching, so it closes on every outcome.
				pDialog.dismiss();
				Context ctx = ResetPasswordActivity.this;
				if (response == null) {
					getAlertDialog(ctx, com.drarelin.ngage.R.string.text_error, com.drarelin.ngage.R.string.msg_server_unreachable,
							com.drarelin.ngage.R.string.text_ok).show();
				} else {
					if (!response.getStatus()) {
						int errorMsgId = com.drarelin.ngage.R.string.msg_request_failed;
						int statusCode = response.getStatusCode();

						// Only USER_NOT_FOUND and UNKNOWN_ERROR get their own messages; any other
						// failure code keeps the generic request-failed text.
						if (statusCode == Constants.ResponseCodes.USER_NOT_FOUND) {
							errorMsgId = com.drarelin.ngage.R.string.msg_email_not_found;
						} else if (statusCode == Constants.ResponseCodes.UNKNOWN_ERROR) {
							errorMsgId = com.drarelin.ngage.R.string.msg_unknown_error;
						}

						getAlertDialog(ctx, com.drarelin.ngage.R.string.text_error, errorMsgId,
								com.drarelin.ngage.R.string.text_ok).show();
					} else {
						// posBtnId 0 leaves the helper's positive button with no label. The
						// setPositiveButton call below replaces it with the OK text and a
						// listener, because a builder keeps only one positive button.
						getAlertDialog(ctx, com.drarelin.ngage.R.string.text_success, com.drarelin.ngage.R.string.msg_forgot_password_success,0)
						.setPositiveButton(com.drarelin.ngage.R.string.text_ok, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Set before finish so the launching activity receives 500 when
								// this screen closes.
								setResult(500);
								ResetPasswordActivity.this.finish();									
							}
						}).show();
					}
				}
			} catch (Exception e) {

			}
		}
	}
}
