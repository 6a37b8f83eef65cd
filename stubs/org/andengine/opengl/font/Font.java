/* Stand-in for AndEngine's Font: measures text with the given typeface and size. Nothing is drawn. */
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	private final Paint mPaint = new Paint();

	public Font(final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
	}

	public void load() {
	}

	public float getTextWidth(final String pText) {
		return this.mPaint.measureText(pText);
	}

	/**
	 * Text size here, while AndEngine uses the font's metrics.
	 */
	public float getLineHeight() {
		return this.mPaint.getTextSize();
	}
}
