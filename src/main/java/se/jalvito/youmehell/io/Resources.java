/*
 * Caches each image under images/ by name in one shared map, loading it on the first getImage.
 * clear disposes every cached texture and empties the map, so later calls load fresh textures from
 * the files.
 */
package se.jalvito.youmehell.io;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the images under images/ once and keeps them until clear.
 */
public class Resources {

	private static final Resources instance = new Resources();
	private static final Map<String, Texture> images = new HashMap<String, Texture>();

	public static Resources getInstance() {
		return instance;
	}

	public Texture getImage(String name) {
		Texture image = images.get(name);
		if(image == null) {
			image = new Texture(Gdx.files.internal("images/" + name + ".png"));
			images.put(name, image);
		}
		return image;
	}

	public static void clear() {
		for(Texture image : images.values()) {
			image.dispose();
		}
		images.clear();
	}
}
