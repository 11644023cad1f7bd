package se.jalvito.youmehell.io;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

/**
 * Reads and writes the save file.
 */
public class SnapshotManager {

	private final FileHandle file;
	private final Json json = new Json();

	public SnapshotManager(FileHandle file) {
		this.file = file;
	}

	/**
	 * Returns null when there is no save.
	 */
	public GameSnapshot loadShapshot() {
		if(!file.exists()) {
			return null;
		}
		return json.fromJson(GameSnapshot.class, file);
	}

	public void saveShapshot(GameSnapshot snapshot) {
		json.toJson(snapshot, GameSnapshot.class, file);
	}

	public void removeSnapshot() {
		file.delete();
	}
}
