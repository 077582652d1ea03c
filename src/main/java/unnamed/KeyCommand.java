/*
 * A focusable control that EventCanvas calls when a key arrives on a slot it is bound to.
 */
package unnamed;

/*
 * A Control that Canvas listens to.
 */
public abstract class KeyCommand extends Control
{
    public KeyCommand(
            final Scene owner,
                  int x,
                  int y,
            final int width,
            final int height,
            final int hAlign,
            final int vAlign
    )
    {
	    super( owner, x, y, width, height, hAlign, vAlign );
    }

    public boolean canFocus()
    {
	    return true;
    }

    /**
     * type is 0 for press, 1 for repeat and 2 for release, as passed by EventCanvas.dispatchKey.
     */
    public abstract void onKey( int slot, int type ) throws Exception;
    public abstract void onActivate() throws Exception;
}
