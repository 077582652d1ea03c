package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints to canvas.
 *
 */
public class Painter {

    /** In memory Image instance. */
    public static Image backBuffer = null;

    /** Buffered graphics data. */
    public static Graphics bufferGraphics;

    /** Canvas' graphics. */
    public Graphics screen;

    /** Whether the graphics buffer is initialised. */
    private static boolean initialized = false;

    /** Anchor used when drawing the buffer. */
    private final int anchor = Graphics.TOP | Graphics.LEFT;

    /**
     * Initiates double buffering.
     *
     * @param g Graphics interface of the owner of this instance.
     */
    public Painter(Graphics g) {
        screen = g;
        initBuffer();
    }

    /**
     * Initialises off-screen buffer instance and graphics interface.
     */
    private static void initBuffer() {
        // The buffer is static and created once at 132 x 176, so all Painter instances share it.
        if (!initialized) {

            /* Release memory. */
            backBuffer = null;
            // The old image is released and collection requested before allocating the new one.
            System.gc();

            backBuffer = Image.createImage(132, 176);
            bufferGraphics = backBuffer.getGraphics();
            initialized = true;
        }

        /* Reset offset and clip rect. */
        bufferGraphics.translate(-bufferGraphics.getTranslateX(), -bufferGraphics.getTranslateY());
        // Together with the translate above, this resets the translation and clip on every
        // construction, even when the buffer already exists.
        bufferGraphics.setClip(0, 0, 132, 176);
    }

    /**
     * Paints the off-screen buffer to screen.
     */
    public void flush() {
        // The whole buffer is copied at the screen origin.
        screen.drawImage(backBuffer, 0, 0, anchor);
    }
}
