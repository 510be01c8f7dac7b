/*
 * Per-skill cooldown record: getOrCreate finds a skill's timer in PlayerCharacter.skillTimers
 * under its id's decimal string, creating and storing one on first use.
 */
package game9;

public final class Cooldown {

	public long timestamp;
	public int remaining;
	public int count;

	{
		remaining = 0;
	}

	public final boolean isReady() {
		if (remaining > 0)
			return false;
		return true;
	}

	public static Cooldown getOrCreate(int skillId) {
		Cooldown timer;
		if ((timer = (Cooldown) PlayerCharacter.skillTimers.get(new StringBuffer()
				.append(skillId).toString())) == null) {
			timer = new Cooldown();
			// Starts negative, so a new timer is ready at once.
			timer.remaining = -150;
			timer.count = 0;
			timer.timestamp = GameCanvas.lastFrameMillis;
			PlayerCharacter.skillTimers.put(new StringBuffer().append(skillId)
					.toString(), timer);
		}
		return timer;
	}
}
