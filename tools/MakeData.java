import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the game data under src/main/resources/isodat in the layouts that the game's readers
 * expect: placeholder art of plain single-colour frames, the texts, the sounds and the world.
 * Run from the repository root: java tools/MakeData.java
 */
public class MakeData {
	static File dir = new File("src/main/resources/isodat");

	/** Images a file of img?.dat. */
	static final int IMAGES = 16;

	public static void main(String[] args) throws Exception {
		dir.mkdirs();
		png("ks.png", 132, 176, 0x3B2000);
		png("sc.png", 132, 176, 0x530901);
		png("sy.png", 132, 176, 0x8A7758);
		images();
		texts();
		sounds();
		World.write();
	}

	// ---- containers

	/** Offset table: byte N, int offset[N] counted from the end of the table, then the data. */
	static byte[] table(List<byte[]> entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(entries.size());
		int offset = 0;
		for (byte[] entry : entries) {
			out.writeInt(offset);
			offset += entry.length;
		}
		for (byte[] entry : entries) {
			out.write(entry);
		}
		return bytes.toByteArray();
	}

	static void file(String name, byte[] data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			out.write(data);
		}
	}

	interface Writer {
		void write(DataOutputStream out) throws IOException;
	}

	static byte[] bytes(Writer writer) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writer.write(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	// ---- texts

	/** A MessageTemplate array; '%' marks a value slot. */
	static byte[] templates(String... texts) throws IOException {
		return bytes(out -> {
			out.writeShort(texts.length);
			for (String text : texts) {
				String[] parts = text.split("%", -1);
				out.writeShort(parts.length - 1);
				out.writeShort(parts.length);
				for (String part : parts) {
					out.writeUTF(part);
				}
			}
		});
	}

	static void texts() throws IOException {
		file("mn.dat", templates(
			/* 0 */ "Iso Quest", "Back", "OK", "Continue", "New game",
			/* 5 */ "Sound: on", "Sound: off", "Music: on", "Music: off", "Help",
			/* 10 */ "About", "Exit", "Chapter complete", "Game complete", "Time: %",
			/* 15 */ "Loading the room", "Loading the title", "Loading the status", "Loading the panels",
			"Loading the pictures",
			/* 20 */ "Press 5 to play", "Press a key", "Next", "Lives:", "Yes",
			/* 25 */ "No", "Start a new game? The saved game will be lost.", "Exit the game?", "", "",
			/* 30 */ "", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "", "Right code!", "Wrong code.",
			/* 35 */ "The record store failed; the saved game is deleted.", "Error: %"));
		file("hlp.dat", templates(
			"Keys", "Items", "Journal", "Code lock", "About",
			"2, 4, 6 and 8 or the arrows turn and walk; a second press in the same direction steps."
				+ " 5 or fire jumps two cells. 7 switches character. * or # goes back to the menu.",
			"Walk onto an item to pick it up. 1 and 3 choose the current item, which opens locks"
				+ " and sockets. A heart gives an extra life.",
			"9 opens the journal: the entries you found, page by page. 5 closes it.",
			"With the decoder as current item, 0 opens the code lock. 4 and 6 choose a letter,"
				+ " 2 and 8 change it, 5 checks the code.",
			"% version %. A small isometric adventure."));
	}

	// ---- sounds

	static void sounds() throws IOException {
		file("snd.dat", bytes(out -> {
			out.writeByte(2);
			// 0: the blink beep, a tone: note, duration in ms, volume
			out.writeByte(2);
			out.writeInt(72);
			out.writeInt(60);
			out.writeByte(40);
			// 1: a lower tone
			out.writeByte(2);
			out.writeInt(60);
			out.writeInt(120);
			out.writeByte(40);
		}));
	}

	// ---- images

	static void png(String name, int w, int h, int rgb) throws IOException {
		ImageIO.write(image(w, h, new int[] {rgb}, 1), "png", new File(dir, name));
	}

	/** frames frames of w x h in a row, each one plain colour of colors (cycled). */
	static BufferedImage image(int w, int h, int[] colors, int frames) {
		BufferedImage image = new BufferedImage(w * frames, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		for (int i = 0; i < frames; i++) {
			g.setColor(new Color(colors[i % colors.length]));
			g.fillRect(i * w, 0, w, h);
		}
		g.dispose();
		return image;
	}

	static byte[] pngBytes(BufferedImage image) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	/** A FrameSheet entry (type -1): frame size, offsets, then the PNG. */
	static byte[] sheet(BufferedImage image, int w, int h, int offsetX, int offsetY) throws IOException {
		byte[] png = pngBytes(image);
		return bytes(out -> {
			out.writeByte(-1);
			out.writeShort(w);
			out.writeShort(h);
			out.writeShort(offsetX);
			out.writeShort(offsetY);
			out.writeInt(png.length);
			out.write(png);
		});
	}

	static byte[] sheet(int w, int h, int[] colors, int frames) throws IOException {
		return sheet(image(w, h, colors, frames), w, h, 0, 0);
	}

	/** A floor cell: a diamond 24 x 12, drawn from the cell's left corner. */
	static byte[] diamond(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(24, 12, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb));
		g.fillPolygon(new int[] {0, 12, 24, 12}, new int[] {6, 0, 6, 12}, 4);
		g.dispose();
		return sheet(image, 24, 12, 0, -6);
	}

	static final int[] RAINBOW = {0xC00000, 0x00A000, 0x0000C0, 0xC0C000, 0xC000C0, 0x00C0C0,
		0xFF8000, 0x808080, 0xFF4080, 0x404040, 0x80FF80, 0x8080FF};

	static void images() throws IOException {
		List<byte[]> all = new ArrayList<>();
		all.add(sheet(12, 12, RAINBOW, 12));                           // 0 item icons, frame = id - 1
		all.add(sheet(16, 16, new int[] {0x2060C0, 0xC04020}, 2));     // 1 portraits
		all.add(sheet(12, 12, new int[] {0xC00000}, 1));               // 2 emblem (life)
		all.add(sheet(6, 16, new int[] {0x8A7758, 0x6A5738}, 2));      // 3 side boards
		all.add(sheet(16, 4, new int[] {0x8A7758, 0x6A5738}, 2));      // 4 bottom and top boards
		all.add(sheet(16, 16, new int[] {0xEDD5AD}, 1));               // 5 background
		all.add(sheet(8, 8, new int[] {0x808080}, 1));                 // 6 unused
		all.add(sheet(8, 8, new int[] {0xFF9F00}, 1));                 // 7 title-bar cursor
		all.add(sheet(16, 16, RAINBOW, 5));                            // 8 world emblems
		all.add(sheet(16, 16, new int[] {0xFF9F00}, 1));               // 9 loading icon
		all.add(sheet(16, 20, new int[] {0xEDD5AD}, 1));               // 10 code-lock cell
		all.add(sheet(16, 20, new int[] {0xFF9F00}, 1));               // 11 code-lock cursor
		all.add(sheet(6, 20, new int[] {0x530901}, 1));                // 12 arrow left
		all.add(sheet(6, 20, new int[] {0x530901}, 1));                // 13 arrow right
		all.add(diamond(0x707070));                                    // 14 floor
		all.add(sheet(image(24, 20, new int[] {0x3B2000}, 1), 24, 20, 0, -6)); // 15 wall
		all.add(sheet(image(16, 24, new int[] {0x2060C0}, 20), 16, 24, -4, 0)); // 16 character A
		all.add(sheet(image(16, 24, new int[] {0xC04020}, 20), 16, 24, -4, 0)); // 17 character B
		all.add(sheet(image(16, 24, new int[] {0x404040}, 20), 16, 24, -4, 0)); // 18 walkers
		all.add(sheet(image(12, 12, RAINBOW, 12), 12, 12, -6, 0));     // 19 items on the map
		all.add(sheet(image(20, 16, new int[] {0x806040}, 1), 20, 16, -2, -6)); // 20 block, barrier
		all.add(sheet(image(20, 8, new int[] {0xFFFF00, 0x00FF00}, 2), 20, 8, -2, -4)); // 21 tiles
		all.add(sheet(image(16, 20, new int[] {0x4040FF, 0x40FF40, 0xFF4040}, 3), 16, 20, -4, 0)); // 22 socket
		for (int file = 0; file * IMAGES < all.size(); file++) {
			List<byte[]> part = new ArrayList<>(all.subList(file * IMAGES,
				Math.min(all.size(), (file + 1) * IMAGES)));
			while (part.size() < IMAGES) {
				part.add(sheet(8, 8, new int[] {0x808080}, 1));
			}
			file("img" + file + ".dat", table(part));
		}
	}
}

/**
 * The world: rooms 101-103 hold one of each object type that the game model reads, then one room
 * in each later world, each with its exit onward; the last leads past 599.
 */
class World {
	// Layer slots of a cell: 0 floor, 1 walls and walkers, 2 items and tiles, 3 sentries.
	static ByteArrayOutputStream objects;
	static DataOutputStream out;
	static int count;

	static void begin() {
		objects = new ByteArrayOutputStream();
		out = new DataOutputStream(objects);
		count = 0;
	}

	/** Cell, type and the MapObject fields: size, state, layer, blocking. */
	static DataOutputStream at(int x, int y, int type, int state, int layer, boolean blocking)
		throws IOException {
		count++;
		out.writeByte(x);
		out.writeByte(y);
		out.writeShort(type);
		out.writeByte(1);
		out.writeByte(1);
		out.writeByte(state);
		out.writeByte(layer);
		out.writeBoolean(blocking);
		return out;
	}

	static byte[] end() throws IOException {
		byte[] data = objects.toByteArray();
		return MakeData.bytes(o -> {
			o.writeShort(count);
			o.write(data);
		});
	}

	/** A walker's direction and interval (tens of ms). */
	static DataOutputStream walker(int x, int y, int type, int state, int layer, boolean blocking,
		int direction, int interval) throws IOException {
		at(x, y, type, state, layer, blocking).writeByte(direction);
		out.writeByte(interval);
		return out;
	}

	/** An Event: type 21 item, 20 journal entry, 22 coded document (text written by the caller). */
	static DataOutputStream event(int x, int y, int type, int state, int trigger, int link,
		int side, int uses) throws IOException {
		at(x, y, type, state, 2, false).writeShort(trigger);
		out.writeByte(link);
		out.writeByte(side);
		out.writeByte(uses);
		return out;
	}

	static void ref(int panel, int portrait, int index) throws IOException {
		out.writeByte(panel);
		out.writeByte(portrait);
		out.writeByte(index);
	}

	static void item(int x, int y, int id, int uses) throws IOException {
		event(x, y, 21, 0, -1, 0, -1, uses);
		ref(0, 0, id);
	}

	static void exit(int x, int y, int room, int spawnA, int spawnB) throws IOException {
		at(x, y, 12, 0, 2, false).writeShort(room);
		out.writeByte(spawnA);
		out.writeByte(spawnB);
	}

	/** A room map: size, spawn cells, floor (type 4 where marked), walls (type 3), chests (5). */
	static byte[] map(String[] rows, int[][] spawns) throws IOException {
		begin();
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[y].length(); x++) {
				char c = rows[y].charAt(x);
				at(x, y, '+' == c ? 4 : 2, 0, 0, false);
				if ('#' == c || 'c' == c) {
					at(x, y, '#' == c ? 3 : 5, 0, 1, true);
				}
			}
		}
		byte[] list = end();
		return MakeData.bytes(o -> {
			o.writeByte(rows[0].length());
			o.writeByte(rows.length);
			o.writeByte(spawns.length);
			for (int[] spawn : spawns) {
				o.writeByte(spawn[0]);
				o.writeByte(spawn[1]);
				o.writeByte(spawn[2]);
			}
			o.write(list);
		});
	}

	/** A saved state: room, then the two characters at spawn cells 0 and 1. */
	static byte[] start(int room) throws IOException {
		return MakeData.bytes(o -> {
			o.writeShort(room);
			o.writeByte(-1);
			o.writeByte(-1);
			o.writeShort(0);
			o.write(new byte[] {1, 1, 0, 1, 0, 2, 15});
			o.write(new byte[] {0, 0, 0, -1, -1, 0, 0});
			o.writeByte(-1);
			o.writeByte(-1);
			o.writeShort(1);
			o.write(new byte[] {1, 1, 0, 1, 0, 2, 15});
			o.write(new byte[] {1, 1});
		});
	}

	static final int[][] SPAWNS = {{3, 5, 0}, {3, 6, 0}};

	static void write() throws Exception {
		MakeData.file("def.dat", start(101));
		for (int world = 1; world <= 5; world++) {
			List<byte[]> maps = new ArrayList<>();
			List<byte[]> rooms = new ArrayList<>();
			List<byte[]> texts = new ArrayList<>();
			if (1 == world) {
				maps.add(map(new String[] {"...+...", ".......", ".......", ".......", "..#....",
					".....++", "......."}, SPAWNS));
				rooms.add(room101());
				texts.add(MakeData.templates("Welcome! Pick up what you find.",
					"Hint: the journal opens with 9.", "Hint: 0 opens the code lock."));
				maps.add(map(new String[] {"...+...", ".......", ".......", ".......", ".......",
					".......", "......."}, SPAWNS));
				rooms.add(room102());
				texts.add(MakeData.templates(""));
				maps.add(map(new String[] {"###+###", ".c.....", ".......", ".......", ".......",
					".......", "......."}, SPAWNS));
				rooms.add(room103());
				texts.add(MakeData.templates(""));
				maps.add(map(new String[] {"...+...", ".......", ".......", ".......", ".......",
					".....+.", "......."}, SPAWNS));
				rooms.add(room104());
				texts.add(MakeData.templates(""));
			} else {
				MakeData.file("cht" + world + ".dat", start(world * 100 + 1));
				maps.add(map(new String[] {"...+...", ".......", ".......", ".......", ".......",
					".......", "......."}, SPAWNS));
				begin();
				exit(3, 0, 5 == world ? 601 : world * 100 + 101, 0, 1);
				rooms.add(end());
				texts.add(MakeData.templates(""));
			}
			MakeData.file("i" + world + ".dat", MakeData.table(maps));
			MakeData.file("m" + world + ".dat", MakeData.table(rooms));
			MakeData.file("t" + world + ".dat", MakeData.table(texts));
			MakeData.file("l" + world + ".dat", MakeData.templates(
				"Chapter " + world + ". Find the way north.", "Chapter " + world, "Ann", "Ben",
				"Room %.%", "Ann: a guard caught me!", "Ben: a guard caught me!",
				"Ann: a trap!", "Ben: a trap!", "BAAAA", " The code reads: the gem opens the gate.",
				" The text is in code."));
			MakeData.file("o" + world + ".dat", MakeData.bytes(o -> {
				int[][] keys = {{0, 16}, {1, 17}, {2, 14}, {3, 15}, {4, 21}, {5, 20}, {7, 18},
					{10, 18}, {13, 18}, {15, 20}, {18, 21}, {19, 22}, {20, 19}, {21, 19}, {22, 19},
					{30, 20}};
				o.writeShort(keys.length);
				for (int[] key : keys) {
					o.writeShort(key[0]);
					o.writeShort(key[1]);
				}
			}));
		}
		MakeData.file("inv.dat", MakeData.templates("You found %.", "a brass key", "a blue gem",
			"a lamp", "a rope", "a coin", "the decoder", "a map", "a heart: one more life",
			"a guard's pass"));
		MakeData.file("jrn.dat", MakeData.templates(
			"Journal: the guards wake when they see you.", "A document."));
	}

	/** Walls and the edge, a message trigger and a hint tile (the marked cells). */
	static byte[] room101() throws IOException {
		begin();
		at(5, 5, 11, 0, 2, false).writeShort(-1);
		out.writeByte(0);
		out.writeByte(1);
		ref(0, 0, 0);
		at(6, 5, 199, 0, 2, false).writeShort(-1);
		out.writeByte(0);
		out.writeByte(2);
		ref(0, 0, 1);
		ref(1, 1, 2);
		out.writeByte(0);
		exit(3, 0, 102, 0, 1);
		return end();
	}

	/** Items up the middle, a journal entry and a coded document to the west. */
	static byte[] room102() throws IOException {
		begin();
		item(2, 4, 8, 1);
		item(4, 3, 1, 1);
		item(2, 2, 6, 127);
		item(4, 1, 9, 1);
		event(1, 5, 20, 0, -1, 0, -1, 1);
		ref(0, 0, 0);
		event(0, 4, 22, 0, -1, 0, -1, 1);
		ref(0, 0, 1);
		out.writeBoolean(false);
		out.writeByte(9);
		out.writeByte(10);
		out.writeByte(11);
		exit(3, 0, 103, 0, 1);
		return end();
	}

	/** A push block, a locked reward in the chest, the socket that takes the gem, its barrier. */
	static byte[] room103() throws IOException {
		begin();
		walker(2, 4, 30, 0, 1, true, 0, 2);
		event(1, 1, 21, 3, 1, 1, -1, 1);
		ref(0, 0, 2);
		at(5, 2, 19, 0, 1, true).writeShort(0);
		out.writeByte(2);
		out.writeShort(15);
		walker(3, 1, 15, 0, 1, true, 0, 10).writeByte(0);
		out.writeByte(0);
		out.writeBoolean(false);
		exit(3, 0, 104, 0, 1);
		return end();
	}

	/** A watchman, a sentry, a pursuer that the alarm wakes, and a trap (the marked cell). */
	static byte[] room104() throws IOException {
		begin();
		walker(6, 1, 7, 0, 1, true, 3, 10).writeByte(2);
		out.writeByte(3);
		out.writeByte(1);
		out.writeByte(2);
		walker(0, 1, 13, 0, 3, true, 1, 10).writeByte(4);
		out.write(new byte[] {1, 1, 3, 3});
		out.writeByte(30);
		out.writeBoolean(true);
		walker(0, 5, 10, 4, 1, false, 1, 4).writeByte(10);
		ref(0, 0, 5);
		out.writeByte(6);
		at(5, 5, 18, 0, 2, false);
		ref(0, 0, 7);
		out.writeByte(8);
		exit(3, 0, 201, 0, 1);
		return end();
	}
}
