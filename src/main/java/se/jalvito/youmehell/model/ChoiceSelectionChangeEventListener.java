package se.jalvito.youmehell.model;

/**
 * Told the selected choice's row, or -1 for none.
 */
public interface ChoiceSelectionChangeEventListener {

	void onChoiceSelectionChange(int index);

}
