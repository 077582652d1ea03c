package iso;

import static iso.Host.at;
import static iso.Host.press;
import static iso.Host.shows;
import static iso.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

import unnamed.GameEngine;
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
		MapObject2[] objects = (MapObject2[]) Host.field(world, "objects");
		for (int i = 0; i < objects.length; i++) {
			if (null != objects[i] && type == objects[i].type) {
				return objects[i];
			}
		}
		return null;
	}

	static int item(GameWorld world) {
		return null == world.unitA.getCurrentItem() ? 0 : world.unitA.getCurrentItem().getLinkId();
	}

	/** Walks north up the middle of room 102, taking the heart, key, decoder and pass. */
	static void takeItemsOf102() throws Exception {
		String[] found = {"a heart", "a brass key", "the decoder", "a guard's pass"};
		for (int i = 0; i < found.length; i++) {
			press(52);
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
		assertTrue(until(() -> 7 == Host.phase(), 2000));
		assertTrue(shows("Room 1.1 Ann Lives: 3"));
	}

	@Test
	public void walkTurnAgainstWallsAndEdgeAndJump() throws Exception {
		Host.play(101);
		assertEquals("3,5,0", at());
		press(53);
		assertTrue(until(() -> "3,3,0".equals(at()) && 2 > Host.world().unitA.getState(), 1000));
		press(56);
		assertEquals("3,3,3", at());
		press(56);
		assertEquals("2,3,3", at());
		press(54, 2);
		assertEquals("2,3,2", at());
		press(56, 4);
		assertEquals("0,3,3", at());
	}

	@Test
	public void companionFollowsSwitchesAndSwaps() throws Exception {
		GameWorld world = Host.play(101);
		press(52);
		assertTrue(until(() -> 5 == world.unitB.getState2().y && 0 == world.unitB.queueSize(), 1000));
		press(55);
		assertTrue(until(() -> 1 == world.unitA.getValue(), 1000));
		assertTrue(shows("Ben"));
		assertEquals("3,5", at().substring(0, 3));
		press(52);
		assertTrue(until(() -> "3,4".equals(at().substring(0, 3)), 1000));
		assertEquals(5, world.unitB.getState2().y);
	}

	@Test
	public void pushTheBlock() throws Exception {
		GameWorld world = Host.play(103);
		press(56, 2);
		press(52, 2);
		assertTrue(until(() -> 3 == find(world, 30).tiles[0].y, 1000));
		assertTrue(until(() -> "2,4,0".equals(at()), 1000));
	}

	@Test
	public void itemsShowTheirMessageCycleAndGiveALife() throws Exception {
		GameWorld world = Host.play(102);
		takeItemsOf102();
		assertTrue(shows("Lives: 4"));
		assertEquals(1, item(world));
		press(49);
		assertEquals(6, item(world));
		press(49);
		assertEquals(9, item(world));
		press(51, 2);
		assertEquals(1, item(world));
	}

	@Test
	public void journalPagesThroughTheEntries() throws Exception {
		Host.play(102);
		press(56, 2);
		assertTrue(shows("You found a heart"));
		press(53);
		assertTrue(shows("Journal: the guards"));
		press(53);
		press(56, 2);
		assertTrue(shows("The text is in code"));
		press(53);
		press(57);
		assertTrue(shows("Journal: the guards wake"));
		press(-6);
		assertTrue(shows("A document. The text is"));
		press(-7);
		assertTrue(shows("Journal: the guards wake"));
		press(53);
		assertTrue(until(() -> !Host.texts().contains("Journal"), 2000));
	}

	@Test
	public void codeLockChecksTheCode() throws Exception {
		Host.play(102);
		takeItemsOf102();
		press(49);
		press(56, 4);
		press(54, 3);
		assertTrue(shows("The text is in code"));
		press(53);
		press(48);
		assertTrue(shows("A document. The text is"));
		press(53);
		assertTrue(shows("Wrong code."));
		press(-7);
		press(48);
		press(50);
		press(53);
		assertTrue(shows("Right code!"));
		assertTrue(shows("The code reads"));
		press(-7);
	}

	@Test
	public void messageTriggerAndHintTile() throws Exception {
		Host.play(101);
		press(50, 3);
		assertTrue(shows("Welcome! Pick up"));
		press(53);
		press(50);
		assertTrue(shows("Hint: the journal opens with 9."));
		press(53);
		press(56, 2);
		press(50, 2);
		assertTrue(shows("Hint: 0 opens the code lock."));
		press(53);
	}

	@Test
	public void keyOpensTheChestAndTheGemTheSocket() throws Exception {
		GameWorld world = Host.play(102);
		takeItemsOf102();
		press(52);
		Host.arrive(103);
		press(56, 2);
		press(52, 2);
		assertTrue(until(() -> "2,4,0".equals(at()), 1000));
		press(56, 2);
		press(52, 3);
		assertTrue(shows("You found a blue gem"));
		press(53);
		press(49, 2);
		assertEquals(2, item(world));
		assertTrue(null != find(world, 15));
		press(50, 4);
		press(54, 2);
		press(50, 2);
		assertTrue(until(() -> null == find(world, 15), 1000));
		assertEquals(6, item(world));
		press(56, 3);
		press(52, 4);
		assertTrue(until(() -> 104 == world.getLevel(), 5000));
	}

	@Test
	public void trapAndGuardsCostALifeUntilTheCheckpoint() throws Exception {
		GameWorld world = Host.play(104);
		press(50, 3);
		assertTrue(shows("Ann: a trap!"));
		press(53);
		Host.arrive(104);
		assertEquals(2, world.storage.getLives());
		press(52, 3);
		press(50, 3);
		assertTrue(Host.shows("a guard caught me!", 5000));
		press(53);
		Host.arrive(104);
		assertEquals(1, world.storage.getLives());
		press(52, 4);
		for (int i = 0; i < 30 && !at().startsWith("2,1"); i++) {
			press(56);
		}
		assertTrue(Host.shows("a guard caught me!", 15000));
		press(53);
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
		assertEquals(null, find(world, 21));
		assertTrue(null != find(world, 20));
		Host.enter(104);
		press(52, 5);
		assertEquals(2, Host.waitState(2, 5000));
		assertTrue(shows("Chapter complete Time: "));
		press(-7);
		assertTrue(until(() -> 201 == world.getLevel() && 8 == Host.phase(), 5000));
		assertTrue(shows("Chapter 2"));
		Host.enter(501);
		press(52, 5);
		assertEquals(11, Host.waitState(11, 5000));
		assertTrue(shows("Game complete"));
		assertFalse(world.storage.getSavedGame());
		press(-7);
		assertEquals(0, Host.waitState(0, 3000));
		assertFalse(Host.texts().contains("Continue"));
	}

	@Test
	public void menuPauseAndRestartContinueTheGame() throws Exception {
		Host.play(101);
		press(52, 5);
		Host.arrive(102);
		press(56);
		press(42);
		assertEquals(0, Host.waitState(0, 3000));
		Host.choose("Continue");
		assertEquals(1, Host.waitState(1, 3000));
		assertTrue(until(() -> 7 == Host.phase() && "3,5,3".equals(at()), 3000));
		Host.canvas.hideNotify();
		assertEquals(0, Host.waitState(0, 3000));
		Host.canvas.showNotify();
		assertTrue(shows("Continue"));
		GameEngine restarted = new GameEngine("1.0.1", true, true, true, "isodat", Host.midlet);
		restarted.initStore();
		assertTrue(restarted.getSavedGame());
		assertEquals(102, restarted.getRoomId());
	}
}
