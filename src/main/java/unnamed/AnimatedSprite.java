/*
 * Loads a set of frame images from a stream and draws one chosen frame, shifted up and left by a
 * stored offset. The constructor reads the frame count, the offset and then each frame as a
 * length-prefixed encoded image, tracking the widest and tallest frame. A frame of length zero
 * stays null and is drawn as a white rectangle of that maximum size. After dispose, draw does
 * nothing and the frame count is zero.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite implements Drawable2 {

    public AnimatedSprite(DataInputStream userInfo) throws IOException {

        // подготовить к загрузке
        final int qntFrames = userInfo.readShort();
        frames = new javax.microedition.lcdui.Image[qntFrames];

        // сместить координаты прорисовки для текущего анимированного спрайта
        offsetX = userInfo.readShort();
        offsetY = userInfo.readShort();

        frameWidth = 0;
        frameHeight = 0;

        // One buffer is reused for all frames and replaced only when a frame is larger than it, so
        // it ends as large as the biggest frame.
        byte     buf[] = null;

        for(int i = 0; i < qntFrames; i++)
        {
            int sz = userInfo.readInt();
            if(null == buf || buf.length < sz)
                buf = new byte[sz];

            int p = 0;
            if(0 < sz)
            {
                // A single read may return fewer bytes than asked, so it repeats until all sz
                // bytes of the frame are in the buffer.
                while(p < sz)
                    p += userInfo.read(buf, p, sz - p);

                frames[i] = javax.microedition.lcdui.Image.createImage(buf, 0, sz);
                // The reported size is the maximum over all frames in each direction, e.g. frames
                // of 16x8 and 12x20 give 16x20.
                frameWidth = Math.max(frameWidth, frames[i].getWidth());
                frameHeight = Math.max(frameHeight, frames[i].getHeight());
            }
            else
                frames[i] = null;
        }
    }

    public void dispose() {
        frames = null;
    }

    public void draw(final Graphics g, int sequence, int x, int y) {
        // A sequence outside 0 to frames.length - 1, or any call after dispose, draws nothing.
        if(null != frames)
            if(0 <= sequence && frames.length > sequence)
            {
                final javax.microedition.lcdui.Image sprite = frames[sequence];
                if(null != sprite)
                    g.drawImage(sprite, x - offsetX, y - offsetY, Graphics.TOP + Graphics.LEFT);
                else
                {
                    g.setColor(0xFF, 0xFF, 0xFF);
                    g.fillRect(x - offsetX, y - offsetY, frameWidth, frameHeight);
                }
            }
    }

    public int getWidth2() {
        return frameWidth;
    }

    public int getHeight2() {
        return frameHeight;
    }

    public int getFrameCount() {
        return null != frames ? frames.length : 0;
    }

    public int offsetX;
    public int offsetY;
    public javax.microedition.lcdui.Image[] frames;

    private int frameWidth;
    private int frameHeight;
}
