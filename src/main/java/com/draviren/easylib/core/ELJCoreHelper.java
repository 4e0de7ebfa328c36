/*
 * Provides core file and dialog support through one static context that init stores. init builds a
 * private "files" tree with document, temp, cache, cache/fb and assets folders, and passes its
 * path to native code. It wipes the assets folder whenever no marker file named after the app
 * version exists. Other methods copy bundled assets into that folder, copy, move and delete files,
 * and show quit, alert and progress dialogs on the UI thread. The quit dialog calls native
 * saveGame and endGame. init must run before any other method, and the casts require the context
 * to be an Activity.
 */
package com.draviren.easylib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.draviren.easylib.modules.LocaleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ELJCoreHelper { 
	
	/**
	 * Stays null until init runs, so earlier calls fail inside getInternalWriteablePath or in the
	 * dialog code.
	 */
	static Context context;
	
	/**
	 * One progress dialog instance is created once and then reused by every show and hide.
	 */
	private static ProgressDialog progressDialog = null;
	/**
	 * Set when the quit dialog starts and cleared by Cancel, so repeated back presses open only
	 * one dialog.
	 */
	static boolean isQuitButtonPressed = false;
	
	public static void init(Context contexts){
		context = contexts;
		
		// A plain file sitting at the root path is deleted, while an existing directory is kept.
		File lFile = new File(getInternalWriteablePath());
		
		if(lFile.exists())
		{
		    if(!lFile.isDirectory())
		        lFile.delete();
		}
		
		 setNativeExternalWriteablePath(getInternalWriteablePath());
		 //--create document directory to save file
		 File lDocFile = new File(getInternalWriteablePath() + "document/");
		 if(!lDocFile.exists()){
			 lDocFile.mkdirs();
		}
		 
		//--create temp directory to save file
		File lTempFile = new File(getInternalWriteablePath() + "temp/");
		if(!lTempFile.exists()){
			lTempFile.mkdirs();
		}
		 
		//--create cache directory to save file
		File lCacheFile = new File(getInternalWriteablePath() + "cache/");
		if(!lCacheFile.exists()){
			lCacheFile.mkdirs();
		}
		 
		//-- remove facebook cache user information directory
		File lCacheFbFile = new File(getInternalWriteablePath() + "cache/fb/");
		if(lCacheFbFile.exists()){
			deleteFolderHierarchy(new File(getInternalWriteablePath() + "cache/fb/"));
		}
		// cache/fb is emptied and recreated on every init.
		lCacheFbFile.mkdirs();
		 
		File assetFile = new File(getInternalWriteablePath() + "assets/");
		if(!assetFile.exists()){
			assetFile.mkdirs();
		}
		
		//-- Check versionFile..
		try {
			// If the cast or the lookup fails, the error is only logged, and the folders above are
			// already in place.
			PackageInfo lPackageInfo=((Activity) contexts).getPackageManager().getPackageInfo(((Activity) contexts).getPackageName(), 0);
			// With versionName "1.2" the marker is assets/1.2. After an update the marker is
			// missing, so all cached assets are removed.
			File lVersionFile = new File(getInternalWriteablePath() + "assets/" + lPackageInfo.versionName );
			if(!lVersionFile.exists()){
				File lTmpAssetFile = new File(getInternalWriteablePath() + "assets/" );
				//-- delete asset folder...
				deleteFolderHierarchy(new File(getInternalWriteablePath() + "assets/"));
				
				//-- make new asset folder..
				lTmpAssetFile.mkdir();
				lVersionFile.createNewFile();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	public static void showExitDialog()
	{
		if(isQuitButtonPressed)
			return;
		
		isQuitButtonPressed = true;
		
		 ((Activity) context).runOnUiThread(new Runnable() {       
		    public void run() {
		    	//Call native function to save game
		    	Log.v("elcore", "save Game");
				// The game is saved before the dialog appears, so it is saved even if the player
				// cancels.
				saveGame();
				
		    	AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context)
		    .setTitle(LocaleManager.getInstance().getValueForKey("QUIT_GAME_TITLE")) 
		    .setCancelable(false) 
		    .setMessage(LocaleManager.getInstance().getValueForKey("QUIT_GAME_MESSAGE")) 
		    .setPositiveButton(LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"), new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	        	 // endGame is called right here, as the process is killed right after.
	        	 endGame();
	        	 ((Activity) context).finish();
	        	 android.os.Process.killProcess(android.os.Process.myPid());
	          };
	      }) 
		      .setNegativeButton(LocaleManager.getInstance().getValueForKey("NETWORK_ACTION_CANCEL"), new DialogInterface.OnClickListener() {
			          public void onClick(DialogInterface dialog, int which) {
			        	  // Clearing the flag lets a later back press open the dialog again.
			        	  isQuitButtonPressed = false;
		          }

			      });
		    dlgAlert.create().show();
		    }});
	}
	
	public static native void saveGame(); 
	public static native void setNativeExternalWriteablePath(String aPath); 
	public static native void endGame();
	
	public static String getInternalWriteablePath(){
		// Always ends with "/", so callers can append relative names such as "assets/".
		return context.getDir("files", Context.MODE_PRIVATE).getAbsolutePath() + "/";
	}
	
	public static boolean createDirectoryStructure(String aPath){
		File lFile = new File(aPath);
		if(!lFile.exists()){
			lFile.mkdirs();
		}
		// Returns true both when the folders are created and when they already existed.
		return lFile.exists();
	}
	
	public static boolean moveAssetsFileToExternalAssets(String aFileName){
		
		boolean lIsMovementDone = false;
		// A trailing "/" marks a folder name, which is never copied and returns false.
		if(aFileName.endsWith("/")){
			lIsMovementDone = false;
		}else{
			
			File lFile=new File(getInternalWriteablePath() + "assets/" + aFileName);
			// An existing copy counts as done and is never overwritten, until init wipes assets
			// after a version change.
			if(lFile.exists()){
				lIsMovementDone = true;
			}else {
				InputStream in = null;
				FileOutputStream fos = null;
				try {
					  in = ((Activity) context).getAssets().open(aFileName);	
					  if (in != null) {
							// With "fonts/ui/a.ttf" the base name is "a.ttf" and the folder is
							// "fonts/ui/". With plain "a.ttf" the folder stays "".
							String lBaseFileName = aFileName.split("/")[aFileName.split("/").length-1];
							String lFolderName = "";
							if(!lBaseFileName.trim().equals(aFileName.trim())){
								lFolderName = aFileName.substring(0, aFileName.lastIndexOf(lBaseFileName));
							}
							File lFileFolders = new File(getInternalWriteablePath() + "assets/" + lFolderName);
							if(!lFileFolders.exists())
								lFileFolders.mkdirs();
							
							try {
								lFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
								return false;
							}

							fos = new FileOutputStream(lFile);
								
							// Copies in 1024-byte chunks until read returns -1.
							byte[] buffer = new byte[1024];
							int lReadCount;
							while((lReadCount = in.read(buffer)) != -1)
							{
								fos.write(buffer, 0, lReadCount);
							}
							in.close();
							fos.flush();
							fos.close();
							lIsMovementDone = true;
					   }
					}
					catch (Exception e) {
					    e.printStackTrace();
					    // A failed copy is closed and removed, so a later call copies the asset again.
					    try {
					    	if(in != null)
					    		in.close();
					    	if(fos != null)
					    		fos.close();
					    } catch (IOException e2) {
					    	e2.printStackTrace();
					    }
					    lFile.delete();
					}
			}
			
		}
		
		return lIsMovementDone;
	}
	
	public static boolean copyFile(String aSrcName, String aDesName){
	    boolean lIsCopyDone = false;
	    
	    File lSrcFile = new File(aSrcName);
	    File lDesFile = new File(aDesName);
	    
	    // Copies only when the source exists and the destination does not, so an existing
	    // destination is never overwritten and the result is false.
	    if(lSrcFile.exists() && !lDesFile.exists()){
	        if(lSrcFile.isDirectory() || lDesFile.isDirectory())
	            return lIsCopyDone;

	        FileChannel lSrcChannel = null;
	        FileChannel lDesChannel = null;

	        // The destination parent folder is the path before the file name, created if missing.
	        String lDesFName = aDesName.split("/")[aDesName.split("/").length-1];
	        File lFileFolders = new File(aDesName.substring(0, aDesName.lastIndexOf(lDesFName)));
	        if(!lFileFolders.exists())
	            lFileFolders.mkdirs();

	        try {
	            lSrcChannel = new FileInputStream(aSrcName).getChannel();
	            lDesChannel = new FileOutputStream(aDesName).getChannel();

	            lSrcChannel.transferTo(0, lSrcChannel.size(), lDesChannel);
	            // The source is deleted after the transfer, so a successful copyFile also removes
	            // the original.
	            lSrcFile.delete();
	            
	            lIsCopyDone = true;
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            try {
	                if (lSrcChannel != null) {
	                    lSrcChannel.close();
	                }
	                if (lDesChannel != null) {
	                    lDesChannel.close();
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	                // Any failure while closing the channels makes the result false.
	                lIsCopyDone = false;
	            }
	        }
	    }
	    return lIsCopyDone;
	}
	
	/**
	 * Returns false and keeps the source when the copy was skipped or failed.
	 */
	public static boolean moveFile(String aSrcName, String aDesName){
	    // copyFile has normally deleted the source already, so the check below usually finds
	    // nothing left.
	    if(!copyFile(aSrcName,aDesName))
	        return false;
	    File sFile = new File(aSrcName);
	    if(sFile.exists())
	    sFile.delete();
	    return true;
	}
	
	public static boolean doFileExist(String aFilePath){
		File lFile = new File(aFilePath);
		return lFile.exists();
	}
	
	public static boolean deleteFileAtPath(String aPath){
		
		File lFile = new File(aPath);
		
		// A path that does not exist counts as deleted.
		if(!lFile.exists())
			return true;
		
		if(lFile.isDirectory()){
			return deleteFolderHierarchy(lFile);
		}else {
			return lFile.delete();
		}
	}
	
	public static boolean deleteFolderHierarchy(File file) {
		boolean lIsFileOrFolderDeleted = false;
		
		// Only existing non-file paths are handled, so passing a plain file returns false.
		if (file.exists() && !file.isFile()) {
			File[] files = file.listFiles();
			// Children are removed depth first, so each folder is empty by the time it is deleted.
			for (int lop = 0; lop < files.length; lop++) {
				if (files[lop].isFile()) {
					files[lop].delete();
				}
				else if (files[lop].isDirectory()) {
					deleteFolderHierarchy(files[lop]);
				}
			    }
				file.delete();
				// Reports true once the walk has run, without checking the individual delete
				// results.
				lIsFileOrFolderDeleted = true;
			}
		
		return lIsFileOrFolderDeleted;
	}
	
	public static void showAlertDialog(String aTitle, String aMessage){
		
		// The builder is prepared on the calling thread, and only create and show run on the UI
		// thread.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle(aTitle)
			.setMessage(aMessage)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//no action yet!
				}
			});

		((Activity) context).runOnUiThread(new Runnable(){
			@Override
			public void run(){
				 AlertDialog lDialog = builder.create();
				 lDialog.show();
			}
		});
	}
	
	public static void showLoadingDialog(final String aTitle, final String aMessage){
		((Activity) context).runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	if(progressDialog == null){
						// The first call creates an indeterminate dialog.
						progressDialog = ProgressDialog.show(context, aTitle, aMessage, true);
					}else if(progressDialog != null && !progressDialog.isShowing()){
						progressDialog.setTitle(aTitle);
						progressDialog.setMessage(aMessage);
						progressDialog.show();
					}
			   }
			});
	}
	
	public static void hideLoadingDialog(){
		
		((Activity) context).runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	if(progressDialog != null && progressDialog.isShowing()){
						// The dismissed instance is kept so that showLoadingDialog can show it
						// again.
						progressDialog.dismiss();
					}
			   }
			});
	}
	
	public static boolean isLoadingDialogShowing(){
		// Read on the caller's thread, so the result can lag behind show or hide calls still
		// queued on the UI thread.
		return (progressDialog != null && progressDialog.isShowing());
	}
	
	public static Context getContext(){
		 return context;
	 }
	
	public static void onEndGame(){
		
		int lNumberOfMillisecondsInTheFuture = 1000;
		// The time is one second from now and is passed to Timer.schedule as a Date.
		final Date lTimeToRun = new Date(System.currentTimeMillis() + lNumberOfMillisecondsInTheFuture);
		Timer lTimer = new Timer();
		lTimer.schedule(new TimerTask() {
		@Override
		public void run() {
			Log.v("elcore", "end game12 Running after 2 seconds");
			// endGame runs on the Timer's background thread, not on the UI thread.
			endGame();
		  }
		}, lTimeToRun);
	}
}
