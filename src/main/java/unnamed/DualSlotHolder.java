package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Player-side holder with two item slots. Only one slot is in use at a time, selected by side. It
 * also keeps pending events sorted by kind and leaves its old tiles to the follower.
 */
public class DualSlotHolder extends BinaryActor {

    private PathFollower follower = null;

    private int side;

    private Vector slots[];

    private int indices[];

    private Vector pending;

    private int spawnIndex;



    /**
     * Reads the holder, its two item slots and its pending items from the
     * stream.
     */
    public DualSlotHolder(int type, DataInputStream data, GameWorld area) throws IOException {
        super(type, data, area);

        // Now construct additional data --
        this.side = data.readByte();

        // Now read items as events --
        this.slots = new Vector[2];
        // Counts are signed bytes. A byte above 127 reads negative, so the loop runs zero times,
        // and Math.max(5, counts) still gives a positive capacity.
        int counts = data.readByte();
        this.slots[0] = new Vector(Math.max(5, counts));

        for (int loop = 0; loop < counts; loop++) {
            // Each item record starts with two bytes that are skipped here, then the event type as
            // a short.
            data.readByte();
            data.readByte();

            Event ex = new Event(data.readShort(), data, area);
            this.slots[0].addElement(ex);
        }

        counts = data.readByte();
        this.slots[1] = new Vector(Math.max(5, counts));

        for (int loop = 0; loop < counts; loop++) {
            data.readByte();
            data.readByte();

            Event ex = new Event(data.readShort(), data, area);
            this.slots[1].addElement(ex);
        }

        // Now track current indices --
        this.indices = new int[2];
        // An index of -1 means nothing is selected on that side. Indices are signed bytes, so they
        // hold -1 to 127.
        this.indices[0] = data.readByte();
        this.indices[1] = data.readByte();

        counts = data.readByte();
        this.pending = new Vector(Math.max(5, counts));

        for (int loop = 0; loop < counts; loop++) {
            data.readByte();
            data.readByte();

            Event ex = new Event(data.readShort(), data, area);
            this.pending.addElement(ex);
        }

        // The read order is side, slot 0, slot 1, both indices, pending, spawn index. writeTo must
        // keep this order.
        this.spawnIndex = data.readByte();
    }



    /**
     * Resets the state and writes this holder to the stream.
     */
    public void writeTo(DataOutputStream data) throws java.io.IOException {
        // State is forced to 0 before the base class writes it, so a reloaded holder always starts
        // in state 0.
        this.state = 0;
        super.writeTo(data);
        data.writeByte(this.side);

        for (int outer = 0; outer < this.slots.length; outer++) {
            int size = this.slots[outer].size();
            data.writeByte(size);

            for (int loop = 0; loop < size; loop++) {
                Event ev = (Event)this.slots[outer].elementAt(loop);
                ev.writeTo(data);
            }
        }

        for (int outer = 0; outer < this.indices.length; outer++) {
            data.writeByte(this.indices[outer]);
        }

        int size = this.pending.size();
        data.writeByte(size);

        for (int loop = 0; loop < size; loop++) {
            Event ev = (Event)this.pending.elementAt(loop);
            ev.writeTo(data);
        }
        data.writeByte(this.spawnIndex);
    }





    /**
     * Handles the pending command: cycling, switching sides or using the
     * current item.
     *
     * @return Invalid rectangle, if any.
     */
    public Rect tick() throws Exception {
        Rect toUpdate = null;
        switch (this.queuedDirection) {
            // The command is cleared before acting, so it runs once even if the action throws.
            case 125:
                this.queuedDirection = -1;
                toUpdate = cycleSelection(1);
                break;
            case 126:
                this.queuedDirection = -1;
                // cycleSelection only looks at the sign, so this steps back by exactly one.
                toUpdate = cycleSelection(-11);
                break;
            case 127:
                this.queuedDirection = -1;
                toUpdate = switchSide();
                break;
            case 128:
                this.queuedDirection = -1;
                toUpdate = useItem();
                break;

            default:
                toUpdate = super.tick();
        }
        return toUpdate;
    }



    /**
     * Sets the follower that this holder swaps with.
     */
    public void setFollower(PathFollower follower) {
        this.follower = follower;
    }



    ////////////////////////////////////////
    // Extra Methods Section


    /**
     * Returns the side that is currently in use.
     */
    public int getValue() {
        return this.side;
    }



    /**
     * Returns the current selected item instance, if any.  If no items are
     * available, a null will be returned.
     */
    public Event getCurrentItem() {
        Event ev = null;
        // Assumes the index for a non-empty slot is within range.
        if (0 < this.slots[this.side].size()) {
            ev = (Event) this.slots[this.side].elementAt(this.indices[this.side]);
        }
        return ev;
    }



    /**
     * Returns the index of the spawn point that the holder is placed at on loading.
     */
    public int getSpawnIndex() {
        return this.spawnIndex;
    }



    /**
     * Sets the spawn point index for the next load.
     */
    public void setSpawnIndex(int spawnIndex) {
        this.spawnIndex = spawnIndex;
    }



    /**
     * Shows the item at the current slot; always returns null.
     */
    public Rect useItem() {
        int selected = this.indices[this.side];
        if (-1 != selected) {
            this.map.onEvent((Event) this.slots[this.side].elementAt(this.indices[this.side]));
        }
        return null;
    }



    /**
     * Switches sides with the follower when its queue is empty, swapping
     * positions and views.
     */
    public Rect switchSide() throws Exception {
        Rect toUpdate = null;
        // Returns null with no change while the follower still has queued steps.
        if (0 != this.follower.queueSize()) {
            return toUpdate;
        }

        // The follower plays the other side: 0 while side 1 is in use, 1 while side 0 is.
        if (0 == this.side) {
            this.side = 1;
            this.follower.setSide(0);
        } else {
            this.side = 0;
            this.follower.setSide(1);
        }

        toUpdate = performSwap();

        // Finally swap the representation --
        AnimatedView rep = (AnimatedView) this.owner;
        // The two views are exchanged, and each is rebound with setActor to the object that owns
        // it.
        this.owner = this.follower.getOwner();
        ((AnimatedView) this.owner).setActor(this);

        rep.setActor(this.follower);
        this.follower.setOwner(rep);

        this.map.notifyView();

        // Now update the shown item, if any --
        if (0 < this.slots[this.side].size()) {
            this.map.onEvent(
                    (Event) this.slots[this.side].elementAt(this.indices[this.side]));
        } else {
            this.map.onEvent((Event) null);
        }

        return toUpdate;
    }



    /**
     * Performs the actual swap, assuming both objects are available.
     */
    private Rect performSwap() throws Exception {
        // Exchange positions and directions with the follower --
        int atx = this.tiles[0].x;
        int aty = this.tiles[0].y;
        int apos = this.direction;

        int btx = this.follower.tiles[0].x;
        int bty = this.follower.tiles[0].y;
        int bpos = this.follower.getDirection();

        // First detach --
        this.map.clearLayer(this, this.tiles[0].x, this.tiles[0].y, this.index);
        this.detach();

        this.follower.canEnter(atx, aty);
        this.follower.setDirection(apos);
        this.canEnter(btx, bty);
        this.setDirection(bpos);

        // Finally, invalidate a new area --
        Rect toUpdate = new Rect(this.tiles[0].x, this.tiles[0].y,
                this.xDim, this.yDim);
        toUpdate.union(this.follower.tiles[0].x, this.follower.tiles[0].y,
                this.follower.xDim, this.follower.yDim);
        return toUpdate;
    }



    /**
     * Moves this holder and queues its previous position for the follower.
     *
     * @param dx
     * @param dy
     * @return Invalid rectangle, if any.
     */
    public Rect tryMove(int dx, int dy) throws Exception {
        Rect toUpdate = null;
        if (null != this.tiles[0]) {
            // The pre-move tile, direction and state are recorded before the move. The follower
            // then replays them and trails one step behind.
            TileDef last = new TileDef(this.tiles[0].x, this.tiles[0].y,
                    this.direction, this.state);

            toUpdate = super.tryMove(dx, dy);

            // Check if faked --
            if (!this.moved && null != this.follower) {
                this.follower.enqueue(last);
            }
        }
        return toUpdate;
    }



    /**
     * Cycles the selection left or right.  Returns a pointer to the dirty
     * area, if any.
     */
    private Rect cycleSelection(int direction) {
        Rect toUpdate = null;

        if (0 < this.slots[this.side].size()) {
            // Cycle based on left or right value --
            if (0 < direction) {
                // Wraps at both ends. With 3 items, index 2 +1 becomes 0 and index 0 -1 becomes 2.
                // A direction of 0 keeps the index and just shows the item again.
                this.indices[this.side]++;

                if (this.indices[this.side] >= this.slots[this.side].size()) {
                    this.indices[this.side] = 0;
                }
            } else if (0 > direction) {
                this.indices[this.side]--;

                if (0 > this.indices[this.side]) {
                    this.indices[this.side] = this.slots[this.side].size() - 1;
                }

            }

            // Cycle the item in that direction now --
            if (this.indices[this.side] < this.slots[this.side].size()) {
                this.map.onEvent(
                        (Event) this.slots[this.side].elementAt(this.indices[this.side]));

                // Also need to reset the rect --
                if (canEnter(this.tiles[0].x, this.tiles[0].y)) {
                    toUpdate = new Rect(this.tiles[0].x, this.tiles[0].y,
                            this.xDim, this.yDim);
                }
            }
        } else {
            this.map.onEvent((Event) null);
        }

        return toUpdate;
    }



    /**
     * Called when an interaction happens with another object.
     */
    public Rect onInteract(MapObject2 object) throws Exception {
        Rect toUpdate = null;
        if (null != object) {
            if (1 == object.type) {
                // Swap sides --
                toUpdate = performSwap();
            } else if (30 == object.type) {
                this.queuedDirection = this.direction;
            }
        }
        return toUpdate;
    }



    /**
     * Does nothing for this holder.
     */
    public void think() throws Exception {
    }



    /**
     * Adds a new event to the list of items maintained by this object.
     */
    public void addItem(Event item) {
        // Types 20 and 22 go into pending in kind order. Kind 8 only notifies the world and is not
        // stored. The icon is shown in every case.
        if (20 != item.type
                && 22 != item.type) {
            if (8 == item.getItemId()) {
                this.map.markDirty();
            } else {
                // Items without a side or for the current side go here;
                // others go to the follower's side.
                if (-1 == item.kind
                        || item.kind == this.side) {
                    this.slots[this.side].addElement(item);

                    // If no item selected, switch to this item --
                    if (-1 == this.indices[this.side]) {
                        cycleSelection(1);
                    }

                } else {
                    // Needs follower to be set. That side is not on screen, so its index becomes 0
                    // without showing anything.
                    this.slots[this.follower.getValue()].addElement(item);

                    if (-1 == this.indices[this.follower.getValue()]) {
                        this.indices[this.follower.getValue()] = 0;
                    }
                }
            }

        } else {
            // Swap in the proper location --
            insertSorted(item);
        }

        this.map.dispatchOne(item.text);
    }



    /**
     * Removes an event type from the list of items maintained by this object,
     * if applicable.
     */
    public void removeItem(Event item) {
        // Only the slot in use is searched. After removal, selection resets to the first item, or
        // to -1 if the slot is empty. cycleSelection(0) then shows that item or clears the
        // display.
        int index = this.slots[this.side].indexOf(item);
        if (-1 != index) {
            this.slots[this.side].removeElementAt(index);
            this.indices[this.side] = 0 < this.slots[this.side].size()
                 ? 0
                 : -1;
            cycleSelection(0);
        }
    }


    /**
     * Returns true if a pending event of the given kind is enabled.
     */
    public boolean hasMatching(int code) {
        Event ev = null;
        // Scans from the newest entry and stops at the first enabled event of the given kind.
        for (int loop = this.pending.size() - 1; 0 <= loop && null == ev; loop--) {
            ev = (Event) this.pending.elementAt(loop);
            if (ev.getItemId() != code ||
                    !ev.isTextValid()) {
                ev = null;
            }
        }
        return (null != ev);
    }



    public Vector getPending() {
        return this.pending;
    }



    /**
     * Keeps pending ordered by kind. An equal kind goes after the existing ones, so arrival order
     * is kept among equals. With kinds [1,3,3,5], a new 3 goes in at index 3.
     */
    private void insertSorted(Event newev) {
        // Insert before the first pending event of a higher kind.
        int loop = 0;
        int size = this.pending.size();
        boolean flag = false;

        while (loop < size
                && !flag) {
            Event ev = (Event) this.pending.elementAt(loop);
            if (ev.getItemId() > newev.getItemId()) {
                flag = true;
            } else {
                loop++;
            }
        }

        this.pending.insertElementAt(newev, loop);
    }

}
