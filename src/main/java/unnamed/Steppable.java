package unnamed;

/**
 * Sound of snd.dat, by its id; GameState.playSound stops the current one and starts the next.
 */
public interface Steppable
{
   public abstract int getId();
   public abstract void start() throws Exception;
   public abstract void stop() throws Exception;
}
