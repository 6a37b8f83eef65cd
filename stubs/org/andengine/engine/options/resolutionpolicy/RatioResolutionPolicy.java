/* Stand-in for AndEngine's RatioResolutionPolicy: the render view takes the largest size of the given ratio. */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	private final float mRatio;

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
		this.mRatio = pWidthRatio / pHeightRatio;
	}

	/** Returns {width, height} of the largest rectangle of this ratio inside the given size. */
	public int[] measure(final int pWidth, final int pHeight) {
		if ((float) pWidth / pHeight > this.mRatio) {
			return new int[] { Math.round(pHeight * this.mRatio), pHeight };
		}
		return new int[] { pWidth, Math.round(pWidth / this.mRatio) };
	}
}
