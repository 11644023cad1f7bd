package sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the looping music under music/ and the sound effects under sounds/.
 */
public class SoundManager {

	private static final SoundManager instance = new SoundManager();

	private final Map<String, Sound> sounds = new HashMap<String, Sound>();
	private Music music;
	private String musicName;

	public static SoundManager getInstance() {
		return instance;
	}

	/**
	 * Does nothing when the track already plays; stopMusic first restarts it.
	 */
	public void playMusic(String name) {
		if(music != null && name.equals(musicName)) {
			return;
		}
		stopMusic();
		music = Gdx.audio.newMusic(Gdx.files.internal("music/" + name + ".wav"));
		musicName = name;
		music.setLooping(true);
		music.play();
	}

	public void stopMusic() {
		if(music != null) {
			music.stop();
			music.dispose();
			music = null;
		}
	}

	public void playSfx(String name) {
		Sound sound = sounds.get(name);
		if(sound == null) {
			sound = Gdx.audio.newSound(Gdx.files.internal("sounds/" + name + ".wav"));
			sounds.put(name, sound);
		}
		sound.play();
	}

	/**
	 * Disposes the cached sounds. The music plays on until stopMusic.
	 */
	public void clear() {
		for(Sound sound : sounds.values()) {
			sound.dispose();
		}
		sounds.clear();
	}
}
