package unnamed;

public class ConfirmDialog extends InfoPanel {
		    
    public ConfirmDialog(final Screen owner, final int x, final int y, final int width, final int height ) {
		super(owner, x, y, width, height);
    }
    
    /**
     * Each call before both images are cached loads just one of them, itemIcons first. The
     * dialog is built only on a later call, so build must be called until that happens.
     */
    public void build() throws Exception {
	    if( null == ImageCache.itemIcons ) {
	    	ImageCache.itemIcons = ((GameState) GameState.registry.get(GameState.engineKey)).loadImage( 0 );
		    if( ready ) markDirty( x, y, width, height );
	    } else if( null == ImageCache.portraits ) {
	    	ImageCache.portraits = ((GameState) GameState.registry.get(GameState.engineKey)).loadImage( 1 );
		    if( ready ) markDirty( x, y, width, height );
	    } else{
		    // It's now safe to build the dialog.
		    final TextMetrics font = (TextMetrics) GameState.registry.get(GameState.mainFontKey);
	
		    final MessageTemplate[] messages = (MessageTemplate[]) GameState.registry.get(GameState.messagesKey);
		    final Drawable2 headerImage, frameImage;
		    headerImage  = (Drawable2) GameState.registry.get(GameState.boardsKey);
		    frameImage = (Drawable2) GameState.registry.get(GameState.backgroundKey);

		    final Background background = new Background( this, x, y, width, height, 1, 2 );
		    background.setColor( 15586733 );
		    addComponent(background);

		    int topDepth = 0;
		    // The title row starts below the close image, or at the top when that image is absent.
		    if( null != headerImage ) topDepth = headerImage.getHeight2();
		    
		    if( null != frameImage )
		    {
			    // The header strip is added only when frameImage exists.
			    final IconWidget frame = new TiledSprite( this, x, y, width, height, 4, 16 );
			    frame.setIcon( frameImage );
			    frame.setIndex( 0 );
			    addComponent( frame );

			    final IconWidget header = new TiledSprite( this, x, y, width, topDepth, 4, 16 );
			    header.setIcon( headerImage );
			    header.setIndex( 1 );
			    addComponent( header );
		    }
	
		    portrait = new IconWidget( this, x, y, ImageCache.portraits.getWidth2(), height, 1, 2 );
		    portrait.setIcon( ImageCache.portraits );
		    addComponent( portrait );
	
		    // The title sits between the portrait and the item icon, with 6 px on each side. For
		    // width 200, left 30 and right 20, its width is 200 - (30 + 20 + 12) = 138.
		    titleLabel = new LabelWidget( this, x + ImageCache.portraits.getWidth2() + 6, y + topDepth,
			    width - (ImageCache.portraits.getWidth2() + ImageCache.itemIcons.getWidth2() + 12),  
			    font.getLineHeight(), 4, 2 );
		    titleLabel.setFont( font );
		    titleLabel.setText( title );
		    addComponent( titleLabel );
	
		    // The item icon is placed 6 px in from the right edge.
		    itemIcon = new IconWidget( this, x + width - (ImageCache.itemIcons.getWidth2() + 6), y, ImageCache.itemIcons.getWidth2(), 
			    height, 4, 1 );
		    itemIcon.setIcon( ImageCache.itemIcons );
		    itemIcon.setIndex( -1 );
		    addComponent( itemIcon );
	
		    // The second row sits one line height plus 1 px below the title row.
		    final LabelWidget label = new LabelWidget( this, ( x + ImageCache.portraits.getWidth2() + 6 ), y + topDepth + font.getLineHeight() + 1, 
			    font.measureWidth( messages[23].toString(), 0), font.getLineHeight(), 4, 2 );
		    label.setFont( font );
		    // Each toString clears any values set on the template, so all three calls give the
		    // same text only while none are set.
		    label.setText( messages[23].toString() );
		    addComponent( label );
		    // The value label starts 2 px after the text of messages[23] and is given that text's
		    // width.
		    valueLabel = new LabelWidget( this, ( x + ImageCache.portraits.getWidth2() + 6 + font.measureWidth( messages[23].toString(), 0) + 2), 
		    		y + topDepth + font.getLineHeight() + 1, font.measureWidth( messages[23].toString(), 0), font.getLineHeight(), 1, 2 );
		    valueLabel.setFont( font );
		    addComponent( valueLabel );
	
		    // The dialog starts inactive.
		    setActive( false );
	    }

    }
    
    public void setTitle( final int picId, final String s ) {
	    // picId is applied only when the title text changes; the same title with a new picId is
	    // ignored.
	    if ((null == title)
			    || !(title.equals(s))) {
	        title = s;
    	    if( null != titleLabel ){
    	    	titleLabel.setText( title );
    	    }
    	    if( null != portrait){
    		    portrait.setIndex( picId );
    	    }
    	    
	    }
    }
    
	private IconWidget portrait;
}
