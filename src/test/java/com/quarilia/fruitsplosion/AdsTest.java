/*
 * Calls the game's ad callbacks directly on a launched game and checks what they do. A completed
 * offer raises the cherry bombs from the three a fresh launch holds to four and shows a toast. A
 * failed fetch also toasts. Starting a level adds one interstitial fetch to the MMAdView log. The
 * overlay callback clears loadingAd, and a location update is logged with its latitude and
 * longitude.
 */
package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The ad callbacks, and an interstitial fetched when a level starts. */
public class AdsTest extends GameTestBase {
	@Test
	public void aCompletedOfferAddsABombAndAFailedOneToasts() throws Exception {
		launch();
		game.onAdLoaded();
		game.onAdCompleted();
		assertEquals(4, intField("numCherryBombs"));
		assertEquals("Ad offer completed! Cherry Bomb added.", ShadowToast.getTextOfLatestToast());
		// Lets the main looper run 100 ms so any work posted by the callback is done before the
		// achievement log is read.
		run(100);
		assertTrue(logged("OpenFeint", "OpenFeint stand-in: achievement ACHIEVEMENT_CHERRYBOMB_LITE_ID unlocked"));
		game.onAdFailed();
		assertEquals("Failed to fetch offers! Please try again later.", ShadowToast.getTextOfLatestToast());
		game.onAdClosed();
	}

	@Test
	public void anInterstitialIsFetchedWhenALevelStartsAndTheListenersLog() throws Exception {
		launch();
		// Counts the fetches already logged during launch, so the check after playLevel demands
		// exactly one more rather than an absolute total.
		long fetches = logs("MMAdView").stream().filter(message -> message.startsWith("MM stand-in: fetching")).count();
		playLevel(1, 1);
		assertEquals(fetches + 1, logs("MMAdView").stream().filter(message -> message.startsWith("MM stand-in: fetching")).count());

		game.loadingAd = true;
		game.MMAdOverlayLaunched(null);
		assertFalse(game.loadingAd);
		new InterstitialAdListener().MMAdClickedToNewBrowser(null);
		assertTrue(logs("MMInterstitialAd").contains("MM Interstitial Ad overlay launched!"));
		assertTrue(logs("MMInterstitialAd").contains("MM Interstitial Ad ClickedToNewBrowser."));

		Location location = new Location("gps");
		location.setLatitude(1.5);
		location.setLongitude(2.5);
		game.onLocationChanged(location);
		assertTrue(logs("MMAdView").contains("MM stand-in: user location 1.5,2.5"));
	}
}
