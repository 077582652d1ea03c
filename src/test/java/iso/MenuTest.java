/*
 * Drives the screens outside play through the real MIDlet and canvas: menu rows, help, About, the
 * sound and music toggles, the exit and new-game questions, and the start-file picker. The methods
 * run in name order on one shared host, so a game started in one test is still in hand for the
 * tests after it.
 */
package iso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameState;

/**
 * The screens outside play, through the real MIDlet and canvas: keys in, what the layers show out.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	@Before
	public void menu() throws Exception {
		// Waits through loading and the title on the first run, or posts 1020 from any other
		// state.
		Host.toMenu();
	}

	@Test
	public void startGoesThroughLoadingAndTitleToTheMenu() throws Exception {
		String shown = Host.texts();
		// No game is in hand yet, so the rows start at New game, with no Continue row.
		assertTrue(shown, shown.contains("New game\nSound: on\nMusic: on\nHelp\nAbout\nExit"));
		assertTrue(null != GameState.registry.get(GameState.loadingIconKey));
	}

	@Test
	public void helpIndexOpensTheJournalPageAndGoesBack() throws Exception {
		Host.choose("Help");
		// State 3 is the help index and 6 the journal page; each right soft key (-7) goes back one
		// step, to the index, then to the menu.
		assertEquals(3, Host.waitState(3, 2000));
		assertTrue(Host.shows("Back Help Keys Items Journal Code lock"));
		Host.choose("Journal");
		assertEquals(6, Host.waitState(6, 2000));
		assertTrue(Host.shows("9 opens the journal"));
		assertTrue(Host.texts().contains("Journal"));
		Host.press(-7);
		assertEquals(3, Host.waitState(3, 2000));
		Host.press(-7);
		assertEquals(0, Host.waitState(0, 2000));
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		Host.choose("About");
		assertEquals(8, Host.waitState(8, 2000));
		assertTrue(Host.shows("Iso Quest version 1.0.1"));
		Host.press(-7);
		assertEquals(0, Host.waitState(0, 2000));
	}

	@Test
	public void soundAndMusicRowsSwitchTheSettings() throws Exception {
		GameState game = (GameState) GameState.registry.get(GameState.engineKey);
		// Choosing a toggle row flips the setting, and the row then shows the other label.
		Host.choose("Sound: on");
		assertFalse(game.getSoundOn());
		Host.choose("Sound: off");
		assertTrue(game.getSoundOn());
		Host.choose("Music: on");
		assertFalse(game.getMusicOn());
		assertTrue(Host.shows("Music: off"));
		Host.choose("Music: off");
		assertTrue(game.getMusicOn());
	}

	@Test
	public void exitAsksFirst() throws Exception {
		Host.choose("Exit");
		assertEquals(12, Host.waitState(12, 2000));
		assertTrue(Host.shows("Exit the game?"));
		// Key -4 leaves the question and returns to the menu without exiting.
		Host.press(-4);
		assertEquals(0, Host.waitState(0, 2000));
	}

	@Test
	public void newGameAsksOnceAGameCanBeContinued() throws Exception {
		assertFalse(Host.texts().contains("Continue"));
		Host.choose("New game");
		// With no game in hand, New game starts at once, with no question.
		assertEquals(1, Host.waitState(1, 2000));
		Host.arrive(101);
		// Key 42 leaves play for the menu, which now offers Continue.
		Host.press(42);
		assertEquals(0, Host.waitState(0, 5000));
		assertTrue(Host.shows("Continue"));
		Host.choose("New game");
		assertEquals(13, Host.waitState(13, 2000));
		assertTrue(Host.shows("Start a new game?"));
		// Key -1 answers the question and starts the new game, state 1.
		Host.press(-1);
		assertEquals(1, Host.waitState(1, 2000));
	}

	@Test
	public void startFilePickerChoosesTheWorldOfTheNextNewGame() throws Exception {
		// With Cheat-Support set, key 52 picks start file 4, so the next new game begins in room
		// 401.
		Host.press(-6);
		Host.press(52);
		Host.newGame();
		Host.arrive(401);
		assertTrue(Host.texts(), Host.shows("Room 4.1"));
	}
}
