/*
 * Base for map objects that GameWorld tracks in its objects list. isWalkable returns true, so
 * loadObject registers each one. tick runs on every game step, and writeTo stores the object's
 * position and state for saveGame. collect removes the object from its map layer, its tiles and
 * the world list, and returns the area it covered.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class MapObject2 extends MapObject {

	public MapObject2(final int n, final DataInputStream dataInputStream, final GameWorld gameWorld) throws IOException {
		super(n, dataInputStream, gameWorld);
	}

	public void writeTo(final DataOutputStream dataOutputStream) throws IOException {
		// An object that is not placed writes -1, -1 as its position. The first two bytes match
		// what GameWorld.loadObject reads before readEntity.
		if (null != this.tiles[0]) {
			dataOutputStream.writeByte(this.tiles[0].x);
			dataOutputStream.writeByte(this.tiles[0].y);
		}
		else {
			dataOutputStream.writeByte(-1);
			dataOutputStream.writeByte(-1);
		}
		dataOutputStream.writeShort(this.type);
		dataOutputStream.writeByte(this.xDim);
		dataOutputStream.writeByte(this.yDim);
		dataOutputStream.writeByte(this.state);
		dataOutputStream.writeByte(this.index);
		dataOutputStream.writeBoolean(this.blocking);
	}

	public abstract Rect tick() throws Exception;

	public boolean isWalkable() {
		return true;
	}

	public boolean isAnimated() {
		return false;
	}

	public abstract boolean isDone();

	public boolean canEnter(final int n, final int n2) {
		// Detaching first means moving an object does not leave it in its old tiles.
		if (null != this.tiles[0]) {
			this.detach();
		}
		this.attach(n, n2);
		return true;
	}

	public Rect collect() {
		// The rectangle and the layer cell come from tiles[0] before detach is called.
		final Rect rect = new Rect(this.tiles[0].x, this.tiles[0].y, this.xDim, this.yDim);
		this.map.clearLayer(this, this.tiles[0].x, this.tiles[0].y, this.index);
		this.detach();
		this.map.removeObject(this);
		return rect;
	}

}
