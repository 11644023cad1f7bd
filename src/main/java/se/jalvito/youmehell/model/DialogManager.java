/*
 * Steps a dialog through its lines and then its choice rows, telling the registered listeners of
 * each change. start resets to the first line; update advances after LINE_TIME seconds of frame
 * time, and a click advances at once. When the lines run out, a dialog with no choices stops and
 * fires the end listeners. Otherwise the rows show, mouse moves track the selected row, and a
 * click on a row hides them and starts that choice as the new dialog.
 */
package se.jalvito.youmehell.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a dialog: its lines one by one on a click or after LINE_TIME seconds, then its choices.
 */
public class DialogManager {

	/**
	 * The choice rows, top-down in the 1024x768 area: row i starts at CHOICE_TOP + i * CHOICE_HEIGHT.
	 */
	public static final int CHOICE_TOP = 560;
	public static final int CHOICE_HEIGHT = 40;
	private static final float LINE_TIME = 3f;

	private final List<ChoiceShowEventListener> choiceShowListeners = new ArrayList<ChoiceShowEventListener>();
	private final List<ChoiceHideEventListener> choiceHideListeners = new ArrayList<ChoiceHideEventListener>();
	private final List<ChoiceSelectionChangeEventListener> selectionListeners = new ArrayList<ChoiceSelectionChangeEventListener>();
	private final List<DialogTextChangedEventListener> textListeners = new ArrayList<DialogTextChangedEventListener>();
	private final List<DialogEndEventListener> endListeners = new ArrayList<DialogEndEventListener>();

	private Dialog dialog;
	private int line;
	private float lineTime;
	private boolean showingChoices;
	private int selectedChoice;

	public void addChoiceShowEventListener(ChoiceShowEventListener listener) {
		choiceShowListeners.add(listener);
	}

	public void addChoiceHideEventListener(ChoiceHideEventListener listener) {
		choiceHideListeners.add(listener);
	}

	public void addChoiceSelectionChangeEventListener(ChoiceSelectionChangeEventListener listener) {
		selectionListeners.add(listener);
	}

	public void addDialogTextChangedEventListener(DialogTextChangedEventListener listener) {
		textListeners.add(listener);
	}

	public void addDialogEndEventListener(DialogEndEventListener listener) {
		endListeners.add(listener);
	}

	boolean isRunning() {
		return dialog != null;
	}

	void start(Dialog dialog) {
		this.dialog = dialog;
		line = -1;
		nextLine();
	}

	void update(float delta) {
		// Frame time is ignored while no dialog runs and while choices wait, so the choices never
		// time out.
		if(dialog == null || showingChoices) {
			return;
		}
		lineTime += delta;
		if(lineTime >= LINE_TIME) {
			nextLine();
		}
	}

	void onMouseLeftClick(int x, int y) {
		if(!showingChoices) {
			nextLine();
			return;
		}
		int row = rowAt(y);
		// rowAt gives -1 off the rows, so a click there leaves the choices showing.
		if(row >= 0) {
			showingChoices = false;
			for(ChoiceHideEventListener listener : choiceHideListeners) {
				listener.onChoiceHide();
			}
			// The chosen choice replaces the current dialog and runs its own lines and choices, so
			// dialogs nest to any depth.
			start(dialog.choices.get(row));
		}
	}

	/**
	 * Moves the selection while the choices show; returns whether they do.
	 */
	boolean onMouseMove(int x, int y) {
		if(!showingChoices) {
			return false;
		}
		int row = rowAt(y);
		// Listeners hear only real changes; moving within one row, or between two points off the
		// rows (both -1), sends nothing.
		if(row != selectedChoice) {
			selectedChoice = row;
			for(ChoiceSelectionChangeEventListener listener : selectionListeners) {
				listener.onChoiceSelectionChange(row);
			}
		}
		return true;
	}

	/**
	 * Returns early with no dialog running, so end listeners fire once per dialog.
	 */
	void stop() {
		if(dialog == null) {
			return;
		}
		dialog = null;
		showingChoices = false;
		for(DialogEndEventListener listener : endListeners) {
			listener.onDialogEnd();
		}
	}

	private void nextLine() {
		// Each new line restarts the timer, so a click also restarts the LINE_TIME countdown.
		lineTime = 0;
		line++;
		if(line < dialog.lines.size()) {
			for(DialogTextChangedEventListener listener : textListeners) {
				listener.onDialogTextChanged(dialog.lines.get(line));
			}
		} else if(dialog.choices.isEmpty()) {
			stop();
		} else {
			showingChoices = true;
			selectedChoice = -1;
			List<String> rows = new ArrayList<String>();
			for(Dialog choice : dialog.choices) {
				rows.add(choice.text);
			}
			for(ChoiceShowEventListener listener : choiceShowListeners) {
				listener.onChoiceShow(rows);
			}
		}
	}

	private int rowAt(int y) {
		// Example: y 610 gives (610 - 560) / 40 = 1, the second row. Integer division truncates
		// toward zero, so y 530 would give row 0 without the y >= CHOICE_TOP test.
		int row = (y - CHOICE_TOP) / CHOICE_HEIGHT;
		return y >= CHOICE_TOP && row < dialog.choices.size() ? row : -1;
	}
}
