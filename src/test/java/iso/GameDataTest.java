/*
 * Reads the shipped resources through the engine's own readers and asserts that each parses:
 * images, the four text tables, each listed room's level, text, map, fallback and object streams,
 * and the start state of five save files. Host.toMenu runs first so that the registry holds the
 * engine and fonts. A second test builds a message template in memory and wraps a line narrower
 * than one character.
 */
package iso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import unnamed.DualSlotHolder;
import unnamed.GameEngine;
import unnamed.GameState;
import unnamed.GameWorld;
import unnamed.MessageTemplate;
import unnamed.PathFollower;
import unnamed.TextMetrics;
import unnamed.TextWrapper;

/**
 * Every shipped resource reads through the game's own readers.
 */
public class GameDataTest {
	/**
	 * The start-state loop below expects file n to begin in room 100 * n + 1, for example 301 for
	 * file 3.
	 */
	static final int[] ROOMS = {101, 102, 103, 104, 201, 301, 401, 501};

	/** An object list: count, then cell and entity for each. */
	static int readObjects(GameEngine engine, DataInputStream in, GameWorld world) throws Exception {
		// Each entry is two cell bytes, then one entity that the engine must read to a non-null
		// object.
		int count = in.readShort();
		for (int i = 0; i < count; i++) {
			in.readByte();
			in.readByte();
			assertTrue(null != engine.readEntity(in, world));
		}
		return count;
	}

	@Test
	public void everyResourceReadsThroughTheGamesReaders() throws Exception {
		Host.toMenu();
		GameEngine engine = (GameEngine) GameState.registry.get(GameState.engineKey);
		GameWorld world = new GameWorld();
		assertEquals(16, engine.imageCount);
		assertEquals(2, engine.sounds.size());
		// Ids run to twice imageCount, 0 to 31 here, and each must give at least one frame.
		for (int id = 0; id < 2 * engine.imageCount; id++) {
			assertTrue(0 < engine.loadImage(id).getFrameCount());
		}
		String[] texts = {"mn.dat", "hlp.dat", "inv.dat", "jrn.dat"};
		for (int i = 0; i < texts.length; i++) {
			assertTrue(1 < MessageTemplate.readArray(new DataInputStream(
				getClass().getResourceAsStream(engine.resourcePath(texts[i])))).length);
		}
		for (int i = 0; i < ROOMS.length; i++) {
			int room = ROOMS[i];
			// A level table must hold more than 11 templates; the text stream only has to read
			// without throwing.
			assertTrue(11 < MessageTemplate.readArray(engine.openLevelStream(room)).length);
			MessageTemplate.readArray(engine.openTextStream(room));
			DataInputStream map = engine.openMapStream(room);
			// The two header bytes multiply to a cell count, for example 10 and 8 give 80, so the
			// object list must hold at least 80 entries; the block skipped first is a count byte
			// with three bytes for each entry.
			int cells = map.readByte() * map.readByte();
			map.skipBytes(3 * map.readByte());
			assertTrue(cells <= readObjects(engine, map, world));
			assertTrue(0 < readObjects(engine, engine.openFallbackStream(room), world));
			DataInputStream sprites = engine.openObjectStream(room);
			// A short count, then short pairs whose second value is an image id to load.
			for (int n = sprites.readShort(); 0 < n; n--) {
				sprites.readShort();
				engine.loadImage(sprites.readShort());
			}
		}
		for (int file = 1; file <= 5; file++) {
			engine.selectSaveFile(file);
			// With the save deleted, loadGameState gives the file's start state, which must be
			// consumed exactly, so read returns -1.
			engine.deleteGame();
			DataInputStream start = engine.loadGameState();
			assertEquals(100 * file + 1, start.readShort());
			start.skipBytes(2);
			new DualSlotHolder(start.readShort(), start, world);
			start.skipBytes(2);
			new PathFollower(start.readShort(), start, world);
			assertEquals(-1, start.read());
		}
	}

	/** A template of text pieces with no value slots, and a line whose first char is too wide. */
	@Test
	public void plainTextWithoutValuesAndNarrowLinesComeOut() throws Exception {
		Host.toMenu();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Shorts 0 and 2 head the two UTF pieces; with no value set, the template joins them.
		out.writeShort(0);
		out.writeShort(2);
		out.writeUTF("Room ");
		out.writeUTF("one");
		MessageTemplate template = new MessageTemplate(
			new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals("Room one", template.toString());
		TextWrapper wrapper = new TextWrapper("WW");
		TextMetrics font = (TextMetrics) GameState.registry.get(GameState.mainFontKey);
		// Width 1 is narrower than "W", yet each call still yields one character, so wrapping goes
		// on.
		assertEquals("W", wrapper.nextLine(font, 0, 1));
		assertEquals("W", wrapper.nextLine(font, 0, 1));
	}
}
