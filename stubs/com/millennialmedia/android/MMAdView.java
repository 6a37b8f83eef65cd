/*
 * Stand-in for Millennial Media's MMAdView (an interstitial). There is no ad network here: a fetch reports that
 * it is caching and then that it failed, so no ad is ever cached. A location update is logged.
 */
package com.millennialmedia.android;

import android.app.Activity;
import android.location.Location;
import android.util.Log;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {
	private static final String TAG = "MMAdView";

	private final String apid;
	private MMAdListener listener;
	private boolean cached = false;

	public MMAdView(final Activity activity, final String apid, final String adType, final int refreshInterval,
			final Hashtable<String, String> metaValues) {
		super(activity);
		this.apid = apid;
	}

	public void setListener(final MMAdListener listener) {
		this.listener = listener;
	}

	/** True when an ad is cached and ready to show. */
	public boolean check() {
		return cached;
	}

	public void fetch() {
		Log.i(TAG, "MM stand-in: fetching an interstitial for " + apid);
		if (listener != null) {
			listener.MMAdRequestIsCaching(this);
			listener.MMAdFailed(this);
		}
	}

	public void updateUserLocation(final Location location) {
		Log.i(TAG, "MM stand-in: user location " + location.getLatitude() + "," + location.getLongitude());
	}

	public interface MMAdListener {
		void MMAdReturned(MMAdView adview);

		void MMAdFailed(MMAdView adview);

		void MMAdClickedToNewBrowser(MMAdView adview);

		void MMAdClickedToOverlay(MMAdView adview);

		void MMAdOverlayLaunched(MMAdView adview);

		void MMAdRequestIsCaching(MMAdView adview);

		void MMAdCachingCompleted(MMAdView adview, boolean success);
	}
}
