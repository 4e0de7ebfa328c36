/*
 * Static bridge between native code and the network tasks. fetch and download parse "&"-separated
 * "key=value" strings into header, param and file maps, build a request, and start an ELJFetcher
 * or ELJDownloader on the main thread. Running tasks are kept by caller tag in two static maps.
 * Each listener reports to a native method only while its tag is still in the map, and success or
 * failure removes the tag first, so a tag gets one final report and an invalidated tag gets none.
 * init must receive a Context before fetch or download, because isNetworkAvailable uses it.
 */
package com.draviren.easylib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.draviren.easylib.network.ELJDownloader.ELJDownloaderListner;
import com.draviren.easylib.network.ELJFetcher.ELJFetcherListner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ELJNetworkHelper{ 
	/**
	 * Set by init. A null value makes isNetworkAvailable throw.
	 */
	private static Context context;
	
	/**
	 * A new fetch with a tag that is still running replaces that tag's map entry.
	 */
	private static HashMap<Integer, ELJFetcher> smFetchers = new HashMap<Integer, ELJFetcher>();
	private static HashMap<Integer, ELJDownloader> smDownloaders  = new HashMap<Integer, ELJDownloader>();
	
	/**
	 * The posted runnables create and start every task on the main thread, which is also where
	 * AsyncTask delivers its callbacks.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()); 
	// Marks a parameter key whose value is a local file path to upload
	private static String filePathKey = "sd20dkl2__File_Path__o09ikgn48kd_";

	public static void init(Context context){
		ELJNetworkHelper.context = context;
	}
	/**
	 * Every pair must contain "=", otherwise values[1] throws ArrayIndexOutOfBoundsException;
	 * fetch and download do their own tolerant parsing.
	 */
	private static void populateHeaderMap(String headers,HashMap<String, String> headersMap){
		if(headers != null){ 
			String[] requestParameters = headers.split("&");
			int paramCount = requestParameters.length;
			for(int lop = 0;lop<paramCount;lop++){
				String[] values = requestParameters[lop].split("=");
				headersMap.put(values[0],values[1]);
			} 
		}
	}
	private static void populateParamsAndFileMap(String params,HashMap<String, Object> paramMap, HashMap<String, File> fileMap){
	}
	
	/**
	 * Timeouts are given in seconds. Without a network the failure is reported at once on the
	 * calling thread with status NoInternet.
	 */
	public static void fetch(String url, String params,String headers, int tag, int requestMethod, int connectTime, int requestTime,boolean isJson){

		if(!isNetworkAvailable()){
			ELJNetworkHelper.onNativeFetchFailure(ELJResponseStatus.kELNetworkStatusCodeNoInternet, tag);
		}else{
			HashMap<String,String> headersMap  = new HashMap<String,String>();
			final HashMap<String,Object> paramMap  = new HashMap<String,Object>();
			HashMap<String,File> fileMap  = new HashMap<String,File>();
			String jsonBody = null;
			if(headers != null && headers.length() > 0){ 
				// "A=1&B" gives {A:"1", B:""}. Splitting on "=" keeps only the text before a
				// second "=", so "k=a=b" stores "a".
				String[] requestParameters = headers.split("&");
				int paramCount = requestParameters.length;
				for(int lop = 0;lop<paramCount;lop++){
					String[] values = requestParameters[lop].split("=");
					if(values.length >= 2){
						headersMap.put(values[0],values[1]);
					}else if(values.length == 1){
						headersMap.put(values[0],"");
					}
					
				} 
			}
			// With isJson the whole params string becomes the body. Otherwise a key that contains
			// filePathKey loses the marker, is trimmed, and maps to a File built from the value.
			// Values are not URL-decoded here.
			if(!isJson && params != null && params.length() > 0){
				String[] requestParameters = params.split("&");
				int paramCount = requestParameters.length;
				for(int lop = 0;lop<paramCount;lop++){
					// A pair with an empty value or no "=" gets an empty value.
					String[] values = requestParameters[lop].split("=");
					String lValue = values.length >= 2 ? values[1] : "";
					if(values[0].contains(filePathKey)){
						fileMap.put(values[0].replace(filePathKey, "").trim(), new File(lValue));
					}else{
						paramMap.put(values[0],lValue);
					}
					
				}
			}else if(isJson && params != null){
				jsonBody = params;
			}
			final ELJFetcherRequest request = new ELJFetcherRequest(url, tag, paramMap, headersMap, fileMap, jsonBody, requestMethod, connectTime * 1000, requestTime*1000, new ELJFetcherListner() {
				
				@Override
				public void onSuccess(byte[] recievedData, ELJRequest request) {
					// Reports only if the tag is still registered. The checksum is the first value
					// of the X-GVS-CHECKSUM header, or "" when that header is absent.
					if(recievedData != null && smFetchers.containsKey(tag)){
						String serverSHA = "";
						if(request != null){
							Map<String, List<String>> map = request.getResponseHeaders();
							if(map != null){
								List<String> serverSHAList = map.get("X-GVS-CHECKSUM");
								if(serverSHAList != null){
									serverSHA = serverSHAList.get(0);
								}
							}
						}
						
						smFetchers.remove(tag);
						
						onNativeFetchSuccess(recievedData, request.getTag(),serverSHA);
					}
				}
				
				@Override
				public void onFailure(ELJRequest request) {
					if(smFetchers.containsKey(tag)){
						smFetchers.remove(request.getTag());
						ELJNetworkHelper.onNativeFetchFailure(request.getResponseStatus(), request.getTag());
					}
				}
			});
			// The tag is registered only when this runnable runs, so an invalidateFetcherWithTag
			// call made before then finds nothing to cancel.
			handler.post(new Runnable() { 
				@Override
				public void run() { 
					ELJFetcher fetcher = new ELJFetcher(request);
					smFetchers.put(tag, fetcher);
					fetcher.fetch();
				}
			});
		}
	}
	/**
	 * Same parsing as fetch without the JSON option; the file marker and timeout conversion work
	 * the same way.
	 */
	public static void download(String url, String filePath, String fileName, int tag, String params, String headers, int requestMethod, int connectTime, int requestTime) {
			if(!isNetworkAvailable()){
				ELJNetworkHelper.onNativeDownloadFailure(ELJResponseStatus.kELNetworkStatusCodeNoInternet, tag);
				return;
			} 
			HashMap<String,String> headersMap  = new HashMap<String,String>();
			HashMap<String,Object> paramMap  = new HashMap<String,Object>();
			HashMap<String,File> fileMap  = new HashMap<String,File>();
			if(headers != null && headers.length() > 0){ 
				String[] requestParameters = headers.split("&");
				int paramCount = requestParameters.length;
				for(int lop = 0;lop<paramCount;lop++){
					String[] values = requestParameters[lop].split("=");
					if(values.length >= 2){
						headersMap.put(values[0],values[1]);
					}else if(values.length == 1){
						headersMap.put(values[0],"");
					}
					
				} 
			}
			if(params != null && params.length()>0){
				String[] requestParameters = params.split("&");
				int paramCount = requestParameters.length;
				for(int lop = 0;lop<paramCount;lop++){
					String[] values = requestParameters[lop].split("=");
					String lValue = values.length >= 2 ? values[1] : "";
					if(values[0].contains(filePathKey)){
						fileMap.put(values[0].replace(filePathKey, "").trim(), new File(lValue));
					}else{
						paramMap.put(values[0],lValue);
					}
					
				}
			}
			final ELJDownloaderRequest request = new ELJDownloaderRequest(url, filePath, fileName, tag, paramMap, headersMap,fileMap, requestMethod, connectTime*1000, requestTime*1000,true,new ELJDownloaderListner() {
				@Override
				public void onSuccess(int tag) { 
					if(smDownloaders.containsKey(tag))
					{
						smDownloaders.remove(tag);
						onNativeDownloadSuccess(tag);
					}
				}

				@Override
				public void onProgress(long currentDownload, long totalDownload, int progress, int tag) { 
					// Progress reports leave the tag registered; only success or failure removes
					// it.
					if(smDownloaders.containsKey(tag))
						onNativeDownloadProgress(currentDownload, totalDownload, progress,tag);
				}
				
				@Override
				public void onFailure(int errorStatus, int tag) { 
					if(smDownloaders.containsKey(tag)){
						smDownloaders.remove(tag);
						onNativeDownloadFailure(errorStatus,tag);
					}
				}
			});
			handler.post(new Runnable() { 
				@Override
				public void run() { 
					ELJDownloader downloader = new ELJDownloader(request);
					smDownloaders.put(tag, downloader);
					downloader.download();
				}
			});
	}
	
	public static void invalidateDownloaderWithTag(int tag){
		// Removing the entry makes the containsKey checks in the listeners drop any later
		// callbacks from the cancelled task.
		if(smDownloaders.containsKey(tag)){
			smDownloaders.get(tag).invalidate();
			smDownloaders.remove(tag);
		}
	} 
	
	public static void invalidateFetcherWithTag(int tag){
		if(smFetchers.containsKey(tag)){
			smFetchers.get(tag).invalidate();
			smFetchers.remove(tag);
		}
	}
	
	/**
	 * True only when an active network exists and is connected or connecting.
	 */
	public static boolean isNetworkAvailable()
	{
	    ConnectivityManager cm = (ConnectivityManager) 
	      context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting())
	    {
	        return true;
	    }
	    return false;
	}
	public static Context getContext(){
		return context;
	}
	/**
	 * These are JNI methods; calling one before its native library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void onNativeDownloadFailure( int errorCode, int tag);
	public static native void onNativeDownloadProgress(long downloaded, long total, int progress,int tag);
	public static native void onNativeDownloadSuccess(int tag);
	
	public static native void onNativeFetchSuccess(byte[] data, int tag);
	public static native void onNativeFetchFailure(int errorCode, int tag);
	/**
	 * The overload fetch uses, passing the checksum header value or "".
	 */
	public static native void onNativeFetchSuccess(byte[] data, int tag, String serverSHA);
}
