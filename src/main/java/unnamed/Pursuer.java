/*
 * Actor that stays in state 4 until a timer runs out, then steps toward unitA on each think call.
 * resetTimer starts the timer, and tick moves the actor to state 0 once currentTime passes the
 * wake time. onEvent sets state 5; tick then vibrates, dispatches the selected movement record and
 * sets state 6. In state 6, each later tick calls the map's onFinish.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Pursuer
  extends WalkingActor
  implements Observer
{
  private int speed;
  private long wakeTime;
  private int lastDirection;
  private boolean turning;
  private IndexedRecord movement;
  private Tile[] neighbors;

  // column and row offsets of the eight cells around a tile
  private static final byte[] DX =
    {
      -1, -1, -1, 0, 0, 1, 1, 1
    };
  private static final byte[] DY =
    {
      -1, 0, 1, -1, 1, -1, 0, 1
    };

  public Pursuer(int type, DataInputStream in, GameWorld map)
    throws IOException
  {
    super(type, in, map);
    // The stream byte is scaled by 100: 3 becomes a 300 delay added by resetTimer, and it is
    // divided back down on write.
    this.speed = (in.readByte() * 100);
    this.movement = new IndexedRecord(in);

    // MAX_VALUE marks the timer as not started.
    this.wakeTime = Long.MAX_VALUE;
    this.neighbors = new Tile[8];

    this.turning = false;
  }

  public void writeTo(DataOutputStream out) throws IOException {
    // Saved state is always 4, so a reloaded pursuer starts in state 4.
    this.state = 4;
    super.writeTo(out);
    out.writeByte(this.speed / 100);

    this.movement.write(out);
  }

  public boolean canEnter(int xd, int yd) {
    if (4 != this.state) {
      return super.canEnter(xd, yd);
    }

    // In state 4 the actor is moved straight to the cell and true is returned without the base
    // class check. The first placement also records savedX and savedY.
    if (null != this.tiles[0]) {
      detach();
    }

    attach(xd, yd);

    if (-1 == this.savedX) {
      this.savedX = this.tiles[0].x;
      this.savedY = this.tiles[0].y;
    }

    return true;
  }

  public Rect tick() throws Exception {
    Rect region = null;
    switch (this.state)
    {
    case 4:
      // canEnter always succeeds in state 4 and re-attaches at the same cell before the state
      // changes, so neighbor cells stay unregistered until the next attach.
      if ((this.map.currentTime > this.wakeTime) && (canEnter(this.tiles[0].x, this.tiles[0].y)))
      {
        region = new Rect(this.tiles[0].x, this.tiles[0].y, this.xDim, this.yDim);

        this.nextMoveTime = this.map.currentTime;
        this.state = 0;
      }

      break;
    case 5:
      this.map.vibrate();

      this.map.dispatchOne(this.movement);
      this.state = 6;

      break;
    case 6:
      this.map.onFinish();

      break;
    default:
      region = super.tick();
    }

    return region;
  }

  public boolean isDone()
  {
    return true;
  }

  public void resetTimer()
  {
    // Only the first call sets the timer; later calls keep the original wake time.
    if (Long.MAX_VALUE == this.wakeTime)
      this.wakeTime = (this.map.currentTime + this.speed);
  }

  public void onEvent(BinaryActor src)
  {
    // Ignored in states 4 and 6; the source's value selects the record entry to dispatch.
    if ((4 != this.state) && (6 != this.state))
    {
      this.state = 5;
      this.movement.selectIndex(src.getValue());
    }
  }

  public Rect onInteract(MapObject2 target)
    throws Exception
  {
    return null;
  }

  public void think()
  {
    TileDef dst = this.map.unitA.getPosition();
    if ((null != dst) && ((this.tiles[0].x != dst.x) || (this.tiles[0].y != dst.y)))
    {
      int distX = dst.x - this.tiles[0].x;
      int distY = dst.y - this.tiles[0].y;

      // After a sidestep, the same direction is repeated once before aiming at the target again.
      if (this.turning) {
        this.queuedDirection = this.lastDirection;
        this.turning = false;
      } else if (!this.moved) {
        // Aims along the larger distance, and vertically on ties: distX -4 and distY 2 give
        // direction 3.
        if (Math.abs(distX) > Math.abs(distY)) {
          if (0 < distX)
            this.queuedDirection = 1;
          else {
            this.queuedDirection = 3;
          }
        }
        else if (0 < distY)
          this.queuedDirection = 2;
        else {
          this.queuedDirection = 0;
        }

        this.turning = false;
      } else {
        // blocked: try the other axis than the last direction
        if ((0 == this.lastDirection) || (2 == this.lastDirection))
        {
          if (0 < distX)
            this.queuedDirection = 1;
          else {
            this.queuedDirection = 3;
          }
        }
        else if (0 < distY)
          this.queuedDirection = 2;
        else {
          this.queuedDirection = 0;
        }

        this.turning = true;
      }

      // Remembered so the next turn can repeat it or switch axis.
      this.lastDirection = this.queuedDirection;
    }
  }

  public void attach(int xd, int yd)
  {
    super.attach(xd, yd);

    // In state 4 no neighbor cells are registered. Otherwise the object joins the cells around
    // (xd, yd) as non-blocking, skipping null cells.
    if (4 != this.state) {
      int i = 0;

      for (int n = this.neighbors.length; i < n; i++) {
        this.neighbors[i] = this.map.cellAt(xd + DX[i], yd + DY[i]);
        if (null != this.neighbors[i])
          this.neighbors[i].add(this, false);
      }
    }
  }

  public void detach()
  {
    super.detach();

    int i = 0;
    // Neighbor cells are always unlinked here, whatever the state; empty slots are skipped.
    for (int n = this.neighbors.length; n > i; i++) {
      if (null != this.neighbors[i])
        this.neighbors[i].remove(this, false);
      this.neighbors[i] = null;
    }
  }
}
