/*
 * Builds a catalog of records from a binary stream and keeps static byte tables chosen by a type
 * code. load reads a count and then one fixed-layout record per entry. It turns four flag bytes
 * into PointEffect items tagged with slots 0 to 3, and passes each record to the private
 * constructor, which stores the fields and derives firstLevel from the comma-separated level text.
 * The finished list replaces Actor.mainCatalog only after every record has parsed. The static
 * tables are built by cinitclone, looked up through tablesFor and dropped by clears.
 */
package game6;

import java.io.DataInputStream;

public final class BoatData {

	/**
	 * Eleven entries, rebuilt with the tables by cinitclone and nulled by clears.
	 */
	public static int[] sizes;
	private static byte[][] tableFour;
	private static byte[][] tableDefault;
	private static byte[][] tableSix;
	private static byte[][] tableThree;
	private static byte[][] tableFive;
	private static byte[][] tableSeven;
	public static byte[][] tableEight;
	private static byte[][] tableNine;

	public int typeId;
	public int level;
	public String name;
	private String levelSpec;
	public byte kind;
	public byte rank;
	/**
	 * Holds the first number of levelSpec, filled in by parseLevels; it stays 0 when that text is
	 * null or empty.
	 */
	public short firstLevel;
	public short flags;
	
	public ObjectList items = new ObjectList();

	public ResourceImage[] slots;
	public IntTriple[] entries;
	public PixelData[] extras;

	static {
		Static.regClass(59);

		cinitclone();
	}

	/**
	 * Creates new arrays on each call, so calling it after clears restores the data that tablesFor
	 * and sizes provide.
	 */
	public static void cinitclone() {

		sizes = new int[] { 4, 4, 4, 6, 3, 7, 5, 8, 4, 6, 4, };

		tableFour = new byte[][] { { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 }, { 2, 2, 2, 2 }, { 2, 2 },
				{ 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 }, { 0, 1 } };
		tableDefault = new byte[][] { { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 }, { 0, 0, 2, 2, 2, 2 }, { 3, 3, 3, 3 },
				{ 3, 3 }, { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 }, { 0, 1 } };
		tableSix = new byte[][] { { 0, 0, 0, 1, 1, 1 }, { 2, 2, 2, 1, 1, 1 }, { 0, 0, 3, 3, 3, 3 }, { 4, 4, 4, 4 },
				{ 4, 4 }, { 2, 2, 2, 1, 1, 1 }, { 2, 2, 2, 1, 1, 1 }, { 2, 1 } };
		tableThree = new byte[][] { { 0, 0, 0, 1, 1, 1 }, { 2, 2, 1, 1, 3, 3 }, { 2, 2, 4, 4, 3, 3 },
				{ 5, 5, 5, 5 }, { 5, 5 }, { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 }, { 0, 1 } };
		tableFive = new byte[][] { { 1, 1, 1, 3, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 4, 4, 5, 5, 5 },
				{ 6, 6, 6, 6 }, { 6, 6 }, { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 }, { 0, 1 } };
		tableSeven = new byte[][] { { 0, 0, 0, 1, 1, 1 }, { 1, 1, 2, 2, 3, 3, 4, 4 }, { 5, 5, 6, 6, 6 },
				{ 7, 7, 7, 7 }, { 7, 7 }, { 2, 2, 2, 4, 4, 4 }, { 2, 2, 2, 4, 4, 4 }, { 2, 4 } };
		tableEight = new byte[][] { { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 }, { 2, 2, 2, 2 }, { 2, 2, 2, 2 },
				{ 3, 3 }, { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 } };
		tableNine = new byte[][] { { 0, 0, 0, 1, 1, 1 }, { 1, 1, 1, 2, 2, 2 }, { 4, 4, 3, 3, 4, 4 },
				{ 5, 5, 5, 5 }, { 5, 5 }, { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 }, { 0, 1 } };
	}

	/**
	 * Returns the shared array itself, so a change made by one caller is seen by every other
	 * caller. Types 0, 1, 2 and 10, and any unlisted value such as 11 or -1, fall back to
	 * tableDefault. After clears the result is null until cinitclone runs again.
	 */
	public static byte[][] tablesFor(final byte type) {
		if (type == 4)
			return tableFour;
		if (type == 10 || type == 0 || type == 1 || type == 2)
			return tableDefault;
		if (type == 3)
			return tableThree;
		if (type == 5)
			return tableFive;
		if (type == 7)
			return tableSeven;
		if (type == 6)
			return tableSix;
		if (type == 8)
			return tableEight;
		if (type == 9)
			return tableNine;
		return tableDefault;
	}

	/**
	 * A negative byte index, or one past the end of the array, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final IntTriple entryAt(final byte index) {
		return entries[index];
	}

	public static boolean isTypeTen(final byte type) {
		if (type == 10) {
			return true;
		}
		return false;
	}

	public static boolean isTwoOrFour(final byte type) {
		if (type == 2 || type == 4) {
			return true;
		}
		return false;
	}

	/**
	 * True for exactly 1, 3, 5, 6, 7 and 9; 0, 2, 4, 8 and 10 give false.
	 */
	public static boolean isOddKind(final byte type) {
		if (type == 1 || type == 3 || type == 5 || type == 6 || type == 7 || type == 9) {
			return true;
		}
		return false;
	}

	public static boolean isZero(final byte type) {
		if (type != 0) {
			return false;
		}
		return true;
	}

	public static boolean isEight(final byte type) {
		if (type != 8) {
			return false;
		}
		return true;
	}

	private BoatData(final short typeId, final String name, final byte tier, final String levelSpec, final byte kind,
			final byte rank, final int level, final short flags,
			final ObjectList items) {
		this.typeId = typeId;
		this.name = name;
		this.levelSpec = levelSpec;
		this.kind = kind;
		this.rank = rank;
		this.level = level;
		this.flags = flags;
		this.items = items;
		parseLevels(this.levelSpec);
	}

	/**
	 * A null stream asks the server for data block 4 and returns without touching the catalog. Any
	 * read or parse failure lands in the catch, so the old catalog, loadedFlags[4] and the saved
	 * version stay as they were.
	 */
	public static void load(final DataInputStream dis, final boolean updateVersion) {
		try {
			if (dis == null) {
				ServerCommands.getInstance().requestGameData((byte) 4);
				return;
			}

			final ObjectList list = new ObjectList("LoadDataMon");
			// The count is a signed short, so a zero or negative count skips the loop and installs
			// an empty list.
			for (int count = dis.readShort(), j = 0; j < count; ++j) {
				final short typeId = dis.readShort();
				final String name = dis.readUTF();
				final byte tier = dis.readByte();
				final String levelSpec = dis.readUTF();
				final byte kind = dis.readByte();
				final byte rank = dis.readByte();
				final int level = dis.readInt();
				final short flags = dis.readShort();
				final ObjectList items = new ObjectList();
				// Each of the four bytes that is positive adds one item for its slot, in slot
				// order, so items holds 0 to 4 entries. Zero or negative bytes add nothing.
				final byte b3 = dis.readByte();
				final byte b4 = dis.readByte();
				final byte b5 = dis.readByte();
				final byte b6 = dis.readByte();
				PointEffect item = null;
				if (b3 > 0) {
					item = new PointEffect();
					item.slot = 0;
					items.add(item);
				}
				if (b4 > 0) {
					item = new PointEffect();
					item.slot = 1;
					items.add(item);
				}
				if (b5 > 0) {
					item = new PointEffect();
					item.slot = 2;
					items.add(item);
				}
				if (b6 > 0) {
					item = new PointEffect();
					item.slot = 3;
					items.add(item);
				}
				list.add(new BoatData(typeId, name, tier, levelSpec, kind, rank, level, flags, items));
			}

			// Assigned only after every record has been read, so a failure partway through leaves
			// the previous catalog in place.
			Actor.mainCatalog = list;

			ServerCommands.getInstance().loadedFlags[4] = true;
			// The version is saved only when the caller asks for it and only after a successful
			// load.
			if (updateVersion) {
				SaveStorage.saveShort(ServerCommands.cmdShort6, "verdataMon");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only the first value, so "12,30" gives firstLevel 12. Empty parts stay 0. A
	 * non-numeric part throws NumberFormatException out through the constructor into load's catch.
	 * Values beyond the short range wrap, so 70000 becomes 4464.
	 */
	private void parseLevels(final String levelSpec) {
		if (levelSpec == null || levelSpec.equals("")) {
			return;
		}
		final String[] parts = MathUtil.split(levelSpec, ",", 0);
		final int[] array = new int[parts.length];
		for (int i = 0; i < parts.length; ++i) {
			if (!parts[i].equals("")) {
				array[i] = Integer.parseInt(parts[i]);
			}
		}

		firstLevel = (short) array[0];
	}

	/**
	 * Leaves tablesFor returning null and sizes unusable until cinitclone is called again.
	 */
	public static void clears() {
		sizes = null;
		tableFour = null;
		tableDefault = null;
		tableSix = null;
		tableThree = null;
		tableFive = null;
		tableSeven = null;
		tableEight = null;
		tableNine = null;
	}
}
