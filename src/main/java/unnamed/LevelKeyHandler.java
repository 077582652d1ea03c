/*
 * Key bindings on the owning Scene follow this handler's state: -6 and -9 are bound while it is
 * selected, and the digit keys only while a digit is awaited. The chosen number is kept until
 * onActivate passes it to the registered GameState, where it picks the save file used by the next
 * deleteGame. onPress cancels any pending choice and removes every binding, and paint draws
 * nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** After key -6 or -9 is pressed, reads a digit key 1 to 5 and on
    activation selects the matching save file of the game state. */
public class LevelKeyHandler extends KeyCommand
   {
   private boolean awaitingDigit;
   private int selectedLevel;
   
   public LevelKeyHandler(Scene level, int areaX, int areaY, int areaWidth, int areaHeight, int align1, int align2)
      {
      super(level, areaX, areaY, areaWidth, areaHeight, align1, align2);
      // Only -6 is bound at construction; -9 is added when setSelected turns the handler on.
      level.bindHandler(-6, this);
      awaitingDigit = false;
      selectedLevel = -1;
      }
   
   public void onPress()
      {
      awaitingDigit = false;
      selectedLevel = -1;
      unbindLevelKeys();
      // After this, this class binds the keys again only when setSelected moves from false to
      // true.
      owner.unbindHandler(-6, this);
      owner.unbindHandler(-9, this);
      }
   
   public void paint(Graphics screen)
      {
      }
   
   public void setSelected(boolean show)
      {
      if (this.selected != show)
         {
         this.selected = show;
         if (this.selected)
            {
            awaitingDigit = false;
            owner.bindHandler(-6, this);
            owner.bindHandler(-9, this);
            }
         else
            {
            awaitingDigit = false;
            unbindLevelKeys();
            owner.unbindHandler(-6, this);
            owner.unbindHandler(-9, this);
            }
         }
      }
   
   public void onKey(int code, int event)
      throws Exception
      {
      // Only event code 2 is acted on; every other event is ignored.
      switch (event)
         {
         case 2:
            {
            // A first -6 or -9 opens a window of one key for the digit.
            if (!awaitingDigit && ((-6 == code) || (-9 == code)))
               {
               awaitingDigit = true;
               bindLevelKeys();
               }
            else if (awaitingDigit)
               {
               // key codes 49 to 53 are the digits '1' to '5'
               switch (code)
                  {
                  case 49: { selectedLevel = 1; break; }
                  case 50: { selectedLevel = 2; break; }
                  case 51: { selectedLevel = 3; break; }
                  case 52: { selectedLevel = 4; break; }
                  case 53: { selectedLevel = 5; break; }
                  // While a digit is awaited, -6 and -9 are still bound, so pressing either again
                  // lands here and cancels the choice with -1.
                  default: { selectedLevel = -1; }
                  }
               awaitingDigit = false;
               // Digit bindings are dropped after any key, so each -6 or -9 press takes at most
               // one digit.
               unbindLevelKeys();
               }
            }
         }
      }
   
   public void onActivate()
      throws Exception
      {
      // Does nothing unless a GameState is registered under engineKey.
      GameState state = (GameState)GameState.registry.get(GameState.engineKey);
      if ((-1 != selectedLevel) && (null != state))
         {
         state.selectSaveFile(selectedLevel);
         // Reset after use, so activating again without a new digit does nothing.
         selectedLevel = -1;
         }
      }
   
   private void bindLevelKeys()
      {
      owner.bindHandler(49, this);
      owner.bindHandler(50, this);
      owner.bindHandler(51, this);
      owner.bindHandler(52, this);
      owner.bindHandler(53, this);
      }
   
   private void unbindLevelKeys()
      {
      owner.unbindHandler(49, this);
      owner.unbindHandler(50, this);
      owner.unbindHandler(51, this);
      owner.unbindHandler(52, this);
      owner.unbindHandler(53, this);
      }
   }
