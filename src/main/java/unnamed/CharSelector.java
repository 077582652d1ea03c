package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Allows selecting a character out of a set.
 */
public class CharSelector extends KeyCommand {

    /** Set of characters to select from. */
    private char[] chars;

    /**
     * Position of the current character in chars; stays -1 until setChars supplies a set.
     */
    private int index;

    /** Character currently selected. */
    private Character current;

    /** Whether this component is in editing mode. */
    private boolean listening = false;

    /**
     * Font for the current character; paint draws nothing while it is null.
     */
    private TextMetrics metrics;

    public CharSelector(Scene owner, int x, int y, int w, int h, int hAlign, int vAlign) {
        super(owner, x, y, w, h, hAlign, vAlign);
        this.index = -1;
        this.chars = null;
        this.current = null;
    }

    /**
     * Deselects this component.
     */
    public void onPress() {
        setSelected(false);
    }

    /**
     * Visualise this component by rendering the current character.
     * @param g Graphics interface.
     */
	public void paint(Graphics g) {
        // Nothing is drawn unless the selector is selected, has a font and has a character.
        if (selected && null != metrics && null != current) {

            /* Draw selected character. */
            if (listening) {
                // The backdrop appears only while this selector is the one being edited.
                LockScreen.backdrop.draw(g, 0, xPos, yPos);
            }
            // Cursor and character are each placed inside the bounds by Control.alignOffset.
            // offsetX and offsetY hold the measured text width and line height.
            int cx = Control.alignOffset(width, LockScreen.cursor.getWidth2(), 8, true);
            int cy = Control.alignOffset(height, LockScreen.cursor.getHeight2(), group, false);
            LockScreen.cursor.draw(g, 0, xPos + cx, yPos + cy);
            int mx = Control.alignOffset(width, offsetX, kind, true);
            int my = Control.alignOffset(height, offsetY, group, false);
            metrics.drawText(g, xPos + mx, yPos + my, current.toString(), 0);
        }
	}

	/**
     * Handles key events and changes the current character if necesarry.
     * @param cmd Key code.
     */
    public void onKey(int cmd, int key) throws Exception {
        // Only events with key 2 are handled, and only while the selector is both selected and
        // listening. Other events are ignored.
        if (selected && listening && null != chars && 2 == key) {
            // KEY_NUM2 steps forward and wraps from the last character to the first. For example,
            // with 10 characters, index 9 becomes 0.
            if (Canvas.KEY_NUM2 == cmd) {
                index++;
                if (chars.length <= index) {
                    index = 0;
                }
                repaint();
            } else if (Canvas.KEY_NUM8 == cmd) {
                // KEY_NUM8 steps back and wraps from index 0 to chars.length - 1.
                index--;
                if (0 > index) {
                    index = chars.length - 1;
                }
                repaint();
            }
            // Any event that passes the guard rebuilds the character and its width, so paint stays
            // aligned to the new glyph.
            current = new Character(chars[index]);
            offsetX = metrics.measureWidth(current.toString(), 0);
        }
    }

    /**
     * Tap activation.
     */
    public void onActivate() throws Exception { }

    /**
     * @inheritDoc
     */
    public void setSelected(boolean flag) {
        // This acts only on a real change, so handlers are not bound twice. Keys are bound only
        // when the selector is also listening.
        if (selected != flag) {
            super.setSelected(flag);
            if (selected) {
                if (listening) {
                    bindKeys();
                }
            } else {
                unbindKeys();
            }
        }
    }

    /**
     * Set listening state.
     * @param flag If true listens for key events and visualises current character,
     * if false removes all listeners and does not visualise current character.
     */
    public void setListening(boolean flag) {
        // This mirrors setSelected: keys are bound only while the selector is both listening and
        // selected, and are unbound when either turns off.
        if (listening != flag) {
            listening = flag;
            if (listening) {
                if (isSelected()) {
                    bindKeys();
                }
            } else {
                unbindKeys();
            }
        }
    }

    /** Font used to render current character. */
    public void setFont(TextMetrics metrics) {
        // The same font is skipped, so repeated calls do not trigger a repaint.
        if (null == this.metrics || !this.metrics.equals(metrics)) {
            this.metrics = metrics;
            offsetY = metrics.getLineHeight();
            if (null != chars) {
                // When chars is set, current is always set as well, because setChars assigns both
                // together.
                offsetX = metrics.measureWidth(current.toString(), 0);
            }
            repaint();
        }
    }

    /** Set of characters to select from. */
    public void setChars(char[] chars) {
        // Only the first non-null set is taken. Later calls are ignored, and the selection starts
        // at index 0.
        if (null == this.chars && null != chars) {
            this.chars = chars;
            index = 0;
            current = new Character(this.chars[index]);
            if (null != metrics) {
                offsetX = metrics.measureWidth(current.toString(), 0);
            }
        }
    }

    /** Current character. */
    public char getChar() {
        // Returns the char 0 while no set has been given.
        return null != chars ? chars[index] : 0;
    }

    /**
     * Registers key event listeners.
     */
    private void bindKeys() {
        // Up and down on the keypad change the character, as handled in onKey.
        owner.bindHandler(Canvas.KEY_NUM2, this);
        owner.bindHandler(Canvas.KEY_NUM8, this);
    }

    /**
     * Removes the key listeners.
     */
    private void unbindKeys() {
        owner.unbindHandler(Canvas.KEY_NUM2, this);
        owner.unbindHandler(Canvas.KEY_NUM8, this);
    }
}
