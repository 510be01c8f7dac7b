/*
 * Holds ten static jagged byte tables, built once in the class initializer, and returns one of
 * them for a numeric type code. Most tables have three rows of differing lengths (the last has
 * four). Rows created with new byte[n] rely on Java zero-filling every index not set explicitly.
 * getTable hands back the stored array itself, so any writes by a caller are seen by every later
 * lookup. After clears() every lookup returns null until cinitclone runs again.
 */
package game9;

public final class ByteTables {
	private static byte[][] terrainSet1;
	private static byte[][] terrainSet2;
	private static byte[][] terrainSet3;
	private static byte[][] terrainSet4;
	private static byte[][] terrainSet5;
	private static byte[][] terrainSet6;
	private static byte[][] terrainSet7;
	private static byte[][] terrainSet8;
	private static byte[][] terrainSet9;
	private static byte[][] terrainSet10;
	
	static {
		Static.regClass(57);
		cinitclone();
	}
	
	
	public static void cinitclone() {

		// Each table is assembled in a reused local and then published to its field; row and table
		// are reassigned for every set, so no two fields share a row array.
		byte[][] table = new byte[3][];
		// Example: this row is eight bytes whose indices 0 to 3 stay zero and whose indices 4 to 7
		// are set to 1.
		byte[] row = new byte[8];
		row[4] = 1;
		row[5] = 1;
		row[6] = 1;
		row[7] = 1;
		table[0] = row;
		table[1] = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
		table[2] = new byte[]{3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
		terrainSet1 = table;
		table = new byte[3][];
		table[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
		table[1] = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
		table[2] = new byte[]{3, 3, 3, 3};
		terrainSet2 = table;
		table = new byte[3][];
		row = new byte[8];
		row[4] = 1;
		row[5] = 1;
		row[6] = 1;
		row[7] = 1;
		table[0] = row;
		table[1] = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
		row = new byte[8];
		row[4] = 1;
		row[5] = 1;
		row[6] = 1;
		row[7] = 1;
		table[2] = row;
		terrainSet3 = table;
		table = new byte[3][];
		table[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
		table[1] = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
		table[2] = new byte[]{3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
		terrainSet4 = table;
		table = new byte[3][];
		table[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
		table[1] = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
		table[2] = new byte[]{3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
		terrainSet5 = table;
		table = new byte[3][];
		row = new byte[16];
		row[4] = 1;
		row[5] = 1;
		row[6] = 1;
		row[7] = 1;
		row[8] = 3;
		row[9] = 3;
		row[10] = 3;
		row[11] = 3;
		row[12] = 4;
		row[13] = 4;
		row[14] = 4;
		row[15] = 4;
		table[0] = row;
		row = new byte[16];
		row[4] = 1;
		row[5] = 1;
		row[6] = 1;
		row[7] = 1;
		row[8] = 3;
		row[9] = 3;
		row[10] = 3;
		row[11] = 3;
		row[12] = 4;
		row[13] = 4;
		row[14] = 4;
		row[15] = 4;
		table[1] = row;
		row = new byte[16];
		row[4] = 1;
		row[5] = 1;
		row[6] = 1;
		row[7] = 1;
		row[8] = 3;
		row[9] = 3;
		row[10] = 3;
		row[11] = 3;
		row[12] = 4;
		row[13] = 4;
		row[14] = 4;
		row[15] = 4;
		table[2] = row;
		terrainSet6 = table;
		table = new byte[3][];
		table[0] = new byte[]{3, 3, 3, 3, 4, 4, 4, 4};
		row = new byte[10];
		row[2] = 1;
		row[3] = 1;
		row[4] = 2;
		row[5] = 2;
		row[6] = 1;
		row[7] = 1;
		table[1] = row;
		table[2] = new byte[]{3, 3, 3, 5, 5, 5};
		terrainSet7 = table;
		table = new byte[3][];
		table[0] = new byte[]{3, 3, 3, 3, 4, 4, 4, 4};
		row = new byte[10];
		row[2] = 1;
		row[3] = 1;
		row[4] = 2;
		row[5] = 2;
		row[6] = 1;
		row[7] = 1;
		table[1] = row;
		table[2] = new byte[]{3, 3, 3, 5, 5, 5};
		// This set is written directly as a literal, with two one-element zero rows and a
		// six-element row.
		terrainSet8 = new byte[][]{new byte[1], new byte[1], {1, 1, 1, 2, 2, 2}};
		table = new byte[3][];
		row = new byte[8];
		row[4] = 1;
		row[5] = 1;
		row[6] = 1;
		row[7] = 1;
		table[0] = row;
		row = new byte[8];
		row[4] = 1;
		row[5] = 1;
		row[6] = 1;
		row[7] = 1;
		table[1] = row;
		row = new byte[8];
		row[4] = 1;
		row[5] = 1;
		row[6] = 1;
		row[7] = 1;
		table[2] = row;
		terrainSet9 = table;
		// The only set with four rows: an all-zero row of four, an eight-byte row built like those
		// above, and two single-byte rows.
		table = new byte[4][];
		table[0] = new byte[4];
		row = new byte[8];
		row[4] = 1;
		row[5] = 1;
		row[6] = 1;
		row[7] = 1;
		table[1] = row;
		table[2] = new byte[]{2};
		table[3] = new byte[]{3};
		terrainSet10 = table;
	}

	/**
	 * Codes 1, 2, 4, 5, 6 and 7 select the set with the same number; 9 selects terrainSet8, 10
	 * terrainSet9 and 11 terrainSet10. Every other code, including 3, 8, 0 and negatives, falls
	 * through to terrainSet3, so this never returns null while the tables are loaded.
	 */
	public static byte[][] getTable(byte type) {
		byte[][] result = null;
		if(type == 11) {
			result = terrainSet10;
		} else {
			 if(type == 9) {
				result = terrainSet8;
			} else  {
				if(type == 1) {
					result = terrainSet1;
				} else if(type == 2) {
					result = terrainSet2;
				}  else if(type == 4) {
					result = terrainSet4;
				} else if(type == 5) {
					result = terrainSet5;
				} else if(type == 6) {
					result = terrainSet6;
				} else if(type == 7) {
					result = terrainSet7;
				} else if(type == 10) {
					result = terrainSet9;
				} else {
					result = terrainSet3;
				}
			}
		}

		return result;
	}
	


	public static void clears() {
		terrainSet1 = null;
		terrainSet2 = null;
		terrainSet3 = null;
		terrainSet4 = null;
		terrainSet5 = null;
		terrainSet6 = null;
		terrainSet7 = null;
		terrainSet8 = null;
		terrainSet9 = null;
		terrainSet10 = null;
	}
}
