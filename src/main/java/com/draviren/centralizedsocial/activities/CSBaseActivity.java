/*
 * Base for the social screens. It locks landscape orientation and reapplies the user's language
 * both on creation and on every resume, so a language change made while the screen was hidden
 * shows on return. Two helpers build non-cancelable progress and alert dialogs from string
 * resource ids.
 */
package com.draviren.centralizedsocial.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;

import com.draviren.easylib.modules.LocaleManager;
import com.draviren.easylib.modules.UtilHelper;

public class CSBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		LocaleManager.getInstance().changeLocale(UtilHelper.getUserLanguage());
	}

	/**
	 * The message text is read through ctx, but the dialog itself is bound to this activity.
	 */
	protected ProgressDialog getProgressDialog(Context ctx, int msgId) {
		String message = ctx.getResources().getString(msgId);
		ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage(message);
		pDialog.setCancelable(false);

		return pDialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocaleManager.getInstance().changeLocale(UtilHelper.getUserLanguage());
	}

	protected AlertDialog.Builder getAlertDialog(Context ctx, int titleId, int msgId,
            int posBtnId) {
        Resources resources = ctx.getResources();

        String dialogTitle = resources.getString(titleId);
        String dialogMessage = resources.getString(msgId);
        // A posBtnId of 0 skips the lookup and passes an empty label. The reset-password screen
        // passes 0 and then sets its own positive button on the returned builder.
        String buttonMessage = posBtnId != 0 ? resources.getString(posBtnId) : "";
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
        .setTitle(dialogTitle)
        .setMessage(dialogMessage)
        .setPositiveButton(buttonMessage, null);

        // Not cancelable, so the back key and outside touches don't dismiss it. Only a button
        // closes it.
        builder.setCancelable(false);
        return builder;
    }
}
