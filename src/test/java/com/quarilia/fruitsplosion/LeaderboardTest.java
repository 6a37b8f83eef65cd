/*
 * Seeds pack 2 with 27 scores of 10. Launch must then submit 27 × 10 = 270 to the pack's
 * leaderboard and the global one and unlock the pack achievement. A second launch must not repeat
 * this. With no active network, a submission fails and shows the game's own toast.
 */
package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A first launch replays finished packs to the leaderboards; a failed submission toasts. */
public class LeaderboardTest extends GameTestBase {
	@Test
	public void aFirstLaunchReplaysCompletedPacksOnce() throws Exception {
		setScores(2, 1, 27, 10);
		launch();
		assertTrue(logs("OpenFeint").contains("OpenFeint stand-in: achievement ACHIEVEMENT_LP2_ID unlocked"));
		assertTrue(logs("OpenFeint").contains("OpenFeint stand-in: score 270 submitted to LEADERBOARD_PACK2_ID"));
		assertTrue(logs("OpenFeint").contains("OpenFeint stand-in: score 270 submitted to LEADERBOARD_GLOBAL_ID"));

		controller.pause().stop().destroy();
		launch();
		assertEquals(1, logs("OpenFeint").stream().filter(message -> message.contains("ACHIEVEMENT_LP2_ID")).count());
	}

	@Test
	public void aSubmissionWithoutANetworkShowsTheGamesToast() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clears the active network before launch, so the submission made at launch fails.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		launch();
		assertEquals("Error posting score to leaderboard.", ShadowToast.getTextOfLatestToast());
	}
}
