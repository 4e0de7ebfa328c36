/*
 * Background task that sends an Amazon id request and reconciles the reply with the stored
 * account. An "amazon_popup" flag in the helper's shared preferences suppresses the flow once the
 * user has answered a prompt. On success the returned user, stamped with the header time, is saved
 * through CentralizedSocialHelper.saveUser as comma-joined text. A not-exists code shows a sync
 * message, while the already-exists codes keep the server user and time in static fields and offer
 * Quit or Continue. The context must be an Activity, because the dialogs cast it.
 */
package com.draviren.centralizedsocial.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.AmazonIdRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.Utils;
import com.draviren.easylib.modules.LocaleManager;

import java.util.HashMap;

public class SetAmazonIdTask extends AsyncTask<AmazonIdRequest, Void, LoginResponse> {
	/**
	 * Holds the conflicting server user between onPostExecute and the Quit click. Because it is
	 * static, all instances share it and a later task overwrites it.
	 */
	private static UserDao user;
	/**
	 * The header time, kept apart from the user and applied only if Quit is pressed.
	 */
	private static long joiningDate;
	Context context;
	
	public SetAmazonIdTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected LoginResponse doInBackground(AmazonIdRequest... params) {

		return NetworkManager.getInstance().setAmazonId(params[0]);
	}

	@Override
	protected void onPostExecute(LoginResponse response) {
		try {
			SharedPreferences amazonPrefrence = context.getSharedPreferences(CentralizedSocialHelper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			// Defaults to false, so the first run with no stored flag can show a prompt.
			boolean isAlreadyShow = amazonPrefrence.getBoolean("amazon_popup", false);
			
			// With the flag set, every branch below is guarded by !isAlreadyShow, so no user is
			// saved and no dialog is shown.
			if ((response != null && response.getHeader() != null) || isAlreadyShow) {
				
				if (response.getHeader().getStatus() ||isAlreadyShow) {
					if (!isAlreadyShow) {
						user = response.getUser();
						user.setJoiningDate(response.getHeader().getTime());
						// The user is flattened into a single string with "," between fields
						// before the helper saves it.
						String userStr = user.toStringData(",");
						CentralizedSocialHelper.saveUser(userStr);
					}
				} else {
					// Only the not-exists code and the two already-exists codes react; any other
					// failure code does nothing.
					if (response.getHeader().getStatusCode() == Constants.ResponseCodes.AMAZON_USER_NOT_EXISTS) {
						if(!isAlreadyShow)
							showAlertDialog(LocaleManager.getInstance().getValueForKey("ERROR_TEXT"), LocaleManager.getInstance()
									.getValueForKey("GAME_SYNC_MSG"));
					} else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.AMAZON_GUEST_USER_ALREADY_EXISTS || response.getHeader().getStatusCode() == Constants.ResponseCodes.AMAZON_USER_ALREADY_EXISTS) {
						if(!isAlreadyShow)
						{
							user = response.getUser();
							// The time is stored here and written onto the user only in the Quit
							// handler.
							joiningDate  = response.getHeader().getTime();
							showAlertDialogWithTwoBtn(LocaleManager.getInstance().getValueForKey("ALERT_TEXT"), LocaleManager.getInstance()
								.getValueForKey("ANOTHER_GAME_STATE_MSG"));
						}
					}

				}
			}
		} catch (Exception e) {

		}
	}
	
	
	public void showAlertDialog(String title, String message) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(LocaleManager.getInstance().getValueForKey("NETWORK_ACTION_OK"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int arg1) {
								SharedPreferences amazonPrefrence = context.getSharedPreferences(CentralizedSocialHelper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = amazonPrefrence.edit();
								// Setting the flag to true keeps later runs from prompting again.
								// commit writes synchronously before the handler returns.
								edit.putBoolean("amazon_popup", true);
								edit.commit();
							}
						});
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alert.create().show();
			}
		});
	}
	//------------- Show alert for game conflict
		public void showAlertDialogWithTwoBtn(String title, String message){
			final AlertDialog.Builder alert = new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialogInterface, int arg1) {
							
							SharedPreferences amazonPrefrence = context.getSharedPreferences(CentralizedSocialHelper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = amazonPrefrence.edit();
							// Quit clears the flag, so after the restart the prompt flow can run
							// again.
							edit.putBoolean("amazon_popup", false);
							edit.commit();
							
							user.setJoiningDate(joiningDate);
							// The server user is copied through a hash map into a fresh UserDao,
							// which is then saved to both preferences and the user data file.
							HashMap<String, String> userData = user.toHashMapData();
							UserDao newUser = new UserDao();
							newUser.copyValuesFromHashMap(userData);
							
							Utils.saveUserDaoToPreferences(context, newUser);
							Utils.writeUserData(context, "cSocial_user_data", newUser);
							((Activity) context).finish();
							// The process ends right after finish(), so in-memory state, including
							// these static fields, is gone. The next start reads the user that was
							// just saved.
							android.os.Process.killProcess(android.os.Process.myPid());
							
						}
					}).setNegativeButton(LocaleManager.getInstance().getValueForKey("NETWORK_ACTION_CONTINUE"), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences amazonPrefrence = context.getSharedPreferences(CentralizedSocialHelper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = amazonPrefrence.edit();
							// Continue keeps the current account and sets the flag, so this
							// conflict is not offered again.
							edit.putBoolean("amazon_popup", true);
							edit.commit();
						}
					});
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Showing is posted to the activity's UI thread. From onPostExecute it runs
					// immediately.
					alert.create().show();
				}
			});
		}
	
}
