/*
 * A plain holder for a sprite's image index, starting frame and frame speed.
 */
package game9;

public final class SpriteInfo {
	public short imageIndex; public byte startFrame; public byte frameSpeed;
	public SpriteInfo() {
	}
}
