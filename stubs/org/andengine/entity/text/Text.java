/* Stand-in for AndEngine's Text: a shape sized by its font to the text it holds. Nothing is drawn, so alignment is not used. */
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class Text extends RectangularShape {
	private final Font mFont;
	private CharSequence mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final TextOptions pTextOptions,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		this.mFont = pFont;
		this.setText(pText);
	}

	public CharSequence getText() {
		return this.mText;
	}

	/**
	 * Longer text is taken here, while AndEngine throws past the first text's length.
	 */
	public void setText(final CharSequence pText) {
		this.mText = pText;
		this.mWidth = this.mFont.getTextWidth(pText.toString());
		this.mHeight = this.mFont.getLineHeight();
		this.setRotationCenter(this.mWidth / 2, this.mHeight / 2);
	}

	public static class TextOptions {
		public TextOptions(final HorizontalAlign pHorizontalAlign) {
		}
	}
}
