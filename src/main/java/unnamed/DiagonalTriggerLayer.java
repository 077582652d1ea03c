package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Map object of types 250 to 258, placed like any other fixed layer.
 */
public class DiagonalTriggerLayer extends FixedLayer {

	public DiagonalTriggerLayer(int type, DataInputStream in, GameWorld map) throws IOException {
		super(type, in, map);
	}
}
