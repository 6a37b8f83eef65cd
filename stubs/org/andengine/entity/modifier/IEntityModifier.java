/* Stand-in for AndEngine's IEntityModifier: changes an entity over time, one update at a time. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
	/** Returns the seconds of pSecondsElapsed that were used. */
	float onUpdate(float pSecondsElapsed, IEntity pEntity);

	boolean isFinished();

	IEntityModifier deepCopy();

	interface IEntityModifierListener {
		void onModifierStarted(IEntityModifier pModifier, IEntity pEntity);

		void onModifierFinished(IEntityModifier pModifier, IEntity pEntity);
	}
}
