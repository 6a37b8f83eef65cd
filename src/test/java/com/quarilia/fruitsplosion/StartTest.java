/*
 * Launches once with Robolectric's log echoed to standard output. It checks the state a fresh
 * launch reaches: unlicensed, portrait, two views in the frame layout, the ad view visible, three
 * cherry bombs, an alert shown and the logged-in main menu scene. Then it prints the scene number.
 */
package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The README's start: prints the game's log from launch to the main menu. */
public class StartTest extends GameTestBase {
	@Test
	public void startsThroughTheSplashToTheMainMenu() throws Exception {
		// Sends every log line to System.out during launch. Setting the stream back to null at the
		// end stops later output from being echoed.
		ShadowLog.stream = System.out;
		launch();
		assertFalse((Boolean) get(game, "isLicensed"));
		FrameLayout layout = get(game, "frameLayout");
		assertEquals(2, layout.getChildCount());
		assertEquals(View.VISIBLE, ((View) get(game, "adView")).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		assertTrue(logs("FRUITSPLOSION").contains("IN LOAD RESOURCES"));
		assertTrue(logs("OpenFeint").contains("OpenFeint stand-in: initialized for Fruitsplosion"));
		assertTrue(logs("Billing").contains("Billing stand-in: restoring transactions"));
		assertEquals(3, intField("numCherryBombs"));
		// With no settings saved, launch has shown an alert dialog.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertSame(get(game, "mLoggedInMenuScene"), scene());
		System.out.println("Current scene: main menu (curScene " + curScene() + ")");
		ShadowLog.stream = null;
	}
}
