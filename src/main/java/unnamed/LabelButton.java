/*
 * Draws a black box with a red outline and one of two stored texts, the one chosen by show. The
 * text is placed by Control.alignOffset, using the chosen text's width and the font's line height.
 * The font and labels can be set at any time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** HUD label that shows one of two texts in a red-bordered box. */
public class LabelButton extends Control
   {
   private TextMetrics font;
   private String[] labels;
   private boolean showFirst;
   
   public LabelButton(Scene caller, int labelX, int labelY, int labelWidth, int labelHeight, int align1, int align2)
      {
      super(caller, labelX, labelY, labelWidth, labelHeight, align1, align2);
      labels = new String[2];
      }
   
   public void paint(Graphics screen)
      {
      // Nothing is drawn until show has shown the label with a font set.
      if (this.selected && (null != this.font))
         {
         screen.setColor(0);
         screen.fillRect(this.xPos, this.yPos, this.width, this.height);
         screen.setColor(0xff0000);
         // Width and height are reduced by one because drawRect covers one extra pixel in each
         // direction, which keeps the outline inside the filled area.
         screen.drawRect(this.xPos, this.yPos, this.width - 1, this.height - 1);
         // offsetX is the chosen text's width, measured in show, and offsetY is the line height
         // from setFont; these give alignOffset the text's size.
         int textOffsetX = Control.alignOffset(this.width, this.offsetX, this.kind, true);
         int textOffsetY = Control.alignOffset(this.height, this.offsetY, this.group, false);
         font.drawText(screen, this.xPos + textOffsetX, this.yPos + textOffsetY, (showFirst)?this.labels[0]:this.labels[1], 0);
         }
      }
   
   public void setSelected(boolean show)
      {
      // Only hides; showing happens through show.
      if (!show && this.selected)
         {
         this.selected = show;
         // Only the box area is marked dirty, so the owner repaints just what the box covered.
         this.owner.markDirty(this.xPos, this.yPos, this.width, this.height);
         }
      }
   
   public void setFont(TextMetrics typeface)
      {
      if ((null == font) || !font.equals(typeface))
         {
         this.font = typeface;
         this.offsetY = font.getLineHeight();
         repaint();
         }
      }
   
   public void setLabels(String primary, String secondary)
      {
      this.labels[0] = primary;
      // Labels are neither remeasured nor repainted here; call show afterwards so the new width
      // takes effect.
      this.labels[1] = secondary;
      }
   
   public void show(boolean selectFirst)
      {
      if (null != font)
         {
         this.showFirst = selectFirst;
         this.selected = true;
         if (this.showFirst)
            { this.offsetX = font.measureWidth(labels[0], 0); }
         else
            { this.offsetX = font.measureWidth(labels[1], 0); }
         repaint();
         }
      }
   }
