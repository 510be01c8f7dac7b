/*
 * Timer entries cached in Player.buffTable by id string; forKey creates one on first use with
 * remaining at -150, so isReady, true when remaining is not positive, holds at once.
 */
package game5;

public final class Cooldown {
	public long startTime;
	public int remaining;
	public int stage;

	public Cooldown() {
		remaining = 0;
	}

	public final boolean isReady() {
		if (remaining > 0) return false;
		return true;
	}

	public static Cooldown forKey(int id) {
		Cooldown cd;
		if ((cd = (Cooldown) Player.buffTable.get(id + "")) == null) {
			cd = new Cooldown();
			cd.remaining = -150;
			cd.stage = 0;
			cd.startTime = GameCanvas.lastFrameTime;
			Player.buffTable.put(id + "", cd);
		}
		return cd;
	}
}
