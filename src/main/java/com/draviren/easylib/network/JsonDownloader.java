/*
 * Fetches a JSON text file over HTTP and hands its contents to a native callback.
 * downloadJsonFromServer picks either the default link or a recovery URL built from the file name,
 * stores which one it chose in the default shared preferences, probes the URL with a HEAD request
 * and, if that succeeds, reads the GET body into a string. The native jsonFileDownloadComplete
 * always receives the outcome: the body, an empty string when the probe fails, or null when the
 * download fails. getIsRecoveryDownloadingRequest reads back the stored flag.
 */
package com.draviren.easylib.network;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.draviren.easylib.modules.GameConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class JsonDownloader 
{
	private static final String TAG = "JsonDownloader";
	
	/**
	 * Returns true only for a 200 reply; any exception is printed and yields false.
	 */
	public static boolean fileExitsOnServer(String URLName) {
		boolean response = false;
		try {
			// Redirects are not followed for this probe only, so a redirect counts as absent.
			HttpURLConnection con = (HttpURLConnection) new URL(URLName).openConnection();
			con.setInstanceFollowRedirects(false);
			con.setRequestMethod("HEAD");
			response = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * An empty fileName uses the default link; otherwise, for fileName "abc", the URL becomes the
	 * recovery URL followed by "abc.txt".
	 */
	public static void downloadJsonFromServer(String fileName)
	{
		Log.d(TAG, "downloadJsonFromServer_Android "+fileName);
		String reqUrl = GameConfig.getInstance().getJsonDownloadLink();
		Boolean isRecoveryDownloading = false;
		if(fileName.compareTo("") != 0)
		{
			isRecoveryDownloading = true;
			reqUrl = GameConfig.getInstance().getRecoveryJsonURL() + fileName + ".txt";
		}
		
		Log.d(TAG, "downloadJsonFromServer_Android :: Req URL :: "+reqUrl);
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(GameConfig.getInstance().GetGameContext());
		SharedPreferences.Editor editor =  sharedPref.edit();
		// The flag is committed before any network work, so getIsRecoveryDownloadingRequest
		// reports the current request even when the file turns out to be absent.
		editor.putBoolean("isRecovery", isRecoveryDownloading);
        editor.commit();
	
		boolean fileExist = fileExitsOnServer(reqUrl);
		if(!fileExist)
		{
			Log.d(TAG, "downloadJsonFromServer_Android not Exist");;
			// An empty string tells the native side that the file was not found.
			jsonFileDownloadComplete("");
		}
		else
		{
	
			Log.d(TAG, "downloadJsonFromServer_Android Exists");;
			String fileData = null;
			try 
			{
				URL url = new URL(reqUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				// optional default is GET
				conn.setRequestMethod("GET");

				InputStream in = new BufferedInputStream(conn.getInputStream());
				fileData = convertStreamToString(in);
			} 
			catch (MalformedURLException e) 
			{
				Log.e(TAG, "MalformedURLException: " + e.getMessage());
			}
			catch (ProtocolException e) 
			{
				Log.e(TAG, "ProtocolException: " + e.getMessage());
			}
			catch (IOException e) 
			{
				Log.e(TAG, "IOException: " + e.getMessage());
			}
			catch (Exception e) 
			{
				Log.e(TAG, "Exception: " + e.getMessage());
			}
			// fileData stays null if any exception was caught, but the callback still runs once.
			jsonFileDownloadComplete(fileData);
		}
	}
	
	public static boolean getIsRecoveryDownloadingRequest()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GameConfig.getInstance().GetGameContext());
		// Defaults to false if no download has stored the flag yet.
		return prefs.getBoolean("isRecovery", false);
	}
	
	private static String convertStreamToString(InputStream inputStream)
	{
		Log.d(TAG, "convertStreamToString");
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

	    StringBuilder sb = new StringBuilder();

	    String line = null;
	    try
	    {
	        while ((line = reader.readLine()) != null)
	        {
	            // readLine drops line terminators, so "a\r\nb" comes back as "a\nb\n".
	            sb.append(line).append('\n');
	        }
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	        // A body cut off while reading is a failed fetch, not the whole file.
	        return null;
	    }
	    finally
	    {
	        try
	        {
				// Runs on both the success and the error path.
				inputStream.close();
			} 
	        catch (IOException e) 
			{
				e.printStackTrace();
			}
	    }

	    return sb.toString();
	}

	public native static void jsonFileDownloadComplete(String fileData);
}
