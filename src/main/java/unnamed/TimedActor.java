/*
 * A map object that idles with random animation and, when signalled, applies one entry of its
 * indexed record. While placed, each tick advances the owner's frame once the map time passes a
 * deadline. That deadline is set 200 plus randomBelow(300) ahead, and the tick reports the
 * object's cell as dirty. onEvent picks a record entry by the source's value and sets state 2,
 * which the following ticks work through.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TimedActor extends MapObject2 implements Observer
{
   private IndexedRecord path;
   private long nextTriggerTime;
   
   public TimedActor(int typeId_a, DataInputStream objStream_a,
         GameWorld world_a) throws IOException
   {
      super(typeId_a, objStream_a, world_a);

      path = new IndexedRecord(objStream_a);
      // The first deadline is randomised from load time in the same way as later ones.
      nextTriggerTime = world_a.currentTime + 200 + GameWorld.randomBelow(300);
   }
   
   public void writeTo(DataOutputStream objStream_a) throws IOException
   {
      super.writeTo(objStream_a);
      path.write(objStream_a);
   }

   /**
    * The signal is handled over two ticks. State 2 vibrates and applies the record. The next
    * tick, in state 3, reports finish and goes back to 0.
    */
   public Rect tick() throws Exception
   {
      Rect result = null;
      
      if (null != tiles[0])
      {
         if (map.currentTime > nextTriggerTime)
         {
            owner.nextFrame();
            nextTriggerTime = map.currentTime + 200 + GameWorld.randomBelow(300);
         }
         // The cell is reported every tick while placed, whether or not the frame changed.
         result = new Rect(tiles[0].x, tiles[0].y, xDim, yDim);
      }
      
      if (2 == state)
      {
         map.vibrate();
         map.dispatchOne(path);
         state = 3;
      }
      else if (3 == state)
      {
         map.onFinish();
         state = 0;
      }
      
      return result;
   }
   
   public boolean isDone()
   { return true; }
   
   public void onEvent(BinaryActor source)
   {
      state = 2;
      path.selectIndex(source.getValue());
   }

   public boolean canEnter(int x, int y)
   {
      // The old cell is cleared before the new one is tried; if setLayer fails the object stays
      // detached and the failure is printed.
      if (null != tiles[0])
      {
         map.clearLayer(this, tiles[0].x, tiles[0].y, index);
         detach();
      }

      boolean result = map.setLayer(this, x, y, index);
      if (result)
      {
         attach(x, y);
      }
      else
      {
         System.out.println("Failed setting layer: [" + x + ',' + y +
               ',' + index + "] for " + toString());
      }
      
      return result;
   }
}
