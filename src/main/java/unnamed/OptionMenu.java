/*
 * A one-line option selector holding parallel arrays of labels and values and a selected row.
 * nextValue returns the current value and steps through the rows cyclically. Painting chooses one
 * of three fonts by enabled and focus state, centres the label vertically and, when focused, first
 * draws an underline or a filled highlight behind it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class OptionMenu implements Drawable {
	private String[] labels;
	private int[] values;
	private int selected;
	private int color;
	public boolean enabled;
	private boolean expanded;
	private TextMetrics font, selectedFont, disabledFont;
	private int padding, spacing;
	private boolean underlined;

	/**
	 * count fixes the number of rows; getTextWidth measures every label, starting with row 0, so
	 * rows are filled through setItem before measuring.
	 */
	public OptionMenu(int count, TextMetrics f, TextMetrics fs, TextMetrics fd,
		int gap, int vpad, int c, boolean underlines) {
		labels = new String[count];
		values = new int[count];
		selected = 0;
		enabled = true;
		expanded = false;
		font = f;
		selectedFont = fs;
		disabledFont = fd;
		spacing = gap;
		padding = vpad;
		color = c;
		underlined = underlines;
	}


	public void setItem(int row, String label, int value, boolean selects) {
		labels[row] = label;
		values[row] = value;
		if (selects) {
			selected = row;
		}
	}


	public void setFocused(boolean high) {
		expanded = high;
	}


	public void paint(Graphics g, int x, int y, int w, int leftPad) {
		TextMetrics f = getFont();
		// Offset that centres the text line in the row. Example: line height 14 with padding 6
		// gives height 20, so (20>>1) - (14>>1) = 3.
		int darty = (getHeight() >> 1) - (f.getLineHeight() >> 1);
		if (expanded) {
			paintUnderline(g, f, x, y, w, leftPad, darty);
		}
		f.drawText(g, x + leftPad, y + darty, currentLabel(), spacing);
	}


	public boolean isFocusable() {
		return enabled;
	}

	/**
	 * Returns the value before advancing: with three rows and selected 2, it returns values[2] and
	 * selected wraps to 0.
	 */
	public int nextValue() {
		int res = selected;
		// Move to next option if there is one.
		if (selected < values.length - 1) {
			selected++;
		} else {
			// Return to the first.
			selected = 0;
		}
		return values[res];
	}


	public String currentLabel() {
		return labels[selected];
	}


	public int getTextWidth() {
		TextMetrics f = getFont();
		int res = f.measureWidth(labels[0], spacing);
		int limit = labels.length;
		for (int Ix = 1; Ix < limit; Ix++) {
			res = Math.max(res, f.measureWidth(labels[Ix], spacing));
		}
		return res;
	}


	public int getHeight() {
		int res = 0;
		TextMetrics f = getFont();
		if (null != f) {
			res = f.getLineHeight() + padding;
		}
		return res;
	}


	private TextMetrics getFont() {
		return enabled
			? expanded ? selectedFont : font
			: disabledFont;
	}


	private void paintUnderline(Graphics g, TextMetrics f, int x, int y, int w, int leftPad,
		int darty) {
		// Paint the cursor.
		g.setColor(color);
		// An underline is 2 pixels tall and as wide as the current label, placed under it;
		// otherwise the whole row is filled and the text is drawn over it.
		if (underlined) {
			g.fillRect(x + leftPad, y + darty + f.getLineHeight(),
				f.measureWidth(currentLabel(), spacing),
				2);
		} else {
			g.fillRect(x, y, w, getHeight());
		}
	}

}
