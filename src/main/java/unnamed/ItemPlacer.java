package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Listens on a neighbouring tile while idle. When the holder offers a matching item, it spawns the
 * item with id itemId and consumes the item it matched.
 */
public class ItemPlacer extends MapObject2
    implements Observer {

    private int requiredKind;

    private int requiredExtra;

    private int itemId;

    private Event heldItem;

    private Tile hoverMarker;


    /**
     * Reads the placer's requirements from the stream.
     */
    public ItemPlacer(int type, DataInputStream data, GameWorld area)
        throws IOException {
        super(type, data, area);

        // Now construct additional data --
        this.requiredKind = data.readShort();
        this.requiredExtra = data.readByte();
        this.itemId = data.readShort();

        this.heldItem = null;
    }



    /**
     * Serializes this object out to the specified output stream.
     */
    public void writeTo(DataOutputStream data) throws IOException {
        super.writeTo(data);

        // Then write extra --
        data.writeShort(this.requiredKind);
        data.writeByte(this.requiredExtra);
        data.writeShort(this.itemId);
    }



    /**
     * Once triggered, places the configured item and consumes the held one.
     *
     * @return Invalid rectangle, if any.
     */
    public Rect tick() throws Exception {
        Rect toUpdate = null;

        if (1 == this.state) {
            int bx = this.tiles[0].x;
            int by = this.tiles[0].y;

            toUpdate = new Rect(bx, by, this.xDim, this.yDim);
            // State 3 is set before attach, so the re-attach does not register with a neighbouring
            // tile again.
            detach();
            this.state = 3;

            // And ask to place the next --
            toUpdate.unionWith(this.map.collectByType(this.itemId));

            // Remove the matching item from the viewer, if any --
            if (null != this.heldItem) {
                // Only an item matched through getCurrentItem is consumed. A pending-event match
                // leaves heldItem null.
                this.heldItem.consume();
                this.heldItem = null;
            }
            attach(bx, by);
        }

        return toUpdate;
    }



    /**
     * Returns true if this instance is done, and false otherwise.
     */
    public boolean isDone() {
        return true;
    }



    /**
     * Called to see if this entity can enter the specified location.  Returns
     * true if it can, or false otherwise.
     */
    public boolean canEnter(int tx, int ty) {
        // The placer leaves its own tile first so it does not block itself. If entering fails, it
        // stays detached.
        if (null != this.tiles[0]) {
            // Tell tile to not count us --
            this.map.clearLayer(this, this.tiles[0].x, this.tiles[0].y,
                this.index);
            detach();
        }

        if (this.map.setLayer(this, tx, ty,
            this.index)) {
            attach(tx, ty);
            return true;

        } else {
            System.out.println(new StringBuffer("Failed setting layer: [")
                .append(tx)
                .append(',')
                .append(ty)
                .append(',')
                .append(this.index)
                .append("] for ")
                .append(toString()).toString());
        }
        return false;
    }



    /**
     * Triggers this placer when the holder offers a matching item.
     */
    public void onEvent(BinaryActor obj) {
        if (null != obj
                && 0 == obj.type) {

            // Only objects of type 0 trigger the placer, and only while it is idle. Kind 20 checks
            // the holder's pending events. Any other kind checks the selected item.
            if (0 == this.state) {
                DualSlotHolder hold = (DualSlotHolder) obj;
                if (20 == this.requiredKind) {
                    if (hold.hasMatching(this.requiredExtra)) {
                        this.state = 1;
                    }

                } else {
                    Event ev = hold.getCurrentItem();

                    if (null != ev
                            && this.requiredExtra == ev.getItemId()) {
                        this.state = 1;
                        this.heldItem = ev;
                    }
                }
            }

        }
    }




    ////////////////////////////////////////
    // Extra Methods Section


    /**
     * Overridden to register with the neighbouring tile while idle.
     */
    public void attach(int tx, int ty) {
        super.attach(tx, ty);

        if (0 == this.state) {
            // Type 19 watches the tile below, and type 23 the tile to the left. Other types watch
            // nothing.
            if (19 == this.type) {
                this.hoverMarker = this.map.cellAt(tx, ty + 1);
            } else if (23 == this.type) {
                this.hoverMarker = this.map.cellAt(tx - 1, ty);
            }

            // If found, add us to listen --
            if (null != this.hoverMarker) {
                this.hoverMarker.add(this, false);
            }
        }
    }



    /**
     * Detaches this entity the specified tile grid.
     */
    public void detach() {
        super.detach();

        // Remove us, if we exist --
        if (null != this.hoverMarker) {
            this.hoverMarker.remove(this, false);
        }
        this.hoverMarker = null;
    }

}
