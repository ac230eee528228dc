/*
 * Connects the game's native code to three ad services: a Tapjoy offer wall whose points become
 * in-game carrots, an AdWhirl banner, and ChartBoost interstitials. The constructor stores this
 * instance, the activity and the banner view in static fields and sets up all three services. Most
 * static methods dereference those fields, so the constructor must run before them. Banner and
 * interstitial calls are posted to the UI thread. Points go from earnedTapPoints to getTapPoints,
 * then to getUpdatePoints, then to nativeAddCarrot, and are spent only after the game accepts
 * them.
 */
package com.prinenor.LittleAmazon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;
import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.ChartBoostDelegate;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import java.util.Hashtable;

/**
 * Implements the Tapjoy notifier interfaces so that this one object can be handed to getTapPoints
 * and spendTapPoints and receive their callbacks.
 */
public class KungFuRabbitAds implements TapjoyNotifier, TapjoySpendPointsNotifier, TapjoyAwardPointsNotifier, TapjoyEarnedPointsNotifier, AdWhirlLayout.AdWhirlInterface{

	/**
	 * Set by the constructor; redeemW3i checks it for null, so a redeem before construction does
	 * nothing.
	 */
	static public KungFuRabbitAds oInstance = null;
	public static final String TAG = "Lapinou";
	/**
	 * The static methods use this activity to post work to the UI thread and to fetch the shared
	 * ChartBoost instance.
	 */
	public static Activity mContext = null;	
	/**
	 * Looked up from the activity's layout in the constructor; hideBanner and showBanner toggle
	 * its visibility together with pause and resume.
	 */
	public static CustomAdWhirlLayout adWhirlLayout = null;
	
	
	/**
	 * Constructor
	 * 
	 */
	public KungFuRabbitAds(Activity  _context)
	{
		//Save instance
		oInstance = this;
		
		//Save context
		mContext = _context;
				
		// Setup TapJoy
		Hashtable<String, String> connectFlags = new Hashtable<String, String>();
		
		connectFlags.put("enable_logging","true");
		
		TapjoyConnect.requestTapjoyConnect(
				_context, 
				"YOUR_TAPJOY_APP_ID",
				"YOUR_TAPJOY_SECRET_KEY",
				connectFlags
				);
		
		// Earned-points callbacks arrive in earnedTapPoints, which then requests the full point
		// total.
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
		//Setup AdWhirl
	    adWhirlLayout = (CustomAdWhirlLayout)_context.findViewById(R.id.adwhirl_layout);
	    // The banner starts hidden and paused; it appears only after showBanner.
	    adWhirlLayout.setVisibility(View.INVISIBLE);
	    adWhirlLayout.onPause();
	    
	    Log.i(TAG,"[2]");
	    
	    final float density = _context.getResources().getDisplayMetrics().density;
	 	// The density is truncated before scaling, so 1.5 becomes 1 (max 320 by 52) and 2.0 gives
	 	// 640 by 104.
	 	int wholeDensity = (int) density;
	    
	    adWhirlLayout.setAdWhirlInterface(this);
	    adWhirlLayout.setMaxWidth(320 * wholeDensity);
	    adWhirlLayout.setMaxHeight(52 * wholeDensity);
	    
	    AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5); // 5 minutes

	    // Fixed targeting values, set once for every AdWhirl request made after this.
	    AdWhirlTargeting.setAge(23);
	    AdWhirlTargeting.setGender(AdWhirlTargeting.Gender.MALE);
	    AdWhirlTargeting.setKeywords("online games gaming");
	    AdWhirlTargeting.setPostalCode("94340");
	    AdWhirlTargeting.setTestMode(false);
	    
		Log.i(TAG,"[3]");
		
	    // Setup ChartBoost
		ChartBoost cb = ChartBoost.getSharedChartBoost(_context);
		// The delegate allows every interstitial to display and forwards only the close event to
		// the game.
		cb.setDelegate(new ChartBoostDelegate()
		{
			@Override
			public boolean shouldDisplayInterstitial(View view) 
			{
				return true;
			}
			
			@Override
			public void didFailToLoadInterstitial() 
			{
				super.didFailToLoadInterstitial();
				
			}
			
			@Override
			public void didCloseInterstitial(View view)
			{
				super.didCloseInterstitial(view);
				
				// Lets the native side resume once the player dismisses the interstitial.
				nativeIntersticialClosed();
			}
			
		});		
		cb.setAppId("YOUR_CHARTBOOST_APP_ID");
		cb.setAppSignature("YOUR_CHARTBOOST_APP_SIGNATURE");
		// The app id and signature are set before the first cache and install calls.
		cb.cacheInterstitial();
		cb.install();
	
	}

	
 /**
  * Implemented in the game's native library; getUpdatePoints uses the nativeAddCarrot result to
  * decide whether to spend the points.
  */
 native static public boolean nativeAddCarrot(int _nCount);	
 native static public boolean nativeGoogleMarket();
 native static public void nativeIntersticialClosed();
 
 public void requestAds()
 {
 }
   
   public static void hideBanner()
   {
   	// View changes must run on the UI thread, and callers may be on the game thread.
   	mContext.runOnUiThread(new Runnable() {
	public void run() 
  {        
  	adWhirlLayout.setVisibility(View.INVISIBLE);
  	adWhirlLayout.onPause();
  }      // end run()        
	});
   }    
 
   public static void showBanner()
   {
   	mContext.runOnUiThread(new Runnable() {
	public void run() 
  {
	  adWhirlLayout.setVisibility(View.VISIBLE);
	  adWhirlLayout.onResume();
  }
	});
   }    		 
 @Override
 public void adWhirlGeneric() 
 {}
   
    // ------------------------------------ Intersticial Ads -----------------------------------------------------------
   	static public void cacheIntersticial(final String sCampaignId) 
   	{
   		   		
   		Log.v(TAG,"Caching  : "+sCampaignId);
   		// "Default" selects the no-argument cache call, and any other id is passed through as
   		// given; a null id throws at equals before anything is posted.
   		if (sCampaignId.equals("Default"))
   		{
   			
   		mContext.runOnUiThread(new Runnable() {
   		public void run() 
   		{
   			ChartBoost cb = ChartBoost.getSharedChartBoost(mContext);
   			
   			cb.cacheInterstitial();
   			
   		}      // end run()        
   		});
   		}
   		else
   		{
   			mContext.runOnUiThread(new Runnable() {
   	   		public void run() 
   	   		{
   	   			ChartBoost cb = ChartBoost.getSharedChartBoost(mContext);
   	   			
   	   			cb.cacheInterstitial(sCampaignId);
   	   			
   	   		}      // end run()        
   	   		});   			
   		}    				
   	
   		
   	}
   	
    static public void showIntersticial(final String sCampaignId) 
    {
    	Log.v(TAG,"Show  : "+sCampaignId);
		// Follows the same "Default" rule as cacheIntersticial.
		if (sCampaignId.equals("Default"))
		{
			Log.v(TAG,"Default will be shown");
			mContext.runOnUiThread(new Runnable() {
			public void run() 
			{
				ChartBoost cb = ChartBoost.getSharedChartBoost(mContext);
			
				cb.showInterstitial();
			
			}      // end run()        
			});						
		}
		else
		{
			Log.v(TAG,"Inter level ad");
			mContext.runOnUiThread(new Runnable() {
			public void run() 
			{
				ChartBoost cb = ChartBoost.getSharedChartBoost(mContext);
			
				cb.showInterstitial(sCampaignId);
			
			}      // end run()        
			});						
		}
 
    }    
   	    
    
    static public boolean isIntersticialInCache(final String sCampaignId) 
    {
    	
    	
    	
    	Log.v(TAG,"IsInCache  : "+sCampaignId);
    	// Unlike caching and showing, this query runs on the caller's thread and returns its
    	// answer directly.
    	ChartBoost cb = ChartBoost.getSharedChartBoost(mContext);
		
		
		if (sCampaignId.equals("Default"))
		{		
			return cb.hasCachedInterstitial();
		}
		else
		{
			return cb.hasCachedInterstitial(sCampaignId);
		}

    	
    }
 
	// ------------------------------------ W3i -----------------------------------------------------------
    
    static public void startW3ISession() 
    {
    }
    
    static public void closeW3i() 
    {
		
    }
    
    static public void openW3i() 
    {
    	TapjoyConnect.getTapjoyConnectInstance().showOffers();
    }
    
    static public void redeemW3i() 
    {
    	Log.i(TAG,"Redeem");
    	if (oInstance != null)
    	{
    		// Passing the instance routes the reply to getUpdatePoints.
    		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(oInstance);
    	}
    }
    
    static public void showFeaturedAppIfAvailable() 
    {
    	mContext.runOnUiThread(new Runnable() {
	    public void run() 
	    {
	    }      // end run()        
	    	});
    	
    }
 
    
    public void ToFront()
    {
    	// Raises the banner above its sibling views.
    	adWhirlLayout.bringToFront();
    }    
    @Override
   	public void earnedTapPoints(int amount) 
    {
   		Log.i(TAG, "earnedTapPoints");
   		// The amount argument is ignored; the total is fetched again so that getUpdatePoints
   		// credits the whole balance.
   		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);   		
    }   	
    
   	@Override
   	public void getUpdatePoints(String currencyName, int pointTotal) 
   	{
   		Log.i(TAG, "getUpdatePoints : " + currencyName + " "+pointTotal);
   		
   		//Add carrots only if points are available and the game accepted them
   			if (pointTotal > 0)
   			{
   				// Example: a total of 50 calls nativeAddCarrot(50); if it returns true, 50 points
   				// are spent and the dialog reads "won 50 coins". If it returns false, the points
   				// stay on the account for a later redeem.
   				if (nativeAddCarrot(pointTotal))
   				{
   					TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, this);
   					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
   					builder.setTitle("Congrats !");
   					builder.setMessage("Congrats ! You just won "+pointTotal+" coins !");
   					// The dialog can only be closed with OK, and its click handler does nothing
   					// further.
   					builder.setCancelable(false);
   					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
   						@Override
   						public void onClick(DialogInterface dialog, int which) {
   	   					}
   						});
   					builder.create().show();
   				}
   			}
   		
   	}

   	@Override
   	public void getUpdatePointsFailed(String error) {
   	}

   	/**
   	 * The spend and award results are only received here, not acted on; carrots were already
   	 * credited before the spend request was sent.
   	 */
   	@Override
   	public void getSpendPointsResponse(String currencyName, int pointTotal) {
   		
   	}

   	@Override
   	public void getSpendPointsResponseFailed(String error) {
   		
   	} 	
   	
   	@Override
   	public void getAwardPointsResponse(String currencyName, int pointTotal) {
   		
   	}

   	@Override
   	public void getAwardPointsResponseFailed(String error) {
   		
   	} 		
   	
   }
