/*
 * Loads a sprite sheet from a stream and draws single frames from it. Four shorts give the frame
 * size and an anchor offset, and a length-prefixed image blob follows; the image is then cut into
 * a row-major grid of frame origins. To draw a frame, the graphics clip is narrowed to one
 * frame-sized box at the point minus the anchor. The whole image is shifted so the chosen cell
 * lands in that box, and the previous clip is then restored.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameSheet implements Drawable2
{
   private Image image;
   private int offsetX;
   private int offsetY;
   private int frameWidth;
   private int frameHeight;
   
   private short[] frameXs;
   private short[] frameYs;

   public FrameSheet(DataInputStream objStream_a) throws IOException
   {
	      frameWidth = objStream_a.readShort();
	      frameHeight = objStream_a.readShort();
	      offsetX = objStream_a.readShort();
	      offsetY = objStream_a.readShort();
	      
	      int mediaSize = objStream_a.readInt();
	      byte[] mediaBuffer = new byte[mediaSize];
	      // read the embedded image bytes in full
	      for (int i = 0; mediaSize > i; )
	      {
	         // read may return fewer bytes than asked, so the loop keeps reading until the buffer
	         // is full.
	         int bytesRead = objStream_a.read(mediaBuffer, i, mediaSize - i);
	         i += bytesRead;
	      }
	      
	      if (mediaSize > 0)
	      {
	         image = Image.createImage(mediaBuffer, 0, mediaSize);
	      }
	      
	      // Partial columns and rows are dropped. A 100x40 image with 32x16 frames gives 3 columns
	      // and 2 rows, so 6 frames; frame 4 sits at (32,16). Without an image there are none.
	      int columnCount = null != image ? image.getWidth() / frameWidth : 0;
	      int rowCount = null != image ? image.getHeight() / frameHeight : 0;
	      int frameCount = columnCount * rowCount;
	      frameXs = new short[frameCount];
	      frameYs = new short[frameCount];
	      
	      for (int i = 0; i < frameCount; i++)
	      {
	         // Row-major order: with 3 columns, index 5 is row 1, column 2.
	         int rowIndex = i / columnCount;
	         int columnIndex = i % columnCount;
	         frameXs[i] = (short)(columnIndex * frameWidth);
	         frameYs[i] = (short)(rowIndex * frameHeight);
	      }
   }

   public void dispose()
   {
      image = null;
      frameXs = null;
      frameYs = null;
   }
   
   public void draw(Graphics graphics, int frame, int x, int y)
   {
      // Frames outside 0..frameCount-1 draw nothing.
      if ((frameXs.length > frame) && (0 <= frame))
      {
         int clipX = graphics.getClipX();
         int clipY = graphics.getClipY();
         int clipWidth = graphics.getClipWidth();
         int clipHeight = graphics.getClipHeight();
         
         graphics.clipRect(x - offsetX, y - offsetY, frameWidth, frameHeight);
         // With anchor (4,4), a frame at (32,16) drawn at (50,50) clips to a box at (46,46) and
         // places the image at (14,30), so that cell's corner lands on (46,46).
         int destX = x - offsetX - frameXs[frame];
         int destY = y - offsetY - frameYs[frame];
         graphics.drawImage(image, destX, destY, Graphics.TOP | Graphics.LEFT);
         // clipRect only narrows the clip, so without restoring it every later draw on this
         // Graphics would stay confined to this frame's box.
         graphics.setClip(clipX, clipY, clipWidth, clipHeight);
      }
   }

   public int getWidth2()
   { return frameWidth; }

   public int getHeight2()
   { return frameHeight; }
   
   public int getFrameCount()
   {
      // Null only after dispose.
      return ((null != frameXs) ? frameXs.length : 0);
   }
}
