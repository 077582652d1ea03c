/*
 * A horizontal fill bar whose width is value's share of max. offsetX and offsetY hold the full
 * size, so alignment places it as a full bar would be placed. Setters skip unchanged values and
 * repaint only while selected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ProgressBar extends Control
{
   private int max = 0;
   private int value = 0;
   private int color = 0;
   
   public ProgressBar(Scene scene_a, int x_a, int y_a, int width_a, int height_a,
         int kind_a, int group_a)
   {
      super(scene_a, x_a, y_a, width_a, height_a, kind_a, group_a);
      
      offsetX = width_a;
      offsetY = height_a;
   }
   
   public void paint(Graphics g)
   {
      if (selected && (0 < max))
      {
         // Integer division on the unfilled share: width 100, max 3, value 1 gives 100 - 200/3 =
         // 100 - 66 = 34.
         int currWidth = width - ((width * (max - value)) / max);
         if (0 < currWidth)
         {
            int xOffset = alignOffset(width, offsetX, kind, true);
            int yOffset = alignOffset(height, offsetY, group, true);
            
            g.setColor(color);
            g.fillRect(xPos + xOffset, yPos + yOffset, currWidth, height);
         }
      }
   }
   
   public void setMax(int m)
   {
      if (max != m)
      {
         max = m;
         if (selected) repaint();
      }
   }
   
   public void setValue(int v)
   {
      if (value != v)
      {
         // Values above the current max are stored as max.
         value = (v <= max) ? v : max;
         if (selected) repaint();
      }
   }
   
   public void setColor(int c)
   {
      if (color != c)
      {
         color = c;
         if (selected) repaint();
      }
   }
}
