/*
 * Abstract walking actor whose isDone is always false and whose type key depends on getValue.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class BinaryActor
  extends WalkingActor
{
  private static final Integer ZERO = new Integer(0);
  private static final Integer ONE = new Integer(1);

  public BinaryActor(int type, DataInputStream in, GameWorld map)
    throws IOException
  {
    super(type, in, map);
  }

  public boolean isDone()
  {
    return false;
  }

  public Integer getTypeKey()
  {
    // Any nonzero value, negative included, maps to the shared ONE key.
    if (0 == getValue()) {
      return ZERO;
    }

    return ONE;
  }

  public abstract int getValue();
}
