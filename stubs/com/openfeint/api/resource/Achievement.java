/* Stand-in for OpenFeint's Achievement: unlocks an achievement and answers through UnlockCB. */
package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

public class Achievement {
	private final String resourceId;

	public Achievement(final String resourceId) {
		this.resourceId = resourceId;
	}

	public void unlock(final UnlockCB cb) {
		final String failure = OpenFeint.unavailableReason();
		final boolean newUnlock = failure == null && OpenFeint.unlockAchievement(resourceId);
		OpenFeint.post(new Runnable() {
			@Override
			public void run() {
				if (failure != null) {
					cb.onFailure(failure);
				} else {
					cb.onSuccess(newUnlock);
				}
			}
		});
	}

	public abstract static class UnlockCB {
		public abstract void onSuccess(boolean newUnlock);

		public abstract void onFailure(String exceptionMessage);
	}
}
