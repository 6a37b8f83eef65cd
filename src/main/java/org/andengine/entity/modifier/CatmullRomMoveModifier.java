/*
 * Moves an entity along a Catmull-Rom spline through a list of control points over a fixed
 * duration. A config owns the parallel X and Y point arrays; the modifier splits eased progress
 * into equal segments, one per gap between points. Each update picks the four points around the
 * current segment and blends them with cubic Catmull-Rom weights. Indices past either end are
 * clamped, so the first and last points serve as their own neighbours. deepCopy and reverse build
 * new modifiers over copied configs.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.adt.array.ArrayUtils;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public class CatmullRomMoveModifier extends DurationEntityModifier {
	// ===========================================================
	// Fields
	// ===========================================================

	private final CatmullRomMoveModifierConfig mCatmullRomMoveModifierConfig;
	/**
	 * Maps elapsed time to progress from 0 to 1; linear unless another ease function is given.
	 */
	private final IEaseFunction mEaseFunction;

	/**
	 * One segment fewer than points: 5 points give 4 segments.
	 */
	private final int mControlSegmentCount;
	/**
	 * Each segment's share of total progress, 0.25 for 4 segments; progress is divided by it to
	 * find the segment.
	 */
	private final float mControlSegmentCountInverse;

	// ===========================================================
	// Constructors
	// ===========================================================

	public CatmullRomMoveModifier(final float pDuration, final CatmullRomMoveModifierConfig pCatmullRomMoveModifierConfig) {
		this(pDuration, pCatmullRomMoveModifierConfig, EaseLinear.getInstance());
	}

	public CatmullRomMoveModifier(final float pDuration, final CatmullRomMoveModifierConfig pCatmullRomMoveModifierConfig, final IEaseFunction pEaseFunction) {
		this(pDuration, pCatmullRomMoveModifierConfig, null, pEaseFunction);
	}

	public CatmullRomMoveModifier(final float pDuration, final CatmullRomMoveModifierConfig pCatmullRomMoveModifierConfig, final IEntityModifierListener pEntityModifierListener) {
		this(pDuration, pCatmullRomMoveModifierConfig, pEntityModifierListener, EaseLinear.getInstance());
	}

	public CatmullRomMoveModifier(final float pDuration, final CatmullRomMoveModifierConfig pCatmullRomMoveModifierConfig, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener);

		this.mCatmullRomMoveModifierConfig = pCatmullRomMoveModifierConfig;
		this.mEaseFunction = pEaseFunction;

		this.mControlSegmentCount = pCatmullRomMoveModifierConfig.getControlPointCount() - 1;
		this.mControlSegmentCountInverse = 1.0f / this.mControlSegmentCount;
	}

	@Override
	public CatmullRomMoveModifier deepCopy() {
		// The copy keeps the duration and ease function but is built without the listener.
		return new CatmullRomMoveModifier(this.mDuration, this.mCatmullRomMoveModifierConfig.deepCopy(), this.mEaseFunction);
	}

	public CatmullRomMoveModifier reverse() {
		// Reversed control points make the entity trace the same curve from its end back to its
		// start.
		return new CatmullRomMoveModifier(this.mDuration, this.mCatmullRomMoveModifierConfig.deepCopyReverse(), this.mEaseFunction);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onManagedInitialize(final IEntity pItem) {

	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		final float percentageDone = this.mEaseFunction.getPercentage(this.getSecondsElapsed(), this.mDuration);

		int p;
		// Progress of exactly 1 is handled apart because dividing by a rounded inverse such as 1/3
		// can give 2.9999998 and truncate to segment 2; with p at the count, t becomes 0 and the
		// weights reduce to the last point.
		if(percentageDone == 1) {
			p = this.mControlSegmentCount;
		} else {
			// Truncation picks the segment: with 4 segments, 0.6 / 0.25 = 2.4 gives p = 2, the
			// span from point 2 to point 3.
			p = (int)(percentageDone / this.mControlSegmentCountInverse);
		}
        // Clamping repeats end points as missing neighbours: at p = 0, p0 is also 0, and near the
        // end p2 and p3 stay at the last index.
        int p0 = MathUtils.bringToBounds(0, this.mControlSegmentCount, p - 1);
    	float pX0 = this.mCatmullRomMoveModifierConfig.mControlPointXs[p0];
    	float pY0 = this.mCatmullRomMoveModifierConfig.mControlPointYs[p0];
    	
    	int p1 = MathUtils.bringToBounds(0, this.mControlSegmentCount, p);
    	float pX1 = this.mCatmullRomMoveModifierConfig.mControlPointXs[p1];
    	float pY1 = this.mCatmullRomMoveModifierConfig.mControlPointYs[p1];
    	
    	int p2 = MathUtils.bringToBounds(0, this.mControlSegmentCount, p + 1);
    	float pX2 = this.mCatmullRomMoveModifierConfig.mControlPointXs[p2];
    	float pY2 = this.mCatmullRomMoveModifierConfig.mControlPointYs[p2];
    	
    	int p3 = MathUtils.bringToBounds(0, this.mControlSegmentCount, p + 2);
    	float pX3 = this.mCatmullRomMoveModifierConfig.mControlPointXs[p3];
    	float pY3 = this.mCatmullRomMoveModifierConfig.mControlPointYs[p3];
    	
    	// Local progress inside the segment, 0 at its start point: with 0.6 and 0.25, t = (0.6 -
    	// 0.5) / 0.25 = 0.4.
    	float t = (percentageDone - p * this.mControlSegmentCountInverse) / this.mControlSegmentCountInverse;
    	float tt = t * t;
    	float ttt = tt * t;
    	// The four weights sum to 1 for any t; at t = 0 only b2 is nonzero, placing the entity
    	// exactly on p1, and at t = 1 only b3 is, placing it on p2.
    	float b1 = 0.5E0f * (-ttt + 2.0E0f * tt - t);
    	float b2 = 0.5E0f * (3.0E0f * ttt - 5.0E0f * tt + 2.0E0f);
    	float b3 = 0.5E0f * (-3.0E0f * ttt + 4.0E0f * tt + t);
    	float b4 = 0.5E0f * (ttt - tt);

    	float x = pX0 * b1 + pX1 * b2 + pX2 * b3 + pX3 * b4;
    	float y = pY0 * b1 + pY1 * b2 + pY2 * b3 + pY3 * b4;

    	// Position is set outright each frame, and onManagedInitialize does nothing, so the path
    	// begins at control point 0 wherever the entity stood before.
    	pEntity.setPosition(x, y);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public static final float catmullRomX(final float pX0, final float pX1, final float pX2, final float pX3, final float pT) {
        // Evaluates one coordinate with the same weights as onManagedUpdate, for callers that
        // compute curve points themselves; pT = 0 returns pX1 and pT = 1 returns pX2.
        float tt = pT * pT;
        float ttt = pT * tt;

        float b1 = 0.5E0f * (-ttt + 2.0E0f * tt - pT);
        float b2 = 0.5E0f * (3.0E0f * ttt - 5.0E0f * tt + 2.0E0f);
        float b3 = 0.5E0f * (-3.0E0f * ttt + 4.0E0f * tt + pT);
        float b4 = 0.5E0f * (ttt - tt);

        return pX0 * b1 + pX1 * b2 + pX2 * b3 + pX3 * b4;
	}

	/**
	 * Same formula as catmullRomX; the spline is computed per axis, so X and Y share it.
	 */
	public static final float catmullRomY(final float pY0, final float pY1, final float pY2, final float pY3, final float pT) {
        float tt = pT * pT;
        float ttt = pT * tt;

        float b1 = 0.5E0f * (-ttt + 2.0E0f * tt - pT);
        float b2 = 0.5E0f * (3.0E0f * ttt - 5.0E0f * tt + 2.0E0f);
        float b3 = 0.5E0f * (-3.0E0f * ttt + 4.0E0f * tt + pT);
        float b4 = 0.5E0f * (ttt - tt);

        return pY0 * b1 + pY1 * b2 + pY2 * b3 + pY3 * b4;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static class CatmullRomMoveModifierConfig {
		// ===========================================================
		// Constants
		// ===========================================================

		private static final int CONTROLPOINT_COUNT_MINIMUM = 0;

		// ===========================================================
		// Fields
		// ===========================================================

		private final float[] mControlPointXs;
		private final float[] mControlPointYs;

		// ===========================================================
		// Constructors
		// ===========================================================

		public CatmullRomMoveModifierConfig(final int pControlPointCount) {
			// Rejects negative counts before the arrays are allocated.
			if(pControlPointCount < CONTROLPOINT_COUNT_MINIMUM) {
				throw new IllegalArgumentException("A " + CatmullRomMoveModifierConfig.class.getSimpleName() + " needs at least " + CONTROLPOINT_COUNT_MINIMUM + " control points.");
			}

			// Both arrays are sized together, and getControlPointCount reads only the X array, so
			// their lengths must stay equal.
			this.mControlPointXs = new float[pControlPointCount];
			this.mControlPointYs = new float[pControlPointCount];
		}

		public CatmullRomMoveModifierConfig deepCopy() {
			final int controlPointCount = this.getControlPointCount();

			final CatmullRomMoveModifierConfig catmullRomMoveModifierConfigNew = new CatmullRomMoveModifierConfig(controlPointCount);

			System.arraycopy(this.mControlPointXs, 0, catmullRomMoveModifierConfigNew.mControlPointXs, 0, controlPointCount);
			System.arraycopy(this.mControlPointYs, 0, catmullRomMoveModifierConfigNew.mControlPointYs, 0, controlPointCount);

			return catmullRomMoveModifierConfigNew;
		}	
		
		public CatmullRomMoveModifierConfig deepCopyReverse() {
			// Reverses a copy, leaving this config's arrays in their original order.
			final CatmullRomMoveModifierConfig catmullRomMoveModifierConfigNew = this.deepCopy();

			ArrayUtils.reverse(catmullRomMoveModifierConfigNew.mControlPointXs);
			ArrayUtils.reverse(catmullRomMoveModifierConfigNew.mControlPointYs);
			
			return catmullRomMoveModifierConfigNew;
		}

		// ===========================================================
		// Getter & Setter
		// ===========================================================

		public int getControlPointCount() {
			return this.mControlPointXs.length;
		}

		public void setControlPoint(final int pIndex, final float pX, final float pY) {
			// The modifier visits points in index order, so index 0 is where the path starts and
			// the last index is where it ends.
			this.mControlPointXs[pIndex] = pX;
			this.mControlPointYs[pIndex] = pY;
		}

		public float getControlPointX(final int pIndex) {
			return this.mControlPointXs[pIndex];
		}

		public float getControlPointY(final int pIndex) {
			return this.mControlPointYs[pIndex];
		}
	}
}
