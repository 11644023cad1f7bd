package se.jalvito.youmehell.model;

/**
 * Told each dialog line as it shows.
 */
public interface DialogTextChangedEventListener {

	void onDialogTextChanged(String text);

}
