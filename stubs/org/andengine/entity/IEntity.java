/* Stand-in for AndEngine's IEntity: what handlers and modifiers need of the entity they move. */
package org.andengine.entity;

public interface IEntity {
	float getX();

	float getY();

	void setPosition(float pX, float pY);
}
