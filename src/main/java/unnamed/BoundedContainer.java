/*
 * A scene confined to a fixed rectangle. Activating or deactivating it passes the selection to
 * every child control, and only when the ready flag really changes does it mark that rectangle
 * dirty.
 */
package unnamed;

public abstract class BoundedContainer extends Scene
{
   public final int x;
   public final int y;
   public final int width;
   public final int height;
   
   public BoundedContainer(Screen screen_a, int x_a, int y_a, int width_a, int height_a)
   {
      super(screen_a);
      x = x_a;
      y = y_a;
      width = width_a;
      height = height_a;
   }
   
   public void setActive(boolean selected_a)
   {
      int children = components.size();
      for (int i = 0; i < children; i++)
      { ((Control)components.elementAt(i)).setSelected(selected_a); }
      
      if (ready != selected_a)
      {
         ready = selected_a;
         markDirty(x, y, width, height);
      }
   }
}
