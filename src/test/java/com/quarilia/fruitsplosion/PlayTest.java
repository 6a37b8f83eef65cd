package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.text.Text;
import org.junit.Test;

/** Playing a level, and how each fruit bursts. */
public class PlayTest extends GameTestBase {
	private String text(String name) {
		return ((Text) get(game, name)).getText().toString();
	}

	@Test
	public void theTutorialIsTappedAwayThenATapCostsATurnAndAnAppleBurstsItsRow() throws Exception {
		launch();
		playLevel(1, 1);
		tapCell(3, 2); // only takes the tutorial away
		assertEquals(3, list("fruitList").size());
		assertEquals(3, intField("numTurnsLeft"));

		tapCell(3, 2);
		assertEquals(0, list("fruitList").size());
		assertEquals(0, list("bulletList").size());
		// The score text is zero-padded to six digits.
		assertEquals("000075", text("mScoreText"));
		assertEquals("2", text("mTurnsText"));
		assertEquals("3", text("mBombText"));
	}

	@Test
	public void stagedApplesGoRedToOrangeToGreenAndRestartResetsTheLevel() throws Exception {
		setUnlocked(103, true);
		launch();
		playLevel(1, 3);
		tapCell(3, 2); // the tutorial
		tapCell(2, 2); // red to orange: no points, no bullets
		assertEquals(4, list("fruitList").size());
		assertEquals(0, intField("pScore"));
		tapCell(3, 0); // its bullet bursts the middle apple, whose bullets turn both orange apples green
		assertEquals(2, list("fruitList").size());
		assertEquals(50, intField("pScore"));
		// Level 1-3 gives 7 turns, and two taps leave 5.
		assertEquals(5, intField("numTurnsLeft"));

		tap(310, 43); // restart
		assertEquals(4, list("fruitList").size());
		// Restart brings back the board, the turns and a zero score.
		assertEquals(7, intField("numTurnsLeft"));
		assertEquals(0, intField("pScore"));
	}

	@Test
	public void eachFruitScoresAndShootsByItsType() throws Exception {
		launch();
		playLevel(5, 1);
		tapCell(3, 2); // the tutorial
		tapCell(1, 1); // a tomato: 100 points, no bullets
		assertEquals(100, intField("pScore"));
		assertEquals(4, list("fruitList").size());

		back();
		back();
		back();
		playLevel(3, 1);
		tapCell(3, 2); // the tutorial
		tapCell(2, 0); // bananas shoot sideways: the row bursts, the row below stays
		assertEquals(30, intField("pScore"));
		assertEquals(2, list("fruitList").size());

		back();
		back();
		back();
		setUnlocked(105, true);
		playLevel(1, 5);
		tapCell(3, 2); // the tutorial
		tapCell(3, 2); // an apple with a cherry: 50 points, a bomb to come, four bullets
		assertEquals(100, intField("pScore"));
		// The bomb waits here until Next credits it.
		assertEquals(1, intField("numCherryBombsToAdd"));
		assertEquals(1, list("fruitList").size());
	}

	@Test
	public void aNewRoundTakesAwayTheTutorialAndThePopupOfTheRoundBefore() throws Exception {
		settings().edit().putInt("numBombs", 3).commit();
		launch();
		playLevel(1, 1);
		// Restarting with the tutorial up must not stack a second tutorial.
		tap(310, 43); // restart with the tutorial up
		tapCell(3, 2); // the new round's one tutorial
		assertEquals(2 + 3, touchAreas().size()); // bombs, restart and each fruit once

		tap(420, 40); // cherry bombs: the popup
		tap(310, 43); // restart with the popup up
		// Restart also clears the popup.
		assertTrue(list("mPopupSpriteList").isEmpty());
		back();
		back();
		back();
		playLevel(2, 1); // picked with the tutorial of 01-1 up
		assertEquals(2 + list("fruitList").size(), touchAreas().size());
	}
}
