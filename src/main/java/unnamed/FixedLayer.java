package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Drawn map object read with the map; it only takes its layer slot and cells.
 */
public class FixedLayer extends MapObject {

	public FixedLayer(int type, DataInputStream in, GameWorld map) throws IOException {
		super(type, in, map);
	}


	public boolean canEnter(int x, int y) {
		boolean result = map.setLayer(this, x, y, index);
		if (result) {
			attach(x, y);
		}
		return result;
	}


	public boolean isWalkable() {
		return false;
	}
}
