/*
 * Callback that receives the intents built by the controller for display.
 */
package com.draviren.easylib.modules;

import android.content.Intent;

public interface ELEmailDelegate 
{	
	public void openEmailDialog(Intent intent);
	public void openEmailDialogWithAttachment(Intent intent);
}
