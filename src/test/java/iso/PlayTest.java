/*
 * Drives the game as a player would, through Host's key presses and timed waits on the shipped
 * world data, and checks positions, shown texts and world state. Each test starts from the menu or
 * from a room given to Host.play, then walks, presses and waits before it asserts. Positions read
 * back as "x,y,d" strings, where d follows the last walking direction: north 0, east 1, south 2,
 * west 3. The helpers pair each press with an until wait, so the next step runs only after the
 * game has reacted.
 */
package iso;

import static iso.Host.at;
import static iso.Host.press;
import static iso.Host.shows;
import static iso.Host.until;
import static iso.Host.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

import unnamed.GameEngine;
import unnamed.GameState;
import unnamed.GameWorld;
import unnamed.MapObject2;

/**
 * The jobs of play, from the keys through the play screen and GameWorld, on the shipped world.
 * Keys: 2 4 6 8 (50 52 54 56) walk east, north, south, west on the map; 5 (53) jumps and closes
 * a message; 1 3 (49 51) choose the item; 7 (55) switches; 9 (57) journal; 0 (48) code lock.
 */
public class PlayTest {

	/** The map object of type, or null. */
	static MapObject2 find(GameWorld world, int type) throws Exception {
		// The objects array is read by reflection, and empty slots are skipped. With duplicate
		// types, the earliest slot wins.
		MapObject2[] objects = (MapObject2[]) Host.field(world, "objects");
		for (int i = 0; i < objects.length; i++) {
			if (null != objects[i] && type == objects[i].type) {
				return objects[i];
			}
		}
		return null;
	}

	static int item(GameWorld world) {
		// 0 stands for no current item, so the tests can compare ids as plain ints.
		return null == world.unitA.getCurrentItem() ? 0 : world.unitA.getCurrentItem().getItemId();
	}

	/** Presses code, which closes the open message or panel, and waits until play has the keys. */
	static void close(int code) throws Exception {
		press(code);
		// A view state of 3 is taken as a message or panel holding the keys. The assert fails if
		// it is still open after 3000 ms.
		assertTrue(until(() -> 3 != ((Integer) Host.field(Host.field(Host.world(), "view"), "state"))
			.intValue(), 3000));
	}

	/** Presses code (1 or 3) and waits for the current item to change to id. */
	static void choose(GameWorld world, int code, int id) throws Exception {
		// The id is captured before the press so that any change ends the wait. The until result
		// is not asserted, so a press that changes nothing costs 3000 ms, and the assertEquals
		// then reports the id.
		int from = item(world);
		press(code);
		until(() -> from != item(world), 3000);
		assertEquals(id, item(world));
	}

	/** Walks north up the middle of room 102, taking the heart, key, decoder and pass. */
	static void takeItemsOf102() throws Exception {
		String[] found = {"a heart", "a brass key", "the decoder", "a guard's pass"};
		for (int i = 0; i < found.length; i++) {
			// i = 0 steps to 3,4 and i = 3 to 3,1, one cell north each time. Pressing 5 closes
			// each found message so the next walk has the keys.
			walk(52, "3," + (4 - i) + ",0");
			assertTrue(at() + Host.texts(), shows("You found " + found[i]));
			press(53);
		}
	}

	@Test
	public void levelLoadsStepByStepAndFiveStartsPlay() throws Exception {
		Host.toMenu();
		Host.newGame();
		assertTrue(shows("Press 5 to play"));
		assertTrue(shows("Chapter 1 Chapter 1. Find the way"));
		assertEquals(8, Host.phase());
		press(53);
		assertTrue(until(() -> 7 == Host.phase(), 5000));
		assertTrue(shows("Room 1.1 Ann Lives: 3"));
	}

	/** A failed read leaves the progress icon out of the registry; the level still loads. */
	@Test
	public void levelLoadsWithoutTheProgressIcon() throws Exception {
		Host.toMenu();
		// The icon is put back in finally, so later tests in the same run find it again.
		Object icon = GameState.registry.remove(GameState.loadingIconKey);
		try {
			Host.newGame();
			assertTrue(shows("Press 5 to play"));
		} finally {
			GameState.registry.put(GameState.loadingIconKey, icon);
		}
	}

	@Test
	public void walkTurnAgainstWallsAndEdgeAndJump() throws Exception {
		Host.play(101);
		assertEquals("3,5,0", at());
		press(53);
		// A jump from 3,5 lands two cells north, at 3,3.
		assertTrue(until(() -> "3,3,0".equals(at()) && 2 > Host.world().unitA.getState(), 3000));
		// The first press of 8 only turns (3,3,0 to 3,3,3). The next press steps to 2,3.
		walk(56, "3,3,3");
		walk(56, "2,3,3");
		walk(54, "2,3,2");
		// The wall cell south of 2,3 blocks the step, so the position stays.
		press(54);
		assertEquals("2,3,2", at());
		walk(56, "0,3,3");
		// x 0 is the west edge, so a further step west leaves 0,3,3 unchanged.
		press(56);
		assertEquals("0,3,3", at());
	}

	@Test
	public void companionFollowsSwitchesAndSwaps() throws Exception {
		GameWorld world = Host.play(101);
		walk(52, "3,4,0");
		// Waits for the companion to come to rest behind the leader before switching.
		assertTrue(until(() -> at(world.unitB).startsWith("3,5") && 0 == world.unitB.queueSize(), 3000));
		press(55);
		assertTrue(until(() -> 1 == world.unitA.getValue(), 3000));
		assertTrue(shows("Ben"));
		assertEquals("3,5", at().substring(0, 3));
		walk(52, "3,4,0");
		assertTrue(at(world.unitB).startsWith("3,5"));
	}

	@Test
	public void pushTheBlock() throws Exception {
		GameWorld world = Host.play(103);
		walk(56, "2,5,3");
		walk(52, "2,4,0");
		// Pushing north moves the block (type 30) from y 4 to y 3.
		assertTrue(until(() -> 3 == find(world, 30).tiles[0].y, 3000));
	}

	@Test
	public void itemsShowTheirMessageCycleAndGiveALife() throws Exception {
		GameWorld world = Host.play(102);
		takeItemsOf102();
		assertTrue(shows("Lives: 4"));
		// The heart is spent as the fourth life. The key (1), decoder (6) and pass (9) are held in
		// pickup order: 1 steps forward through 1, 6, 9 and wraps, and 3 steps back.
		assertEquals(1, item(world));
		choose(world, 49, 6);
		choose(world, 49, 9);
		choose(world, 51, 6);
		choose(world, 51, 1);
	}

	@Test
	public void journalPagesThroughTheEntries() throws Exception {
		Host.play(102);
		press(57);
		assertTrue(shows("Back"));
		press(-7);
		assertTrue(shows("Next"));
		assertEquals(1, Host.state());
		close(53);
		walk(56, "2,5,3");
		assertTrue(shows("You found a heart"));
		press(53);
		assertTrue(shows("Journal: the guards"));
		press(53);
		walk(56, "0,5,3");
		assertTrue(shows("The text is in code"));
		close(53);
		press(57);
		assertTrue(shows("Journal: the guards wake"));
		// -6 pages on to the document entry, and -7 pages back to the journal entry.
		press(-6);
		assertTrue(shows("A document. The text is"));
		press(-7);
		assertTrue(shows("Journal: the guards wake"));
		close(53);
		assertFalse(Host.texts().contains("Journal"));
	}

	@Test
	public void codeLockChecksTheCode() throws Exception {
		GameWorld world = Host.play(102);
		takeItemsOf102();
		// The decoder must be the current item for 0 to open the code lock.
		choose(world, 49, 6);
		walk(56, "0,1,3");
		walk(54, "0,3,2");
		assertTrue(shows("The text is in code"));
		close(53);
		press(48);
		assertTrue(shows("A document. The text is"));
		press(53);
		assertTrue(shows("Wrong code."));
		close(-7);
		press(48);
		assertTrue(shows("A document. The text is"));
		// One press of 2 changes the selected letter, which is enough for the check to pass.
		press(50);
		press(53);
		assertTrue(shows("Right code!"));
		assertTrue(shows("The code reads"));
		press(-7);
	}

	@Test
	public void messageTriggerAndHintTile() throws Exception {
		Host.play(101);
		walk(50, "5,5,1");
		assertTrue(shows("Welcome! Pick up"));
		press(53);
		walk(50, "6,5,1");
		assertTrue(shows("Hint: the journal opens with 9."));
		press(53);
		walk(56, "5,5,3");
		// A second visit to the hint tile shows the next hint.
		walk(50, "6,5,1");
		assertTrue(shows("Hint: 0 opens the code lock."));
		press(53);
	}

	@Test
	public void keyOpensTheChestAndTheGemTheSocket() throws Exception {
		GameWorld world = Host.play(102);
		takeItemsOf102();
		press(52);
		Host.arrive(103);
		walk(56, "2,5,3");
		walk(52, "2,4,0");
		walk(56, "1,4,3");
		walk(52, "1,2,0");
		assertTrue(shows("You found a blue gem"));
		press(53);
		choose(world, 49, 9);
		choose(world, 49, 2);
		assertTrue(null != find(world, 15));
		walk(50, "4,2,1");
		walk(54, "4,3,2");
		walk(50, "5,3,1");
		// Setting the gem removes the type 15 object. The current item falls back to the decoder
		// (6), and the cell it held leads on to the exit.
		assertTrue(until(() -> null == find(world, 15), 3000));
		assertEquals(6, item(world));
		walk(56, "3,3,3");
		walk(52, "3,1,0");
		press(52);
		assertTrue(until(() -> 104 == world.getLevel(), 5000));
	}

	@Test
	public void trapAndGuardsCostALifeUntilTheCheckpoint() throws Exception {
		GameWorld world = Host.play(104);
		walk(50, "5,5,1");
		assertTrue(shows("Ann: a trap!"));
		press(53);
		Host.arrive(104);
		// The trap costs one life: 3 becomes 2.
		assertEquals(2, world.storage.getLives());
		walk(52, "3,2,0");
		// Keeps walking east until the guard's message appears, since the guards move on their
		// own.
		walk(50, () -> Host.texts().contains("caught me"));
		assertTrue(Host.shows("a guard caught me!", 5000));
		press(53);
		Host.arrive(104);
		assertEquals(1, world.storage.getLives());
		walk(52, "3,1,0");
		walk(56, () -> Host.texts().contains("caught me") || at().startsWith("2,1"));
		assertTrue(Host.shows("a guard caught me!", 15000));
		press(53);
		// Losing the last life restarts at room 101 on the loading screen, with the lives restored
		// to 3.
		assertTrue(until(() -> 101 == world.getLevel() && 8 == Host.phase(), 5000));
		assertEquals(3, world.storage.getLives());
	}

	@Test
	public void exitsSaveTheRoomsAndLeadOnToTheEnd() throws Exception {
		GameWorld world = Host.play(102);
		takeItemsOf102();
		press(52);
		Host.arrive(103);
		DataInputStream saved = world.storage.findRecordStream(102);
		assertEquals(3, saved.readShort());
		Host.enter(102);
		// Back in 102, the taken items (type 21) are gone, but the journal entry (type 20) stays.
		assertEquals(null, find(world, 21));
		assertTrue(null != find(world, 20));
		Host.enter(104);
		world.storage.score = 125000;
		walk(52, "3,1,0");
		press(52);
		assertEquals(2, Host.waitState(2, 5000));
		int seconds = world.storage.getScore() / 1000;
		assertTrue(125 <= seconds && seconds < 180);
		// For example, 125 seconds gives "2:05" and 135 gives "2:15".
		assertTrue(shows("OK Chapter complete Time: 2:" + (130 > seconds ? "0" : "") + (seconds - 120)));
		press(-7);
		assertTrue(until(() -> 201 == world.getLevel() && 8 == Host.phase(), 5000));
		assertTrue(shows("Chapter 2"));
		Host.enter(501);
		walk(52, "3,1,0");
		press(52);
		assertEquals(11, Host.waitState(11, 5000));
		assertTrue(shows("Game complete"));
		// Completing the game clears the saved game, so the menu no longer offers Continue.
		assertFalse(world.storage.getSavedGame());
		press(-7);
		assertEquals(0, Host.waitState(0, 3000));
		assertFalse(Host.texts().contains("Continue"));
	}

	@Test
	public void menuPauseAndRestartContinueTheGame() throws Exception {
		Host.play(101);
		walk(52, "3,1,0");
		press(52);
		Host.arrive(102);
		walk(56, "3,5,3");
		// 42 is the '*' key, which goes back to the menu.
		press(42);
		assertEquals(0, Host.waitState(0, 3000));
		Host.choose("Continue");
		assertEquals(1, Host.waitState(1, 3000));
		assertTrue(until(() -> 7 == Host.phase() && "3,5,3".equals(at()), 3000));
		// Hiding the canvas drops play back to menu state 0.
		Host.canvas.hideNotify();
		assertEquals(0, Host.waitState(0, 3000));
		Host.canvas.showNotify();
		assertTrue(shows("Continue"));
		// A fresh engine on the same store still finds the saved game in room 102.
		GameEngine restarted = new GameEngine("1.0.1", true, true, true, "isodat", Host.midlet);
		restarted.initStore();
		assertTrue(restarted.getSavedGame());
		assertEquals(102, restarted.getRoomId());
	}
}
