/*
 * Holds one chat member's record: its id, display info from setInfo, and an appearance snapshot
 * built by setStats.
 */
package game8;

public final class ChatEntry {

	public String name;
	public int memberId;
	public int level;
	public int score;
	public int rank;
	public byte flags;
	public short group;
	public boolean isSelf;
	public boolean isOnline;
	public GameEntity stats;
	public ItemList infoList;
	public int status;

	public ChatEntry(int memberId) {
		this.name = "";
		this.isSelf = false;
		this.isOnline = false;
		this.infoList = new ItemList("vecChat InfoMemList");
		this.memberId = memberId;
		this.group = -1;
		// isSelf is decided only here, so it stays false if no player exists when the entry is
		// created.
		if (GameScreen4.player != null && this.memberId == GameScreen4.player.objectId) {
			this.isSelf = true;
		}
	}

	public final void setInfo(String name, short group, byte flags, int score, int level) {
		this.name = name;
		this.group = group;
		this.flags = flags;
		this.score = score;
	}

	public final void setStats(short headId, short legsId, short bodyId, short weaponId, short wingId, short accessoryId) {
		// Each call builds a fresh GameEntity, replacing any earlier stats rather than updating
		// them.
		this.stats = new GameEntity();
		this.stats.headId = headId;
		this.stats.legsId = legsId;
		this.stats.bodyId = bodyId;
		this.stats.weaponId = weaponId;
		this.stats.wingId = wingId;
		this.stats.accessoryId = accessoryId;
	}
}
