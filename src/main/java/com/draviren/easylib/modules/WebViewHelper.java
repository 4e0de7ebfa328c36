/*
 * Shows a bundled help page in a popup WebView placed in screen pixels, and opens external links
 * or the app's store page. All state is static: init stores a Context that the methods cast to
 * Activity, and openWebView records the popup, the WebView and their position so hideWebView and
 * removeWebView can act on them later. Work that touches views is posted with runOnUiThread, and
 * events go back to native code through onBackbuttonClicked and pageFinishedLoaded.
 */
package com.draviren.easylib.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.drarelin.ngage.R;

public class WebViewHelper{
	
	 static Context context = null;
	 static int x, y;
	 static WebView webview = null;
	 static PopupWindow popUp = null;
	 private static int WEB_VIEW_ACTIVITY = 1000;
	 
     private static final double standardWidth   = 800;
     private static final double standardHeight  = 480;
	
	public static void init(Context cont){
		context = cont;
	}
	
	public static void initWebView(float x, float y, float width, float height, boolean showCloseButton, String url){
		openWebView(x, y, width, height, showCloseButton, url);
	}
	
	public static float getScreenWidth()
	{
		Point screen = getScreenSize();
		return screen.x;
	}
	
	public static float getScreenHeight()
	{
		Point screen = getScreenSize();
		return screen.y;
	}

	private static Point getScreenSize()
	{
		// Requires that init received an Activity; any other Context fails this cast with
		// ClassCastException.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point screen = new Point();
        screen.x = display.getWidth();
        screen.y = display.getHeight();
        return screen;
	}
	
	public static void removeWebView(){
		final Activity activity = (Activity)context;
		// Does nothing when no popup is open, so onBackbuttonClicked fires only if a popup existed
		// at the time of the call.
		if (popUp!=null){
			activity.runOnUiThread(new Runnable() {
		        public void run() {
		        	if(webview != null) {
		        		webview.destroy();
		        	}
		        	// Clearing popUp marks the popup as closed for later calls. An exception from
		        	// dismiss is ignored, and the native callback still runs.
		        	try {
		        	   popUp.dismiss();
		        	   popUp = null;
		        	}catch(Exception e) {
		        		//do nothing
		        	}
		            onBackbuttonClicked();
		        }
		    });
		}
	}
	
	public static void hideWebView(final boolean hide){
		final Activity activity = (Activity)context;
		// Hiding dismisses the popup without destroying the WebView or clearing popUp, so a later
		// call with false can show the same popup again.
		if (popUp!=null && hide){
			activity.runOnUiThread(new Runnable() {
		        public void run() {        		
		            popUp.dismiss();
		        }
			});
		}
		else if (popUp!=null && !hide){
			activity.runOnUiThread(new Runnable() {
		        public void run() {
		            // x already holds the left margin offset applied when the popup was opened.
		            popUp.showAtLocation(((Activity)context).getWindow().getDecorView(),Gravity.TOP|Gravity.LEFT, x,y);
		        }
			});
		}
	}
	
	protected static void openWebView(final float _x, float _y, float width, float height, final boolean showCloseButton, String url){
		
		final Activity activity = (Activity)context;
		
		// Stored for hideWebView to reposition the popup later; x takes the left margin below.
		x = Math.round(_x);
		y = Math.round(_y);

        final int webViewWidth = Math.round(width);
        final int webViewHeight = Math.round(height);
		
		activity.runOnUiThread(new Runnable() {
	        public void run() {
		
	            // A popup still open from an earlier call is closed before it is replaced.
	            if(popUp != null) {
	            	webview.destroy();
	            	popUp.dismiss();
	            }
	            webview = new WebView(context);

	            webview.setWebViewClient(new WebViewClient() {
	                // Every link the page tries to follow reloads the bundled help page instead.
	                // Returning true stops the WebView's own navigation.
	                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    	view.loadUrl("file:///android_asset/help.htm");
                    	return true;
	                }
	                public void onPageFinished(WebView view, String url) {
	                    // Runs after every finished load, including those reloads, so native code
	                    // can be notified more than once.
	                    pageFinishedLoaded();
	                }
	            });
	            
	            // Consuming long presses, together with setLongClickable(false), keeps them away
	            // from the WebView's default handling.
	            webview.setOnLongClickListener(new OnLongClickListener() {
	                @Override
	                public boolean onLongClick(View v) {
	                	return true;
	                }
	            });
	            
	            webview.setLongClickable(false);
	            
	            webview.loadUrl("file:///android_asset/help.htm");
	            
	            webview.setBackgroundResource(R.drawable.transparent);
	            
	            webview.setHorizontalScrollBarEnabled(false);
	            
	            // The button is always created and added to the layout; when not wanted it is set
	            // to GONE so it takes no space.
	            final Button btnClose = new Button(context);
	            btnClose.setText(" X ");
	            
	            if(showCloseButton){
	            	btnClose.setOnClickListener(new OnClickListener() 
	            	{
	            	     public void onClick(View v) 
	            	     {
	            	    	removeWebView();
	            	    }
	            	});
	            }
	            else{
	            	btnClose.setVisibility(Button.GONE);
	            }
	            
	            final Display display = activity.getWindowManager().getDefaultDisplay(); 
	            final float scale = activity.getResources().getDisplayMetrics().density;
	            

	            // The margin in dp depends on display width in pixels: above 2000 gives 150, above
	            // 1000 gives 100, otherwise 30.
	            int pixel_margin = 30;
	            if(display.getWidth() > 2000)
	            {
	                pixel_margin = 150;
	            }
	            else if(display.getWidth() > 1000)
	            {
	                pixel_margin = 100;
	            }
				
			    RelativeLayout layout = new RelativeLayout(context);
			    
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			    packLayout(layout,webview,btnClose, params);
			    
			    layout.setBackgroundResource(R.drawable.transparent);
			    
			    // margin in dp converted to pixels, split evenly between left and right
			    int margin_left_right = (int) (pixel_margin * scale + 0.5f);
			    // Example: with width 1000 px and a 100 dp margin at density 2.0, the margin is
			    // 200 px, the popup is 800 px wide, and x moves right by 100, which centres it in
			    // the requested width.
			    int width_diff = webViewWidth - margin_left_right;
				
			    popUp = new PopupWindow(layout, width_diff, webViewHeight, true);
	            popUp.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
	            popUp.setFocusable(false);
			    popUp.setOutsideTouchable(false);		    
			    
			    x = Math.round(_x) + margin_left_right / 2;
			    popUp.showAtLocation(((Activity)context).getWindow().getDecorView(),Gravity.TOP|Gravity.LEFT, x, y);
	        }
	    });
	}
	
    private static void packLayout(RelativeLayout layout, WebView webView, Button closeButton, RelativeLayout.LayoutParams params)
    {
        layout.addView(webView, params);
        // The close button is pinned top-right over the full-size WebView, which was added first,
        // so the button draws on top.
        RelativeLayout.LayoutParams paramsExitButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsExitButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsExitButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(closeButton, paramsExitButton);
    }
	
	public static void openUrl(String url){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		
		// If no app can handle the URL, nothing happens, rather than startActivity throwing
		// ActivityNotFoundException.
		if (context.getPackageManager().resolveActivity(i, 0) != null)
		    context.startActivity(i);
	}
	
	public static void openMarketAppUrl(){
		Log.d("JAVA", "WebViewHelper open marketurl called");
		Activity activity = (Activity)context;
		
		activity.runOnUiThread(new Runnable() {
		public void run() {			
			String appPackageName = context.getPackageName();
			try {
				// Tries the store app's market scheme first; if no activity handles it, the catch
				// opens the store web page instead.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} 
			catch (android.content.ActivityNotFoundException anfe) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		}
		});
	}
	
    public static native void onBackbuttonClicked();
    public static native void pageFinishedLoaded();
}
