/*
 * Stand-in for AndEngine's DurationEntityModifier: runs for mDuration seconds. The first update initializes it
 * and tells the listener it started; the update that reaches the duration is cut to it, so the last
 * onManagedUpdate sees exactly mDuration seconds elapsed, and the listener is told it finished.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class DurationEntityModifier implements IEntityModifier {
	protected final float mDuration;
	private final IEntityModifierListener mEntityModifierListener;
	private float mSecondsElapsed = 0;
	private boolean mStarted = false;
	private boolean mFinished = false;

	public DurationEntityModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener) {
		this.mDuration = pDuration;
		this.mEntityModifierListener = pEntityModifierListener;
	}

	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public final float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onManagedInitialize(pEntity);
			if (this.mEntityModifierListener != null) {
				this.mEntityModifierListener.onModifierStarted(this, pEntity);
			}
		}
		final float secondsUsed = Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed);
		this.mSecondsElapsed = secondsUsed < pSecondsElapsed ? this.mDuration : this.mSecondsElapsed + secondsUsed;
		this.onManagedUpdate(secondsUsed, pEntity);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.mFinished = true;
			if (this.mEntityModifierListener != null) {
				this.mEntityModifierListener.onModifierFinished(this, pEntity);
			}
		}
		return secondsUsed;
	}

	@Override
	public abstract DurationEntityModifier deepCopy();

	protected abstract void onManagedInitialize(IEntity pEntity);

	protected abstract void onManagedUpdate(float pSecondsElapsed, IEntity pEntity);
}
