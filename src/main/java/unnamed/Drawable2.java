/*
 * Contract for multi-frame graphics drawn by frame index at a point, with disposable resources.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable2
{
   public void dispose();
   public void draw(Graphics g, int frame, int x, int y);
   public int getWidth2();
   public int getHeight2();
   public int getFrameCount();
}
