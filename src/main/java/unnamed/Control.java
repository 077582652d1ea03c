/*
 * Base for a rectangular widget at a fixed place in a Scene, with a kind, a group and a selection
 * flag. Changing the selection, or repainting while selected, asks the owner to redraw exactly the
 * widget's rectangle. Subclasses supply paint and may override onPress and canFocus. alignOffset
 * is a shared helper that places content of one size inside a span.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Control {

	public final int xPos;
	public final int yPos;
	public final int width;
	public final int height;
	public int offsetX;
	public int offsetY;
	public final int kind;
	public final int group;
	public final Scene owner;
	public boolean selected;

	public Control(final Scene owner, final int xPos, final int yPos, final int width, final int height, final int kind, final int group) {
		this.xPos = xPos;
		this.yPos = yPos;
		this.width = width;
		this.height = height;
		this.kind = kind;
		this.group = group;
		this.owner = owner;
		this.selected = false;
	}

	public void onPress() {
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(final boolean selected) {
		// A redraw is requested only on a real change, so setting the same value again costs
		// nothing.
		if (this.selected != selected) {
			this.selected = selected;
			this.owner.markDirty(this.xPos, this.yPos, this.width, this.height);
		}
	}

	public boolean canFocus() {
		return false;
	}

	public abstract void paint(final Graphics p0);

	public void repaint() {
		// Unselected widgets do not mark themselves dirty from here.
		if (this.selected) {
			this.owner.markDirty(this.xPos, this.yPos, this.width, this.height);
		}
	}

	/**
	 * Other anchors than these give 0. For size 101 and contentSize 30: right gives 71, center 35,
	 * mirrored center 36.
	 */
	public static int alignOffset(final int size, final int contentSize, final int anchor, final boolean mirrored) {
		int offset = 0;
		switch (anchor) {
		case Graphics.RIGHT:
		case Graphics.BOTTOM: {
			offset = size - contentSize;
			break;
		}
		case Graphics.HCENTER:
		case Graphics.VCENTER: {
			// Each size is halved separately, and each half rounds down, so 101 and 30 give 50 -
			// 15 = 35.
			offset = (size >> 1) - (contentSize >> 1);
			if (mirrored) {
				// Mirroring measures the same gap from the opposite edge: 101 - (35 + 30) = 36.
				offset = size - (offset + contentSize);
				break;
			}
			break;
		}
		}
		return offset;
	}

}
