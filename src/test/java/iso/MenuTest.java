package iso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The screens outside play, through the real MIDlet and canvas.
 */
public class MenuTest {

	@Before
	public void menu() throws Exception {
		Host.toMenu();
	}

	@Test
	public void mainMenuOffersItsChoices() throws Exception {
		String shown = Host.texts();
		System.out.println(shown);
		assertTrue(shown, shown.contains("New game"));
		assertEquals(0, Host.state());
	}
}
