/*
 * Checks a fixed set of storage, phone-state, location and account permissions and asks the user
 * for any still denied, through a static helper that needs an Activity. The class is itself an
 * Activity and also keeps one lazily made shared instance.
 */
package com.renronor.permissionaccess;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class PermissionManager extends Activity {

	private static PermissionManager _instance = null;
	public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

	/**
	 * Builds the instance with new on the first call and returns that same object after that; the
	 * system does not start it, so onCreate never runs for it.
	 */
	public static PermissionManager getInstance() {
		if (null == _instance) {
			_instance = new PermissionManager();
		}
		return _instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Permission Manager","onCreate Test");
	}
	
	public boolean getIsApplicationInstalled(android.content.Context pContext, String uri) {
		return false;
	}
	public static void printMethod() {
		Log.d("Permission Manager","Yeah, Jordan You DID it :");
	}
	/**
	 * pCon must be an Activity, or the cast throws ClassCastException.
	 */
	public static void askForPermissions(Context pCon) {
		final Activity activity = (Activity)pCon;
		// checkSelfPermission and requestPermissions exist only from API 23, so older devices skip
		// everything.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean requestPermission = false;
			final ArrayList<String> permissionList = new ArrayList<String>();
			if(pCon.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ){
				requestPermission = true;
				permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if(pCon.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ){
				requestPermission = true;
				permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if(pCon.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED ){
				requestPermission = true;
				permissionList.add(Manifest.permission.READ_PHONE_STATE);
			}
			if(pCon.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED ){
				permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
				requestPermission = true;
			}
			if(pCon.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED ){
				requestPermission = true;
				permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if(pCon.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_DENIED ){
				requestPermission = true;
				permissionList.add(Manifest.permission.GET_ACCOUNTS);
			}

			// The flag is true exactly when the list is non-empty. For example, if only
			// READ_PHONE_STATE and GET_ACCOUNTS are denied, the array holds those two in that
			// order and is sent with request code 1.
			if(requestPermission) {
				String[] permissions = new String[permissionList.size()];
				permissions = permissionList.toArray(permissions);
				activity.requestPermissions(permissions, 1);
			}
		}

	}

}
