/*
 * Text reference whose stored index picks an entry from the world's textsE array as its resolved
 * string.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class NameResolver extends TextRef
{
  public NameResolver(DataInputStream in)
    throws IOException
  {
    super(in);
  }

  public String resolveText(GameWorld world) {
    return world.textsE[this.index].toString();
  }
}
