/*
 * Holds a user's profile and converts it to and from a string map, and writes it as a JSON-style
 * string. It can also merge another UserDao into itself. toKeyedValues builds one ordered map that
 * both toHashMapData and toStringData read, so the two outputs share their keys and order.
 * copyValuesFromHashMap reads those same keys back, keeping the current value where an entry is
 * missing or unparsable. copyValuesFrom lets only the values the other user has set override this
 * user's.
 */
package com.draviren.centralizedsocial.dao;

import com.draviren.centralizedsocial.utils.Constants.Params;
import com.draviren.centralizedsocial.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The signed-in user as the server describes it. Cached with ObjectOutputStream and in the
 * preferences as a map keyed by the server's field names.
 */
public class UserDao implements Serializable {

	/**
	 * Java serialization checks this value when reading a cached object. A different value makes
	 * copies stored earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;

	// Keys with no server counterpart in Constants.Params
	private static final String KEY_JOINING_DATE = "joiningDate";
	private static final String KEY_FULL_NAME = "full_name";
	private static final String KEY_APP_INSTALLED = "installed";

	private long id;
	private String username;
	private String email;
	/**
	 * The password goes into toKeyedValues like every other field, so it appears in both the map
	 * and the string forms.
	 */
	private String password;
	private String fbId;
	private String fbName;
	private String fullName;
	private int userType;
	private String dateOfBirth;
	// Numeric code as text: "0" undefined, "1" male, "2" female
	private String gender;
	private String inviteCode;
	// Server time in epoch seconds when the user signed in
	private long joiningDate;
	private String amazonId;
	private String amazonName;
	private int loginType;
	private String avatarUrl;
	private boolean appInstalled;

	public long getId() {
		return id;
	}
	public void setId(long pId) {
		this.id = pId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String pUsername) {
		this.username = pUsername;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String pEmail) {
		this.email = pEmail;
	}
	public void setPassword(String pPassword) {
		this.password = pPassword;
	}
	public String getFbId() {
		return fbId;
	}
	public void setFbId(String pFbId) {
		this.fbId = pFbId;
	}
	public String getFbName() {
		return fbName;
	}
	public void setFbName(String pFbName) {
		this.fbName = pFbName;
	}
	public void setFullName(String pFullName) {
		this.fullName = pFullName;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int pUserType) {
		this.userType = pUserType;
	}
	public void setDateOfBirth(String pDateOfBirth) {
		this.dateOfBirth = pDateOfBirth;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String pGender) {
		this.gender = pGender;
	}
	public void setInviteCode(String pInviteCode) {
		this.inviteCode = pInviteCode;
	}
	public void setJoiningDate(long pJoiningDate) {
		this.joiningDate = pJoiningDate;
	}
	public void setAmazonId(String pAmazonId) {
		this.amazonId = pAmazonId;
	}
	public void setAmazonName(String pAmazonName) {
		this.amazonName = pAmazonName;
	}
	public int getLoginType() {
		return loginType;
	}
	public void setLoginType(int pLoginType) {
		this.loginType = pLoginType;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String pAvatarUrl) {
		this.avatarUrl = pAvatarUrl;
	}
	public void setAppInstalled(boolean pAppInstalled) {
		this.appInstalled = pAppInstalled;
	}

	/**
	 * Every field under its key, in a fixed order. Text fields that are null are left out, so
	 * reading the result back leaves them unset.
	 */
	private LinkedHashMap<String, Object> toKeyedValues() {
		LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
		// The primitive fields (id, userType, joiningDate, loginType, appInstalled) box to
		// non-null values. They are always kept in the map, even when 0 or false.
		values.put(Params.SL_KEY_USER_ID, id);
		values.put(Params.SL_KEY_USER_NAME, username);
		values.put(Params.SL_KEY_EMAIL, email);
		values.put(Params.SL_KEY_PASSWORD, password);
		values.put(Params.SL_KEY_FACEBOOK_ID, fbId);
		values.put(Params.SL_KEY_FACEBOOK_NAME, fbName);
		values.put(KEY_FULL_NAME, fullName);
		values.put(Params.SL_KEY_USER_TYPE, userType);
		values.put(Params.SL_KEY_BIRTHDAY, dateOfBirth);
		values.put(Params.SL_KEY_GENDER, gender);
		values.put(Params.SL_KEY_INVITE_CODE, inviteCode);
		values.put(KEY_JOINING_DATE, joiningDate);
		values.put(Params.SL_KEY_AMAZON_ID, amazonId);
		values.put(Params.SL_KEY_AMAZON_NAME, amazonName);
		values.put(Params.SL_KEY_LOGIN_TYPE, loginType);
		values.put(Params.SL_KEY_USER_ICON, avatarUrl);
		values.put(KEY_APP_INSTALLED, appInstalled);
		// Removes only null entries; empty strings stay in the map. The removal goes through the
		// iterator, because removing inside a for-each loop would throw
		// ConcurrentModificationException.
		Iterator<Object> it = values.values().iterator();
		while (it.hasNext()) {
			if (it.next() == null) {
				it.remove();
			}
		}
		return values;
	}

	public HashMap<String, String> toHashMapData() {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : toKeyedValues().entrySet()) {
			// String.valueOf turns boxed values into text, so an id of 42 becomes "42" and
			// appInstalled false becomes "false".
			map.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return map;
	}

	/**
	 * Reads the values that toHashMapData gives. A key that is missing, empty or "null" keeps this
	 * user's value, and so does a number that does not parse.
	 */
	public void copyValuesFromHashMap(HashMap<String, String> pMap) {
		// A null map leaves every field as it was.
		if (pMap == null) {
			return;
		}
		id = readLong(pMap, Params.SL_KEY_USER_ID, id);
		username = readString(pMap, Params.SL_KEY_USER_NAME, username);
		email = readString(pMap, Params.SL_KEY_EMAIL, email);
		password = readString(pMap, Params.SL_KEY_PASSWORD, password);
		fbId = readString(pMap, Params.SL_KEY_FACEBOOK_ID, fbId);
		fbName = readString(pMap, Params.SL_KEY_FACEBOOK_NAME, fbName);
		fullName = readString(pMap, KEY_FULL_NAME, fullName);
		// The number is parsed as a long and then cast, so a value past int range wraps. For
		// example, "4294967297" gives 1.
		userType = (int) readLong(pMap, Params.SL_KEY_USER_TYPE, userType);
		dateOfBirth = readString(pMap, Params.SL_KEY_BIRTHDAY, dateOfBirth);
		gender = readString(pMap, Params.SL_KEY_GENDER, gender);
		inviteCode = readString(pMap, Params.SL_KEY_INVITE_CODE, inviteCode);
		joiningDate = readLong(pMap, KEY_JOINING_DATE, joiningDate);
		amazonId = readString(pMap, Params.SL_KEY_AMAZON_ID, amazonId);
		amazonName = readString(pMap, Params.SL_KEY_AMAZON_NAME, amazonName);
		loginType = (int) readLong(pMap, Params.SL_KEY_LOGIN_TYPE, loginType);
		avatarUrl = readString(pMap, Params.SL_KEY_USER_ICON, avatarUrl);
		// Any non-empty text other than "true", in any letter case, sets the flag to false; a
		// missing or empty entry keeps the current flag.
		String installed = pMap.get(KEY_APP_INSTALLED);
		if (!Utils.isNullOrEmptyString(installed)) {
			appInstalled = Boolean.parseBoolean(installed);
		}
	}

	private static String readString(HashMap<String, String> pMap, String pKey, String pCurrent) {
		String value = pMap.get(pKey);
		return Utils.isNullOrEmptyString(value) ? pCurrent : value;
	}

	private static long readLong(HashMap<String, String> pMap, String pKey, long pCurrent) {
		String value = pMap.get(pKey);
		if (Utils.isNullOrEmptyString(value)) {
			return pCurrent;
		}
		try {
			// The text is trimmed first, so " 42 " reads as 42. A value like "4.5" throws and
			// keeps the current number.
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return pCurrent;
		}
	}

	/**
	 * Takes every value the other user has set (text not empty, numbers not 0, installed true)
	 * and keeps this user's value where the other has none.
	 */
	public void copyValuesFrom(UserDao pUser) {
		if (pUser == null) {
			return;
		}
		// Zero counts as unset for the numeric fields, so another user's real 0 never overrides.
		// For example, if pUser.userType is 0 and this user's is 3, it stays 3.
		if (pUser.id != 0) {
			id = pUser.id;
		}
		username = pick(pUser.username, username);
		email = pick(pUser.email, email);
		password = pick(pUser.password, password);
		fbId = pick(pUser.fbId, fbId);
		fbName = pick(pUser.fbName, fbName);
		fullName = pick(pUser.fullName, fullName);
		if (pUser.userType != 0) {
			userType = pUser.userType;
		}
		dateOfBirth = pick(pUser.dateOfBirth, dateOfBirth);
		gender = pick(pUser.gender, gender);
		inviteCode = pick(pUser.inviteCode, inviteCode);
		if (pUser.joiningDate != 0) {
			joiningDate = pUser.joiningDate;
		}
		amazonId = pick(pUser.amazonId, amazonId);
		amazonName = pick(pUser.amazonName, amazonName);
		if (pUser.loginType != 0) {
			loginType = pUser.loginType;
		}
		avatarUrl = pick(pUser.avatarUrl, avatarUrl);
		// This merge can turn appInstalled from false to true but never back to false.
		if (pUser.appInstalled) {
			appInstalled = true;
		}
	}

	private static String pick(String pOther, String pCurrent) {
		// Empty text in the other user counts as unset, just like null.
		return Utils.isNullOrEmptyString(pOther) ? pCurrent : pOther;
	}

	public String toStringData() {
		// Comma is the default separator, which gives standard JSON.
		return toStringData(",");
	}

	/**
	 * A JSON object with the same keys as toHashMapData, numbers and flags unquoted, members
	 * joined by the separator (the JSON reader accepts "," and ";").
	 */
	public String toStringData(String pSeparator) {
		StringBuilder data = new StringBuilder("{");
		boolean first = true;
		for (Map.Entry<String, Object> entry : toKeyedValues().entrySet()) {
			if (!first) {
				data.append(pSeparator);
			}
			first = false;
			// JSONObject.quote wraps keys and text values in quotes and escapes quotes and
			// backslashes inside them.
			data.append(JSONObject.quote(entry.getKey())).append(':');
			Object value = entry.getValue();
			if (value instanceof String) {
				data.append(JSONObject.quote((String) value));
			} else {
				// Numbers and flags are written bare, so the flag entry comes out as
				// "installed":false.
				data.append(value);
			}
		}
		data.append('}');
		return data.toString();
	}
}
