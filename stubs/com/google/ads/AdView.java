/*
 * Stand-in for the AdMob SDK's AdView: an empty view of the banner's size. There is no ad network here, so a
 * request is logged and no ad is shown.
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private final AdSize adSize;
	private final String adUnitId;

	public AdView(final Activity activity, final AdSize adSize, final String adUnitId) {
		super(activity);
		this.adSize = adSize;
		this.adUnitId = adUnitId;
	}

	public void loadAd(final AdRequest request) {
		Log.i("Ads", "AdMob stand-in: banner requested for " + adUnitId + "; no ad network here");
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
	}
}
