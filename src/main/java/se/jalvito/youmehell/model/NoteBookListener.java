package se.jalvito.youmehell.model;

/**
 * Told each note added to the notebook.
 */
public interface NoteBookListener {

	void onNoteAdded(String note);

}
