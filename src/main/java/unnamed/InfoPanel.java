package unnamed;

public class InfoPanel extends BoundedContainer implements Blinkable {

	public String title;
	public IconWidget bar;
	public LabelWidget titleLabel;
	public LabelWidget valueLabel;

	/**
	 * The layout is built by build(), in two calls.
	 */
	public InfoPanel(final Screen screen, final int n, final int n2, final int n3, final int n4) {
		super(screen, n, n2, n3, n4);
		this.ready = false;
	}

	/**
	 * The first call only loads the item icons; widgets are created on the next call.
	 */
	public void build() throws Exception {
		if (null == ImageCache.itemIcons) {
			ImageCache.itemIcons = ((GameState)GameState.registry.get(GameState.engineKey)).loadImage(0);
			if (true == this.ready) {
				this.markDirty(this.x, this.y, this.width, this.height);
			}
		}
		else {
			final TextMetrics textMetrics = (TextMetrics)GameState.registry.get(GameState.mainFontKey);
			final MessageTemplate[] array = (MessageTemplate[])GameState.registry.get(GameState.messagesKey);
			final Drawable2 headerImage = (Drawable2)GameState.registry.get(GameState.boardsKey);
			final Drawable2 frameImage = (Drawable2)GameState.registry.get(GameState.backgroundKey);
			final Background background = new Background(this, this.x, this.y, this.width, this.height, 1, 2);
			background.setColor(15586733);
			this.addComponent(background);
			final int n = (null != headerImage) ? headerImage.getHeight2() : 0;
			if (null != frameImage) {
				final IconWidget iconWidget = new TiledSprite(this, this.x, this.y, this.width, this.height, 4, 16);
				iconWidget.setIcon(frameImage);
				iconWidget.setIndex(0);
				this.addComponent(iconWidget);
				final IconWidget iconWidget2 = new TiledSprite(this, this.x, this.y, this.width, n, 4, 16);
				iconWidget2.setIcon(headerImage);
				iconWidget2.setIndex(1);
				this.addComponent(iconWidget2);
			}
			// The title leaves a 6-pixel margin on each side of the icon slot.
			this.titleLabel = new LabelWidget(this, this.x + 6, this.y + n, this.width - (6 + ImageCache.itemIcons.getWidth2() + 6), textMetrics.getLineHeight(), 4, 2);
			this.titleLabel.setFont(textMetrics);
			this.titleLabel.setText(this.title);
			this.addComponent(this.titleLabel);
			(this.bar = new IconWidget(this, this.x + this.width - (6 + ImageCache.itemIcons.getWidth2()), this.y + n, ImageCache.itemIcons.getWidth2(), ImageCache.itemIcons.getHeight2(), 4, 32)).setIcon(ImageCache.itemIcons);
			this.bar.setIndex(-1);
			this.addComponent(this.bar);
			// This label is only as wide as text entry 23, and the value label starts right after
			// it.
			final LabelWidget labelWidget = new LabelWidget(this, this.x + 6, this.y + n + textMetrics.getLineHeight() + 1, textMetrics.measureWidth(array[23].toString(), 0), textMetrics.getLineHeight(), 1, 2);
			labelWidget.setFont(textMetrics);
			labelWidget.setText(array[23].toString());
			this.addComponent(labelWidget);
			(this.valueLabel = new LabelWidget(this, this.x + 6 + textMetrics.measureWidth(array[23].toString(), 0) + 2, this.y + n + textMetrics.getLineHeight() + 1, textMetrics.measureWidth(array[23].toString(), 0), textMetrics.getLineHeight(), 1, 2)).setFont(textMetrics);
			this.addComponent(this.valueLabel);
			this.setActive(false);
		}
	}

	public boolean isBuilt() {
		return null != this.bar;
	}

	public void setTitle(final int n, final String s) {
		if (null == this.title || true != this.title.equals(s)) {
			this.title = s;
			if (null != this.titleLabel) {
				this.titleLabel.setText(this.title);
			}
		}
	}

	/**
	 * Event indexes start at 1 and icon indexes at 0; with no event the index is -1.
	 */
	public void onState(final Event event, final MessageTemplate[] array) {
		if (null != this.bar) {
			if (null == event) {
				this.bar.setIndex(-1);
			}
			else {
				this.bar.setIndex(event.getLinkId() - 1);
			}
		}
	}

	public void setValue(final int n) {
		if (null != this.valueLabel) {
			this.valueLabel.setText(Integer.toString(n));
		}
	}

}
