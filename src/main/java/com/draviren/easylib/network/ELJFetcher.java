/*
 * Runs one HTTP request described by an ELJFetcherRequest as an AsyncTask and hands the response
 * body to that request's listener. The background step builds a GET query string or a POST body
 * (JSON, or multipart form data from params and files) and reads the whole response into a byte
 * array. It also stores the response headers and any error status on the shared request object.
 * Errors publish progress -1, so onProgressUpdate reports the failure on the main thread.
 * onPostExecute then reports success for a non-empty body, or a failure only if no status has been
 * set yet. Call fetch at most once, because an AsyncTask can be executed only once.
 */
package com.draviren.easylib.network;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class ELJFetcher extends AsyncTask<String, Integer, byte[]>
{
	/**
	 * Carries the inputs and also collects the response headers and status; the listener receives
	 * this same object.
	 */
	private ELJFetcherRequest request;

	/**
	 * The Content-Type header set in writePostBytes and the body built by buildPostRequest both
	 * use this value, so they always match.
	 */
	private final String BOUNDARY = "----------V2ymHFg03ehbqgZCaKO6jy";
	
	/**
	 * Returned by getTag; it is separate from the integer tag held by the request.
	 */
	private String tag_ = "ELJFetchers";
	
	public ELJFetcher(ELJFetcherRequest req){
		request = req;
	}
	public void fetch(){
		// The URL is passed as the single varargs element that doInBackground reads as urls[0].
		execute(request.getUrl());
	}
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	@Override
	protected byte[] doInBackground(String... urls) {
		BufferedInputStream input = null;
		byte[] totalData = null;
		StringBuffer buf = new StringBuffer();
		// Only GET puts params in the query string; POST sends them in the body. For example,
		// {a=1, b="x y"} gives "?a=1&b=x+y": values are URL-encoded, keys are not, a null value
		// becomes "a=", and pair order follows HashMap iteration.
		if(request.getRequestMethod() == ELJRequest.GET_METHOD && request.getParams() != null){
			Iterator<String> keys = request.getParams().keySet().iterator(); 
			int i = 0;
			while(keys.hasNext()){ 
				String key = keys.next();
				Object valueObj = request.getParams().get(key);
				String value = "";
				if(valueObj != null){
					value = valueObj.toString();
				}
				if(i == 0){
					buf.append("?");
				}
				try {
					buf.append(key + "=" + URLEncoder.encode(value,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
				if(keys.hasNext()){
					buf.append("&");
				}
				i++;
			} 
		} 
		try
		{ 
			URL url;
			// Any URL that does not start with an http or https scheme gets the plain http scheme
			// prepended.
			if(!urls[0].startsWith("http://") && !urls[0].startsWith("https://")){
				 url = new URL("http://"+urls[0]+buf.toString());
			}else{
				 url = new URL(urls[0]+buf.toString());
			}
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Timeouts are in milliseconds, because ELJNetworkHelper multiplies its seconds by
			// 1000. NO_TIMEOUT leaves the connection default in place.
			if(request.getConnectTimeout() != ELJRequest.NO_TIMEOUT){
				connection.setConnectTimeout(request.getConnectTimeout());
			}
			if(request.getRequestTimeout() != ELJRequest.NO_TIMEOUT){
				connection.setReadTimeout(request.getRequestTimeout());
			}
			
			// The headers map must be non-null; a null map throws NullPointerException, which none
			// of the catch clauses below handles.
			HashMap<String, String> headersMap = request.getHeaders();
			Iterator<String> headerKetIterator = headersMap.keySet().iterator();
			while(headerKetIterator.hasNext()){
				String key = headerKetIterator.next();
				connection.addRequestProperty(key, headersMap.get(key));
			}
			
			if(request.getRequestMethod() == ELJRequest.GET_METHOD){
				// getInputStream sends the request. A response code of 400 or more makes it throw,
				// and that ends in the IOException branch with status Failed.
				InputStream is = connection.getInputStream(); 
				input = new BufferedInputStream(is);
			}
			else{
				// Any method other than GET is sent as POST.
				connection.setRequestMethod("POST");
				// A JSON body takes precedence over params and files. getBytes uses the platform
				// default charset, and addRequestProperty adds this Content-Type alongside any
				// Content-Type the caller supplied.
				if(request.getJsonBody() != null){
					connection.addRequestProperty("Content-Type", "application/json");
					connection.setDoOutput(true);
					OutputStream writer = connection.getOutputStream();
					writer.write(request.getJsonBody().getBytes());
					writer.flush();
					writer.close();
					InputStream is = connection.getInputStream(); 
					input = new BufferedInputStream(is);
				}else{
					// With neither params nor files, nothing is written and the response is opened
					// as it is.
					if(request.getParams() != null || request.getFiles() != null){
						// Throws IOException when an upload file is missing; the catch below
						// records that as Failed.
						byte[] bytes = buildPostRequest(); 
						input = writePostBytes(connection, input, bytes); 
					}else{
						input = new BufferedInputStream(connection.getInputStream());
					}
				}
			}
			
			// Returns -1 when the server sends no length, for example with chunked transfer.
			int fileLength = connection.getContentLength();
			// Headers are stored before the body is read so that onSuccess can read them from the
			// request.
			request.setResponseHeaders(connection.getHeaderFields());
			// Unknown content length: read raw bytes into a buffer that grows in 16 KB steps
			if (fileLength == -1)
			{
				// Trace: reads fill the first 16384 bytes, bufferLeft reaches 0, and the array
				// grows to 32768 with bufferLeft reset to 16384 while offset stays at 16384. At
				// end of stream only the first offset bytes are copied out.
				totalData = new byte[16*1024];
				int bufferLeft = totalData.length;
				int offset = 0;
				while(true){
					if(bufferLeft <= 0){
						bufferLeft = 16*1024;
						int newSize = totalData.length + 16*1024; 
						byte[] newBuf = new byte[newSize];
						System.arraycopy(totalData, 0, newBuf, 0, totalData.length);
						totalData = newBuf;
						// Cancellation is checked only when the buffer grows, so a cancelled task
						// keeps reading up to the next 16 KB boundary. It then returns null;
						// AsyncTask calls onCancelled instead of onPostExecute.
						if(isCancelled())
						{
							input.close();
							return null;
						}
						
					}else{
						int result = input.read(totalData, offset, bufferLeft);
						if(result < 0){
							// An empty body yields a zero-length array, which onPostExecute treats
							// as a failure.
							byte[] imageBuf = new byte[offset];
							System.arraycopy(totalData, 0, imageBuf, 0, offset);
							return imageBuf;
						}
						offset += result;
						bufferLeft -= result;
					}
				}
			}
			// With a known length the body is read as bytes, as they came.
			ByteArrayOutputStream total = new ByteArrayOutputStream();
			// The known length only selects this path; the loop reads until -1 and does not check
			// for cancellation.
			byte[] chunk = new byte[16*1024];
			int count;
			
			while ((count = input.read(chunk)) != -1) {
				total.write(chunk, 0, count);
			}
			totalData = total.toByteArray();
			return totalData;
		}
		catch (MalformedURLException e)
		{
			request.setResponseStatus(ELJResponseStatus.kELNetworkStatusCodeInvalidRequest);
			// -1 signals failure through onProgressUpdate. onPostExecute then sees null with this
			// status set and reports nothing more.
			publishProgress(new Integer[]{-1});
			e.printStackTrace();
		}
		catch(SocketTimeoutException e){
			request.setResponseStatus(ELJResponseStatus.kELNetworkStatusCodeTimeout);
			publishProgress(new Integer[]{-1});
			e.printStackTrace();
		}
		catch (IOException e)
		{
			request.setResponseStatus(ELJResponseStatus.kELNetworkStatusCodeFailed);
			publishProgress(new Integer[]{-1});
			e.printStackTrace();
		}
		finally{
			// Runs on every exit, including the returns from inside the try block.
			if(input != null){ 
					try {
						input.close();
					} catch (Exception e) {
						e.printStackTrace();
					} 
			} 
		}
		// Reached only after one of the caught exceptions.
		return null;
	}
	 
	@Override
	protected void onPostExecute(byte[] result){
		super.onPostExecute(result);
		// An empty body counts as a failure; one already reported with its status is not reported
		// again.
		if(result != null && result.length > 0){
			// The listener receives the same request object, which now holds the response headers.
			request.getListner().onSuccess(result, request);
		}else if(request.getResponseStatus() == ELJResponseStatus.kELNetworkStatusCodeNone){
			request.setResponseStatus(ELJResponseStatus.kELNetworkStatusCodeExceptionNoData);
			request.getListner().onFailure(request);
		}
	}
	@Override
	protected void onProgressUpdate(Integer... values){
		// Only -1 is ever published, so every progress update here is a failure report, delivered
		// on the main thread.
		if(values[0] == -1){
			request.getListner().onFailure(request);
		}
		super.onProgressUpdate(values);
	}
	/**
	 * Builds the body as the params section, then a header and the raw bytes for each file, then
	 * the closing "\r\n--boundary--\r\n". One missing file aborts the whole request with an
	 * IOException naming it.
	 */
	private byte[] buildPostRequest() throws IOException {
		String paramBoundaryMessage = getParamBoundaryMessage(BOUNDARY, request.getParams());
		ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		bos.write(paramBoundaryMessage.getBytes());
		if(request.getFiles() != null){
			Iterator<String> keys = request.getFiles().keySet().iterator(); 
			while(keys.hasNext()){ 
				String key = keys.next();
				File file = request.getFiles().get(key);
				if(file.exists() == false){
					throw new IOException(file.getName() + " not found");
				}else{
					bos.write(getFileBoundaryMessage(BOUNDARY,key, file).getBytes()); 
					bos.write(fileToBytes(file));  
				}
			} 
		}  
		// Re-decoding ASCII bytes as UTF-8 leaves the text unchanged.
		String endBoundary = new String(("\r\n--" + BOUNDARY + "--\r\n").getBytes(), "UTF-8"); 
		bos.write(endBoundary.getBytes());  
		byte[] postBytes = bos.toByteArray();
		bos.close();
		return postBytes;
	}
	/**
	 * For param a=1 the output is "\r\n\r\n--B\r\nContent-Disposition: form-data;
	 * name=\"a\"\r\n\r\n1". Each value's terminating CRLF comes from the "\r\n--" that starts the
	 * next part. Null params give just "\r\n".
	 */
	protected String getParamBoundaryMessage(String boundary, HashMap<String, Object> params) throws UnsupportedEncodingException { 
	     
	    StringBuffer res = new StringBuffer("\r\n".getBytes().length); 
	  	res.append(new String(("\r\n").getBytes(),"UTF-8"));
	    if (params != null) { 
	    	Iterator<String> keys = params.keySet().iterator(); 
	    	while(keys.hasNext()){ 
	    		String key = keys.next();
	    		Object valueObj = params.get(key);
	    		String value = "";
	    		if(valueObj != null){
	    			value = valueObj.toString();
	    		}
	    		res.append(new String(("\r\n--" + boundary + "\r\n").getBytes(),"UTF-8")); 
	    		String str = "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n";
	    		res.append(new String(str.getBytes(),"UTF-8"));
	    		res.append(new String(value.getBytes(),"UTF-8"));
	    	} 
	    }
	    String message = res.toString(); 
	    return message; 
	} 
	private String getFileBoundaryMessage(String boundary, String key, File file) throws UnsupportedEncodingException { 
	     
	    StringBuffer res = new StringBuffer("\r\n".getBytes().length); 
	  	res.append(new String(("\r\n").getBytes(),"UTF-8")); 
	    // The file name is the last segment after splitting the absolute path on "/", so
	    // "/sdcard/a/pic.png" gives "pic.png". Every file is labelled application/octet-stream.
	    String[]  parts = file.getAbsolutePath().split("/"); 
	    String fileName = parts[parts.length -1];
	    
	    String str = "";
	    if (file != null) { 
	    	res.append(new String(("\r\n--" + boundary + "\r\n").getBytes(),"UTF-8")); 
	    	str = "Content-Disposition: form-data; name=\"" + key + "\"; filename=\""+fileName+"\"\r\n";
	    	res.append(new String(str.getBytes(),"UTF-8")); 
	    	str = "Content-Type: application/octet-stream" + "\r\n\r\n";
	    	res.append(new String(str.getBytes(),"UTF-8")); 
	    } 
	    String message = res.toString(); 
	    return message; 
	}
	/**
	 * Reads the whole file into memory in 1 KB chunks and throws IOException if it cannot be
	 * opened or read.
	 */
	protected  byte[] fileToBytes(File file) throws IOException { 

	    ByteArrayOutputStream dest = new ByteArrayOutputStream(); 
	 
	    FileInputStream inputStream = new FileInputStream(file); 
	 
	    byte[] buf = new byte[1024]; 
	    int n; 
	    while (true) { 
	        n = inputStream.read(buf, 0, buf.length); 
	        if (n > -1) { 
	            dest.write(buf, 0, n); 
	        } else { 
	            break; 
	        } 
	    } 
	    inputStream.close(); 
	    dest.close();
	    if(inputStream != null){
	    	inputStream.close();
	    }
	    return dest.toByteArray();
	}

	/**
	 * Returns the bis argument unchanged when postBytes is null. setRequestProperty replaces any
	 * Content-Type from the request headers, while the JSON path adds one with addRequestProperty.
	 */
	protected BufferedInputStream writePostBytes(URLConnection conn, BufferedInputStream bis, byte[] postBytes) throws IOException { 

		if (postBytes != null) {
			
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY); 
			conn.setDoOutput(true); 
			OutputStream writer = conn.getOutputStream();
			writer.write(postBytes);
			writer.flush();
			writer.close();

			// The response stream is opened after the writer is closed; the caller reads from the
			// returned stream.
			InputStream is = conn.getInputStream();
			bis = new BufferedInputStream(is);
		}
		return bis;
	} 
	/**
	 * ELJFetcher calls both methods on the main thread: onSuccess with the non-empty body, and
	 * onFailure after the status is set.
	 */
	public static interface ELJFetcherListner{
		public void onSuccess(byte[] reitrevedData, ELJRequest request);
		public void onFailure(ELJRequest request);
	}
	
	/**
	 * cancel(true) also interrupts the background thread. A cancelled task calls neither listener
	 * method.
	 */
	public void invalidate(){
		cancel(true);
	}
	public String getTag(){
		return tag_;
	}
}
