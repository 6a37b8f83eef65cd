/*
 * Reads level packs from assets through LevelPack and checks the levels table kept by myDatabase.
 * A missing pack has no levels. The database holds 27 rows for each of nine packs. An upgrade adds
 * back only the rows that are gone and keeps the stored scores.
 */
package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Level packs read from assets, and progress kept in the database. */
@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aPackReadsItsLevelsAndAMissingPackHasNone() {
		LevelPack pack = new LevelPack(context, "1");
		assertEquals(27, pack.getNumLevels());
		Level level = pack.getLevel(2);
		assertEquals(2, level.getId());
		assertEquals(1, level.getNumTurns());
		// Row 3 of level 2's grid, five cells wide.
		assertArrayEquals(new int[] { 0, 1, 0, 4, 0 }, level.getPlayGrid()[3]);
		// "09" finds pack 9, while "10" finds no pack and gives zero levels rather than an error.
		assertEquals(27, new LevelPack(context, "09").getNumLevels());
		assertEquals(0, new LevelPack(context, "10").getNumLevels());
	}

	private static long count(SQLiteDatabase db, String where) {
		return android.database.DatabaseUtils.queryNumEntries(db, "Levels", where);
	}

	@Test
	public void theDatabaseHoldsEveryPackAndAnUpgradeAddsOnlyNewOnes() {
		myDatabase levels = new myDatabase(context);
		SQLiteDatabase db = levels.getWritableDatabase();
		// Nine packs of 27 levels make 243 rows. Nine of them start unlocked, with 501 open and
		// 502 locked.
		assertEquals(9 * 27, count(db, null));
		assertEquals(9, count(db, "levelLocked = 'true'"));
		assertEquals("true", levels.isLevelUnLocked(501));
		assertEquals("false", levels.isLevelUnLocked(502));

		assertEquals(1, levels.setScore(105, 420));
		// Deleting ids above 399 removes packs 4 to 9. The upgrade from 1 to 2 must add them back
		// without resetting the score saved for 105.
		db.delete("Levels", "levelNum > 399", null);
		levels.onUpgrade(db, 1, 2);
		assertEquals(9 * 27, count(db, null));
		assertEquals("420", levels.getScore(105));
		assertEquals("true", levels.isLevelUnLocked(901));

		assertEquals(1, levels.unLockLevel(927, "true"));
		assertEquals("true", levels.isLevelUnLocked(927));
		// There is no level 128, since a pack has 27 levels, so no row is updated and 0 is
		// returned.
		assertEquals(0, levels.unLockLevel(128, "true"));
		levels.close();
	}
}
