package unnamed;

/**
 * Area to repaint, in map cells or pixels; union grows it to the bounding box.
 */
public class Rect {
	public int left, top, width, height;

	public Rect(int x, int y, int w, int h) {
		left = x;
		top = y;
		width = w;
		height = h;
	}


	public Rect(Rect r) {
		this(r.left, r.top, r.width, r.height);
	}


	public void union(int x, int y, int w, int h) {
		int right = Math.max(left + width, x + w);
		int bottom = Math.max(top + height, y + h);
		left = Math.min(left, x);
		top = Math.min(top, y);
		width = right - left;
		height = bottom - top;
	}


	/**
	 * A null area leaves this one as it is.
	 */
	public void unionWith(Rect r) {
		if (null != r) {
			union(r.left, r.top, r.width, r.height);
		}
	}
}
