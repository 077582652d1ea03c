/*
 * A single-line text control. It caches the measured text width in offsetX and the font line
 * height in offsetY, so painting only aligns that size within its box: kind sets the horizontal
 * alignment and group the vertical. Each setter ignores unchanged values and repaints otherwise.
 * Nothing is drawn unless the control is selected and both font and text are set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LabelWidget extends Control
{
   private String text;
   private TextMetrics font;
   private int color;
   
   public LabelWidget(Scene scene_a, int x_a, int y_a, int width_a, int height_a,
         int kind_a, int group_a)
   { super(scene_a, x_a, y_a, width_a, height_a, kind_a, group_a); }
   
   public void paint(Graphics g)
   {
      if (selected && (null != font) && (null != text))
      {
         int xOffset = alignOffset(width, offsetX, kind, true);
         int yOffset = alignOffset(height, offsetY, group, false);
         font.drawText(g, xPos + xOffset, yPos + yOffset, text, color);
      }
   }
   
   public void setText(String text_a)
   {
      if ((null == text) || !text.equals(text_a))
      {
         text = text_a;
         // Without a font the width is cached as 0; setFont measures it again later.
         offsetX = (null != font) ? font.measureWidth(text, color) : 0;
         repaint();
      }
   }
   
   public void setColor(int color_a)
   {
      if (color != color_a)
      {
         color = color_a;
         offsetX = (null != font) ? font.measureWidth(text, color) : 0;
         repaint();
      }
   }
   
   public void setFont(TextMetrics font_a)
   {
      if ((null == font) || !font.equals(font_a))
      {
         font = font_a;
         offsetX = font.measureWidth(text, color);
         offsetY = font.getLineHeight();
         repaint();
      }
   }
}
