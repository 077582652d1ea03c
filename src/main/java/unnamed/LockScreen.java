package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Displays a list of texts and allows entering a five character code.
 * On a valid code, reveals the text.
 *
 */
public class LockScreen extends BoundedContainer implements Blinkable {

    /** Area on which cursor is drawn. */
    public static Drawable2 backdrop;

    /** Cursor drawn on the selectors. */
    public static Drawable2 cursor;

    /** Cursor facing left. */
    public static Drawable2 arrowLeft;

    /** Cursor facing right. */
    public static Drawable2 arrowRight;

    /** List of text lines. */
    private ScrollList list;

    /** Text of this screen once opened. */
    private ConditionalText conditional;

    /**
     * Non-null while wrapped lines remain; takeDirty adds one line per call and then clears it.
     */
    private TextWrapper wrapper;

    private TextMetrics labelFont;

    private TextMetrics valueFont;

    private GameListener listener;

    private GameWorld world;

    private TextWidget confirmButton, resetButton;

    private EventButton prevButton, nextButton;

    /** Selectable character items. */
    private CharSelector[] selectors;

    /**
     * Index of the selector being edited, or -1 for none.
     */
    private int selectedIndex;

    private LabelButton labelButton;

    /**
     * Constructs (off-focus) item screen elements for the target bounding rectangle.
     *
     * @param owner Owning screen.
     * @param x Bounding horizontal origin.
     * @param y Bounding vertical origin.
     * @param w Bounding width.
     * @param h Bounding height.
     */
    public LockScreen(Screen owner, int x, int y, int w, int h, GameListener listener, GameWorld world) {
        super(owner, x, y, w, h);
        this.listener = listener;
        this.world = world;
        list = null;
        conditional = null;
        selectedIndex = -1;
    }

    /**
     * Releases resources.
     */
    public void dispose() {
        // The graphics are static and shared by every LockScreen and by CharSelector.paint, so
        // disposing one screen releases them for all. build loads them again while they are null.
        if (null != backdrop) {
            backdrop.dispose();
            backdrop = null;
        }
        if (null != cursor) {
            cursor.dispose();
            cursor = null;
        }
        if (null != arrowLeft) {
            arrowLeft.dispose();
            arrowLeft = null;
        }
        if (null != arrowRight) {
            arrowRight.dispose();
            arrowRight = null;
        }
    }

    /**
     * Initialises dirty rect when this screen is in focus and has any text to display.
     *
     * @return Rect if constructed.
     * @throws Exception from base implementation.
     */
    public Rect takeDirty() throws Exception {
        Rect dirty = super.takeDirty();
        // Only one line is wrapped per call, which spreads long texts over several frames.
        if (ready && null != wrapper) {

            /* Render one line per cycle. */
            String line = wrapper.nextLine(labelFont, 0, list.width);
            if (null != line) {
                TextRenderer renderer = new TextRenderer(labelFont, 0, 3);
                renderer.setText(line);
                list.addItem(renderer);

                /* Create or grow dirty rect. */
                if (null == dirty) {
                    // The whole screen is marked, because the list may scroll.
                    dirty = new Rect(x, y, width, height);
                } else {
                    dirty.union(x, y, width, height);
                }

            // Done.
            } else {
                wrapper = null;
            }
        }
        return dirty;
    }

    /**
     * Handles control events.
     *
     * @param param Identifying event code.
     * @param obj Optional parameter.
     */
    public void postMessage(int param, Object obj) {
        switch (param) {

            // Confirm drops the current text and tells the listener to reset.
            case 1100:
                if (null != listener) {
                    conditional = null;
                    wrapper = null;
                    listener.onReset();
                }
                break;

            // Ends editing: buttons are deselected, no digit listens, and the entered code is
            // checked. Because selectedIndex stays -1, the next activation starts at the first
            // digit.
            case 1103:
                if (null != listener) {
                    resetButton.setSelected(false);
                    prevButton.setSelected(false);
                    nextButton.setSelected(false);
                    selectDigit(-1);
                    checkCode();
                }
                break;

            // Select previous char.
            case 1104:
                // Wraps left, for example from 0 to 4.
                int newId = selectedIndex - 1;
                if (0 > newId) {
                    newId = selectors.length - 1;
                }
                selectDigit(newId);
                markDirty(x, y, width, height);
                break;

            // Select next char.
            case 1105:
                // Wraps right, for example from 4 to 0.
                newId = selectedIndex + 1;
                if (selectors.length <= newId) {
                    newId = 0;
                }
                selectDigit(newId);
                markDirty(x, y, width, height);
                break;
        }
    }

    /**
     * Constructs components, one step per call.
     */
    public void build() throws Exception {
        // GameEngine.advanceLoad stores the engine under engineKey.
        GameState game = (GameState)GameState.registry.get(GameState.engineKey);

        /* Load one graphic per call. */
        if (null == backdrop) {
            // One graphic is loaded per call, from entries 10 to 13. isBuilt stays false until the
            // last branch creates the list, so callers keep calling build until it is true.
            backdrop = game.loadImage(10);
            if (ready) {
                markDirty(x, y, width, height);
            }

        // Cursor box.
        } else if (null == cursor) {
            cursor = game.loadImage(11);
            if (ready) {
                markDirty(x, y, width, height);
            }

        // Left arrow.
        } else if (null == arrowLeft) {
            arrowLeft = game.loadImage(12);
            if (ready) {
                markDirty(x, y, width, height);
            }

        // Right arrow.
        } else if (null == arrowRight) {
            arrowRight = game.loadImage(13);
            if (ready) {
                markDirty(x, y, width, height);
            }

        } else {
            MessageTemplate[] messages = (MessageTemplate[])GameState.registry.get(GameState.messagesKey);
            labelFont = (TextMetrics)GameState.registry.get(GameState.mainFontKey);
            valueFont = (TextMetrics)GameState.registry.get(GameState.barFontKey);

            // The footer height is the value font's line height plus 3 pixels.
            int buttonHeight = valueFont.getLineHeight() + 3;

            /* Add background. */
            game.addBackdrop(this, x, y, width, height - buttonHeight);

            // The list height leaves room for the footer, the selector row of height h and the
            // margins from MenuScreens.
            int h = backdrop.getHeight2();

            /* List of texts is of dynamic size. */
            list = new ScrollList(this, x + 6, y + MenuScreens.margin, width - 12, height - (buttonHeight + h + MenuScreens.bottomMargin), 4, 16);
            list.setSpacing(6);
            addComponent(list);

            /* Add footer. */
            Background footer = new Background(this, x, y + height - buttonHeight, width, buttonHeight, 1, 32);
            footer.setColor(0);
            addComponent(footer);

            /* Add selection arrow to screen. */
            Pointer pointer = new Pointer(this, x, footer.yPos + 1, width, footer.height - 2, 1, 2);
            pointer.setColor(0xFF9F00);
            list.setListener(pointer);
            addComponent(pointer);

            /* Key code inputs. */
            selectors = new CharSelector[5];
            // The five selectors are centred. For example, with width 132 and cw 20, cx is x + 16.
            int cw = backdrop.getWidth2();
            int cx = x + ((width - (cw * 5)) >> 1);

            /* Define selectable characters. */
            String charSet = messages[31].toString();
            // Message 31 defines the selectable characters, and each selector receives its own
            // array from toCharArray.
            for (int index = 0; 5 > index; index++) {
                selectors[index] = new CharSelector(this, cx + (cw * index), y + list.height, cw, h, 1, 2);
                selectors[index].setChars(charSet.toCharArray());
                selectors[index].setFont(labelFont);
                addComponent(selectors[index]);
            }

            /* Start with the first character. */
            selectDigit(0);

            /* Add directional arrows. */
            IconWidget iconA = new IconWidget(this, cx - arrowLeft.getWidth2(), y + list.height, arrowLeft.getWidth2(), h, 4, 2);
            // The arrows sit directly left of the first selector and right of the last.
            iconA.setIcon(arrowLeft);
            iconA.setIndex(0);
            addComponent(iconA);
            IconWidget iconB = new IconWidget(this, selectors[4].xPos + selectors[4].width, y + list.height, arrowRight.getWidth2(), h, 4, 2);
            iconB.setIcon(arrowRight);
            iconB.setIndex(0);
            addComponent(iconB);

            /* Confirm button. */
            int textWidth = valueFont.measureWidth(messages[1].toString(), 0);
            // The confirm button is right-aligned 6 pixels from the edge and also fires on key -7.
            confirmButton = new TextWidget(this, x + width - (textWidth + 6), y + height - buttonHeight, textWidth, buttonHeight, 4, 2);
            confirmButton.setFont(valueFont);
            confirmButton.setText(messages[1].toString());
            confirmButton.setCode(1100);
            confirmButton.addEvent(-7);
            addComponent(confirmButton);

    		// Reset checks the code and also fires on keys -6, 8 and KEY_NUM5.
    		resetButton = new TextWidget(this, x + 6, y + height - buttonHeight, valueFont.measureWidth(messages[22].toString(), 0), buttonHeight, 8, 2);
            resetButton.setFont(valueFont);
            resetButton.setText(messages[22].toString());
            resetButton.setCode(1103);
            resetButton.addEvent(-6);
    		resetButton.addEvent(8);
    		resetButton.addEvent(Canvas.KEY_NUM5);
            addComponent(resetButton);

            /* Selection buttons. */
            prevButton = new EventButton(this, 0, 0, 0, 0, 0, 0);
            prevButton.setCode(1104);
            prevButton.addEvent(Canvas.KEY_NUM4);
            addComponent(prevButton);
            nextButton = new EventButton(this, 0, 0, 0, 0, 0, 0);
            nextButton.setCode(1105);
            nextButton.addEvent(Canvas.KEY_NUM6);
            addComponent(nextButton);
            // The label button is 6 pixels taller than the footer and centred vertically.
            buttonHeight += 6;
            labelButton = new LabelButton(this, 0, (height - buttonHeight) >> 1, width, buttonHeight,
                                          1, 2);
            labelButton.setFont(valueFont);
            labelButton.setLabels(messages[33].toString(), messages[34].toString());
            addComponent(labelButton);

            // Start inactive.
            setActive(false);
        }
    }

    /**
     * Prepares state when this screen is in control of the canvas.
     * @param isActive New active state.
     */
    public void setActive(boolean isActive) {
        super.setActive(isActive);

        /* No digit set previously, start at first digit for this cycle. */
        if (ready && -1 == selectedIndex) {
            // Restarts at the first digit only when no digit is being edited.
            selectDigit(0);
        }
    }

    /**
     * Sets the listening state of the digit selecting controls.
     * @param index Array index of the selected digit, or -1 for none.
     */
    private void selectDigit(int index) {
        // The old selector stops listening before the new one starts, so only one selector holds
        // the keys at a time.
        if (-1 != selectedIndex) {
            selectors[selectedIndex].setListening(false);
        }
        selectedIndex = index;
        if (-1 != selectedIndex) {
            selectors[selectedIndex].setListening(true);
        }
    }

    /**
     * @inheritDoc
     */
    public boolean isBuilt() {
        // The list is created in the final build step.
        return null != list;
    }

    /**
     * Registers textual information.
     *
     * @param textFile Text containing code and item text.
     */
    public void setCondition(TextRef textFile) {
        // The text must be a ConditionalText, and the screen must be built, because refresh uses
        // the list.
        conditional = (ConditionalText)textFile;

        /* Parse and paint. */
        refresh();
        if (ready) {
            markDirty(x, y, width, height);
        }
    }

    /**
     * Compares the entered code and accepts it if fully correct.
     */
    private void checkCode() {
        // The entered code is always five characters, one per selector.
        StringBuffer buffer = new StringBuffer(5);
        for (int index = 0; 5 > index; index++) {
            buffer.append(selectors[index].getChar());
        }

        /* Compare with the expected code. */
        if (world.textsR[conditional.valueIndex].toString().equals(buffer.toString())) {
            // On a match the text is enabled and rewrapped, and the label shows success. Otherwise
            // the label shows failure.
            conditional.enable();
            refresh();
            // Okay
            labelButton.show(true);

        // Error.
        } else {
            labelButton.show(false);
        }
    }

    /**
     * Clears list and initialises wrapper.
     */
    private void refresh() {
        list.clear();
        // The list is emptied and the wrapper restarted; takeDirty refills it one line at a time.
        wrapper = new TextWrapper(conditional.resolveText(world));
    }
}
