package unnamed;

/**
 * One shape of a ShapeSheet: kind 0 rectangle, 1 oval, 2 line.
 */
public class Segment {
	public final int color, kind;
	public int width, height;
	public final boolean filled;

	public Segment(int color, int width, int height, int kind, boolean filled) {
		this.color = color;
		this.width = width;
		this.height = height;
		this.kind = kind;
		this.filled = filled;
	}
}
