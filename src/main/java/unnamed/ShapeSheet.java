/*
 * Reads a list of simple vector shapes from a stream and draws one of them per frame index. A
 * header of count and anchor offset comes first, then one record per shape: colour, kind, width,
 * height and fill flag. The reported size is the largest width and the largest height over all
 * shapes, so one box fits any frame. Drawing puts the shape's top-left corner at the point minus
 * the anchor.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class ShapeSheet implements Drawable2
{
   public Segment[] shapes;

   public int offsetX;
   public int offsetY;
   public int maxWidth;
   public int maxHeight;

   public ShapeSheet(DataInputStream objStream_a) throws IOException
   {
      int count = objStream_a.readShort();
      shapes = new Segment[count];
      offsetX = objStream_a.readShort();
      offsetY = objStream_a.readShort();
      maxWidth = 0;
      maxHeight = 0;
      
      for (int i = 0; i < count; i++)
      {
         // Field order for each record has to match the stream: byte, int, short, short, boolean.
         byte color = objStream_a.readByte();
         int kind = objStream_a.readInt();
         short width = objStream_a.readShort();
         short height = objStream_a.readShort();
         boolean filled = objStream_a.readBoolean();
         
         shapes[i] = new Segment(color, width, height, kind, filled);
         maxWidth = Math.max(maxWidth, shapes[i].width);
         maxHeight = Math.max(maxHeight, shapes[i].height);
      }
   }

   public void dispose()
   {
      shapes = null;
   }
   
   public void draw(Graphics g, int frame, int x, int y)
   {
      if ((null != shapes) && (0 <= frame) && (shapes.length > frame))
      {
         Segment segment = shapes[frame];
         // Missing entries and shapes with zero or negative size draw nothing.
         if ((null != segment) && (0 < segment.width) && (0 < segment.height))
         {
            g.setColor(segment.color);
            // 0: rectangle, 1: oval, 2: line along the longer side
            switch (segment.kind)
            {
            case 0:
               if (segment.filled)
               { g.fillRect(x - offsetX, y - offsetY, segment.width, segment.height); }
               else
               { g.drawRect(x - offsetX, y - offsetY, segment.width - 1, segment.height - 1); }
               break;
            case 1:
               if (segment.filled)
               { g.fillArc(x - offsetX, y - offsetY, segment.width, segment.height, 0, 360); }
               else
               { g.drawArc(x - offsetX, y - offsetY, segment.width, segment.height, 0, 360); }
               break;
            case 2:
               // The line runs along the longer side: width 1 and height 8 draws from y to y+7.
               // Equal sides give a horizontal line.
               if (segment.width < segment.height)
               { g.drawLine(x - offsetX, y - offsetY, x - offsetX, y - offsetY + segment.height - 1); }
               else
               { g.drawLine(x - offsetX, y - offsetY, x - offsetX + segment.width - 1, y - offsetY); }
               break;
            // Unknown kinds draw nothing, though the colour has already been set.
            default:
               break;
            }
         }
      }
   }

   public int getWidth2()
   { return maxWidth; }
   
   public int getHeight2()
   { return maxHeight; }
   
   public int getFrameCount()
   {
      return ((null != shapes) ? shapes.length : 0);
   }
}
