/*
 * Wraps GameAnalytics behind a lazily created singleton. initlizeGameAnalytics reads the keys and
 * a flag from GameConfig, sets up logging, currencies and the build, and then initializes the
 * library. The Log methods forward events only while the static isEnabled flag is true, so every
 * Log call does nothing until initialization has run.
 */
package com.ralvino.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.draviren.easylib.modules.GameConfig;
import com.gameanalytics.sdk.GameAnalytics;

public class GaAnalyticsHelper {
    private static boolean isEnabled = false;
    private static GaAnalyticsHelper _instance;
    /**
     * initlizeGameAnalytics overwrites both values with GameConfig values before passing them on.
     */
    private static String game_key = "YOUR_GAME_KEY";
    private static String secret_key = "YOUR_SECRET_KEY";
    static String TAG = "GaAnalyticsHelper";

    public static GaAnalyticsHelper getInstance() {
        if (_instance == null) {
            _instance = new GaAnalyticsHelper();
        }
        return _instance;
    }

    /**
     * This method and onCreate are empty, and neither changes isEnabled.
     */
    public void init(Context context) {
    }

    public void onCreate() {
    }

    /**
     * Configures and initializes GameAnalytics with the given build version.
     */
    public void initlizeGameAnalytics(Activity activity, String buildNumber) {
        isEnabled = GameConfig.getInstance().getIsGameAnalyticsIntegrated();
        Log.d(TAG,"IS_LOG_ENABLED "+isEnabled);
        game_key = GameConfig.getInstance().getGameAnaGameKey();
        secret_key = GameConfig.getInstance().getGameAnaSecretKey();
        Log.d(TAG,"game_key "+game_key);

        GameAnalytics.setEnabledInfoLog(false);
        GameAnalytics.setEnabledVerboseLog(false);
        GameAnalytics.configureAvailableResourceCurrencies("gems", "coins");
        Log.d(TAG,"buildNumber" + buildNumber);
        GameAnalytics.configureBuild(buildNumber);
        GameAnalytics.initializeWithGameKey(activity, game_key, secret_key);
        // This overwrites the flag read from GameConfig above, so after this method returns the
        // Log methods always call through.
        isEnabled = true;

    }

    /**
     * Use this method to start a game session.
     */
    public void LogSessionStart() {
        if (isEnabled) {
            GameAnalytics.startSession();
        }

    }

    /**
     * Use this method to end a game session.
     */
    public void LogSessionEnd() {
        if (isEnabled) {
            GameAnalytics.endSession();
        }
    }

    /**
     * Logs the screen name as a design event.
     */
    public void LogScreenName(String screenName) {
        if (isEnabled) {
            Log.d(TAG,"LogScreenName "+ screenName);
            GameAnalytics.addDesignEventWithEventId(screenName);
        }
    }

    public void LogInAppEvent(String pName) {
        if (isEnabled) {
            Log.d(TAG,"LogInAppEvent "+ pName);

            // The name is prefixed, so a product name p becomes the event id "InApp p".
            GameAnalytics.addDesignEventWithEventId("InApp "+pName);
        }
    }
}
