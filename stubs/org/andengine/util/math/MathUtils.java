/* Stand-in for AndEngine's MathUtils: the two helpers the game and its modifier call. */
package org.andengine.util.math;

public class MathUtils {
	public static float distance(final float pX1, final float pY1, final float pX2, final float pY2) {
		return (float) Math.hypot(pX2 - pX1, pY2 - pY1);
	}

	public static int bringToBounds(final int pMinValue, final int pMaxValue, final int pValue) {
		return Math.max(pMinValue, Math.min(pMaxValue, pValue));
	}
}
