/*
 * Static helpers for user data. They check strings, turn form pairs into JSON, produce SHA-256 hex
 * digests and Base64 text, and check connectivity. A UserDao can be stored either as a serialized
 * object in a private file (writeUserData/readUserData) or as JSON in shared preferences. The
 * preferences round trip goes from toHashMapData to a JSON string under "user_dao", then back
 * through getUserHashMapFromJson into copyValuesFromHashMap.
 */
package com.draviren.centralizedsocial.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.dao.UserDao;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Check whether the given string object is null or empty
     *
     * @param param to check
     * @return true if null or empty else false
     */
    public static boolean isNullOrEmptyString(String param) {
        // The literal "null" in any case also counts as empty, e.g. "NULL" returns true.
        return (param == null || "".equals(param) || "null".equals(param.toLowerCase()));
    }

    /**
     * Validation of Username
     *
     * @param username
     * @return true: if it is a valid username , or false
     */
    public static boolean isValidUsername(String username) {
        if (username == null)
            return false;
        // Only 3 to 15 letters or digits are allowed, in either case, e.g. "ab" and "user_1" both
        // fail.
        Pattern pattern = Pattern.compile("^[a-z0-9]{3,15}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(username);
        return matcher.matches();
    }

    /**
     * Validate the email address is a valid one or not
     *
     * @param email address to validate
     * @return true, if its a valid email address else false
     */
    public static boolean isValidEmailAddress(String email) {
        if (email == null)
            return false;
        Pattern pattern = Pattern.compile("^[\\w\\-]+([\\.\\w])*@([\\w\\-]+\\.)+[a-zA-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static String convertParamsToJson(List<NameValuePair> params) {
        // Null or empty input gives an empty string, not "{}".
        if (params == null || params.size() == 0) {
            return "";
        }

        JSONObject jObject = new JSONObject();
        for (NameValuePair param : params) {
            try {
                String value = param.getValue();
                // Null, empty or "null" values are sent as "".
                if (isNullOrEmptyString(value)) value = "";
                try {
                    // Integer-looking values become JSON numbers, e.g. "007" becomes 7. Empty or
                    // out-of-range text fails to parse and stays a string.
                    int val = Integer.parseInt(value);
                    // accumulate turns a repeated name into a JSON array, e.g. two "id" pairs with
                    // 1 and 2 give [1,2].
                    jObject.accumulate(param.getName(), val);
                } catch (Exception e) {
                    jObject.accumulate(param.getName(), value);
                }
            } catch (JSONException e) {
                // A pair that fails here is skipped, and the rest are still added.
                e.printStackTrace();
            }
        }

        return jObject.toString();
    }

    public static String calculateSHA256(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        byte[] byteData = digest.digest(input.getBytes("UTF-8"));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so 0x0a
            // becomes "10a" and then "0a". The result is always 64 characters.
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    public static String getAvatarUrl(String facebookUserId) {
        // The id is inserted as-is, with no URL encoding.
        String url = "http://graph.facebook.com/" + facebookUserId + "/picture?type=small";
        return url;
    }

    public static void writeUserData(Context pContext, String pFileName, UserDao pData) {
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            // MODE_PRIVATE replaces any existing file. Every failure below is caught and dropped,
            // so the method returns normally either way.
            fos = pContext.openFileOutput(pFileName, Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            os.writeObject(pData);
        } catch (FileNotFoundException fe) {
        } catch (IOException e) {
        } catch (Exception ex) {
        } finally {
            // Closing the object stream first also closes the file stream beneath it. The second
            // close is guarded in its own try.
            try {
                if (os != null)
                    os.close();
            } catch (Exception e2) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e3) {
            }
        }
    }

    /**
     * Returns null when the file is missing, unreadable or holds no readable UserDao.
     */
    public static UserDao readUserData(Context pContext, String pFileName) {
        FileInputStream fis = null;
        ObjectInputStream is = null;
        UserDao data = null;
        try {
            fis = pContext.openFileInput(pFileName);
            is = new ObjectInputStream(fis);
            data = (UserDao) is.readObject();
        } catch (FileNotFoundException fe) {
        } catch (ClassNotFoundException ce) {
        } catch (IOException e) {
        } catch (Exception ex) {
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception e2) {
            }
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception e3) {
            }
        }
        return data;
    }

    public static void saveUserDaoToPreferences(Context pContext, UserDao pUser) {
        SharedPreferences pref = pContext.getSharedPreferences(CentralizedSocialHelper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        HashMap<String, String> userHashMap = pUser.toHashMapData();
        // commit writes synchronously before returning.
        editor.putString("user_dao", new JSONObject(userHashMap).toString());
        editor.commit();
    }

    public static UserDao getUserDaoFromPreferences(Context pContext) {
        SharedPreferences pref = pContext.getSharedPreferences(CentralizedSocialHelper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Never returns null: with nothing stored, or unparsable JSON, the result is a fresh empty
        // UserDao.
        UserDao user = new UserDao();
        String userString = pref.getString("user_dao", null);
        if (userString != null) {
            HashMap<String, String> map = getUserHashMapFromJson(userString);
            if (map != null) {
                user.copyValuesFromHashMap(map);
            }
        }
        return user;
    }

    public static void deleteFile(Context pContext, String pFileName) {
        try {
            pContext.deleteFile(pFileName);
        } catch (Exception ex) {
        }
    }

    public static boolean isNetworkAvailable(Context pContext) {
        ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection still being set up also counts as available.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static String encodeBase64DataString(String input) {
        // getBytes and the String built in decodeBase64DataString both use the platform default
        // charset. NO_WRAP keeps the output on one line.
        return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
    }

    public static String decodeBase64DataString(String input) {
        String decodedString = null;
        try {
            // Invalid Base64 makes the method return null.
            byte[] data = Base64.decode(input, Base64.NO_WRAP);
            decodedString = new String(data);
        } catch (Exception e) {
        }
        return decodedString;
    }

    public static HashMap<String, String> getUserHashMapFromJson(String userString) {
        HashMap<String, String> returnMap = null;
        // Null input gives null. Malformed JSON gives an empty map, because the map exists before
        // parsing starts.
        if (userString != null) {
            returnMap = new HashMap<String, String>();
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(userString);
                Iterator<?> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // Every value is flattened to text, e.g. the number 5 becomes "5", and nested
                    // objects become their JSON string.
                    String value = jsonObject.get(key).toString();
                    returnMap.put(key, value);
                }
            } catch (Exception jsonExp) {
                Log.w("JAVA", "EXCEPTION: " + jsonExp.getCause() + "MESSAGE: " + jsonExp.getLocalizedMessage() + "TRACE: " + jsonExp.getStackTrace());
            }
        }
        return returnMap;
    }	
}
