package se.jalvito.youmehell.io;

import java.util.ArrayList;
import java.util.List;

/**
 * What a save holds: the current room and the notebook's notes.
 */
public class GameSnapshot {

	public String room;
	public ArrayList<String> notes = new ArrayList<String>();

	public GameSnapshot() {
	}

	public GameSnapshot(String room, List<String> notes) {
		this.room = room;
		this.notes.addAll(notes);
	}
}
