/*
 * Stand-in for AndEngine's Scene. A touch goes to the registered touch areas in the order they were registered,
 * each only where the touch falls inside it, until one returns true; with binding on, the area that took the
 * down also gets the moves and the up. Areas may be registered or removed while a touch is handled. Work given
 * to postRunnable runs at the start of the scene's next update. Areas get the touch in scene coordinates.
 * Nothing is drawn, so the background setting changes nothing.
 */
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();
	private boolean mTouchAreaBindingOnActionDownEnabled = false;
	private ITouchArea mBoundTouchArea;

	public void setBackgroundEnabled(final boolean pEnabled) {
	}

	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionDownEnabled = pEnabled;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	public void postRunnable(final Runnable pRunnable) {
		this.mRunnables.add(pRunnable);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final ArrayList<Runnable> runnables = new ArrayList<Runnable>(this.mRunnables);
		this.mRunnables.clear();
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		final ITouchArea boundTouchArea = this.mBoundTouchArea;
		if (!pSceneTouchEvent.isActionDown() && boundTouchArea != null) {
			if (pSceneTouchEvent.isActionUp()) {
				this.mBoundTouchArea = null;
			}
			return boundTouchArea.onAreaTouched(pSceneTouchEvent, x, y);
		}
		// Tries the first-registered area first and passes scene coordinates, while AndEngine by
		// default tries the last-registered area first and passes coordinates local to the area.
		for (final ITouchArea touchArea : new ArrayList<ITouchArea>(this.mTouchAreas)) {
			if (touchArea.contains(x, y) && touchArea.onAreaTouched(pSceneTouchEvent, x, y)) {
				if (pSceneTouchEvent.isActionDown() && this.mTouchAreaBindingOnActionDownEnabled) {
					this.mBoundTouchArea = touchArea;
				}
				return true;
			}
		}
		return false;
	}

	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}
}
