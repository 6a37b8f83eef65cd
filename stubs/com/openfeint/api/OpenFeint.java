/*
 * Stand-in for the OpenFeint leaderboard and achievement service: a local service that keeps each leaderboard's
 * best score and the unlocked achievements for this run. Calls answer on the main looper, and fail when the
 * service was not initialized or the device has no network connection.
 */
package com.openfeint.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class OpenFeint {
	private static final String TAG = "OpenFeint";
	private static Context context;
	private static final Map<String, Long> bestScores = new HashMap<String, Long>();
	private static final TreeSet<String> unlockedAchievements = new TreeSet<String>();

	public static void initialize(final Context ctx, final OpenFeintSettings settings, final OpenFeintDelegate delegate) {
		context = ctx.getApplicationContext();
		Log.i(TAG, "OpenFeint stand-in: initialized for " + settings.name);
	}

	/**
	 * Runs the call when the service can be reached, and answers on the main looper with its result, or with why
	 * it could not: the service was not initialized or the device has no network connection.
	 */
	public static void call(final BooleanSupplier call, final Consumer<Boolean> onSuccess, final Consumer<String> onFailure) {
		final String failure;
		if (context == null) {
			failure = "OpenFeint is not initialized.";
		} else {
			final NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			failure = network != null && network.isConnected() ? null : "No network connection.";
		}
		final boolean result = failure == null && call.getAsBoolean();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (failure != null) {
					onFailure.accept(failure);
				} else {
					onSuccess.accept(result);
				}
			}
		});
	}

	/** Returns true when the score beats the leaderboard's best. */
	public static synchronized boolean submitScore(final String leaderboardId, final long score) {
		final Long best = bestScores.get(leaderboardId);
		Log.i(TAG, "OpenFeint stand-in: score " + score + " submitted to " + leaderboardId);
		if (best == null || score > best) {
			bestScores.put(leaderboardId, score);
			return true;
		}
		return false;
	}

	/** Returns true when the achievement was not unlocked before. */
	public static synchronized boolean unlockAchievement(final String achievementId) {
		Log.i(TAG, "OpenFeint stand-in: achievement " + achievementId + " unlocked");
		return unlockedAchievements.add(achievementId);
	}

	/** What the dashboard would show. */
	public static synchronized String describe() {
		return "leaderboards " + new TreeMap<String, Long>(bestScores) + ", achievements " + unlockedAchievements;
	}
}
