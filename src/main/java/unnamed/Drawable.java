package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Interface for drawable objects.
 *
 */
public interface Drawable {

    /**
     * Sets whether this drawable is active.
     * @param isActive New active state.
     */
    void setFocused(boolean isActive);

    /**
     * Draws this drawable to the canvas.
     * @param g Graphics interface.
     */
    void paint(Graphics g, int x, int y, int width, int xOffset);

    /**
     * Whether the drawable can be the target of events.
     */
    boolean isFocusable();

    /** Width of this drawable, in pixels. */
	int getTextWidth();

    /** Height of this drawable, in pixels. */
	int getHeight();

    /**
     * Steps to the next value and returns the one that was current.
     */
     int nextValue();
}
