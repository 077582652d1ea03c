package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Subclass of Control that fills its bounds with a single color.
 *
 */
public class Background extends Control {

    /** Color render as base color. */
    private int color;

    public Background(Scene owner, int x, int y, int w, int h, int hAlign, int vAlign) {
        super(owner, x, y, w, h, hAlign, vAlign);
        // The content size equals the full bounds, so alignment places the fill at the component's
        // origin.
        this.offsetX = w;
        this.offsetY = h;
    }

    /** Drawing color. */
    public void setColor(int value) {
        if (color != value) {
            color = value;
            repaint();
        }
    }

    /**
     * Fills the bounds of this component with its color.
     * @param g Graphics interface.
     */
    public void paint(Graphics g) {
        // The color is filled only while selected; otherwise nothing is painted.
        if (selected) {

            /* Paint base color. */
            g.setColor(color);
            g.fillRect(xPos, yPos, width, height);
        }
    }
}
