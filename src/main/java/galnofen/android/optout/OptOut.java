/*
 * Keeps three tracking flags (usage, ad and location) as "true"/"false" strings in Store under
 * fixed keys, passing itself as the last argument. Each getter parses its stored string and
 * returns false when the value is missing, is not "true", or the read throws. Each setter saves
 * the string and then notifies the OptOutChangeCallback looked up through CallbackCenter. toJson
 * collects the three current flags into one object.
 */
package galnofen.android.optout;

import galnofen.android.core.callback.CallbackCenter;
import galnofen.android.core.callback.ChannelManager;
import galnofen.android.core.services.Store;
import galnofen.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OptOut {
    private static final String KEY_USAGE_TRACKING = "usageTracking";
    private static final String KEY_AD_TRACKING = "adTracking";
    private static final String KEY_LOCATION_TRACKING = "locationTracking";
	private static final Logger log = new Logger(OptOut.class);
    private Store store;
    private CallbackCenter callbackCenter;

    public OptOut(Store store, CallbackCenter callbackCenter) {
    	this.store = store;
    	this.callbackCenter = callbackCenter;
    }

    public boolean getUsageTracking() {
    	boolean status = false;
    	
    	try {
    		// The stored value is cast to String, and a non-String value throws
    		// ClassCastException. That exception is caught below, so the flag reads as false.
    		status = Boolean.parseBoolean((String) store.get(KEY_USAGE_TRACKING, this));
    	} catch (Exception e) {
    		log.d(e);
    	}
    	return status;
    }

    public void setUsageTracking(boolean enable) {
    	store.save(KEY_USAGE_TRACKING, String.valueOf(enable), this);
    	// The notification runs after every save, even when the value has not changed.
    	getCallback().onOptOutChange();
    }

    public boolean getAdTracking() {
    	boolean status = false;
    	
    	try {
    		status = Boolean.parseBoolean((String) store.get(KEY_AD_TRACKING, this));
    	} catch (Exception e) {
    		log.d(e);
    	}
    	return status;
    }

    public void setAdTracking(boolean enable) {
    	store.save(KEY_AD_TRACKING, String.valueOf(enable), this);
    	getCallback().onOptOutChange();
    }

    public boolean getLocationTracking() {
    	boolean status = false;
    	
    	try {
    		status = Boolean.parseBoolean((String) store.get(KEY_LOCATION_TRACKING, this));
    	} catch (Exception e) {
    		log.d(e);
    	}
    	return status;
    }

    public void setLocationTracking(boolean enable) {
    	store.save(KEY_LOCATION_TRACKING, String.valueOf(enable), this);
    	getCallback().onOptOutChange();
    }

    /**
     * Each put calls a getter that reads Store again, so the object shows the stored values at the
     * time of the call. If a JSONException occurs, the partly filled object is returned rather
     * than null.
     */
    public JSONObject toJson() {
    	JSONObject json = null;
    	try {
    		json = new JSONObject();
			json.put(KEY_AD_TRACKING, getAdTracking());
			json.put(KEY_USAGE_TRACKING, getUsageTracking());
			json.put(KEY_LOCATION_TRACKING, getLocationTracking());
    	} catch (JSONException e) {
    		log.d(e);
    	}
    	return json;
    }

    /**
     * Asks CallbackCenter for the OptOutChangeCallback on the system channel and the default
     * channel that ChannelManager provides, then casts the result and returns it unchanged.
     */
    private OptOutChangeCallback getCallback() {
    	ChannelManager channelManager = callbackCenter.getChannelManager();
		OptOutChangeCallback callback = (OptOutChangeCallback) callbackCenter.getCallback(OptOutChangeCallback.class, channelManager.getSystemChannel(), channelManager.getDefaultChannel());
		return callback;
    }
}
