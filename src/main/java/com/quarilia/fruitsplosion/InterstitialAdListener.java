/*
 * Receives interstitial ad lifecycle callbacks from the ad library's MMAdView and writes each one
 * to the Android log. No callback changes any state or returns a value, so the listener can be
 * attached to any number of ad views.
 */
package com.quarilia.fruitsplosion;

import android.util.Log;

import com.millennialmedia.android.MMAdView;

public class InterstitialAdListener implements MMAdView.MMAdListener{
	/**
	 * Every callback logs under this one tag, so all interstitial events can be filtered together.
	 */
	private static final String TAG = "MMInterstitialAd";
	 	@Override
	    public void MMAdOverlayLaunched( MMAdView ad ) {
	        Log.i(TAG, "MM Interstitial Ad overlay launched!" );
	              
	    }

	    @Override
	    public void MMAdRequestIsCaching( MMAdView ad ) {
	        Log.i(TAG, "MM Interstitial Ad request is caching.");
	    }

	    @Override
	    public void MMAdReturned( MMAdView ad ) {
	        Log.i(TAG, "MM Interstitial Ad Returned");
	    }

	    @Override
	    public void MMAdCachingCompleted( MMAdView ad, boolean success ) {
	        Log.i(TAG, "MM Interstitial Ad Caching Completed.");
	       
	    }

	    @Override
	    public void MMAdFailed( MMAdView ad ) {
	        Log.i(TAG, "MM Interstitial Ad failed to load ad.");
	    }

	    @Override
	    public void MMAdClickedToOverlay( MMAdView ad ) {
	        Log.i(TAG, "MM Interstitial Ad ClickedToOverlay.");
	       
	    }

	    @Override
	    public void MMAdClickedToNewBrowser( MMAdView ad ) {
	        Log.i(TAG, "MM Interstitial Ad ClickedToNewBrowser.");
	    }
	}
