package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Back key in each scene. */
public class BackKeyTest extends GameTestBase {
	@Test
	public void backLeadsOutOneSceneAtATime() throws Exception {
		launch();
		playLevel(1, 1);
		// Back steps from the game (5) to level select (4), pack select (3) and the main menu (1),
		// then finishes the activity.
		back();
		assertEquals(4, curScene());
		back();
		assertEquals(3, curScene());
		back();
		assertEquals(1, curScene());
		back();
		assertTrue(game.isFinishing());
	}

	@Test
	public void backDuringTheSplashLeavesTheGame() throws Exception {
		// Resumed, with the resources not yet loaded.
		controller = Robolectric.buildActivity(FruitsplosionActivity.class).create().start().resume();
		game = (FruitsplosionActivity) controller.get();
		back();
		assertTrue(game.isFinishing());
	}

	@Test
	public void backClosesTheBombPopupThenLeavesTheGame() throws Exception {
		launch();
		playLevel(1, 1);
		tapCell(3, 2); // the tutorial
		tap(420, 40); // cherry bombs: the popup
		// With the popup up, Back closes only the popup and the game scene stays.
		back();
		// Lets the popup's removal run before the list is checked.
		run(100);
		assertEquals(5, curScene());
		assertTrue(list("mPopupSpriteList").isEmpty());
		back();
		assertEquals(4, curScene());
	}

	@Test
	public void backInTheStoreReturnsWhereItWasOpened() throws Exception {
		launch();
		tap(360, 370); // Store
		back();
		assertEquals(1, curScene());

		playLevel(1, 1);
		tapCell(3, 2); // the tutorial
		tap(420, 40); // cherry bombs: the popup
		// A Store opened from the game's popup must lead back to the game (5), not to the menu.
		tap(240, 435); // its Store button
		assertEquals(6, curScene());
		back();
		assertEquals(5, curScene());
	}
}
