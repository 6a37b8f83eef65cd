/*
 * Stand-in for Leadbolt's AdController: the ad wall for one section. There is no ad network here, so no wall is
 * ever shown and Back is never taken by it; the game's AdListener callbacks are not called.
 */
package com.Leadbolt;

import android.app.Activity;
import android.util.Log;

public class AdController {
	private final String sectionId;

	public AdController(final Activity activity, final String sectionId, final AdListener listener) {
		this.sectionId = sectionId;
	}

	/** True when a showing ad wall took the Back key. */
	public boolean onBackPressed() {
		return false;
	}

	public void destroyAd() {
		Log.i("Leadbolt", "Leadbolt stand-in: ad wall " + sectionId + " destroyed");
	}
}
