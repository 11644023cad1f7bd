package se.jalvito.youmehell.model;

/**
 * Told the background image of each room entered.
 */
public interface ChangeRoomEventListener {

	void onChangeRoom(String background);

}
