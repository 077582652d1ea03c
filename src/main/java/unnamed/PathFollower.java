/*
 * Actor that walks through a queue of target tiles, choosing one step direction per think call,
 * and keys itself by its side value. enqueue fills the queue and think drains it as targets are
 * reached. Once the queue is empty, stop turns the actor to face unitA's direction or resets its
 * state to 0, returning the region to redraw.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PathFollower
  extends BinaryActor
{
  private Vector queue;
  private int side;
  private int spawnIndex;

  public PathFollower(int type, DataInputStream in, GameWorld map)
    throws IOException
  {
    super(type, in, map);

    // side and spawnIndex follow the base fields and are written back in the same order.
    this.side = in.readByte();
    this.spawnIndex = in.readByte();
    this.queue = new Vector();
  }

  public void writeTo(DataOutputStream out) throws IOException {
    // State is saved as 0, whatever it is at that moment.
    this.state = 0;
    super.writeTo(out);

    out.writeByte(this.side);
    out.writeByte(this.spawnIndex);
  }

  public void think()
    throws Exception
  {
    if (0 < this.queue.size()) {
      TileDef dest = (TileDef)this.queue.firstElement();
      // A target equal to the current tile is dropped without moving this turn.
      if ((this.tiles[0].x == dest.x) && (this.tiles[0].y == dest.y)) {
        this.queue.removeElementAt(0);
      }
      else if ((2 == dest.kind) || (3 == dest.kind)) {
        this.queuedDirection = 4;

        this.queue.removeAllElements();
      }
      else {
        // The last target stays queued until it is reached, so it is checked again on the next
        // turn.
        if (1 < this.queue.size()) {
          this.queue.removeElementAt(0);
        }
        int distX = dest.x - this.tiles[0].x;
        int distY = dest.y - this.tiles[0].y;

        // Steps along the larger distance, and vertically on ties: distX 3 and distY -3 give
        // direction 0.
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
      }
    }
  }

  public void setSide(int side) {
    this.side = side;
  }

  /**
   * Reports side, which BinaryActor.getTypeKey reduces to 0 or nonzero.
   */
  public int getValue()
  {
    return this.side;
  }

  public int queueSize() {
    return this.queue.size();
  }

  public void enqueue(TileDef tile) {
    // Targets are refused while state is 2 or 3.
    if ((2 != this.state) && (3 != this.state))
      this.queue.addElement(tile);
  }

  public int getDirection()
  {
    return this.direction;
  }

  public int getSpawnIndex()
  {
    return this.spawnIndex;
  }

  public void setSpawnIndex(int spawnIndex) {
    this.spawnIndex = spawnIndex;
  }

  public Rect stop() {
    Rect region = null;
    if (0 == this.queue.size()) {
      WalkingActor target = this.map.unitA;

      if (target.direction != this.direction) {
        this.queuedDirection = target.direction;
        // The returned region covers the actor's own block of cells.
        region = new Rect(this.tiles[0].x, this.tiles[0].y, this.xDim, this.yDim);
      }
      else if (0 != this.state) {
        this.state = 0;
        region = new Rect(this.tiles[0].x, this.tiles[0].y, this.xDim, this.yDim);
      }
    }

    return region;
  }
}
