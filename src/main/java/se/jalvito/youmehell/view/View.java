/*
 * Draws one frame of the game screen from state pushed by the model's events and pulled from World
 * on each update. The listener callbacks store the background, the dialog line, the choice rows
 * and selection, and the latest note. update counts down the note's time and reads the hovered
 * hotspot's name. render draws everything through a camera fixed to a 1024x768 area with a
 * bottom-left origin, stretched over the whole window, and ends with the pointer and hotspot name.
 */
package se.jalvito.youmehell.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

import se.jalvito.youmehell.io.Resources;
import se.jalvito.youmehell.model.ChangeRoomEventListener;
import se.jalvito.youmehell.model.ChoiceHideEventListener;
import se.jalvito.youmehell.model.ChoiceSelectionChangeEventListener;
import se.jalvito.youmehell.model.ChoiceShowEventListener;
import se.jalvito.youmehell.model.DialogEndEventListener;
import se.jalvito.youmehell.model.DialogManager;
import se.jalvito.youmehell.model.DialogTextChangedEventListener;
import se.jalvito.youmehell.model.NoteBookListener;
import se.jalvito.youmehell.model.World;
import se.jalvito.youmehell.screen.IMousePointerHandler;

/**
 * Draws the game screen: the room, the player, the dialog, the choices, a new note and the pointer.
 */
public class View implements ChangeRoomEventListener, ChoiceShowEventListener, ChoiceHideEventListener,
		ChoiceSelectionChangeEventListener, DialogTextChangedEventListener, DialogEndEventListener, NoteBookListener {

	private final static int VIRTUAL_WIDTH = 1024;
	private final static int VIRTUAL_HEIGHT = 768;
	private final static int TEXT_X = 160;
	private final static float NOTE_TIME = 4f; // Seconds a new note shows.

	private final IMousePointerHandler mousePointerHandler;
	private final SpriteBatch spriteBatch = new SpriteBatch();
	private final BitmapFont font = new BitmapFont();
	private final BitmapFont shadowFont = new BitmapFont();
	private final OrthographicCamera camera;

	private Texture background;
	private String dialogText = "";
	private List<String> choices = new ArrayList<String>();
	private int selectedChoice = -1;
	private String note = "";
	private float noteTime;
	private String hotspotName = "";

	public View(IMousePointerHandler mousePointerHandler) {
		this.mousePointerHandler = mousePointerHandler;
		shadowFont.setColor(Color.BLACK);
		camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		// false puts y up from the bottom, while DialogManager and Hotspot count y down from the
		// top, so text positions are flipped as VIRTUAL_HEIGHT minus the model's y.
		camera.setToOrtho(false, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
	}

	/**
	 * Sets the pointer image again after Resources.clear.
	 */
	public void reload() {
		mousePointerHandler.setCursorImage(Resources.getInstance().getImage("pointer"));
	}

	public void render(World world) {
		// The viewport covers the whole window, so the 1024x768 area stretches to any window size.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		camera.update();
		spriteBatch.setProjectionMatrix(camera.combined);

		spriteBatch.begin();
			// background stays null until the first onChangeRoom, so a room must be entered before
			// the first render.
			spriteBatch.draw(background, 0, 0, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
			// The player image is looked up by the room's player name on each frame; Resources
			// loads it only on the first lookup.
			spriteBatch.draw(Resources.getInstance().getImage(world.getCurrentPlayer()), 0, 0);

			// The dialog line sits above the choice rows, which are drawn where DialogManager hit-tests them.
			font.setColor(Color.WHITE);
			// Drawn at y 768 - 560 + 40 = 248, one row height above row 0.
			font.draw(spriteBatch, dialogText, TEXT_X, VIRTUAL_HEIGHT - DialogManager.CHOICE_TOP + DialogManager.CHOICE_HEIGHT);
			for(int i = 0; i < choices.size(); i++) {
				font.setColor(i == selectedChoice ? Color.YELLOW : Color.WHITE);
				// Row i draws at y 208 - 40i; row 1 at 168 is 600 from the top, the start of the
				// 600 to 640 band that rowAt maps to row 1.
				font.draw(spriteBatch, choices.get(i), TEXT_X, VIRTUAL_HEIGHT - DialogManager.CHOICE_TOP - i * DialogManager.CHOICE_HEIGHT);
			}
			font.setColor(Color.WHITE);
			// noteTime drops below zero after NOTE_TIME seconds of updates and the note stops
			// drawing; each new note restarts it.
			if(noteTime > 0) {
				font.draw(spriteBatch, "New note: " + note, TEXT_X, VIRTUAL_HEIGHT - 20);
			}

			// Drawn last, so the pointer and hotspot name sit on top of everything.
			mousePointerHandler.render(spriteBatch, font, shadowFont, hotspotName);
		spriteBatch.end();
	}

	public void update(float delta, World world) {
		noteTime -= delta;
		hotspotName = world.getHoveredHotspotName();
	}

	public void onMouseMove(int x, int y) {
		mousePointerHandler.mouseMove(x, y);
	}

	@Override
	public void onChangeRoom(String background) {
		this.background = Resources.getInstance().getImage(background);
	}

	@Override
	public void onChoiceShow(List<String> choices) {
		// The list is kept as given; DialogManager builds a new one for each show.
		this.choices = choices;
		selectedChoice = -1;
	}

	@Override
	public void onChoiceHide() {
		// A fresh empty list, so render's choice loop draws nothing.
		choices = new ArrayList<String>();
	}

	@Override
	public void onChoiceSelectionChange(int index) {
		selectedChoice = index;
	}

	@Override
	public void onDialogTextChanged(String text) {
		dialogText = text;
	}

	@Override
	public void onDialogEnd() {
		dialogText = "";
		// Ending a dialog, even from stop while choices show, also clears the rows.
		onChoiceHide();
	}

	@Override
	public void onNoteAdded(String note) {
		this.note = note;
		noteTime = NOTE_TIME;
	}
}
