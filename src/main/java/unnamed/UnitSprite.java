/*
 * Picks frames exactly as AnimatedView does, but draws with y moved up by the image's height. It
 * keeps the drawn flag, so the inherited nextFrame still advances the walk phase.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class UnitSprite extends AnimatedView {

	public UnitSprite(final WalkingActor walkingActor) {
		super(walkingActor);
	}

	public void paint(final Graphics graphics, final int n, final int n2) {
		if (null != this.image) {
			final int direction = this.actor.getDirection();
			int n3 = 0;
			switch (this.actor.getState()) {
			case 0: {
				n3 = direction;
				break;
			}
			case 1: {
				n3 = 3 + direction * 2 + this.frameIndex;
				break;
			}
			case 2:
			case 3: {
				n3 = 11 + direction * 2 + this.frameIndex;
				break;
			}
			default: {
				if (7 != this.actor.type || (6 != this.actor.getState() && 5 != this.actor.getState() && 4 != this.actor.getState())) {
					n3 = 0;
					break;
				}
				n3 = direction;
				break;
			}
			}
			// For an image 24 high at y 100, drawing uses 76.
			this.image.draw(graphics, n3, n, n2 - this.image.getHeight2());
			this.drawn = true;
		}
	}

}
