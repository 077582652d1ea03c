package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Builds every screen outside play on layer 0 of the canvas. Each control posts the event id that
 * the MIDlet's handleEvent acts on. Strings come from mn.dat (registry messagesKey).
 */
public class MenuScreens {
	/**
	 * Margins of a framed page: the boards' inset and the gap above a list, and the gap below it.
	 */
	public static final int margin = 6, bottomMargin = 6;

	/**
	 * How long each loading picture stays, and the title page before it goes on by itself.
	 */
	private static final int slideTime = 800, titleTime = 3000;


	/**
	 * The loading screen: the three pictures one after the other while the engine loads, then
	 * 1110. The registry is empty here, so no font or text is used.
	 */
	public static void showAnimation(Screen canvas, int w, int h, GameState game, Image first,
		Image second, Image third) {
		ContainerPanel panel = new ContainerPanel(canvas);
		canvas.setSlotOwner(0, panel);
		Background back = new Background(panel, 0, 0, w, h, 1, 2);
		back.setColor(0x0);
		panel.addComponent(back);
		panel.addComponent(new Slides(panel, w, h, game, new Image[] {first, second, third}));
		panel.setActive(true);
	}


	/**
	 * The title page; posts event after a while or on a key.
	 */
	public static void showTitle(Screen canvas, int w, int h, int event) {
		MessageTemplate[] messages = (MessageTemplate[]) GameState.registry.get(GameState.messagesKey);
		ContainerPanel panel = framedPage(canvas, w, h, -1);
		TextMetrics font = (TextMetrics) GameState.registry.get(GameState.headingFontKey);
		LabelWidget title = new LabelWidget(panel, 0, 0, w, h >> 1, 1, 2);
		title.setFont(font);
		title.setText(messages[0].toString());
		panel.addComponent(title);
		LabelWidget hint = new LabelWidget(panel, 0, h >> 1, w, h >> 1, 1, 2);
		hint.setFont((TextMetrics) GameState.registry.get(GameState.mainFontKey));
		hint.setText(messages[21].toString());
		panel.addComponent(hint);
		DelayedTrigger next = new DelayedTrigger(panel, 0, 0, 0, 0, 0, 0);
		next.setCode(event);
		next.setDelay(titleTime);
		next.addEvent(8);
		next.addEvent(53);
		next.addEvent(-6);
		next.addEvent(-7);
		panel.addComponent(next);
		panel.setActive(true);
	}


	/**
	 * The main menu. Continue is offered with a session or saved game, unless a failure was shown;
	 * the start-file picker listens only with Cheat-Support set.
	 */
	public static void buildMainMenu(Screen canvas, int w, int h, boolean isSession,
		boolean cheatSupport, boolean noError) {
		MessageTemplate[] messages = (MessageTemplate[]) GameState.registry.get(GameState.messagesKey);
		GameState game = (GameState) GameState.registry.get(GameState.engineKey);
		ContainerPanel panel = framedPage(canvas, w, h, -1);
		int top = addTitleBar(panel, (TextMetrics) GameState.registry.get(GameState.titleFontKey), w,
			messages[0].toString());
		ScrollList list = pageList(panel, w, h, top, 1, 2);
		if (isSession && noError) {
			list.addItem(menuRow(messages[3].toString(), 1002, null, 0, true));
		}
		list.addItem(menuRow(messages[4].toString(), 1001, null, 0, true));
		if (game.getSoundAvailable()) {
			list.addItem(menuRow(messages[5].toString(), 1004, messages[6].toString(), 1003,
				game.getSoundOn()));
		}
		if (game.getMusicAvailable()) {
			list.addItem(menuRow(messages[7].toString(), 1006, messages[8].toString(), 1005,
				game.getMusicOn()));
		}
		list.addItem(menuRow(messages[9].toString(), 1007, null, 0, true));
		list.addItem(menuRow(messages[10].toString(), 1008, null, 0, true));
		list.addItem(menuRow(messages[11].toString(), 1009, null, 0, true));
		if (cheatSupport) {
			panel.addComponent(new LevelKeyHandler(panel, 0, 0, 0, 0, 0, 0));
		}
		panel.setActive(true);
	}


	/**
	 * The help index: the four topics of hlp.dat (1030-1033), and Back (1020).
	 */
	public static void showHelpIndex(Screen canvas, int w, int h) throws Exception {
		MessageTemplate[] messages = (MessageTemplate[]) GameState.registry.get(GameState.messagesKey);
		GameState game = (GameState) GameState.registry.get(GameState.engineKey);
		DataInputStream dis = new DataInputStream(
			game.getClass().getResourceAsStream(game.resourcePath("hlp.dat")));
		MessageTemplate[] topics = MessageTemplate.readArray(dis);
		dis.close();
		ContainerPanel panel = framedPage(canvas, w, h, -1);
		softKey(panel, w, h, true, messages[1].toString(), 1020);
		int top = addTitleBar(panel, (TextMetrics) GameState.registry.get(GameState.titleFontKey), w,
			messages[9].toString());
		ScrollList list = pageList(panel, w, h, top, 1, 2);
		for (int Ix = 0; Ix < 4; Ix++) {
			list.addItem(menuRow(topics[Ix].toString(), 1030 + Ix, null, 0, true));
		}
		panel.setActive(true);
	}


	/**
	 * One help page (states 4-7), or About (state 8) with the MIDlet's name and version.
	 */
	public static void showMessage(Screen canvas, int w, int h, MessageTemplate[] hlp, int state,
		String name, String version) {
		MessageDialog dialog = new MessageDialog(canvas, 0, 0, w, h, state, hlp, name, version);
		canvas.setSlotOwner(0, dialog);
		dialog.setActive(true);
	}


	/**
	 * Chapter complete (OK posts 1010) or game complete (OK posts 1020), with the play time that
	 * score holds in milliseconds.
	 */
	public static void showTimeScreen(Screen canvas, int w, int h, int score, boolean finished) {
		MessageTemplate[] messages = (MessageTemplate[]) GameState.registry.get(GameState.messagesKey);
		ContainerPanel panel = framedPage(canvas, w, h, finished ? 1020 : 1010);
		int top = addTitleBar(panel, (TextMetrics) GameState.registry.get(GameState.titleFontKey), w,
			messages[finished ? 13 : 12].toString());
		ScrollList list = pageList(panel, w, h, top, 1, 2);
		int seconds = score / 1000;
		MessageTemplate time = messages[14];
		time.setValue(0, (seconds / 60) + (10 > seconds % 60 ? ":0" : ":") + (seconds % 60));
		addText(list, time.toString());
		panel.setActive(true);
	}


	/**
	 * A question with two choices on the soft keys (event1 left, event2 right), or a message with
	 * one choice when label2 is null.
	 */
	public static void showListDialog(EventCanvas canvas, int w, int h, String text, int event1,
		String label1, int event2, String label2) {
		canvas.releaseController();
		ContainerPanel panel = framedPage(canvas, w, h, -1);
		ScrollList list = pageList(panel, w, h, 0, 4, 2);
		addText(list, text);
		softKey(panel, w, h, false, label1, event1);
		if (null != label2) {
			softKey(panel, w, h, true, label2, event2);
		}
		panel.setActive(true);
	}


	/**
	 * Adds a title bar across the top of scene and returns its height.
	 */
	public static int addTitleBar(Scene scene, TextMetrics font, int width, String title) {
		int height = font.getLineHeight() + 3;
		Background bar = new Background(scene, 0, 0, width, height, 1, 2);
		bar.setColor(0x3B2000);
		scene.addComponent(bar);
		LabelWidget label = new LabelWidget(scene, 0, 0, width, height, 1, 2);
		label.setFont(font);
		label.setText(title);
		scene.addComponent(label);
		return height;
	}


	/**
	 * A framed page on layer 0 over a soft-key bar; a back event other than -1 gets the right soft
	 * key, labelled OK (the time screens); the help index adds its own, labelled Back.
	 */
	private static ContainerPanel framedPage(Screen canvas, int w, int h, int back) {
		MessageTemplate[] messages = (MessageTemplate[]) GameState.registry.get(GameState.messagesKey);
		ContainerPanel panel = new ContainerPanel(canvas);
		canvas.setSlotOwner(0, panel);
		int barHeight = barHeight();
		((GameState) GameState.registry.get(GameState.engineKey)).addBackdrop(panel, 0, 0, w,
			h - barHeight);
		Background bar = new Background(panel, 0, h - barHeight, w, barHeight, 1, 32);
		bar.setColor(0x0);
		panel.addComponent(bar);
		if (-1 != back) {
			softKey(panel, w, h, true, messages[2].toString(), back);
		}
		return panel;
	}


	private static int barHeight() {
		return ((TextMetrics) GameState.registry.get(GameState.barFontKey)).getLineHeight() + 3;
	}


	/**
	 * The list between the title bar and the soft-key bar, inside the margins.
	 */
	private static ScrollList pageList(Scene panel, int w, int h, int top, int hAlign,
		int vAlign) {
		ScrollList list = new ScrollList(panel, 6, top + margin, w - 12,
			h - (top + margin + bottomMargin + barHeight()), hAlign, vAlign);
		list.setSpacing(6);
		panel.addComponent(list);
		return list;
	}


	/**
	 * A soft-key button in the bar, left (-6) or right (-7).
	 */
	private static void softKey(Scene panel, int w, int h, boolean right, String label,
		int event) {
		TextMetrics font = (TextMetrics) GameState.registry.get(GameState.barFontKey);
		int width = font.measureWidth(label, 0);
		int height = barHeight();
		TextWidget key = new TextWidget(panel, right ? w - (width + 6) : 6, h - height, width,
			height, right ? 4 : 8, 2);
		key.setFont(font);
		key.setText(label);
		key.setCode(event);
		key.addEvent(right ? -7 : -6);
		panel.addComponent(key);
	}


	/**
	 * A menu row posting event; with label2 it toggles, posting event while it shows label and
	 * event2 while it shows label2.
	 */
	private static OptionMenu menuRow(String label, int event, String label2, int event2,
		boolean first) {
		OptionMenu row = new OptionMenu(null == label2 ? 1 : 2,
			(TextMetrics) GameState.registry.get(GameState.mainFontKey),
			(TextMetrics) GameState.registry.get(GameState.boldFontKey),
			(TextMetrics) GameState.registry.get(GameState.disabledFontKey), 0, 3, 0x530901, true);
		row.setItem(0, label, event, first);
		if (null != label2) {
			row.setItem(1, label2, event2, !first);
		}
		return row;
	}


	/**
	 * Wraps text into passive rows of list.
	 */
	private static void addText(ScrollList list, String text) {
		TextMetrics font = (TextMetrics) GameState.registry.get(GameState.mainFontKey);
		TextWrapper wrapper = new TextWrapper(text);
		for (String line = wrapper.nextLine(font, 0, list.width); null != line; line = wrapper
			.nextLine(font, 0, list.width)) {
			TextRenderer row = new TextRenderer(font, 0, 3);
			row.setText(line);
			list.addItem(row);
		}
	}


	/**
	 * Shows the loading pictures in turn and drives the engine's staged loading; once both are
	 * through, posts 1110.
	 */
	private static class Slides extends KeyCommand {
		private final GameState game;
		private final Image[] pictures;
		private int shown;
		private long start;
		private boolean loaded;

		public Slides(Scene owner, int w, int h, GameState game, Image[] pictures) {
			super(owner, 0, 0, w, h, 1, 2);
			this.game = game;
			this.pictures = pictures;
			start = -1;
		}


		public void onKey(int slot, int type) {
		}


		public void onActivate() {
			long now = owner.getTime();
			if (-1 == start) {
				start = now;
			}
			if (!loaded) {
				loaded = game.advanceLoad();
			}
			int next = (int) Math.min(pictures.length, (now - start) / slideTime);
			if (pictures.length == next && loaded) {
				owner.postMessage(1110, null);
			} else if (next != shown && pictures.length > next) {
				shown = next;
				owner.markDirty(xPos, yPos, width, height);
			}
		}


		public void paint(Graphics g) {
			if (selected) {
				g.drawImage(pictures[shown], xPos + (width >> 1), yPos + (height >> 1),
					Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}
}
