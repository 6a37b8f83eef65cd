/*
 * Stores transactions through BillingController.storeTransaction on a launched game and checks the
 * cherry bomb count and the logs. A fresh launch holds three bombs, so a cancelled cb001 leaves
 * three and a purchased one gives 3 + 5 = 8. A second launch after destroy must not log restoring
 * transactions again, and a failed billing check toasts.
 */
package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.model.Transaction;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Billing checked restores past purchases once; each purchased cb001 gives five bombs. */
public class BillingTest extends GameTestBase {
	@Test
	public void transactionsAreRestoredOnlyOnce() throws Exception {
		launch();
		controller.pause().stop().destroy();
		launch();
		assertEquals(1, logs("Billing").stream().filter(message -> message.contains("restoring transactions")).count());
	}

	@Test
	public void purchasedCherryBombsAddFiveEachAndUnlockTheAchievement() throws Exception {
		launch();
		BillingController.storeTransaction(game, new Transaction("order-1", "cb001", Transaction.PurchaseState.CANCELLED));
		// Lets the looper run so the stored transaction has been applied before the count is read.
		run(100);
		assertEquals(3, intField("numCherryBombs"));
		BillingController.storeTransaction(game, new Transaction("order-2", "cb001", Transaction.PurchaseState.PURCHASED));
		run(100);
		assertEquals(8, intField("numCherryBombs"));
		assertTrue(logged("OpenFeint", "OpenFeint stand-in: achievement ACHIEVEMENT_CHERRYBOMB_ID unlocked"));
	}

	@Test
	public void unsupportedBillingShowsAToast() throws Exception {
		launch();
		game.onBillingChecked(false);
		assertEquals("IN-APP PURCHASES UNAVAILABLE", ShadowToast.getTextOfLatestToast());
	}
}
