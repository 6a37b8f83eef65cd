/* Stand-in for AndEngine's TextureManager: textures never reach a GPU here, so it holds nothing. */
package org.andengine.opengl.texture;

public class TextureManager {
}
