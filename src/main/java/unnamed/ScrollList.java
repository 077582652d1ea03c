/*
 * Scrolling list of Drawable rows that shows as many whole rows as fit in its height and reacts to
 * keys bound on its owner while selected. Keys 1 and 50 move up and keys 6 and 56 move down. They
 * move the focus between focusable rows or, when no row has focus, shift the visible window. Keys
 * 8 and 53 post the focused row's value to the owner. Adding, clearing and scrolling recompute the
 * window and report top, bottom and count to an optional Pointer. Changes set dirty, which
 * onActivate turns into one repaint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Shows items top through bottom inclusive, with -1 meaning none. focused is the focused item,
 * or -1 if no item can take focus.
 */
public class ScrollList
  extends KeyCommand
{
  public Vector items = new Vector();
  public int focused = -1;
  public int top = -1;
  public int bottom = -1;
  public boolean dirty = false;
  public int spacing = 2;
  /**
   * An optional pointer that is told top, bottom and count after every change to the items or the
   * window.
   */
  public Pointer listener = null;

  public ScrollList(Scene container, int x, int y, int width, int height, int align, int baseline)
  {
    super(container, x, y, width, height, align, baseline);
  }

  public void onPress()
  {
    setSelected(false);
  }

  public void setSpacing(int padding) {
    this.spacing = padding;
  }

  public void paint(Graphics g) {
    // Nothing is drawn while the list is empty, since top is then -1.
    if ((this.selected) && (-1 < this.top)) {
      int yPos = this.yPos;
      // Vertical offset of the total item height within the box. rowY is the running y of each
      // row.
      int yOffset = alignOffset(this.height, this.offsetY, this.group, true);
      int rowY = yPos + yOffset;

      int r = this.top; for (int rlen = this.bottom; r <= rlen; r++) {
        Drawable item = (Drawable)this.items.elementAt(r);

        // Each row is aligned horizontally by its own text width.
        int xOffset = alignOffset(this.width, item.getTextWidth(), this.kind, true);

        item.paint(g, this.xPos, rowY, this.width, xOffset);

        rowY += item.getHeight();
      }
    }
  }

  public void onKey(int keyCode, int type)
  {
    switch (keyCode) {
    case 6:
    case 56:
      // Types 0 and 1 scroll and other types are ignored here; posting reacts only to type 2.
      switch (type) {
      case 0:
      case 1:
        scrollBy(1);
      }

      break;
    case 1:
    case 50:
      switch (type) {
      case 0:
      case 1:
        scrollBy(-1);
      }

      break;
    case 8:
    case 53:
      switch (type) {
      case 2:
        // Posts the focused item's value to the owner as a message code.
        if (-1 < this.focused) {
          Drawable item = (Drawable)this.items.elementAt(this.focused);

          this.owner.postMessage(item.nextValue(), null);
          this.dirty = true;
        }

        return;
      }break;
    }
  }

  public void onActivate() {
    if (this.dirty) {
      this.dirty = false;
      repaint();
    }
  }

  public void setSelected(boolean active) {
    // Key handlers are bound only while selected, and only on a real change, so they are never
    // bound twice.
    if (this.selected != active) {
      super.setSelected(active);
      if (this.selected)
        bindKeys();
      else
        unbindKeys();
    }
  }

  public void addItem(Drawable item)
  {
    this.items.addElement(item);

    // The first focusable item added takes the focus, even if earlier items were not focusable.
    if ((-1 == this.focused) && (item.isFocusable())) {
      select(this.items.indexOf(item));
    }

    if (-1 == this.top) {
      this.top = 0;
    }
    // offsetX only grows: it holds the widest text plus spacing seen so far and is kept even after
    // clear.
    updateWidth();
    updateHeight();

    computeBottom();

    if (null != this.listener) {
      this.listener.updateFlags(this.top, this.bottom, this.items.size());
    }

    this.dirty = true;
  }

  public void setListener(Pointer listener) {
    this.listener = listener;
    if (null != listener)
      listener.updateFlags(this.top, this.bottom, this.items.size());
  }

  public void clear()
  {
    this.items.removeAllElements();

    this.top = (this.bottom = this.focused = -1);

    updateWidth();
    updateHeight();

    if (null != this.listener) {
      this.listener.updateFlags(this.top, this.bottom, this.items.size());
    }

    this.dirty = true;
  }

  public void select(int index)
  {
    // The index must be valid; the old focus loses its highlight first.
    if (-1 != this.focused) {
      ((Drawable)this.items.elementAt(this.focused)).setFocused(false);
    }

    this.focused = index;
    ((Drawable)this.items.elementAt(this.focused)).setFocused(true);
  }

  public int getCount()
  {
    return null != this.items ? this.items.size() : 0;
  }

  private void updateWidth() {
    int i = 0; for (int n = this.items.size(); i < n; i++) {
      this.offsetX = Math.max(this.offsetX, ((Drawable)this.items.elementAt(i)).getTextWidth() + this.spacing);
    }
  }

  private void updateHeight()
  {
    // Content height is the sum of the row heights, recomputed from zero each time.
    this.offsetY = 0;

    int i = 0; for (int n = this.items.size(); i < n; i++)
      this.offsetY += ((Drawable)this.items.elementAt(i)).getHeight();
  }

  private void scrollBy(int distance)
  {
    // Without focus, the keys scroll the window; with focus, they move the focus and the window
    // follows.
    if (-1 == this.focused)
      shiftWindow(distance);
    else {
      moveSelection(distance);
    }

    if (null != this.listener)
      this.listener.updateFlags(this.top, this.bottom, this.items.size());
  }

  private void shiftWindow(int distance)
  {
    int newValue;
    if (0 < distance) {
      newValue = this.bottom + distance;

      // Clamped to the last item, so scrolling down at the end leaves everything unchanged.
      if (newValue >= this.items.size()) {
        newValue = this.items.size() - 1;
      }
      if (newValue != this.bottom) {
        this.bottom = newValue;
        computeTop();
        this.dirty = true;
      }
    }
    else {
      newValue = this.top + distance;

      if (0 > newValue) {
        newValue = 0;
      }
      if (newValue != this.top) {
        this.top = newValue;
        computeBottom();
        this.dirty = true;
      }
    }
  }

  private void moveSelection(int distance)
  {
    int newIndex;
    if (0 < distance) {
      newIndex = this.focused + 1;

      // Each loop ends once select has run, because focused then equals newIndex. With no
      // focusable item in that direction, the focus stays put.
      int n = this.items.size();

      // skips items that cannot take the focus
      while ((newIndex < n) && (this.focused != newIndex)) {
        if (!((Drawable)this.items.elementAt(newIndex)).isFocusable()) {
          newIndex++;
        }
        else
        {
          select(newIndex);
          this.dirty = true;

          // Reaching the last visible row shifts the window down by one row.
          if (this.focused >= this.bottom)
            shiftWindow(1);
        }
      }
    }
    else {
      newIndex = this.focused - 1;

      while ((0 <= newIndex) && (this.focused != newIndex)) {
        if (!((Drawable)this.items.elementAt(newIndex)).isFocusable()) {
          newIndex--;
        }
        else {
          select(newIndex);
          this.dirty = true;
          if (this.focused <= this.top)
            shiftWindow(-1);
        }
      }
    }
  }

  // last item that still fits completely below the top one
  private void computeBottom() {
    // With height 30, rows of 10 and top 0: the sums 10 and 20 advance i, but 30 is not below 30,
    // so i stays 2 and bottom becomes 1. If the items run out first, bottom becomes the last item.
    if (-1 != this.top) {
      int listHeight = 0;

      int i = this.top; for (int n = this.items.size(); (i < n) && (listHeight < this.height); ) {
        listHeight += ((Drawable)this.items.elementAt(i)).getHeight();
        if (listHeight < this.height)
          i++;
      }
      this.bottom = (i - 1);
    }
  }

  // first item that still fits completely above the bottom one
  private void computeTop()
  {
    // From bottom 5, with rows of 10 and height 30: rows 5 and 4 are counted, row 3 brings the sum
    // to 30, so top becomes 4. Running past the first item gives top 0.
    if (-1 != this.bottom) {
      int listHeight = 0;

      int i = this.bottom; for (; (0 <= i) && (listHeight < this.height); ) {
        listHeight += ((Drawable)this.items.elementAt(i)).getHeight();
        if (listHeight < this.height)
          i--;
      }
      this.top = (i + 1);
    }
  }

  private void bindKeys() {
    // Both key codes of each pair are bound, matching the cases in onKey.
    this.owner.bindHandler(8, this);
    this.owner.bindHandler(53, this);
    this.owner.bindHandler(1, this);
    this.owner.bindHandler(50, this);
    this.owner.bindHandler(6, this);
    this.owner.bindHandler(56, this);
  }

  private void unbindKeys() {
    this.owner.unbindHandler(8, this);
    this.owner.unbindHandler(53, this);
    this.owner.unbindHandler(1, this);
    this.owner.unbindHandler(50, this);
    this.owner.unbindHandler(6, this);
    this.owner.unbindHandler(56, this);
  }
}
