/*
 * Draws one frame of the inherited image chosen by the counter's state: states below 10 look up a
 * frame set through setValue (0 until set), larger states use frame 0, and the image's bottom edge
 * sits at y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScoreDisplay extends FrameSprite {
	private MapObject counter;
	private int[] values;

	public ScoreDisplay(MapObject counter) {
		this.counter = counter;
		values = new int[10];
		for (int Itr=0;10>Itr;Itr++){
			values[Itr]=0;
		}
	}


	public void paint(Graphics g, int x, int y) {
		if (null != image) {
			int frame = 0;
			int s = counter.getState();
			if(10 > s){
				// The value is defined.
				frame = values[s];
			}
			// Align to the bottom.
			image.draw(g, frame, x, y - image.getHeight2());
		}
	}


	public void setValue(int newValue, int state) {
		if(0 <=state && 10 > state){
			values[state] = newValue;
		}
	}
}
