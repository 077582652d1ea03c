/*
 * Holds an optional multi-frame image and a counter that nextFrame raises without limit. paint
 * wraps the counter to 0 once it reaches the image's frame count, and draws nothing while no image
 * is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class FrameSprite {

	public int frame;
	public Drawable2 image;

	public FrameSprite() {
		this.frame = 0;
		this.image = null;
	}

	public void paint(final Graphics graphics, final int n, final int n2) {
		if (null != this.image) {
			if (this.image.getFrameCount() <= this.frame) {
				this.frame = 0;
			}
			this.image.draw(graphics, this.frame, n, n2);
		}
	}

	public void nextFrame() {
		++this.frame;
	}

	public boolean hasImage() {
		return null != this.image;
	}

	public void setImage(final Drawable2 image) {
		this.image = image;
	}

}
