package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Marker centred in a soft-key bar: an arrow up while rows lie above the list window, an arrow
 * down while rows lie below it.
 */
public class Pointer extends Control {
	private int color;
	private boolean above, below;

	public Pointer(Scene owner, int x, int y, int w, int h, int hAlign, int vAlign) {
		super(owner, x, y, w, h, hAlign, vAlign);
	}


	public void setColor(int value) {
		if (color != value) {
			color = value;
			repaint();
		}
	}


	/**
	 * top and bottom are the first and last rows shown, of count.
	 */
	public void updateFlags(int top, int bottom, int count) {
		boolean up = 0 < top;
		boolean down = -1 < bottom && bottom < count - 1;
		if (up != above || down != below) {
			above = up;
			below = down;
			repaint();
		}
	}


	public void paint(Graphics g) {
		if (selected) {
			int size = Math.max(2, height >> 1);
			int cx = xPos + (width >> 1);
			int cy = yPos + (height >> 1);
			g.setColor(color);
			if (above) {
				g.fillTriangle(cx - 2 * size - 1, cy + (size >> 1), cx - 1, cy + (size >> 1), cx - size - 1, cy - (size >> 1));
			}
			if (below) {
				g.fillTriangle(cx + 1, cy - (size >> 1), cx + 2 * size + 1, cy - (size >> 1), cx + size + 1, cy + (size >> 1));
			}
		}
	}
}
