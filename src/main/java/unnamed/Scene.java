package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Components paint in insertion order. Focusable ones are also kept in updatables and activated on
 * each takeDirty. Each vector has its own lock.
 */
public abstract class Scene {
	public final Vector components, updatables;
	public Rect dirty;
	public boolean ready;
	public final Screen clock;

	public Scene(Screen loom) {
		clock = loom;
		dirty = null;
		components = new Vector(10);
		updatables = new Vector(10);
		ready = false;
	}


	/**
	 * Empties updatables, then calls onPress on every component.
	 */
	public void resetComponents() {
		synchronized (updatables) {
			updatables.removeAllElements();
		}
		synchronized (components) {
			int limit = components.size();
			Control c;
			for (int Ix = 0; Ix < limit; Ix++) {
				c = (Control) components.elementAt(Ix);
				c.onPress();
			}
		}
	}


	// Return a dirty region for the buffered graphics to refresh.
	public Rect takeDirty()
		throws Exception {
		Rect r = null;
		if (ready) {
			synchronized (updatables) {
				int limit = updatables.size();
				// Perform any state changes.
				for (int Ix = 0; Ix < limit; Ix++) {
					((KeyCommand) updatables.elementAt(Ix)).onActivate();
				}
				// Get the current dirty rectangle.
				r = dirty;
				dirty = null;
			}
		}
		return r;
	}


	// Manage drawing the layout to the graphics.
	public void paintAll(Graphics g) {
		if (ready) {
			synchronized (components) {
				Control c;
				// Prevent panels drawing outside of their intended area.
				int cx = g.getClipX();
				int cy = g.getClipY();
				int cw = g.getClipWidth();
				int ch = g.getClipHeight();
				int limit = components.size();
				for (int Ix = 0; Ix < limit; Ix++) {
					c = (Control) components.elementAt(Ix);
					// Intersects with the current clip, so the control cannot paint outside its
					// own box.
					g.clipRect(c.xPos, c.yPos, c.width, c.height);
					// Skip components that lie outside the clip.
					if (0 < g.getClipWidth()
						&& 0 < g.getClipHeight()) {
						c.paint(g);
					}
					// Reset the clipping.
					g.setClip(cx, cy, cw, ch);
				}
			}
		}
	}


	// Mark the region that requires updating when the thread allows.
	public void markDirty(int x, int y, int w, int h) {
		// Empty or negative sizes are ignored. Later marks grow one region.
		if (0 < w && 0 < h) {
			if (null == dirty) {
				dirty = new Rect(x, y, w, h);
			} else {
				dirty.union(x, y, w, h);
			}
		}
	}


	public void addComponent(Control c) {
		synchronized (components) {
			components.addElement(c);
		}
		synchronized (updatables) {
			// Only focusable controls get onActivate.
			if (c.canFocus()) {
				updatables.addElement(c);
			}
		}
	}


	public void bindHandler(int id, KeyCommand owner) {
		clock.bindSlot(id, owner);
	}


	public void unbindHandler(int id, KeyCommand owner) {
		clock.unbindSlot(id, owner);
	}


	public void postMessage(int id, Object dat){
		clock.setSlotValue(id, dat);
	}


	public abstract void setActive(boolean active);

	public boolean isReady() {
		return ready;
	}


	/**
	 * 0 when there is no clock.
	 */
	public long getTime() {
		return null != clock ? clock .getTime() : 0L;
	}

}
