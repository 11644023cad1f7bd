package se.jalvito.youmehell.view;

import com.badlogic.gdx.graphics.Texture;

/**
 * A sequence of images shown one at a time, wrapping after the last.
 */
public class TextureQueue {

	private final Texture[] textures;
	private int index;

	// MovieScreen times the frames itself, so frameTime is not kept.
	public TextureQueue(Texture[] textures, float frameTime) {
		this.textures = textures;
	}

	public Texture getTexture() {
		return textures[index];
	}

	public void nextImage() {
		index = (index + 1) % textures.length;
	}
}
