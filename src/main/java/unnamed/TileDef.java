package unnamed;

/**
 * A cell and a direction; kind 2 or 3 marks a step where the leader jumped.
 */
public class TileDef {
	public final int x, y, direction, kind;

	public TileDef(int x, int y, int direction) {
		this(x, y, direction, 0);
	}


	public TileDef(int x, int y, int direction, int kind) {
		this.x = x;
		this.y = y;
		this.direction = direction;
		this.kind = kind;
	}
}
