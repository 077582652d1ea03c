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
			/* 15 */ "Press 5 to enter", "Loading title", "Loading panels", "Loading messages",
			"Loading pictures",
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

class World {
	static void write() throws Exception {
	}
}
