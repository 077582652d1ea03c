/*
 * Same activation cascade as the bounded scene, but a change of the ready flag marks the whole
 * clock-sized area dirty.
 */
package unnamed;

public class ContainerPanel extends Scene
{
   public ContainerPanel(Screen screen_a)
   { super(screen_a); }
   
   public void setActive(boolean selected_a)
   {
      int children = components.size();
      for (int i = 0; i < children; ++i)
      { ((Control)components.elementAt(i)).setSelected(selected_a); }
      
      if (ready != selected_a)
      {
         ready = selected_a;
         markDirty(0, 0, clock.getWidth(), clock.getHeight());
      }
   }
}
