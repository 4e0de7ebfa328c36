/*
 * Adds the listener and the request method to the URL, tag, params, headers, files, JSON body and
 * timeouts kept by ELJRequest; ELJFetcher reads it and writes the response back into it.
 */
package com.draviren.easylib.network;

import com.draviren.easylib.network.ELJFetcher.ELJFetcherListner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ELJFetcherRequest extends ELJRequest
{
	public static byte GET_METHOD = 1;
	public static byte POST_METHOD = 2;
	
	private ELJFetcherListner listner;
	
	public ELJFetcherRequest(String url, int tag, int requestMethod, int connectTimeout, int requestTimeout, ELJFetcherListner listner){
		// Short form with no params, headers, files or JSON body.
		this(url, tag, null, null, null, null, requestMethod, connectTimeout, requestTimeout, listner);
	}
	public ELJFetcherRequest(String url, int tag,HashMap<String, Object> params, HashMap<String, String> headers, HashMap<String, File> files, String jsonBody, int requestMethod, int connectTimeout, int requestTimeout, ELJFetcherListner listner)
	{
		super(url, tag, params, headers, files, jsonBody, connectTimeout,requestTimeout);
		this.listner = listner;
		// Holds the method that ELJFetcher compares with ELJRequest.GET_METHOD; any other value
		// makes it send POST.
		setRequestMethod(requestMethod);
	}
	public ELJFetcherListner getListner()
	{
		return listner;
	}
	public void setListner(ELJFetcherListner listner)
	{
		this.listner = listner;
	}
	
	@Override
	public void setResponseHeaders(Map<String, List<String>> map){
		super.setResponseHeaders(map);
	}
	
}
