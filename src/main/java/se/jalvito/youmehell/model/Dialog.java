package se.jalvito.youmehell.model;

import java.util.ArrayList;

/**
 * Lines shown one after another, then choices. Each choice is a dialog whose text is its row.
 */
public class Dialog {

	String text;
	ArrayList<String> lines = new ArrayList<String>();
	ArrayList<Dialog> choices = new ArrayList<Dialog>();

}
