/*
 * Menu actions that the title and movie screens send to registered listeners.
 */
package se.jalvito.youmehell.screen;

public interface TitleScreenListener {

	void startNewGame();

	void continueGame();

	void reload();

	void exitGame(boolean save);

}
