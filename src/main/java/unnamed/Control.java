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
		if (this.selected != selected) {
			this.selected = selected;
			this.owner.markDirty(this.xPos, this.yPos, this.width, this.height);
		}
	}

	public boolean canFocus() {
		return false;
	}

	public abstract void paint(final Graphics p0);

	/**
	 * Only selected controls ask for a redraw.
	 */
	public void repaint() {
		if (false != this.selected) {
			this.owner.markDirty(this.xPos, this.yPos, this.width, this.height);
		}
	}

	/**
	 * Values match Graphics RIGHT and BOTTOM, or HCENTER and VCENTER; other anchors give 0. For
	 * n=101 and n2=30: right gives 71, center 35, mirrored center 36.
	 */
	public static int alignOffset(final int n, final int n2, final int n3, final boolean b) {
		int n4 = 0;
		switch (n3) {
		case 8:
		case 32: {
			n4 = n - n2;
			break;
		}
		case 1:
		case 2: {
			n4 = (n >> 1) - (n2 >> 1);
			if (true == b) {
				n4 = n - (n4 + n2);
				break;
			}
			break;
		}
		}
		return n4;
	}

}
