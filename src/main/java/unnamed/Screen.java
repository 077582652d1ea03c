/*
 * Contract for the host display: by slot number, it binds key commands, values and owning scenes.
 * It also gives the screen size, a clock and a busy flag.
 */
package unnamed;

public interface Screen {

	void bindSlot(final int p0, final KeyCommand p1);

	void unbindSlot(final int p0, final KeyCommand p1);

	void setSlotValue(final int p0, final Object p1);

	void setSlotOwner(final int p0, final Scene p1);

	int getWidth();

	int getHeight();

	long getTime();

	void setBusy(final boolean p0);

}
