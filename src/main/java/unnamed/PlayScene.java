/*
 * Runs the in-game scene: it draws the map in isometric rows, turns keys into unit commands and
 * drives a small state machine from onActivate. onTick sets the loading state, and each later
 * activation either builds one interface part or steps its loader, ending with the shared image
 * cache and a final setup. After that the state switches between play, modal panels (journal,
 * message box, code lock) and leaving to the menu. Keys are bound only while the scene is
 * selected, and callbacks from the game logic refresh the status panels.
 */
package unnamed;

import iso.DaVinciMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class PlayScene extends KeyCommand implements GameListener {
    public PlayScene(Scene pScene, int pXPos, int pYPos, int pWidth, int pHeight, int pBwCodePiece, int pBwBorderPiece) {
        super(pScene, pXPos, pYPos, pWidth, pHeight, pBwCodePiece, pBwBorderPiece);
        hud = null;
        hint = null;
        questView = null;
        stats = null;
        loader = null;
        currentStep = null;
        state = 0;
        suspended = false;
    }

    public void paint(Graphics g) {
        if(selected)
        {
            // The unit's tile is drawn at the scene centre; each map step is 12 px across and 6 px
            // down. For a unit at (2,1), xcur = centerX - 36 and ycur = centerY + 6, so tile (2,1)
            // lands at xcur + 3*12 = centerX and ycur + (1-2)*6 = centerY.
            int xcur = centerX - (offsetX2 + offsetY2) * 6 * 2;
            int ycur = centerY - (offsetY2 - offsetX2) * 3 * 2;
            // Layers 0 to 3 each get a full pass over the map, so a higher layer always overlaps
            // every lower one.
            for(int h = 0; h < 4; h++)
            {
                int y2, x2;
                // Walks the map one diagonal at a time, and each diagonal is one screen row.
                // zeroIndex starts at mapWidth - 1 and falls; a value of 0 or more starts at
                // (zeroIndex, 0), a negative one at (0, -zeroIndex). For a 3x2 map the starts are
                // (2,0), (1,0), (0,0), (0,1), and (0,2) ends the loop because its row is empty.
                // Rows are therefore drawn from the top of the screen down.
                int zeroIndex = logic.mapWidth - 1;
                do {
                    if(0 <= zeroIndex)
                    {
                        x2 = zeroIndex;
                        y2 = 0;
                    }
                    else
                    {
                        x2 = 0;
                        y2 = -zeroIndex;
                    }
                    for(; x2 < logic.mapWidth && y2 < logic.mapHeight; x2++, y2++)
                    {
                        final MapObject ml = logic.getLayer(x2, y2, h);
                        if(null != ml)
                            drawTile(g, xcur + (y2 + x2) * 6 * 2, ycur + (y2 - x2) * 3 * 2, ml);
                        // Layer 4 is drawn right after layer 3 on the same tile, so it covers that
                        // tile's layer 3 object but lies under layer 3 objects drawn later in the
                        // pass.
                        if(3 == h)
                        {
                            final MapObject ml2 = logic.getLayer(x2, y2, 4);
                            if(null != ml2)
                                drawTile(g, xcur + (y2 + x2) * 6 * 2, ycur + (y2 - x2) * 3 * 2, ml2);
                        }
                    }
                    zeroIndex--;
                } while(0 != x2 || y2 != logic.mapHeight);
            }
        }
    }
    
    public void onKey(int lcuiCode, int eventType) {
        // && binds before ||, so this reads as type 0, or type 1 with logic set. Each pair of
        // codes gives the same direction command.
        if(0 == eventType || 1 == eventType && null != logic)
        {
            switch(lcuiCode)
            {
            case 1:
            case 50:
                logic.applyUnitValue(1);
                break;
            case 2:
            case 52:
                logic.applyUnitValue(0);
                break;
            case 5:
            case 54:
                logic.applyUnitValue(2);
                break;
            case 6:
            case 56:
                logic.applyUnitValue(3);
                break;
            }
        }
        else if(2 == eventType)
        {
            switch(lcuiCode)
            {
            case 8:
            case 53:
                logic.applyUnitValue(4);
                break;

            case 49:
                logic.applyUnitValue(0x7D);
                break;
            case 51:
                logic.applyUnitValue(0x7E);
                break;
            case 55:
                logic.applyUnitValue(0x7F);
                break;

            case 35:
            case 42:
                {
                    DaVinciMidlet.debugEvents = true;
                    state = 6;
                }
                break;
            case 57:
                // The journal opens only after it has been built and the texts are loaded.
                if(null != journal && null != logic.textsE)
                    state = 4;
                break;

            case 48:
                state = 5;
                break;
            }
        }
    }

    public void onActivate() throws Exception {
        // State 3 is modal: a child panel owns the input and the scene does nothing. The other
        // states are 0 play, 1 loading, 2 level change, 4 open journal, 5 quest check and 6 leave
        // to menu.
        if(3 != state)
        {
            switch(this.state)
            {
            case 1: // загрузка ресурсов, подготовка к игре
                {
                    advanceLoad();
                    break;
                }
            // In play and level change the logic is ticked. A non-null result from update means
            // something changed, so the view re-centres on the unit and the whole scene area is
            // marked for repaint.
            case 0: // игра
            case 2: // смена игры
                {
                    // тикаем игровую логику
                    if(null != logic.update())
                    {
                        // считываем новое положение карты
                        readBounds();
                        // перерисовать экран
                        owner.markDirty(xPos, yPos, width, height);
                    }
                    break;
                }

            case 4: // journal
                // выйти в модальный режим
                state = 3;
                // Entering modal mode drops the scene's key bindings before the journal takes over.
                setSelected(false);
                journal.setActive(true);
                questView.setActive(false);
                journal.setSelection(logic);
                // setSelected(false) above turned the hud off, so it is turned back on here to
                // stay visible over the journal.
                hud.setActive(true);
                break;

            case 5:
                // checkQuest sets state 2, and sets state 3 only if it opens the code lock, so
                // this check runs once per key press.
                checkQuest();
                break;

            case 6: // выход на меню
                // Modal from here on, so the leave runs once.
                state = 3;
                questView.setActive(false);
                logic.suspend();
                owner.postMessage(1020, null);
                break;
            }
        }
    }

    public void setSelected(boolean v) {
        // Acting only on a real change keeps keys from being bound or unbound twice. The hud and
        // stats panels follow the selection.
        if(selected != v)
        {
            super.setSelected(v);
            if(selected)
                registerKeys();
            else
                unregisterKeys();
            if(null != hud)
                hud.setActive(v);
            if(null != stats)
                stats.setActive(v);
        }
    }

    /** Установить игровую логику. */
    public void setModel(GameWorld pMap2) {
        logic = pMap2;
    }

    /** Установить экран для дочерних элементов. */
    public void setListener(Screen pScreen2) {
        listener = pScreen2;
    }

    public void onEnter() {
        // Returns to play without selection. Keys are bound again only when setSelected(true)
        // runs, for example from onReset.
        state = 0;
        setSelected(false);

        if(null != hint)
        {
            final MessageTemplate[] menu = (MessageTemplate[])GameState.registry.get(GameState.messagesKey);
            hint.setMode(0, menu);
        }

        if(null != progress)
            progress.setSelected(true);
    }
    
    public void onExit() {
        if(null != hud)
            hud.setText(logic.getLevelText());
        // The hint input takes textsR[1] and textsR[0], so the level texts must hold at least two
        // entries here.
        if(null != hint)
            hint.startInput(logic.getLevel(), logic.textsR[1].toString(), logic.textsR[0].toString());
    }

    public void onTick() {
        // сбросить смещение карты
        offsetX2 = 0;
        offsetY2 = 0;
    
        // запретить прорисовку, пока сцена не загрузит изображения
        state = 1;
        currentStep = null;
    
        if(null != stats)
            stats.setTitle(logic.unitA.getValue(), logic.getStatusText());
        if(null != hud)
            hud.stopBlink();
    
        // Centre of the scene area, where paint puts the unit's tile; e.g. a width of 176 gives
        // xPos + 88.
        centerX = xPos + (width >> 1);
        centerY = yPos + (height >> 1);
        if(null != progress)
            progress.setSelected(false);
    }

    public void onResume() {
        if(null != hint)
        {
            hint.setActive(true);
            setSelected(false);
        }
    }

    public void setPaused(boolean pause) {
        // Either way the scene returns to play. Unpausing also empties the cache table so the next
        // cache build reloads it, and the images are freed only when suspended is true.
        this.state = 0;
        if(pause)
        {
            owner.postMessage(1101, null);
            onResume();
        }
        else
        {
            owner.postMessage(1102, null);
            setSelected(false);
            loader.clear(suspended);
        }
    }

    public void setItems(TextRef[] answers) {
        // Without a message box yet the answers are dropped and the state stays as it was.
        if(null != questView)
        {
             questView.enqueue(answers);
             state = 3;
        }
    }

    public void onReset() {
        // hint is used without a null check, so setHud must have been called first. Queued
        // messages are shown before the next level is requested.
        state = 2;
        hint.setActive(false);
        if(null != journal)
            journal.setActive(false);
        if(null != codeLock)
            codeLock.setActive(false);
        setSelected(true);
        if(null != questView && questView.hasQueued())
            questView.setActive(true);
        else if(null != logic)
            logic.requestNextLevel();
    }
    
    public void onFinish() {
        if(null != stats)
        {
            stats.setTitle(logic.unitA.getValue(), logic.getStatusText());
        } 
    }
    
    public void onMove(Event current, MessageTemplate[] menu) {
        if(null != stats)
        {
            stats.onState(current, menu);
        }
    }
    
    public void onLose() {
        if(null != stats)
        {
            final int lives = logic.storage.getLives();
            // The shown count is lives plus one while logic.dirty is set, e.g. 2 lives and dirty
            // gives 3.
            int ocs = logic.dirty ? 1 : 0;
            stats.setValue(lives + ocs);
        }
    }
    
    public void onWin() {
        if(null != hud)
            hud.startBlink();
    }
    
    public void onHint() {
        if(null != hud)
            hud.stopBlink();
    }
    
    public void onSkip() {
        owner.postMessage(1111, null);
        setSelected(false);
    }

    
    public long getElapsedTime() {
        return owner.getTime();
    }
    
    /** Установить плашку подсказки. */
    public void setHud(OptionsPanel panel) {
        hint = panel;
    }

    // смещение картинки для рассчета координат
    private int offsetX2 = 0;
    private int offsetY2 = 0;

    private int centerX;
    private int centerY;

    // плашка с текущим уровнем
    private BlinkingLabel hud;
    // обертка кнопок
    private OptionsPanel hint;
    // journal of the collected texts
    private PageNavigationMenu journal;
    private MessageBox questView;
    // закладка с информацией
    private InfoPanel stats;
    // code lock
    private LockScreen codeLock;
    // закладка с бегунком
    private IconWidget progress;

    // кэш изображений объектов карты
    private ImageCache loader;
    // действие для дозагрузки сцены
    private Blinkable currentStep;
    // игровое состояние
    private int state;
    // освобождать ли изображения кэша при снятии паузы
    private boolean suspended;

    // устройство исполнения игровой логики
    private GameWorld logic = null;
    // обработчик перерисовок
    private Screen listener = null;
    

    /** Отключить сцену и остановить игровую логику. */
    public void onPress() {
        setSelected(false);
        if(null != hint)
            hint.setActive(false);
            
        if(null != logic)
        {
            // After this, setModel must be called before the scene runs in play or level-change
            // state again, because onActivate and readBounds use logic without a check.
            logic.suspend();
            logic = null;
        }
        // Only this reference is dropped, so drawTile draws nothing. The cache object stays in the
        // registry and the next load picks it up again.
        loader = null;
    }

    /** Подписаться на нужные клавиши. */
    private void registerKeys() {
        final Scene m = owner;
        
        // These codes must match the cases in onKey and the list in unregisterKeys; a code missing
        // from the unbind list would stay bound after the scene is deselected.
        m.bindHandler(8, this);
        m.bindHandler(1, this);
        m.bindHandler(6, this);
        m.bindHandler(2, this);
        m.bindHandler(5, this);
        m.bindHandler(53, this);
        m.bindHandler(50, this);
        m.bindHandler(52, this);
        m.bindHandler(54, this);
        m.bindHandler(56, this);
        m.bindHandler(49, this);
        m.bindHandler(51, this);
        m.bindHandler(42, this);
        m.bindHandler(35, this);
        m.bindHandler(55, this);
        m.bindHandler(57, this);
        m.bindHandler(48, this);
    }

    /** Отключить нужные клавиши. */
    private void unregisterKeys() {
        final Scene m = owner;
        
        m.unbindHandler(8, this);
        m.unbindHandler(1, this);
        m.unbindHandler(6, this);
        m.unbindHandler(2, this);
        m.unbindHandler(5, this);
        m.unbindHandler(53, this);
        m.unbindHandler(50, this);
        m.unbindHandler(52, this);
        m.unbindHandler(54, this);
        m.unbindHandler(56, this);
        m.unbindHandler(49, this);
        m.unbindHandler(51, this);
        m.unbindHandler(42, this);
        m.unbindHandler(35, this);
        m.unbindHandler(55, this);
        m.unbindHandler(57, this);
        m.unbindHandler(48, this);
    }

    // начать загрузку уровня
    private void advanceLoad() throws Exception {
        // Each call either steps the current loader or creates the next missing part, in order:
        // hud, stats, progress, questView, journal, codeLock, loader, then the final setup. The
        // progress step sets no currentStep, so the next part is created on the next call; without
        // an icon under loadingIconKey it is skipped.
        if(null != currentStep)
        {
            // пора тикать сцену и проверять окончание действия
            currentStep.build();
            // A step is done when isBuilt reports true. For the image cache that takes one call
            // for the table plus one per image and one more to finish the key walk.
            if(currentStep.isBuilt())
                currentStep = null;
        }
        else
        {
            // получить данные с настройками интерфейса
            final TextMetrics font = (TextMetrics)GameState.registry.get(GameState.mainFontKey);
            final Drawable2 boards = (Drawable2)GameState.registry.get(GameState.boardsKey);
            final MessageTemplate[] ais = (MessageTemplate[])GameState.registry.get(GameState.messagesKey);
            // Height of the info strip: the larger of 32 and two text lines of line height + 3,
            // plus the board height. With line height 12 and boards 20 high it is max(52, 30 + 20)
            // = 52.
            final int infoHeight = Math.max(32 + boards.getHeight2(), ((font.getLineHeight() + 3) << 1) + boards.getHeight2());
            if(null == hud)
            { // первой будет загружаться заголовочная плашка
                // The hint mode number rises with each stage: 1 hud, 2 stats and icon, 3 the three
                // panels, 4 the cache, 5 the final setup.
                hint.setMode(1, ais);
                final int ph = font.getLineHeight() + 3;
                hud = new BlinkingLabel(listener, 0, 0, width, ph);
                listener.setSlotOwner(2, hud);
                hud.setText(logic.getLevelText());
                currentStep = hud;
            }
            else if(null == stats)
            { // вторым будет загружаться блок информации
                hint.setMode(2, ais);
                // The info strip sits directly below the scene area and spans its full width.
                stats = new ConfirmDialog(listener, 0, yPos + height, width, infoHeight);
                listener.setSlotOwner(3, stats);
                currentStep = stats;
            }
            else if(null == progress && null != GameState.registry.get(GameState.loadingIconKey))
            { // третьим будет индикатор
                hint.setMode(2, ais);
                final Drawable2 icon = (Drawable2)GameState.registry.get(GameState.loadingIconKey);
                // The icon is centred in the scene area, e.g. a width of 176 and an icon 32 wide
                // give xPos + 88 - 16 = xPos + 72.
                final int nx = xPos + (width >> 1) - (icon.getWidth2() >> 1);
                final int ny = yPos + (height >> 1) - (icon.getHeight2() >> 1);
                progress = new IconWidget(owner, nx, ny, icon.getWidth2(), icon.getHeight2(), 1, 2);
                progress.setIcon(icon);
                progress.setIndex(0);
                // The icon goes straight to the owner scene instead of a listener slot and has no
                // build step of its own.
                owner.addComponent(progress);
            }
            else if(null == questView)
            { // окно сообщений
                hint.setMode(3, ais);
                questView = new MessageBox(listener, xPos, yPos, width, height, this, logic);
                listener.setSlotOwner(4, questView);
                currentStep = questView;
            }
            else if(null == journal)
            { // journal
                hint.setMode(3, ais);
                // The journal and code lock cover the scene plus the info strip.
                journal = new PageNavigationMenu(listener, xPos, yPos, width, height + infoHeight, this);
                listener.setSlotOwner(5, journal);
                currentStep = journal;
            }
            else if(null == codeLock)
            { // code lock
                hint.setMode(3, ais);
                codeLock = new LockScreen(listener, xPos, yPos, width, height + infoHeight, this, logic);
                listener.setSlotOwner(6, codeLock);
                currentStep = codeLock;
            }
            else if(null == loader)
            { // объект для отрисовки уровня
                hint.setMode(4, ais);
                // The cache is shared through the registry and created only on the first load.
                // init points it at the current level's stream and makes it report each loaded
                // image to the hint panel.
                loader = (ImageCache)GameState.registry.get(GameState.imageCacheKey);
                if(null == loader)
                {
                    loader = new ImageCache();
                    GameState.registry.put(GameState.imageCacheKey, loader);
                }
                loader.init(logic.getLevel(), hint);
                currentStep = loader;
            }
            else
            { // последний шаг: обновить панель статуса и перейти к игре
                hint.setMode(5, ais);
                // The status panels are filled from the unit only when the level has one.
                if(null != logic.unitA)
                {
                    stats.setTitle(logic.unitA.getValue(), logic.getStatusText());
                    onMove(logic.unitA.getCurrentItem(), logic.textsS);
                    onLose();
                    logic.syncSaveTime();
                }

                // When hint reports ready, the scene goes modal and leaves the next step to that
                // panel; otherwise onReset selects the scene and starts play or the queued
                // messages.
                if(hint.isReady())
                    state = 3;
                else
                    onReset();
                // readBounds reads logic.unitA, so the level must have a unit by this point.
                readBounds();
            }
        }
    }

    // checks the player's current item and opens the code lock when it is the decoder
    private void checkQuest() {
        // выйти в режим игры
        state = 2;
        if(null != codeLock)
        {
            // The code lock opens only when the current item has id 6 and a pending event has text
            // that is not yet valid.
            final Event item = logic.unitA.getCurrentItem();
            if(null != item && 6 == item.getItemId())
            {
                final Vector queue = logic.unitA.getPending();
                final int count = queue.size(); 
                Event dialog = null;
                // Stops at the first pending event whose text is not valid; for pending [valid, A
                // invalid, B invalid] the lock gets A.
                for(int i = 0; i < count && null == dialog; i++)
                {
                    final Event next = (Event)queue.elementAt(i);
                    if(next.isTextValid())
                        dialog = null;
                    else
                        dialog = next;
                }
                // open the code lock
                if(null != dialog)
                {
                    // Opening the code lock makes the scene modal and hides the other panels.
                    state = 3;
                    setSelected(false);
                    if(null != questView)
                        questView.setActive(false);
                    if(null != journal)
                        journal.setActive(false);
                    codeLock.setActive(true);
                    codeLock.setCondition(dialog.text);
                    // setSelected(false) above hid the hud, so it is shown again over the code
                    // lock.
                    hud.setActive(true);
                }
            }
        }
    }

    private void readBounds() {
        final TileDef tt = logic.unitA.getPosition();
        // The unit's position becomes the view offset that paint uses to place the map around the
        // centre.
        offsetX2 = tt.x;
        offsetY2 = tt.y;
    }

    private void drawTile(Graphics g, int x, int y, MapObject ml) {
        if(null == loader)
            return;
    
        final FrameSprite sprite = ml.getOwner(); 
        if(null != sprite)
        {
            // A sprite takes its image from the cache the first time it is drawn, looked up by the
            // object's type key. Until the cache holds that image, find returns null and the
            // sprite keeps none, so the lookup repeats on each paint.
            if(!sprite.hasImage())
            {
                final Drawable2 image = loader.find(ml);
                if(null != image)
                    sprite.setImage(image);
            }
            // Objects more than one cell deep are shifted 12 px down.
            if(1 < ml.yDim)
                y += 12;
            sprite.paint(g, x, y);
        }
    }
}
