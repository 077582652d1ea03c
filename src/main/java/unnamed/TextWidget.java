/*
 * A button whose text is drawn only while it is selected. It binds its keys when it becomes
 * selected and unbinds them when deselected. The measured text width and line height are kept in
 * offsetX and offsetY so that alignOffset can position the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextWidget extends EventButton {
	    
    public TextWidget(final Scene owner, final int x, final int y, final int width, final int height, final int hAlign, final int vAlign) {
		  super(owner, x, y, width, height, hAlign, vAlign);
	}

	public void paint( final Graphics g ) {
	    if( selected && ( null != font ) && ( null != text ) ) {
	    	final int totalOffsetX = alignOffset(width, offsetX, kind, true);
	    	final int ttalOffsetY = alignOffset(height, offsetY, group, false);
	    	font.drawText( g, ( xPos + totalOffsetX ), ( yPos + ttalOffsetY ), text, color );
	    }
	}
	    
	/**
	 * The selection state is compared first, so keys are bound or unbound only on a real change,
	 * never twice.
	 */
	public void setSelected( final boolean enable ) {
	    if( selected != enable ) {
	    	super.setSelected( enable );
		    if( selected ) {
		    	bindKeys();
		    } else {
		    	unbindKeys();
		    }
	    }
	}

	/**
	 * The width is measured only once a font is set; until then it stays 0, and setFont measures
	 * it again later.
	 */
	public void setText( final String s ) {
	    if ((null == text) || !(text.equals(s))) {
    	    text = s;
    	    offsetX = ( null != font ? font.measureWidth( s, color ) : 0);
    	    repaint();
	    }
	}

	public void setFont( final TextMetrics f ) {
	   if ((null == font) || !(font.equals(f))) {
	       font = f;
    	   offsetX = font.measureWidth( text, color );
    	   offsetY = font.getLineHeight();
    	   repaint();
      }
	}
	
	private String text;
	private TextMetrics font;
    private int color;
}
