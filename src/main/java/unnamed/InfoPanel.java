/*
 * Panel with a title, an item icon and a labelled value, built from resources in
 * GameState.registry. build works in two calls: the first only loads ImageCache.itemIcons, and a
 * later call creates the widgets. isBuilt reports whether that second call has run. Until then,
 * setTitle only stores the title, which build copies into its label, and onState and setValue do
 * nothing.
 */
package unnamed;

public class InfoPanel extends BoundedContainer implements Blinkable {

	public String title;
	public IconWidget itemIcon;
	public LabelWidget titleLabel;
	public LabelWidget valueLabel;

	public InfoPanel(final Screen screen, final int x, final int y, final int width, final int height) {
		super(screen, x, y, width, height);
		this.ready = false;
	}

	public void build() throws Exception {
		// Loading the icons and building the widgets happen on separate calls. A ready panel asks
		// for a redraw once the icons arrive.
		if (null == ImageCache.itemIcons) {
			ImageCache.itemIcons = ((GameState)GameState.registry.get(GameState.engineKey)).loadImage(0);
			if (this.ready) {
				this.markDirty(this.x, this.y, this.width, this.height);
			}
		}
		else {
			final TextMetrics font = (TextMetrics)GameState.registry.get(GameState.mainFontKey);
			final MessageTemplate[] messages = (MessageTemplate[])GameState.registry.get(GameState.messagesKey);
			final Drawable2 headerImage = (Drawable2)GameState.registry.get(GameState.boardsKey);
			final Drawable2 frameImage = (Drawable2)GameState.registry.get(GameState.backgroundKey);
			final Background background = new Background(this, this.x, this.y, this.width, this.height, 1, 2);
			background.setColor(15586733);
			this.addComponent(background);
			// The header image's height sets the top edge of the text rows; it is 0 when there is
			// no header image.
			final int top = (null != headerImage) ? headerImage.getHeight2() : 0;
			// The tiled frame and the header are added only when a frame image exists.
			if (null != frameImage) {
				final IconWidget frame = new TiledSprite(this, this.x, this.y, this.width, this.height, 4, 16);
				frame.setIcon(frameImage);
				frame.setIndex(0);
				this.addComponent(frame);
				final IconWidget header = new TiledSprite(this, this.x, this.y, this.width, top, 4, 16);
				header.setIcon(headerImage);
				header.setIndex(1);
				this.addComponent(header);
			}
			// The title leaves a 6-pixel margin, the icon width and 6 more. A width of 120 with
			// 16-wide icons gives 92.
			this.titleLabel = new LabelWidget(this, this.x + 6, this.y + top, this.width - (6 + ImageCache.itemIcons.getWidth2() + 6), font.getLineHeight(), 4, 2);
			this.titleLabel.setFont(font);
			this.titleLabel.setText(this.title);
			this.addComponent(this.titleLabel);
			(this.itemIcon = new IconWidget(this, this.x + this.width - (6 + ImageCache.itemIcons.getWidth2()), this.y + top, ImageCache.itemIcons.getWidth2(), ImageCache.itemIcons.getHeight2(), 4, 32)).setIcon(ImageCache.itemIcons);
			// -1 is the same index onState uses when there is no event.
			this.itemIcon.setIndex(-1);
			this.addComponent(this.itemIcon);
			// The second row starts one pixel below the title row, with a caption sized to fit
			// messages[23].
			final LabelWidget label = new LabelWidget(this, this.x + 6, this.y + top + font.getLineHeight() + 1, font.measureWidth(messages[23].toString(), 0), font.getLineHeight(), 1, 2);
			label.setFont(font);
			label.setText(messages[23].toString());
			this.addComponent(label);
			(this.valueLabel = new LabelWidget(this, this.x + 6 + font.measureWidth(messages[23].toString(), 0) + 2, this.y + top + font.getLineHeight() + 1, font.measureWidth(messages[23].toString(), 0), font.getLineHeight(), 1, 2)).setFont(font);
			this.addComponent(this.valueLabel);
			this.setActive(false);
		}
	}

	public boolean isBuilt() {
		return null != this.itemIcon;
	}

	public void setTitle(final int portrait, final String s) {
		// The label is left alone when the text is unchanged.
		if (null == this.title || !this.title.equals(s)) {
			this.title = s;
			if (null != this.titleLabel) {
				this.titleLabel.setText(this.title);
			}
		}
	}

	public void onState(final Event event, final MessageTemplate[] messages) {
		if (null != this.itemIcon) {
			if (null == event) {
				this.itemIcon.setIndex(-1);
			}
			else {
				// Icons are indexed from item id minus one: item 3 shows icon 2.
				this.itemIcon.setIndex(event.getItemId() - 1);
			}
		}
	}

	public void setValue(final int value) {
		if (null != this.valueLabel) {
			this.valueLabel.setText(Integer.toString(value));
		}
	}

}
