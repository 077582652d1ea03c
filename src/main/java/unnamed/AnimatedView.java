/*
 * Chooses a sprite-sheet frame for a walking actor from the actor's state and direction, draws it,
 * and alternates a walk phase between 1 and 2. paint sets drawn, and nextFrame advances the phase
 * only when drawn is set, so the phase steps at most once per painted frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedView extends FrameSprite {

	public WalkingActor actor;
	public boolean drawn;
	public int frameIndex;

	public AnimatedView(final WalkingActor actor) {
		this.actor = actor;
		this.frameIndex = 1;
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
				// Walking frames come in pairs per direction: direction 1 at phase 2 gives 3 + 2 +
				// 2 = 7.
				n3 = 3 + direction * 2 + this.frameIndex;
				break;
			}
			case 2:
			case 3: {
				n3 = 11 + direction * 2 + this.frameIndex;
				break;
			}
			default: {
				// Only actors of type 7 in states 4 to 6 keep a direction frame here; every other
				// state falls back to frame 0.
				if (7 != this.actor.type || (6 != this.actor.getState() && 5 != this.actor.getState() && 4 != this.actor.getState())) {
					n3 = 0;
					break;
				}
				n3 = direction;
				break;
			}
			}
			this.image.draw(graphics, n3, n, n2);
			this.drawn = true;
		}
	}

	public void nextFrame() {
		if (this.drawn) {
			if (2 > this.frameIndex) {
				++this.frameIndex;
			}
			else {
				this.frameIndex = 1;
			}
			this.drawn = false;
		}
	}

	public void setActor(final WalkingActor actor) {
		this.actor = actor;
	}

}
