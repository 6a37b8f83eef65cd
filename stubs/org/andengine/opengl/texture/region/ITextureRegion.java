/* Stand-in for AndEngine's ITextureRegion: a piece of a texture atlas. */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
