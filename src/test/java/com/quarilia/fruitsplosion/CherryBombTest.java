package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Cherry bombs from the game screen, and bombs won from an apple with a cherry. */
public class CherryBombTest extends GameTestBase {
	/**
	 * The bomb count is saved before launch so the game reads it on start. Then it enters level
	 * 1-1 and taps past the tutorial.
	 */
	private void startLevelWithBombs(int bombs) throws Exception {
		settings().edit().putInt("numBombs", bombs).commit();
		launch();
		playLevel(1, 1);
		tapCell(3, 2); // the tutorial
	}

	@Test
	public void moreThanThreeBombsBurstTheBoardAtOnce() throws Exception {
		startLevelWithBombs(5);
		tap(420, 40);
		assertEquals(4, intField("numCherryBombs"));
		assertEquals(0, list("fruitList").size());
		assertEquals(3, intField("numTurnsLeft"));
		assertEquals("3075", score(101));
	}

	@Test
	public void oneToThreeBombsAskFirstAndTheBoardWaits() throws Exception {
		startLevelWithBombs(3);
		tap(420, 40);
		assertEquals(4, list("mPopupSpriteList").size());
		tapCell(3, 2); // the fruit takes no touch under the popup
		assertEquals(3, intField("numTurnsLeft"));
		tap(240, 595); // Cancel
		assertEquals(0, list("mPopupSpriteList").size());
		assertEquals(3, intField("numCherryBombs"));

		tap(420, 40);
		tap(240, 515); // Use
		assertEquals(2, intField("numCherryBombs"));
		assertEquals(0, list("fruitList").size());
	}

	@Test
	public void withNoBombsThePopupOffersOnlyTheStore() throws Exception {
		startLevelWithBombs(0);
		tap(420, 40);
		assertEquals(3, list("mPopupSpriteList").size());
		tap(240, 470); // Store
		assertEquals(6, curScene());
	}

	@Test
	public void bombsFromAnAppleWithACherryAreCreditedOnNextOnly() throws Exception {
		setUnlocked(105, true);
		launch();
		playLevel(1, 5);
		tapCell(3, 2); // the tutorial
		tapCell(3, 2); // the apple with a cherry
		tapCell(5, 4); // the pear left over
		// Retry before Next drops the pending bomb. Only Next credits it: 3 + 1 = 4.
		tap(249, 572); // Retry drops the cherry
		assertEquals(0, intField("numCherryBombsToAdd"));
		tapCell(3, 2); // the tutorial
		tapCell(3, 2);
		tapCell(5, 4);
		tap(369, 572); // Next
		assertEquals(4, intField("numCherryBombs"));
	}
}
