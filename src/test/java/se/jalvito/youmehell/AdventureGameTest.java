/*
 * Drives the game end to end through its real input processor in one window shared by all tests.
 * startGame opens the window once and, on the game's thread, keeps the opening movie screen, makes
 * a SnapshotManager on the same save file the game uses, and wraps Gdx.app in a proxy. The
 * onGameThread rule runs each test body as a posted runnable and rethrows its failure on the JUnit
 * thread. Before each test the save is deleted, the exit count reset and the title shown; tests
 * record listener callbacks as text in events and compare it.
 */
package se.jalvito.youmehell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import se.jalvito.youmehell.io.SnapshotManager;
import se.jalvito.youmehell.model.ChoiceHideEventListener;
import se.jalvito.youmehell.model.ChoiceSelectionChangeEventListener;
import se.jalvito.youmehell.model.ChoiceShowEventListener;
import se.jalvito.youmehell.model.DialogEndEventListener;
import se.jalvito.youmehell.model.DialogManager;
import se.jalvito.youmehell.model.DialogTextChangedEventListener;
import se.jalvito.youmehell.model.NoteBookListener;
import se.jalvito.youmehell.model.World;
import se.jalvito.youmehell.screen.GameScreen;
import se.jalvito.youmehell.screen.MovieScreen;
import se.jalvito.youmehell.screen.TitleScreen;
import se.jalvito.youmehell.screen.TitleScreenListener;

/**
 * Plays the game in a real window (under Xvfb): each test runs on the game's thread, from the title screen.
 */
public class AdventureGameTest implements TitleScreenListener, NoteBookListener, DialogTextChangedEventListener,
		ChoiceShowEventListener, ChoiceHideEventListener, ChoiceSelectionChangeEventListener, DialogEndEventListener {

	private static LwjglApplication app;
	private static AdventureGame game;
	private static MovieScreen movieScreen;
	private static SnapshotManager saves;
	private static int exits;

	private final StringBuilder events = new StringBuilder();

	@BeforeClass
	public static void startGame() throws Exception {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = 1024;
		config.height = 768;
		config.resizable = false;
		// With forceExit false, closing the window doesn't end the JVM, so JUnit can finish and
		// report.
		config.forceExit = false;
		game = new AdventureGame(true);
		app = new LwjglApplication(game, config);
		// Counts Gdx.app.exit() from Quit and Escape instead of ending the game.
		FutureTask<Object> task = new FutureTask<Object>(new Runnable() {
			@Override
			public void run() {
				// Runs on the game's thread after create, so getScreen returns the movie screen
				// that create set.
				movieScreen = (MovieScreen) game.getScreen();
				saves = new SnapshotManager(Gdx.files.local("savegame.json"));
				Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] { Application.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if(method.getName().equals("exit")) {
							exits++;
							return null;
						}
						// Every other call goes on to the real application.
						return method.invoke(app, args);
					}
				});
			}
		}, null);
		app.postRunnable(task);
		// Blocks the JUnit thread until the setup has run, failing after a minute.
		task.get(1, TimeUnit.MINUTES);
	}

	@AfterClass
	public static void stopGame() {
		app.exit();
	}

	@Rule
	public final TestRule onGameThread = new TestRule() {
		@Override
		public Statement apply(final Statement test, Description description) {
			return new Statement() {
				@Override
				public void evaluate() throws Throwable {
					// A one-element array lets the runnable hand its failure back, since a
					// Runnable can't throw checked exceptions and the task's result is null.
					final Throwable[] failure = new Throwable[1];
					FutureTask<Object> task = new FutureTask<Object>(new Runnable() {
						@Override
						public void run() {
							try {
								test.evaluate();
							} catch(Throwable t) {
								failure[0] = t;
							}
						}
					}, null);
					app.postRunnable(task);
					// A test body still running after a minute fails here with a timeout.
					task.get(1, TimeUnit.MINUTES);
					if(failure[0] != null) {
						throw failure[0];
					}
				}
			};
		}
	};

	@Before
	public void showTitle() {
		// Each test starts with no save, so Start begins in START_ROOM instead of continuing.
		saves.removeSnapshot();
		exits = 0;
		game.showTitleScreen();
	}

	@Test
	public void menusStartHoldCreditsResetSaveAndQuit() {
		TitleScreen titleScreen = (TitleScreen) game.getScreen();
		movieScreen.addListener(this);
		titleScreen.addListener(this);
		Screen[] menus = { movieScreen, titleScreen };
		for(Screen menu : menus) {
			game.setScreen(menu);
			click(490, 510); // Credits
			click(500, 285); // Start, held by the credits
			assertSame(menu, game.getScreen());
			click(100, 700); // Back
			click(500, 285); // Start
			assertTrue(game.getScreen() instanceof GameScreen);

			game.setScreen(menu);
			click(500, 400); // Reset save
			click(100, 600); // No
			// Starting the game wrote a save, so one exists until Reset save is confirmed.
			assertNotNull(saves.loadShapshot());
			click(500, 400); // Reset save
			click(700, 560); // Yes
			assertNull(saves.loadShapshot());

			click(495, 625); // Quit
			// Escape is sent as a key release straight to the screen's input processor.
			Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE);
		}
		// The expected text repeats once per menu: a single start, as the Start clicked under the
		// credits sends none, then exit false and exit true.
		assertEquals("start exit false exit true start exit false exit true ", events.toString());
		assertEquals(4, exits);
	}

	@Test
	public void newGameStartsInTheHallAndTheDoorLeadsToTheCellar() throws Exception {
		click(500, 285);
		// Start saves at once: the file already names the first room.
		assertEquals("hall", saves.loadShapshot().room);
		click(20, 20); // on no hotspot
		// world() reads the live state, which the click on empty space left unchanged.
		assertEquals("hall", world().getSnapshot().room);
		assertTrue(world().getSnapshot().notes.isEmpty());
		click(800, 300); // Door
		assertEquals("cellar", saves.loadShapshot().room);
	}

	@Test
	public void aNoteIsAddedOnce() throws Exception {
		click(500, 285);
		world().getNoteBook().addListener(this);
		click(200, 130); // Letter
		// The second click finds the note already kept, so listeners hear it once and the list
		// holds one entry.
		click(200, 130);
		assertEquals("note The letter is signed J. ", events.toString());
		assertEquals("[The letter is signed J.]", world().getSnapshot().notes.toString());
	}

	@Test
	public void dialogLinesAdvanceThenTheChosenChoiceRuns() throws Exception {
		click(500, 285);
		DialogManager dialogs = world().getDialogManager();
		dialogs.addDialogTextChangedEventListener(this);
		dialogs.addChoiceShowEventListener(this);
		dialogs.addChoiceHideEventListener(this);
		dialogs.addChoiceSelectionChangeEventListener(this);
		dialogs.addDialogEndEventListener(this);
		click(450, 300); // Old man
		click(450, 300); // next line by click
		// A 3.1-second frame is longer than LINE_TIME's 3 seconds, so this one render moves past
		// the second line to the choices.
		game.getScreen().render(3.1f); // choices by time
		// y 610 gives (610 - 560) / 40 = 1, the second row.
		moveTo(300, 610); // second row
		click(300, 610);
		// The first click picks row 1 and starts its dialog; this one advances past its only line,
		// and with no choices it ends.
		click(300, 610);
		assertEquals("text Hello there. text Are you lost? choices [Yes, I am., No, just looking.] select 1 hide "
				+ "text Suit yourself. end ", events.toString());

		click(450, 300);
		// With the save deleted, the hall save checked below can only come from Escape, which also
		// stops the running dialog.
		saves.removeSnapshot();
		Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE);
		assertTrue(events.toString().endsWith("text Hello there. end "));
		assertEquals("hall", saves.loadShapshot().room);
		assertTrue(game.getScreen() instanceof TitleScreen);
	}

	@Test
	public void startAfterEscapeContinuesTheSavedGame() throws Exception {
		click(500, 285);
		click(200, 130); // Letter
		click(800, 300); // Door
		// Escape saves the cellar and the note, and the next Start loads that save.
		Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE);
		click(500, 285);
		assertEquals("cellar", world().getSnapshot().room);
		assertEquals("[The letter is signed J.]", world().getSnapshot().notes.toString());
	}

	@Test
	public void theEndHotspotSavesAndReturnsToTheTitle() {
		click(500, 285);
		click(800, 300); // Door
		// With the save deleted, the cellar save found below can only come from the Bed hotspot.
		saves.removeSnapshot();
		click(700, 420); // Bed
		assertTrue(game.getScreen() instanceof TitleScreen);
		assertEquals("cellar", saves.loadShapshot().room);
	}

	@Test
	public void movieFramesFollowInTurnAndWrap() {
		List<Integer> frames = new ArrayList<Integer>();
		for(int k = 1; k <= 8; k++) {
			// >>> 8 drops the alpha byte of the RGBA8888 pixel, leaving 0xRRGGBB to match pixel().
			frames.add(new Pixmap(Gdx.files.internal("images/red" + k + ".png")).getPixel(0, 0) >>> 8);
		}
		game.setScreen(movieScreen);
		movieScreen.render(0);
		// The first frame may be any of the eight, so the later frames are checked relative to it.
		int first = frameShown(frames);
		for(int i = 0; i < 10; i++) {
			// Frame i after the first should be (first + i) mod 8, so red8 wraps to red1: with
			// first 6, i = 2 expects 0.
			assertEquals((first + i) % 8, frameShown(frames));
			int shown = pixel();
			// Renders until the sampled colour changes, giving up after 100000 frames; delta is 0,
			// so the change can't come from the time passed in.
			for(int n = 0; n < 100000 && pixel() == shown; n++) {
				movieScreen.render(0);
			}
		}
	}

	@Test
	public void thePointerStaysAtTheBottomAndRightEdges() {
		for(int i = 0; i < 2; i++) {
			Gdx.input.setCursorPosition(500, 5); // y from the bottom
			Gdx.input.getInputProcessor().mouseMoved(0, 0);
			// getY counts from the top, so a cursor near the bottom must read above 700.
			assertTrue(Gdx.input.getY() > 700);
			Gdx.input.setCursorPosition(1020, 300);
			Gdx.input.getInputProcessor().mouseMoved(0, 0);
			// At the right edge the cursor keeps its height: 768 - 300 = 468 from the top.
			assertEquals(468, Gdx.input.getY());
			click(500, 285); // then the same in the game
		}
	}

	private static void click(int x, int y) {
		// A click is a left-button touchUp alone, in window coordinates with y from the top.
		Gdx.input.getInputProcessor().touchUp(x, y, 0, Input.Buttons.LEFT);
	}

	private static void moveTo(int x, int y) {
		// The real cursor takes y from the bottom and the processor event from the top, so both
		// name the same point.
		Gdx.input.setCursorPosition(x, 768 - y);
		Gdx.input.getInputProcessor().mouseMoved(x, y);
	}

	private static World world() throws Exception {
		// GameScreen keeps its World in a private field, read by reflection; this throws unless a
		// GameScreen is showing.
		Field world = GameScreen.class.getDeclaredField("world");
		world.setAccessible(true);
		return (World) world.get(game.getScreen());
	}

	/**
	 * The frame whose colour is nearest to the one drawn at (100, 100), away from the pointer.
	 */
	private static int frameShown(List<Integer> frames) {
		int shown = pixel();
		int nearest = 0;
		int nearestDistance = Integer.MAX_VALUE;
		for(int k = 0; k < frames.size(); k++) {
			int distance = 0;
			for(int shift = 0; shift < 24; shift += 8) {
				// Sums the absolute differences of the blue, green and red bytes; 0x102030 against
				// 0x112233 gives 3 + 2 + 1 = 6.
				distance += Math.abs((frames.get(k) >> shift & 0xff) - (shown >> shift & 0xff));
			}
			// Strict less-than keeps the lowest index on a tie.
			if(distance < nearestDistance) {
				nearestDistance = distance;
				nearest = k;
			}
		}
		return nearest;
	}

	private static int pixel() {
		// Reads one framebuffer pixel at (100, 100), with y from the bottom, unflipped.
		byte[] rgba = ScreenUtils.getFrameBufferPixels(100, 100, 1, 1, false);
		// Packs red, green and blue as 0xRRGGBB; & 0xff undoes Java's signed bytes.
		return (rgba[0] & 0xff) << 16 | (rgba[1] & 0xff) << 8 | (rgba[2] & 0xff);
	}

	@Override
	public void startNewGame() {
		events.append("start ");
	}

	/**
	 * Not recorded; the menu test expects only start and exit entries.
	 */
	@Override
	public void continueGame() {
	}

	@Override
	public void reload() {
	}

	@Override
	public void exitGame(boolean save) {
		// The flag goes into the text, so the expected string tells which exit asked to save.
		events.append("exit " + save + " ");
	}

	@Override
	public void onNoteAdded(String note) {
		events.append("note " + note + " ");
	}

	@Override
	public void onDialogTextChanged(String text) {
		events.append("text " + text + " ");
	}

	@Override
	public void onChoiceShow(List<String> choices) {
		events.append("choices " + choices + " ");
	}

	@Override
	public void onChoiceHide() {
		events.append("hide ");
	}

	@Override
	public void onChoiceSelectionChange(int index) {
		events.append("select " + index + " ");
	}

	@Override
	public void onDialogEnd() {
		events.append("end ");
	}
}
