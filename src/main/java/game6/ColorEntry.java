/*
 * Holds one player's chat-list entry: the name and other identity values, a flag for the local
 * player, and an Actor that carries only six part ids.
 */
package game6;

public final class ColorEntry {
	
	// chat list item attributes
	public String name;
	public byte kind;
	public int team;
	public int rank;
	public int scrollPos;
	public int playerId;
	public short mode;
	public boolean isSelf = false;
	public boolean isFriend = false;
	
	public Actor stats;
	
	public VectorList infoMembers = new VectorList("vecChat InfoMemList");
	
	public int colour;

	public ColorEntry(int playerId) {
		name = "";
		this.playerId = playerId;
		mode = -1;
		// isSelf is decided only here, and only if a local player already exists when the entry is
		// built.
		if (GameScreen.player != null && playerId == GameScreen.player.id)
			isSelf = true;
	}

	/**
	 * The last argument is ignored, and rank, scrollPos and playerId are left unchanged.
	 */
	public final void setIdentity(String name, short mode, byte kind, int team, int unused) {
		this.name = name;
		this.mode = mode;
		this.kind = kind;
		this.team = team;
	}

	public final void setStats(short headId, short legId, short bodyId, short weaponId, short wingId, short hatId) {
		// Each call replaces stats with a new Actor that holds only these ids.
		stats = new Actor();
		stats.headId = headId;
		stats.legId = legId;
		stats.bodyId = bodyId;
		stats.weaponId = weaponId;
		stats.wingId = wingId;
		stats.hatId = hatId;
	}

}
