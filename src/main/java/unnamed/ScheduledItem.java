package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Map item that removes itself once triggered by an event.
// Its parameters are read from the file data.

public class ScheduledItem extends MapObject2 implements Observer {
	private int room, spawnA;
	private int spawnB;

	// Load the base state.
	public ScheduledItem(int passType, DataInputStream istrm, GameWorld w)
		throws IOException {
		// After the base fields, reads a short and two bytes. writeTo mirrors this order.
		super(passType, istrm, w);
		room = istrm.readShort();
		spawnA = istrm.readByte();
		spawnB = istrm.readByte();
	}


	public void writeTo(DataOutputStream strm)
		throws IOException {
		// Cleared before saving, so a reloaded item starts untriggered.
		state = 0;
		super.writeTo(strm);
		strm.writeShort(room);
		strm.writeByte(spawnA);
		strm.writeByte(spawnB);
	}


	// Monitor the gameWorld for play.
	public Rect tick()
		throws Exception {
		Rect res = null;
		// Until the player's state is 1 or less, the item stays triggered and retries on each tick.
		// The returned area is repainted.
		if (1 == state && 1 >= map.unitA.getState()) {
			// Collecting.
			res = new Rect(tiles[0].x, tiles[0].y, xDim, yDim);
			map.setProgress(this);
			state = 0;
		}
		return res;
	}


	public boolean isDone() {
		return true;
	}


	public void onEvent(BinaryActor src) {
		// Only code 0 arms it. null is ignored.
		if (null != src && 0 == src.type) {
			state = 1;
		}
	}


	public int getRoom() {
		return room;
	}


	public int getSpawnA() {
		return spawnA;
	}


	public int getSpawnB() {
		return spawnB;
	}
}
