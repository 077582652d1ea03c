package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Плитка, которая при срабатывании поочерёдно убирает связанные объекты с карты.
 * 
 */
public class StepTile extends ItemTrigger {
    /** Создать объект из потока. */
    public StepTile(int index, DataInputStream stream, GameWorld pMap2) throws IOException {
        super(index, stream, pMap2);
        // stepIndex counts removed actions. It is saved by writeTo, so a restored tile resumes
        // from the same step.
        this.stepIndex = stream.readByte();
    }
    
    public void writeTo(DataOutputStream userInfo) throws IOException  {
        super.writeTo(userInfo);
        userInfo.writeByte(stepIndex);
    }
    
    /**
     * Интерфейс для обработки событий.
     * 
     * @param event новое событие.
     */
    public void onEvent(BinaryActor event) {
        // Only type-0 events count, and only while actions remain. targetIndex -1 triggers on any
        // holder. 20 triggers when the holder has no matching kind. Any other value triggers when
        // the current item is missing or of another kind.
        if(null != event && event.type == 0 && stepIndex < actions.length)
        {
            final DualSlotHolder as = (DualSlotHolder)event;
            if(-1 == targetIndex)
                state = 1;
            else if(20 == targetIndex)
            {
                if(!as.hasMatching(kind))
                    state = 1;
            }
            else
            {
                final Event currentChild = as.getCurrentItem();
                if(null == currentChild || kind != currentChild.getItemId())
                    state = 1;
            }
        }
    }
    
    /** Обновить состояние объекта. */
    public Rect tick() throws Exception {
        if(1 == state)
        {
            // Each trigger removes one action. After the last one, the tile removes itself from
            // the map. Resetting state to 0 limits this to one removal per trigger.
            map.dispatchOne(actions[stepIndex]);
            stepIndex++;
            if(stepIndex >= actions.length)
            { // отслоить кнопку от карты
                detach();
                map.removeObject(this);
            }
            state = 0;
        }
        return null;
    }

    // индекс блока, прячемого на данном шаге
    private int stepIndex;
}
