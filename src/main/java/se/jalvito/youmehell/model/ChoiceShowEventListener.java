package se.jalvito.youmehell.model;

import java.util.List;

/**
 * Told the rows of the choices when they show.
 */
public interface ChoiceShowEventListener {

	void onChoiceShow(List<String> choices);

}
