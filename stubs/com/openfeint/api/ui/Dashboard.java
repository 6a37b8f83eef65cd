/* Stand-in for OpenFeint's Dashboard: there is no dashboard screen here, so each page logs what it would show. */
package com.openfeint.api.ui;

import android.util.Log;

import com.openfeint.api.OpenFeint;

public class Dashboard {
	private static void show(final String page) {
		Log.i("OpenFeint", "OpenFeint stand-in: dashboard " + page + ": " + OpenFeint.describe());
	}

	public static void open() {
		show("home");
	}

	public static void openLeaderboards() {
		show("leaderboards");
	}

	public static void openAchievements() {
		show("achievements");
	}
}
