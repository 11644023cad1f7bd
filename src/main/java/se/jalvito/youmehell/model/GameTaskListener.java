package se.jalvito.youmehell.model;

/**
 * Told when the game is ended from inside a room.
 */
public interface GameTaskListener {

	void handleGameQuit(boolean saveState);

}
