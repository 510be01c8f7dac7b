/*
 * Keeps one cooldown record per skill in Player.skillCooldowns, keyed by the skill id as a decimal
 * string and created on first lookup; a record is ready while its penalty is zero or below.
 */
package game4;

public final class Cooldown {
    public long timestamp;
    public int penalty = 0;
    public int count;

    public final boolean isReady() {
        return this.penalty <= 0;
    }

    public static Cooldown getOrCreate(int skillId) {
        Cooldown cooldown = (Cooldown)Player.skillCooldowns.get(new StringBuffer().append(skillId).toString());
        if (cooldown == null) {
            cooldown = new Cooldown();
            // A new record starts with penalty -150, which isReady already treats as ready because
            // it is not above zero.
            cooldown.penalty = -150;
            cooldown.count = 0;
            cooldown.timestamp = GameCanvas.frameTimeMillis;
            Player.skillCooldowns.put(new StringBuffer().append(skillId).toString(), cooldown);
        }
        return cooldown;
    }
}
