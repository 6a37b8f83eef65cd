/* Stand-in for OpenFeint's Achievement: unlocks an achievement and answers through UnlockCB. */
package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

public class Achievement {
	private final String resourceId;

	public Achievement(final String resourceId) {
		this.resourceId = resourceId;
	}

	public void unlock(final UnlockCB cb) {
		OpenFeint.call(() -> OpenFeint.unlockAchievement(resourceId), cb::onSuccess, cb::onFailure);
	}

	public abstract static class UnlockCB {
		public abstract void onSuccess(boolean newUnlock);

		public abstract void onFailure(String exceptionMessage);
	}
}
