package se.jalvito.youmehell;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;

import se.jalvito.youmehell.io.SnapshotManager;
import se.jalvito.youmehell.screen.DesktopMousePointerHandler;
import se.jalvito.youmehell.screen.GameScreen;
import se.jalvito.youmehell.screen.IMousePointerHandler;
import se.jalvito.youmehell.screen.MovieScreen;
import se.jalvito.youmehell.screen.TitleScreen;
import se.jalvito.youmehell.screen.TitleScreenListener;

/**
 * The game: opens with the movie screen and switches between the menus and the game screen.
 */
public class AdventureGame extends Game implements TitleScreenListener {

	public static final String START_ROOM = "hall";

	private final boolean desktop;
	private SnapshotManager snapshotManager;
	private IMousePointerHandler mousePointerHandler;
	private TitleScreen titleScreen;
	private GameScreen gameScreen;

	public AdventureGame(boolean desktop) {
		this.desktop = desktop;
	}

	@Override
	public void create() {
		snapshotManager = new SnapshotManager(Gdx.files.local("savegame.json"));
		mousePointerHandler = new DesktopMousePointerHandler(1024, 768);
		titleScreen = new TitleScreen(snapshotManager, mousePointerHandler, Gdx.graphics.isFullscreen(), desktop);
		MovieScreen movieScreen = new MovieScreen(snapshotManager, mousePointerHandler, Gdx.graphics.isFullscreen(), desktop);
		titleScreen.addListener(this);
		movieScreen.addListener(this);
		setScreen(movieScreen);
	}

	public void showTitleScreen() {
		setScreen(titleScreen);
	}

	@Override
	public void startNewGame() {
		// init loads the save if there is one, so Start continues a saved game.
		gameScreen = new GameScreen(this, snapshotManager, START_ROOM, desktop, mousePointerHandler);
		gameScreen.init(true);
		setScreen(gameScreen);
	}

	@Override
	public void continueGame() {
		if(gameScreen == null) {
			startNewGame();
			return;
		}
		setScreen(gameScreen);
		gameScreen.onShow();
	}

	// Each screen reloads its own images and GameScreen saves whenever it is left, so nothing is
	// left to do here on the desktop; saving here would undo Reset save.
	@Override
	public void reload() {
	}

	@Override
	public void exitGame(boolean save) {
	}
}
