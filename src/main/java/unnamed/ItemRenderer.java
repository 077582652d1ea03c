package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Отрисовка предмета: кадр выбирается по виду предмета.
 *
 * 
 */
public class ItemRenderer extends FrameSprite {
    
    /** Создать отрисовщик для предмета. */
    public ItemRenderer(Event userInfo) {
        owner = userInfo;
    }

    public void paint(Graphics g, int x, int y) {
        if(null != image)
        {
            // The frame is the item kind minus 1, so kind 1 uses frame 0.
            final int frame = owner.getItemId() - 1;
            // The sprite's bottom sits at y, raised 3 px per index so stacked items stay visible.
            image.draw(g, frame, x, y - image.getHeight2() - ((MapObject)owner).index * 3);
        }
    }

    // отображаемый предмет
    private Event owner;
}
