package unnamed;

/**
 * Frame stepper of an animation; actors stop it when they pause or are blocked.
 */
public interface Steppable
{
   public abstract int getStep();
   public abstract void start() throws Exception;
   public abstract void stop() throws Exception;
}
