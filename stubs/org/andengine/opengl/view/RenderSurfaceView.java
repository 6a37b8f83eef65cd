/*
 * Stand-in for AndEngine's RenderSurfaceView (no OpenGL): it takes the largest size of the resolution policy's
 * ratio, hands its touches to the engine, and tells the activity when its "surface" comes up and changes size.
 */
package org.andengine.opengl.view;

import android.content.Context;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.ui.activity.BaseGameActivity;

public class RenderSurfaceView extends View {
	private Engine mEngine;
	private BaseGameActivity mRendererListener;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public void setRenderer(final Engine pEngine, final BaseGameActivity pRendererListener) {
		this.mEngine = pEngine;
		this.mRendererListener = pRendererListener;
		this.setOnTouchListener(pEngine);
	}

	@Override
	protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		final int[] size = this.mEngine.getEngineOptions().getResolutionPolicy()
				.measure(MeasureSpec.getSize(pWidthMeasureSpec), MeasureSpec.getSize(pHeightMeasureSpec));
		this.setMeasuredDimension(size[0], size[1]);
	}

	@Override
	protected void onSizeChanged(final int pWidth, final int pHeight, final int pOldWidth, final int pOldHeight) {
		super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
		// Runs on each resize to a positive size, while AndEngine waits for a GL surface.
		if (pWidth > 0 && pHeight > 0) {
			this.mRendererListener.onSurfaceCreated();
			this.mRendererListener.onSurfaceChanged(pWidth, pHeight);
		}
	}
}
