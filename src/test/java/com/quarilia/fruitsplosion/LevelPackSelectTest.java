package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

/** One tile per pack file, locked, open or completed as the database says. */
public class LevelPackSelectTest extends GameTestBase {
	private Object tile(int index) {
		return ((Sprite) touchAreas().get(index)).getTextureRegion();
	}

	@Test
	public void tilesShowEachPacksStateAndOnlyOpenPacksOpen() throws Exception {
		// Locking all of pack 2 locks its tile, and scoring all of pack 3 marks it completed.
		for (int level = 1; level <= 27; level++) {
			setUnlocked(200 + level, false);
		}
		setScores(3, 1, 27, 100);
		launch();
		tap(128, 370); // Play
		assertEquals(10, touchAreas().size()); // nine packs on one page, and back
		assertSame(get(game, "mPackSelectTextureRegion"), tile(0));
		assertSame(get(game, "mPackSelectLockTextureRegion"), tile(1));
		assertSame(get(game, "mPackCompletedTextureRegion"), tile(2));
		assertSame(get(game, "mPackSelectTextureRegion"), tile(8));

		tap(247, 162); // the locked pack
		// A locked pack takes no tap.
		assertEquals(3, curScene());
		tap(397, 162); // the completed pack
		assertEquals(4, curScene());
		// The selected pack is kept as two digits.
		assertEquals("03", get(game, "selectedLevelPack"));
	}
}
