/*
 * Taps each main menu button at camera coordinates and checks what it reaches. That is a dashboard
 * log line, a browser intent for the URL string resource, or a scene.
 */
package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/** The main menu's buttons. */
public class MainMenuTest extends GameTestBase {
	@Test
	public void eachButtonReachesItsPlace() throws Exception {
		launch();
		tap(128, 500);
		assertTrue(logged("OpenFeint", "OpenFeint stand-in: dashboard leaderboards"));
		tap(360, 500);
		assertTrue(logged("OpenFeint", "OpenFeint stand-in: dashboard achievements"));
		tap(180, 615);
		assertTrue(logged("OpenFeint", "OpenFeint stand-in: dashboard home"));
		tap(300, 615);
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(game.getString(R.string.facebook_url), browser.getDataString());

		// Store opens scene 6. Back returns to the menu, so Play can then reach pack select, scene
		// 3.
		tap(360, 370);
		assertEquals(6, curScene());
		back();
		tap(128, 370);
		assertEquals(3, curScene());
	}
}
