/*
 * Panel with a header icon and name, a scrolling text list, and a footer that shows a mode label
 * over a progress bar. takeDirty creates the widgets across several calls: first the icon and
 * name, then the list and two invisible key buttons. startInput queues a header update and a text
 * to wrap. Later takeDirty calls apply the header first, then add the wrapped lines. takeDirty and
 * postMessage both run while holding the lock object.
 */
package unnamed;

public class OptionsPanel extends BoundedContainer
{
  private IconWidget icon;
  private LabelWidget nameLabel;
  private ScrollList list;
  private LabelWidget valueLabel;
  private ProgressBar bar;
  private TextMetrics font;
  private int counter;
  private int maxCount;
  private final GameListener lock;
  private int mode;
  private TextWrapper input;
  private String pendingText;
  private int pendingValue;
  private int rowHeight;
  private int iconSize;

  public OptionsPanel(Screen screen, int x, int y, int width, int height, GameListener lock)
  {
    super(screen, x, y, width, height);

    this.lock = lock;
    this.input = null;
    this.pendingText = null;

    this.font = ((TextMetrics)GameState.registry.get(GameState.mainFontKey));

    GameState game = (GameState)GameState.registry.get(GameState.engineKey);
    TextMetrics footerFont = (TextMetrics)GameState.registry.get(GameState.barFontKey);

    // Footer rows are sized to the bar font plus 3 pixels, and the backdrop ends above them.
    this.rowHeight = (footerFont.getLineHeight() + 3);

    game.addBackdrop(this, x, y, width, height - this.rowHeight);

    Background footer = new Background(this, x, y + height - this.rowHeight, width, this.rowHeight, 1, 2);

    footer.setColor(0);
    addComponent(footer);

    // The progress bar sits one pixel inside the footer and stays hidden until setCounter is
    // called.
    this.bar = new ProgressBar(this, x + 1, y + height - this.rowHeight + 1, width - 2, this.rowHeight - 2, 1, 2);

    this.bar.setColor(30464);
    this.bar.setSelected(false);
    addComponent(this.bar);

    this.valueLabel = new LabelWidget(this, x, y + height - this.rowHeight, width, this.rowHeight, 1, 2);

    this.valueLabel.setFont(footerFont);
    this.valueLabel.setColor(0);
    addComponent(this.valueLabel);

    this.counter = 0;

    markDirty(this.x, this.y, this.width, this.height);
  }

  public Rect takeDirty()
    throws Exception
  {
    // Holding lock serializes layout and text updates with postMessage.
    synchronized (this.lock) {
      Rect dirty = super.takeDirty();

      // builds the widgets over several calls, then shows pending text one line per call
      if (this.ready)
        if (null == this.nameLabel) {
          Drawable2 glyphs = (Drawable2)GameState.registry.get(GameState.worldEmblemsKey);
          TextMetrics iconFont = (TextMetrics)GameState.registry.get(GameState.boldFontKey);
          // Without emblem glyphs, no icon is made and the name starts at the left margin, with
          // the header row sized from the bold font height.
          int iconWidth = null != glyphs ? glyphs.getWidth2() + 4 : 0;

          this.iconSize = (null != glyphs ? glyphs.getHeight2() : iconFont.getLineHeight() + 3);

          if (null != glyphs) {
            this.icon = new IconWidget(this, this.x + 6, this.y + MenuScreens.margin, iconWidth, this.iconSize, 1, 2);

            this.icon.setIcon(glyphs);
            this.icon.setSelected(this.ready);
            addComponent(this.icon);
          }

          this.nameLabel = new LabelWidget(this, this.x + iconWidth + 6, this.y + MenuScreens.margin, this.width - iconWidth, this.iconSize, 4, 2);

          this.nameLabel.setFont(iconFont);
          this.nameLabel.setColor(0);
          this.nameLabel.setSelected(this.ready);
          addComponent(this.nameLabel);
        } else if (null == this.list) {
          // The list fills the space below the header and above the footer, minus twice the bottom
          // margin.
          this.list = new ScrollList(this, this.x + 6, this.y + this.iconSize + MenuScreens.margin, this.width - 12, this.height - (this.iconSize + this.rowHeight + (MenuScreens.bottomMargin << 1)), 4, 16);

          this.list.setSpacing(6);
          this.list.setSelected(this.ready);
          addComponent(this.list);

          // Zero-sized buttons that only carry codes: 1100 bound to events 8 and 53, and 1020
          // bound to events 35 and 42.
          EventButton confirm = new EventButton(this, this.x, this.y, 0, 0, 0, 0);

          confirm.setCode(1100);
          confirm.addEvent(8);
          confirm.addEvent(53);
          confirm.setSelected(this.ready);
          addComponent(confirm);

          EventButton onText = new EventButton(this, this.x, this.y, 0, 0, 0, 0);

          onText.setCode(1020);
          onText.addEvent(35);
          onText.addEvent(42);
          onText.setSelected(this.ready);
          addComponent(onText);
        } else if (null != this.pendingText) {
          if (null != this.icon)
            this.icon.setIndex(this.pendingValue / 100 - 1);
          this.nameLabel.setText(this.pendingText);
          this.pendingText = null;

          if (this.ready)
            if (null == dirty)
              dirty = new Rect(this.x, this.y, this.width, this.height);
            else
              dirty.union(this.x, this.y, this.width, this.height);
        }
        else if (null != this.input) {
          // Text wraps to the panel width minus the 12 pixels of list margins.
          String line = this.input.nextLine(this.font, 0, this.width - 12);

          if (null != line) {
            TextRenderer renderer = new TextRenderer(this.font, 0, 3);
            renderer.setText(line);
            this.list.addItem(renderer);
          }
          else {
            // A null line means the input is used up; clearing it lets startInput accept new text.
            this.input = null;
          }

          if (this.ready) {
            if (null == dirty)
              dirty = new Rect(this.x, this.y, this.width, this.height);
            else {
              dirty.union(this.x, this.y, this.width, this.height);
            }
          }

        }

      return dirty;
    }
  }

  public void postMessage(int code, Object arg) {
    synchronized (this.lock) {
      // Code 1100 in mode 5 resets the listener and drops the pending text. Code 1020 drops the
      // text and passes the code on. All other codes are ignored.
      if ((1100 == code) && (5 == this.mode)) {
        if (null != this.lock) {
          this.lock.onReset();
        }
        this.input = null;
      } else if (1020 == code) {
        this.input = null;
        super.postMessage(code, arg);
      }
    }
  }

  public void setActive(boolean active)
  {
    super.setActive(active);
    // Deactivating empties the list, so the text has to be started again after reactivation.
    if ((!this.ready) && (null != this.list))
      this.list.clear();
  }

  public void startInput(int value, String key, String name)
  {
    // Ignored while earlier text is still being wrapped.
    if (null == this.input) {
      if (null != this.list) {
        this.list.clear();
      }

      this.pendingValue = value;
      this.pendingText = key;
      this.input = new TextWrapper(name);
    }
  }

  public void setMode(int mode, MessageTemplate[] msgTemplates) {
    this.mode = mode;

    // Mode labels come from template mode + 15; for example, mode 5 uses template 20 and also
    // hides the bar.
    MessageTemplate key = msgTemplates[(this.mode + 15)];

    this.valueLabel.setText(key.toString());

    if (5 == this.mode) {
      this.bar.setSelected(false);
    }
  }

  public void setCounter(int counter) {
    // counter counts down from the given total, while the bar shows how many ticks have passed.
    this.counter = (this.maxCount = counter);
    this.bar.setMax(counter);
    this.bar.setValue(0);
    this.bar.setSelected(true);
  }

  public void tick()
  {
    this.counter -= 1;
    // After 3 ticks of a total of 10, counter is 7 and the bar shows 3.
    this.bar.setValue(this.maxCount - this.counter);
  }
}
