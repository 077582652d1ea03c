/*
 * A door that covers several tiles: besides its anchor tile it adds itself, without blocking, to a
 * block three cells wide and depth rows deep, laid out by its direction. An event from an actor on
 * one of its tiles sets state 4, and the next tick animates and flushes the map and sets state 5.
 * A user of type 0 holding an item with id 9 uses up that item and sets state 6, after which tick
 * removes the door from the map. In states 5 and 6 further events and interactions are ignored.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Класс, описывающий протяженную дверь.
 * 
 */
public class ZoneGate extends PatrolObject implements Observer {
    /** Создать объект из потока. */
    public ZoneGate(int index, DataInputStream stream, GameWorld pMap2) throws IOException {
        super(index, stream, pMap2);
        depth = stream.readByte();
        // Three cells for each row of depth; rows outside the map leave their slots null.
        cells = new Tile[depth * 3];
    }
    
    public void writeTo(DataOutputStream userInfo) throws IOException  {
        super.writeTo(userInfo);
        userInfo.writeByte(depth);
    }
    
    /**
     * Интерфейс для обработки событий.
     * 
     * @param event новое событие.
     */
    public void onEvent(BinaryActor event) {
        if (5 != state && 6 != state)
            state = 4;
    }
    
    public boolean isDone() {
        return true;
    }    
    
    /** Открыть дверь. */
    public Rect onInteract(MapObject2 user) throws Exception {
        Rect rc = null;
        if(6 != state && 5 != state && 0 == user.type)
        {
            Event item = ((DualSlotHolder)user).getCurrentItem();
            if(null != item && 9 == item.getItemId())
            {
                state = 6;
                item.consume();
                rc = new Rect(tiles[0].x, tiles[0].y, xDim, yDim);
            }
        }
        return rc;
    }
    
    /** Обновить состояние объекта. */
    public Rect tick() throws Exception {
        Rect rc = null;
        if(5 == state || 6 == state)
        {
            if(6 == state && null != tiles[0])
            {
                rc = new Rect(tiles[0].x, tiles[0].y, xDim, yDim);
                map.clearLayer(this, tiles[0].x, tiles[0].y, index);
                detach();
                map.removeObject(this);
            }
        }
        else if(4 == state)
        {
            map.animateBlocks();
            map.flush();
            state = 5;
        }
        else
            rc = super.tick();
        return rc;
    }
    
    /** Повернуть объект и заново разместить его клетки. */
    public Rect turnTo(int newDirection) {
        Rect rc = super.turnTo(newDirection);
        // A turn that changes something rebuilds the covered cells for the new direction around
        // the same anchor position.
        if(null != rc && null != tiles[0])
        {
            final int x2 = tiles[0].x;
            final int y2 = tiles[0].y;
            detach();
            attach(x2, y2);
        }
        return rc;
    }

    public void attach(int pX, int pY) {
        super.attach(pX, pY);

        for(int h = 0; h < depth; h++) // вглубь
            for(int w = -1; 2 > w; w++) // вбок
            {
                // The slot is row * 3 + column, e.g. h = 1, w = -1 gives 3. With direction 0 and
                // anchor (5,5), row 1 covers x 4 to 6 at y 4.
                final int idx = h * 3 + (w + 1);
                switch (direction)
                {
                case 0:
                    cells[idx] = map.cellAt(pX + w, pY - h);
                    break;
                    
                case 1:
                    cells[idx] = map.cellAt(pX + h, pY + w);
                    break;
                    
                case 2:
                    cells[idx] = map.cellAt(pX + w, pY + h);
                    break;
                    
                case 3:
                    cells[idx] = map.cellAt(pX - h, pY + w);
                    break;
                }
                if(null != cells[idx])
                    if(cells[idx].x != tiles[0].x || cells[idx].y != tiles[0].y)
                        cells[idx].add(this, false);
            }
    }

    public void detach() {
        super.detach();
        // Each slot is cleared so the next attach starts from an empty set.
        for(int i = 0, p = cells.length; p > i; i++)
        {
            if(null != cells[i])
                cells[i].remove(this, false);
            cells[i] = null;
        }
    }

    // клеточки для добавки
    private Tile[] cells;
    // глубина двери (число рядов по три клетки)
    private int depth;
}
