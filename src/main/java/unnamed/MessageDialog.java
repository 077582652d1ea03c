/*
 * Message box assembled from shared registry fonts and message templates. The constructor adds a
 * backdrop, a title bar, a heading chosen by type, a black command bar and one submit button. The
 * scroll pointer and the list of wrapped paragraph lines are created later by takeDirty, once the
 * box is ready.
 */
package unnamed;

public class MessageDialog extends BoundedContainer
{
  private ScrollList list;
  private TextWrapper text;
  private LabelWidget titleBar;
  private Background commandBar;
  private int headerHeight;

  public MessageDialog(Screen screen, int x, int y, int width, int height, int type, MessageTemplate[] msgTemplates, String key, String command)
  {
    super(screen, x, y, width, height);

    TextMetrics headerFont = (TextMetrics)GameState.registry.get(GameState.headingFontKey);
    TextMetrics titleFont = (TextMetrics)GameState.registry.get(GameState.titleFontKey);
    TextMetrics commandFont = (TextMetrics)GameState.registry.get(GameState.mainFontKey);
    TextMetrics commandLabelFont = (TextMetrics)GameState.registry.get(GameState.barFontKey);

    // commands[0] supplies the title bar text and commands[1] the submit label.
    MessageTemplate[] commands = (MessageTemplate[])GameState.registry.get(GameState.messagesKey);
    GameState game = (GameState)GameState.registry.get(GameState.engineKey);

    int spacing = 6;
    int commandBarHeight = commandFont.getLineHeight() + 3;

    // The backdrop stops above the command bar, which is drawn separately along the bottom.
    game.addBackdrop(this, 0, 0, width, height - commandBarHeight);

    this.headerHeight = MenuScreens.addTitleBar(this, titleFont, width, commands[0].toString());

    this.titleBar = new LabelWidget(this, 0, this.headerHeight, width, commandFont.getLineHeight() + 5, 1, 2);
    // Heading and paragraph templates are indexed from type: type 8 uses heading 4 and paragraph
    // 9.
    this.titleBar.setText(msgTemplates[(type - 4)].toString());
    this.titleBar.setFont(headerFont);
    addComponent(this.titleBar);

    this.commandBar = new Background(this, 0, height - commandBarHeight, width, commandBarHeight, 1, 32);
    this.commandBar.setColor(0);
    addComponent(this.commandBar);

    MessageTemplate paragraph = msgTemplates[(type + 1)];

    // Only type 8 fills values 0 and 1 of the paragraph with key and command.
    if (8 == type) {
      paragraph.setValue(0, key);
      paragraph.setValue(1, command);
    }

    this.text = new TextWrapper(paragraph.toString());

    int commandLabelWidth = commandLabelFont.measureWidth(commands[1].toString(), 0);
    // The button is line height + 3 tall and sits 6 from the right edge.
    int commandLabelHeight = commandLabelFont.getLineHeight() + spacing / 2;

    TextWidget submit = new TextWidget(this, width - (commandLabelWidth + spacing), height - commandLabelHeight, commandLabelWidth, commandLabelHeight, 4, 2);

    submit.setFont(commandLabelFont);
    submit.setText(commands[1].toString());
    // Type 8 makes the button carry code 1020 and every other type 1021; the button is bound to
    // event -7.
    submit.setCode(8 == type ? 1020 : 1021);

    submit.addEvent(-7);
    addComponent(submit);
  }

  public Rect takeDirty() throws Exception
  {
    Rect dirty = super.takeDirty();

    // the list is built on the first call, then the text is added one line per call
    if (this.ready) {
      if (null == this.list) {
        // The pointer is placed just inside the command bar, one pixel in from its top and bottom.
        Pointer pointer = new Pointer(this, this.x, this.commandBar.yPos + 1, this.width, this.commandBar.height - 2, 1, 2);

        pointer.setColor(16752384);
        addComponent(pointer);

        // The list fills the space between the heading and the command bar, less 3 pixels.
        int listHeight = this.height - (this.titleBar.height + this.headerHeight + this.commandBar.height + 3);

        this.list = new ScrollList(this, 6, this.titleBar.height + this.headerHeight, this.width - 12, listHeight, 4, 16);

        this.list.setSpacing(6);
        this.list.setListener(pointer);

        addComponent(this.list);
        this.list.setSelected(this.ready);
        pointer.setSelected(this.ready);
      }
      else if (null != this.text) {
        TextMetrics font = (TextMetrics)GameState.registry.get(GameState.mainFontKey);
        // Lines are wrapped to the list width with the main font. A null line means the text is
        // used up, after which no more lines are added.
        String line = this.text.nextLine(font, 0, this.list.width);

        if (null != line) {
          TextRenderer renderer = new TextRenderer(font, 0, 3);
          renderer.setText(line);
          this.list.addItem(renderer);
        }
        else {
          this.text = null;
        }

        // Every text step, including the one that finds the end, marks the whole box dirty.
        if (this.ready) {
          if (null == dirty)
            dirty = new Rect(this.x, this.y, this.width, this.height);
          else {
            dirty.union(this.x, this.y, this.width, this.height);
          }
        }
      }
    }

    return dirty;
  }
}
