/*
 * Shows a looping slideshow of eight textures over music, and also acts as a menu. show must run
 * before render, because it builds the image queue. Clicks are scaled to the 1024x768 virtual
 * space and tested against fixed rectangles. Two flags, showSaveFileWarning and showCredits,
 * decide which set of rectangles is live. A hit may notify the registered listeners, remove the
 * save snapshot, switch mode, open a web address or exit the app. Escape always quits, passing
 * true to the listeners.
 */
package se.jalvito.youmehell.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

import se.jalvito.youmehell.io.Resources;
import se.jalvito.youmehell.io.SnapshotManager;
import se.jalvito.youmehell.view.TextureQueue;

import sound.SoundManager;

/**
 * Screen playing an animated image sequence with music, handling the same menu actions as the title screen.
 */
public class MovieScreen implements Screen, InputProcessor {

	private static final String music = "red";
	
	private Texture background;
	private Texture warning;
	private Texture credits;
	
	/**
	 * Listeners are notified in the order they were added, and one added twice is notified twice.
	 */
	private List<TitleScreenListener> listeners = new ArrayList<TitleScreenListener>();
	private final IMousePointerHandler mousePointerHandler;
	
	private final SoundManager soundManager;
	private final SpriteBatch spriteBatch;
	private final boolean isFullScreen;

	private boolean showSaveFileWarning = false;
	private boolean showCredits = false;
	private final static int VIRTUAL_WIDTH = 1024;
	private final static int VIRTUAL_HEIGHT = 768;
	private float widthScale;
	private float heightScale;
	private int x;
	private int y;
	private int width;
	private int height;
	private final SnapshotManager snapshotManager;
	private TextureQueue images;
	
	public MovieScreen(SnapshotManager snapshotManager, IMousePointerHandler mousePointerHandler, boolean isFullScreen, boolean isDesktop) {
		soundManager = SoundManager.getInstance();
		spriteBatch = new SpriteBatch();
		this.snapshotManager = snapshotManager;
		this.mousePointerHandler = mousePointerHandler;
		this.isFullScreen = isFullScreen;
	}

	private void loadImages() {
		mousePointerHandler.setCursorImage(Resources.getInstance().getImage("pointer"));
		
		// The textures are fetched from the resource cache again each time this runs, so show and
		// resume both rebuild the queue.
		Texture[] rawImages = new Texture[8];
		rawImages[0] = Resources.getInstance().getImage("red1");
		rawImages[1] = Resources.getInstance().getImage("red2");
		rawImages[2] = Resources.getInstance().getImage("red3");
		rawImages[3] = Resources.getInstance().getImage("red4");
		rawImages[4] = Resources.getInstance().getImage("red5");
		rawImages[5] = Resources.getInstance().getImage("red6");
		rawImages[6] = Resources.getInstance().getImage("red7");
		rawImages[7] = Resources.getInstance().getImage("red8");
		images = new TextureQueue(rawImages, 0.5f);
	}

	@Override
	public void show() {
		loadImages();

		soundManager.playMusic(music);

		Gdx.input.setInputProcessor(this);
		Gdx.input.setCursorPosition(512, 384);
		// The arguments do not matter, because mouseMoved reads the position from Gdx.input.
		mouseMoved(512, 384); // Fake mouse move to update mouse pointer after moving it to center.
	}
	
    /**
     * Time accumulates here until it reaches frameEndTime, which triggers the next image.
     */
    float frameTime = 0.0f;
    private final float frameEndTime = 1.4f; // Seconds per frame.

	@Override
	public void render(float delta) {

		// This uses the graphics delta instead of the delta argument. At 60 fps, about 84 frames
		// pass before the image changes, and resetting to zero drops any overshoot.
		frameTime += Gdx.app.getGraphics().getDeltaTime();
		if (frameTime >= frameEndTime) {
			frameTime = 0.0f;
			images.nextImage();
		}

		// The viewport covers the whole window, and the image is stretched to the width and height
		// saved by resize.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClearColor(.1f, .1f, .1f, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		spriteBatch.begin();
			spriteBatch.draw(images.getTexture(), 0, 0, width, height);
			mousePointerHandler.render(spriteBatch);
		spriteBatch.end();
	}

	@Override
	public void resize(int width, int height) {
		
		// Window size is kept in real pixels for drawing. The scales below convert clicks into
		// virtual space.
		this.width = width;
		this.height = height;
		
		this.widthScale = VIRTUAL_WIDTH / (float) width;
		this.heightScale = VIRTUAL_HEIGHT / (float) height;
	}

	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void pause() {
		Resources.clear();
		soundManager.stopMusic();
		SoundManager.getInstance().clear();
	}

	@Override
	public void resume() {
		Resources.clear();
		SoundManager.getInstance().clear();
		
		// Music is stopped before it is restarted, so resuming never stacks a second track.
		soundManager.stopMusic();
		soundManager.playMusic(music);

		loadImages();
		// Listeners are told to reload only after this screen has fetched its own textures again.
		reload();
	}

	@Override
	public void dispose() {
		Gdx.input.setInputProcessor(null);
		spriteBatch.dispose();
		Resources.clear();
		SoundManager.getInstance().clear();
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		if(keycode == Input.Keys.ESCAPE) {
			quit(true);
		}
		// Escape acts but is left unconsumed.
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// Menu actions fire on release, while touchDown is consumed.
		doAction(x, y);
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		
		// The parameters are ignored. Flipped y is clamped to 15..768, and the flipped value is
		// passed to setCursorPosition.
		x = Gdx.input.getX();
		// y is flipped to bottom-up first, so the same value feeds both clamping and
		// setCursorPosition. It is clamped to 15..768, and x to 0..1009.
		y = Gdx.graphics.getHeight() - Gdx.input.getY();
		if(x < 0)
		{
			x = 0;
			Gdx.input.setCursorPosition(x, y);
		}
		else if(x > 1009)
		{
			x = 1009;
			Gdx.input.setCursorPosition(x, y);
		}
			
		if(y <= 15) // Little bit more than actual 0
		{
			y = 15;
			Gdx.input.setCursorPosition(x, y);
		}
		else if(y > VIRTUAL_HEIGHT)
		{
			y = VIRTUAL_HEIGHT;
			Gdx.input.setCursorPosition(x, y);
		}
		
		// The position is re-read after repositioning, so the pointer handler gets top-down
		// coordinates.
		x = Gdx.input.getX();
		y = Gdx.input.getY();

		mousePointerHandler.mouseMove(x, y);
		
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	public void addListener(TitleScreenListener titleScreenListener) {
		this.listeners.add(titleScreenListener);
	}

	private void doAction(int x, int y) {
		// For example, a 2048x1536 window gives 0.5 scales, so a click at (900, 560) becomes (450,
		// 280), which falls inside the Start box.
		x = (int) (x * widthScale);
		y = (int) (y * heightScale);

		// Only one mode's rectangles are tested per click. In the prompt, the left box cancels and
		// the right box removes the snapshot, and both return to the menu.
		if (showSaveFileWarning) {
			if (inBounds(x, y, 0, 448, 572, 333)) {
				SoundManager.getInstance().playSfx("btnClick");
				showTitle();
			}

			if (inBounds(x, y, 614, 507, 343, 139)) {
				SoundManager.getInstance().playSfx("btnClick");
				resetSave();
				showTitle();
			}
		} else if (showCredits) {
			if (inBounds(x, y, 0, 656, 260, 121)) {
				SoundManager.getInstance().playSfx("btnClick");
				showTitle();
			}
		} else {
			// Start
			if (inBounds(x, y, 412, 245, 177, 80)) {
				SoundManager.getInstance().playSfx("btnClick");
				startGame();
			}

			// Reset save
			if (inBounds(x, y, 203, 358, 591, 79)) {
				SoundManager.getInstance().playSfx("btnClick");
				showRemoveSaveFilePrompt();
			}

			// Credits
			if (inBounds(x, y, 344, 474, 293, 73)) {
				SoundManager.getInstance().playSfx("btnClick");
				showCredits();
			}

			// Quit
			if (inBounds(x, y, 319, 584, 353, 84)) {
				SoundManager.getInstance().playSfx("btnClick");
				quit(false);
			}
			
			// Url
			if(inBounds(x, y, 473, 684, 607, 116)) {
				SoundManager.getInstance().playSfx("btnClick");
				Gdx.net.openURI("http://www.gamestudio.example");
			}
		}
	}

	private boolean inBounds(int x, int y, int bX, int bY, int w, int h) {
		// Both bounds are strict, so a hit lies in bX+1..bX+w-2. For Start, that is x from 413 to
		// 587.
		if (x > bX && x < bX + w - 1 && y > bY && y < bY + h - 1) {
			return true;
		}

		return false;
	}

	private void startGame() {
		for(TitleScreenListener listener : listeners) {
			listener.startNewGame();
		}
	}

	private void showRemoveSaveFilePrompt() {
		showSaveFileWarning = true;
	}

	private void showCredits() {
		showCredits = true;
	}

	private void showTitle() {
		showSaveFileWarning = false;
		showCredits = false;
	}

	private void resetSave() {
		snapshotManager.removeSnapshot();
	}

	private void quit(boolean backKey) {
		// Listeners are told about the exit before Gdx.app.exit ends the app. backKey is true only
		// when Escape triggered the quit.
		for(TitleScreenListener listener : listeners) {
			listener.exitGame(backKey);
		}
		
		Gdx.app.exit();
	}

	private void reload() {
		for(TitleScreenListener listener : listeners) {
			listener.reload();
		}
	}

	public void leave() {
	}
}
