package game8;

public final class Cooldown {
	
	public int cooldownLeft = 0;
	public long timestamp;
	public int count;
	
	// Ready once no cooldown time is left
	public final boolean isReady() {
		if (this.cooldownLeft > 0) {
			return false;
		}
		return true;
	}
	
	// Get or create the cooldown entry for an id (new entries start at -150)
	public static Cooldown getById(int row) {
		Cooldown ref;
		if ((ref = (Cooldown) Player.cooldowns.get(new StringBuffer().append(row).toString())) == null) {
			ref = new Cooldown();
			ref.cooldownLeft = -150;
			ref.count = 0;
			ref.timestamp = GameScreen2.frameTimeMillis;
			Player.cooldowns.put(new StringBuffer().append(row).toString(), ref);
		}

		return ref;
	}
	
}
