/*
 * Holds one shared configuration for the library, read from a JSON asset and then served through
 * getters and setters. A caller gets the shared object from getInstance, stores a Context with
 * init, then calls configure with an asset name. configure reads the file into one string, passes
 * it through UtilHelper.decodeGameConfigJSONStr, parses the result into a JSONObject, converts
 * that with JsonHelper.toMap and hands the map to populate. populate copies top-level keys into
 * fields and passes the nested analytics, notifications and supported_languages maps to helpers,
 * each of which clears its flag before reading. Getters return fields as they stand, so a read
 * before configure sees the defaults.
 */
package com.draviren.easylib.modules;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core game configuration singleton
 * 
 * Gets populated from the game config file and proxies the flags and values set there for use within every other core module
 *
 */
public class GameConfig {

	//-- Members
	//Instance for the singleton Game config
	private static GameConfig instance;

	//Preliminary Initialization params
	//Reference to the main application context
	private Context context;

	//Supported Languages for this build
	private ArrayList<String> supportedLanguages_ = null;
	
	//CM Notification configurations
	private HashMap<String, String> notificationsConfigs_ = null;
	
	//App and Game Info
	private String appKey_ = "";
	private String adsKey_ = "";

	private String gameCode_ = "";
	private String gameName_ = "";
	private String gameServerUrl_ = "";
	private String gameReskinCode_ = "";
	private String socialServerUrl_ = "";

	private String gameLogServerUrl_ = "";
	private String inAppLogServerUrl_ = "";
	private String forcedGameLanguageCode_ = "";

	private String SponsorPayAppID_ = "";
	private String SponsorPayAppSecurityToken_ = "";
	
	private String adMobInterID_ = "";
	private String unityInterID_ = "";
	
	public String adMobRVappID_ = "";
	public String adMobRVvideoID_ = "";
	
	//SuperSonic and GameAnalytics service keys
	private String superSonicAK = "";
	private String jsonLink = "";
	
	private String gameAnalyics_gk = "";
	private String gameAnalyics_sk = "";
	private String recoveryLink = "";
	private String gameVersion="";
	
	
	/**
	 * Copied from the sch_Interval entry; as a primitive int it reads 0 until populate assigns it.
	 */
	private int schedulerThreshold;
	
	
	/**
	 * -1 marks a missing game_id, and isValidConfiguration rejects a configuration whose id is
	 * still -1.
	 */
	private int gameId_ = -1;
	/**
	 * Text form of the numeric jsonV entry made with Double.toString, so a value of 3 is stored as
	 * "3.0".
	 */
	private String jsonVersionCode ="";
	
	//-- Flags
	private Boolean isLiveBuild_ = false; 
	/**
	 * Flags in this block default to false; apart from the live, debug, publisher, notification
	 * and multilingual flags that populate writes, they change only through their public setters.
	 */
	private Boolean isDebugBuild_ = false; 
	private Boolean isAmazonBuild_ = false; 
	private Boolean isMatIntegrated_ = false;
	private Boolean isPublisherBuild_ = false;
	private Boolean isNGageIntegrated_ = false;
	private Boolean authenticateInApp_ = false;
	private Boolean isRevMobIntegrated_ = false;
	private Boolean isTapJoyIntegrated_ = false;
	private Boolean isMultiLingualBuild_ = false;
	private Boolean isApsalarIntegrated_ = false;
	private Boolean isGalnofenIntegrated_ = false;
	private Boolean isFacebookIntegrated_ = false;
	private Boolean isGooglePlusIntegrated_ = false;
	private Boolean isChartBoostIntegrated_ = false;
	private Boolean isGrowMobileIntegrated_ = false;
	private Boolean isSponsorpayIntegrated_ = false;
	private Boolean isNotificationSupported_ = false;
	private Boolean isAdmobIntegrated_ = false;
	private Boolean isUnityIntegrated_ = false; 
	//InMobi flag
	private boolean isInMobiEnabled_ = false;

	// flag for GA
	private boolean isGoogleAnalyticsEnabled_ = false;
	/**
	 * Each of these three flags is cleared at the start of its populate helper and set to true
	 * only when that config section exists and has enabled equal to 1.
	 */
	private Boolean isADMobMediationSDKen_ = false;
	private Boolean isSueprSonicInetegrated_ = false;
	private Boolean isGameAnalyticsInetegrated_ = false;
	
	//Public Functions
	/**
	 * Initialising the the configuration 
	 * @param cont The application/activity Context
	 */
	public void init(Context cont) {
		//Store context
		context = cont;
	}
	
	/**
	 * Return the singleton instance
	 * @return GameConfig	the singleton instance
	 */
	public static GameConfig getInstance() {
		//If it hasn't been instantiated - instantiate and return that
		if (instance== null) {
			// Created on the first call; every later call returns this same object, so state
			// stored by init and configure is shared by all callers.
			instance= new GameConfig();
		}
		//Return the instance
		return instance;
	}
	
	/**
	 * Return the application context
	 * @return Context	The Engine activity context
	 */
	public  Context GetGameContext() {
		//Return stored 
		return context;
	}
	
	/**
	 * Populate the local variables from the json config map
	 * @param	configJsonMap	HashMap containing all the key values necessary for configuration
	 * @return	Boolean	whether the resulting configuration is valid
	 */
	private Boolean populate(HashMap<?, ?> configJsonMap) {
		//If the hashmap is empty or null or not have all the required params - return false
		if (configJsonMap == null || configJsonMap.isEmpty() ) {
			
		}
		else {
			
			//Basic configuration
			appKey_ = (String)(configJsonMap.get("app_key"));
			// Stored as read and returned by getJsonDownloadLink; an absent key leaves the field
			// null rather than empty.
			jsonLink= (String)(configJsonMap.get("json_link")); 
			Log.i("GameConfig", "GameConfig:: json Link:::"+jsonLink);
			gameCode_ = (String)(configJsonMap.get("game_code"));
            // The jsonV entry must be present and hold a Double; a missing key makes the unboxing
            // throw a NullPointerException, which configure does not catch.
            jsonVersionCode = Double.toString(((Double)configJsonMap.get("jsonV")).doubleValue());
			Log.i("GameConfig", "GameConfig:: json Version Code Populate:::"+jsonVersionCode);
			setGameName((String)(configJsonMap.get("game_name")));
			gameServerUrl_ = (String)(configJsonMap.get("game_server_url"));
			// The Integer cast requires is_live_build to be a whole number; only 1 gives true, so
			// 0, 2 or -1 all give false. The same rule applies to the debug and publisher flags
			// below.
			setIsLiveBuild(((Integer)(configJsonMap.get("is_live_build"))) == 1);
			socialServerUrl_ = (String)(configJsonMap.get("social_server_url")); 
			setIsDebugBuild(((Integer)(configJsonMap.get("is_debug_build"))) == 1);
			gameLogServerUrl_ = (String)(configJsonMap.get("game_log_server_url"));
			inAppLogServerUrl_ = (String)(configJsonMap.get("in_app_log_server_url"));
			setIsPublisherBuild(((Integer)(configJsonMap.get("is_publisher_build"))) == 1);
			// Optional keys fall back to defaults: an absent ads_key becomes empty, which makes
			// shouldShowAds return false.
			adsKey_ = configJsonMap.containsKey("ads_key") ? (String)(configJsonMap.get("ads_key")) : "";
			// An absent game_id leaves -1, which later fails isValidConfiguration.
			gameId_ = configJsonMap.containsKey("game_id") ? ((Integer)(configJsonMap.get("game_id"))) : -1;
			
			gameReskinCode_ = configJsonMap.containsKey("game_reskin_code") ? (String)(configJsonMap.get("game_reskin_code")) : "";
			
			// containsKey is tested first, so an absent key yields false without reaching the
			// cast; a present key is true only when its value is 1.
			authenticateInApp_ = configJsonMap.containsKey("authenticate_inapp") && ((Integer)(configJsonMap.get("authenticate_inapp")) == 1)? true : false;
			
			// analytics must be a non-null map, because its superSonic and GameAnalytics entries
			// are looked up further down with no null check.
			HashMap<?, ?> analyticsConfigMap = (HashMap<?, ?>)(configJsonMap.get("analytics"));
			HashMap<?, ?> notificationConfigMap = (HashMap<?, ?>)(configJsonMap.get("notifications"));
			HashMap<?, ?> map = (HashMap<?, ?>) (configJsonMap.get("supported_languages"));
			// Runs even when supported_languages is absent; the helper then resets the language
			// state to the English default.
			populateSupportedLanguages(map);
			gameVersion=(String)(configJsonMap.get("game_version"));
			//Recovery JSON
			recoveryLink=(String)(configJsonMap.get("recovery_json_url"));
			Log.i("GameConfig", "GameConfig:: Recovery Link:::"+recoveryLink);
			
			// sch_Interval must be present as an Integer, since it is unboxed straight into the
			// int field.
			schedulerThreshold = (Integer)(configJsonMap.get("sch_Interval"));
			

			// A missing or empty notifications section is allowed; the helper just leaves
			// notifications unsupported.
			populateNotificationsConfigs(notificationConfigMap);
		
			HashMap<?, ?> superSonicMap = (HashMap<?, ?>)(analyticsConfigMap.get("superSonic"));
			HashMap<?, ?> gAnalyticsMap = (HashMap<?, ?>)(analyticsConfigMap.get("GameAnalytics"));
			
			// Each helper clears its own flag first, so an absent or disabled section leaves that
			// flag false.
			populateSuperSonicConfigs(superSonicMap);
			populateGameAnalyticsConfigs(gAnalyticsMap);
		}
		
		// Validation also runs when the map was null or empty; it then sees the field defaults,
		// empty strings and -1, and returns false.
		return isValidConfiguration();
	}

	/**
	 * Returns true if the absolutely mandatory entries are correctly set, else returns false
	 * @return	boolean	flag is valid configuration true or false
	 */
	private Boolean isValidConfiguration() {
		// Valid only when game code, app key, both server URLs and both log URLs are non-empty and
		// gameId_ is not -1; for example, a file without game_id passes the string checks but
		// fails on -1 and logs an error.
		Boolean isValid = false;
		
		//App Info populated?
		isValid = !gameCode_.isEmpty() && !appKey_.isEmpty() && !gameServerUrl_.isEmpty() && !socialServerUrl_.isEmpty();
		
		//Game Info populated?
		isValid = isValid && (gameId_ != -1);
		
		//Log Server URLs?
		isValid = isValid && !gameLogServerUrl_.isEmpty() && !inAppLogServerUrl_.isEmpty();
		
		//Valid?
		if(!isValid) {
			Log.e("GameConfig", "GameConfig:: missing key entries for applicationConfig");
		}
		
		//Return
		return isValid;
	}
	
	/**
	 * Setup the game configuration based on game master config file
	 * @param	fileName	asset path to game json config
	 */
	public void configure(String fileName) {
		
		// Declared outside the try so the finally block can close whichever streams were opened.
		InputStream fIn = null;
		InputStreamReader isr = null;
		BufferedReader input = null;
		StringBuilder json = new StringBuilder();
		try {
			
			// init must have been called, because context supplies the AssetManager; a null
			// context throws inside this try and is caught below, leaving json empty.
			fIn = context.getResources().getAssets().open(fileName, AssetManager.ACCESS_RANDOM);
			isr = new InputStreamReader(fIn);
			input = new BufferedReader(isr);
			String line = null;
			// readLine drops line terminators and the lines are appended with no separator, so
			// lines "{" and "\"a\":1}" become "{\"a\":1}".
			while ((line = input.readLine()) != null) {
				json.append(line);
			}
		} catch (Exception e) {
			// A read failure ends the loop, and parsing then goes ahead on whatever text was
			// collected so far.
			e.getMessage();
		} finally {
			try {
				if(isr!=null)
					isr.close();
				if(fIn !=null)
					fIn.close();
				if(input!=null)
					input.close();
			} catch (Exception e) {
				e.getMessage();
			}
		} 

		try {
			String jsonstring = json.toString();
			// The parser sees only the string returned by UtilHelper.decodeGameConfigJSONStr,
			// never the raw file text.
			String decodedString = UtilHelper.decodeGameConfigJSONStr(jsonstring);
			JSONObject jsonObject = new JSONObject(decodedString);
			// Only the top level is copied into a new HashMap; nested values stay as toMap
			// produced them, and populate casts them to HashMap.
			HashMap<String, Object> resultMap =  new HashMap<String, Object>(JsonHelper.toMap(jsonObject));
			// Only JSONException is caught here, so a ClassCastException or NullPointerException
			// raised inside populate reaches the caller of configure.
			populate(resultMap);

		}catch(JSONException jsonExcep)
		{
			jsonExcep.printStackTrace();
		}
	}
	
	
	
	/**
	 * Clears the mediation flag first, so every early return leaves it false. It then reads the
	 * admob_mediation sub-map and sets the flag and both IDs only when enabled is 1; a missing
	 * app_id or video_id becomes an empty string.
	 */
	private void populateADMobMediationSDK(HashMap<?, ?> configurationMap)
	{
		setIsADMobMediationSDKIntegrated(false);

		if (configurationMap == null ) {
			return;
		}
		 HashMap<?, ?> admobMap = (HashMap<?, ?>)(configurationMap.get("admob_mediation"));  
		if (admobMap == null || admobMap.isEmpty() ) {
			return;
		}
	
		Boolean enabled = ((Integer)(admobMap.get("enabled"))) == 1;
		if(!enabled)
		{
			return;
		}
		
		setIsADMobMediationSDKIntegrated(true);
		adMobRVappID_ =  admobMap.containsKey("app_id") ? (String)(admobMap.get("app_id")) : "";
		adMobRVvideoID_ =  admobMap.containsKey("video_id") ? (String)(admobMap.get("video_id")) : "";
		
		Log.d("GameConfig", "ADMOB Mediation App ID: "+adMobRVappID_+" Video ID:"+adMobRVvideoID_);
		
	}

	/**
	 * Works like the mediation helper: the flag is cleared, a null or empty map returns early,
	 * enabled must be an Integer equal to 1, and app_key defaults to empty when absent.
	 */
	private void populateSuperSonicConfigs(HashMap<?, ?> superSonicMap)
	{
		setIsSuperSonicIntegrated(false);
		
		if(superSonicMap == null)
			return ;
		
		if (superSonicMap == null || superSonicMap.isEmpty() ) {
			return;
		}
	
		Boolean enabled = ((Integer)(superSonicMap.get("enabled"))) == 1;
		if(!enabled)
		{
			return;
		}
		
		setIsSuperSonicIntegrated(true);
		superSonicAK =  superSonicMap.containsKey("app_key") ? (String)(superSonicMap.get("app_key")) : "";
		
		
		Log.d("GameConfig", "SuperSonic App Keys: "+superSonicAK);
		
	}
	
	/**
	 * Same pattern as the SuperSonic helper, but it reads two values, app_key and secret_key, each
	 * empty when absent; only the game key is logged.
	 */
	private void populateGameAnalyticsConfigs(HashMap<?, ?> gaMap)
	{
		setIsGameAnalyticsIntegrated(false);
		
		if(gaMap == null)
			return ;
		
		if (gaMap == null || gaMap.isEmpty() ) {
			return;
		}
	
		Boolean enabled = ((Integer)(gaMap.get("enabled"))) == 1;
		if(!enabled)
		{
			return;
		}
		
		setIsGameAnalyticsIntegrated(true);
		gameAnalyics_gk =  gaMap.containsKey("app_key") ? (String)(gaMap.get("app_key")) : "";
		//Security Token
		gameAnalyics_sk = gaMap.containsKey("secret_key") ? (String)(gaMap.get("secret_key")) : "";
		
		
		Log.d("GameConfig", "Game Analytics App Keys: "+gameAnalyics_gk);
		
	}
	
	
	/**
	 * Expects a map whose values are per-language maps holding available and langCode; it rebuilds
	 * supportedLanguages_ and decides the forced language and the multilingual flag.
	 */
	private void populateSupportedLanguages(HashMap<?, ?> configurationMap) {
		
		setIsMultiLingualBuild(false);
		// Defaults are set before the map is examined, so a null or empty map gives a
		// single-language build forced to "en" and leaves supportedLanguages_ as it was.
		forcedGameLanguageCode_= "en";
		
		//If empty
		if (configurationMap == null || configurationMap.isEmpty()) {
		}
		else {//Not empty
			
			int totalLanguages = configurationMap.size();

			//Populate list?
			if(totalLanguages > 0) {
				supportedLanguages_ = new ArrayList<String>();
			}
			else {
				supportedLanguages_ = null;
			}
			
			//Parse all languages
			Set<String> keys = (Set<String>) configurationMap.keySet();
			// Keys are visited in HashMap iteration order, so the order of the list does not
			// follow the order in the file.
			for (String langKey : keys) {
				
				HashMap<?, ?>langInfo = (HashMap<?, ?>)(configurationMap.get(langKey));
				
				//If values not populated
				if (langInfo == null) {
					// An entry with no value map is skipped, not counted as an error.
					continue;
				}
				
				//Add language?
				Boolean isLanguageAvailable = ((Integer)(langInfo.get("available"))) == 1;
				if(isLanguageAvailable) {	//Add it
					// A language is added only when available is the Integer 1 and langCode is
					// non-empty; an empty code is logged with its entry key and skipped.
					String langCode = (String)(langInfo.get("langCode"));
					if(!langCode.isEmpty())
					{
						supportedLanguages_.add(langCode);
					}
					else {
						Log.e("GameConfig", "GameConfig:: missing entries for langCode: " + langKey);
					}
				}
			}//End for
			
			//Set multilingual
			setIsMultiLingualBuild(false);
			// Example: two added codes set multilingual to true and keep the forced code "en";
			// exactly one, such as "fr", becomes the forced code; none resets to "en" and nulls
			// the list, so isLocalizationSupportedForLang then returns false for every code.
			totalLanguages = supportedLanguages_ != null ? supportedLanguages_.size() : 0;
			if (totalLanguages > 0) {
				if(totalLanguages == 1) {	//Game has one language specified - use that it
					forcedGameLanguageCode_= supportedLanguages_.get(0);
				}
				else {
					setIsMultiLingualBuild(true);	
				}
			}
			else	  {	//No language provided - set the default Language code to english
				forcedGameLanguageCode_ = "en";
				supportedLanguages_ = null;
			}
		}
	}
	
	/**
	 * Populate the notification configuration from game master config file
	 * @param	configurationMap	Configuration from json to parse into key values
	 */
	private void populateNotificationsConfigs(HashMap<?, ?> configurationMap) {
		// Clears the flag, then marks notifications supported only when enabled is 1 and gcm_key
		// is non-empty; in that case a new map holding only gcm_key replaces
		// notificationsConfigs_.
		setIsNotificationSupported(false);
		if (configurationMap == null || configurationMap.isEmpty()) {
			
		}
		else {
			//Enabled
			Boolean enabled = ((Integer)(configurationMap.get("enabled"))) == 1;
			if(enabled){
			String gcmKey = (String)(configurationMap.get("gcm_key"));
			if(!gcmKey.isEmpty()) {
				setIsNotificationSupported(true);
				notificationsConfigs_ = new HashMap<String, String>();
				notificationsConfigs_.put("gcm_key", gcmKey);
			}
			else {
				Log.e("GameConfig", "GameConfig:: missing key entries for notificationsConfigs");
			}
			}
		}
	}
	
		
	// ------ Properties --------------------------
	//Access methods
	public String getAppKey() {
		return appKey_;
	}
	
	public String getAdsKey() {
		return adsKey_;
	}
	
	public String getSponsorPayAppID() {
		return SponsorPayAppID_;
	}
	
	public String getSuperSonicAppKey (){
		return superSonicAK;
	}
	public String getGameAnaGameKey(){
		return gameAnalyics_gk;
	}
	public String getGameAnaSecretKey(){
		return gameAnalyics_sk;
	}
	public String getadmobInterID(){
		return adMobInterID_;
	}
	
	
	//Mediation 
	public String getADMobMediationAppID() {
		return adMobRVappID_;
	}
	public String getADMobMediationVideoID() {
		return adMobRVvideoID_;
	}

	public String getUnityGameID_() {
		return unityInterID_;
	}

	public String getSponsorPaySecurityToken() {
		return SponsorPayAppSecurityToken_;
	}
	
	public String getForcedGameLanguageCode() {
		return forcedGameLanguageCode_;
	}
	
	/**
	 * Uses ArrayList.contains, so the match is exact and case-sensitive against the stored
	 * langCode strings.
	 */
	public boolean isLocalizationSupportedForLang(String languageCode) {
		// Returns false whenever no list was built.
		return (supportedLanguages_ != null && !supportedLanguages_.isEmpty()) ? supportedLanguages_.contains(languageCode) : false;
	}
	
	public int getGameId() {
		return gameId_;
	}
	
	public String getGameCode() {
		return gameCode_;
	}
	
	/**
	 * populate sets game_name through this setter, so a later call replaces the value read from
	 * the file.
	 */
	public void setGameName(String gameName_) {
		this.gameName_ = gameName_;
	}
	
	public String getGameName() {
		return gameName_;
	}
	
	public String getGameServerUrl() {
		return gameServerUrl_;
	}
	
	public String getGameReskinCode() {
		return gameReskinCode_;
	}
	
	public String getSocialServerUrl() {
		return socialServerUrl_;
	}
	
	public void setIsMatIntegrated(Boolean isMatIntegrated_) {
		this.isMatIntegrated_ = isMatIntegrated_;
	}
	
	public Boolean getIsMatIntegrated() {
		return isMatIntegrated_;
	}

	
	public Boolean shouldShowAds() {
		// True for any non-empty ads key; populate stores an empty string when ads_key is absent,
		// so this returns false in that case.
		return adsKey_.compareTo("")!=0 ? true : false ;
	}
	
	public Boolean shouldAuthenticateInApp() {
		return authenticateInApp_;
	}
	
	public void setIsAmazonBuild(Boolean isAmazonBuild_) {
		this.isAmazonBuild_ = isAmazonBuild_;
	}
	
	public Boolean getIsAmazonBuild() {
		return isAmazonBuild_;
	}
	
	public void setIsDebugBuild(Boolean isDebugBuild_) {
		this.isDebugBuild_ = isDebugBuild_;
	}
	
	public void setIsLiveBuild(Boolean isLiveBuild_) {
		this.isLiveBuild_ = isLiveBuild_;
	}
	
	public Boolean getIsLiveBuild() {
		return isLiveBuild_;
	}
	
	public Boolean getIsDebugBuild() {
		return isDebugBuild_;
	}

	public void setIsPublisherBuild(Boolean isPublisherBuild_) {
		this.isPublisherBuild_ = isPublisherBuild_;
	}
	
	public Boolean getIsPublisherBuild() {
		return isPublisherBuild_;
	}
	
	public void setIsNGageIntegrated(Boolean isNGageIntegrated_) {
		this.isNGageIntegrated_ = isNGageIntegrated_;
	}
	
	public Boolean getIsNGageIntegrated() {
		return isNGageIntegrated_;
	}
	
	
	public void setIsRevMobIntegrated(Boolean isRevMobIntegrated){
		this.isRevMobIntegrated_= isRevMobIntegrated;
	}
	
	public void setIsGrowMobileIntegrated(Boolean isGrowMobileIntegrated){
		this.isGrowMobileIntegrated_= isGrowMobileIntegrated;
	}
	
	public Boolean getIsRevMobIntegrated(){
		return isRevMobIntegrated_;
	}
	
	public Boolean getIsGrowMobileIntegrated(){
		return isGrowMobileIntegrated_;
	}
	
	
	
	public void setIsGoogleAnalyticsIntegrated(Boolean isGoogleAnalyticsIntegrated_){
		
		isGoogleAnalyticsEnabled_ = isGoogleAnalyticsIntegrated_;
	}
	
	public Boolean getIsGoogleAnalyticsIntegrated() {
		return isGoogleAnalyticsEnabled_;
	}
	
	public void setIsSponsorpayIntegrated(Boolean isSponsorpayIntegrated_){
		this.isSponsorpayIntegrated_ = isSponsorpayIntegrated_;		
	}
		
	public Boolean getIsSponsorpayIntegrated(){		
		return this.isSponsorpayIntegrated_;	
	} 
	
	public void setIsUnityIntegrated(Boolean isUnityIntegrated_){
		this.isUnityIntegrated_ = isUnityIntegrated_;	
	}
	public Boolean getIsUnityIntegrated(){
		return this.isUnityIntegrated_;
	}
	
	
	public void setIsAdmobIntegrated(Boolean isAdmobIntegrated_){
		this.isAdmobIntegrated_ = isAdmobIntegrated_;	
	}

	public void setIsADMobMediationSDKIntegrated(Boolean isIntegrated_) {
		this.isADMobMediationSDKen_ = isIntegrated_;
	}
	
	public Boolean getIsADMobMediationSDKIntegrated() {
		return this.isADMobMediationSDKen_;
	}
	
	public Boolean getIsSupersoincIntegrated()
	{
		return isSueprSonicInetegrated_;
	}
	
	public void setIsSuperSonicIntegrated(Boolean isIntegrated)
	{
		this.isSueprSonicInetegrated_ = isIntegrated;
	}
	
	public Boolean getIsGameAnalyticsIntegrated()
	{
		return isGameAnalyticsInetegrated_;
	}
	
	public void setIsGameAnalyticsIntegrated(Boolean isIntegrated)
	{
		this.isGameAnalyticsInetegrated_= isIntegrated;
	}
	
	
	//True if AdMob is integrated directly or through mediation
	public Boolean getIsAdmobIntegrated(){
		return (isAdmobIntegrated_ || isADMobMediationSDKen_) ? true : false ;
	}

	public void setIsMultiLingualBuild(Boolean isMultiLingualBuild_) {
		this.isMultiLingualBuild_ = isMultiLingualBuild_;
	}
	
	public Boolean getIsMultiLingualBuild() {
		return isMultiLingualBuild_;
	}
	
	public void setIsTapJoyIntegrated(Boolean isTapJoyIntegrated_) {
		this.isTapJoyIntegrated_ = isTapJoyIntegrated_;
	}
	
	public Boolean getIsTapJoyIntegrated() {
		return isTapJoyIntegrated_;
	}

	public void setIsApsalarIntegrated(Boolean isApsalarIntegrated_) {
		this.isApsalarIntegrated_ = isApsalarIntegrated_;
	}
	
	public Boolean getIsApsalarIntegrated() {
		return isApsalarIntegrated_;
	}
	
	
	public void setIsGalnofenIntegrated(Boolean isGalnofenIntegrated_) {
		this.isGalnofenIntegrated_ = isGalnofenIntegrated_;
	}
	
	public void setIsGooglePlusIntegrated(Boolean isGooglePlusIntegrated_) {
		this.isGooglePlusIntegrated_ = isGooglePlusIntegrated_;
	}
	
	public Boolean getIsGalnofenIntegrated() {
		return isGalnofenIntegrated_;
	}
	
	public Boolean getIsGooglePlusIntegrated() {
		return isGooglePlusIntegrated_;
	}

	public void setIsChartBoostIntegrated(Boolean isChartBoostIntegrated_) {
		this.isChartBoostIntegrated_ = isChartBoostIntegrated_;
	}

	public Boolean getIsChartBoostIntegrated() {
		return isChartBoostIntegrated_;
	}

	public void setIsFacebookIntegrated(Boolean isFacebookIntegrated_) {
		this.isFacebookIntegrated_ = isFacebookIntegrated_;
	}
	
	public Boolean getIsFacebookIntegrated() {
		return isFacebookIntegrated_;
	}
	
	public void setIsNotificationSupported(Boolean isNotificationSupported_) {
		this.isNotificationSupported_ = isNotificationSupported_;
	}
	
	public Boolean getIsNotificationSupported() {
		return isNotificationSupported_;
	}
	
	public String getTapJoyAppId() {
		return "";
	}
	
	public String getTapJoyAppSecret() {
		return "";
	}
	
	public String getTapJoyEventValueForKey(String actionName) {
		return "";
	}

	public String getNGageAppKey() {
		return "";
	}
	
	public String getRevMobAppId(){
		return "";
	}
	
	public String getGrowMobileAppKey() {
		return "";
	}
	
	public String getGrowMobileAppSecret() {
		return "";
	}

	public String getGoogleAnalyticsAppKey() {
		return "";
	}
	
	public String getGalnofenAppId() {
		return "";
	}
	
	public String getGPlusURL() {
		return "";
	}
	
	public String getFacebookAppId() {
		return "";
	}
	
	public String getFacebookFanPageLinkId() {
		return "";
	}
	
	public String getGCMKey()
	{
		return "";
	}
	
	//Mat
	public String getMatAppId()
	{
		return "";
	}
	public String getChartBoostAppId(){
		return "";
	}
	
	public String getMatAdvertisorId()
	{
		return "";
	}
	public String getMatConversionKey()
	{
		return "";
	}
	
	public String getApsalarAccountKey()
	{
		return "";
	}
	
	public String getApsalarAccountName()
	{
		return "";
	}
	
	public String getAmazonGameCircleId()
	{
		return ""; 
	}
	public String getChartBoostAppSecret(){
		return ""; 
	
	}
	
	public String getAmazonGameCircleApi()
	{
		return ""; 
	}
	public String getAmazonConsoleAppKey()
	{
		return ""; 
	}
	public String getAmazonConsoleVersionId()
	{
		return ""; 
	}
	
	
	//InMobi
	public boolean isInMobiEnabled()
	{
		return isInMobiEnabled_;
	}	
	
	public String getJsonDownloadLink()
	{	
		// The json_link value as populate read it; null when the key was absent, and empty before
		// configure runs.
		return jsonLink;
	}
	
	public int getJsonThresholdTime()
	{	
		// Returns the sch_Interval value copied by populate, or 0 if configure has not run.
		return schedulerThreshold;
	
	}
	
	
	//Recovery
	public String getRecoveryJsonURL() {
		
		// The recovery_json_url value as populate read it; it is null when the key was absent.
		return recoveryLink;
	}
	
	
		public String getGameVersion() {
			
			// The game_version string from the config file, with the same null-when-absent
			// behaviour as the other unguarded keys.
			return gameVersion;
		}
	
	
	//InMobi
	public String getInMobiAppID() {
		
		return "";
	}
	
	public String getInMobiNativeAdProperty() {
		
		return "";
	}
	
	public String getJsonVersionCode(){
		// Logs each read at info level, then returns the text form of jsonV, such as "2.0".
		Log.i("GameConfig", "GameConfig:: getJsonVersionCode:::"+jsonVersionCode);
		return jsonVersionCode;
	}
	

	
}
