/*
 * Tracks the latest cursor position and draws a pointer texture there, optionally with a text
 * label beside it. mouseMove stores top-down coordinates with y pushed down by 32, and render
 * flips them to bottom-up with virtualHeight - y. setCursorImage must be called before either
 * render method, since pointer has no other source. The label is outlined by four shadow passes,
 * and the main font is drawn last so it sits on top.
 */
package se.jalvito.youmehell.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class DesktopMousePointerHandler implements IMousePointerHandler {

    private int x;
    private int y;
    private int virtualHeight;
	private int virtualWidth;
	private int charWidth = 17;
	private Texture pointer;

    public DesktopMousePointerHandler(int virtualWidth, int virtualHeight) {
		this.virtualWidth = virtualWidth;
        this.virtualHeight = virtualHeight;
    }

	
	@Override
	public void setCursorImage(Texture pointer) {
		this.pointer = pointer;
	}
	
    @Override
    public void mouseMove(int x, int y) {
        this.x = x;
        // The 32 shifts the drawn texture 32 units lower, because render places the texture's
        // lower-left corner at virtualHeight - y.
        this.y = y + 32;
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        spriteBatch.draw(pointer, x, virtualHeight-y);
    }
    
    @Override
    public void render(SpriteBatch spriteBatch, BitmapFont font, BitmapFont shadowFont, String text) {
    	render(spriteBatch);

		int textLength = text.length();
		if(textLength > 0) {
	    	// Put the text after the mouse pointer, and move it to the left if we reached the end of the screen.
	    	int textWidth = (textLength) * charWidth;
	    	int textOutside =  x + textWidth - virtualWidth;
	    	int textOffset = textOutside <= 0 ? 0 : textWidth;
	    	
	    	// The shadow copies sit 1 to 2 units around the main text at (x+29, y+10), which gives
	    	// it an outline.
	    	shadowFont.draw(spriteBatch, text, x+31-textOffset, virtualHeight-y+11);
	    	shadowFont.draw(spriteBatch, text, x+31-textOffset, virtualHeight-y+9);
	    	shadowFont.draw(spriteBatch, text, x+28-textOffset, virtualHeight-y+9);
	    	shadowFont.draw(spriteBatch, text, x+28-textOffset, virtualHeight-y+11);
	    	font.draw(spriteBatch, text, x+29-textOffset, virtualHeight-y+10);
		}
    }

}
