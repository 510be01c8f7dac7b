/*
 * Keeps per-id cooldown records in PlayerActor.effectTable and creates one on first lookup with
 * delay -150, so isReady reports true until delay is set above zero.
 */
package game11;

public final class Cooldown
{
  public long timestamp;
  public int delay = 0;
  public int count;

  public final boolean isReady()
  {
    if (this.delay > 0) {
      return false;
    }
    return true;
  }

  public static Cooldown getById(int id)
  {
    Cooldown cooldown;
    if ((cooldown = (Cooldown)PlayerActor.effectTable.get(id+"")) == null)
    {
      cooldown = new Cooldown();
      cooldown.delay = -150;
      cooldown.count = 0;
      cooldown.timestamp = Game.lastFrameTime;
      PlayerActor.effectTable.put(id+"", cooldown);
    }
    return cooldown;
  }
}
