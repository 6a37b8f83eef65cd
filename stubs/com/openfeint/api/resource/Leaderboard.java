/* Stand-in for OpenFeint's Leaderboard: a leaderboard by its id. */
package com.openfeint.api.resource;

public class Leaderboard {
	final String resourceId;

	public Leaderboard(final String resourceId) {
		this.resourceId = resourceId;
	}
}
