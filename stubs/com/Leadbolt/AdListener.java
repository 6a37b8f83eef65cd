/* Stand-in for Leadbolt's AdListener: how the ad wall reports back. */
package com.Leadbolt;

public interface AdListener {
	void onAdClicked();

	void onAdClosed();

	void onAdCompleted();

	void onAdFailed();

	void onAdLoaded();

	void onAdProgress();
}
