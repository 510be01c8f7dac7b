/*
 * Plain holder for an actor's label, kind, level, flags and x/y offsets, all kept in public
 * fields. Each constructor fills only the fields it assigns and leaves the rest at their Java
 * defaults: zero, or null for the label.
 */
package game9;

public final class ActorInfo {
	public String label;
	public byte kind;
	public byte level;
	public byte flags;

	public short offsetX;
	public short offsetY;

	public ActorInfo(byte flags, short offsetX, short offsetY){
		this.flags = flags;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public ActorInfo(short offsetX, short offsetY){
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public ActorInfo(short offsetX, short offsetY, short width, short height){
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	public ActorInfo(byte offsetX, String name, String label, byte kind, byte level){
		this.offsetX = offsetX;
		this.label = label;
		this.kind = kind;
		this.level = level;
	}
}
