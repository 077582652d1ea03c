package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Displays a multi-frame image with its bottom at the given position.
 */
public class PlainView extends FrameSprite {

    /**
     * Draws the current frame with its bottom edge at the given position.
     * @param g Graphics interface.
     */
    public void paint(Graphics g, int p, int q) {
        if (null != image) {
            // A frame index past the frame count wraps to 0.
            if (image.getFrameCount() <= frame) {
                frame = 0;
            }
            image.draw(g, frame, p, q - image.getHeight2());
        }
    }
}
