/*
 * Control that draws one frame of a Drawable2 icon, chosen by index and aligned inside its bounds
 * while selected. Its setters repaint only when a value actually changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class IconWidget extends Control
{
  public Drawable2 icon;
  public int index = -1;

  public IconWidget(Scene owner, int x, int y, int width, int height, int align, int baseline)
  {
    super(owner, x, y, width, height, align, baseline);
  }

  public void paint(Graphics g) {
    // An index of -1 means no frame, so nothing is drawn until setIndex gives a nonnegative one.
    if ((this.selected) && (-1 < this.index) && (null != this.icon)) {
      int xOffset = alignOffset(this.width, this.offsetX, this.kind, true);
      int yOffset = alignOffset(this.height, this.offsetY, this.group, true);
      this.icon.draw(g, this.index, this.xPos + xOffset, this.yPos + yOffset);
    }
  }

  public void setIndex(int index) {
    if (this.index != index) {
      this.index = index;
      repaint();
    }
  }

  public void setIcon(Drawable2 icon) {
    if ((null == this.icon) || (!this.icon.equals(icon))) {
      this.icon = icon;
      // The icon's size becomes the content size that alignOffset positions within the widget in
      // paint.
      this.offsetX = this.icon.getWidth2();
      this.offsetY = this.icon.getHeight2();
      repaint();
    }
  }
}
