/*
 * Holds one group member's name, slot, kind, health and stat block, built from a member id and
 * then filled in by setInfo and setStats.
 */
package game4;

public final class BuffInfo {
	public int memberId;
	public int health;
	public int maxHealth;
	public String name;
	public byte kind;
	public short slot;
	public Actor stats;
	public int rank;
	public int amount;
	public boolean isLocal;
	public boolean isFriend;
	public ObjectList infoList;

	public BuffInfo(int memberId) {
		name = "";
		isLocal = false;
		isFriend = false;
		infoList = new ObjectList("vecChat InfoMemList");
		this.memberId = memberId;
		slot = -1;
		// The entry is marked local when the id matches the main character; if no main character
		// exists yet, it stays false.
		if (GameScreen.mainChar != null
				&& memberId == GameScreen.mainChar.serverId)
			isLocal = true;
	}

	public final void setInfo(String memberName, short _slot, byte _kind, int _maxHealth,
			int _paramInt3) {
		name = memberName;
		slot = _slot;
		kind = _kind;
		maxHealth = _maxHealth;
	}

	public final void setStats(short print, short Int, short magic, short knowl,
			short will, short affi) {
		// Each call replaces the previous stat block with a new Actor.
		stats = new Actor();
		stats.print = print;
		stats.intelligence = Int;
		stats.magic = magic;
		stats.knowledge = knowl;
		stats.will = will;
		stats.affinity = affi;
	}
}
