/*
 * Builds Android send and view intents for e-mail and SMS from an extras string of the form
 * "subject;recipient" and a body text. Each intent is handed to a static delegate that presents
 * it, so setDelegate must be called before any open method, since each of them calls the stored
 * delegate. The attachment variant first writes text to a temporary file in the external cache
 * directory, and it stops early if that write fails.
 */
package com.draviren.easylib.modules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ELEmailController 
{	
	private static ELEmailDelegate delegate_ = null;
	
	/** Sets the delegate that will receive ELEmailDelegate method calls. */
	public static void setDelegate(ELEmailDelegate delegate) {
		delegate_ = delegate;
	}
	
	/** extras is "subject;recipient", params is the message body. */
	public static void openEmailDialog(String extras, String params)
	{		
		String[] values = extras.split(";");
		
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("text/email");
		email.putExtra(Intent.EXTRA_SUBJECT, values[0]);
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { values[1] });
		email.putExtra(Intent.EXTRA_TEXT, params);
		delegate_.openEmailDialog(email);
		
	}
	
	/** The text in attachmentText is written to a temporary file that is attached to the e-mail. */
	public static void openEmailDialogWithAttachment(String extras, String params, String attachmentText)
	{
		Log.d("ELEmailController", "openEmailDialogWithAttachment");
		File temporaryFile = null;
		FileOutputStream fOut = null;
		
	    Context appCon = UtilHelper.getApplicationContext();
		String fileExtension = ".txt";

		try {

		// createTempFile adds a unique part between the "logs" prefix and the ".txt" suffix, so
		// repeated calls create separate files.
		temporaryFile = File.createTempFile("logs", fileExtension,  appCon.getExternalCacheDir());

		fOut = new FileOutputStream(temporaryFile);
		OutputStreamWriter myOutWriter =new OutputStreamWriter(fOut);
		myOutWriter.append(attachmentText);
		myOutWriter.close();

		fOut.flush();
		fOut.close();
		} catch (Exception e) {
			Log.d("ELEmailController", "File creation Failed" );
			// No e-mail is opened without its attachment.
			return;
		} finally {
			// This runs on both the success path and the failure path.
			try {
				if(fOut != null)
					fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		String[] values = extras.split(";");
		
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("message/rfc822");
          
		email.putExtra(Intent.EXTRA_SUBJECT, values[0]);
		// The file is passed as a file URI, and the read-grant flag lets the receiving app open
		// it.
		email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(temporaryFile));
		email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { values[1] });
		email.putExtra(Intent.EXTRA_TEXT, params);
		
		delegate_.openEmailDialogWithAttachment(email);
	}
	
	public static void openInviteEmailDialog(String extras, String params)
	{		
		// Only the subject is read here, so extras needs no ';' and no recipient is set.
		String[] values = extras.split(";");
		
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("text/email");
		email.putExtra(Intent.EXTRA_SUBJECT, values[0]);		
		email.putExtra(Intent.EXTRA_TEXT, params);
		delegate_.openEmailDialog(email);		
	}
	
	public static void openInviteSmsDialog(String extras, String params)
	{		
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.putExtra("sms_body", params);  
		smsIntent.setType("vnd.android-dir/mms-sms");
		// The SMS intent goes through openEmailDialog because the delegate has no SMS method.
		delegate_.openEmailDialog(smsIntent);
	}
}
