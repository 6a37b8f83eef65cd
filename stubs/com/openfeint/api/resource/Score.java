/* Stand-in for OpenFeint's Score: submits a score to a leaderboard and answers through SubmitToCB. */
package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

public class Score {
	private final long score;

	public Score(final long score, final String displayText) {
		this.score = score;
	}

	public void submitTo(final Leaderboard leaderboard, final SubmitToCB cb) {
		final String failure = OpenFeint.unavailableReason();
		final boolean newHighScore = failure == null && OpenFeint.submitScore(leaderboard.resourceId, score);
		OpenFeint.post(new Runnable() {
			@Override
			public void run() {
				if (failure != null) {
					cb.onFailure(failure);
				} else {
					cb.onSuccess(newHighScore);
				}
			}
		});
	}

	public abstract static class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public abstract void onFailure(String exceptionMessage);
	}
}
