/*
 * A paged message viewer inside a fixed rectangle. build lays out a backdrop, a scroll list, a
 * pager indicator and a bottom bar. The bar holds previous and next buttons and an invisible OK
 * button, which post codes 1103, 1104 and 1100 back to postMessage. Choosing a page resolves that
 * pending event's text into a wrapper. Each later takeDirty call while ready then adds one wrapped
 * line to the list, so a long page fills in over several frames. build must run before
 * setSelection, because updateButtons uses the list and the buttons.
 */
package unnamed;

import java.util.Vector;

public class PageNavigationMenu extends BoundedContainer implements Blinkable
{
   private GameListener listener;
   private int selectedIndex;
   private ScrollList pageList;
   private TextMetrics font;
   private TextWrapper pageLabel;
   private TextWidget prevButton;
   private TextWidget nextButton;
   private GameWorld selection;
   
   public PageNavigationMenu(Screen screen_a, int x_a, int y_a, int width_a, int height_a, GameListener listener_a)
   {
      super(screen_a, x_a, y_a, width_a, height_a);
      listener = listener_a;
      selectedIndex = 0;
      selection = null;
      ready = false;
   }

   public Rect takeDirty() throws Exception
   {
      Rect result = super.takeDirty();

      if (ready && null != pageLabel)
      {
         // append the next wrapped line of the current page, one per call
         String line = pageLabel.nextLine(font, 0, pageList.width);
         // A null line means the wrapper is used up, so it is dropped and nothing more is added
         // until a new page is chosen. Each added line reports the whole menu rectangle, merged
         // with whatever the base scene returned.
         if (null != line)
         {
            // Each line becomes a row with style 0 and 3 pixels of padding.
            TextRenderer meter = new TextRenderer(font, 0, 3);
            meter.setText(line);
            pageList.addItem(meter);
            if (null == result)
            { result = new Rect(x, y, width, height); }
            else
            { result.union(x, y, width, height); }
         }
         else
         { pageLabel = null; }
      }
      return result;
   }

   public void postMessage(int message_a, Object obj)
   {
      switch (message_a)
      {
      // OK tells the listener to reset and abandons any page still being wrapped.
      case 1100:
         if (null != listener)
         { listener.onReset(); }
         pageLabel = null;
         break;
      // Next and previous only move the index; updateButtons clamps it and reloads the page, and
      // it does nothing while no selection is set.
      case 1104:
         pageLabel = null;
         ++selectedIndex;
         updateButtons();
         break;
      case 1103:
         pageLabel = null;
         --selectedIndex;
         updateButtons();
         break;
      }
   }

   public void setActive(boolean selected_a)
   {
      super.setActive(selected_a);
      // After the base call, ready equals the argument. Activating only greys out the previous
      // button on the first page. Deactivating clears the list, resets to page 0 and drops the
      // selection.
      if (ready || null == pageList)
      { if (0 == selectedIndex) prevButton.setSelected(false); }
      else
      {
         pageList.clear();
         selectedIndex = 0;
         selection = null;
      }
   }

   public void build() throws Exception
   {
      if (null == pageList)
      {
         font = (TextMetrics)GameState.registry.get(GameState.mainFontKey);
         TextMetrics normalFont = (TextMetrics)GameState.registry.get(GameState.barFontKey);
         MessageTemplate[] messageTs =
               (MessageTemplate[])GameState.registry.get(GameState.messagesKey);
         // The bar is the small font's line height plus 3 tall, and the backdrop covers the rest
         // of the rectangle above it.
         int buttonBarHeight = normalFont.getLineHeight() + 3;

         GameState gameState = (GameState)GameState.registry.get(GameState.engineKey);
         gameState.addBackdrop(this, x, y, width, height - buttonBarHeight);

         Background buttonBar = new Background(this,
               x, y + (height - buttonBarHeight), width, buttonBarHeight,
               1, 32);
         buttonBar.setColor(0);
         addComponent(buttonBar);
         
         // The list is inset 6 pixels on each side and fills the space between the top margin and
         // the bar.
         pageList = new ScrollList(this, x + 6, y + MenuScreens.margin,
               width - 12, height - (buttonBarHeight + MenuScreens.bottomMargin),
               4, 16);
         pageList.setSpacing(6);
         addComponent(pageList);
         
         Pointer pager = new Pointer(this, x, buttonBar.yPos + 1,
               width, buttonBar.height - 2,
               1, 2);
         pager.setColor(0xFF9F00);
         pageList.setListener(pager);
         addComponent(pager);

         // Previous is right-aligned with a 6-pixel gap and next sits 6 pixels from the left edge;
         // each button is exactly as wide as its label.
         int prevWidth = normalFont.measureWidth(messageTs[1].toString(), 0);
         prevButton = new TextWidget(this, x + width - (prevWidth + 6),
               y + (height - buttonBarHeight), prevWidth, buttonBarHeight,
               4, 2);
         prevButton.setFont(normalFont);
         prevButton.setText(messageTs[1].toString());
         prevButton.setCode(1103);
         prevButton.addEvent(-7);
         addComponent(prevButton);

         int nextWidth = normalFont.measureWidth(messageTs[22].toString(), 0);
         nextButton = new TextWidget(this, x + 6,
               y + (height - buttonBarHeight), nextWidth, buttonBarHeight,
               8, 2);
         nextButton.setFont(normalFont);
         nextButton.setText(messageTs[22].toString());
         nextButton.setCode(1104);
         nextButton.addEvent(-6);
         addComponent(nextButton);

         // A zero-size button whose only job is to map events 8, 53 and 57 to code 1100.
         EventButton okBtn = new EventButton(this, x, y, 0, 0, 0, 0);
         okBtn.setCode(1100);
         okBtn.addEvent(8);
         okBtn.addEvent(53);
         okBtn.addEvent(57);
         addComponent(okBtn);

         // Starting inactive also clears the list and sets the index to 0.
         this.setActive(false);
      }
   }
   
   public boolean isBuilt()
   { return (null != pageList); }
   
   public void setSelection(GameWorld select)
   {
      selection = select;
      updateButtons();
   }

   private void updateButtons()
   {
      if (null != selection)
      {
         Vector textVs = selection.unitA.getPending();
         pageList.clear();
         
         // Clamps into 0..size-1: with 3 pending events, 5 becomes 2 and -1 becomes 0. With none
         // the index ends at -1, and no page is loaded.
         if (0 > selectedIndex) selectedIndex = 0;
         else if (textVs.size() <= selectedIndex)
         { selectedIndex = textVs.size() - 1; }
         
         if (-1 < selectedIndex && selectedIndex < textVs.size())
         {
            Event event = (Event)textVs.elementAt(selectedIndex);
            String message = event.text.resolveText(selection);
            pageLabel = new TextWrapper(message);
            // The rectangle is marked dirty only while active; otherwise the wrapper waits until
            // takeDirty runs while ready.
            if (ready)
            { markDirty(x, y, width, height); }
         }

         // Previous is enabled except on the first page, and next except on the last.
         if (0 == selectedIndex) prevButton.setSelected(false);
         else prevButton.setSelected(true);
         
         if ((textVs.size() - 1) == selectedIndex) nextButton.setSelected(false);
         else nextButton.setSelected(true);
      }
   }
}
