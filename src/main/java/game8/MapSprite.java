/*
 * A map decoration actor that records a tile, a sprite image id, frame cells and a layer. Its draw
 * and update hooks do nothing, and isInView culls it against the camera.
 */
package game8;

import game8.com.team.sttt.GameCanvas;

public class MapSprite extends Actor2
{
	public byte layer;

	public short tileX;

	public short spriteId;

	public int[][] frameCells;

	public MapSprite()
	{
	}

	public MapSprite(short tileX, short spriteId, int offsetX, int offsetY, int[][] frameCells, byte layer)
	{
		this.tileX = tileX;
		this.spriteId = spriteId;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.frameCells = frameCells;
		this.layer = layer;
	}

	public void drawOverlay(Graphics2 graphics)
	{
	}

	public void update()
	{
	}

	/**
	 * A zero width or height is first filled from the loaded sprite image when one is available.
	 * The sprite counts as visible when its position plus offset, padded by width and height on
	 * each side, overlaps the screen rectangle that starts at the camera.
	 */
	public final boolean isInView()
	{
		ImageRef ir;
		if ((this.height == 0 || this.width == 0) && (ir = ResourceLoader.loadImage((byte) 0, spriteId, ResourceLoader.cacheDefault)).image != null)
		{
			this.width = ir.image.getWidth();
			this.height = ir.image.getHeight();
		}
		if (this.posX + this.offsetX + this.width >= GameScreen3.camera.x && this.posX + this.offsetX - this.width <= GameScreen3.camera.x + GameCanvas.screenWidth && this.posY + this.offsetY + this.height >= GameScreen3.camera.y && this.posY + this.offsetY - this.height <= GameScreen3.camera.y + GameCanvas.screenHeight)
		{
			return true;
		}
		return false;
	}
}
