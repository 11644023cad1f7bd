/*
 * Shows the main menu through a fixed 1024x768 camera: a full-screen texture chosen by mode, with
 * the drawn pointer on top. The flags showSaveFileWarning and showCredits give three modes, menu,
 * reset prompt and credits, and both render and doAction read them. Clicks are scaled into virtual
 * space and tested against fixed rectangles. Matching actions notify listeners, remove the
 * snapshot, switch mode, open a web address or exit. The Quit button works only on desktop, but
 * Escape quits on any platform.
 */
package se.jalvito.youmehell.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

import se.jalvito.youmehell.io.Resources;
import se.jalvito.youmehell.io.SnapshotManager;

import sound.SoundManager;

/**
 * Title screen showing menu items to start a game, reset a game or quit.
 */
public class TitleScreen implements Screen, InputProcessor {

	private static final String music = "main";
	
	private Texture background;
	private Texture warning;
	private Texture credits;
	
	private List<TitleScreenListener> listeners = new ArrayList<TitleScreenListener>();
	private final IMousePointerHandler mousePointerHandler;
	
	private final SoundManager soundManager;
	private final SpriteBatch spriteBatch;
	private final boolean isFullScreen;
	private final boolean isDesktop;

	/**
	 * Only doAction in menu mode sets either flag, and it sets one at a time. showTitle clears
	 * both.
	 */
	private boolean showSaveFileWarning = false;
	private boolean showCredits = false;
	private OrthographicCamera camera;
	private final static int VIRTUAL_WIDTH = 1024;
	private final static int VIRTUAL_HEIGHT = 768;
	private float widthScale;
	private float heightScale;

	private final SnapshotManager snapshotManager;

	public TitleScreen(SnapshotManager snapshotManager, IMousePointerHandler mousePointerHandler, boolean isFullScreen, boolean isDesktop) {
		soundManager = SoundManager.getInstance();
		spriteBatch = new SpriteBatch();
		this.snapshotManager = snapshotManager;
		this.mousePointerHandler = mousePointerHandler;
		this.isFullScreen = isFullScreen;
		this.isDesktop = isDesktop;
		
		// setToOrtho(false, ...) puts the origin at bottom-left with y up, so drawing at
		// 0,0,1024,768 fills the view at any window size.
		camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		camera.setToOrtho(false, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
	}

	private void loadImages() {
		// Mobile gets its own background, which matches the Quit button being disabled there.
		if(isDesktop) {
			background = Resources.getInstance().getImage("titlescreen");
		} else {
			background = Resources.getInstance().getImage("titlescreen_mobile");
		}
		warning = Resources.getInstance().getImage("removesavefile");
		credits = Resources.getInstance().getImage("credits");
		mousePointerHandler.setCursorImage(Resources.getInstance().getImage("pointer"));
	}

	@Override
	public void show() {
		loadImages();

		soundManager.playMusic(music);

		Gdx.input.setInputProcessor(this);
		// The system cursor is captured and hidden, so only the pointer drawn by
		// mousePointerHandler is visible.
		Gdx.input.setCursorCatched(true);

		Gdx.input.setCursorPosition(512, 384);

		mouseMoved(512, 384); // Fake mouse move to update mouse pointer after moving it to center.
	}

	@Override
	public void render(float delta) {

		 Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		 Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
		camera.update();
	    spriteBatch.setProjectionMatrix(camera.combined);

		
		spriteBatch.begin();
			// The reset prompt takes precedence over credits, and credits over the menu
			// background.
			if (showSaveFileWarning) {
				spriteBatch.draw(warning, 0, 0, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
			} else if (showCredits) {
				spriteBatch.draw(credits, 0, 0, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
			} else {
				spriteBatch.draw(background, 0, 0, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
			}
			
			mousePointerHandler.render(spriteBatch);
		spriteBatch.end();

	}

	@Override
	public void resize(int width, int height) {
		// For example, an 800x600 window gives 1.28 for both scales, so a click at (400, 300)
		// becomes (512, 384).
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
		
		soundManager.stopMusic();
		// Any old track is stopped, then the menu music is started from a cleared sound manager.
		soundManager.playMusic(music);

		loadImages();
		// Listeners reload only after this screen's textures and pointer image are fetched again.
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
		// Escape triggers a quit on any platform, but the key is not consumed.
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
		doAction(x, y);
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		
		// The arguments are replaced by the live cursor position. x is clamped to 0..1009, and a
		// clamp re-reads y as bottom-up for setCursorPosition.
		x = Gdx.input.getX();
		if(x < 0)
		{
			x = 0;
			y = Gdx.graphics.getHeight() - Gdx.input.getY();
			Gdx.input.setCursorPosition(x, y);
		}
		else if(x > 1009)
		{
			x = 1009;
			y = Gdx.graphics.getHeight() - Gdx.input.getY();
			Gdx.input.setCursorPosition(x, y);
		}

		// Y is flipped to bottom-up, as setCursorPosition takes it, and clamped to 15..768.
		y = Gdx.graphics.getHeight() - Gdx.input.getY();
		// The flipped y is clamped to 15..768. Below 15 or above 768, the cursor is moved back
		// inside.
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

		// The position is read again after clamping, so the pointer handler gets top-down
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
		// Scaling works like resize's example, and the scaled point is tested with the strict
		// inBounds check.
		x = (int) (x * widthScale);
		y = (int) (y * heightScale);

		if (showSaveFileWarning) {
			// The left box (x 1..570) dismisses the prompt. The right box (x 615..955) removes the
			// saved snapshot first.
			if(inBounds(x, y, 0, 448, 572, 333)) {
				SoundManager.getInstance().playSfx("btnClick");
				showTitle();
			}

			if (inBounds(x, y, 614, 507, 343, 139)) {
				SoundManager.getInstance().playSfx("btnClick");
				resetSave();
				showTitle();
			}
		} else if(showCredits) {
			if(inBounds(x, y, 0, 656, 260, 121)) { 
				SoundManager.getInstance().playSfx("btnClick");
				showTitle();
			}
		} else {
			// Start
			if(inBounds(x, y, 412, 245, 177, 80)) {
				SoundManager.getInstance().playSfx("btnClick");
				startGame();
			}
			
			// Reset save
			if(inBounds(x, y, 203, 358, 591, 79)) {
				SoundManager.getInstance().playSfx("btnClick");
				showRemoveSaveFilePrompt();
			}
			
			// Credits
			if (inBounds(x, y, 344, 474, 293, 73)) {
				SoundManager.getInstance().playSfx("btnClick");
				showCredits();
			}
			
			// Quit
			if (inBounds(x, y, 319, 584, 353, 84) && isDesktop) {
				SoundManager.getInstance().playSfx("btnClick");
				quit(false);
			}
			
			// Url
			if (inBounds(x, y, 473, 684, 607, 116)) {
				SoundManager.getInstance().playSfx("btnClick");
				Gdx.net.openURI("http://www.gamestudio.example");
			}
		}
	}

	private boolean inBounds(int x, int y, int bX, int bY, int w, int h) {
		// A point on any edge, or on the last pixel of the box, counts as a miss.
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
		// Each listener gets the backKey flag: true from Escape, false from the Quit button.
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
