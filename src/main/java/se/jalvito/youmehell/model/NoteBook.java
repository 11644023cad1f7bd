/*
 * Keeps the notes in discovery order without duplicates and tells listeners only of new ones;
 * getNotes returns the live list, which World edits directly when restoring a save.
 */
package se.jalvito.youmehell.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes found so far, each kept once.
 */
public class NoteBook {

	private final List<String> notes = new ArrayList<String>();
	private final List<NoteBookListener> listeners = new ArrayList<NoteBookListener>();

	public void addListener(NoteBookListener listener) {
		listeners.add(listener);
	}

	void addNote(String note) {
		if(notes.contains(note)) {
			return;
		}
		notes.add(note);
		for(NoteBookListener listener : listeners) {
			listener.onNoteAdded(note);
		}
	}

	List<String> getNotes() {
		return notes;
	}
}
