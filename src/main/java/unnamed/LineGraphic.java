/*
 * Loads a sheet of line shapes, converts each shape's width and height from cell counts to
 * isometric pixel spans, and tracks the largest of each. draw then renders a shape as a single
 * line in its colour, shifted by the sheet offsets.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class LineGraphic extends ShapeSheet {
	public LineGraphic(DataInputStream strm)
		throws IOException {
		super(strm);
		int limit = shapes.length;
		maxWidth = 0;
		maxHeight = 0;
		for (int Ix = 0; Ix < limit; Ix++) {
			// Isometric adjustments.
			int spanX = shapes[Ix].width, spanY = shapes[Ix].height;
			// Each cell adds 12 pixels across and 6 down. Example: 3 by 1 cells gives width
			// (2+1)*12 = 36 and height (1-2)*6 = -6, and draw skips any shape whose width or
			// height is not positive.
			int isosX = (spanX - 1 + spanY) * 12, isosY = (spanY - (spanX - 1)) * 6;
			shapes[Ix].width = isosX;
			shapes[Ix].height = isosY;
			maxWidth = Math.max(maxWidth, shapes[Ix].width);
			maxHeight = Math.max(maxHeight, shapes[Ix].height);
		}
	}


	public void draw(Graphics g, int index, int x, int y) {
		if (null != shapes && 0 <= index && shapes.length > index) {
			Segment s = shapes[index];
			if (null != s && 0 < s.width && 0 < s.height) {
				g.setColor(s.color);
				int isosDX = (s.width);
				int isosDY = (s.height);
				// Kinds 0, 1 and 2 draw the same line ending one pixel short of the full height;
				// any other kind draws nothing.
				switch (s.kind) {
					case 0:
						g.drawLine(x - offsetX, y - offsetY,
							-offsetX + x + isosDX, -offsetY + y + isosDY - 1);
						break;
					case 1:
					case 2:
						g.drawLine(x - offsetX, y - offsetY,
							-offsetX + x + isosDX, -offsetY + y + isosDY - 1);
						break;
					default:
						break;
				}
			}
		}
	}
}
