package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Объект с таймером: периодически снимается с карты и возвращается на прежнее место.
 */
public class TimedTrigger extends PatrolObject implements Observer {
    public TimedTrigger(int index, DataInputStream stream, GameWorld map) throws IOException {
        super(index, stream, map);
        blocking = true;
        // The stream stores the period as a signed byte in units of 100 ms, and writeTo divides by
        // 100 to store it back. For example, byte 5 gives 500 and byte -1 gives -100.
        delay = stream.readByte() * 100;
        // With a zero period nextTime is Long.MAX_VALUE, so the strict comparison in tick never
        // fires.
        if(0 == delay)
            nextTime = Long.MAX_VALUE;
        else
            nextTime = this.map.currentTime + delay;
        
        repeat = stream.readBoolean();
        // -1 means no hidden position has been recorded yet.
        hiddenX = hiddenY = -1;
    }
    
    public void writeTo(DataOutputStream userInfo) throws IOException  {
        super.writeTo(userInfo);
        userInfo.writeByte(delay / 100);
        userInfo.writeBoolean(repeat);
    }
    
    /**
     * Интерфейс для обработки событий.
     * 
     * @param event новое событие.
     */
    public void onEvent(BinaryActor event) {
        // State 4 is final: once it is reached, events are ignored.
        if (4 != state)
            state = 3;
    }
    
    public boolean isDone() {
        return true;
    }
    
    /** Обновить состояние объекта. */
    public Rect tick() throws Exception {
        Rect rc = null;
        if(4 != state)
        {
            if(3 == state)
            {
                // Handles an event exactly once: state 3 always moves to final state 4 on the next
                // tick.
                map.animateBlocks();
                if(repeat)
                    map.flush();
                state = 4;
            }
            else
            {
                if(map.currentTime > nextTime)
                {
                    // Visible states 0 and 1 hide the object (state 5). The next expiry restores
                    // it to state 0.
                    if(1 == state || 0 == state)
                    { // прячем объект, запоминая его позицию
                        state = 5;
                        hiddenX = tiles[0].x;
                        hiddenY = tiles[0].y;
                        rc = new Rect(hiddenX, hiddenY, xDim, yDim);
                        map.clearLayer(this, tiles[0].x, tiles[0].y, index);
                        detach();
                    }
                    else if(5 == state)
                    { // возвращаем объект на запомненное место
                        state = 0;
                        canEnter(hiddenX, hiddenY);
                        rc = new Rect(hiddenX, hiddenY, xDim, yDim);
                    }
                    // The next deadline counts from the current time, not from the old deadline,
                    // so late ticks shift the schedule.
                    nextTime = map.currentTime + delay;
                }
                else if(5 != state)
                    rc = super.tick();
            }
        }
        return rc;
    }
    
    // время следующего переключения
    private long nextTime;
    // период таймера в миллисекундах (0 - таймер не применяется)
    private int delay;
    // вызывать ли flush() у карты при срабатывании
    private boolean repeat;

    // позиция, на которой объект был спрятан
    private int hiddenX, hiddenY;
}
