/* Stand-in for AndEngine's ArrayUtils: reverses an array in place. */
package org.andengine.util.adt.array;

public class ArrayUtils {
	public static void reverse(final float[] pArray) {
		for (int i = 0, j = pArray.length - 1; i < j; i++, j--) {
			final float swap = pArray[i];
			pArray[i] = pArray[j];
			pArray[j] = swap;
		}
	}
}
