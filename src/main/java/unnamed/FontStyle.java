/*
 * Text style that pairs a proportional system font with a color, used to measure and draw
 * single-line strings. Two styles are equal when their font and color match.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FontStyle
  implements TextMetrics
{
  private final Font font;
  private final int color;

  public FontStyle(int size, int style, int color)
  {
    // Font.getFont takes face, style, size in that order.
    this.font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);

    this.color = color;
  }

  public int getLineHeight()
  {
    return this.font.getHeight();
  }

  /**
   * tracking is ignored, and null text measures as zero width rather than failing.
   */
  public int measureWidth(String text, int tracking)
  {
    if (null != text) {
      return this.font.stringWidth(text);
    }
    return 0;
  }

  public void drawText(Graphics g, int x, int y, String str, int width)
  {
    // A null string draws nothing and leaves the graphics color and font unchanged.
    if (null != str) {
      g.setColor(this.color);
      g.setFont(this.font);
      // (x, y) is the text's top-left corner. width is not used.
      g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
    }
  }

  public boolean equals(Object o)
  {
    if (this == o) return true;
    if ((null == o) || (getClass() != o.getClass())) return false;

    FontStyle fontStyle = (FontStyle)o;

    if (this.color != fontStyle.color) return false;
    if (null != this.font) return this.font.equals(fontStyle.font);

    return null == fontStyle.font;
  }

  public int hashCode()
  {
    int result = null != this.font ? this.font.hashCode() : 0;
    // Combines the font hash and the color with multiplier 29, so styles that are equal by equals
    // get equal hashes.
    result = 29 * result + this.color;

    return result;
  }
}
