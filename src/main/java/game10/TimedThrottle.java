/*
 * Keeps per-key cooldown state in Player.skillCooldowns, creating an entry on first lookup.
 * isReady reports true whenever failCount is zero or negative.
 */
package game10;

public final class TimedThrottle {
    
    public long timestamp;
    public int failCount;
    public int level;
    
    public TimedThrottle() {
        this.failCount = 0;
    }
    
    public final boolean isReady() {
        if (this.failCount > 0) {
            return false;
        }
        return true;
    }
    
    public static TimedThrottle get(final int key) {
        TimedThrottle ts;
        if ((ts = (TimedThrottle)Player.skillCooldowns.get(new StringBuffer().append(key).toString())) == null) {
            (ts = new TimedThrottle()).failCount = -150;
            ts.level = 0;
            ts.timestamp = GameCanvas.frameTimeMillis;
            Player.skillCooldowns.put(new StringBuffer().append(key).toString(), ts);
        }
        return ts;
    }
}
