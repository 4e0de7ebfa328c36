package com.draviren.centralizedsocial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.draviren.centralizedsocial.communication.GsonParser;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.Logger;
import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.drarelin.ngage.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Target of every friends and wall-post intent in the helper. The mode is the boolean extra that
 * is set; each mode runs through the active Facebook session, reports to the helper and finishes.
 */
public class FriendsActivity extends Activity {

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Session session = Session.getActiveSession();
		// Every mode needs an open session; without one the native layer is told and nothing is
		// shown.
		if (session == null || !session.isOpened()) {
			Logger.d("JAVA", "FriendsActivity: no open facebook session");
			CentralizedSocialHelper.facebookConnectionFailed("Facebook session is not open.");
			finish();
			return;
		}
		Intent intent = getIntent();
		if (intent.getBooleanExtra("isInstalledGameFriendList", false)) {
			getInstalledGameFriends(session);
		} else if (intent.getBooleanExtra("isInvite", false)) {
			Bundle params = new Bundle();
			params.putString("message", getString(R.string.fb_invite_msg));
			new WebDialog.RequestsDialogBuilder(this, session, params)
					.setOnCompleteListener(getDialogListener("request", false)).build().show();
		} else if (intent.getBooleanExtra("isInviteFeed", false)) {
			Bundle params = new Bundle();
			params.putString("name", getString(R.string.fb_share_name));
			params.putString("caption", getString(R.string.fb_share_caption));
			params.putString("description", getString(R.string.fb_share_description));
			params.putString("link", Constants.FB_SHARE_LINK);
			params.putString("picture", Constants.FB_SHARE_PICTURE);
			new WebDialog.FeedDialogBuilder(this, session, params)
					.setOnCompleteListener(getDialogListener("post_id", false)).build().show();
		} else if (intent.getBooleanExtra("isPostMessageToWall", false)) {
			Bundle params = new Bundle();
			params.putString("name", intent.getStringExtra("title"));
			params.putString("caption", intent.getStringExtra("footer"));
			params.putString("description", intent.getStringExtra("message"));
			params.putString("link", intent.getStringExtra("url"));
			new WebDialog.FeedDialogBuilder(this, session, params)
					.setOnCompleteListener(getDialogListener("post_id", true)).build().show();
		} else {
			finish();
		}
	}

	/*
	 * the dialog is completed when its values hold the request or post id; that id goes to the
	 * helper as an invite or a post. A cancelled or failed dialog only shows a message.
	 */
	private WebDialog.OnCompleteListener getDialogListener(final String pIdKey, final boolean pIsPost) {
		return new WebDialog.OnCompleteListener() {
			public void onComplete(Bundle pValues, FacebookException pError) {
				String id = (pError == null && pValues != null) ? pValues.getString(pIdKey) : null;
				if (id == null) {
					showMessage(R.string.msg_facebook_operation_not_completed);
				} else if (pIsPost) {
					CentralizedSocialHelper.onSocialPostSuccess(id);
				} else {
					showMessage(R.string.msg_invitation_success);
					CentralizedSocialHelper.onSocialInviteSuccess(id);
				}
				finish();
			}
		};
	}

	/*
	 * fetches the user's own profile, then the friends; the friends who have the game installed
	 * go to the helper as a JSON array, with the user's own info as a JSON object
	 */
	private void getInstalledGameFriends(final Session pSession) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.progress_friends));
		progressDialog.setCancelable(false);
		progressDialog.show();
		Request.newGraphPathRequest(pSession, "me", new Request.Callback() {
			public void onCompleted(Response pResponse) {
				String meJson = pResponse.getRawResponse();
				final UserDao me = meJson == null ? null : GsonParser.parseFacebookInfo(meJson);
				if (me == null) {
					onGraphFailed();
					return;
				}
				Request.newGraphPathRequest(pSession, "me/friends", new Request.Callback() {
					public void onCompleted(Response pFriendsResponse) {
						String friendsJson = pFriendsResponse.getRawResponse();
						if (friendsJson == null) {
							onGraphFailed();
							return;
						}
						ArrayList<UserDao> friends = GsonParser.parseFacebookFriends(friendsJson);
						JSONArray installed = new JSONArray();
						for (UserDao friend : friends) {
							JSONObject friendObj = new JSONObject(friend.toHashMapData());
							if (friendObj.optBoolean("installed")) {
								installed.put(friendObj);
							}
						}
						dismissProgress();
						CentralizedSocialHelper.onGetInstallGameFriendsSuccess(installed.toString(),
								new JSONObject(me.toHashMapData()).toString());
						finish();
					}
				}).executeAsync();
			}
		}).executeAsync();
	}

	private void onGraphFailed() {
		dismissProgress();
		CentralizedSocialHelper.facebookConnectionFailed("Unable to get friends from facebook.");
		finish();
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void showMessage(int pMsgId) {
		Toast.makeText(getApplicationContext(), getString(pMsgId), Toast.LENGTH_LONG).show();
	}
}
