package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Map object that reacts to the player unit and can be consumed.
 */
public class Event extends MapObject2 implements Observer {

    /** References to adjacent tiles. */
    private Tile[] adjacentTiles;

    /** Subkind of event. */
    public final int kind;

    /** Number of consumable usages. */
    private int uses;

    /** 
     * Represents the type of items this item accepts or uses.
     */
    private int triggerType;

    /** The key needed to unlock the item. */
    private int linkId;

    /**
     * The concrete type depends on the object type: 20 NameResolver, 22 ConditionalText, otherwise
     * FormattedText.
     */
    public TextRef text;

    /**
     * Set by onEvent when the event unlocks for a holder; tick clears it after the handover.
     */
    private DualSlotHolder holder;

    /** Possible linked item. */
    private Event linkedEvent;

    /**
     * Initialises this item using data read from the specified stream.
     *
     * @param stream Handle to the stream to read stored item data from.
     * @param world
     * @throws IOException on read error.
     */
    public Event(int type, DataInputStream stream, GameWorld world) throws IOException {
        super(type, stream, world);
        triggerType = stream.readShort();
        linkId = stream.readByte();
        kind = stream.readByte();
        uses = stream.readByte();
        // The stored value 127 means unlimited uses and becomes Integer.MAX_VALUE. writeTo writes
        // it back as 127.
        if (Byte.MAX_VALUE == uses) {
            uses = Integer.MAX_VALUE;
        }

        /* Text type depends on the object type. */
        if (20 == type) {
            text = new NameResolver(stream);
        } else if (22 == type) {
            text = new ConditionalText(stream);
        } else {
            text = new FormattedText(stream);
        }
        // The slots are filled by attach in the order above, right, below, left.
        adjacentTiles = new Tile[4];
        holder = null;
        linkedEvent = null;
    }

    /**
     * @inheritDoc
     */
    public void writeTo(DataOutputStream stream) throws IOException {
        super.writeTo(stream);
        stream.writeShort(triggerType);
        stream.writeByte(linkId);
        stream.writeByte(kind);
        // Counts above 127, including unlimited, are stored as 127.
        stream.writeByte(Byte.MAX_VALUE < uses ? Byte.MAX_VALUE : uses);
        text.write(stream);
    }

    /**
     * Completes a pending pick-up by the holder.
     *
     * @return Dirty rect when this object was removed from the map.
     * @throws Exception
     */
    public Rect tick() throws Exception {
        Rect dirty = null;

        /* Consume as appropriate. */
        if (1 == state) {
            // State 1 is a pickup queued by onEvent. The item is handed over, removed from the map
            // if placed, and any key item loses one use, then the state returns to 0.
            holder.addItem(this);

            /* Remove from map if placed. */
            if (null != tiles[0]) {
                // The dirty rect covers the footprint before removal, so the vacated area gets
                // repainted.
                dirty = new Rect(tiles[0].x, tiles[0].y, xDim, yDim);
                map.clearLayer(this, tiles[0].x, tiles[0].y, index);
                detach();
                map.removeObject(this);
            }
            holder = null;
            if (null != linkedEvent) {
                // The key item used to unlock this one loses one use.
                linkedEvent.consume();
                linkedEvent = null;
            }
            state = 0;
        }
        return dirty;
    }

    /**
     * Always true.
     *
     * @return True.
     */
    public boolean isDone() {
        return true;
    }

    /**
     * Determines whether this item can be opened, consumed or otherwise used by an actor.
     *
     * @param subject Input.
     */
    public void onEvent(BinaryActor subject) {
        if (null != subject && 0 == subject.type) {
            // Only subject type 0 is handled, and it must be a DualSlotHolder. State 3 means
            // locked. Trigger type -1 always opens. Type 20 asks the holder to match linkId. Any
            // other type needs the holder's current item to have link id linkId, and that item is
            // kept as linkedEvent.
            DualSlotHolder newHolder = (DualSlotHolder)subject;

            /* Locked item: check whether the holder can unlock it. */
            if (3 == state) {

                /* Item always accepts. */
                if (-1 == triggerType) {
                    state = 0;

                } else if (20 == triggerType) {
                    if (newHolder.hasMatching(linkId)) {
                        state = 0;
                    }

                /* Holder needs a specific item in possession. */
                } else {
                    Event matching = newHolder.getCurrentItem();
                    if (null != matching && linkId == matching.getItemId()) {
                        state = 0;
                        linkedEvent = matching;
                    }
                }
            }
            // Unlocked: hand over to the holder.
            if (0 == state) {
                // This also follows an unlock in the same call, so the event moves straight from
                // locked to pending pickup.
                holder = newHolder;
                state = 1;
            }
        }
    }

    /**
     * Returns the item id, which is the index of the text; its icon is frame id - 1.
     * @return Item id.
     */
    public int getItemId() {
        return text.index;
    }

    public boolean isTextValid() {
        return text.isValid();
    }

    /**
     * Uses up one usage; queues removal when none are left.
     */
    public void consume() {
        uses--;
        // Taken from the holder once no uses remain. Unlimited events start at Integer.MAX_VALUE
        // uses.
        if (0 >= uses) {
            map.unitA.removeItem(this);
        }
    }

    /**
     * Links to map tiles adjacent to this instance.
     *
     * @param col New position.
     * @param row New position.
     */
    public void attach(int col, int row) {
        super.attach(col, row);
        // Registers with the four neighbouring cells. cellAt can give null at the map edge, so
        // each cell is checked.
        adjacentTiles[0] = map.cellAt(col, row - 1);
        if (null != adjacentTiles[0]) {
            adjacentTiles[0].add(this, false);
        }
        adjacentTiles[1] = map.cellAt(col + 1 , row);
        if (null != adjacentTiles[1]) {
            adjacentTiles[1].add(this, false);
        }
        adjacentTiles[2] = map.cellAt(col, row + 1);
        if (null != adjacentTiles[2]) {
            adjacentTiles[2].add(this, false);
        }
        adjacentTiles[3] = map.cellAt(col - 1, row);
        if (null != adjacentTiles[3]) {
            adjacentTiles[3].add(this, false);
        }
    }

    /**
     * Unlinks from any adjacent tiles.
     */
    public void detach() {
        super.detach();
        // All four slots are cleared, so a later attach starts fresh.
        for (int index = 0; 4 > index; index++) {

            /* And from adjacent cells. */
            if (null != adjacentTiles[index]) {
                adjacentTiles[index].remove(this, false);
            }
            adjacentTiles[index] = null;
        }
    }

    /**
     * Moves this object to the specified tile location.
     *
     * @param col Target X.
     * @param row Target Y.
     * @return True if the object was placed.
     */
    public boolean canEnter(int col, int row) {

        /* De-register from map and tiles. */
        if (null != tiles[0]) {
            // Any previous placement is always removed first.
            map.clearLayer(this, tiles[0].x, tiles[0].y, index);
            detach();
        }
        // A locked event (state 3) is attached to tiles without being set on the layer, and this
        // always succeeds. On a failed setLayer the event stays detached and false is returned.
        if (3 != state) {
            if (map.setLayer(this, col, row, index)) {
                attach(col, row);
                return true;
            } else {
                System.out.println("Failed setting layer: [" + col + ',' + row + ',' + index + "] for " + toString());
            }
        } else {
            attach(col, row);
            return true;
        }
        return false;
    }
}
