/*
 * Draws a label over a rectangle filled with a settable color, and draws nothing while unselected.
 * Changing the color triggers a repaint only when the new value differs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** HUD label drawn over a filled background. */
public class ColorBox extends LabelWidget
   {
   private int fillColor;
   
   public ColorBox(Scene caller, int labelX, int labelY, int labelWidth, int labelHeight, int align1, int align2)
      { super(caller, labelX, labelY, labelWidth, labelHeight, align1, align2); }
   
   public void paint(Graphics screen)
      {
      if (this.selected)
         {
         // The background is filled first so that super.paint draws the label on top of it.
         screen.setColor(this.fillColor);
         screen.fillRect(this.xPos, this.yPos, this.width, this.height);
         super.paint(screen);
         }
      }
   
   public void setFillColor(int RGB)
      {
      if (this.fillColor != RGB)
         {
         this.fillColor = RGB;
         this.repaint();
         }
      }
   }
