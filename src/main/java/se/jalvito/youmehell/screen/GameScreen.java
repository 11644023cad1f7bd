/*
 * Runs a play session by forwarding frame ticks, clicks and desktop mouse moves to a World and a
 * View. init must run first: it registers the View for room, dialog and notebook events. It then
 * applies a saved snapshot, or enters the start room if none loads. State is saved on pause,
 * dispose, Escape and quit-with-save, and reloaded on onShow and resume. The resource cache and
 * sounds are cleared on hide, pause, resume and dispose. Clicks are scaled from window pixels into
 * the 1024x768 virtual space with factors set in resize.
 */
package se.jalvito.youmehell.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;

import se.jalvito.youmehell.AdventureGame;
import se.jalvito.youmehell.io.GameSnapshot;
import se.jalvito.youmehell.io.Resources;
import se.jalvito.youmehell.io.SnapshotManager;
import se.jalvito.youmehell.model.GameTaskListener;
import se.jalvito.youmehell.model.World;
import se.jalvito.youmehell.view.View;

import sound.SoundManager;

/**
 * Main game screen
 */
public class GameScreen implements Screen, InputProcessor, GameTaskListener {

	private World world;
	private View renderer;
	
	private final static int VIRTUAL_WIDTH = 1024;
	private final static int VIRTUAL_HEIGHT = 768;

	/**
	 * Java leaves both scales at zero until resize runs, so earlier clicks map to (0, 0).
	 */
	private float widthScale;
	private float heightScale;
	private AdventureGame mainGame;
	private final SnapshotManager snapshotManager;
	private final String startRoomKey;
	private final boolean desktop;
	
	public GameScreen(AdventureGame mainGame, SnapshotManager snapshotManager, String startRoomKey, boolean desktop, IMousePointerHandler mousePointerHandler) {
		super();
		this.mainGame = mainGame;
		this.snapshotManager = snapshotManager;
		this.world = new World(snapshotManager);
		this.startRoomKey = startRoomKey;
		this.desktop = desktop;
		this.renderer = new View(mousePointerHandler);
	}

	public void init(boolean newGame) {
		SoundManager.getInstance().clear();
		world.addChangeRoomEventListener(renderer);
		world.getDialogManager().addChoiceHideEventListener(renderer);
		world.getDialogManager().addChoiceSelectionChangeEventListener(renderer);
		world.getDialogManager().addChoiceShowEventListener(renderer);
		world.getDialogManager().addDialogTextChangedEventListener(renderer);
		world.getDialogManager().addDialogEndEventListener(renderer);
		world.getNoteBook().addListener(renderer);
		world.addGameTaskListener(this);

		// Load saved game or start a new game.
		boolean loadGameStateFailed = !loadGameState();
		// loadGameState returns false only when no snapshot exists. A new game then starts in
		// startRoomKey, and a loaded game keeps its own room.
		if (loadGameStateFailed) {
			// Start a new game
			world.changeRoom(startRoomKey, true, true);
		}
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(this);
	}

	public void onShow() {
		// The cache is cleared before renderer.reload so the view fetches its assets again, and
		// only then is the current room re-entered.
		loadGameState();

		Resources.clear();
		renderer.reload();
		world.reEnterCurrentRoom();
		world.setCurrentPlayer();
	}

	@Override
	public void render(float delta) {
		// The world advances first, so each frame draws the updated state, and the view's own
		// update runs after drawing.
		world.update(delta);
		renderer.render(world);
		renderer.update(delta, world);
	}

	@Override
	public void resize(int width, int height) {
		// For example, a 1280x960 window gives 0.8 for both scales, so a click at (640, 480)
		// reaches the world as (512, 384).
		this.widthScale = VIRTUAL_WIDTH / (float) width;
		this.heightScale = VIRTUAL_HEIGHT / (float) height;
	}

	
	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);
		Resources.clear();
		SoundManager.getInstance().clear();
	}

	@Override
	public void pause() {
		saveGameState();
		SoundManager.getInstance().stopMusic();
		Resources.clear();
		SoundManager.getInstance().clear();
	}

	@Override
	public void resume() {
		Resources.clear();
		SoundManager.getInstance().clear();
		renderer.reload();
		world.reEnterCurrentRoom();
		world.playMusicForCurrentRoom();
		loadGameState();
	}

	@Override
	public void dispose() {
		saveGameState();
		Gdx.input.setInputProcessor(null);
		Resources.clear();
		SoundManager.getInstance().clear();
	}
	
	/**
	 * Load the current state of the game.
	 */
	private boolean loadGameState() {
		// Returns true only when a snapshot was found and applied to the world.
		GameSnapshot snapshot = snapshotManager.loadShapshot();
		if(snapshot != null) {
			world.applySnapshot(snapshot);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Save the current state of the game.
	 */
	private void saveGameState() {
		GameSnapshot snapshot = world.getSnapshot();
		snapshotManager.saveShapshot(snapshot);
	}

	@Override
	public boolean keyDown(int keycode) {
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		if(keycode == Input.Keys.ESCAPE) {
			// State is saved here, so handleGameQuit is passed false to avoid saving a second
			// time.
			saveGameState();
			handleGameQuit(false);
		}
		return true;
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
		// touchDown is consumed but ignored, so clicks act on release, in virtual coordinates.
		world.onMouseLeftClick((int) (x*widthScale), (int) (y*heightScale));
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		// Only gets triggered on desktops!
		
		if(desktop)
		{
			// Correct mouse cursor if it moves outside the game window.
			x = Gdx.input.getX();
			// x is kept in 0..1009. When it is clamped, the cursor is moved using the bottom-up y
			// that setCursorPosition expects.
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
			// For example, with a 768-high window and getY() 760, the flipped y is 8, so the
			// cursor is set to bottom-up 15, which is top-down 753.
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
			
			// Both values are read back after any repositioning, so the world and view get
			// top-down coordinates.
			x = Gdx.input.getX();
			y = Gdx.input.getY();
		    

		    world.onMouseMove(x, y);
		    renderer.onMouseMove(x, y);
		}

		// Returning false leaves the move unconsumed.
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public void handleGameQuit(boolean saveState) {
		// Any running dialog is stopped before the optional save, so the title screen is shown
		// with no dialog in progress.
		world.stopCurrentDialog();
		if(saveState) {
			saveGameState();
		}
		mainGame.showTitleScreen();
	}

}
