/*
 * One map cell: it keeps the objects on it in the order they were added, a slot for each of five
 * layers, and a bitmask of the layer indices that block movement. Adding an object sets its bit
 * when blocking and then notifies the objects involved; removing clears the bit and notifies no
 * one.
 */
package unnamed;

import java.util.Vector;

public class Tile {

    public Tile(int pX, int pY) {
        x = pX;
        y = pY;
        objects = new Vector(4);
        // One slot per drawing layer, 0 to 4.
        layers = new MapObject[5];
    }

    public boolean isBlocking() {
        return 0 != blockFlags;
    }

    public void add(MapObject item, boolean blocking) {
        objects.addElement(item);
        // One bit per layer index in a byte, so index 3 sets 0x08. Two blocking objects with the
        // same index share a bit, and removing either one clears it.
        if(blocking)
            blockFlags |= 1 << item.index;
        // Notification runs after the object is in the list, so the loops over the cell also see
        // the new object.
        notifyOthers(item);
    }

    public void remove(MapObject item, boolean blocking) {
        objects.removeElement(item);
        if(blocking)
            blockFlags &= ~(1 << item.index);
    }

    public int size() {
        return objects.size();
    }

    public MapObject get(int i) {
        MapObject x = null;
        // Any index out of range gives null instead of an exception.
        if(0 <= i && i < objects.size())
            x = (MapObject)objects.elementAt(i);
        return x;
    }

    public String toString() {
        return new StringBuffer().append("Tile{x=").append(x).append(", y=").append(y).append(", blocking=").append(0 != blockFlags).append('}').toString();
    }

    public final int x;
    public final int y;
    public final MapObject[] layers;

    private final Vector objects;
    private byte blockFlags;

    /**
     * An added actor (type 0 or 1) whose status is not 2 is reported to every walkable, done
     * object on the tile. An added walkable object is told instead about each actor already
     * present. Walkable objects are cast to MapObject2 and Observer, so they must be both.
     */
    private void notifyOthers(MapObject master) {
        if(null != master)
        {
            if(master.type == 0 || master.type == 1)
            {
                final BinaryActor feed = (BinaryActor)master;
                // An actor whose state is 2 is not reported to the cell's objects.
                if(2 != feed.getState())
                {
                    final int qntElts = size();
                    for(int i = 0; i < qntElts; i++)
                    {
                        final MapObject next = get(i);
                        if(null != next)
                            if(next.isWalkable())
                                if(((MapObject2)next).isDone())
                                    ((Observer)next).onEvent(feed);
                    }
                }
            }
            else if(master.isWalkable())
                if(((MapObject2)master).isDone())
                {
                    final Observer listener = (Observer)master;
                    final int qntElts = size();
                    for(int i = 0; i < qntElts; i++)
                    {
                        final MapObject next = get(i);
                        if(0 == next.type || 1 == next.type)
                            listener.onEvent((BinaryActor)next);
                    }
                }
        }
    }
}
