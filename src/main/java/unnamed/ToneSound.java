package unnamed;

import javax.microedition.media.Manager;

/**
 * Sound of snd.dat played as one tone: note, duration in milliseconds and volume.
 */
public class ToneSound implements Steppable {
	private final int id, note, duration, volume;

	public ToneSound(int id, int note, int duration, byte volume) {
		this.id = id;
		this.note = note;
		this.duration = duration;
		this.volume = volume;
	}


	public int getId() {
		return id;
	}


	public void start() throws Exception {
		Manager.playTone(note, duration, volume);
	}


	/**
	 * A tone ends by itself.
	 */
	public void stop() {
	}
}
