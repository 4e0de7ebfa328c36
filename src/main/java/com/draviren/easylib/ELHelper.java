/*
 * Sets up every library module from one entry point, in a fixed order. Game config is loaded
 * first, followed by utility preferences, the locale manager, and the network and core helpers.
 * The locale strings for the user's language are then resolved, and the email delegate, in-app,
 * local notification, web view and push helpers are set up. onResume passes the current language
 * back to the locale manager.
 */
package com.draviren.easylib;

import android.content.Context;
import android.util.Log;

import com.draviren.easylib.core.ELJCoreHelper;
import com.draviren.easylib.modules.ELEmailController;
import com.draviren.easylib.modules.ELEmailDelegate;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.InAppHelper;
import com.draviren.easylib.modules.LocalNotificationHelper;
import com.draviren.easylib.modules.LocaleManager;
import com.draviren.easylib.modules.PushNotificationsHelper;
import com.draviren.easylib.modules.UtilHelper;
import com.draviren.easylib.modules.WebViewHelper;
import com.draviren.easylib.network.ELJNetworkHelper;

public class ELHelper {
	
	
	public static void init(Context context,ELEmailDelegate delegate,String aPreferenceFileName) {
	
		GameConfig.getInstance().init(context);
		// configure runs only after init has given GameConfig the context.
		GameConfig.getInstance().configure("config-android.json");
		

		UtilHelper.init(context,aPreferenceFileName);
		
		LocaleManager.getInstance().init(context);

		// The language is read only after UtilHelper and LocaleManager have been set up.
		String lLanguageCode = UtilHelper.getUserLanguage();

		ELJNetworkHelper.init(context);
		ELJCoreHelper.init(context);
		
		// The language code is appended to the resource name, so the code "en" asks for
		// "el_localen".
		String lLocalePath = UtilHelper.getResourcePath("2/4/9/2","el_local"+lLanguageCode, "Localizable/el_local"+lLanguageCode, false,"Localizable");
		
		Log.e("JAVA", "Language path: " + lLocalePath);

		LocaleManager.getInstance().configure(lLocalePath);
		
		ELEmailController.setDelegate(delegate);
		
		//-- IAB/IAP -------------------------
		InAppHelper.init(context, GameConfig.getInstance().getAppKey());
		
		//-- Local notification -------------------------
		LocalNotificationHelper.init(context, context.getClass(), aPreferenceFileName);
		
		WebViewHelper.init(context);
		
		//-- Push notification -------------------------
		PushNotificationsHelper.init(context,aPreferenceFileName);
	}
	
	public static void onResume()
	{
		String lLanguageCode = UtilHelper.getUserLanguage();
		// The language is read again here, so a change made while paused reaches the locale
		// manager.
		LocaleManager.getInstance().onResume(lLanguageCode);
	}

	public static String getGameReskinCode() {
		return GameConfig.getInstance().getGameReskinCode();
	}

}
