package unnamed;

/**
 * Blink state is static and shared by all instances, so one cursor blinks at a time.
 */
public class BlinkingLabel extends BoundedContainer implements Blinkable {
	private Drawable2 icon;
	private String text = null;
	private ColorBox textView;
	private IconWidget cursor;
	private static boolean blinking = false;
	// Time of the next cursor toggle, on a 500 millisecond beat.
	private static long nextToggle = Long.MAX_VALUE;
	private static boolean visible = false;

	public BlinkingLabel(Screen h, int x, int y, int width, int height) {
		super(h, x, y, width, height);
		ready = false;
	}


	/**
	 * Empty, so its components get no onPress reset.
	 */
	public void resetComponents() {
	}


	public Rect takeDirty()
		throws Exception {
		if (blinking && ready) {
			long now = clock.getTime();
			// At most one toggle per call. The next toggle counts from now, so lateness carries
			// over.
			if (nextToggle < now) {
				// Toggle the cursor.
				visible = !visible;
				cursor.setSelected(visible);
				nextToggle = now + 500L;
				if (visible) {
					// Play a sound on each blink.
					((GameState) GameState.registry.get(GameState.engineKey))
						.playSound(0);
				}
			}
		}
		return super.takeDirty();
	}


	// Create the text area and cursor.
	public void build()
		throws Exception {
		if (null == icon) {
			// Load the cursor icon first.
			icon = ((GameState) GameState.registry.get(GameState.engineKey)).loadImage(7);
			if (ready) {
				markDirty(x, y, width, height);
			}
		} else {
			TextMetrics font = (TextMetrics) GameState.registry.get(GameState.barFontKey);
			textView = new ColorBox(this, x, y, width, height,
				1, 2);
			textView.setFillColor(0x0);
			textView.setFont(font);
			textView.setColor(0);
			textView.setText(text);
			textView.setSelected(true);
			addComponent(textView);
			// Make the cursor a square at the right of the label.
			cursor = new IconWidget(this,
				x + width - height, y, height, height,
				1, 2);
			cursor.setIcon(icon);
			cursor.setIndex(0);
			cursor.setSelected(false);
			addComponent(cursor);
		}
	}


	public void setActive(boolean state) {
		super.setActive(state);
		cursor.setSelected(blinking);
	}


	public boolean isBuilt() {
		return null != cursor;
	}


	// Set this control to show an editable value.
	public void setText(String val) {
		// Before build the text is only stored and is applied when textView is created.
		if (null == text || !text.equals(val)) {
			text = val;
			if (null != textView) {
				textView.setText(text);
			}
		}
	}


	public void startBlink() {
		if (!blinking) {
			blinking = true;
			// Shows the cursor at once. The first toggle, 500 ms later, hides it.
			visible = true;
			cursor.setSelected(true);
			nextToggle = clock.getTime() + 500;
		}
	}


	public void stopBlink() {
		if (blinking) {
			blinking = false;
			cursor.setSelected(false);
			visible = false;
			nextToggle = Long.MAX_VALUE;
		}
	}


	public static void resetBlink() {
		blinking = false;
		nextToggle = Long.MAX_VALUE;
		visible = false;
	}

}
