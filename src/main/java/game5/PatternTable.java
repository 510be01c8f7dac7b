package game5;

public final class PatternTable
{
	private static byte[][] patternStand;

	private static byte[][] patternWalking;

	private static byte[][] patternStanding;
	
	private static byte[][] frameQuest;

	private static byte[][] patternSitting;
	
	private static byte[][] frames5;
	
	private static byte[][] frames6;
	
	private static byte[][] frames8;
	
	private static byte[][] frames9;

	private static byte[][] frames10;

    public static void cinitclone() {
        // Each inner array lists frame indices, one entry per tick, so four equal entries hold one
        // frame for four ticks.
        PatternTable.patternStand = new byte[][] { new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 }, new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 } };
        PatternTable.patternWalking = new byte[][] { new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 }, new byte[] { 3, 3, 3, 3 } };
        PatternTable.patternStanding = new byte[][] { new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 }, new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 } };
        PatternTable.frameQuest = new byte[][] { new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 }, new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 } };
        PatternTable.patternSitting = new byte[][] { new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 }, new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 } };
        PatternTable.frames5 = new byte[][] { new byte[] { 0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4 }, new byte[] { 0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4 }, new byte[] { 0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4 } };
        PatternTable.frames6 = new byte[][] { new byte[] { 3, 3, 3, 3, 4, 4, 4, 4 }, new byte[] { 0, 0, 1, 1, 2, 2, 1, 1, 0, 0 }, new byte[] { 3, 3, 3, 5, 5, 5 } };
        // new byte[1] is a single frame 0, so the first two rows show one still frame.
        PatternTable.frames8 = new byte[][] { new byte[1], new byte[1], new byte[] { 1, 1, 1, 2, 2, 2 } };
        // new byte[4] holds frame 0 for four ticks.
        PatternTable.frames9 = new byte[][] { new byte[4], new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 2 }, new byte[] { 3 } };
        PatternTable.frames10 = new byte[][] { new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 } };
    }
    
    public static byte[][] framesFor(final byte b) {
        byte[][] array = null;
        // The mask compares the unsigned value; for 11 it gives the same result as b == 11.
        if ((b & 0xFF) == 0x0B) {
        	array = PatternTable.frames9;
        }
        else if (b == 9) {
        	array = PatternTable.frames8;
        }
        else if (b == 1) {
        	array = PatternTable.patternStand;
        }
        else if (b == 2) {
        	array = PatternTable.patternWalking;
        }
        else if (b == 4) {
        	array = PatternTable.frameQuest;
        }
        else if (b == 5) {
        	array = PatternTable.patternSitting;
        }
        else if (b == 6) {
        	array = PatternTable.frames5;
        }
        else if (b == 7) {
        	array = PatternTable.frames6;
        }
        else if (b == 10) {
        	array = PatternTable.frames10;
        }
        else {
        	// Any code not listed here, including 0, 3 and 8, falls back to this table.
        	array = PatternTable.patternStanding;
        }
        return array;
    }
    
    /**
     * After this, framesFor returns null until cinitclone runs again.
     */
    public static void clears() {
        PatternTable.patternStand = null;
        PatternTable.patternWalking = null;
        PatternTable.patternStanding = null;
        PatternTable.frameQuest = null;
        PatternTable.patternSitting = null;
        PatternTable.frames5 = null;
        PatternTable.frames6 = null;
        PatternTable.frames8 = null;
        PatternTable.frames10 = null;
        PatternTable.frames9 = null;
    }
    
    static {
        Static.regClass(57);
        cinitclone();
    }
}
