/*
 * Holds the play state and routes input into it. The constructor reads every room from rooms.json
 * into a map keyed by room key. Clicks go to the dialog while one runs; otherwise the first
 * hotspot under the pointer can change room, start a dialog, add a note and ask listeners to quit,
 * in that order. changeRoom tells listeners the new background and can play the room's music and
 * save; a snapshot carries the room key and the notes.
 */
package se.jalvito.youmehell.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.jalvito.youmehell.io.GameSnapshot;
import se.jalvito.youmehell.io.SnapshotManager;

import sound.SoundManager;

/**
 * The game's state: the rooms from rooms.json, the current room and player, the dialog and the notebook.
 */
public class World {

	private final SnapshotManager snapshotManager;
	private final DialogManager dialogManager = new DialogManager();
	private final NoteBook noteBook = new NoteBook();
	private final Map<String, Room> rooms = new HashMap<String, Room>();
	private final List<ChangeRoomEventListener> changeRoomListeners = new ArrayList<ChangeRoomEventListener>();
	private final List<GameTaskListener> gameTaskListeners = new ArrayList<GameTaskListener>();

	private Room currentRoom;
	private String currentPlayer;
	private Hotspot hoveredHotspot;

	public World(SnapshotManager snapshotManager) {
		this.snapshotManager = snapshotManager;
		// Json is given the element type separately because the list's generic type is erased at
		// run time.
		ArrayList<Room> roomList = new Json().fromJson(ArrayList.class, Room.class, Gdx.files.internal("rooms.json"));
		for(Room room : roomList) {
			rooms.put(room.key, room);
		}
	}

	public DialogManager getDialogManager() {
		return dialogManager;
	}

	public NoteBook getNoteBook() {
		return noteBook;
	}

	public void addChangeRoomEventListener(ChangeRoomEventListener listener) {
		changeRoomListeners.add(listener);
	}

	public void addGameTaskListener(GameTaskListener listener) {
		gameTaskListeners.add(listener);
	}

	public void changeRoom(String key, boolean playMusic, boolean save) {
		// A key not in rooms.json leaves currentRoom null, and the image lookup below then throws
		// a NullPointerException.
		currentRoom = rooms.get(key);
		// Cleared so the old room's hotspot name stays hidden until the next mouse move.
		hoveredHotspot = null;
		setCurrentPlayer();
		for(ChangeRoomEventListener listener : changeRoomListeners) {
			listener.onChangeRoom(currentRoom.image);
		}
		if(playMusic) {
			playMusicForCurrentRoom();
		}
		if(save) {
			// Taken after currentRoom is set, so the save names the room just entered.
			snapshotManager.saveShapshot(getSnapshot());
		}
	}

	/**
	 * Re-sends the background to listeners and resets the hover and player, without music or
	 * saving.
	 */
	public void reEnterCurrentRoom() {
		changeRoom(currentRoom.key, false, false);
	}

	public void setCurrentPlayer() {
		currentPlayer = currentRoom.player;
	}

	public String getCurrentPlayer() {
		return currentPlayer;
	}

	public void playMusicForCurrentRoom() {
		SoundManager.getInstance().playMusic(currentRoom.music);
	}

	public void update(float delta) {
		dialogManager.update(delta);
	}

	public void onMouseLeftClick(int x, int y) {
		// A running dialog takes every click, so hotspots can't be used until it ends.
		if(dialogManager.isRunning()) {
			dialogManager.onMouseLeftClick(x, y);
			return;
		}
		Hotspot hotspot = hotspotAt(x, y);
		if(hotspot == null) {
			return;
		}
		// The actions are independent: a hotspot with both a room and a dialog moves first, then
		// starts the dialog.
		if(hotspot.room != null) {
			changeRoom(hotspot.room, true, true);
		}
		if(hotspot.dialog != null) {
			dialogManager.start(hotspot.dialog);
		}
		if(hotspot.note != null) {
			noteBook.addNote(hotspot.note);
		}
		if(hotspot.quit) {
			for(GameTaskListener listener : gameTaskListeners) {
				listener.handleGameQuit(true);
			}
		}
	}

	public void onMouseMove(int x, int y) {
		// While choices show, the dialog keeps the pointer and no hotspot counts as hovered;
		// otherwise whatever hotspot lies under the pointer, or null.
		hoveredHotspot = dialogManager.onMouseMove(x, y) ? null : hotspotAt(x, y);
	}

	/**
	 * The name of the hotspot under the pointer, or an empty text.
	 */
	public String getHoveredHotspotName() {
		return hoveredHotspot == null ? "" : hoveredHotspot.name;
	}

	public void stopCurrentDialog() {
		dialogManager.stop();
	}

	public GameSnapshot getSnapshot() {
		// GameSnapshot copies the notes into its own list, so notes added later don't change a
		// snapshot already taken.
		return new GameSnapshot(currentRoom.key, noteBook.getNotes());
	}

	/**
	 * Restores the notes and enters the saved room with its music.
	 */
	public void applySnapshot(GameSnapshot snapshot) {
		// The live list is refilled in place without firing listeners, so restored notes don't
		// show as new.
		noteBook.getNotes().clear();
		noteBook.getNotes().addAll(snapshot.notes);
		// Not saved here; music is played so the restored room has its track.
		changeRoom(snapshot.room, true, false);
	}

	private Hotspot hotspotAt(int x, int y) {
		// Where hotspots overlap, the first in rooms.json order wins.
		for(Hotspot hotspot : currentRoom.hotspots) {
			if(hotspot.contains(x, y)) {
				return hotspot;
			}
		}
		return null;
	}
}
