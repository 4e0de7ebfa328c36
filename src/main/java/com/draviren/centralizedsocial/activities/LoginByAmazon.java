/*
 * Background task that posts a sign-up request through the network manager and handles the reply
 * on the UI thread. On success it stamps the user with the header time, saves it under
 * "cSocial_user_data", and then passes it to CentralizedSocialHelper.onLoginSuccess. On failure it
 * shows an alert whose message is chosen by status code, and with no reply it shows a fixed
 * "server error" alert. The constructor's context must be an Activity, because showAlertDialog
 * casts it to post the dialog.
 */
package com.draviren.centralizedsocial.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.Utils;

public class LoginByAmazon extends
			AsyncTask<SignupRequest, Void, LoginResponse> {
		/**
		 * Used for string lookup, local storage and dialog creation. It must be an Activity for
		 * showAlertDialog's cast.
		 */
		Context context ;
		
		public LoginByAmazon(Context ctx) {
			this.context = ctx;
	    }
		@Override
		protected LoginResponse doInBackground(SignupRequest... params) {
			Log.i("--------","----------aaaa login by AMMAZON---------");
			return NetworkManager.getInstance().signupGuestUser(params[0]);
		}

		@Override
		protected void onPostExecute(LoginResponse response) {
			try {
				Log.i("--------","----------aaaa on post execute---------");
				// A failure status shows the message for its code; a missing response shows a
				// server error.
				if (response != null && response.getHeader() != null) {
					if (!response.getHeader().getStatus()) {
						// Default for unlisted failure codes. USER_ALREADY_EXISTS shares the
						// username-taken message.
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
						// The title is the literal "error", while the message comes from localized
						// resources.
						showAlertDialog("error", context.getString(errorMsgId));
					} else {
						UserDao user = response.getUser();
						user.setJoiningDate(response.getHeader().getTime());
						Utils.writeUserData(context, "cSocial_user_data", user);

						// Called only after the user has been written locally.
						CentralizedSocialHelper.onLoginSuccess(user);
					}
				} else {
					showAlertDialog("error", "server error");
				}
			} catch (Exception e) {

			}
		}
		
		
		public void showAlertDialog(String title, String message){
			// The dialog is built on the calling thread and shown through runOnUiThread. Called
			// from onPostExecute, this already runs on the UI thread, so the Runnable runs at
			// once.
			final AlertDialog.Builder alert = new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialogInterface, int arg1) {

								}
							});
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					alert.create().show();
				}
			});
		}
	}
