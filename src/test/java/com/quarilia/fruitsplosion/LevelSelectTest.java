/*
 * Opens pack 1 and checks its three pages of nine levels. Each level shows its stored best, its 0
 * score, or no score when locked. The next and previous buttons move between the page scenes.
 */
package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.andengine.entity.text.Text;
import org.junit.Test;

/** 27 levels a pack in pages of nine, locked or open with the best score. */
public class LevelSelectTest extends GameTestBase {
	@Test
	public void levelsShowTheirStateAndThePagesTurn() throws Exception {
		setScores(1, 1, 1, 1234);
		setUnlocked(102, true);
		launch();
		tap(128, 370); // Play
		tap(97, 162); // pack 1
		List<?> pages = get(game, "mLevelSelectSceneList");
		assertEquals(3, pages.size());
		// Level 1 shows its stored best, and unlocked level 2 shows 0. Locked level 3 has no
		// scoreText at all.
		assertEquals("1234", ((Text) get(touchAreas().get(0), "scoreText")).getText().toString());
		assertEquals("0", ((Text) get(touchAreas().get(1), "scoreText")).getText().toString());
		assertNull(get(touchAreas().get(2), "scoreText"));

		tap(397, 162); // locked level 3
		assertEquals(4, curScene());
		tap(397, 612); // next
		assertSame(pages.get(1), scene());
		tap(397, 612); // next
		assertSame(pages.get(2), scene());
		tap(97, 612); // previous
		assertSame(pages.get(1), scene());
		tap(97, 612); // previous
		assertSame(pages.get(0), scene());
		// On the first page the previous button's spot leads back to pack select, scene 3.
		tap(97, 612); // back
		assertEquals(3, curScene());
	}
}
