package unnamed;

import java.util.Vector;

/**
 * Two-panel message display. The static queue is shared by all instances and guarded by
 * synchronizing on it. Phase is -1 until built, 0 or 1 while that panel shows text, and 2 while
 * waiting to start the next message.
 */
public class MessageBox extends BoundedContainer implements Blinkable {

    private BorderBox toggles[];

    private Background frames[];

    private IconWidget marks[];

    private ScrollList bars[];

    private Pointer labels[];

    private TextMetrics layout;

    private int phase;

    private EventButton closeButton;

    private boolean active;

    private GameListener listener;

    /**
     * Each entry is a TextRef array. queueIndex walks through the first entry only.
     */
    private static final Vector queue = new Vector(10);

    private int queueIndex;

    private GameWorld context;

    private TextWrapper textLine;


    /**
     * Constructor for MessageBox
     */
    public MessageBox(Screen laf, int x, int y, int width, int height, GameListener gl, GameWorld context) {
        super(laf, x, y, width, height);
        this.listener = gl;
        this.context = context;
        this.queueIndex = 0;
        this.phase = -1;
        this.active = false;
    }



    /**
     * Clears the text line being wrapped.
     */
    public void resetComponents() {
        this.textLine = null;
    }



    /**
     * Adds the next wrapped line, or starts the next queued message, then
     * returns the dirty area.
     */
    public Rect takeDirty() throws Exception {
        if (this.ready) {
            synchronized (queue) {
                if (null != this.textLine) {
                    // One wrapped line is added per call, so the text appears progressively. A
                    // null line ends the message, and the panel then stays until the close code
                    // arrives.
                    TextRef ref = ((TextRef[])queue.firstElement())[this.queueIndex];
                    String toAdd = this.textLine.nextLine(this.layout, 0,
                            this.bars[ref.kind].width);

                    // If null, then we finished with the line --
                    if (null != toAdd) {
                        TextRenderer renderer =
                                new TextRenderer(this.layout, 0, 3);
                        renderer.setText(toAdd);
                        this.bars[ref.kind].addItem(renderer);
                    } else {
                        this.textLine = null;
                    }

                } else if (2 == phase
                        && 0 < queue.size()) {
                    TextRef ref = ((TextRef[])queue.firstElement())[this.queueIndex];

                    if (null != this.marks) {
                        this.marks[ref.kind].setIndex(ref.style);
                    }

                    // Start wrapping the new text --
                    String text = ref.resolveText(this.context);
                    this.textLine = new TextWrapper(text);
                    setPanelActive(ref.kind, true);
                }
            }
        }

        return super.takeDirty();
    }



    /**
     * Overridden to advance to the next message on the close code.
     */
    public void postMessage(int msg, Object ev) {
        if (this.ready) {
            synchronized (queue) {
                // The close code is handled only while a panel shows text. The current panel is
                // cleared and hidden, the index advances, and the queue entry is dropped once all
                // its refs are shown.
                if (1100 == msg
                        && (0 == phase || 1 == phase)) {
                    // Then turn off the old string instance --
                    this.textLine = null;

                    if (0 < queue.size()) {
                        TextRef[] refs = (TextRef[])queue.firstElement();
                        setPanelActive(refs[this.queueIndex].kind, false);
                        this.queueIndex++;

                        // Wait until the end of the sequence to clear --
                        if (refs.length <= this.queueIndex) {
                            this.queueIndex = 0;
                            queue.removeElementAt(0);
                        }

                        // Phase 2 lets the next takeDirty start the following ref.
                        this.phase = 2;
                    }

                    // The listener is told once nothing is left to show.
                    if (null != this.listener
                            && 0 == queue.size()) {
                        this.listener.onReset();
                    }
                }
            }
        }
    }



    /**
     * Activates or deactivates this component, and all its subcomponents.
     */
    public void setActive(boolean flag) {
        synchronized (queue) {
            if (!flag) {
                int size = components.size();
                for (int loop = 0; loop < size; loop++) {
                    ((Control)components.elementAt(loop)).setSelected(flag);
                }
            } else {
                // Show the first panel that has content --
                if (0 < this.bars[0].getCount()) {
                    setPanelActive(0, true);
                } else if (0 < this.bars[1].getCount()) {
                    setPanelActive(1, true);
                }
            }

            if (this.ready != flag) {
                this.ready = flag;
                markDirty(x, y, width, height);
            }
        }
    }



    /**
     * Builds the switch buttons.
     */
    public void build() throws Exception {
        // Only if not active --
        if (!this.active) {
            // build runs in two calls. The first loads the portraits and repaints. The second
            // lays out the panels.
            ImageCache.portraits =
                    ((GameState) GameState.registry.get(GameState.engineKey)).loadImage(1);

            this.active = true;
            if (this.ready) {
                markDirty(this.x, this.y, this.width, this.height);
            }

        } else {
            // Now can start the real initialization...
            this.layout =
                    (TextMetrics) GameState.registry.get(GameState.barFontKey);

            // Panel height is 15 plus four line heights. A 12-pixel line gives 15 + 48 = 63.
            int height = 15 + (this.layout.getLineHeight() << 2);
            // The second panel sits at the bottom edge of the box.
            int lspace = this.y + this.height - height;

            // Construct the background --
            this.frames = new Background[2];
            this.frames[0] = new Background(this, this.x, this.y, this.width,
                    height, 1, 2);

            this.frames[0].setColor(0x3B2000);
            this.addComponent(this.frames[0]);

            this.frames[1] = new Background(this, this.x, lspace,
                    this.width, height, 1, 2);

            this.frames[1].setColor(0x3B2000);
            this.addComponent(this.frames[1]);

            // Now the headers --
            this.labels = new Pointer[2];
            this.labels[0] = new Pointer(this, this.x,
                    this.y + height - this.layout.getLineHeight() - 1,
                    this.width, this.layout.getLineHeight() - 2 - 1,
                    1, 2);

            this.labels[0].setColor(0xFF9F00);
            this.addComponent(this.labels[0]);

            this.labels[1] = new Pointer(this, this.x,
                    lspace + height - this.layout.getLineHeight() - 1,
                    this.width, this.layout.getLineHeight() - 2 - 1,
                    1, 2);

            this.labels[1].setColor(0xFF9F00);
            this.addComponent(this.labels[1]);

            // If icons exist, then set them --
            int gap = 0;
            if (null != ImageCache.portraits) {
                gap = ImageCache.portraits.getWidth2() + 2;

                this.marks = new IconWidget[2];
                this.marks[0] = new IconWidget(this, this.x, this.y, gap, height,
                        1, 2);
                this.marks[0].setIcon(ImageCache.portraits);
                this.addComponent(this.marks[0]);

                this.marks[1] = new IconWidget(this, this.x, lspace, gap, height,
                        1, 2);
                this.marks[1].setIcon(ImageCache.portraits);
                this.addComponent(this.marks[1]);
            }

            // Now the text lists --
            this.bars = new ScrollList[2];
            this.bars[0] = new ScrollList(this, this.x + gap + 2, this.y + 2,
                    this.width - (gap + 6),
                    height - (this.layout.getLineHeight() + 2),
                    4, 16);
            this.bars[0].setSpacing(6);
            this.bars[0].setListener(this.labels[0]);
            this.addComponent(this.bars[0]);

            this.bars[1] = new ScrollList(this, this.x + gap + 2, lspace + 2,
                    this.width - (gap + 6),
                    height - (this.layout.getLineHeight() + 2),
                    4, 16);
            this.bars[1].setSpacing(6);
            this.bars[1].setListener(this.labels[1]);
            this.addComponent(this.bars[1]);

            // Now add the toggle buttons --
            this.toggles = new BorderBox[2];
            this.toggles[0] = new BorderBox(this, this.x, this.y,
                    this.width, height, 1, 2);
            this.toggles[0].setColor(0xFFFF00);
            this.addComponent(this.toggles[0]);

            this.toggles[1] = new BorderBox(this, this.x, lspace,
                    this.width, height, 1, 2);
            this.toggles[1].setColor(0xFFFF00);
            this.addComponent(this.toggles[1]);

            // Construct something to eat back input and move on --
            this.closeButton = new EventButton(this, this.x, this.y, 0, 0,
                    0, 0);
            this.closeButton.setCode(1100);
            this.closeButton.addEvent(8);
            this.closeButton.addEvent(53);
            this.addComponent(this.closeButton);

            // Hide both panels until a message starts --
            setPanelActive(0, false);
            setPanelActive(1, false);
            // Phase 2 makes isBuilt true and lets takeDirty start the first queued message.
            this.phase = 2;
        }
    }



    /**
     * Returns true once the panels have been built.
     */
    public boolean isBuilt() {
        return (-1 < this.phase);
    }



    /**
     * Adds a pair of strings for pagination.
     */
    public void enqueue(TextRef[] refs) {
        // Activates before queuing, so a panel with existing content is shown first.
        setActive(true);
        queue.addElement(refs);
    }


    /**
     * Returns true if strings are queued up.
     */
    public boolean hasQueued() {
        return (0 < queue.size());
    }



    /**
     * Clears the list of messages.
     */
    public static void clearQueue() {
        queue.removeAllElements();
    }



    /**
     * Returns the number of queued items.
     */
    public static int queueSize() {
        return queue.size();
    }


    /**
     * Sets the panel at index as active or inactive. An inactive panel has
     * its list cleared; an active one becomes the current phase.
     */
    private void setPanelActive(int which, boolean isSelectable) {
        this.frames[which].setSelected(isSelectable);
        this.toggles[which].setSelected(isSelectable);

        if (null != this.marks) {
            this.marks[which].setSelected(isSelectable);
        }

        this.bars[which].setSelected(isSelectable);
        this.labels[which].setSelected(isSelectable);

        // Hiding a panel empties its list. Showing one makes it the current phase. The close
        // button follows the panel given in the latest call.
        if (!isSelectable) {
            this.bars[which].clear();
        } else {
            this.phase = which;
        }
        this.closeButton.setSelected(isSelectable);
    }
}
