/*
 * Fills its box by repeating one icon frame in a grid, counting a partial tile as a whole one; the
 * last row and column can overhang and are cut by the scene's clip. Example: width 50 with
 * 16-pixel tiles gives 3 columns plus a remainder, so 4.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TiledSprite extends IconWidget {
	public TiledSprite(Scene owner, int xPosition, int yPosition, int boxWidth, int boxHeight,
		int hAlign, int vAlign) {
		super(owner, xPosition, yPosition, boxWidth, boxHeight, hAlign, vAlign);
	}


	public void paint(Graphics g) {
		if (selected && -1 < index && null != icon) {
			// This selection type is used as a background.
			int dx = Control.alignOffset(width, offsetX, kind, true);
			int dy = Control.alignOffset(height, offsetY, group, true);
			int x = xPos;
			int y = yPos;
			int w = icon.getWidth2(), h = icon.getHeight2();
			int rows = height / h;
			int cols = width / w;
			if (0 < (height % h)) {
				rows++;
			}
			if (0 < (width % w)) {
				cols++;
			}
			for (int Iy = 0; Iy < rows; Iy++) {
				for (int Ix = 0; Ix < cols; Ix++) {
					icon.draw(g, index, x + dx, y + dy);
					x += w;
				}
				x = xPos;
				y += h;
			}
		}
	}
}
