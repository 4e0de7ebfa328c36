/*
 * Keeps a Context in a static field, set through either init or set_context, and acts as the
 * listener for Tapjoy placements. Only ShowTapJoyOfferWall_WithContext does work: it builds a
 * placement for the Context it is given and requests content if the SDK reports a connection,
 * otherwise it logs. SDK setup, start, stop and every listener callback are empty. The offerwall
 * method uses its own argument, not the stored Context.
 */
package com.draviren.analytics;

import android.content.Context;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

public class TapjoyHelper implements TJPlacementListener{
    
    private static Context activityContext = null;
    private static TapjoyHelper _instance;
    static String TAG = "ScareCrow::TapjoyHelper";
    
	
	public static TapjoyHelper getInstance( ) {
		if (_instance == null) {
			    _instance = new TapjoyHelper( );
		    }
		return _instance;
	}
	
	/**
	 * Static counterpart of init; both write the same field.
	 */
	public static  void set_context(Context _context) {
		activityContext = _context;
	}

	public void init(Context context){
		activityContext = context;
	}
	

	public void initTapjoySDK(){
	}
	
	public void startTapJoy(){
	}

	public void stopTapJoy()
	{
	}
	
	/**
	 * A new TJPlacement is built on each call with this object as its listener, so every request
	 * reports to the same listener methods.
	 */
	public void ShowTapJoyOfferWall_WithContext(Context context)
	{
		Log.v(TAG, "Tapjoy Helper ShowTapJoyOfferWall_WithContext");
		
		TJPlacement placement = new TJPlacement(context, "placement", this);
		if (Tapjoy.isConnected()) {
			placement.requestContent(); // Precache the placement.
		} else {
			Log.v(TAG, "Tapjoy SDK must finish connecting before requesting content.");
		}
	}
	
    @Override
	public void onContentDismiss(TJPlacement arg0) {
		
	}
	@Override
	public void onContentReady(TJPlacement arg0) {
		
	}
	@Override
	public void onContentShow(TJPlacement arg0) {
		
	}
	@Override
	public void onPurchaseRequest(TJPlacement arg0, TJActionRequest arg1,
			String arg2) {
		
	}
	@Override
	public void onRequestFailure(TJPlacement arg0, TJError arg1) {
		
	}
	@Override
	public void onRequestSuccess(TJPlacement arg0) {
		
	}
	@Override
	public void onRewardRequest(TJPlacement arg0, TJActionRequest arg1,
			String arg2, int arg3) {
		
	}
	
}
