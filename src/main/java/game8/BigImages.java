/*
 * Draws numbered image regions on the game screen. parseSlotTable fills a table that maps each
 * slot number to a sheet index and a source rectangle, loadBigImages loads eight sheets, and
 * drawBigImage cuts that rectangle from its sheet. Slot numbers from 1898 up, and every slot while
 * the table is parsed but the sheets are not loaded, are drawn whole from ImageCache type 13
 * instead. clears drops both tables, after which nothing below 1898 is drawn until the table is
 * parsed again.
 */
package game8;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class BigImages {
	/**
	 * One row per slot: sheet index, then source x, y, width and height, in the order
	 * parseSlotTable reads them.
	 */
	private static int[][] slotEntries;
	private static GameImage[] bigImages;
	public short srcX;
	public short srcY;
	public short srcW;
	public short srcH;

	public BigImages() {
	}

	/**
	 * The first argument is not stored.
	 */
	public BigImages(int i, int i1, int i2, int i3, int i4) {
		srcX = (short) i1;
		srcY = (short) i2;
		srcW = (short) i3;
		srcH = (short) i4;
	}

	public static void loadBigImages() {
		if (bigImages == null) {
			// Loads only while the array is null; a sheet that comes back null is loaded again
			// later by drawBigImage.
			bigImages = new GameImage[] { loadBigImage(0), loadBigImage(1), loadBigImage(2), loadBigImage(3), loadBigImage(4), loadBigImage(5), loadBigImage(6), loadBigImage(7) };
			System.gc();
		}
	}

	private static GameImage loadBigImage(int i) {
		if (i < 0) {
			return null;
		}
		// Builds names such as Big3 for index 3, looked up under /imgbig/.
		String name = (new StringBuffer("Big")).append(i)
				.toString();
		String path = "/imgbig/";
		TimedHolder holder = null;
		holder = ImageCache.loadImageByName((byte) 30, path, name, ImageCache.defaultLoader);
		return holder.ref;
	}

	public static void parseSlotTable(byte[] data) {
		try {
			DataInputStream dis;

			// The leading short gives the entry count; a negative count throws before the
			// assignment and leaves the old table in place.
			slotEntries = new int[(dis = new DataInputStream(new ByteArrayInputStream(data))).readShort()][];
			for (int i = 0; i < slotEntries.length; i++) {
				DataInputStream dis2;
				int index;

				try {

					// Each row is allocated before its fields are read, so a failed read leaves
					// zeros in the unread fields and the loop goes on to the next row.
					slotEntries[(index = i)] = new int[5];
					slotEntries[index][0] = (dis2 = dis).readUnsignedByte();
					slotEntries[index][1] = dis2.readShort();
					slotEntries[index][2] = dis2.readShort();
					slotEntries[index][3] = dis2.readShort();
					slotEntries[index][4] = dis2.readShort();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void drawBigImage(ScaledGraphics graphics, int slotIndex, int x, int y, int flip, int anchor) {
		if (slotIndex < 1898) {
			if (slotEntries != null) {
				if (bigImages != null) {
					if (slotEntries[slotIndex] != null) {
						if (bigImages[slotEntries[slotIndex][0]] != null) {
							graphics.drawRegion(bigImages[slotEntries[slotIndex][0]],
									slotEntries[slotIndex][1], slotEntries[slotIndex][2],
									slotEntries[slotIndex][3], slotEntries[slotIndex][4],
									flip, x, y, anchor);
						} else {
							// Loads the missing sheet and keeps it; this frame draws nothing for
							// the slot.
							bigImages[slotEntries[slotIndex][0]] = loadBigImage(slotEntries[slotIndex][0]);
						}
					}
				} else {
					TimedHolder holder;

					if ((holder = ImageCache.loadImage((byte) 13, (short) slotIndex, ImageCache.emptyLoader)).ref != null) {
						graphics.drawRegion(holder.ref, 0, 0, holder.ref.getWidth(),
								holder.ref.getHeight(), flip, x, y, anchor);
					}
				}
			}
		} else {
			TimedHolder holder;

			if ((holder = ImageCache.loadImage((byte) 13, (short) slotIndex, ImageCache.emptyLoader)).ref != null) {
				graphics.drawRegion(holder.ref, 0, 0, holder.ref.getWidth(),
						holder.ref.getHeight(), flip, x, y, anchor);
			}
		}
	}

	public static void clears() {
		slotEntries = null;
		bigImages = null;
	}

	static {
		Static.regClass(21);
		cinitclone();
	}

	public static void cinitclone() {
	}
}
