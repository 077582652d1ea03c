/*
 * Paints a stack of Scene layers and routes key events to listeners bound to numeric slots, using
 * the AssetLoader to translate key codes into slots. Layers are painted in vector order, so later
 * layers draw over earlier ones. Each slot keeps a vector of KeyCommand listeners, and only the
 * front one receives keys, with state 0 for press, 1 for repeat and 2 for release. Held-key repeat
 * is timed by collectBatch, which must keep being called for repeats to fire. Access to the layers
 * and the bindings is synchronized on those two collections.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
 * Canvas that paints a stack of layers (Scene instances)
 * and dispatches key events to the listeners bound to each slot.
 */
public class EventCanvas extends Canvas implements Screen { 
    /**
     * heldKey at Integer.MIN_VALUE means no key is held, and repeatDeadline at Integer.MAX_VALUE
     * means no repeat is pending. A held key first repeats after holdDelay (300 ms) and then every
     * repeatInterval (100 ms). Any exception thrown here is swallowed.
     */
    public EventCanvas( final AssetLoader controller2 )
    {
    	try
    	{
    	    controller = controller2;
    
    	    layers = new Vector(10);
    	    keyListeners = new Hashtable(21);
    
    	    heldKey = Integer.MIN_VALUE;
    	    repeatDeadline = Integer.MAX_VALUE;
    	    repeatInterval = 100;
    	    holdDelay = 300;
    
    	    lastTime = System.currentTimeMillis();
    	
    	}
    	catch(Exception ee){}
    }

    /**
     * controller is nulled first, so paintLayers, dispatchKey and the show/hide callbacks do
     * nothing until a controller is set again.
     */
    public void clearLayers()
    {
	    controller = null;
	    synchronized( layers )
	    {
            final int n = layers.size();

		    for( int i = 0; i < n; ++i )
		    {
			    final Scene scene = (Scene) layers.elementAt(i);
			    if( null != scene ) scene.resetComponents();
		    }
		    layers.removeAllElements();
		    keyListeners.clear();
	    }
    }

    /**
     * Keeps the same controller across a full clear of layers and key bindings.
     */
    public void releaseController()
    {
	    AssetLoader temp = controller;
	    clearLayers();
	    controller = temp;
    }

    /**
     * The first dirty Rect found becomes the accumulator and is widened in place by unionWith. The
     * result is null when no scene is dirty.
     */
    public Rect collectBatch() throws Exception
    {
	    Rect batch = null;
	    synchronized( layers )
	    {
            final int n = layers.size();

		    lastTime = System.currentTimeMillis();
		    for( int i = 0; i < n; ++i )
		    {
			    final Scene scene = (Scene) layers.elementAt(i);
			    if( null != scene )
			    {
				    final Rect dirty = scene.takeDirty();
				    if( null != dirty )
				    {
					    if( null == batch )
					    {
						    batch = dirty;
					    }
					    else
					    {
						    batch.unionWith( dirty );
					    }
				    }
			    }
		    }
		    // For example, a press stamped at 1000 sets the deadline to 1300. The first call after
		    // that, say at 1310, dispatches a repeat and moves the deadline to 1410.
		    if( heldKey != Integer.MIN_VALUE )
		    {
			    if( lastTime > repeatDeadline )
			    {
				    // state 1: repeat of a held key
				    dispatchKey( heldKey, 1 );
				    repeatDeadline = lastTime + repeatInterval;
			    }
		    }
	    }

	    return batch;
    }

    /**
     * Because dispatchKey only calls element 0, a new binding shadows older ones until it is
     * unbound. An emptied vector stays in the table.
     */
    public void bindSlot( final int slot, final KeyCommand commandListener )
    {
    	final Integer key = new Integer(slot);
	    synchronized( keyListeners )
	    {
		    Vector listeners = (Vector) keyListeners.get(key);
		    if( null == listeners )
		    {
			    listeners = new Vector(2);
			    keyListeners.put( key, listeners );
		    }
		    // the most recently bound listener receives the keys
		    listeners.insertElementAt( commandListener, 0 );
	    }
    }

    public void unbindSlot( final int slot, final KeyCommand commandListener )
    {
	    final Integer key = new Integer(slot);
	    synchronized( keyListeners )
	    {
		    final Vector listeners = (Vector) keyListeners.get(key);
		    if( null != listeners )
		    {
			    listeners.removeElement( commandListener );
		    }
	    }
    }

    public void setSlotValue( final int i, final Object value )
    {
	    controller.handleEvent(i, value);
    }

    /**
     * An index past the end is clamped to append the scene on top. A negative index is not
     * clamped.
     */
    public void setSlotOwner( int x, final Scene selected )
    {
	    synchronized( layers )
	    {
            final int n = layers.size();
		    if( x >= n ){
		    	x = n;
		    }
		    layers.insertElementAt( selected, x );
	    }
    }

    /**
     * Returns the time stamped by the last collectBatch, or by the constructor, not the current
     * clock.
     */
    public long getTime()
    {
	    return lastTime;
    }

    public void setBusy( final boolean busy )
    {
	    synchronized( layers )
	    {
            final int n = layers.size();

		    for( int i = 0; i < n; ++i )
		    {
			    final Scene scene = (Scene) layers.elementAt(i);
			    if( null != scene )
			    {
				    scene.setActive( busy );
			    }
		    }
	    }
    }

    /**
     * startGame is called after every successful pass over the layers. Exceptions from painting or
     * from startGame are swallowed.
     */
    public void paintLayers( final Graphics g )
    {
	    if( null != controller )
	    {
		    synchronized( layers )
		    {
			    try
			    {
				    final int n = layers.size();

				    for( int i = 0; i < n; ++i )
				    {
					    final Scene scene = (Scene) layers.elementAt(i);
					    if( null != scene )
					    {
						    scene.paintAll( g );
					    }
				    }
				    controller.startGame();
			    }
			    catch( Exception razz )
                {
                }
		    }
	    }
    }

    public synchronized void hideNotify()
    {
	    if( null != controller )
	    {
		    controller.pauseGame();
	    }
    }

    public synchronized void showNotify()
    {
    	if( null != controller )
	    {
		    controller.resumeGame();
	    }
    }

    /**
     * The deadline is based on lastTime, the last collectBatch stamp, not on the moment of the
     * press.
     */
    public void keyPressed(final int code)
    {
	    final int slot = dispatchKey( code, 0 );
	    if( 0 < holdDelay )
	    {
		    // these slots never auto-repeat
		    switch( slot )
		    {
		    case -6:
		    case -7:
		    case -9:
			    heldKey = Integer.MIN_VALUE;
			    repeatDeadline = Integer.MAX_VALUE;
			    break;

		    default:
			    heldKey = code;
			    repeatDeadline = lastTime + holdDelay;
			    break;
		    }
	    }
    }

    /**
     * The pending repeat is cancelled only when the released code is the one being held.
     */
    public void keyReleased( final int code )
    {
	    dispatchKey( code, 2 );
	    if( code == heldKey )
	    {
		    heldKey = Integer.MIN_VALUE;
		    repeatDeadline = Integer.MAX_VALUE;
	    }
    }

    /**
     * Platform repeats are used only when holdDelay is 0. The constructor sets it to 300, so here
     * they are ignored.
     */
    public void keyRepeated( final int code )
    {
	    if( 0 == holdDelay )
	    {
		    dispatchKey( code, 1 );
	    }
    }

    /**
     * Returns the translated slot, or Integer.MIN_VALUE when there is no controller. A listener's
     * exception is printed, not propagated.
     */
    private int dispatchKey( final int code, final int state )
    {
	    int slot = Integer.MIN_VALUE;
	    if( null != controller )
	    {
		    slot = controller.translateKey(code);
		    synchronized( keyListeners )
		    {
			    final Vector listeners = (Vector) keyListeners.get( new Integer(slot) );
			    if( ( null != listeners )
					    && ( 0 < listeners.size() ) )
			    {
				    try
				    {
					    final KeyCommand target = (KeyCommand) listeners.elementAt(0);
					    target.onKey( slot, state );
				    }
				    catch( Throwable e )
                    {
					    System.out.println( "Exception handling key: " + e.getMessage() );
					    e.printStackTrace(); // for debugging
				    }
			    }
		    }
	    }

	    return slot;
    }

    private AssetLoader controller;
    private Vector layers;
    private Hashtable keyListeners;
    private long lastTime;

    public int heldKey;

    private long repeatDeadline;
    private int holdDelay, repeatInterval;
    
    /**
     * Counts paint calls. When the count reaches 30 it resets and a garbage collection is
     * requested, so this happens once every 31 paints.
     */
    public static int frameCount = 0;
    
    public void paint(Graphics g2){
    	if(frameCount == 30){
    		frameCount = 0;
		    Runtime rt = Runtime.getRuntime();
	        rt.gc();
    	}else{
    		frameCount++;
    	}
    	
    	Painter painter = new Painter(g2);
        paintLayers(Painter.bufferGraphics);
        painter.flush();
    }
}
