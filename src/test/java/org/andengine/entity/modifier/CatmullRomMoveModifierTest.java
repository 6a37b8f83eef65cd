/*
 * Runs a three-point Catmull-Rom path (0,0), (100,0), (100,100) over 2 seconds and checks where
 * the entity is at each step. Each of the two segments takes 1 second. The second test checks that
 * a deep copy is not tied to the config it was built from and that a reversed modifier runs from
 * the last point to the first.
 */
package org.andengine.entity.modifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.CatmullRomMoveModifier.CatmullRomMoveModifierConfig;
import org.junit.Test;

/** An entity moved through its control points over the modifier's duration. */
public class CatmullRomMoveModifierTest {
	private final Entity entity = new Entity();

	private static CatmullRomMoveModifierConfig path() {
		CatmullRomMoveModifierConfig config = new CatmullRomMoveModifierConfig(3);
		config.setControlPoint(0, 0, 0);
		config.setControlPoint(1, 100, 0);
		config.setControlPoint(2, 100, 100);
		return config;
	}

	private void assertAt(float x, float y) {
		assertEquals(x, entity.getX(), 0.001f);
		assertEquals(y, entity.getY(), 0.001f);
	}

	@Test
	public void movesThroughEachControlPointAndEndsOnTheLast() {
		CatmullRomMoveModifier modifier = new CatmullRomMoveModifier(2, path());
		entity.registerEntityModifier(modifier);
		// A zero-second update places the entity on the first control point before any time
		// passes.
		entity.onUpdate(0);
		assertAt(0, 0);
		entity.onUpdate(1);
		assertAt(100, 0);
		entity.onUpdate(0.5f);
		// Halfway through the second segment the curve swings out past the straight line x = 100,
		// to 106.25, while y is at the midpoint, 50.
		assertAt(106.25f, 50);
		// A 5-second step runs well past the 2-second duration, yet the entity stops exactly on
		// the last point.
		entity.onUpdate(5);
		assertAt(100, 100);
		assertTrue(modifier.isFinished());
	}

	@Test
	public void reverseRetracesThePathAndDeepCopyKeepsItsOwnPoints() {
		CatmullRomMoveModifierConfig config = path();
		CatmullRomMoveModifier modifier = new CatmullRomMoveModifier(2, config);
		CatmullRomMoveModifier copy = modifier.deepCopy();
		// The config is changed after copying, so the copy ending on (100,100) shows that it kept
		// the original points.
		config.setControlPoint(2, 0, 0);
		copy.onUpdate(2, entity);
		assertAt(100, 100);

		CatmullRomMoveModifier reverse = new CatmullRomMoveModifier(2, path()).reverse();
		reverse.onUpdate(0, entity);
		assertAt(100, 100);
		reverse.onUpdate(1, entity);
		assertAt(100, 0);
		reverse.onUpdate(1, entity);
		assertAt(0, 0);
	}
}
