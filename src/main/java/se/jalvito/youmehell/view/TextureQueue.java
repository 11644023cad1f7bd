package se.jalvito.youmehell.view;

import com.badlogic.gdx.graphics.Texture;

/**
 * A sequence of images shown one at a time, wrapping after the last.
 */
public class TextureQueue {

	private final Texture[] textures;
	// Given by MovieScreen, which times the frames itself; nothing reads it.
	private final float frameTime;
	private int index;

	public TextureQueue(Texture[] textures, float frameTime) {
		this.textures = textures;
		this.frameTime = frameTime;
	}

	public Texture getTexture() {
		return textures[index];
	}

	public void nextImage() {
		index = (index + 1) % textures.length;
	}
}
