/*
 * Walking actor whose think does nothing and whose isDone is false. Touching a type 0 target whose
 * value is 0 makes it take that target's direction.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Sensor
  extends WalkingActor
{
  public Sensor(int type, DataInputStream in, GameWorld map)
    throws IOException
  {
    super(type, in, map);
  }

  public void writeTo(DataOutputStream out) throws IOException {
    // State is always saved as 0.
    this.state = 0;
    super.writeTo(out);
  }

  public boolean isDone()
  {
    return false;
  }

  public void think()
    throws Exception
  {
  }

  public Rect onInteract(MapObject2 target)
    throws Exception
  {
    if ((null != target) && (0 == target.type)) {
      DualSlotHolder diode = (DualSlotHolder)target;
      if (0 == diode.getValue()) {
        setDirection(diode.getDirection());
        this.queuedDirection = diode.getDirection();
      }
    }
    return null;
  }
}
