package iso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStoreException;

import org.junit.Test;

import unnamed.Rect;
import unnamed.Scene;

/**
 * A failure while a screen updates shows its error screen and ends the game in hand; OK goes back
 * to the menu.
 */
public class FailureTest {

	@Test
	public void failuresShowTheirScreenThenTheMenu() throws Exception {
		Host.toMenu();
		Host.newGame();
		Host.arrive(101);
		Host.press(42);
		assertTrue(Host.shows("Continue"));
		Host.canvas.setSlotOwner(9, new Failing(new IllegalStateException()));
		assertEquals(15, Host.waitState(15, 2000));
		assertTrue(Host.shows("Error: java.lang.IllegalStateExc"));
		Host.press(-6);
		assertEquals(0, Host.waitState(0, 2000));
		assertTrue(Host.shows("New game"));
		assertFalse(Host.texts().contains("Continue"));
		Host.canvas.setSlotOwner(9, new Failing(new RecordStoreException()));
		assertEquals(14, Host.waitState(14, 2000));
		assertTrue(Host.shows("The record store failed"));
		Host.press(-6);
		assertEquals(0, Host.waitState(0, 2000));
	}

	/** A layer whose update fails, as any screen's may. */
	static class Failing extends Scene {
		private final Exception failure;

		Failing(Exception failure) {
			super(Host.canvas);
			this.failure = failure;
			ready = true;
		}

		public Rect takeDirty() throws Exception {
			throw failure;
		}

		public void setActive(boolean active) {
		}
	}
}
