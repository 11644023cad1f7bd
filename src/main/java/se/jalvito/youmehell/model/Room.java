package se.jalvito.youmehell.model;

import java.util.ArrayList;

/**
 * A room as read from rooms.json: its background image, music, player image and hotspots.
 */
public class Room {

	String key;
	String image;
	String music;
	String player;
	ArrayList<Hotspot> hotspots = new ArrayList<Hotspot>();

}
