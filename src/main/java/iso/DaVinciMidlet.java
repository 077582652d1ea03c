/*
 * Runs the game as a MIDlet: startApp sets up the store, a full-screen canvas and a worker thread.
 * That thread loops in run, calling updateScreen and then asking the canvas for a region to
 * repaint. Each screen is chosen by an integer state. handleEvent maps UI event codes to new
 * states and sets the volatile dirty flag, and updateScreen rebuilds the canvas layers on the
 * worker thread only after dirty was set. A failure while collecting a batch switches to error
 * state 14 or 15. pauseApp saves the game, and destroyApp stops and joins the thread before saving
 * and releasing the display.
 */
package iso;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

import unnamed.MessageTemplate;
import unnamed.EventCanvas;
import unnamed.GameState;
import unnamed.MenuScreens;
import unnamed.Rect;
import unnamed.OptionsPanel;
import unnamed.PlayScene;
import unnamed.ImageCache;
import unnamed.GameEngine;
import unnamed.Background;
import unnamed.AssetLoader;
import unnamed.ContainerPanel;
import unnamed.Drawable2;
import unnamed.GameWorld;
import unnamed.TextMetrics;

public class DaVinciMidlet extends MIDlet implements Runnable, AssetLoader {

	private EventCanvas canvas = null;
	private javax.microedition.lcdui.Display display;
	private Thread thread;
	/**
	 * started marks that the worker thread exists; running keeps the run loop going, and paused
	 * makes it sleep instead of updating.
	 */
	private boolean started,
	running, paused;
	private int canvasWidth, canvasHeight;
	/**
	 * Screen selector read by updateScreen: 0 main menu, 1 play, 2 and 11 time screens, 3 to 8
	 * help, 9 loading animation, 12 and 13 confirm dialogs, 14 and 15 error dialogs; -1 until
	 * startup.
	 */
	private int state;
	/**
	 * Current game model, or null when none is loaded; buildGameScreen creates one when null, and
	 * destroySession clears it.
	 */
	private GameWorld session = null;
	private GameState management;
	/**
	 * Class name of the last exception caught in run; shown by state 15, and while it is non-null
	 * the main menu gets false as its last argument.
	 */
	private String errorClass;
	/**
	 * Set after state, from any thread; updateScreen clears it before it reads state, so no change
	 * is missed.
	 */
	private volatile boolean dirty;
	/**
	 * When set, event 1002 also prints ENTER and resets the session's current and last-save times.
	 */
	public static boolean debugEvents;


	public DaVinciMidlet() {
		display = null;
		started = running = paused = false;
		errorClass = null;
		state = -1;
		management = new GameEngine("1.0.1", true,true,true, "isodat", this);
	}


	/**
	 * Synchronized like updateScreen, so moving a running game back to the menu cannot interleave
	 * with a screen rebuild.
	 */
	public synchronized void pauseGame() {
		// Release any held key and save the game.
		canvas.heldKey = Integer.MIN_VALUE;
		paused = true;
		management.saveGame();
		// Only a running game (state 1) is moved to the main menu; the other screens keep their
		// state.
		if (started && 1 == state) {
			// Leave the running game for the main menu.
			canvas.setBusy(false);
			dirty = true;
			state = 0;
		}
	}


	/**
	 * Only clears paused; the run loop notices within its one-second sleep and carries on
	 * updating.
	 */
	public synchronized void resumeGame() {
		if (paused) {
			paused = false;
		}
	}


	/**
	 * Guarded by started, and startApp sets started itself, so once startApp has run this does
	 * nothing.
	 */
	public void startGame() {
		if (!started) {
			canvasWidth = canvas.getWidth();
			canvasHeight = canvas.getHeight();
			System.out.println("Canvas = " + canvasWidth + ','
				+ canvasHeight);
			started = true;
			running = true;
			dirty = true;
			// Show the loading screen.
			state = 9;
			thread = new Thread(this);
			thread.start();
		}
	}


	/**
	 * Not synchronized: it only writes state and then the volatile dirty flag, which the worker
	 * reads on its next pass through updateScreen.
	 */
	public void handleEvent(int event, Object context) {
		if (1002 == event && debugEvents) {
			System.out.println("ENTER");
			session.currentTime = System.currentTimeMillis();
			session.lastSaveTime = session.currentTime;
		}
		switch (event) {
			case 1001:
				// Start a new game, asking first if one can be resumed.
				if (13 != state && 1 != state) {
					// With no saved game and no session in memory, play starts at once after
					// clearing storage; otherwise state 13 shows a dialog pairing 1011 (new game)
					// with 1020 (menu).
					if (!management.getSavedGame()
						&& null == session) {
						management.deleteGame();
						state = 1;
						dirty = true;
						break;
					}
					state = 13;
					dirty = true;
				}
				break;
			// Enters play, reusing the session in memory if there is one; buildGameScreen creates
			// a new one otherwise.
			case 1002:
				if (1 != state) {
					state = 1;
					dirty = true;
				}
				break;
			case 1003:
				management.setSoundOn(true);
				break;
			case 1004:
				management.setSoundOn(false);
				break;
			case 1005:
				management.setMusicOn(true);
				break;
			case 1006:
				management.setMusicOn(false);
				break;
			case 1007:
			case 1021:
				if (3 != state) {
					state = 3;
					dirty = true;
				}
				break;
			case 1008:
				if (8 != state) {
					state = 8;
					dirty = true;
				}
				break;
			// Opens dialog state 12, which pairs 1012 (stop the loop) with 1020 (menu).
			case 1009:
				if (12 != state) {
					state = 12;
					dirty = true;
				}
				break;
			case 1010:
				if (1 != state) {
					state = 1;
					dirty = true;
				}
				break;
			case 1011:
				// Drop the current game and start a new one.
				if (1 != state) {
					destroySession();
					management.deleteGame();
					state = 1;
					dirty = true;
				}
				break;
			case 1012:
				// Clearing running ends the run loop, which then calls notifyDestroyed.
				running = false;
				break;
			case 1020:
				if (0 != state) {
					state = 0;
					dirty = true;
				}
				break;
			// Help pages.
			case 1030:
				if (4 != state) {
					state = 4;
					dirty = true;
				}
				break;
			case 1031:
				if (5 != state) {
					state = 5;
					dirty = true;
				}
				break;
			case 1032:
				if (6 != state) {
					state = 6;
					dirty = true;
				}
				break;
			// Unlike the other pages, state 7 is set even when already shown, so the page is
			// rebuilt each time.
			case 1033:
				state = 7;
				dirty = true;
				break;
			case 1101:
				management.clearLevelRecords();
				break;
			// 1101 clears level records without changing screen, while 1102 also switches to the
			// time screen.
			case 1102:
				if (2 != state) {
					state = 2;
					dirty = true;
					management.clearLevelRecords();
				}
				break;
			case 1110:
				if (10 != state) {
					state = 10;
					dirty = true;
				}
				break;
			case 1111:
				if (11 != state) {
					state = 11;
					dirty = true;
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Renames -1 and -4 to 21 and 22, sends codes of 12 or less other than -6, -7 and -9 through
	 * getGameAction, and keeps larger codes. A result of 0 or above 12 falls back to the switch.
	 * Example: -1 becomes 21, which is above 12 and so stays 21, and the switch then turns it into
	 * -6.
	 */
	public int translateKey(int key) {
		// Map the soft keys to the codes handled below.
		if (-1 == key) {
			key = 21;
		}
		if (-4 == key) {
			key = 22;
		}
		int mapped;
		if (-6 != key && -7 != key && -9 != key) {
			mapped = 12 < key ? key : canvas.getGameAction(key);
		} else {
			mapped = key;
		}
		if (0 == mapped || 12 < mapped) {
			switch (key) {
				case -10:
					mapped = -9;
					break;
				case 20:
					mapped = 8;
					break;
				case 21:
					mapped = -6;
					break;
				case 22:
					mapped = -7;
					break;
				default:
					mapped = key;
					break;
			}
		}
		return mapped;
	}


	public void vibrate(int milliSecs) {
		// display is null before startApp sets it and after destroyApp clears it, so vibration is
		// skipped then.
		if (null != display) {
			display.vibrate(milliSecs);
		}
	}


	public void run() {
		while (running) {
			// Paused: sleeps in one-second steps without rebuilding or repainting, until
			// resumeGame clears the flag.
			if (paused) {
				// Wait for a second while paused.
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException ex) {
				}
			} else {
				updateScreen();
				if (null != canvas) {
					Rect region = null;
					try {
						// Any failure here replaces the screen: a RecordStoreException leads to
						// the store error dialog (14), and any other Throwable to the general
						// error dialog (15) with its class name.
						region = canvas.collectBatch();
					} catch (RecordStoreException bug1) {
						region = null;
						dirty = true;
						state = 14;
						errorClass = bug1.getClass().getName();
					} catch (Throwable bug2) {
						region = null;
						dirty = true;
						state = 15;
						errorClass = bug2.getClass().getName();
						System.out.println(bug2.getMessage());
						bug2.printStackTrace();
					}
					// A non-null region is repainted and the thread sleeps 10 ms; with nothing to
					// draw it only yields, so the loop spins with no fixed delay.
					if (null != region) {
						canvas.repaint(region.left, region.top,
							region.width, region.height);
						try {
							Thread.sleep(10L);
						} catch (InterruptedException ex) {
						}
					} else {
						Thread.yield();
					}
				}
			}
		}
		notifyDestroyed();
	}


	public void startApp() throws MIDletStateChangeException {
		try {
			// The first call builds everything; later calls, after a pause, only resume. Any
			// failure is rethrown as MIDletStateChangeException.
			if (null == canvas) {
				// Set up the database.
				management.initStore();
				canvas = new EventCanvas(this);
				canvas.setFullScreenMode(true);
				canvasWidth = canvas.getWidth();
				canvasHeight = canvas.getHeight();
				// Start the updating thread.
				started = true;
				running = true;
				dirty = true;
				// The worker starts before the canvas is shown; dirty with state 9 makes its first
				// pass build the loading animation.
				state = 9;
				thread = new Thread(this);
				thread.start();
			// A MediaException is ignored, so a device without tone support still starts.
			try {
				// A silent one millisecond tone.
				Manager.playTone(1,1,0);
			} catch (MediaException m) {
			}
				display = Display.getDisplay(this);
				display.setCurrent(canvas);
			} else {
				resumeGame();
			}
		} catch (Throwable bug) {
			System.out.println(bug.getMessage());
			bug.printStackTrace();
			throw new MIDletStateChangeException(
				"Failed starting MIDlet.");
		}
	}


	public void pauseApp() {
		pauseGame();
	}


	/**
	 * Clears running and joins the worker before releasing the canvas, so the loop has ended
	 * before canvas and display are set to null.
	 */
	public void destroyApp(boolean un)
		throws MIDletStateChangeException {
		if (null != thread) {
			running = false;
			try {
				thread.join();
			} catch (InterruptedException ex) {
			}
			thread = null;
		}
		// Save the current game.
		management.saveGame();
		display.setCurrent(null);
		canvas.clearLayers();
		canvas = null;
		display = null;
	}


	/**
	 * Builds at most one screen per dirty flag. Any Exception while building is printed and
	 * otherwise ignored.
	 */
	private synchronized void updateScreen() {
		if (dirty) {
			// Prevent any earlier event from causing an update.
			dirty = false;
		} else {
			// Do not perform any changes to the display.
			return;
		}
		try {
			switch (state) {
				case 0:
					// Main menu.
					canvas.releaseController();
					// Continue is offered when a session is in memory or a saved game exists.
					// Cheat support comes from the Cheat-Support application property.
					boolean isSession = null != session
						|| management.getSavedGame();
					boolean cheatSupport = isTruthy(getAppProperty("Cheat-Support"));
					MenuScreens.buildMainMenu(canvas, canvasWidth,
						canvasHeight, isSession, cheatSupport,
						null == errorClass);
					break;
				case 1:
					buildGameScreen();
					break;
				case 2:
					canvas.releaseController();
					MenuScreens.showTimeScreen(canvas, canvasWidth,
						canvasHeight, management.getScore(), false);
					break;
				case 3:
					canvas.releaseController();
					MenuScreens.showHelpIndex(canvas, canvasWidth,
						canvasHeight);
					break;
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					// Help pages, the state selects the page.
					canvas.releaseController();
					MessageTemplate[] messages;
					// hlp.dat is read again on every visit, and the state itself (4 to 8) is
					// passed as the page selector.
					DataInputStream dis = new DataInputStream(
						getClass().getResourceAsStream(
							management.resourcePath("hlp.dat")));
					messages = MessageTemplate.readArray(dis);
					dis.close();
					String name = getAppProperty("MIDlet-Name");
					getAppProperty("MIDlet-Version");
					MenuScreens.showMessage(canvas, canvasWidth,
						canvasHeight, messages, state,
						name,
						"1.0.1");
					break;
				case 9:
					canvas.releaseController();
					// The loading screen gets the engine and three images loaded from the engine's
					// resource paths.
					MenuScreens.showAnimation(canvas, canvasWidth,
						canvasHeight, management, Image
							.createImage(management.resourcePath(
								"ks.png")),
						Image.createImage(management.resourcePath(
							"sc.png")),
						Image.createImage(management.resourcePath(
							"sy.png")));
					break;
				case 10:
					canvas.releaseController();
					MenuScreens.showTitle(canvas, canvasWidth,
						canvasHeight, 1020);
					break;
				case 11:
					canvas.releaseController();
					// true marks the final time screen; the session and stored game are then
					// discarded, so the next start is a new game.
					MenuScreens.showTimeScreen(canvas, canvasWidth,
						canvasHeight, management.getScore(), true);
					// Destroy the used session and stored game.
					destroySession();
					management.deleteGame();
					break;
				case 12:
					// Texts come from the registry's message array; each dialog pairs text indices
					// with the event codes 1011, 1012 or 1020.
					messages = (MessageTemplate[]) GameState.registry
						.get(GameState.messagesKey);
					MenuScreens.showListDialog(canvas, canvasWidth,
						canvasHeight, messages[27].toString(),
						1012, messages[24].toString(),
						1020, messages[25].toString());
					break;
				case 13:
					messages = (MessageTemplate[]) GameState.registry
						.get(GameState.messagesKey);
					MenuScreens.showListDialog(canvas, canvasWidth,
						canvasHeight, messages[26].toString(),
						1011, messages[24].toString(),
						1020, messages[25].toString());
					break;
				case 14:
					// Record store failure.
					canvas.releaseController();
					messages = (MessageTemplate[]) GameState.registry
						.get(GameState.messagesKey);
					MenuScreens.showListDialog(canvas, canvasWidth,
						canvasHeight,
						messages[35].toString(), 1020,
						messages[2].toString(), -1, null);
					destroySession();
					// Delete the damaged store.
					management.deleteGame();
					break;
				case 15:
					// Any other failure, showing the exception class.
					canvas.releaseController();
					messages = (MessageTemplate[]) GameState.registry
						.get(GameState.messagesKey);
					// setValue writes errorClass into the template object held in the registry
					// array, so the value stays in that shared object.
					MessageTemplate result = messages[36];
					result.setValue(0, errorClass);
					MenuScreens.showListDialog(canvas, canvasWidth,
						canvasHeight,
						result.toString(), 1020,
						messages[2].toString(), -1, null);
					destroySession();
					break;
				default:
					break;
			}
		} catch (Exception bug) {
			System.out.println("Failed switching to context:" + state);
			bug.printStackTrace();
		}
	}


	/**
	 * Lays out the play screen in canvas slots: slot 0 a black full-screen background, slot 1 the
	 * PlayScene between a top band and a bottom bar, slot 7 the OptionsPanel HUD. An existing
	 * session is kept, so continuing resumes the same game.
	 */
	private void buildGameScreen() {
		// Set up the play screen.
		TextMetrics font = (TextMetrics) GameState.registry
			.get(GameState.mainFontKey);
		if (null == session) {
			// Start a new session.
			session = new GameWorld();
			// Make the database available to the model.
			session.setStorage(management);
		}
		int bandHeight = font.getLineHeight() + 3;
		ContainerPanel group1, group2;
		canvas.releaseController();
		group1 = new ContainerPanel(canvas);
		canvas.setSlotOwner(0, group1);
		Background back = new Background(group1, 0, 0, canvasWidth,
			canvasHeight, 1, 2);
		back.setColor(0x0);
		group1.addComponent(back);
		group1.setActive(true);

		// Add the active play-area.
		group2 = new ContainerPanel(canvas);
		canvas.setSlotOwner(1, group2);
		Drawable2 tiles = (Drawable2) GameState.registry
			.get(GameState.boardsKey);
		// The bottom bar is the board image height plus the larger of 32 and two bands. Example:
		// line height 17 gives band 20 and, with board height 20, bar max(52, 60) = 60, so on
		// 240x320 the scene is 240 by 240 at y 20.
		int barHeight = Math.max(32 + tiles.getHeight2(),
			(bandHeight << 1) + tiles.getHeight2());

		PlayScene canvas1 = new PlayScene(group2, 0, bandHeight,
			canvasWidth, canvasHeight - (bandHeight + barHeight), 1,
			2);
		canvas1.setModel(session);
		canvas1.setListener(canvas);
		group2.addComponent(canvas1);
		group2.setActive(true);
		OptionsPanel hud = new OptionsPanel(canvas, 0, 0, canvasWidth, canvasHeight,
			canvas1);
		canvas.setSlotOwner(7, hud);
		canvas1.setHud(hud);
		// The session is given the scene as its view only after the scene's model, listener and
		// HUD are set.
		session.attachView(canvas1);
	}


	/**
	 * Releases the session if there is one and clears the image cache in either case, passing
	 * false.
	 */
	private void destroySession() {
		if (null != session) {
			// Drop the current game.
			session.releaseResources();
			session = null;
		}
		ImageCache cache = (ImageCache) GameState.registry
			.get(GameState.imageCacheKey);
		if (null != cache) {
			cache.clear(false);
		}

	}

	
	/**
	 * Only the exact strings ON and TRUE count; the match is case-sensitive and null gives false.
	 */
	private boolean isTruthy(final String param){
		return "ON".equals(param) || "TRUE".equals(param);
	}
}
