/*
 * Control that outlines its bounds in a set color, but only while selected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BorderBox extends Control
{
  private int color;

  public BorderBox(Scene owner, int x, int y, int width, int height, int align, int baseline)
  {
    super(owner, x, y, width, height, align, baseline);
  }

  public void paint(Graphics g)
  {
    if (this.selected) {
      g.setColor(this.color);
      // Width and height are reduced by one because drawRect covers one pixel more than its size
      // arguments, which keeps the outline inside the box.
      g.drawRect(this.xPos, this.yPos, this.width - 1, this.height - 1);
    }
  }

  public void setColor(int rgb)
  {
    if (this.color != rgb) {
      this.color = rgb;
      repaint();
    }
  }
}
