package unnamed;

// View-Model class representing a button that waits
// till the set time before triggering.

public class DelayedTrigger extends EventButton {
	private long deadline;

	public DelayedTrigger(Scene h, int x, int y, int w, int hei, int hp, int vp) {
		super(h, x, y, w, hei, hp, vp);
	}


	/**
	 * deadline stays 0 until setDelay, so any time of 0 or more fires it.
	 */
	public void onActivate() {
		if (pendingFire || deadline <= owner.getTime()){
			// Clear the pending flag.
			pendingFire = false;
			// Trigger the event to the assigned slot.
			owner.postMessage(eventCode, null);
		}
	}


	/**
	 * Example: time 1000 and count 250 fire at 1250 or later.
	 */
	public void setDelay(int count) {
		deadline = owner.getTime() + count;
	}
}
