/*
 * Drives the activity lifecycle through the Robolectric controller. It checks that pause writes
 * bombs, music, sound, firstLoad and the saved version to the gameSettings preferences. Destroy
 * submits the global score. A relaunch reads the settings back. Patch notes show once for a
 * changed saved version.
 */
package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.andengine.audio.music.Music;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Pause saves the settings, a new launch reads them back, destroy submits the global score. */
public class SettingsTest extends GameTestBase {
	@Test
	public void pauseSavesTheSettingsAndTheNextLaunchReadsThem() throws Exception {
		launch();
		game.onAdCompleted(); // a fourth bomb
		RoboMenu menu = new RoboMenu(game);
		game.onCreateOptionsMenu(menu);
		game.onOptionsItemSelected(menu.findItem(R.id.menu_toggle_music));
		game.onOptionsItemSelected(menu.findItem(R.id.menu_toggle_sfx));
		controller.pause();
		assertEquals(4, settings().getInt("numBombs", 0));
		assertFalse(settings().getBoolean("playMusic", true));
		assertFalse(settings().getBoolean("playSFX", true));
		// Pause marks the first load done and stores the current version as 1.0.
		assertFalse(settings().getBoolean("firstLoad", true));
		assertEquals("1.0", settings().getString("lastSavedVersion", null));

		controller.stop().destroy();
		assertTrue(logged("OpenFeint", "OpenFeint stand-in: score 0 submitted to LEADERBOARD_GLOBAL_ID"));
		// Counts the dialogs before relaunch. The final check then proves that a relaunch with the
		// version already saved shows no new dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		launch();
		assertEquals(4, intField("numCherryBombs"));
		assertFalse((Boolean) get(game, "playSFX"));
		assertFalse(((Music) get(game, "mBGMusic")).isPlaying());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void musicPlaysAgainAfterAPauseUnlessItWasTurnedOff() throws Exception {
		launch();
		Music music = get(game, "mBGMusic");
		// With music on, pause and resume keep it playing, and pause writes playMusic as true.
		controller.pause().resume();
		assertTrue(music.isPlaying());
		controller.pause();
		assertTrue(settings().getBoolean("playMusic", false));

		controller.resume();
		RoboMenu menu = new RoboMenu(game);
		game.onCreateOptionsMenu(menu);
		game.onOptionsItemSelected(menu.findItem(R.id.menu_toggle_music));
		controller.pause().resume();
		assertFalse(music.isPlaying());
	}

	@Test
	public void patchNotesShowForANewVersionAndNotAfterAPauseSavedIt() throws Exception {
		// A saved version of 0.9 differs from 1.0, so launch shows one dialog. Pause then saves
		// the version, and resume adds none.
		settings().edit().putString("lastSavedVersion", "0.9").commit();
		launch();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		controller.pause().resume();
		run(100);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
