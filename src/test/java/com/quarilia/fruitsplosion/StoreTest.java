/*
 * Taps the store's buttons in turn and checks what each one does. A cherry purchase is only
 * requested, earning free shows a coming-soon toast, and the pro upgrade starts a view intent for
 * the market link.
 */
package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The store, opened from the main menu. */
public class StoreTest extends GameTestBase {
	@Test
	public void buyStaysUnpaidEarnFreeToastsProUpgradeOpensTheMarket() throws Exception {
		launch();
		tap(360, 370); // Store
		tap(137, 385); // Buy cherries
		assertTrue(logged("Billing", "Billing stand-in: purchase of cb001 requested"));
		assertEquals(3, intField("numCherryBombs"));

		tap(347, 385); // Earn free
		assertEquals("This feature coming soon!", ShadowToast.getTextOfLatestToast());

		tap(240, 555); // Pro upgrade
		// Robolectric records the activity the game tried to start, so the test reads the intent
		// without leaving the app.
		Intent market = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(game.getString(R.string.market_url), market.getDataString());

		tap(72, 662); // back
		assertEquals(1, curScene());
	}
}
