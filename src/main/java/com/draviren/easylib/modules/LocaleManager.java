/*
 * Loads a flat JSON file of string pairs into a lookup table and switches the locale to a language
 * code taken from the file name. A single shared instance holds the table and the Context. init
 * supplies the Context, configure fills the table and then calls changeLocale, and getValueForKey
 * reads the table. Without init, changeLocale still sets the default Locale but leaves app
 * resources untouched.
 */
package com.draviren.easylib.modules;

import android.content.Context;
import android.content.res.Configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleManager {

	private static LocaleManager instance;
	private HashMap<String, String> localeMap = new HashMap<String, String>();
	private Context context;
	
	public static LocaleManager getInstance() {
		if (instance == null)
			instance = new LocaleManager();
		return instance;
	}

	public void init(Context cont) {
		context = cont;
	}
	
	
	public void configure(String fileName) {
		
		// Cleared first so that an unreadable file or bad JSON leaves an empty table, and
		// getValueForKey then returns every key unchanged.
		localeMap.clear();
			
		// We load the data from the JSON file / save it under localeMap
		StringBuilder jsonStringBuilder = new StringBuilder();
		InputStream fIn = null;
		InputStreamReader isr = null;
		BufferedReader input = null;
		try {
			fIn = new FileInputStream(new File(fileName));
			isr = new InputStreamReader(fIn);
			input = new BufferedReader(isr);
			String line = null;
			while ((line = input.readLine()) != null) {
				jsonStringBuilder.append(line);
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			try {
				if (isr != null) {
					isr.close();
				}
				if (fIn != null) {
					fIn.close();
				}
				if (input != null)
					input.close();
			} catch (Exception e) {
				e.getMessage();
			}
		}

		try {
			String jsonString = jsonStringBuilder.toString();
			JSONObject jsonObject = new JSONObject(jsonString);
			Iterator<?> keys = jsonObject.keys();

			while( keys.hasNext() ){
				String key = (String)keys.next();
				localeMap.put(key, jsonObject.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
					
		// Takes the text after the last underscore, so "strings_fr" gives "fr". With no
		// underscore, lastIndexOf is -1 and the whole name is used.
		String langCode = fileName.substring(fileName.lastIndexOf("_")+1, fileName.length());
		// For a name ending "_zh_smpl" only "smpl" is extracted here, so it is rebuilt as
		// "zh_smpl"; changeLocale strips the underscore to "zhsmpl" and picks zh_CN.
		if(langCode.equalsIgnoreCase("smpl"))
			langCode = "zh_" + langCode;
		
		changeLocale(langCode);
	}
	
	public String getValueForKey(String key) {
		if(localeMap.containsKey(key)) {
			return localeMap.get(key);
		}
		else {
			// A missing key falls back to the key itself rather than null.
			return key;
		}
	}
	
	public void changeLocale(String LangCode)
	{	
    	String lang;
    	String lCountry = "";
    	
		if (LangCode.contains("_"))
		{
			lang = LangCode.replace("_", "");
		}
		else
		{
			lang = LangCode;
		}
 
		if (lang.equalsIgnoreCase("jp"))
		{
			lang = "ja";
		}
		else if (lang.equalsIgnoreCase("zh"))
		{
			// Language and country stay apart: a bare "zh" gives zh_TW, "zh_smpl" below zh_CN.
			lang = "zh";
			lCountry = "TW";
		}
		else if (lang.equalsIgnoreCase("zh_smpl") || lang.equalsIgnoreCase("zhsmpl"))
		{
			lang = "zh";
			lCountry = "CN";
		}
		
		Boolean isAmazonBuild = GameConfig.getInstance().getIsAmazonBuild();
		// On store builds any language outside this list becomes "en".
		if(isAmazonBuild)
		{
		    if(lang.compareToIgnoreCase("de")!=0&&
		    	lang.compareToIgnoreCase("fr")!=0&&
		    	lang.compareToIgnoreCase("es")!=0&&
		    	lang.compareToIgnoreCase("it")!=0&&
		    	lang.compareToIgnoreCase("ja")!=0&&
		    	lang.compareToIgnoreCase("zh")!=0&&
		    	lang.compareToIgnoreCase("pt-br")!=0)
		    {
		    	lang = "en";
		    }
		}

		Locale locale = new Locale(lang, lCountry);
		// Sets the JVM-wide default, which takes effect even when context is null.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		
		config.locale = locale;
		
		if(context != null)
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
	
	public void onResume(String langCode)
    {
        changeLocale(langCode);
    }

}
