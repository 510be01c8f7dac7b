/*
 * Reads a count-prefixed list of records from a binary stream, builds one instance per record, and
 * publishes the finished list to Actor2.monsterList before setting slot 4 of the network's
 * dataLoaded flags. It also holds static lookup tables: getTypeTable picks one of eight jagged
 * byte tables by a mode byte, and five predicates split the indices 0 to 10 into disjoint groups.
 * The static initializer fills the tables when the class loads. After clears nulls them,
 * getTypeTable and sizeTable give null until cinitclone runs again.
 */
package game4;

import java.io.DataInputStream;

public final class Input
{
    public int code;
    public String name;
    private String iconPath;
    public byte kind; 
    public byte rank;
    public int level;
    public short power;
    public short speed;
    public Image2[] skills;
 
    /**
     * Eleven entries, so only indices 0 to 10 are valid, which is the same range the predicates
     * below divide.
     */
    public static int[] sizeTable;
    
    public ObjectList dataList = new ObjectList();
    public FrameInfo[] items;
    public AnimFrames[] effects;
    
    private static byte[][] typeTableA;
    private static byte[][] typeTableB;
    private static byte[][] typeTableC;
    private static byte[][] typeTableD;
    private static byte[][] typeTableE;
    private static byte[][] typeTableF;
    private static byte[][] typeTableG;
    private static byte[][] typeTableH;
	
    /**
     * Builds fresh arrays on every call, so calling it again after clears restores every table.
     * Rows within one table differ in length, from two to eight entries, so a column index must be
     * checked against its own row.
     */
    public static void cinitclone() {
    	sizeTable = new int[] { 4, 4, 4, 6, 3, 7, 5, 8, 4, 6, 4 };
    	
    	typeTableA = new byte[][]{
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 2, 2, 2, 2 }, 
    			{ 2, 2 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 1 } };

    	typeTableB = new byte[][]{
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 0, 2, 2, 2, 2 }, 
    			{ 3, 3, 3, 3 }, 
    			{ 3, 3 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 1 } };

    	typeTableC = new byte[][]{
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 2, 2, 2, 1, 1, 1 }, 
    			{ 0, 0, 3, 3, 3, 3 }, 
    			{ 4, 4, 4, 4 }, 
    			{ 4, 4 }, 
    			{ 2, 2, 2, 1, 1, 1 }, 
    			{ 2, 2, 2, 1, 1, 1 }, 
    			{ 2, 1 } };

    	typeTableD = new byte[][]{
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 2, 2, 1, 1, 3, 3 }, 
    			{ 2, 2, 4, 4, 3, 3 }, 
    			{ 5, 5, 5, 5 }, 
    			{ 5, 5 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 1 } };

    	typeTableE = new byte[][]{
    			{ 1, 1, 1, 3, 3, 3 }, 
    			{ 0, 0, 1, 1, 2, 2, 3, 3 }, 
    			{ 4, 4, 5, 5, 5 }, 
    			{ 6, 6, 6, 6 }, 
    			{ 6, 6 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 1 } };

    	typeTableF = new byte[][]{
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 1, 1, 2, 2, 3, 3, 4, 4 }, 
    			{ 5, 5, 6, 6, 6 }, 
    			{ 7, 7, 7, 7 }, 
    			{ 7, 7 }, 
    			{ 2, 2, 2, 4, 4, 4 }, 
    			{ 2, 2, 2, 4, 4, 4 }, 
    			{ 2, 4 } };

    	typeTableG = new byte[][]{
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 2, 2, 2, 2 }, 
    			{ 2, 2, 2, 2 }, 
    			{ 3, 3 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 0, 0, 1, 1, 1 } };

    	typeTableH = new byte[][]{
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 1, 1, 1, 2, 2, 2 }, 
    			{ 4, 4, 3, 3, 4, 4 }, 
    			{ 5, 5, 5, 5 }, 
    			{ 5, 5 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 0, 0, 1, 1, 1 }, 
    			{ 0, 1 } };
    }
    
    /**
     * Modes 3 to 9 each pick their own table; any other value, including 0, 1, 2 and 10, falls
     * through to typeTableB. For example, mode 6 gives typeTableC and mode 10 gives typeTableB.
     */
    public static byte[][] getTypeTable(byte mode) 
    {
        if (mode == 4) { return typeTableA;
        }
        else if (mode == 3) return typeTableD;
        else if( mode == 5) return typeTableE;
        else if( mode == 7) return typeTableF;
        else if( mode == 6) return typeTableC;
        else if( mode == 8) return typeTableG;
        else if( mode == 9) return typeTableH;
        else
            return typeTableB;
    }

    /**
     * The byte id is signed, so a stored byte between 128 and 255 arrives negative and indexes out
     * of bounds.
     */
    public final FrameInfo getPart(final byte id)
    {
    	return items[id];
    }
    
    /**
     * Each index from 0 to 10 satisfies exactly one of isNone, isMelee, isRanged, isCaster and
     * isSpecialType; values outside that range satisfy none of them.
     */
    public static boolean isSpecialType(byte index) {
    	if(index == 10)
    		return true;
    	return false;
    }
    
    public static boolean isRanged(byte index) {
    	if(index == 2 || index == 4)
    		return true;
    	return false;
    }
    
    public static boolean isMelee(byte index) {
    	if(index == 1 || index == 3 || index == 5 || index == 6 || index == 7 || index == 9)
    		return true;
    	return false;
    }
    
    public static boolean isNone(byte index) {
    	if(index == 0)
    		return true;
    	return false;
    }
    
    public static boolean isCaster(byte index) {
    	if(index == 8)
    		return true;
    	return false;
    }
    
    static
    {
// Runs once when the class is first initialized, so the tables are filled before any static method
// here can read them.
Static.regClass(59);
Input.cinitclone();
    }
    
    /**
     * Private, so load is the only way instances are made. The skill list replaces the list made
     * by the field initializer, and parseLevels runs last because it reads the iconPath set just
     * above it.
     */
    private Input(short pCode, String pName, byte pType, String pPart, byte pKind, byte pRank, int pLevel, short pSpeed, ObjectList skillList)
    {
        this.code = pCode;
        this.name = pName;
        this.iconPath = pPart;
        this.kind = pKind;
        this.rank = pRank;
        this.level = pLevel;
        this.speed = pSpeed;
        dataList = skillList;
        parseLevels(this.iconPath);
    }
    
    /**
     * Reads each record as a short code, UTF name, type byte, UTF part string, kind and rank
     * bytes, int level, short speed, then four flag bytes. Any read or parse failure lands in the
     * catch, which prints the trace. In that case monsterList, the loaded flag and the saved
     * version are left as they were, because all three are set only after the loop ends.
     */
    public static void load(final DataInputStream in, final boolean b) {
        try {
            // With no stream it sends command 4 through the network instead and loads nothing.
            if (in == null) {
                Network.getInstance().sendCommand((byte)4);
                return;
            }
            final ObjectList inputList = new ObjectList("LoadDataMon");
            final short pCount = in.readShort();
            for (int i = 0; i < pCount; ++i) {
                final short pCode = in.readShort();
                final String pName = in.readUTF();
                final byte pType = in.readByte();
                final String pPart = in.readUTF();
                final byte pKind = in.readByte();
                final byte pRank = in.readByte();
                final int pLevel = in.readInt();
                final short pSpeed = in.readShort();
                final ObjectList skills = new ObjectList();
                final byte b2 = in.readByte();
                final byte b3 = in.readByte();
                final byte b4 = in.readByte();
                final byte b5 = in.readByte();

                // Each positive flag adds one Particle whose alpha holds its slot, 0 to 3. For
                // flags 1, 0, 5, 0 the list gets two particles, with alpha 0 and then alpha 2.
                if (b2 > 0) {
                    final Particle particle1 = new Particle();
                    particle1.alpha = 0;
                    skills.add(particle1);
                }
                if (b3 > 0) {
                    final Particle particle2 = new Particle();
                    particle2.alpha = 1;
                    skills.add(particle2);
                }
                if (b4 > 0) {
                    final Particle particle3 = new Particle();
                    particle3.alpha = 2;
                    skills.add(particle3);
                }
                if (b5 > 0) {
                    final Particle particle4 = new Particle();
                    particle4.alpha = 3;
                    skills.add(particle4);
                }
                final Input mon = new Input(pCode, pName, pType, pPart, pKind, pRank, pLevel, pSpeed, skills);
                inputList.add(mon);
            }
            Actor2.monsterList = inputList;
            Network.getInstance().dataLoaded[4] = true;
            // The current Network.dataVersion is stored under the key "verdataMon" only when b is
            // true.
            if (b) {
                Persistence.saveShort(Network.dataVersion, "verdataMon");
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Splits the part string on commas, parses each non-empty piece, and keeps only the first
     * value as power, so "12,7" gives power 12. A null or empty string leaves power at 0. A
     * non-numeric piece throws NumberFormatException out of the constructor and on into load's
     * catch.
     */
    private void parseLevels(final String s) {
        if (s == null || s.equals("")) {
            return;
        }
        final String[] split = MathUtil.split(s, ",", 0);
        final int[] array = new int[split.length];
        for (int i = 0; i < split.length; ++i) {
            if (!split[i].equals("")) {
                array[i] = Integer.parseInt(split[i]);
            }
        }
        final int n = 0;
        this.power = (short)array[n];
    }
    
    public static void clears() {
    	sizeTable = null;
        typeTableA = null;
        typeTableB = null;
        typeTableC = null;
        typeTableD = null;
        typeTableE = null;
        typeTableF = null;
        typeTableG = null;
        typeTableH = null;
    }
}
