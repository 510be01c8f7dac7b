/*
 * Holds ten static tables, each an array of byte rows, built by cinitclone from the static
 * initializer and handed out by selectTable from a one-byte code. Rows within one table can differ
 * in length, so callers must index each row within its own bounds. clears nulls every table, after
 * which selectTable returns null until cinitclone runs again.
 */
package unnamed;

public final class SpriteTables
{
	private static byte[][] typesTable;
	private static byte[][] typesAltTable;
	private static byte[][] frameTable;
	private static byte[][] flagsTable;
	private static byte[][] flagsAltTable;
	private static byte[][] wideTable;
	private static byte[][] narrowTable;
	private static byte[][] sparseTable;
	private static byte[][] animTable;
	private static byte[][] extraTable;

	static
	{
		Static.regClass(57);
		cinitclone();
	}

	/**
	 * Each row is a fresh array whose unassigned entries stay 0, as Java guarantees for new
	 * arrays. No row is shared between tables, so writing into a row returned by selectTable
	 * affects only that table.
	 */
	public static void cinitclone()
	{
		// typesTable rows hold 8, 16 and 16 entries.
		byte[][] temp_type = new byte[3][];
		byte[] temp_type_000 = new byte[8];
		temp_type_000[4] = 1;
		temp_type_000[5] = 1;
		temp_type_000[6] = 1;
		temp_type_000[7] = 1;
		temp_type[0] = temp_type_000;
		temp_type[1] = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 };
		temp_type[2] = new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 };
		typesTable = temp_type;
		// typesAltTable rows hold 8, 16 and 4 entries.
		byte[][] temp_type_altern = new byte[3][];
		byte[] temp_type_altern2 = new byte[8];
		temp_type_altern2[4] = 1;
		temp_type_altern2[5] = 1;
		temp_type_altern2[6] = 1;
		temp_type_altern2[7] = 1;
		temp_type_altern[0] = temp_type_altern2;
		temp_type_altern[1] = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 };
		temp_type_altern[2] = new byte[] { 3, 3, 3, 3 };
		typesAltTable = temp_type_altern;
		// frameTable rows hold 8, 16 and 8 entries.
		byte[][] temp_frame = new byte[3][];
		byte[] temp_frame_0 = new byte[8];
		temp_frame_0[4] = 1;
		temp_frame_0[5] = 1;
		temp_frame_0[6] = 1;
		temp_frame_0[7] = 1;
		temp_frame[0] = temp_frame_0;
		temp_frame[1] = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 };
		byte[] temp_frame_1 = new byte[8];
		temp_frame_1[4] = 1;
		temp_frame_1[5] = 1;
		temp_frame_1[6] = 1;
		temp_frame_1[7] = 1;
		temp_frame[2] = temp_frame_1;
		frameTable = temp_frame;
		// flagsTable and flagsAltTable rows each hold 8, 16 and 16 entries.
		byte[][] temp_flags = new byte[3][];
		byte[] temp_flags_0 = new byte[8];
		temp_flags_0[4] = 1;
		temp_flags_0[5] = 1;
		temp_flags_0[6] = 1;
		temp_flags_0[7] = 1;
		temp_flags[0] = temp_flags_0;
		temp_flags[1] = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 };
		temp_flags[2] = new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 };
		flagsTable = temp_flags;
		byte[][] temp_flags_altern = new byte[3][];
		byte[] temp_flags_altern2 = new byte[8];
		temp_flags_altern2[4] = 1;
		temp_flags_altern2[5] = 1;
		temp_flags_altern2[6] = 1;
		temp_flags_altern2[7] = 1;
		temp_flags_altern[0] = temp_flags_altern2;
		temp_flags_altern[1] = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 };
		temp_flags_altern[2] = new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 };
		flagsAltTable = temp_flags_altern;
		// wideTable has three rows of 16 entries each.
		byte[][] temp_extra = new byte[3][];
		byte[] temp_extra0 = new byte[16];
		temp_extra0[4] = 1;
		temp_extra0[5] = 1;
		temp_extra0[6] = 1;
		temp_extra0[7] = 1;
		temp_extra0[8] = 3;
		temp_extra0[9] = 3;
		temp_extra0[10] = 3;
		temp_extra0[11] = 3;
		temp_extra0[12] = 4;
		temp_extra0[13] = 4;
		temp_extra0[14] = 4;
		temp_extra0[15] = 4;
		temp_extra[0] = temp_extra0;
		byte[] temp_extra1 = new byte[16];
		temp_extra1[4] = 1;
		temp_extra1[5] = 1;
		temp_extra1[6] = 1;
		temp_extra1[7] = 1;
		temp_extra1[8] = 3;
		temp_extra1[9] = 3;
		temp_extra1[10] = 3;
		temp_extra1[11] = 3;
		temp_extra1[12] = 4;
		temp_extra1[13] = 4;
		temp_extra1[14] = 4;
		temp_extra1[15] = 4;
		temp_extra[1] = temp_extra1;
		byte[] temp_extra2 = new byte[16];
		temp_extra2[4] = 1;
		temp_extra2[5] = 1;
		temp_extra2[6] = 1;
		temp_extra2[7] = 1;
		temp_extra2[8] = 3;
		temp_extra2[9] = 3;
		temp_extra2[10] = 3;
		temp_extra2[11] = 3;
		temp_extra2[12] = 4;
		temp_extra2[13] = 4;
		temp_extra2[14] = 4;
		temp_extra2[15] = 4;
		temp_extra[2] = temp_extra2;
		wideTable = temp_extra;
		// narrowTable rows hold 8, 10 and 6 entries.
		byte[][] temp_extra_altern = new byte[3][];
		byte[] temp_extra_altern0 = new byte[8];
		temp_extra_altern0[0] = 3;
		temp_extra_altern0[1] = 3;
		temp_extra_altern0[2] = 3;
		temp_extra_altern0[3] = 3;
		temp_extra_altern0[4] = 4;
		temp_extra_altern0[5] = 4;
		temp_extra_altern0[6] = 4;
		temp_extra_altern0[7] = 4;
		temp_extra_altern[0] = temp_extra_altern0;
		byte[] temp_extra_altern1 = new byte[10];
		temp_extra_altern1[2] = 1;
		temp_extra_altern1[3] = 1;
		temp_extra_altern1[4] = 2;
		temp_extra_altern1[5] = 2;
		temp_extra_altern1[6] = 1;
		temp_extra_altern1[7] = 1;
		temp_extra_altern[1] = temp_extra_altern1;
		byte[] temp_extra_altern2 = new byte[6];
		temp_extra_altern2[0] = 3;
		temp_extra_altern2[1] = 3;
		temp_extra_altern2[2] = 3;
		temp_extra_altern2[3] = 5;
		temp_extra_altern2[4] = 5;
		temp_extra_altern2[5] = 5;
		temp_extra_altern[2] = temp_extra_altern2;
		narrowTable = temp_extra_altern;
		byte[][] temp_frame_altern = new byte[3][];
		byte[] temp_frame_altern0 = new byte[8];
		temp_frame_altern0[0] = 3;
		temp_frame_altern0[1] = 3;
		temp_frame_altern0[2] = 3;
		temp_frame_altern0[3] = 3;
		temp_frame_altern0[4] = 4;
		temp_frame_altern0[5] = 4;
		temp_frame_altern0[6] = 4;
		temp_frame_altern0[7] = 4;
		temp_frame_altern[0] = temp_frame_altern0;
		byte[] temp_frame_altern1 = new byte[10];
		temp_frame_altern1[2] = 1;
		temp_frame_altern1[3] = 1;
		temp_frame_altern1[4] = 2;
		temp_frame_altern1[5] = 2;
		temp_frame_altern1[6] = 1;
		temp_frame_altern1[7] = 1;
		temp_frame_altern[1] = temp_frame_altern1;
		byte[] temp_frame_altern2 = new byte[6];
		temp_frame_altern2[0] = 3;
		temp_frame_altern2[1] = 3;
		temp_frame_altern2[2] = 3;
		temp_frame_altern2[3] = 5;
		temp_frame_altern2[4] = 5;
		temp_frame_altern2[5] = 5;
		temp_frame_altern[2] = temp_frame_altern2;
		// sparseTable rows hold 1, 1 and 6 entries.
		sparseTable = new byte[][] { new byte[1], new byte[1], { 1, 1, 1, 2, 2, 2 } };
		// animTable has three rows of 8 entries each.
		byte[][] temp_flags_altern_ = new byte[3][];
		byte[] temp_flags_altern_0 = new byte[8];
		temp_flags_altern_0[4] = 1;
		temp_flags_altern_0[5] = 1;
		temp_flags_altern_0[6] = 1;
		temp_flags_altern_0[7] = 1;
		temp_flags_altern_[0] = temp_flags_altern_0;
		byte[] temp_flags_altern_1 = new byte[8];
		temp_flags_altern_1[4] = 1;
		temp_flags_altern_1[5] = 1;
		temp_flags_altern_1[6] = 1;
		temp_flags_altern_1[7] = 1;
		temp_flags_altern_[1] = temp_flags_altern_1;
		byte[] temp_flags_altern_2 = new byte[8];
		temp_flags_altern_2[4] = 1;
		temp_flags_altern_2[5] = 1;
		temp_flags_altern_2[6] = 1;
		temp_flags_altern_2[7] = 1;
		temp_flags_altern_[2] = temp_flags_altern_2;
		animTable = temp_flags_altern_;
		// extraTable is the only table with four rows, holding 4, 8, 1 and 1 entries.
		byte[][] temp_altern_type_frame_frameFlag_flags = new byte[4][];
		byte[] temp_altern_type_frame_frameFlag_flags0 = new byte[4];
		temp_altern_type_frame_frameFlag_flags[0] = temp_altern_type_frame_frameFlag_flags0;
		byte[] temp_altern_type_frame_frameFlag_flags1 = new byte[8];
		temp_altern_type_frame_frameFlag_flags1[4] = 1;
		temp_altern_type_frame_frameFlag_flags1[5] = 1;
		temp_altern_type_frame_frameFlag_flags1[6] = 1;
		temp_altern_type_frame_frameFlag_flags1[7] = 1;
		temp_altern_type_frame_frameFlag_flags[1] = temp_altern_type_frame_frameFlag_flags1;
		temp_altern_type_frame_frameFlag_flags[2] = new byte[] { 2 };
		temp_altern_type_frame_frameFlag_flags[3] = new byte[] { 3 };
		extraTable = temp_altern_type_frame_frameFlag_flags;
	}

	/**
	 * Codes 1, 2 and 4 to 7, 9, 10 and 11 each pick their own table. Code 3, code 8, zero,
	 * negative codes and any code above 11 all return frameTable through the default branch.
	 */
	public static byte[][] selectTable(byte whichTable)
	{
		byte[][] typeFrameFlags = null;
		switch (whichTable)
		{
		case 1:
			typeFrameFlags = typesTable;
			break;

		case 2:
			typeFrameFlags = typesAltTable;
			break;

		case 3:
		default:
			typeFrameFlags = frameTable;
			break;

		case 4:
			typeFrameFlags = flagsTable;
			break;

		case 5:
			typeFrameFlags = flagsAltTable;
			break;

		case 6:
			typeFrameFlags = wideTable;
			break;

		case 7:
			typeFrameFlags = narrowTable;
			break;

		case 9:
			typeFrameFlags = sparseTable;
			break;

		case 10:
			typeFrameFlags = animTable;
			break;

		case 11:
			typeFrameFlags = extraTable;
			break;
		}
		return typeFrameFlags;
	}

	/**
	 * After this runs, selectTable returns null for every code.
	 */
	public static void clears()
	{
		typesTable = null;
		typesAltTable = null;
		frameTable = null;
		flagsTable = null;
		flagsAltTable = null;
		wideTable = null;
		narrowTable = null;
		sparseTable = null;
		animTable = null;
		extraTable = null;
	}
}
