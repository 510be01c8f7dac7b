/*
 * Draws sprites by index from two sources: low indices use a table of regions inside atlas images,
 * and the rest come whole from ImageCache type 13. loadTable fills the region table from bytes,
 * and loadImages loads eight atlases. Until the atlases are loaded, low indices also fall back to
 * ImageCache, and with no table they draw nothing. clears drops both so they load again.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SpriteTable {

	public short srcX;
	public short srcY;
	public short srcWidth;
	public short srcHeight;

	/**
	 * Per sprite: atlas number, then source x, y, width and height.
	 */
	private static int[][] entries;
	private static ResourceImage[] images;

	static {
		Static.regClass(21);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public SpriteTable() {
	}

	public SpriteTable(int index, int srcX, int srcY, int srcWidth, int srcHeight) {
		this.srcX = (short) srcX;
		this.srcY = (short) srcY;
		this.srcWidth = (short) srcWidth;
		this.srcHeight = (short) srcHeight;
	}

	public static void loadImages() {
		if (images == null) {
			images = new ResourceImage[] { loadImage(0), loadImage(1), loadImage(2), loadImage(3), loadImage(4), loadImage(5),
					loadImage(6), loadImage(7) };
			System.gc();
		}
	}

	private static ResourceImage loadImage(int i) {
		if (i < 0)
			return null;

		String prefix = "Big";
		// Atlas i is named Big followed by i, under /imgbig/, and cached with type 30.
		String name = prefix + i;

		ImageRef ref = ImageCache.getImageByName((byte) 30, "/imgbig/", name, ImageCache.cache30k);
		return ref.image;
	}

	public static void loadTable(byte[] data) {
		try {
			DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(data));
			// Layout: a signed short count, then per entry one unsigned byte and four signed
			// shorts.
			int count = dataInput.readShort();
			entries = new int[count][];
			for (int i = 0; i < count; i++) {
				try {
					// The row is created before its reads, so a stream that ends early leaves the
					// remaining rows as zeros while the loop keeps going.
					entries[i] = new int[5];
					entries[i][0] = dataInput.readUnsignedByte();
					entries[i][1] = dataInput.readShort();
					entries[i][2] = dataInput.readShort();
					entries[i][3] = dataInput.readShort();
					entries[i][4] = dataInput.readShort();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void drawSprite(ScaledGraphics gfx, int index, int x, int y, int transform, int anchor) {
		ImageRef ref;

		// Indices below 1898 come from the atlas table; the rest are loaded as single images
		if (index < 1898) {
			if (entries != null) {
				if (images != null) {
					if (entries[index] != null) {
						if (images[entries[index][0]] != null) {
							gfx.drawImageRegion(images[entries[index][0]], entries[index][1], entries[index][2], entries[index][3], entries[index][4], transform, x, y, anchor);
						} else {
							// The result is stored, so a missing atlas image is loaded once and
							// drawn on later calls.
							images[entries[index][0]] = loadImage(entries[index][0]);
						}
					}
				} else {
					// The atlases are not loaded yet, so the sprite is fetched whole instead.
					ref = ImageCache.getImage((byte) 13, (short) index, ImageCache.cache13k);
					if (ref.image != null)
						gfx.drawImageRegion(ref.image, 0, 0, ref.image.getTilesWide(), ref.image.getTilesHigh(), transform, x, y, anchor);
				}
			}
		} else {
			ref = ImageCache.getImage((byte) 13, (short) index, ImageCache.cache13k);
			if (ref.image != null)
				gfx.drawImageRegion(ref.image, 0, 0, ref.image.getTilesWide(), ref.image.getTilesHigh(), transform, x, y, anchor);
		}
	}

	public static void clears() {
		entries = null;
		images = null;
	}

}
