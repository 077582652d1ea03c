/*
 * A map object that fires its list of text actions once. Events from a source of type 0 arm it by
 * setting state 1. From state 0 this happens at once; from state 3 it happens only if the source
 * passes an item check. The next tick dispatches the actions, sets state 4, detaches the object
 * and removes it from the map. writeTo writes the fields in the same order the constructor reads
 * them, after the base fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ItemTrigger extends MapObject2 implements Observer
{
   public int targetIndex;
   public int kind;
   public TextRef[] actions;
   
   public ItemTrigger(int typeId_a, DataInputStream objStream_a,
         GameWorld world_a) throws IOException
   {
      super(typeId_a, objStream_a, world_a);

      targetIndex = objStream_a.readShort();
      kind = objStream_a.readByte();

      int actionCount = objStream_a.readByte();
      actions = new TextRef[actionCount];
      
      for (int i = 0; i < actionCount; i++)
      { actions[i] = new TextRef(objStream_a); }
   }
   
   public void writeTo(DataOutputStream objStream_a) throws IOException
   {
      super.writeTo(objStream_a);

      objStream_a.writeShort(targetIndex);
      objStream_a.writeByte(kind);
      
      int count = actions.length;
      objStream_a.writeByte(count);
      for (int i = 0; i < count; i++)
      { actions[i].write(objStream_a); }
   }

   public Rect tick() throws Exception
   {
      if (1 == state)
      {
         map.dispatch(actions);
         state = 4;
         detach();
         map.removeObject(this);
      }
      
      return null;
   }
   
   public boolean isDone()
   { return true; }
   
   public void onEvent(BinaryActor source)
   {
      if ((null != source) && (0 == source.type))
      {
         if (0 == state)
         { state = 1; }
         else if (3 == state)
         {
            DualSlotHolder holder = (DualSlotHolder)source;
            // A type-0 source is cast to DualSlotHolder. A targetIndex of -1 accepts any such
            // source. A value of 20 accepts one whose hasMatching reports kind. Any other value
            // needs the holder's current item id to equal kind.
            if (-1 == targetIndex)
            { state = 1; }
            else if (20 == targetIndex)
            {
               if (holder.hasMatching(kind))
               { state = 1; }
            }
            else
            {
               Event item = holder.getCurrentItem();
               if ((null != item) && (kind == item.getItemId()))
               { state = 1; }
            }
         }
      }
   }
}
