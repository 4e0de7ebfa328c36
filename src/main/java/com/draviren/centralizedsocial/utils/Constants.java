/*
 * Central store of shared settings: request timeouts in milliseconds, storage names, sharing
 * values and two flags, with nested holders for HTTP header names, request and response field
 * keys, endpoint paths and numeric server response codes. Every member is static. All values are
 * final except IS_DEBUG_MODE and USE_GSON_PARSER, so those two can be switched at runtime. Every
 * Logger method checks IS_DEBUG_MODE first, so leaving it false silences all logging. Values in
 * Params and Actions are sent to the server exactly as spelled, so editing one changes what the
 * server receives.
 */
package com.draviren.centralizedsocial.utils;

public class Constants {

    // If request is timed out
    public static final int CONNECTION_TIMEOUT = 60000;    // 60 SECONDS
    public static final int SOCKET_TIMEOUT = 60000;    // 60 SECONDS
    // Shared preferences name
    public static final String SHARED_PREFS_NAME = "gvs_cs_prefs";
    /**
     * A file name, separate from SHARED_PREFS_NAME. Utils.saveUserDaoToPreferences takes its
     * preferences name from CentralizedSocialHelper, not from SHARED_PREFS_NAME here.
     */
    public static final String USER_DATA_FILENAME = "cSocial_user_data";
    // Sociallibrary secret salt
    public static final String SL_SECRET_SALT = "YOUR_SECRET_SALT";

    public static final String FB_SHARE_LINK = "http://www.studio.example";
    // Is being used for sharing data if user share via Facebook
    public static final String FB_SHARE_PICTURE = "http://fbrell.com/f8.jpg";
    // Enables log messages
    public static boolean IS_DEBUG_MODE = false;
    /**
     * Non-final like IS_DEBUG_MODE, so it can be changed while the app runs.
     */
    public static boolean USE_GSON_PARSER = true;

    /**
     * Field names begin with X_BGS_ while the header values begin with X-GVS-. Code refers to the
     * field names, but the server sees only the values.
     */
    public static class Params {
        // Request Header Params

        // Components Checksum
        public static final String X_BGS_CHECKSUM = "X-GVS-CHECKSUM";
        // Time Stamp
        public static final String X_BGS_TIMESTAMP = "X-GVS-TIMESTAMP";
        // GameCode for which App belongs
        public static final String X_BGS_GAME_CODE = "X-GVS-GAME-CODE";
        // Version of the App
        public static final String X_BGS_GAME_VERSION = "X-GVS-GAME-VERSION";
        // User Key
        public static final String X_BGS_USER_KEY = "X-GVS-USER-KEY";
        // The type of user
        public static final String X_BGS_USER_TYPE = "X-GVS-USER-TYPE";
        // Game Id
        public static final String X_BGS_GAME_ID = "X-GVS-GAME-ID";
        // Error Code
        public static final String X_BGS_ERROR_CODE = "X-GVS-ERROR-CODE";

        /**
         * Unlike the other header names, this value joins its last word with an underscore, so the
         * server must expect exactly this spelling.
         */
        public static final String X_BGS_DEVICE_PLATFORM = "X-GVS-DEVICE_PLATFORM";

        // SocialLibrary Params serverside keys started with SL
        public static final String SL_KEY_TOKEN = "token";
        public static final String SL_KEY_USER_ID = "id";
        public static final String SL_KEY_USER_NAME = "name";
        public static final String SL_KEY_EMAIL = "email_address";
        public static final String SL_KEY_AGE = "age";
        /**
         * The Gender enum also has UNDEFINED with code 0, besides 1 and 2.
         */
        public static final String SL_KEY_GENDER = "gender";  // Male 1 or Female 2
        public static final String SL_KEY_DEVICE_TYPE = "device_type";
        public static final String SL_KEY_PASSWORD = "password";
        public static final String SL_KEY_DEVICE_TOKEN = "device_token";
        public static final String SL_KEY_USER_TYPE = "user_type";
        public static final String SL_KEY_BIRTHDAY = "date_of_birth";
        // Social Login Keys
        public static final String SL_KEY_AMAZON_ID = "amazon_id";
        public static final String SL_KEY_AMAZON_NAME = "amazon_name";
        public static final String SL_KEY_FACEBOOK_ID = "facebook_id";
        public static final String SL_KEY_FACEBOOK_NAME = "facebook_name";
        public static final String SL_KEY_INVITE_CODE = "invite_code";
        // Social library special keys
        public static final String SL_KEY_STATUS = "status";
        public static final String SL_KEY_RESPONSE = "response";
        public static final String SL_KEY_TIME = "time";
        public static final String SL_KEY_USER_ICON = "user_icon";
        /**
         * The wire key is exactly "loginin_type", spelled as shown here.
         */
        public static final String SL_KEY_LOGIN_TYPE = "loginin_type";
        public static final String SL_KEY_REQUIRED = "required";
        public static final String SL_KEY_PASSWORD_OLD = "old_password";
    }

    /**
     * Relative endpoint paths with no leading slash.
     */
    public static class Actions {
        public static final String SIGN_UP = "sign/up";
        public static final String SIGN_OUT = "sign/out";
        public static final String SIGN_IN = "sign/in";
        public static final String UPDATE_PROFILE = "sign/update";
        public static final String FORGOT_PASSWORD = "sign/password/reset";
        /**
         * "sign/password" is a prefix of FORGOT_PASSWORD's "sign/password/reset", so any matching
         * on these paths must compare whole strings.
         */
        public static final String UPDATE_PASSWORD = "sign/password";
        public static final String ME_AMAZON = "me/amazon";
        /**
         * Shares the value "time" with Params.SL_KEY_TIME, but this one is a path and that one is
         * a field key.
         */
        public static final String TIME = "time";
    }

    /**
     * Codes 100–105 are general errors and 111–122 relate to sign-in and sign-up. Numbers 106–110
     * are unassigned.
     */
    public static class ResponseCodes {
        // SocialLibrary Error Codes
        public static final int UNKNOWN_ERROR = 100;
        public static final int AUTHENTICATION_ERROR = 101;
        public static final int PARAMETER_ERROR = 102;
        public static final int PAGE_NOT_FOUND = 103;
        public static final int INVALID_SEC_CHECK = 104;
        public static final int TIME_LAPSE_EXCEEDED = 105;

        // Invalid Signin type
        public static final int INVALID_SIGNIN_TYPE = 111;
        // User Already exists with given credentials
        public static final int USER_ALREADY_EXISTS = 112;
        // Password is empty while signup
        public static final int PASSWORD_IS_EMPTY = 113;
        // User not found in database
        public static final int USER_NOT_FOUND = 114;

        // Sign up errors
        public static final int ALLREADY_REGISTER = 115;
        /**
         * USER_ALREADY_EXISTS (112), ALLREADY_REGISTER (115) and USER_ALREADY_REGISTER (119) are
         * three distinct numbers, so handlers must match the exact code the server returns.
         */
        public static final int EMAIL_INVALID = 116;
        public static final int USERNAME_ALREADY_REGISTER = 117;
        public static final int EMAIL_ALREADY_REGISTER = 118;
        public static final int USER_ALREADY_REGISTER = 119;
        public static final int AMAZON_USER_ALREADY_EXISTS = 120;
        public static final int AMAZON_GUEST_USER_ALREADY_EXISTS = 121;
        public static final int AMAZON_USER_NOT_EXISTS = 122;
        /**
         * 901 and LIKE_ALREADY_EXISTS (802) fall outside the 100–122 range, so a range check over
         * the others misses them.
         */
        public static final int INVITEE_ALREDY_EXISTS = 901;
        public static final int LIKE_ALREADY_EXISTS = 802;
    }
}
