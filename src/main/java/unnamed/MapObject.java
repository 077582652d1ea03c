/*
 * Base map object read from a binary stream that occupies an xDim by yDim block of map cells.
 * attach links it into the cells starting at a top-left cell, and detach unlinks it; each cell is
 * told whether the object blocks. The tiles array remembers the linked cells so detach can undo
 * attach. Calling attach again without detach would leave the object registered in the old cells.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class MapObject
{
  public final int type;
  public final int index;
  public final int xDim;
  public final int yDim;
  public boolean blocking;
  public int state;
  public final Tile[] tiles;
  public final GameWorld map;
  public FrameSprite owner;
  public Integer typeKey;

  public MapObject(int type, DataInputStream in, GameWorld map)
    throws IOException
  {
    this.type = type;
    this.typeKey = new Integer(type);

    // Read order is fixed: xDim, yDim, state and index as signed bytes, then blocking; the stream
    // must match it.
    this.xDim = in.readByte();
    this.yDim = in.readByte();

    this.state = in.readByte();
    this.index = in.readByte();

    this.blocking = in.readBoolean();
    this.map = map;

    // One slot per covered cell, row-major: a 2 by 3 object gets 6 slots, with cell (x, y) at x +
    // y * 2.
    this.tiles = new Tile[this.xDim * this.yDim];
  }

  public int getState()
  {
    return this.state;
  }

  public Integer getTypeKey() {
    return this.typeKey;
  }

  public abstract boolean canEnter(int paramInt1, int paramInt2);

  public abstract boolean isWalkable();

  public FrameSprite getOwner()
  {
    return this.owner;
  }

  public void setOwner(FrameSprite owner) {
    this.owner = owner;
  }

  public void detach() {
    // The single-cell shortcut requires tiles[0] to have been set by attach.
    if ((1 == this.xDim) && (1 == this.yDim)) {
      this.tiles[0].remove(this, this.blocking);
      this.tiles[0] = null;
    } else {
      int i = 0;
      for (int n = this.tiles.length; i < n; i++) {
        if (null != this.tiles[i])
          this.tiles[i].remove(this, this.blocking);
        this.tiles[i] = null;
      }
    }
  }

  public void attach(int xd, int yd) {
    if ((1 == this.xDim) && (1 == this.yDim)) {
      this.tiles[0] = this.map.cellAt(xd, yd);
      this.tiles[0].add(this, this.blocking);
    } else {
      int y = 0; for (int yLimit = this.yDim; y < yLimit; y++) {
        int x = 0; for (int xLimit = this.xDim; x < xLimit; x++) {
          int tile = x + y * this.xDim;
          // A null cell is stored as null and is skipped both here and in detach.
          Tile cell = this.map.cellAt(xd + x, yd + y);

          this.tiles[tile] = cell;
          if (null != cell)
            cell.add(this, this.blocking);
        }
      }
    }
  }

  public String toString() {
    return "MapObject{type=" + this.type + ", index=" + this.index + ", isBlocking=" + this.blocking + ", xDim=" + this.xDim + ", yDim=" + this.yDim + ", state=" + this.state + ", tiles=" + this.tiles + '}';
  }
}
