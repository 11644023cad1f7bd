package se.jalvito.youmehell.model;

/**
 * Told when the choices are hidden.
 */
public interface ChoiceHideEventListener {

	void onChoiceHide();

}
