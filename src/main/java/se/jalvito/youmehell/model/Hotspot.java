package se.jalvito.youmehell.model;

/**
 * An area of a room, in the 1024x768 area with a top-left origin, and what a click on it does:
 * go to a room, start a dialog, add a note or quit the game.
 */
public class Hotspot {

	String name;
	int x;
	int y;
	int width;
	int height;
	String room;
	Dialog dialog;
	String note;
	boolean quit;

	boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
