package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Invisible button that posts eventCode to its parent. A press with type 2 while selected marks it
 * pending, and it fires on the next activation.
 */
public class EventButton extends KeyCommand {

    /**
     * A messaging code that is posted to the owner when the button fires.
     */
    public int eventCode;

    /**
     * Set when a press arrives while selected; the message is posted on the
     * next activation.
     */
    public boolean pendingFire;

    /**
     * A list of Integer instances with the key codes this button registers
     * with its owner.
     */
    public Vector keyCodes;


    /**
     * Constructor...
     */
    public EventButton(Scene owner, int x, int y, int width,
            int height, int depth, int tag) {
        super(owner, x, y, width, height, depth, tag);
        // MIN_VALUE is posted if setCode is never called.
        this.eventCode = Integer.MIN_VALUE;
        this.pendingFire = false;
        this.keyCodes = new Vector(2);
    }



    ///////////////////////////////////////////////////////
    // Control Focus Section


    /**
     * Deselects this button.
     */
    public void onPress() {
        // Deselecting here also passes the key codes to unbindHandler through setSelected.
        setSelected(false);
    }



    /**
     * Override not to paint ever.
     */
    public void paint(Graphics g) {
    }



    ///////////////////////////////////////////////////////
    // Key Command Section


    /**
     * Overridden to handle key press events on this control.  Marks a
     * pending fire on press.
     */
    public void onKey(int keyCode, int type) {
        if (this.selected
                && 2 == type) {
            this.pendingFire = true;
        }
    }



    /**
     * Posts the event code to the owner if a press is pending.
     */
    public void onActivate() {
        if (this.pendingFire) {
            this.pendingFire = false;
            this.owner.postMessage(this.eventCode, null);
        }
    }



    ///////////////////////////////////////////////////////
    // Registration Section


    /**
     * Overridden to also update the owner's handlers when the selection
     * changes.
     */
    public void setSelected(boolean flag) {
        // Handlers change only on a real change of selection, so repeated calls do not register
        // the codes twice.
        if (this.selected != flag) {
            super.setSelected(flag);
            if (this.selected) {
                bindKeys();

            } else {
                unbindKeys();
            }
        }
    }



    ///////////////////////////////////////////////////////
    // Setup Section


    /**
     * Sets a parent code to be invoked on firing.
     */
    public void setCode(int eventCode) {
        this.eventCode = eventCode;
    }



    /**
     * Adds a key code to the list, binding it with the owner right away if
     * currently selected.
     */
    public void addEvent(int keyCode) {
        this.keyCodes.addElement(new Integer(keyCode));

        // Codes added while deselected reach the parent on the next selection change.
        if (this.selected) {
            this.owner.bindHandler(keyCode, this);
        }
    }



    ///////////////////////////////////////////////////////
    // Auxillary Section


    /**
     * Passes every listed code to the owner's unbindHandler; called when
     * deselected.
     */
    public void unbindKeys() {
        int size = this.keyCodes.size();

        for (int loop = 0; loop < size; loop++) {
            this.owner.unbindHandler(
                    ((Integer)this.keyCodes.elementAt(loop)).intValue(),
                    this);
        }
    }



    /**
     * Binds every listed code with the owner; called when selected.
     */
    public void bindKeys() {
        int size = this.keyCodes.size();

        for (int loop = 0; loop < size; loop++) {
            this.owner.bindHandler(
                    ((Integer)this.keyCodes.elementAt(loop)).intValue(),
                    this);
        }
    }

}
