/*
 * Sends the social backend's account calls (sign-in, three kinds of sign-up, password reset and
 * change, profile update, sign-out, and linking an external account id) as JSON POSTs, and fetches
 * server time with a GET. Each public method packs its request fields into name/value pairs and
 * hands them to a private sender, which adds timestamp, checksum and game headers. It then parses
 * the returned stream with GsonParser and copies the latest error code from a shared static field
 * into the parsed header. getServerTime stores a clock offset in NetworkManager, and both POST
 * senders add that offset to their timestamps. Exceptions are caught and logged.
 */
package com.draviren.centralizedsocial.communication;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.AmazonIdRequest;
import com.draviren.centralizedsocial.dao.request.LoginRequest;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.request.UpdatePasswordRequest;
import com.draviren.centralizedsocial.dao.request.UpdateProfileRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.dao.response.ResponseHeader;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.Logger;
import com.draviren.centralizedsocial.utils.Utils;
import com.draviren.easylib.modules.GameConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpGsonCommunicationImp implements CSOperations {

	/**
	 * Holds the error code from the X-GVS-ERROR-CODE header of the latest POST, or 0 when that
	 * header is absent or not an integer. Both POST senders reset it before sending and set it
	 * after the response. Each public method reads it right after parsing, so that read must stay
	 * between its own send and any other POST, because one static value is shared by all instances
	 * and calls.
	 */
	private static int responseStatusCode;

	/**
	 * This method is used to communicate to server by passing list of parameter
	 * and a string as service name which is also called URL to connect server.
	 * Response also back in form of a InputStream object that has response
	 * string which is in form of JSON.
	 * 
	 * @param serviceName
	 *            String : URL of server which needs to be called
	 * @param params
	 *            List<NameValuePair> : list of name value pairs which passed to
	 *            server.
	 * @return InputStream : that has serverInputStream.
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws Exception
	 */
	private static InputStream sendPostRequest(String serviceName, List<NameValuePair> params)throws ClientProtocolException, IOException, ConnectTimeoutException, SocketTimeoutException,Exception {
			// Converts the pairs to a JSON string with Utils.convertParamsToJson and delegates to
			// the string overload, which signs and sends it. Exceptions propagate to the caller's
			// catch block.
			String jsonData = Utils.convertParamsToJson(params);
			return sendPostRequest(serviceName, jsonData);

	}
	
	/**
	 * This method is used to communicate to server by passing list of parameter
	 * and a string as service name which is also called URL to connect server.
	 * Response also back in form of a InputStream object that has response
	 * string which is in form of JSON.
	 * 
	 * @param serviceName
	 *            String : URL of server which needs to be called
	 * @param params
	 *            List<NameValuePair> : list of name value pairs which passed to
	 *            server.
	 * @return InputStream : that has serverInputStream.
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws Exception
	 */
	private static InputStream sendAmazonPostRequest(String serviceName, List<NameValuePair> params)throws ClientProtocolException, IOException, ConnectTimeoutException, SocketTimeoutException,Exception {
			// Uses the same conversion as sendPostRequest, but also takes the current user from
			// CentralizedSocialHelper. That user's id and type go into the user headers and the
			// checksum.
			String jsonData = Utils.convertParamsToJson(params);
			UserDao user = CentralizedSocialHelper.getUser();
			return sendAmazonPostRequest(serviceName, jsonData,user);

	}

	/**
	 * This method is used to communicate to server by passing string in json
	 * format and a string as service name which is also called URL to connect
	 * server. Response also back in form of a InputStream object that has
	 * response string which is in form of JSON.
	 * 
	 * @param serviceName
	 *            String : URL of server which needs to be called
	 * @param jsonData
	 *            String : request data in JSON format which passed to server.
	 * @return InputStream : that has serverInputStream.
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws Exception
	 */
	private static InputStream sendPostRequest(String serviceName,
			String jsonData) throws ClientProtocolException, IOException,ConnectTimeoutException, SocketTimeoutException,Exception {
		// Logs the full target URL: the configured social server base URL with the service path,
		// such as "sign/in", appended.
		Logger.d("REQUEST", GameConfig.getInstance().getSocialServerUrl()
				+ serviceName);
		// Cleared before sending so that a missing or unparseable error header leaves 0 rather
		// than the previous call's code.
		responseStatusCode=0;
		HttpPost httppost = new HttpPost(GameConfig.getInstance()
				.getSocialServerUrl() + serviceName);
		httppost.setHeader("Content-Type", "application/json");
		// Seconds, not milliseconds, taken from the server-adjusted clock. Example: a device time
		// of 999,500 ms with an offset of 500 gives 1,000,000 ms, which is sent as 1000.
		long timestamp = getCalculatedTime() / 1000;
		httppost.addHeader("X-GVS-TIMESTAMP", "" + timestamp);
		// The checksum input is the exact body, then the same timestamp sent in X-GVS-TIMESTAMP,
		// then a fixed suffix. Changing the body or the timestamp after this point would leave the
		// hash describing different bytes from those sent.
		StringBuffer bigString = new StringBuffer(jsonData);
		bigString.append(timestamp);
		bigString.append("CHECKSUM_SALT_PLACEHOLDER");
		httppost.addHeader("X-GVS-CHECKSUM", Utils.calculateSHA256(bigString.toString()));
		// Game code, game id and app version come from the helper's config object; device platform
		// is the constant "2".
		httppost.addHeader("X-GVS-GAME-CODE", CentralizedSocialHelper.getConfigObject().getGameCode());
		httppost.addHeader("X-GVS-GAME-ID", CentralizedSocialHelper.getConfigObject().getGameId());
		httppost.addHeader("X-GVS-DEVICE_PLATFORM", "2");
		httppost.addHeader("X-GVS-GAME-VERSION", CentralizedSocialHelper.getConfigObject().getAppVersion()+"");
		// A new client, with its own connect and read timeouts from Constants, is built for every
		// request. A timeout surfaces as an exception to the caller.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, Constants.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, Constants.SOCKET_TIMEOUT);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpResponse httpResponse;
		// The body is encoded as UTF-8 and marked as JSON; it is the same jsonData string that was
		// hashed.
		StringEntity se = new StringEntity(jsonData, "UTF-8");
		se.setContentType(new BasicHeader("Content-Type",
				"application/json"));
		se.setContentEncoding(new BasicHeader("Content-Encoding",
				"utf-8"));
		httppost.setEntity(se);
		httpResponse = httpclient.execute(httppost);
		// Only the first X-GVS-ERROR-CODE header is read; a non-numeric value is ignored and the
		// code stays 0.
		Header[] headerTag=httpResponse.getHeaders("X-GVS-ERROR-CODE");
		if(headerTag!=null && headerTag.length>0){
			String errorCode=headerTag[0].getValue();
			try {
				responseStatusCode=Integer.parseInt(errorCode);
			} catch (Exception e) {
				
			}
		}
		// Returns the raw, unread body stream; the caller parses it and must close it, as every
		// public method here does in its finally block.
		return httpResponse.getEntity().getContent();
	}


	/**
	 * This method is used to send a GET request to the given URL. Response
	 * comes back in form of a InputStream object that has response string
	 * which is in form of JSON.
	 * 
	 * @param url
	 *            String : full URL of server which needs to be called
	 * @param gameKey
	 *            String : game key sent in the request header.
	 * @return InputStream : that has serverInputStream.
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws ConnectTimeoutException
	 * @throws Exception
	 */
	private static InputStream sendGetRequest(String url,String gameKey) throws ClientProtocolException, IOException,IllegalStateException, ConnectTimeoutException,Exception {
		// Unlike the POST path, this sends a fixed version "1.0", an empty user key, user type "0"
		// and the caller's game key, and it sends no checksum.
		Logger.d("REQUEST", url);
		HttpGet httpget = new HttpGet(url);
		httpget.addHeader("Accept-Encoding", "gzip");
		httpget.setHeader("Content-Type", "application/json");
		httpget.addHeader("X-GVS-GAME-VERSION", "1.0");
		httpget.addHeader("X-GVS-USER-KEY", "");
		httpget.addHeader("X-GVS-GAME-ID", CentralizedSocialHelper.getConfigObject().getGameId());
		httpget.addHeader("X-GVS-USER-TYPE", "0");
		httpget.addHeader("X-GVS-GAME-KEY", gameKey);
		// Plain device time in milliseconds, without the server offset or the division by 1000
		// used for POST timestamps.
		long timestamp = Calendar.getInstance().getTimeInMillis();
		httpget.addHeader("X-GVS-TIMESTAMP", ""+timestamp);
		
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, Constants.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, Constants.SOCKET_TIMEOUT);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		// Returns the body stream unread; getServerTime parses and closes it.
		HttpResponse httpResponse = httpclient.execute(httpget);
		return httpResponse.getEntity().getContent();
	}
	
		
	   /**
	    * Returns device time in milliseconds plus NetworkManager.serverTimeDifference, which
	    * getServerTime sets on success and resets to 0 on failure.
	    */
	   private static long getCalculatedTime() {
		   return Calendar.getInstance().getTimeInMillis()+NetworkManager.serverTimeDifference;
		}


	/**
	 * Fetches "time" from the social server with a GET and stores in NetworkManager how far the
	 * server clock is ahead of the device. Both POST senders add this offset to their timestamps.
	 * Returns the offset in milliseconds.
	 */
	@Override
	public long getServerTime(String gameKey) {
		InputStream iStream = null;
		try {
			iStream = sendGetRequest(GameConfig.getInstance().getSocialServerUrl()+"time",gameKey);
			long serverTime = GsonParser.parseServerTime(iStream);		
			long calcTime=Calendar.getInstance().getTimeInMillis();
			// The parsed value is treated as seconds: a server time of 1000 against a device time
			// of 999,500 ms gives an offset of +500 ms. The device time is read after the response
			// is parsed, so the request's round trip is folded into the offset.
			NetworkManager.serverTimeDifference= serverTime*1000-calcTime;
		} catch (Exception ex) {
			// On any exception the offset falls back to 0, so later POST timestamps use the plain
			// device clock.
			NetworkManager.serverTimeDifference=0;
			Logger.e("Error Log", ""+ex.getMessage());

			try {
				ex.printStackTrace();
			} catch (NullPointerException ev) {
			}
		} finally {
			if (iStream != null) {

				try {
					iStream.close();
				} catch (Exception ev) {
				}
			}
		}
		// Returns the stored offset, so a failed call returns 0.
		return NetworkManager.serverTimeDifference;
	}

	/**
	 * Signs in with email, password, device info and the request's login type by posting to
	 * "sign/in". Returns the parsed LoginResponse with the error code copied into its header, or
	 * null if sending or parsing throws.
	 */
	@Override
	public LoginResponse loginUser(LoginRequest request) {

		LoginResponse loginResponse = null;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		InputStream iStream = null;
		try {
			params.add(new BasicNameValuePair("email_address", (request
					.getEmail())));
			// The password is run through Utils.encodeBase64DataString twice, with the second call
			// encoding the first call's output. The email sign-up and password-change calls use
			// the same two-step form.
			String encodedpwd=Utils.encodeBase64DataString(request.getPassword());
			encodedpwd=Utils.encodeBase64DataString(encodedpwd);
			params.add(new BasicNameValuePair("password", encodedpwd));
			params.add(new BasicNameValuePair("device_token", request
					.getDeviceToken()));
			params.add(new BasicNameValuePair("device_type", request.getDeviceType()));
			// The pair key is spelled "loginin_type" in every request here; the value is the
			// enum's numeric value as text.
			params.add(new BasicNameValuePair("loginin_type", request
					.getLoginType().getNumericValue()+""));

			iStream = sendPostRequest("sign/in", params);
			loginResponse = GsonParser.parseLogin(iStream);
			// If parseLogin returns null, the next call throws, the catch block logs it, and the
			// method returns null. A null header only skips the status copy.
			ResponseHeader header=loginResponse.getHeader();
			if(header!=null)
				header.setStatusCode(responseStatusCode);

		} catch (Exception ex) {
			// Any exception, including timeouts and parse errors, ends here, so callers see a null
			// result rather than the exception.
			Logger.e("Error Log", ""+ex.getMessage());
			try {
				ex.printStackTrace();
			} catch (NullPointerException ev) {
			}
		}
		finally{
			// The stream is closed even when parsing failed; an error while closing is ignored.
			if (iStream != null) {

				try {
					iStream.close();
				} catch (Exception ev) {
				}
			}
		}
		return loginResponse;
	}

	/**
	 * Creates a guest account at "sign/up" from name, gender and device info, always with the
	 * GUEST login type whatever the request holds.
	 */
	@Override
	public LoginResponse signupGuestUser(SignupRequest request) {
		LoginResponse response = null;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		InputStream iStream = null;
		try {
			String username=request.getUsername();
			params.add(new BasicNameValuePair("name", username));
			params.add(new BasicNameValuePair("gender", request.getGender()));
			params.add(new BasicNameValuePair("loginin_type", LoginType.GUEST.getNumericValue()
					 + ""));
			params.add(new BasicNameValuePair("device_token", request
					.getDeviceToken()));
			params.add(new BasicNameValuePair("device_type", request.getDeviceType()));
			iStream = sendPostRequest("sign/up", params);
			response = GsonParser.parseLogin(iStream);
			ResponseHeader header=response.getHeader();
			if(header!=null)
				header.setStatusCode(responseStatusCode);

		} catch (Exception ex) {
			Logger.e("Error Log", ""+ex.getMessage());
			try {
				ex.printStackTrace();
			} catch (NullPointerException ev) {
			}
		}finally{
			if (iStream != null) {

				try {
					iStream.close();
				} catch (Exception ev) {
				}
			}
		}
		return response;
	}

	/**
	 * Creates an email account at "sign/up" with the EMAIL login type, using the same two-step
	 * password encoding as loginUser.
	 */
	@Override
	public LoginResponse signupEmailUser(SignupRequest request) {
		LoginResponse loginResponse=null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		InputStream iStream = null;
		try {
			params.add(new BasicNameValuePair("name", (request
					.getUsername())));
			params.add(new BasicNameValuePair("email_address", (request
					.getEmail())));
			String encodedpwd=Utils.encodeBase64DataString(request.getPassword());
			encodedpwd=Utils.encodeBase64DataString(encodedpwd);
			params.add(new BasicNameValuePair("password", encodedpwd));
			params.add(new BasicNameValuePair("gender", request.getGender()));
			params.add(new BasicNameValuePair("loginin_type", LoginType.EMAIL
					.getNumericValue() + ""));
			params.add(new BasicNameValuePair("device_token", request
					.getDeviceToken()));
			params.add(new BasicNameValuePair("device_type", request.getDeviceType()));
			iStream = sendPostRequest("sign/up", params);
			loginResponse = GsonParser.parseLogin(iStream);
			ResponseHeader header=loginResponse.getHeader();
			if(header!=null)
				header.setStatusCode(responseStatusCode);

		} catch (Exception ex) {
			Logger.e("Error Log", ""+ex.getMessage());
			try {
				ex.printStackTrace();
			} catch (NullPointerException ev) {
			}
		}finally{
			if (iStream != null) {

				try {
					iStream.close();
				} catch (Exception ev) {
				}
			}
		}
		return loginResponse;
	}

	/**
	 * Creates an account at "sign/up" carrying the request's facebook_id and facebook_name, with
	 * the FACEBOOK login type. The three sign-up calls post to the same path and differ in their
	 * fields and in the loginin_type value.
	 */
	@Override
	public LoginResponse signupFacebookUser(SignupRequest request) {
		LoginResponse response = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		InputStream iStream = null;
		try {
			params.add(new BasicNameValuePair("name", request.getUsername()));
			params.add(new BasicNameValuePair("facebook_id", request
					.getFacebookId()));
			params.add(new BasicNameValuePair("facebook_name", request
					.getFacebookName()));
			params.add(new BasicNameValuePair("loginin_type",
					LoginType.FACEBOOK.getNumericValue() + ""));
			params.add(new BasicNameValuePair("gender", request.getGender()));
			params.add(new BasicNameValuePair("device_token", request
					.getDeviceToken()));
			params.add(new BasicNameValuePair("device_type", request.getDeviceType()));
			iStream = sendPostRequest("sign/up", params);
			response = GsonParser.parseLogin(iStream);
			ResponseHeader header=response.getHeader();
			if(header!=null)
				header.setStatusCode(responseStatusCode);
		} catch (Exception ex) {
			Logger.e("Error Log", ""+ex.getMessage());
			try {
				ex.printStackTrace();
			} catch (NullPointerException ev) {
			}
		}finally{
			if (iStream != null) {

				try {
					iStream.close();
				} catch (Exception ev) {
				}
			}
		}
		return response;
	}

	/**
	 * Posts only the email address to "sign/password/reset" and returns the parsed ResponseHeader
	 * with the error code, or null if the request or parsing throws.
	 */
	@Override
	public ResponseHeader forgotPassword(String email,String gameKey) {
		ResponseHeader response=null;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		InputStream iStream = null;
		try {

			params.add(new BasicNameValuePair("email_address", email));


			iStream = sendPostRequest("sign/password/reset", params);

			// Only the response header is parsed here, not a full login response, so a null result
			// skips the status copy and is returned as null.
			response = GsonParser.getResponseHeader(iStream);
			if(response!=null)
				response.setStatusCode(responseStatusCode);

		} catch (Exception ex) {
			Logger.e("Error Log", ""+ex.getMessage());
			try {
				ex.printStackTrace();
			} catch (NullPointerException ev) {
			}
		}finally{
			if (iStream != null) {

				try {
					iStream.close();
				} catch (Exception ev) {
				}
			}
		}

		return response;
	}

	/**
	 * Posts the user's id and all profile fields to "sign/update". Every field is added whether or
	 * not it is set, so the list always holds eight pairs.
	 */
	@Override
	public ResponseHeader updateProfile(UpdateProfileRequest request) {

		ResponseHeader response = null;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		InputStream iStream = null;
		try {
			params.add(new BasicNameValuePair("id", request.getUserId()));

			params.add(new BasicNameValuePair("name", request.getUsername()));
			params.add(new BasicNameValuePair("email_address", (request
					.getEmail())));

			params.add(new BasicNameValuePair("facebook_id", request
					.getFacebookId()));
			params.add(new BasicNameValuePair("facebook_name", request
					.getFacebookName()));
			params.add(new BasicNameValuePair("gender", request.getGender()));
			params.add(new BasicNameValuePair("date_of_birth", request
					.getDateOfBirth()));
			params.add(new BasicNameValuePair("loginin_type", request
					.getLoginType().getNumericValue() + ""));

			iStream = sendPostRequest("sign/update", params);

			response = GsonParser.getResponseHeader(iStream);
			if(response!=null)
				response.setStatusCode(responseStatusCode);

		} catch (Exception ex) {
			Logger.e("Error Log", ""+ex.getMessage());

			try {
				ex.printStackTrace();
			} catch (NullPointerException ev) {
			}
		}finally{
			if (iStream != null) {

				try {
					iStream.close();
				} catch (Exception ev) {
				}
			}
		}

		return response;
	}

	/**
	 * Posts the user id with the old and new passwords to "sign/password", each double-encoded
	 * like the sign-in password.
	 */
	@Override
	public ResponseHeader updatePassword(UpdatePasswordRequest request) {
		ResponseHeader response = null;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		InputStream iStream = null;
		try {
			params.add(new BasicNameValuePair("id", request.getUserId()));
			String oldPwd=Utils.encodeBase64DataString(request.getOldPassword());
			oldPwd=Utils.encodeBase64DataString(oldPwd);
			params.add(new BasicNameValuePair("old_password", oldPwd));
			String newPwd=Utils.encodeBase64DataString(request.getNewPassword());
			newPwd=Utils.encodeBase64DataString(newPwd);
			params.add(new BasicNameValuePair("password", newPwd));
			params.add(new BasicNameValuePair("loginin_type", request
					.getLoginType().getNumericValue() + ""));

			// The old password goes under "old_password" and the new one under "password", the
			// same key that sign-in and sign-up use.
			iStream = sendPostRequest("sign/password", params);

			response = GsonParser.getResponseHeader(iStream);
			if(response!=null)
				response.setStatusCode(responseStatusCode);

		} catch (Exception ex) {
			Logger.e("Error Log", ""+ex.getMessage());
			try {
				ex.printStackTrace();
			} catch (NullPointerException ev) {
			}
		}finally{
			if (iStream != null) {

				try {
					iStream.close();
				} catch (Exception ev) {
				}
			}
		}

		return response;

	}

	/**
	 * Posts only the user id to "sign/out" and returns the parsed header with the error code, or
	 * null on failure.
	 */
	@Override
	public ResponseHeader signOut(String userId,String gameKey) {
		ResponseHeader response = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		InputStream iStream = null;
		try {			
			params.add(new BasicNameValuePair("id", userId));			
			iStream = sendPostRequest("sign/out", params);
			response = GsonParser.getResponseHeader(iStream);
			if(response!=null)
				response.setStatusCode(responseStatusCode);

		} catch (Exception ex) {
			Logger.e("Error Log", ""+ex.getMessage());
			try {
				ex.printStackTrace();
			} catch (NullPointerException ev) {
			}
		}
		finally{
			if (iStream != null) {

				try {
					iStream.close();
				} catch (Exception ev) {
				}
			}
		}
		return response;
	}
	

	/**
	 * Works like sendPostRequest, but adds X-GVS-USER-KEY and X-GVS-USER-TYPE from the given user,
	 * and its checksum input puts the user id in front of the body, timestamp and suffix. Example:
	 * id 42 with body B and timestamp 1000 hashes "42" + B + "1000" + suffix. A null user throws
	 * before anything is sent.
	 */
	private static InputStream sendAmazonPostRequest(String serviceName,
			String jsonData, UserDao userDao) throws ClientProtocolException, IOException,ConnectTimeoutException, SocketTimeoutException,Exception {
		// Unlike the plain sender, this logs the request body along with the URL.
		Logger.d("REQUEST", GameConfig.getInstance().getSocialServerUrl()
				+ serviceName +"   "+jsonData);
		responseStatusCode=0;
		HttpPost httppost = new HttpPost(GameConfig.getInstance()
				.getSocialServerUrl() + serviceName);
		httppost.setHeader("Content-Type", "application/json");
		// Uses the same server-adjusted seconds as the plain sender, and the same value goes into
		// both the timestamp header and the checksum.
		long timestamp = getCalculatedTime() / 1000;
		httppost.addHeader("X-GVS-TIMESTAMP", "" + timestamp);
		StringBuffer bigString = new StringBuffer(jsonData);
		bigString.append(timestamp);
		bigString.append("CHECKSUM_SALT_PLACEHOLDER");
	
		httppost.addHeader("X-GVS-GAME-CODE", CentralizedSocialHelper.getConfigObject().getGameCode());
		httppost.addHeader("X-GVS-USER-KEY", userDao.getId()+"");
		httppost.addHeader("X-GVS-USER-TYPE", userDao.getUserType()+"");
		// checksum here is prefixed with the user id
		httppost.addHeader("X-GVS-CHECKSUM", Utils.calculateSHA256(userDao.getId()+jsonData+timestamp+"CHECKSUM_SALT_PLACEHOLDER"));
		httppost.addHeader("X-GVS-GAME-ID", CentralizedSocialHelper.getConfigObject().getGameId());
		httppost.addHeader("X-GVS-DEVICE_PLATFORM", "2");
		httppost.addHeader("X-GVS-GAME-VERSION", CentralizedSocialHelper.getConfigObject().getAppVersion()+"");
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, Constants.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, Constants.SOCKET_TIMEOUT);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpResponse httpResponse;
		StringEntity se = new StringEntity(jsonData, "UTF-8");
		se.setContentType(new BasicHeader("Content-Type",
				"application/json"));
		se.setContentEncoding(new BasicHeader("Content-Encoding",
				"utf-8"));
		httppost.setEntity(se);
		httpResponse = httpclient.execute(httppost);
		// Error-code handling matches sendPostRequest: only the first header is read, and the code
		// is 0 if the header is absent or non-numeric.
		Header[] headerTag=httpResponse.getHeaders("X-GVS-ERROR-CODE");
		if(headerTag!=null && headerTag.length>0){
			String errorCode=headerTag[0].getValue();
			try {
				responseStatusCode=Integer.parseInt(errorCode);
			} catch (Exception e) {
				
			}
		}
		return httpResponse.getEntity().getContent();
	}

	/**
	 * Links the request's amazon_id and amazon_name to the user through "me/amazon". It is the
	 * only call that goes through the user-signed sender, so if CentralizedSocialHelper has no
	 * current user, the send throws and null is returned.
	 */
	@Override
	public LoginResponse setAmazonId(AmazonIdRequest request) {
		LoginResponse response = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		InputStream iStream = null;
		try {
			params.add(new BasicNameValuePair("id", request.getUserId()));
			params.add(new BasicNameValuePair("amazon_id", (request
					.getAmazonId())));
			params.add(new BasicNameValuePair("amazon_name", request.getAmazonName()));
			params.add(new BasicNameValuePair("device_token", request
					.getDeviceToken()));
			params.add(new BasicNameValuePair("device_type", request.getDeviceType()));
			params.add(new BasicNameValuePair("loginin_type", request
					.getLoginType().getNumericValue()+""));

			iStream = sendAmazonPostRequest("me/amazon", params);
			// The reply is parsed as a LoginResponse, the same shape as sign-in, and gets the
			// error code in the same way.
			response = GsonParser.parseLogin(iStream);
			ResponseHeader header=response.getHeader();
			if(header!=null)
				header.setStatusCode(responseStatusCode);
		} catch (Exception ex) {
			Logger.e("Error Log", ""+ex.getMessage());
			try {
				ex.printStackTrace();
			} catch (NullPointerException ev) {
			}
		}finally{
			if (iStream != null) {

				try {
					iStream.close();
				} catch (Exception ev) {
				}
			}
		}
		return response;
	}

}
