package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Passive one-line text row for ScrollList; it never takes focus.
 */
public class TextRenderer implements Drawable
{
   private String text;
   private TextMetrics font;
   private int fontStyle;
   private int padding;
   
   public TextRenderer(TextMetrics font_a, int fontStyle_a, int padding_a)
   {
      text = null;
      font = font_a;
      fontStyle = fontStyle_a;
      padding = padding_a;
   }
   
   public void setText(String text_a)
   { text = text_a; }

   public void setFocused(boolean newState) {}
 
   public void paint(Graphics graphics, int leftX, int topY, int width_a,
         int scrollLeft)
   { 
      // getHeight is the row height (line height plus padding), so this centres the text. Line
      // height 12 with padding 3 gives 7 - 6 = 1.
      int offsetY = (getHeight() >> 1) - (font.getLineHeight() >> 1);
      font.drawText(graphics, leftX + scrollLeft, topY + offsetY, getText(), fontStyle);
   }
 
   public boolean isFocusable()
   { return false; }

   /**
    * Never asked for, as the row cannot take focus.
    */
   public int nextValue()
   { return Integer.MIN_VALUE; }

   public String getText()
   { return text; }
 
   public int getTextWidth()
   { return font.measureWidth(text, fontStyle); }

   public int getHeight()
   { return font.getLineHeight() + padding; }
}
