package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImageCache implements Blinkable {

    public ImageCache() {
        map = null;
        keys = null;
        startIndex = 0;
        owner = (GameState)GameState.registry.get(GameState.engineKey);
        // Slot numbers in the lookup table must lie in 0 to 127.
        slots = new Drawable2[128];
        listener = null;
    }
    
    public Drawable2 find(MapObject ml) {
        Drawable2 image = null;
        if(null != map && null != ml)
        {
            // The lookup maps an object's type key to a slot number.
            final Integer idx = (Integer)map.get(ml.getTypeKey()); 
            if(null != idx)
                image = slots[idx.intValue()];
        }
        return image;
    }
    
    public void init(int index, OptionsPanel pListener) {
        startIndex = index;
        listener = pListener;
    }
    

    /** Шаг загрузки. */
    public void build() throws Exception {
        // The first step loads the table. Each later step loads one image, and once all keys are
        // used, keys becomes null. isBuilt is already true before the first step, so build must run
        // before isBuilt is checked.
        if(null == map || map.isEmpty())
            load();
        else if(null != keys)
            if(keys.hasMoreElements())
            {
                final Integer key = (Integer)keys.nextElement();
                final int next = ((Integer)map.get(key)).intValue();
                // Slot 0 shares the static itemIcons, which is loaded only once for all
                // instances.
                if(0 != next)
                {
                    // Slots already filled are kept, so a reused cache loads only images it does
                    // not yet hold.
                    if(null == slots[next])
                        slots[next] = owner.loadImage(next);
                }
                else
                {
                    if(null == itemIcons)
                        itemIcons = owner.loadImage(next);
                    if(null == slots[next])
                        slots[next] = itemIcons;
                }

                if(null != listener)
                    listener.tick();
            }
            else
                keys = null;
    }
    
    /** Вернуть true, если загрузка завершена. */
    public boolean isBuilt() {
        return null == keys;
    }

    /** Очистить таблицу; при complete освободить и загруженные изображения. */
    public void clear(boolean complete) {
        // Emptying the table makes the next step reload it. Images are freed only when complete is
        // true, except the shared itemIcons, which other caches and panels still use.
        if(null != map)
            map.clear();
        listener = null;
        if(complete)
        {
            for(int i = 0, p = slots.length; p > i; i++)
                if(null != slots[i])
                {
                    if(itemIcons != slots[i])
                        slots[i].dispose();
                    slots[i] = null;
                }
        }
    }
    

    // игровое состояние
    private GameState owner;
    // номер потока для загрузки
    private int startIndex;
    // массив для хранения ссылок на созданные в памяти образы
    private final Drawable2[] slots;
    // хеш-таблица
    private Hashtable map;
    // ключи из хеш-таблицы для прохода
    private Enumeration keys;
    // объект, отображающий текущий шаг загрузки
    private OptionsPanel listener;
    
    // изображение с индексом 0
    public static Drawable2 itemIcons;
    public static Drawable2 portraits;
    
    /** Загрузить таблицу соответствия объектов и изображений. */
    private void load() throws IOException {
        final DataInputStream userInfo = owner.openObjectStream(startIndex);
        try
        {
            // Stream layout: a short count, then that many pairs of shorts (type key, slot
            // number). An existing table is reused.
            final int p = userInfo.readShort();
            if(null == map)
                map = new Hashtable(p);

            for(int i = 0; i < p; i++)
            {
                final short first = userInfo.readShort();
                final short second = userInfo.readShort();
                map.put(new Integer(first), new Integer(second));
            }
            keys = map.keys();

            if(null != listener)
                listener.setCounter(p);
        }
        finally
        {
            userInfo.close();
        }
    }
}
