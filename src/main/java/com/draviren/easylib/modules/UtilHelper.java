/*
 * A static helper for a native-backed Android game that reports device, network, locale and app
 * details, opens store, social, SMS and email screens, forwards ad and analytics calls to helper
 * classes, and resolves resource file paths. Every member is static and reads the single Context
 * stored by init, so init must run before any method that uses it. Image downloads run on a
 * background task whose result is written to internal storage and handed to native code through
 * nativeFbUserName. The game config text is decoded once and kept in a static field for later
 * reads.
 */
package com.draviren.easylib.modules;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.draviren.analytics.AdmobHelper;
import com.draviren.analytics.SuperSonicAdHelper;
import com.draviren.easylib.core.ELJCoreHelper;
import com.renronor.permissionaccess.PermissionManager;
import com.ralvino.analytics.GaAnalyticsHelper;
import com.najhi.encryption.EncodeDecodeAES;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class UtilHelper {

	// Must match the key used by the game code.
	static final private String seedWith16Chars ="YOUR_16_CHAR_KEY";
	
	/**
	 * The order of constants is part of the contract, because fromOrdinal maps an integer index
	 * straight to a position; inserting or reordering a constant changes what every stored index
	 * means.
	 */
	enum kVGLangugaeCode
	{
		kVGLangugaeCode_en ,
		kVGLangugaeCode_ar ,
		kVGLangugaeCode_jp ,
		kVGLangugaeCode_zh_simplified ,
		kVGLangugaeCode_fr ,
	    kVGLangugaeCode_it ,
	    kVGLangugaeCode_es ,
	    kVGLangugaeCode_de ,
	    kVGLangugaeCode_ru ,
	    kVGLangugaeCode_ko ,
	    kVGLangugaeCode_hu ,
	    kVGLangugaeCode_pt ,
	    kVGLangugaeCode_th ,
	    kVGLangugaeCode_zh_traditional ;
		
		/**
		 * values() is copied once here so that fromOrdinal does not allocate a new array on each
		 * call.
		 */
		private static kVGLangugaeCode[] allValues = values();
	    /**
	     * An index below 0 or of 14 or more throws ArrayIndexOutOfBoundsException; there is no
	     * default.
	     */
	    public static kVGLangugaeCode fromOrdinal(int n) {return allValues[n];}
	}
    	
    /**
     * Shared by every method in the class; quitGame and getScreenSizeInches cast it to Activity,
     * so init must be given an Activity for those two to work.
     */
    private static Context context;
    public static Context getApplicationContext() {
    	return context;
    }
    public static String SHARED_PREFS_NAME ;

    /**
     * Sets the shared context and the SharedPreferences file name used by saveUserLanguage and
     * getUserLanguage.
     */
    public static void init(final Context context,String sharedPrefName) {
    	UtilHelper.context = context;
        SHARED_PREFS_NAME = sharedPrefName;
    }

    public static kVGLangugaeCode getLanguageCodeFromString(String langCode) 
	{
		// Both "jp" and "ja" give the Japanese constant, and any other or null input falls through
		// to English; for example "xx" gives kVGLangugaeCode_en.
		return ("zh_smpl".equals(langCode)) ? kVGLangugaeCode.kVGLangugaeCode_zh_simplified: ("fr".equals(langCode))?kVGLangugaeCode.kVGLangugaeCode_fr: ("it".equals(langCode))?kVGLangugaeCode.kVGLangugaeCode_it: ("de".equals(langCode))?kVGLangugaeCode.kVGLangugaeCode_de: ("es".equals(langCode))?kVGLangugaeCode.kVGLangugaeCode_es: ("ru".equals(langCode))?kVGLangugaeCode.kVGLangugaeCode_ru: ("ko".equals(langCode))?kVGLangugaeCode.kVGLangugaeCode_ko: ("hu".equals(langCode))?kVGLangugaeCode.kVGLangugaeCode_hu: ("pt".equals(langCode))?kVGLangugaeCode.kVGLangugaeCode_pt: ("ar".equals(langCode))?kVGLangugaeCode.kVGLangugaeCode_ar: ("th".equals(langCode))?kVGLangugaeCode.kVGLangugaeCode_th: ("jp".equals(langCode) || "ja".equals(langCode))?kVGLangugaeCode.kVGLangugaeCode_jp: ("zh".equals(langCode))?kVGLangugaeCode.kVGLangugaeCode_zh_traditional: kVGLangugaeCode.kVGLangugaeCode_en;
	};
	
	public static String getLanguageStringFromCode(kVGLangugaeCode langCode) 
	{
		// The inverse of getLanguageCodeFromString, except that Japanese always comes back as
		// "jp", so "ja" round-trips to "jp"; a null code gives "en".
		return (langCode == kVGLangugaeCode.kVGLangugaeCode_zh_simplified) ? "zh_smpl": (langCode == kVGLangugaeCode.kVGLangugaeCode_fr)?"fr": (langCode == kVGLangugaeCode.kVGLangugaeCode_it)?"it": (langCode == kVGLangugaeCode.kVGLangugaeCode_de)?"de": (langCode == kVGLangugaeCode.kVGLangugaeCode_es)?"es": (langCode == kVGLangugaeCode.kVGLangugaeCode_ru)?"ru": (langCode == kVGLangugaeCode.kVGLangugaeCode_ko)?"ko": (langCode == kVGLangugaeCode.kVGLangugaeCode_hu)?"hu": (langCode == kVGLangugaeCode.kVGLangugaeCode_pt)?"pt": (langCode == kVGLangugaeCode.kVGLangugaeCode_ar)?"ar": (langCode == kVGLangugaeCode.kVGLangugaeCode_th)?"th": (langCode == kVGLangugaeCode.kVGLangugaeCode_jp)?"jp": (langCode == kVGLangugaeCode.kVGLangugaeCode_zh_traditional)?"zh": "en";
	};
	
	public static String getUDID() {

		// Prefers the telephony device ID and falls back to the ANDROID_ID setting only when that
		// ID is null.
		TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String udid;
		if (mTelephony.getDeviceId() != null) 
		{
			udid = mTelephony.getDeviceId();
		}
		else 
		{
		    udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		 return udid;
	}

	public static String getNetworkName() 
	{
		ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobile = null;
		NetworkInfo.State wifi = null;
		if (mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
			mobile = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		
		if (mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
			wifi = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		// Mobile is tested first, so a device with both mobile and Wi-Fi connected or connecting
		// reports "EDGE"; a missing network type leaves its state null, which counts as not
		// connected.
		return (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) ? "EDGE" : (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) ? "WIFI": "NONE";
	}
	
	public static String getOSVersion() {
		StringBuilder strBuild = new StringBuilder();

		strBuild.append("android : ").append(Build.VERSION.RELEASE);

		// Finds the release name by scanning the public constants of Build.VERSION_CODES for the
		// one whose value equals SDK_INT.
		Field[] fields = Build.VERSION_CODES.class.getFields();
		for (Field field : fields) {
			String fieldName = field.getName();
			int fieldValue = -1;

			try {
				// The fields are static, so the object argument is ignored; any failure leaves
				// fieldValue at -1, which never matches SDK_INT.
				fieldValue = field.getInt(new Object());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			// For example, release "8.0.0" on SDK 26 gives "android : 8.0.0 : O : sdk=26".
			if (fieldValue == Build.VERSION.SDK_INT) {
				strBuild.append(" : ").append(fieldName).append(" : ");
				strBuild.append("sdk=").append(fieldValue);
			}
		}

		return strBuild.toString();
	}
	
	public static String getDeviceName() {
		return  String.valueOf(Build.MANUFACTURER) + " "+ Build.MODEL;
	}
	
	/**
	 * On any encryption failure the plain input is returned unchanged, so a caller cannot tell
	 * success from failure by the result alone.
	 */
	public static String getEncryptedString(String plainString)
	{
		String encryptedString = plainString;
		try 
		{
			encryptedString = EncodeDecodeAES.encrypt(seedWith16Chars,plainString);
		} catch (Exception e) {

			e.printStackTrace();
		}
	
		return encryptedString;
	}

	   private static String gameConfiguration;
	   
	   // Decodes repeatedly until the text is no longer valid Base64.
	   public static String decodeGameConfigJSONStr(String json) {
		   String decodedStr = json;
		   try {
		       // Each pass decodes one layer while the text still matches the Base64 pattern; for
		       // example "YWJj" decodes to "abc", which has length 3 and fails the pattern, so the
		       // loop stops. Text that never matches, such as JSON starting with "{", is returned
		       // as it is.
		       while (isValidBase64(decodedStr)) {		    	   
		                byte[] dec= Base64.decode(decodedStr, Base64.NO_WRAP);
		                decodedStr = new String(dec);
		      }
		       // The shared config is only replaced after decoding finishes; on an exception it
		       // keeps its earlier value.
		       gameConfiguration = decodedStr;
		   } catch (Exception e) {
		       e.printStackTrace();
		       // A null return tells the caller that decoding failed, even though the input was
		       // non-null.
		       decodedStr = null;
		   }
		       return decodedStr;
		}
	   
	public static boolean isValidBase64(String s) 
	{
	    // Requires a length that is a multiple of four with at most two trailing "=" characters
	    // and no whitespace or newlines; the empty string fails, because the last group is
	    // mandatory.
	    return s.matches("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$");
	}
	
	/**
	 * 0 means not yet computed; after the first call the value stays fixed at 32 or 16 for the
	 * life of the process.
	 */
	private static int texturesBit_ = 0 ;
	public static  int getTextureAlphaPixelSize()
	{
		if ( texturesBit_ > 0)
			return texturesBit_;
			texturesBit_ = 32;
			
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			// availMem is in bytes, and dividing by 1048576 gives whole MiB, so less than 350 MiB
			// free at first call selects 16 instead of 32.
			if( (mi.availMem /1048576L) < 350)
				texturesBit_ = 16;
			
		return texturesBit_;
	}
	
	
	/**
	 * Returns null until decodeGameConfigJSONStr has succeeded at least once.
	 */
	public static String getGameConfigurations()
	{
		return gameConfiguration;
	}
	
	/**
	 * Like getEncryptedString, it returns the input unchanged on any failure.
	 */
	public static String getDecryptedString(String encryptedString)
	{
	    String decryptedString = encryptedString;
	    try {
	        decryptedString = EncodeDecodeAES.decrypt(seedWith16Chars,encryptedString);
	    } catch (Exception e) 
	    {
	        e.printStackTrace();
	    }
	    
	    return decryptedString;
	}
	
	public static void getPictureForFacebookId(int tag,String facebookId) {
		// Argument order matters, because doInBackground reads index 0 as the id string and index
		// 1 as the Integer tag.
		new DownloadImagesTask().execute(facebookId, tag);
	}
	/**
	 * Downloads a small profile picture off the main thread, then on the main thread saves it as a
	 * PNG and passes its pixels, with the id and tag, to native code.
	 */
	public static class DownloadImagesTask extends AsyncTask<Object, Void, Bitmap> {
		String uid;
		String urlString;
		int tag=0;
		@Override
		protected Bitmap doInBackground(Object... params) {
			
			uid = (String) params[0];
			tag = (Integer) params[1];
			// The id is placed directly in the URL path with no encoding.
			urlString = "http://graph.facebook.com/" + params[0] + "/picture?type=small";
			return download_Image(urlString);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				// Save the picture and hand its pixels to native code.
				String filename = ELJCoreHelper.getInternalWriteablePath()+ "cache/fb/" + uid+".png";
			
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(filename);
				    result.compress(Bitmap.CompressFormat.PNG, 90, out);
				} catch (Exception e) {
				    e.printStackTrace();
				} finally {
				       try{
				           out.close();
				       } catch(Throwable ignore) {}
				}
				
		    	 // getPixels fills one packed ARGB int per pixel, row by row, so the array length
		    	 // is width times height; for example, 50 by 50 gives 2500 ints.
		    	 int[] pixels = new int[result.getWidth()* result.getHeight()];
		         result.getPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(),result.getHeight());
		         int len=result.getWidth()* result.getHeight();
		         Log.i("colordata","length is "+len);
		         nativeFbUserName(pixels,len,result.getWidth(),result.getHeight(),uid,tag,filename);
			}

		}

		/**
		 * Buffers the whole response body in memory before decoding; any network or decode failure
		 * returns null, and onPostExecute then skips the save and the native call.
		 */
		private Bitmap download_Image(String drawableurl) {
			Bitmap bmp = null;
			try {
				HttpGet httpRequest = new HttpGet(URI.create(drawableurl));
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();

				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
				InputStream instream = bufHttpEntity.getContent();
				bmp = BitmapFactory.decodeStream(instream);
				httpRequest.abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bmp;

		}
	}
	
	/**
	 * Receives the pixel array, its length, the dimensions, the id, the caller's tag and the path
	 * of the saved PNG.
	 */
	public static native void  nativeFbUserName(int[] byteData,int len,int w,int h,String uid, int tag, String filename);
	
	
	public static float getAppVersion() {

		PackageManager manager = context.getPackageManager();
		float app_version=1;
		try {
			ApplicationInfo app_info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA); 
			// Reads the "version_number" meta-data entry as a float; a missing bundle or entry, or
			// an unparseable value, throws and leaves the default of 1.
			app_version = Float.parseFloat(app_info.metaData.get("version_number").toString());
		} catch (Exception e) {

			e.printStackTrace();
		}

		return app_version;
	}
    public static String getAppVersionName () {
    	// Kept as the result when the package lookup throws.
    	String version = "1.0.0";
    	try {
         PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
         version = pInfo.versionName;
        }
    	catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	   catch (Exception e) {
		 		e.printStackTrace();
			 }
     return version;
      }
	public static int getDevicePlatform() {
		// The comparison ignores case; every other manufacturer gives 2.
		if (Build.MANUFACTURER.equalsIgnoreCase("amazon")) {
			return 3;
		}
		return 2;
	}
	public static String getFormatedDate(String sec) {
		// The input is in seconds; for example "60" becomes 60000 ms. Formatting uses the default
		// locale and time zone, and a non-numeric string throws NumberFormatException to the
		// caller.
		long milliSecs= 1000* Long.parseLong(sec);
		Date date_ = new Date(milliSecs);
		SimpleDateFormat ft = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		return ft.format(date_);
	}
	public static String calculateSHA256(String msg) {
		String finalHash = msg;
		try {
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
		    sha256.reset();
		    byte[] bytesData = sha256.digest(msg.getBytes("UTF-8"));
	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < bytesData.length; i++) {
	            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, so
	            // byte 0x0a becomes "10a" and then "0a"; this keeps every byte at two characters.
	            sb.append(Integer.toString((bytesData[i] & 0xff) + 0x100, 16).substring(1));
	        }
	        finalHash =  sb.toString();
		} catch (NoSuchAlgorithmException ex) {
		    
		} catch (UnsupportedEncodingException e) {
		    
		} catch(Exception e) {
			
		}
		// On any failure the unhashed input is returned.
		return finalHash;
	}
	public static String getBuildNumber() {
		String version = "1"; 
		try {
			PackageManager manager = context.getPackageManager();
	        ApplicationInfo app_info = manager.getApplicationInfo(context.getPackageName(),  PackageManager.GET_META_DATA);  
	        // Appending an empty string turns the meta-data value into text; a missing meta-data
	        // bundle throws and leaves "1".
	        version = app_info.metaData.get("build_number")+"";
	    } 
		catch (PackageManager.NameNotFoundException e) {

		    
		} 
		catch(Exception e) {
		  
		}
		return version;
	}
	
	public static void openAppGooglePlay() {
		// The store is chosen by the build flag in GameConfig; on non-Amazon builds the store app
		// scheme is tried first, and the web page is the fallback when no activity handles it.
		if(!GameConfig.getInstance().getIsAmazonBuild()){
			try {
			    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
				} catch (ActivityNotFoundException anfe) {
				    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
				}
			}else{
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p="+context.getPackageName())));
			}
	}
	public static String getAppStoreHttpLink() {
		String appLink;
		if(!GameConfig.getInstance().getIsAmazonBuild()){
					appLink = "http://play.google.com/store/apps/details?id="+context.getPackageName();
		}else {
			// Unlike getAppStoreLink, this branch gives a web URL rather than the amzn scheme.
			appLink = "http://www.amazon.com/gp/mas/dl/android?p="+context.getPackageName();
		}
			return appLink;
		}
	
	public static String getAppStoreLink() {
		String appLink;
		if(!GameConfig.getInstance().getIsAmazonBuild()){
			appLink = "http://play.google.com/store/apps/details?id="+context.getPackageName();
		}else {
			appLink = "amzn://apps/android?p="+context.getPackageName();
		}
		return appLink;
	}
	
	public static String getMacAddress(){
		WifiManager wimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// A null address is turned into an empty string so callers never receive null.
		String macAddress = wimanager.getConnectionInfo().getMacAddress();
		if (macAddress == null) {
			macAddress = "";
		}
		return macAddress;
	}
	
	public static String getAndroidID() {
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		return android_id;
	}
	
	public static void quitGame() 	{
		((Activity) context).finish();
    	android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static void saveUserLanguage(String language){
			// Mode 0 is MODE_PRIVATE; commit writes synchronously, so the value is stored before
			// the locale is reconfigured below.
			SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, 0);
		    SharedPreferences.Editor editor = settings.edit();
		    editor.putString("user_lang", language);
		    editor.commit();
		    Log.e("saveUserLanguage","saveUserLanguage");
		    // The language is appended as given, so a stored value such as "_fr" names the file
		    // "el_local_fr". With aLocalizable false, only the cached copy or the bundled default
		    // is tried.
		    String localizedBundlePath = UtilHelper.getResourcePath("2/4/9/2", "el_local" + language , "Localizable/el_local" + language , false,"Localizable");
		    Log.e("saveUserLanguage",localizedBundlePath);
		    LocaleManager.getInstance().configure(localizedBundlePath);
    }
	
	public static String getUserLanguage(){
		String Language = "-1";
		try{
		
			Language = context.getSharedPreferences(SHARED_PREFS_NAME, 0).getString("user_lang", "-1");
			// "-1" means no language has been saved, so one is derived from the device locale.
			if(Language.equals("-1")){
				String langCode = Locale.getDefault().toString();
				// Only the exact zh_TW and zh_CN locales pick a Chinese variant; other locales use
				// their language code alone, so zh_HK gives "zh".
				if (langCode.equalsIgnoreCase("zh_TW") || langCode.equalsIgnoreCase("zh_CN"))
				{
					if (langCode.equalsIgnoreCase("zh_TW") )
						langCode = "zh";
					else
						langCode = "zh_smpl";
				}
				else
				{
					langCode = Locale.getDefault().getLanguage();
				}
				
				if (langCode.equalsIgnoreCase("ja")) 
					langCode = "jp"; 
				
				// An unsupported language is replaced by the game's forced language; either way,
				// the result gets a leading underscore, for example "_fr".
				if ( GameConfig.getInstance().isLocalizationSupportedForLang(langCode) ) {
					Language = "_"+langCode;
				} else {
					Language = "_"+GameConfig.getInstance().getForcedGameLanguageCode();
				}
			
				
			}
			
		}catch (Exception e) {
			// Any failure, including a missing GameConfig value, falls back to English.
			Language = "_en";
		}
		return Language;
	}
	
	public static float getScreenSizeInches() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixels divided by dots per inch gives inches per side; for example, 1080 by 1920 at 480
		// dpi gives 2.25 and 4, and the diagonal is sqrt(5.0625 + 16), about 4.59.
		double x = Math.pow(dm.widthPixels/dm.xdpi,2);
		double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        double screenInches = Math.sqrt(x+y);
		return (float)screenInches;
	}

	
	  public static void openFanPage(String fanPageLinkId) {
	  	  Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
	  	  // The URL depends on whether the social app is installed, so the intent opens either the
	  	  // app or the browser.
	  	  String facebookUrl = getFacebookPageURL(fanPageLinkId);
	  	  facebookIntent.setData(Uri.parse(facebookUrl));
	  	  context.startActivity(facebookIntent);
	  }
	  public static String getFacebookPageURL(String FACEBOOK_PAGE_ID) {
      String FACEBOOK_URL = "https://www.facebook.com/"+FACEBOOK_PAGE_ID;
      PackageManager packageManager = context.getPackageManager();
      try {
          // If the package is not installed, NameNotFoundException is caught and the plain web URL
          // is kept.
          int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
          if (versionCode >= 3002850) { //newer versions of fb app
              FACEBOOK_URL = "fb://facewebmodal/f?href=" + FACEBOOK_URL;
          } else { //older versions of fb app
              FACEBOOK_URL = "fb://page/"+FACEBOOK_PAGE_ID;
          }
      } catch (PackageManager.NameNotFoundException e) {
          
      }
      return FACEBOOK_URL;
  }

	  public static void tapjoyPPEActionComplete(String key) {
	  }
	
	  public static void showAdmob() {
		  Log.v("ELJCoreHelper", "showAdMob");
		  AdmobHelper.showAdmobInterstitial();
		}

		public static void showUnity() {
			Log.v("ELJCoreHelper", "showUnity");
		}
		public static void showUnityVideo() {
			Log.v("ELJCoreHelper", "showUnityVideo");
		}

	public static void showADMobRewardedVideo()
	{
		Log.v("ELJCoreHelper", "showADMobRewardedVideo");
		AdmobHelper.getInstance().showADMobMediationRewardedVideo();

	}
	
	public static void showSuperSonicRewardVideo()
	{
		Log.v("ELJCoreHelper", "showSuperSonicRewardVideo");
		SuperSonicAdHelper.showRewardVideoAd();
	}
	
	public static void showSuperSonicOfferWall(String strUserId)
	{
		Log.v("ELJCoreHelper", "showSuperSonicOfferWall");
		SuperSonicAdHelper.showOfferWall(strUserId);
	}
	
	public static void showSuperSonicInterestitial(String strUserId)
	{
		// An interstitial is always requested before it is shown, and the call waits about a
		// second between the two.
		LoadSuperSonicInterestitial ();
		Log.v("ELJCoreHelper", "showSuperSonicInterestitial");
		SuperSonicAdHelper.showInterestial(strUserId);
		
	}
	public static void LoadSuperSonicInterestitial()
	{
		try {
		Log.v("ELJCoreHelper", "Loading SuperSonicInterestitial");
		SuperSonicAdHelper.LoadInterestial("");
		// The one-second sleep blocks whichever thread calls this method.
		Thread.sleep(1000, 0);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
			
		}
		
	}

	/**
	 * Only updated through the setter; it stays false until a caller reports connectivity.
	 */
	private static boolean _isInternetAvailable = false;
	public static void setIsInternetAvailable(boolean isConnected)
	{
		_isInternetAvailable = isConnected;
		
	}
	
	public static boolean getIsInetnetAvailable()
	{
		return _isInternetAvailable;
	}
	public static void emailSendFeeback( boolean success, boolean result)
	{
		// Forwards the email result flags unchanged to native code.
		emailSendOperationCallBack( success,  result);
		
	}
	
	public static boolean getIsVideoLoaded() {

		return SuperSonicAdHelper.getInstance().getIsVideoLoaded();
	
	}
    public static boolean getIsApplicationInstalled(String AppId) {

		return PermissionManager.getInstance().getIsApplicationInstalled(context, AppId);
	
	}
    
	public native static void emailSendOperationCallBack(boolean mSuccess,boolean mResult);
	
	public static String getBase64Encoding(String pdata)
	{
		byte data [] = pdata.getBytes();
		// DEFAULT adds line breaks to the output, so a long result will not pass isValidBase64.
		String encodedStr = Base64.encodeToString(data, Base64.DEFAULT);
		return encodedStr;
	}
	
	public static String getBase64Decoding(String pdata)
	{
		// DEFAULT decoding ignores line breaks, so output from getBase64Encoding decodes back to
		// the original text.
		byte[] byteArr = Base64.decode(pdata.getBytes(),Base64.DEFAULT);
		String decodedStr = new String(byteArr);
		return decodedStr;
	}
	
	public static void GAlogScreenName( String name )
	{
		Log.v("UtilHelper", "GAsendScreenName " + name);
			GaAnalyticsHelper.getInstance().LogScreenName(name); 
	}
	
	private static String getBundledPathWithFile( String aFileName )
	{
		String filePathStr = "";
		// The path is built only when the asset was copied to internal storage; otherwise an empty
		// string is returned.
		if( ELJCoreHelper.moveAssetsFileToExternalAssets(aFileName) )
		{
		filePathStr = filePathStr + ELJCoreHelper.getInternalWriteablePath(); 
		filePathStr = filePathStr +"assets/";
		filePathStr = filePathStr + aFileName;
		}
		return filePathStr;
	}
	
	/**
	 * Lookup order: the downloaded copy under cache/_resources/aPath/aFile, then, if localizable,
	 * the bundled aFile, then the bundled file under alocalizedPath (or aPath when that is empty),
	 * and last the bundled aDefaultFileName.
	 */
	public static String getResourcePath( String aPath,String aFile,String aDefaultFileName,boolean aLocalizable,String alocalizedPath)
	{
		// An empty aPath skips the cache folder entirely and goes straight to the bundled default.
		if ( "".equals(aPath) )
		{
			return getBundledPathWithFile( aDefaultFileName );
		}
		//Get the path.
		String filePathStr = ELJCoreHelper.getInternalWriteablePath();
		filePathStr = filePathStr + "cache/_resources/" + aPath + "/";
		String filePathToCreate = filePathStr;
		String returnPathStr;
		// The folder is created even when the file is missing, so it exists for later downloads
		// into it.
		File dirTobeCreated = new File(filePathToCreate);
		//See if the file path exists if not then create one.
		 if ( !dirTobeCreated.exists() )
	            dirTobeCreated.mkdirs();
		//See the file exists in the folder.
		filePathStr = filePathStr + aFile;
		// A cached copy always wins over bundled assets.
		if (ELJCoreHelper.doFileExist(filePathStr)) 
		{
			// Since the file exists already returning the full path
			returnPathStr = filePathStr;
			return returnPathStr;
		}
		else
		{
			//If its localizable then just ret it for assets 
			if ( aLocalizable ) 
			{
				String assetLocalizedFileName; 
				returnPathStr = getBundledPathWithFile( aFile );
				if ( ELJCoreHelper.doFileExist(returnPathStr) )
				{
				    return returnPathStr;
				}
				// An empty alocalizedPath means the bundled copy is looked up under the same
				// relative folder as the cache path.
				if ( !"".equals(alocalizedPath) ) {
					assetLocalizedFileName  = alocalizedPath + "/" + aFile;
				} else {
					assetLocalizedFileName  = aPath + "/" + aFile;
				}
				returnPathStr = getBundledPathWithFile( assetLocalizedFileName );
				if ( ELJCoreHelper.doFileExist(returnPathStr) )
				{
					return returnPathStr;
				}
			} 
		}
		//Return a default value.
		returnPathStr = getBundledPathWithFile( aDefaultFileName );
		return returnPathStr;
	}
	public static void smsShare(String SmsBody) {
		String sendTo="";
		// API level 19 and above uses the "smsto: " scheme, and older levels use "sms:".
		if( Build.VERSION.SDK_INT >= 19){
			sendTo ="smsto: ";
		}
		else{
			sendTo ="sms:";
		}
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse(sendTo));
        sendIntent.putExtra("sms_body", SmsBody);
		try{
			context.startActivity(sendIntent);
		} catch (Exception e) {
			// The toast is posted to the main looper, so this works when the share was started
			// from a thread without a Looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
			    public void run() {
			        Toast.makeText(context, "SMS service is not available", Toast.LENGTH_LONG).show();
		    }
		  });
	   }
	}
	
	public static void emailShare(String EmailSubject,String EmailBody) {
		try{
			String userLanguage = UtilHelper.getUserLanguage() ;
			String attachmentImage = "email_invite.jpg";
			// Any language other than "_en" tries a localized asset, such as
			// "email_invite_fr.jpg", and keeps the plain name when that asset cannot be opened.
			if (userLanguage.compareTo("_en") != 0){
				String attachmentImageLocalized = attachmentImage.replace(".jpg", userLanguage+".jpg");
				InputStream ins = null;
				try {
				  ins = context.getAssets().open(attachmentImageLocalized);
				} catch(Exception e) {
				}
				if ( ins != null ) {
					attachmentImage = attachmentImageLocalized;
					ins.close();
				}
			}
			
			InputStream is =  context.getAssets().open(attachmentImage);
			// The buffer is sized from available() and filled with a single read before decoding.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			Bitmap bit = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			String path = ELJCoreHelper.getInternalWriteablePath()+"email_invite.jpg";
			FileOutputStream fos = new FileOutputStream(path);
			bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			// insertImage returns null on failure; in that case the email is sent without an
			// attachment instead of failing.
			String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bit,"GAME-IMAGE", null);
			Uri pngUri = null;
			if ( url != null ) {
				pngUri = Uri.parse(url);
			}
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, EmailSubject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(EmailBody));
			if ( pngUri != null ) {
				emailIntent.putExtra(Intent.EXTRA_STREAM, pngUri);
			}
			context.startActivity(Intent.createChooser(emailIntent,"Send email..."));
			// The bitmap is recycled only after the chooser has started, once both the file write
			// and the MediaStore insert are done.
			bit.recycle();
		} catch (Exception e) {
			// Any failure in building or starting the email, including a missing asset, ends here.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
			    public void run() {
			        Toast.makeText(context, "Email ID is not Configured", Toast.LENGTH_LONG).show();
			    }
			  });
	   }
	}
	
  public static String getJsonVersionCodeAndroid()
  {
	 // Reads the value from GameConfig and logs it before returning it.
	 String jsonVersionCode = GameConfig.getInstance().getJsonVersionCode();		
	 Log.i("GameConfig","GameConfig:: getJsonVersionCodeAndroid:::" + jsonVersionCode);
      return jsonVersionCode; 
   }
  
 
  public static String getSubscriptionTimeAndroid()
  {
	  return "";
  }
  
  public static void setSubscriptionTimeAndroid(String subTime)
  {
  }
  	  

}
