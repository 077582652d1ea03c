package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Sound of snd.dat played from a resource: a WAV or MIDI file at path, at the given volume.
 */
public class AudioClip implements Steppable {
	private final int id, volume;
	private final String path;
	private Player player;

	public AudioClip(int id, byte volume, String path) {
		this.id = id;
		this.volume = volume;
		this.path = path;
	}


	public int getId() {
		return id;
	}


	/**
	 * The player is made on the first start and kept for the next ones.
	 */
	public void start() throws Exception {
		if (null == player) {
			player = Manager.createPlayer(getClass().getResourceAsStream(path),
				path.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
			player.realize();
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (null != control) {
				control.setLevel(volume);
			}
		}
		player.setMediaTime(0);
		player.start();
	}


	public void stop() throws Exception {
		if (null != player) {
			player.stop();
		}
	}
}
