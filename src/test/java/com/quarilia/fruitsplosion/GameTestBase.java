package com.quarilia.fruitsplosion;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the launcher does and drives it as a player would: the engine by the looper's clock, touches on the render view. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<? extends Activity> controller;
	protected FruitsplosionActivity game;

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches the manifest's launcher activity and lets the engine run through the splash. */
	protected FruitsplosionActivity launch() throws Exception {
		// Going through the launch intent also checks that the manifest's launcher is this
		// activity.
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		game = (FruitsplosionActivity) controller.get();
		run(1000);
		return game;
	}

	protected void run(long millis) {
		// Runs every main-looper task that falls due within millis.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps the render view at camera (480x720) coordinates, then lets the engine run until no bullet is left. */
	protected void tap(float x, float y) {
		View view = get(game, "mRenderSurfaceView");
		// Scales camera coordinates to view pixels. On a 960x1440 view, (240, 360) becomes (480,
		// 720).
		float viewX = x * view.getWidth() / 480f, viewY = y * view.getHeight() / 720f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
		// An up 50 ms after the down at the same spot reads as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, viewX, viewY, 0));
		List<?> bullets = get(game, "bulletList");
		// Waits up to 20 half-seconds (10 s) for the bullets to clear, so chain bursts finish
		// before any assert.
		for (int wait = 0; wait < 20; wait++) {
			run(500);
			if (bullets.isEmpty()) {
				break;
			}
		}
		// Lets whatever is posted after the last bullet run as well.
		run(100);
	}

	/** Taps the centre of grid cell (row, col) of the game board. */
	protected void tapCell(int row, int col) {
		// Cells are 88 apart, with centres from (64, 128). Cell (3, 2) is at (240, 392).
		tap(col * 88 + 64, row * 88 + 128);
	}

	protected void back() {
		// Only a key-down is sent.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(100);
	}

	protected Scene scene() {
		return ((Engine) get(game, "mEngine")).getScene();
	}

	protected List<ITouchArea> touchAreas() {
		return get(scene(), "mTouchAreas");
	}

	protected int curScene() {
		return (Integer) get(game, "curScene");
	}

	protected int intField(String name) {
		return (Integer) get(game, name);
	}

	/** From the main menu: Play, the pack, the level, past any tutorial. */
	protected void playLevel(int pack, int level) {
		tap(128, 370);
		// Tiles sit in a 3x3 grid 150 apart from (97, 162), so pack 5 is at (247, 312).
		tap(97 + ((pack - 1) % 3) * 150, 162 + ((pack - 1) / 3) * 150);
		// Nine levels to a page. Level 20 takes two taps on next, then slot 1.
		for (int page = 0; page < (level - 1) / 9; page++) {
			tap(397, 612);
		}
		int slot = (level - 1) % 9;
		tap(97 + (slot % 3) * 150, 162 + (slot / 3) * 150);
		assertTrue(curScene() == 5);
	}

	/** Taps every fruit left on the board until it is empty. */
	protected void clearBoard() {
		List<RectangularShape> fruits = get(game, "fruitList");
		// Every tap has to burst at least the tapped fruit, or this loop never ends.
		while (!fruits.isEmpty()) {
			RectangularShape fruit = fruits.get(0);
			tap(fruit.getX() + 40, fruit.getY() + 40);
		}
	}

	/** Sets the best score of levels from..to of a pack, before or during a run. */
	protected void setScores(int pack, int from, int to, int score) {
		myDatabase db = new myDatabase(context());
		for (int level = from; level <= to; level++) {
			// Level ids are pack * 100 + level, so pack 9 level 27 is 927.
			db.setScore(pack * 100 + level, score);
		}
		db.close();
	}

	protected void setUnlocked(int levelId, boolean isUnlocked) {
		myDatabase db = new myDatabase(context());
		// Lock state is stored as the string "true" or "false".
		db.unLockLevel(levelId, String.valueOf(isUnlocked));
		db.close();
	}

	protected SharedPreferences settings() {
		// The same preferences file the game reads and writes.
		return context().getSharedPreferences("gameSettings", Context.MODE_PRIVATE);
	}

	protected String score(int levelId) {
		myDatabase db = new myDatabase(context());
		String score = db.getScore(levelId);
		db.close();
		return score;
	}

	protected String unlocked(int levelId) {
		myDatabase db = new myDatabase(context());
		String unlocked = db.isLevelUnLocked(levelId);
		db.close();
		return unlocked;
	}

	protected List<?> list(String name) {
		return get(game, name);
	}

	protected static boolean logged(String tag, String start) {
		return logs(tag).stream().anyMatch(message -> message.startsWith(start));
	}

	protected static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
	}

	@SuppressWarnings("unchecked")
	protected static <T> T get(Object target, String name) {
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
