/*
 * Builds the options menu on a launched game and selects its items directly. Each toggle changes
 * the music's playing state or the playSFX flag and swaps the item icon between the silent and
 * not-silent drawables.
 */
package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;

import org.andengine.audio.music.Music;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

/** The options menu turns music and sound on and off, with their icons. */
public class OptionsMenuTest extends GameTestBase {
	/**
	 * Tells icons apart by the resource id the shadowed drawable was created from.
	 */
	private static int icon(MenuItem item) {
		return shadowOf(item.getIcon()).getCreatedFromResId();
	}

	/**
	 * Builds a fresh RoboMenu on each call, so the last check shows the sfx icon follows the
	 * current setting when the menu is built again.
	 */
	private Menu createMenu() {
		Menu menu = new RoboMenu(game);
		game.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void togglesChangeThePlayingStateAndTheIcons() throws Exception {
		launch();
		Music music = get(game, "mBGMusic");
		MenuItem musicItem = createMenu().findItem(R.id.menu_toggle_music);
		assertTrue(music.isPlaying());
		game.onOptionsItemSelected(musicItem);
		assertFalse(music.isPlaying());
		assertEquals(android.R.drawable.ic_lock_silent_mode, icon(musicItem));
		game.onOptionsItemSelected(musicItem);
		assertTrue(music.isPlaying());
		assertEquals(android.R.drawable.ic_lock_silent_mode_off, icon(musicItem));

		MenuItem soundItem = createMenu().findItem(R.id.menu_toggle_sfx);
		game.onOptionsItemSelected(soundItem);
		assertFalse((Boolean) get(game, "playSFX"));
		assertEquals(android.R.drawable.ic_lock_silent_mode, icon(soundItem));
		assertEquals(android.R.drawable.ic_lock_silent_mode, icon(createMenu().findItem(R.id.menu_toggle_sfx)));
	}
}
