package se.jalvito.youmehell.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Draws the mouse pointer, and optionally a text beside it.
 */
public interface IMousePointerHandler {

	void setCursorImage(Texture pointer);

	void mouseMove(int x, int y);

	void render(SpriteBatch spriteBatch);

	void render(SpriteBatch spriteBatch, BitmapFont font, BitmapFont shadowFont, String text);

}
