/*
 * Walking actor that repeats a fixed list of directions read from the stream, queuing one per
 * think call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class PatrolObject extends WalkingActor
{
  private int[] pattern;
  private int patternIndex;

  public PatrolObject(int type, DataInputStream in, GameWorld map)
    throws IOException
  {
    super(type, in, map);

    // The pattern length is one signed byte; a negative length makes the array allocation throw.
    byte patternSize = in.readByte();
    this.pattern = new int[patternSize];
    this.patternIndex = 0;

    int i = 0;

    for (; i < patternSize; i++) {
      this.pattern[i] = in.readByte(); } 
  }

  public void writeTo(DataOutputStream out) throws IOException {
    // State is always written as 0, and the pattern follows the base fields, length first.
    this.state = 0;
    super.writeTo(out);

    int i = 0;
    int n = this.pattern.length;

    out.writeByte(n);

    for (; i < n; i++)
      out.writeByte(this.pattern[i]);
  }

  public boolean canEnter(int xd, int yd)
  {
    return super.canEnter(xd, yd);
  }

  public void think()
    throws Exception
  {
    // cycles through the stored directions
    if (0 < this.pattern.length) {
      // With pattern 1, 2 the queued directions run 1, 2, 1, 2.
      if (this.patternIndex >= this.pattern.length)
        this.patternIndex = 0;
      this.queuedDirection = this.pattern[this.patternIndex];
      this.patternIndex += 1;
    }
  }
}
