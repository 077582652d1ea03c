/*
 * Base for map objects that move one cell at a time on a timer. Each tick past nextMoveTime
 * schedules the next tick moveInterval later and calls the subclass's think. It then acts on
 * queuedDirection: a direction the actor already faces steps that way, another direction turns, 4
 * starts a forward move, 5 turns randomly and anything else stops. State 0 is standing, 1 is after
 * a step, and 2 and 3 mark a forward move in progress; while in 2, ticks continue the forward move
 * instead of reading the queue. Each action returns the cells it changed as a dirty rect, or null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class WalkingActor extends MapObject2
{
   public int queuedDirection;
   public int direction;
   public int moveInterval;
   public boolean locked;
   
   public boolean moved;
   public int savedX;
   public int savedY;
   
   public long nextMoveTime;
   
   private int initialDirection;
   
   public WalkingActor(int typeId_a, DataInputStream objStream_a,
         GameWorld world_a) throws IOException
   {
      super(typeId_a, objStream_a, world_a);

      direction = objStream_a.readByte();
      // Stored in tenths: a byte of 25 gives an interval of 250, and writeTo divides by 10 again.
      moveInterval = objStream_a.readByte() * 10;
      locked = false;
      
      // The minimum value makes the first tick act at once.
      nextMoveTime = Long.MIN_VALUE;
      // 128 is outside 0..5, so until something is queued the first action is a stop.
      queuedDirection = 128;
      
      moved = false;
      // -1 means no home cell yet; canEnter records the first cell entered.
      savedX = -1;
      savedY = -1;
      
      initialDirection = direction;
   }
   
   public void writeTo(DataOutputStream objStream_a) throws IOException
   {
      // The base writeTo is not called. The saved first cell is written as the position, and the
      // direction and interval are written as loaded. A reload therefore puts the actor back at
      // its first cell, facing as it first did.
      objStream_a.writeByte(savedX);
      objStream_a.writeByte(savedY);
      objStream_a.writeShort(type);
      objStream_a.writeByte(xDim);
      objStream_a.writeByte(yDim);
      objStream_a.writeByte(state);
      objStream_a.writeByte(index);
      
      objStream_a.writeBoolean(blocking);
      objStream_a.writeByte(initialDirection);
      objStream_a.writeByte(moveInterval / 10);
   }
   
   public TileDef getPosition()
   {
      TileDef result = null;
      
      // Null while the actor is not on the map.
      if (null != tiles[0])
      { result = new TileDef(tiles[0].x, tiles[0].y, direction); }
      
      return result;
   }
   
   public boolean canEnter(int x, int y)
   {
      if (null != tiles[0])
      {
         map.clearLayer(this, tiles[0].x, tiles[0].y, index);
         detach();
      }

      boolean result = map.setLayer(this, x, y, index);
      if (result)
      {
         attach(x, y);
         // Only the first successful placement is remembered.
         if (-1 == savedX)
         {
            savedX = tiles[0].x;
            savedY = tiles[0].y;
         }
      }
      else
      {
         System.out.println("Failed setting layer: [" + x + ',' + y +
               ',' + index + "] for " + toString());
      }
      
      return result;
   }
   
   public boolean isAnimated()
   { return true; }

   public Rect tick() throws Exception
   {
      Rect result = null;
      
      // A late tick still runs only one action, and the next deadline counts from now rather than
      // from the missed one.
      if (nextMoveTime <= map.currentTime)
      {
         nextMoveTime = map.currentTime + moveInterval;
         think();
         
         if (2 == state)
         { result = moveForward(); }
         else
         {
            // The queue is consumed before acting, so each queued direction is acted on once even
            // if the step fails.
            int orientation = queuedDirection;
            queuedDirection = -1;
            
            int xOffset;
            int yOffset;
            
            // 0..3: step or turn that way, 4: move forward, 5: face a random way
            switch (orientation)
            {
            case 2:
               xOffset = 0;
               yOffset = 1;
               // Facing 2 with 2 queued steps to y+1; facing 1 with 2 queued only turns, so
               // reaching a side cell takes two actions.
               if (direction == orientation)
               { result = tryMove(xOffset, yOffset); }
               else
               { result = turnTo(orientation); }
               break;
            case 0:
               xOffset = 0;
               yOffset = -1;
               if (direction == orientation)
               { result = tryMove(xOffset, yOffset); }
               else
               { result = turnTo(orientation); }
               break;
            case 1:
               xOffset = 1;
               yOffset = 0;
               if (direction == orientation)
               { result = tryMove(xOffset, yOffset); }
               else
               { result = turnTo(orientation); }
               break;
            case 3:
               xOffset = -1;
               yOffset = 0;
               if (direction == orientation)
               { result = tryMove(xOffset, yOffset); }
               else
               { result = turnTo(orientation); }
               break;
            case 4:
               result = moveForward();
               break;
            case 5:
               orientation = GameWorld.randomBelow(4);
               result = turnTo(orientation);
               break;
            default:
               result = stop();
               break;
            }
         }
      }
      
      return result;
   }
   
   public Rect onInteract(MapObject2 source) throws Exception
   { return null; }
   
   public void setDirection(int direction_a)
   { direction = direction_a; }
   
   public int getDirection()
   { return direction; }
   
   public void queueDirection(int orientation)
   {
      // Directions queued during a forward move (states 2 and 3) are ignored.
      if ((2 != state) && (3 != state))
      { queuedDirection = orientation; }
   }
   
   public abstract void think() throws Exception;
   
   public Rect turnTo(int orientation)
   {
      Rect changed = null;
      if (orientation != direction)
      {
         direction = orientation;
         // A turn clears moved and leaves the actor in state 0; turning to the current direction
         // returns null and changes nothing.
         moved = false;
         state = 0;
         changed = new Rect(tiles[0].x, tiles[0].y, xDim, yDim);
      }
      return changed;
   }
   
   /**
    * When the target is blocked (taken, blocking or off the map), or while locked, it resets a
    * non-zero state on the current cell and gathers into the target. Otherwise it steps into the
    * target, reports both cells, sets state 1 from 0 and steps the owner's frame.
    */
   public Rect tryMove(int xOffset, int yOffset) throws Exception
   {
      Rect changed = null;
      int x = tiles[0].x;
      int y = tiles[0].y;
      
      if (locked || map.isBlocked(x + xOffset, y + yOffset, index))
      {
         if (0 != state)
         {
            state = 0;
            // canEnter on the same cell clears and sets its layer entry again after the state
            // change.
            canEnter(x, y);
            changed = new Rect(x, y, xDim, yDim);
         }
         if (null == changed)
         { changed = map.gatherAt(this, x + xOffset, y + yOffset); }
         else
         { changed.unionWith(map.gatherAt(this, x + xOffset, y + yOffset)); }
         moved = true;
      }
      else
      {
         changed = new Rect(x, y, xDim, yDim);
         // The old cell is captured before the move and the new one after it, so both are redrawn.
         canEnter(x + xOffset, y + yOffset);
         changed.unionWith(new Rect(tiles[0].x, tiles[0].y, xDim, yDim));
         if (0 == state) state = 1;
         if (null != owner) owner.nextFrame();
         moved = false;
      }
      
      return changed;
   }
   
   public Rect stop()
   {
      Rect changed = null;
      // Returns a rect only when the state really changes, so an idle actor asks for no redraw.
      if (0 != state)
      {
         changed = new Rect(tiles[0].x, tiles[0].y, xDim, yDim);
         state = 0;
      }
      return changed;
   }
   
   public Rect moveForward() throws Exception
   {
      Rect result = null;
      
      // The first call sets 2 and the next tick's call sets 3, so a queued 4 steps twice in the
      // facing direction over two ticks and the third tick stops. A blocked step sets state 0 in
      // tryMove, which ends the sequence early.
      if (2 != state) state = 2;
      else state = 3;
      
      int xOffset, yOffset;
      switch (direction)
      {
      case 0:
         xOffset = 0;
         yOffset = -1;
         result = tryMove(xOffset, yOffset);
         break;
      case 1:
         xOffset = 1;
         yOffset = 0;
         result = tryMove(xOffset, yOffset);
         break;
      case 2:
         xOffset = 0;
         yOffset = 1;
         result = tryMove(xOffset, yOffset);
         break;
      case 3:
         xOffset = -1;
         yOffset = 0;
         result = tryMove(xOffset, yOffset);
         break;
      default:
         break;
      }

      // Clearing the queue after the second step makes the next tick stop rather than replay an
      // old direction.
      if (3 == state) queuedDirection = -1;
      return result;
   }
}
