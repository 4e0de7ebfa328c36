/*
 * Runs the login home screen, which offers Facebook, email and guest login and finishes itself
 * once a login succeeds. Email and guest logins run in child activities started for result, and
 * onActivityResult reads back the cached user record and reports it to CentralizedSocialHelper.
 * Facebook login works only when galnofenEnabled is false. It fetches the current Graph user,
 * builds a SignupRequest and a UserDao from it, and passes both to FbSignupTask, which makes the
 * network call off the main thread and then stores and reports the returned user. fbProgressDialog
 * is shared across these steps, from the Graph request until the task's result. onCreate and
 * onDestroy bracket the screen with onProcessStarted and onProcessEnded.
 */
package com.draviren.centralizedsocial.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.SoundController;
import com.draviren.centralizedsocial.utils.Utils;
import com.draviren.easylib.core.ELJCoreHelper;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.LocaleManager;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.drarelin.ngage.R;

import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class SocialHomeActivity extends CSBaseActivity implements
		View.OnClickListener  {

	// Request codes passed to startActivityForResult; onActivityResult compares them to tell a
	// return from SigninActivity from one from GuestLoginActivity.
	private final int LOGIN_ACTIVITY = 1001, GUEST_ACTIVITY = 1002;
	private boolean fbSessionInProgress = false;
	private ProgressDialog fbProgressDialog;
	// Guards exitGameConfirmation so that repeated back presses open only one quit dialog; only
	// the dialog's cancel button resets it.
	private boolean isQuitButtonPressed = false;
	Session.StatusCallback callback;
	boolean galnofenEnabled = false;

	// Session used for the Graph "me" request; it is null when galnofenEnabled is true or when
	// createSession could not read the session state.
	private Session session;
	// Returns the process-wide active Facebook session, or null when its state cannot be read. A
	// missing or closed session is replaced by a new one, which becomes the active session.
	private Session createSession() {
		
		Session session = Session.getActiveSession();
		try {
			if (session == null || session.getState().isClosed()) {
				session = new Session(this);
				Session.setActiveSession(session);
			}
		} catch (Exception e) {
			session = null;
		}
		return session;
	}

	public SocialHomeActivity() {
		// Read once per instance, before onCreate, so every later branch on galnofenEnabled sees
		// the same value for the life of this screen.
		galnofenEnabled = GameConfig.getInstance().getIsGalnofenIntegrated();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with onProcessEnded in onDestroy.
		CentralizedSocialHelper.onProcessStarted();
		
		setContentView(R.layout.activity_social_home);

		// The click handler plays CLICK_EFFECT, so sounds are loaded here before the buttons get
		// their listeners.
		SoundController.getInstance().initSounds(this);

		findViewById(R.id.fblogin_button).setOnClickListener(this);
		findViewById(R.id.btnUseEmail).setOnClickListener(this);
		findViewById(R.id.btnAsGuest).setOnClickListener(this);

		// The Facebook SDK session is only set up when Galnofen is not integrated; otherwise
		// session stays null and the Facebook paths below do nothing.
		if (!galnofenEnabled) {

			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
			session = createSession();
		}

		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.CS_RootCSHome);

		rootLayout.setBackgroundResource(R.drawable.bg_cs);
		CentralizedSocialHelper.isUserLoginScreen = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CentralizedSocialHelper.onProcessEnded();
	}

	// Shows the loading dialog, then asks the Graph API for the current user asynchronously. The
	// callback hands the user to processFacebookLoginWithGraphAPI, which treats a null user as a
	// failure. It also reuses fbProgressDialog and passes it on to FbSignupTask, which dismisses
	// it.
	private void sendMyRequest() {
		if (session != null) {
			fbProgressDialog = getProgressDialog(SocialHomeActivity.this,
					R.string.progress_loadinguser);
			fbProgressDialog.show();
			Request.newMeRequest(session, new Request.GraphUserCallback() {
				public void onCompleted(GraphUser user, Response response) {
					processFacebookLoginWithGraphAPI(user);
				}
			}).executeAsync();
		}
	}

	// Sends the request only when the session is already open.
	private void onFBClick() {
		if (session != null && session.isOpened()) {
			sendMyRequest();
			return;
		}
	}

	@Override
	public void onClick(View v) {
		SoundController.getInstance().playSound(SoundController.CLICK_EFFECT,
				1);
		if (v.getId() == R.id.fblogin_button) {
			// With Galnofen integrated, the Facebook button just closes this screen and leaves
			// login to the caller.
			if (galnofenEnabled) {
				this.finish();
			} else {
				onFBClick();
			}
		} else if (v.getId() == R.id.btnUseEmail) {
			Intent signinScreen = new Intent(SocialHomeActivity.this,
					SigninActivity.class);
			startActivityForResult(signinScreen, LOGIN_ACTIVITY);
		} else if (v.getId() == R.id.btnAsGuest) {
			Intent guestScreen = new Intent(SocialHomeActivity.this,
					GuestLoginActivity.class);
			startActivityForResult(guestScreen, GUEST_ACTIVITY);
		}

	}

	@Override
	public void onBackPressed() {
		// Resets the shared signup retry count and name list before leaving, so a later signup
		// starts from zero retries and an empty name string.
		String um = CentralizedSocialHelper.signupUserNames;
		int rc = CentralizedSocialHelper.signupRetryCount;
		CentralizedSocialHelper.signupRetryCount = 0;
		CentralizedSocialHelper.signupUserNames = "";
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen leaves this screen open and reports nothing; result codes other
		// than those checked below are ignored too.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// From the sign-in screen, 555 marks a new user and 500 an existing one. For example, a
		// return of 555 sets isExistingUser to false before the cached record is read.
		if (requestCode == LOGIN_ACTIVITY
				&& (resultCode == 500 || (resultCode == 555))) {

			if (resultCode == 555) {
				CentralizedSocialHelper.setIsExistingUser(false);
			} else if (resultCode == 500) {
				CentralizedSocialHelper.setIsExistingUser(true);
			}
			// Reads the record under the same key FbSignupTask writes; a null read is reported as
			// a failure and this screen stays open.
			UserDao userData = Utils.readUserData(this, "cSocial_user_data");
			if (userData != null) {
				CentralizedSocialHelper.onLoginSuccess(userData);
				this.finish();
			}

			else {
				CentralizedSocialHelper
						.onLoginFailure("Unable to cache user data");
			}
		} else if (requestCode == GUEST_ACTIVITY
				&& resultCode == 500) {
			UserDao userData = Utils.readUserData(this, "cSocial_user_data");
			if (userData != null) {
				CentralizedSocialHelper.setIsExistingUser(false);
				CentralizedSocialHelper.onLoginSuccess(userData);
				String um = CentralizedSocialHelper.signupUserNames;
				int rc = CentralizedSocialHelper.signupRetryCount;
				this.finish();
			} else {
				CentralizedSocialHelper
						.onLoginFailure("Unable to cache user data");
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed on this screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitGameConfirmation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Shows a non-cancelable quit dialog on the main looper. The flag is set before posting, so a
	// second back press while the dialog is queued returns early. Quit ends the game through
	// ELJCoreHelper and leaves the flag set; cancel closes the dialog and clears the flag.
	private void exitGameConfirmation() {
		if (isQuitButtonPressed == true) {
			return;
		}
		isQuitButtonPressed = true;

		Handler refresh = new Handler(Looper.getMainLooper());
		refresh.post(new Runnable() {
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						SocialHomeActivity.this);

				// set title
				alertDialogBuilder.setTitle(LocaleManager.getInstance()
						.getValueForKey("QUIT_GAME_TITLE"));

				// set dialog message
				alertDialogBuilder
						.setMessage(
								LocaleManager.getInstance().getValueForKey(
										"QUIT_GAME_MESSAGE"))
						.setCancelable(false)
						.setPositiveButton(
								LocaleManager.getInstance().getValueForKey(
										"QUIT_BTN_TEXT"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										ELJCoreHelper.onEndGame();
									}
								})
						.setNegativeButton(
								LocaleManager.getInstance().getValueForKey(
										"NETWORK_ACTION_CANCEL"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										dialog.cancel();
										// Clearing the flag lets the next back press open the
										// dialog again.
										isQuitButtonPressed = false;
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});

	}

	// Sends a Facebook signup off the main thread. user is the UserDao built from the Graph data;
	// on success the server's values are copied onto it before it is stored and reported. pDialog
	// is normally the same dialog as fbProgressDialog, and both references are dismissed.
	private class FbSignupTask extends AsyncTask<SignupRequest, Void, LoginResponse> {

		private UserDao user;
		private ProgressDialog pDialog;

		public FbSignupTask(ProgressDialog pd, UserDao userData) {
			this.pDialog = pd;
			this.user = userData;
		}

		@Override
		protected LoginResponse doInBackground(SignupRequest... params) {
			// Only the first request is used, so the task is executed with exactly one
			// SignupRequest.
			LoginResponse response = NetworkManager.getInstance().signupFacebookUser(params[0]);
			return response;
		}

		@Override
		protected void onPostExecute(LoginResponse respSignup) {

			// Any exception while dismissing dialogs or handling the response is caught here, and
			// the method ends with no further action.
			try {
				if (pDialog != null) {
					pDialog.dismiss();
				}

				if (fbProgressDialog != null) {
					fbProgressDialog.dismiss();
				}

				Context context = SocialHomeActivity.this;
				// A null response or missing header is shown as an unreachable server, not as a
				// rejected request.
				if (respSignup != null && respSignup.getHeader() != null) {
					if (respSignup.getHeader().getStatus() == false) {
						int dialogTitle = R.string.text_error;
						int msg = R.string.msg_request_failed;
						// Status 81001 selects the email-taken message; any other failed status
						// keeps the generic request-failed text.
						if (respSignup.getHeader().getStatusCode() == 81001) {
							msg = R.string.msg_email_already_taken;
						}

						getAlertDialog(context, dialogTitle, msg, R.string.text_ok)
								.show();

					} else {

						if (user == null) {
							user = new UserDao();
						}

						// Server values overwrite the locally built ones. The merged record is
						// then written under "cSocial_user_data" before success is reported, so
						// later reads of that key find this user.
						user.copyValuesFrom(respSignup.getUser());

						Utils.writeUserData(context, "cSocial_user_data", user);
						CentralizedSocialHelper.onLoginSuccess(user);
						String um = CentralizedSocialHelper.signupUserNames;
						int rc = CentralizedSocialHelper.signupRetryCount;
						SocialHomeActivity.this.finish();
					}

				} else {
					getAlertDialog(context, R.string.text_error,
							R.string.msg_server_unreachable, R.string.text_ok)
							.show();
				}

			} catch (Exception e) {

			}

		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// Stores the process-wide active session in the bundle, not the session field.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}

	

	
	// Turns a Graph user into a signup. A null user or an empty id reports failure to the helper;
	// an empty id also dismisses the loading dialog. Otherwise it builds the request and a local
	// UserDao and starts FbSignupTask, which takes over the dialog.
	private void processFacebookLoginWithGraphAPI(GraphUser user) {

		if (user == null) {
			CentralizedSocialHelper.onLoginFailure("Unable to parse data from facebook.");
		} else {

			if (fbProgressDialog != null)
				fbProgressDialog.setMessage(getString(R.string.progress_loadinguser));
			else
				fbProgressDialog = getProgressDialog(
						SocialHomeActivity.this, R.string.progress_loadinguser);

			if (Utils.isNullOrEmptyString(user.getId()) == true) {
				fbProgressDialog.dismiss();
				CentralizedSocialHelper.onLoginFailure("Empty userId returned by facebook.");

			} else {
				SignupRequest request = new SignupRequest();

				request.setFacebookId(user.getId());
				if (user.getProperty("email") != null)
					request.setEmail(user.getProperty("email").toString());
				request.setLoginType(LoginType.FACEBOOK);

				// Gender maps case-insensitively: "male" becomes "1" and "female" becomes "2". Any
				// other value, or no property at all, becomes "0". For example, "Female" gives
				// "2".
				Object gender = user.getProperty("gender");

				if (gender != null) {
					String genderValue = gender.toString();
					if (genderValue.equalsIgnoreCase("male")) {
						request.setGender("1");
					} else if (genderValue.equalsIgnoreCase("female")) {
						request.setGender("2");
					} else {
						request.setGender("0");
					}
				} else {
					request.setGender("0");
				}

				// Every Facebook signup request from this screen carries this fixed game key.
				request.setBgsGameKey("BGS_LBC");
				
				UserDao userObj = new UserDao();
				String usrName;
				
				// Name fallback: the full name, else first and last name joined with no separator
				// ("Ann" and "Lee" give "AnnLee"), else the Graph username. The chosen name fills
				// the local fb name, full name and username, and the request's Facebook name and
				// username.
				if(user.getName()!=null)
				{
					usrName = user.getName();
				}
				else if(user.getFirstName()!=null)
				{
					usrName = user.getFirstName() + user.getLastName();
				}
				else
				{
					usrName = user.getUsername();
				}
				
				userObj.setFbName(usrName);
				userObj.setFullName(usrName);
				userObj.setUsername(usrName);
				userObj.setFbId(user.getId());

				request.setFacebookName(usrName);
				request.setUsername(usrName);

				if (user.getProperty("email") != null)
					userObj.setEmail(user.getProperty("email").toString());

				// The dialog is handed over so that the task dismisses it when the signup returns.
				FbSignupTask task = new FbSignupTask(fbProgressDialog, userObj);
				task.execute(request);

			}
		}

	}
	
	
	// Does the same signup as the Graph version, but reads the user's fields from a JSON object by
	// key ("id", "name", "email", "gender", "first_name", "last_name", "username").
	private void processFacebookLoginWithJSONObject(JSONObject user) {

		if (user == null) {
			CentralizedSocialHelper.onLoginFailure("Unable to parse data from facebook.");
		} else {

			if (fbProgressDialog != null)
				fbProgressDialog.setMessage(getString(R.string.progress_loadinguser));
			else
				fbProgressDialog = getProgressDialog(
						SocialHomeActivity.this, R.string.progress_loadinguser);

			if (Utils.isNullOrEmptyString(user.optString("id")) == true) {
				fbProgressDialog.dismiss();
				CentralizedSocialHelper.onLoginFailure("Empty userId returned by facebook.");

			} else {
				SignupRequest request = new SignupRequest();

				request.setFacebookId(user.optString("id"));
				request.setFacebookName(user.optString("name"));
				request.setUsername(user.optString("name"));

				request.setEmail(user.optString("email").toString());
				
				request.setLoginType(LoginType.FACEBOOK);

				// Uses the same gender mapping as the Graph version: "male" gives "1", "female"
				// gives "2", anything else gives "0".
				Object gender = user.optString("gender");

				if (gender != null) {
					String genderValue = gender.toString();
					if (genderValue.equalsIgnoreCase("male")) {
						request.setGender("1");
					} else if (genderValue.equalsIgnoreCase("female")) {
						request.setGender("2");
					} else {
						request.setGender("0");
					}
				} else {
					request.setGender("0");
				}

				request.setBgsGameKey("BGS_LBC");
				
				UserDao userObj = new UserDao();
				
				// Picks the display name by the same precedence as the Graph version, and applies
				// it only to the local UserDao. The request's name fields were already set from
				// "name" above.
				if(user.optString("name")!=null)
				{
					userObj.setFbName(user.optString("name"));
					userObj.setUsername(user.optString("name"));
					userObj.setFullName(user.optString("name"));
				}
				else if(user.optString("first_name")!=null)
				{
					userObj.setFbName(user.optString("first_name") + user.optString("last_name"));
					userObj.setUsername(user.optString("first_name") + user.optString("last_name"));
					userObj.setFullName(user.optString("first_name") + user.optString("last_name"));
				}
				else
				{
					userObj.setFbName(user.optString("username"));
					userObj.setUsername(user.optString("username"));
					userObj.setFullName(user.optString("username"));
				}
				
				
				userObj.setFbId(user.optString("id"));

				

				if (user.optString("email") != null)
					userObj.setEmail(user.optString("email").toString());

				// Like the Graph version, it hands the shared dialog and the built user to
				// FbSignupTask.
				FbSignupTask task = new FbSignupTask(fbProgressDialog, userObj);
				task.execute(request);

			}
		}

	}
	
}
