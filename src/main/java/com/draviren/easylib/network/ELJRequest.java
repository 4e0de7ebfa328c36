package com.draviren.easylib.network;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What a fetch or download sends (url, params, headers, files or a JSON body, method and
 * timeouts) and what came back (status and response headers). The tag identifies the request to
 * the native side.
 */
public class ELJRequest
{
	/**
	 * The default for requestMethod until setRequestMethod is called.
	 */
	public static final byte GET_METHOD = 1;
	/**
	 * Timeouts are in milliseconds; NO_TIMEOUT leaves the connection's own default in place.
	 */
	public static final int NO_TIMEOUT = 0;

	private String url;
	private int tag;
	private HashMap<String, Object> params;
	private HashMap<String, String> headers;
	private HashMap<String, File> files;
	private String jsonBody;
	private int requestMethod = GET_METHOD;
	private int connectTimeout;
	private int requestTimeout;
	/**
	 * Stays kELNetworkStatusCodeNone until setResponseStatus is called.
	 */
	private int responseStatus = ELJResponseStatus.kELNetworkStatusCodeNone;
	/**
	 * Null until setResponseHeaders has run.
	 */
	private Map<String, List<String>> responseHeaders;

	/**
	 * Null headers become an empty map, since the fetcher adds every header without a null check.
	 */
	public ELJRequest(String url, int tag, HashMap<String, Object> params, HashMap<String, String> headers, HashMap<String, File> files, String jsonBody, int connectTimeout, int requestTimeout)
	{
		this.url = url;
		this.tag = tag;
		// params, files and jsonBody are kept as given and may be null; the maps are held by
		// reference, so later changes by the caller show here.
		this.params = params;
		this.headers = headers != null ? headers : new HashMap<String, String>();
		this.files = files;
		this.jsonBody = jsonBody;
		this.connectTimeout = connectTimeout;
		this.requestTimeout = requestTimeout;
	}
	public String getUrl()
	{
		return url;
	}
	public int getTag()
	{
		return tag;
	}
	public HashMap<String, Object> getParams()
	{
		return params;
	}
	public HashMap<String, String> getHeaders()
	{
		return headers;
	}
	public HashMap<String, File> getFiles()
	{
		return files;
	}
	public String getJsonBody()
	{
		return jsonBody;
	}
	public int getRequestMethod()
	{
		return requestMethod;
	}
	public void setRequestMethod(int requestMethod)
	{
		this.requestMethod = requestMethod;
	}
	public int getConnectTimeout()
	{
		return connectTimeout;
	}
	public int getRequestTimeout()
	{
		return requestTimeout;
	}
	public int getResponseStatus()
	{
		return responseStatus;
	}
	public void setResponseStatus(int responseStatus)
	{
		this.responseStatus = responseStatus;
	}
	public Map<String, List<String>> getResponseHeaders()
	{
		return responseHeaders;
	}
	/**
	 * Header names are then found in any letter case, as on Android; the status line's null name
	 * is left out.
	 */
	public void setResponseHeaders(Map<String, List<String>> map)
	{
		// Names that differ only in case share one entry, and the later one wins: "Content-Type"
		// then "content-type" leave one key holding the second list.
		this.responseHeaders = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
		// map must not be null.
		for (Map.Entry<String, List<String>> header : map.entrySet())
		{
			// A TreeMap ordered by CASE_INSENSITIVE_ORDER throws NullPointerException on a null
			// key, so the status line's entry has to be skipped.
			if (header.getKey() != null)
			{
				this.responseHeaders.put(header.getKey(), header.getValue());
			}
		}
	}
}
