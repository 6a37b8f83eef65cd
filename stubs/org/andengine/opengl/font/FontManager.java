/* Stand-in for AndEngine's FontManager: the engine's fonts are plain objects here, so it holds nothing. */
package org.andengine.opengl.font;

public class FontManager {
}
