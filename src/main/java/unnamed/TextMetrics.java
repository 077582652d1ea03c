/*
 * Font contract for sizing and drawing text: a line height, a string width, and drawing at a
 * position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface TextMetrics {

	int getLineHeight();

	int measureWidth(final String p0, final int p1);

	void drawText(final Graphics p0, final int p1, final int p2, final String p3, final int p4);

}
