/*
 * Keeps ten static tables of byte sequences and hands out one per kind through framesFor.
 * cinitclone builds the tables when the class loads, and clears sets them to null. Each table is
 * an array of rows of differing lengths: most have three rows, while framesType11 has four.
 * framesFor returns the shared arrays themselves, so a caller that writes into one changes it for
 * every later caller.
 */
package game5;

public final class PatternTable
{
	private static byte[][] patternStand;

	private static byte[][] patternWalking;

	private static byte[][] patternStanding;
	
	private static byte[][] frameQuest;

	private static byte[][] patternSitting;
	
	private static byte[][] framesType6;
	
	private static byte[][] framesType7;
	
	private static byte[][] framesType9;
	
	private static byte[][] framesType11;

	private static byte[][] framesType10;

    public static void cinitclone() {
        // patternStand, frameQuest and patternSitting hold the same values but are separate
        // arrays.
        PatternTable.patternStand = new byte[][] { new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 }, new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 } };
        PatternTable.patternWalking = new byte[][] { new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 }, new byte[] { 3, 3, 3, 3 } };
        PatternTable.patternStanding = new byte[][] { new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 }, new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 } };
        PatternTable.frameQuest = new byte[][] { new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 }, new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 } };
        PatternTable.patternSitting = new byte[][] { new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 }, new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 } };
        PatternTable.framesType6 = new byte[][] { new byte[] { 0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4 }, new byte[] { 0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4 }, new byte[] { 0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4 } };
        PatternTable.framesType7 = new byte[][] { new byte[] { 3, 3, 3, 3, 4, 4, 4, 4 }, new byte[] { 0, 0, 1, 1, 2, 2, 1, 1, 0, 0 }, new byte[] { 3, 3, 3, 5, 5, 5 } };
        // new byte[1] and new byte[4] are rows of one and four zeros, from Java's default array
        // initialization.
        PatternTable.framesType9 = new byte[][] { new byte[1], new byte[1], new byte[] { 1, 1, 1, 2, 2, 2 } };
        PatternTable.framesType11 = new byte[][] { new byte[4], new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 2 }, new byte[] { 3 } };
        PatternTable.framesType10 = new byte[][] { new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 } };
    }
    
    /**
     * Any kind without its own branch, such as 0, 3 or 8, falls through to patternStanding. After
     * clears() and before cinitclone runs again, the result is null.
     */
    public static byte[][] framesFor(final byte kind) {
        byte[][] frames = null;
        // The mask compares the unsigned value; for 11 it gives the same result as kind == 11.
        if ((kind & 0xFF) == 0x0B) {
        	frames = PatternTable.framesType11;
        }
        else if (kind == 9) {
        	frames = PatternTable.framesType9;
        }
        else if (kind == 1) {
        	frames = PatternTable.patternStand;
        }
        else if (kind == 2) {
        	frames = PatternTable.patternWalking;
        }
        else if (kind == 4) {
        	frames = PatternTable.frameQuest;
        }
        else if (kind == 5) {
        	frames = PatternTable.patternSitting;
        }
        else if (kind == 6) {
        	frames = PatternTable.framesType6;
        }
        else if (kind == 7) {
        	frames = PatternTable.framesType7;
        }
        else if (kind == 10) {
        	frames = PatternTable.framesType10;
        }
        else {
        	frames = PatternTable.patternStanding;
        }
        return frames;
    }
    
    /**
     * The tables come back only through another cinitclone call.
     */
    public static void clears() {
        PatternTable.patternStand = null;
        PatternTable.patternWalking = null;
        PatternTable.patternStanding = null;
        PatternTable.frameQuest = null;
        PatternTable.patternSitting = null;
        PatternTable.framesType6 = null;
        PatternTable.framesType7 = null;
        PatternTable.framesType9 = null;
        PatternTable.framesType10 = null;
        PatternTable.framesType11 = null;
    }
    
    static {
        // Builds the tables as soon as the class is loaded, so framesFor never sees them unbuilt
        // unless clears has run.
        Static.regClass(57);
        cinitclone();
    }
}
