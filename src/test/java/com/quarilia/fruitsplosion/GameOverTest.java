/*
 * Plays real levels by tapping and reads the game-over and pack-complete state through reflection
 * and the level database. A win saves the score only when it beats the stored best, and it unlocks
 * the next level. A loss saves nothing. Finishing level 27 of the ninth pack, with every other
 * level scored, submits the pack total and unlocks the pack and all-packs achievements. Each test
 * seeds the database before launch, because launch reads it.
 */
package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;

/** A cleared board wins, running out of turns loses, the last level completes the pack. */
public class GameOverTest extends GameTestBase {
	/**
	 * Reads entry index of the activity's mGameOverTextList by reflection. In the first test,
	 * index 0 shows the turns left, 1 the bonus and 2 the total.
	 */
	private String gameOverText(int index) {
		List<Text> texts = get(game, "mGameOverTextList");
		return texts.get(index).getText().toString();
	}

	@Test
	public void clearingTheBoardWinsWithABonusAndUnlocksTheNextLevel() throws Exception {
		launch();
		playLevel(1, 1);
		tapCell(3, 2); // the tutorial
		tapCell(3, 2); // one apple bursts the row
		assertEquals("2", gameOverText(0));
		assertEquals("2000", gameOverText(1));
		// 2075 is the 2000 bonus plus the 75 points the burst row scored.
		assertEquals("2075", gameOverText(2));
		assertEquals("2075", score(101));
		assertEquals("true", unlocked(102));

		tap(369, 572); // Next
		assertEquals(2, intField("selectedLevel"));
		assertEquals(2, ((List<?>) get(game, "fruitList")).size());
		assertTrue(((List<?>) get(game, "mGameOverSpriteList")).isEmpty());
	}

	@Test
	public void aLowerWinKeepsTheBestScoreAndRetryReplaysTheLevel() throws Exception {
		// A stored best of 9999 for level 101 is above the 2075 this win yields, so the saved
		// score must stay 9999.
		setScores(1, 1, 1, 9999);
		launch();
		playLevel(1, 1);
		tapCell(3, 2);
		tapCell(3, 2);
		assertEquals("9999", score(101));

		tap(249, 572); // Retry
		assertEquals(3, ((List<?>) get(game, "fruitList")).size());
		assertEquals(3, intField("numTurnsLeft"));
		assertEquals(5, curScene());

		tapCell(3, 1); // the tutorial again
		tapCell(3, 1);
		tap(129, 572); // Menu
		assertEquals(4, curScene());
	}

	@Test
	public void runningOutOfTurnsLosesAndSavesNothing() throws Exception {
		setUnlocked(102, true);
		launch();
		playLevel(1, 2);
		tapCell(3, 3); // the pear's bullets fly up and down, past the apple
		assertEquals(0, intField("numTurnsLeft"));
		List<Sprite> loseScreen = get(game, "mGameOverSpriteList");
		assertSame(get(game, "mGameOverLoseTextureRegion"), loseScreen.get(0).getTextureRegion());
		// A loss writes no score and leaves level 103 locked. The later winning retry is what
		// unlocks it.
		assertEquals("0", score(102));
		assertEquals("false", unlocked(103));

		// The lose screen's Retry sits at (327, 562), not at the win screen's (249, 572).
		tap(327, 562); // Retry
		assertEquals(2, ((List<?>) get(game, "fruitList")).size());
		tapCell(3, 1); // the apple's bullet bursts the pear
		assertEquals("true", unlocked(103));
	}

	@Test
	public void aLevelPickedAfterAWinIsNotScoredBeforeItIsPlayed() throws Exception {
		launch();
		playLevel(1, 1);
		tapCell(3, 2);
		tapCell(3, 2);
		tap(129, 572); // Menu
		tap(247, 162); // level 2
		// Starting level 2 from the menu after winning level 1 must not score or unlock anything
		// until it is played.
		assertEquals("0", score(102));
		assertEquals("false", unlocked(103));
		assertEquals(2, ((List<?>) get(game, "fruitList")).size());
	}

	@Test
	public void theLastLevelCompletesThePackAndAllNinePacks() throws Exception {
		// Packs 1 to 8 get all 27 levels scored 100 and pack 9 gets 26, so the pack-9 total is 26
		// × 100 = 2600 plus what level 927 earns.
		for (int pack = 1; pack <= 8; pack++) {
			setScores(pack, 1, 27, 100);
		}
		setScores(9, 1, 26, 100);
		setUnlocked(927, true);
		launch();
		playLevel(9, 27);
		clearBoard();
		// The last level's score is read back rather than fixed, since clearBoard taps whatever
		// fruit is left.
		int levelScore = Integer.parseInt(score(927));
		tap(369, 572); // Next on the last level
		List<Text> texts = get(game, "mPackCompleteTextList");
		assertEquals("Total Score: " + (2600 + levelScore), texts.get(0).getText().toString());
		assertTrue(logs("OpenFeint").contains("OpenFeint stand-in: score " + (2600 + levelScore) + " submitted to LEADERBOARD_PACK9_ID"));
		assertTrue(logs("OpenFeint").contains("OpenFeint stand-in: achievement ACHIEVEMENT_LP9_ID unlocked"));
		assertTrue(logs("OpenFeint").contains("OpenFeint stand-in: achievement ACHIEVEMENT_LP1_THROUGH_9_ID unlocked"));

		tap(240, 360); // the pack-complete screen
		assertEquals(3, curScene());
		// Touch area 8 is the ninth pack tile, which now shows the completed image.
		assertSame(get(game, "mPackCompletedTextureRegion"), ((Sprite) touchAreas().get(8)).getTextureRegion());
	}

	@Test
	public void backOnThePackCompleteScreenLeavesNothingOnTheBoard() throws Exception {
		setScores(1, 1, 26, 100);
		setUnlocked(127, true);
		launch();
		playLevel(1, 27);
		clearBoard();
		tap(369, 572); // Next on the last level
		back();
		assertEquals(4, curScene());

		// Two next-page taps reach the third page, where (397, 462) is its last slot, level 27.
		tap(397, 612); // next page
		tap(397, 612); // next page
		tap(397, 462); // level 27
		int turns = intField("numTurnsLeft");
		List<Sprite> fruits = get(game, "fruitList");
		// Taps the first fruit 40 units in from its corner. The spent turn shows the board takes
		// touches after Back closed the pack-complete screen.
		tap(fruits.get(0).getX() + 40, fruits.get(0).getY() + 40);
		assertEquals(5, curScene());
		assertEquals(turns - 1, intField("numTurnsLeft"));
		assertTrue(((List<?>) get(game, "mPackCompleteSpriteList")).isEmpty());
	}
}
