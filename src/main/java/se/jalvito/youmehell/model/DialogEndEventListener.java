package se.jalvito.youmehell.model;

/**
 * Told when a dialog ends.
 */
public interface DialogEndEventListener {

	void onDialogEnd();

}
