/* Stand-in for OpenFeint's Score: submits a score to a leaderboard and answers through SubmitToCB. */
package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

public class Score {
	private final long score;

	public Score(final long score, final String displayText) {
		this.score = score;
	}

	public void submitTo(final Leaderboard leaderboard, final SubmitToCB cb) {
		OpenFeint.call(() -> OpenFeint.submitScore(leaderboard.resourceId, score), cb::onSuccess, cb::onFailure);
	}

	public abstract static class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public abstract void onFailure(String exceptionMessage);
	}
}
