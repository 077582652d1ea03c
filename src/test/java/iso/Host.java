package iso;

import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.Control;
import unnamed.EventButton;
import unnamed.EventCanvas;
import unnamed.GameWorld;
import unnamed.LabelButton;
import unnamed.OptionMenu;
import unnamed.Scene;
import unnamed.ScrollList;
import unnamed.TextRenderer;
import unnamed.TileDef;
import unnamed.WalkingActor;

/**
 * Runs the MIDlet in MicroEmulator's headless host, once a JVM, with Cheat-Support ON, and drives
 * it as a user would: keys on the canvas, and what the screen's layers show.
 */
public final class Host {
	public static DaVinciMidlet midlet;
	public static EventCanvas canvas;

	public static synchronized void start() throws Exception {
		if (null != canvas) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		Thread host = new Thread(() -> Headless.main(new String[] {"--rms", "memory",
			"--propertiesjad", "target/test-classes/cheat.jad", "--appclassloader", "system",
			"--resizableDevice", "132", "176", "iso.DaVinciMidlet"}));
		host.setDaemon(true);
		host.start();
		long end = System.currentTimeMillis() + 20000;
		while (null == canvas && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			try {
				canvas = (EventCanvas) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
				midlet = (DaVinciMidlet) MIDletBridge.getCurrentMIDlet();
			} catch (NullPointerException notYet) {
			}
		}
	}

	/** Starts the host and goes on to the main menu. */
	public static void toMenu() throws Exception {
		start();
		if (9 == state()) {
			waitState(10, 20000);
		}
		if (10 == state()) {
			press(53);
		} else if (0 != state()) {
			post(1020);
		}
		waitState(0, 5000);
	}

	/** Posts event from the worker thread, through a button, as the game's own buttons do. */
	public static void post(int event) throws Exception {
		Scene scene = (Scene) ((Vector) field(canvas, "layers")).elementAt(0);
		EventButton button = new EventButton(scene, 0, 0, 0, 0, 0, 0);
		button.setCode(event);
		button.pendingFire = true;
		scene.addComponent(button);
	}

	public static Object field(Object owner, String name) throws Exception {
		for (Class type = owner.getClass(); null != type; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException next) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static int state() throws Exception {
		return ((Integer) field(midlet, "state")).intValue();
	}

	/** Waits for state; returns the state then. */
	public static int waitState(int wanted, long ms) throws Exception {
		return waitState(wanted, wanted, ms);
	}

	public static int waitState(int one, int other, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		int now = state();
		while (one != now && other != now && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			now = state();
		}
		Thread.sleep(300);
		return state();
	}

	/**
	 * A key pressed and released between two batches of the worker, so that no software repeat
	 * comes between them, then time for the worker to act.
	 */
	public static void press(int code) throws Exception {
		synchronized (field(canvas, "layers")) {
			canvas.keyPressed(code);
			canvas.keyReleased(code);
		}
		Thread.sleep(300);
	}

	/** Presses code until the character stands at cell ("x,y,direction"). */
	public static void walk(int code, String cell) throws Exception {
		walk(code, () -> cell.equals(at()));
		if (!cell.equals(at())) {
			throw new AssertionError("at " + at() + ", not " + cell);
		}
	}

	/**
	 * Presses code until done holds, at most 12 times; after each press, waits for the character
	 * to turn or step, so that no press overwrites one that the worker has not taken yet.
	 */
	public static void walk(int code, Check done) throws Exception {
		for (int i = 0; i < 12 && !holds(done); i++) {
			String from = at();
			press(code);
			until(() -> done.holds() || !from.equals(at()), 3000);
		}
	}

	/** Every text that the shown controls hold, one a line. */
	public static String texts() throws Exception {
		StringBuffer all = new StringBuffer();
		Vector layers = (Vector) field(canvas, "layers");
		synchronized (layers) {
			for (int i = 0; i < layers.size(); i++) {
				Scene scene = (Scene) layers.elementAt(i);
				if (null != scene && scene.ready) {
					for (int c = 0; c < scene.components.size(); c++) {
						text((Control) scene.components.elementAt(c), all);
					}
				}
			}
		}
		return all.toString();
	}

	private static void text(Control control, StringBuffer all) throws Exception {
		if (control instanceof LabelButton && control.selected) {
			String[] labels = (String[]) field(control, "labels");
			all.append(labels[((Boolean) field(control, "showFirst")).booleanValue() ? 0 : 1]);
		} else if (control instanceof ScrollList) {
			Vector items = ((ScrollList) control).items;
			for (int i = 0; i < items.size(); i++) {
				Object item = items.elementAt(i);
				all.append(item instanceof OptionMenu ? ((OptionMenu) item).currentLabel()
					: ((TextRenderer) item).getText()).append('\n');
			}
		} else {
			try {
				Object text = field(control, "text");
				if (null != text && control.selected) {
					all.append(text).append('\n');
				}
			} catch (NoSuchFieldException none) {
			}
		}
	}

	/** Selects the row of the shown list that reads label, and fires it. */
	public static void choose(String label) throws Exception {
		until(() -> texts().contains(label), 3000);
		for (int i = 0; i < 30 && null != list() && !label.equals(row(list().focused)); i++) {
			int wanted = 0;
			while (wanted < list().items.size() && !label.equals(row(wanted))) {
				wanted++;
			}
			press(wanted > list().focused ? 56 : 50);
		}
		if (null == list() || !label.equals(row(list().focused))) {
			throw new AssertionError(label + " not in " + texts());
		}
		press(53);
	}

	private static String row(int index) throws Exception {
		return ((OptionMenu) list().items.elementAt(index)).currentLabel();
	}

	/** The focused list of the screen. */
	private static ScrollList list() throws Exception {
		Vector layers = (Vector) field(canvas, "layers");
		for (int i = 0; i < layers.size(); i++) {
			Scene scene = (Scene) layers.elementAt(i);
			for (int c = 0; null != scene && c < scene.components.size(); c++) {
				Object control = scene.components.elementAt(c);
				if (control instanceof ScrollList && ((ScrollList) control).selected
					&& -1 < ((ScrollList) control).focused) {
					return (ScrollList) control;
				}
			}
		}
		return null;
	}

	public interface Check {
		boolean holds() throws Exception;
	}

	/** Waits up to ms for check to hold; returns whether it does. */
	public static boolean until(Check check, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!holds(check) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return holds(check);
	}

	/** A read that meets a map object between two cells of its move (null there) does not hold yet. */
	private static boolean holds(Check check) throws Exception {
		try {
			return check.holds();
		} catch (NullPointerException betweenCells) {
			return false;
		}
	}

	public static boolean shows(String text) throws Exception {
		return shows(text, 6000);
	}

	/** Waits up to ms for the screen to show text, its lines joined by spaces. */
	public static boolean shows(String text, long ms) throws Exception {
		return until(() -> texts().replace('\n', ' ').contains(text), ms);
	}

	public static GameWorld world() throws Exception {
		return (GameWorld) field(midlet, "session");
	}

	/** The world's loading state: 7 plays, 8 waits for the screen. */
	public static int phase() throws Exception {
		return ((Integer) field(world(), "state")).intValue();
	}

	/** Waits until room plays; where its intro panel shows, 5 starts play. */
	public static void arrive(int room) throws Exception {
		until(() -> null != world() && room == world().getLevel() && 6 < phase()
			&& (texts().contains("Press 5 to play") || ((Control) field(world(), "view")).selected),
			10000);
		if (texts().contains("Press 5 to play")) {
			press(53);
			until(() -> 7 == phase() && !texts().contains("Press 5 to play"), 3000);
		}
	}

	/** Leaves play for the menu, where the world is let go to room, and continues there. */
	public static void enter(int room) throws Exception {
		press(42);
		waitState(0, 3000);
		world().startLevel(room);
		choose("Continue");
		waitState(1, 3000);
		arrive(room);
	}

	/** New game from the menu, answering yes where it asks whether to drop the game in hand. */
	public static void newGame() throws Exception {
		choose("New game");
		if (13 == waitState(13, 1, 3000)) {
			press(-6);
		}
		waitState(1, 3000);
	}

	/** A new game from the menu, then play in the given room of world 1. */
	public static GameWorld play(int room) throws Exception {
		toMenu();
		newGame();
		arrive(101);
		if (101 != room) {
			enter(room);
		}
		return world();
	}

	/** Where the character stands: x, y and direction. */
	public static String at() throws Exception {
		return at(world().unitA);
	}

	/** Where unit stands, once it is not between two cells of a move. */
	public static String at(WalkingActor unit) throws Exception {
		TileDef[] cell = new TileDef[1];
		until(() -> null != (cell[0] = unit.getPosition()), 1000);
		return cell[0].x + "," + cell[0].y + "," + cell[0].direction;
	}
}
