/*
 * Turns UTF-8 JSON from the server and from Facebook into response objects using Gson's streaming
 * JsonReader. Server replies are objects whose "required" member holds a status header and whose
 * "response" member holds user fields. parseResponseHeader and parseLoginData start with the
 * reader on those values, so each must consume exactly one value. Facebook profile and friend-list
 * strings both go through getFacebookUserInfo. Most errors are printed and swallowed, so callers
 * get null, a partly filled object, an empty list or 0 instead of an exception.
 */
package com.draviren.centralizedsocial.communication;

import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.dao.response.ResponseHeader;
import com.draviren.centralizedsocial.utils.Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class GsonParser {
	/**
	 * Returns a header only when "required" is the first member of the top-level object; any other
	 * first member, or any error, yields null.
	 */
	public static ResponseHeader getResponseHeader(InputStream iStream) {
		try {
			JsonReader reader = new JsonReader(new InputStreamReader(iStream,
					"UTF-8"));
			reader.beginObject();
			try {
				String key = reader.nextName();
				if (key.equals("required")) {
					return parseResponseHeader(reader);
				} else {
					reader.skipValue();
				}

			} catch (Exception e) {
				reader.skipValue();
			}
			reader.endObject();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Always returns a header object, possibly partly filled; each field it cannot read keeps its
	 * default value.
	 */
	private static ResponseHeader parseResponseHeader(JsonReader reader) {
		ResponseHeader response = new ResponseHeader();

		try {
			reader.beginObject();
			while (reader.hasNext()) {
				try {
					String key = reader.nextName();
					if (key.equals("StatusMsg")) {
						response.setStatusMsg(reader.nextString());
					} else if (key.equals("time")) {
						response.setTime(reader.nextLong());
					} else if (key.equals("status")) {
						response.setStatus(reader.nextBoolean());
					} else {
						reader.skipValue();
					}

				} catch (Exception e) {
					// A failed typed read leaves the value unconsumed, so skipping it keeps the
					// reader on the next name.
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Always returns a LoginResponse; for example {"required":{...},"response":null} sets the
	 * header and leaves the user unset.
	 */
	public static LoginResponse parseLogin(InputStream iStream) {
		LoginResponse loginResponse = new LoginResponse();
		try {
			JsonReader reader = new JsonReader(new InputStreamReader(iStream,
					"UTF-8"));
			// Lenient mode accepts non-standard JSON such as unquoted names or single-quoted
			// strings.
			reader.setLenient(true);
			reader.beginObject();
			while (reader.hasNext()) {
				String key = reader.nextName();
				// The null checks matter because the nested parsers begin with beginObject, which
				// would fail on a JSON null; such nulls fall through to skipValue.
				if (key.equals("required") && reader.peek() != JsonToken.NULL) {
					loginResponse.setHeader(parseResponseHeader(reader));
				} else if (key.equals("response") && reader.peek() != JsonToken.NULL) {
					UserDao user = parseLoginData(reader);
					loginResponse.setUser(user);
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginResponse;
	}

	/**
	 * EOF, number and type errors on a single field (such as a null string) skip that field. Any
	 * other error drops the whole user, so null is returned.
	 */
	private static UserDao parseLoginData(JsonReader reader) {
		UserDao user = new UserDao();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				try {
					String key = reader.nextName();
					if (key.equals("id")) {
						// Gson's nextLong also accepts a quoted number, so "42" and 42 both give
						// id 42.
						user.setId(reader.nextLong());
					} else if (key.equals("name")) {
						user.setUsername(reader.nextString());
					} else if (key.equals("email_address")) {
						user.setEmail(reader.nextString());
					} else if (key.equals("password")) {
						user.setPassword(reader.nextString());
					} else if (key.equals("facebook_id")) {
						user.setFbId(reader.nextString());
					} else if (key.equals("facebook_name")) {
						user.setFbName(reader.nextString());
					} else if (key.equals("user_type")) {
						user.setUserType(reader.nextInt());
					} else if (key.equals("dateOfBirth")) {
						user.setDateOfBirth(reader.nextString());
					} else if (key.equals("gender") && reader.peek() != JsonToken.NULL) {
						user.setGender(reader.nextString());
					} else if (key.equals("invite_code")) {
						user.setInviteCode(reader.nextString());
					} else if (key.equals("joiningDate")) {
						user.setJoiningDate(reader.nextLong());
					} else if (key.equals("amazon_id")) {
						user.setAmazonId(reader.nextString());
					} else if (key.equals("amazon_name")) {
						user.setAmazonName(reader.nextString());
					} else if (key.equals("loginin_type")) {
						user.setLoginType(reader.nextInt());
					} else {
						reader.skipValue();
					}
				} catch (EOFException | NumberFormatException | IllegalStateException e) {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			user = null;
		} catch (Exception e) {
			e.printStackTrace();
			user = null;
		}
		return user;
	}

	/**
	 * A null jsonString makes getBytes throw, which is caught, so null is returned.
	 */
	public static UserDao parseFacebookInfo(String jsonString) {
		InputStream is = null;
		UserDao user = null;
		try {
			is = new ByteArrayInputStream(jsonString.getBytes("UTF-8"));
			JsonReader reader = new JsonReader(new InputStreamReader(is,
					"UTF-8"));
			user = getFacebookUserInfo(reader);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return user;
	}

	/**
	 * Consumes exactly one JSON object, so it serves both a single profile and each element of a
	 * friends array. It returns null on any error other than a per-field read failure.
	 */
	private static UserDao getFacebookUserInfo(JsonReader reader) {
		
		UserDao user = null;
		try {

			reader.beginObject();
			user = new UserDao();
			while (reader.hasNext()) {
				try {
					String key = reader.nextName();
					if (key.equals("id")) {
						user.setFbId(reader.nextString());
					} else if (key.equals("username")) {
						user.setFbName(reader.nextString());
					} else if (key.equals("email")) {
						user.setEmail(reader.nextString());
					} else if (key.equals("name")) {
						user.setFullName(reader.nextString());
					} else if (key.equals("first_name")
							&& Utils.isNullOrEmptyString(user.getFbName())) {
						user.setFbName(reader.nextString());
					} else if (key.equals("installed")) {
						user.setAppInstalled(reader.nextBoolean());
					} else if (key.equals("gender")) {
						// Maps "male" to "1", "female" to "2" and any other word or null to "0".
						// When the key is absent, gender stays unset. A JSON null is left unread
						// here and is skipped by the catch once the next nextName fails.
						if (reader.peek() != JsonToken.NULL) {
							String gender = reader.nextString();
							if ("male".equalsIgnoreCase(gender)) {
								user.setGender("1");
							} else if ("female".equalsIgnoreCase(gender)) {
								user.setGender("2");
							} else {
								user.setGender("0");
							}
						}
						else {
							user.setGender("0");
						}
					} else if (key.equals("picture")) {

						// Only picture.data.url is kept, as the avatar URL.
						reader.beginObject();
						while (reader.hasNext()) {
							try {

								String picKey = reader.nextName();
								if (picKey.equals("data")) {
									reader.beginObject();
									while (reader.hasNext()) {
										try {
											if (reader.nextName().equals("url")) {
												user.setAvatarUrl(reader
														.nextString());
											} else {
												reader.skipValue();
											}

										} catch (EOFException
												| NumberFormatException | IllegalStateException e) {
											reader.skipValue();
										}
									}
									reader.endObject();
								} else {
									reader.skipValue();
								}
							} catch (EOFException | NumberFormatException | IllegalStateException e) {
								reader.skipValue();
							}
						}
						reader.endObject();

					} else {
						reader.skipValue();
					}
				} catch (EOFException | NumberFormatException | IllegalStateException e) {
					reader.skipValue();
				}
			}
			reader.endObject();
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// These steps run only after a successful parse, because both error paths return earlier.
		user.setLoginType(LoginType.FACEBOOK.getNumericValue());
		// When the profile has no picture URL, one is built from the Facebook id.
		if (Utils.isNullOrEmptyString(user.getAvatarUrl())) {
			String url = Utils.getAvatarUrl(user.getFbId());
			user.setAvatarUrl(url);
		}

		return user;
	}

	/**
	 * Always returns a list. Each element of the "data" array is parsed with getFacebookUserInfo.
	 */
	public static ArrayList<UserDao> parseFacebookFriends(String jsonString) {
		InputStream is;
		ArrayList<UserDao> list = new ArrayList<UserDao>();
		JsonReader reader=null;
		UserDao user;
		try {
			is = new ByteArrayInputStream(jsonString.getBytes("UTF-8"));
			reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
			reader.beginObject();
			while (reader.hasNext()) {
				try {
					// For a key other than "data" the value is not consumed here; the next
					// nextName then throws, and the catch skips that value.
					if (reader.nextName().equals("data")) {
						reader.beginArray();
						while (reader.hasNext()) {
							user = getFacebookUserInfo(reader);
							// A null element stops collection, and users already added stay in the
							// list.
							if (user == null) {
								break;
							}
							list.add(user);
						}
						reader.endArray();
					} 
				} catch (Exception e) {
					 reader.skipValue();
				}
			}
			reader.endObject();

			
		} catch (Exception e) {
			// When the string itself is null, reader is still null, so this skip fails silently
			// and the empty list is returned.
			try {
				reader.skipValue();

			} catch (Exception e2) {

			}
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Returns the raw "time" inside "required", or 0 when it is missing or the parse fails; if
	 * "time" appears twice, the last value wins.
	 */
	public static long parseServerTime(InputStream iStream) {
		long time = 0;
		try {
			JsonReader reader = new JsonReader(new InputStreamReader(iStream,
					"UTF-8"));
			reader.beginObject();
			try {

				while (reader.hasNext()) {
					if (reader.nextName().equals("required")) {
						reader.beginObject();
						while (reader.hasNext()) {
							try {
								if (reader.nextName().equals("time")) {
									time = reader.nextLong();
								} else {
									reader.skipValue();
								}
							} catch (Exception e) {
								reader.skipValue();
							}
						}
						reader.endObject();
					} else {
						reader.skipValue();
					}
				}
			} catch (Exception e) {
				reader.skipValue();
			}
			reader.endObject();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
}
