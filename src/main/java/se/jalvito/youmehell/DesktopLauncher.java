package se.jalvito.youmehell;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Desktop start: a fixed 1024x768 window, since the screens count raw window pixels against it.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "";
		config.width = 1024;
		config.height = 768;
		config.resizable = false;
		new LwjglApplication(new AdventureGame(true), config);
	}
}
