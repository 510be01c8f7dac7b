/*
 * Skill data arrives from network streams and is parsed into shared static lists, with one Skill
 * per enchantment level; a later record replaces an earlier one that has the same item id.
 * lookupTypeName filters those lists by slot into the paint lists that the skill screen draws. It
 * then swaps in the player's learned entries from PlayerActor, marks them active and recomputes
 * each entry's locked flag. drawInfo and drawDiff fill the inherited info lines with a skill's
 * stats and, for active entries, with the stats of the next enchantment level in the same group.
 * Branch skills of types 5 and 6 hang under a parent group and borrow values from the player's
 * learned parent when their own values are zero.
 */
package game11;

import com.team.sttt4.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Holds one enchantment level of a skill. Entries that share groupId are the levels of one skill,
 * and itemId is the key used for lookup and replacement.
 */
public final class Skill extends Item {

   /**
    * Shown in the info lines only when above 1. For branch entries, getSecondaryIcon falls back to
    * the learned parent's value when this is 0.
    */
   private byte  reqLevel;
   /**
    * skillType 3 and 4 send entries to the passive lists in drawInfo and updateAll, and 5 and 6
    * are branch entries split into left and right. rank is set by init only for type 2 and is
    * copied by hasRankBonus.
    */
   public byte  skillType,// loai skill
            rank;

   /**
    * groupId links all levels of one skill and feeds the icon lookup. iconIndex is computed from
    * groupId and slot when the data is loaded.
    */
   public short groupId, //id skill
                iconIndex;//(ma so icon`)
   /**
    * Shown as a stat only when positive. A branch entry with 0 reads its parent's value through
    * updateListHeight.
    */
   private short powerBonus;    //sst cua skill
   /**
    * For branch types 5 and 6, this is the groupId of the skill they hang under. lookupTypeName
    * keeps a branch only when an entry with this group is in paintActive.
    */
   public short        
        
            parentGroupId;//nhom skill

   /**
    * updateEnabled recomputes locked: it is true when the level requirement is met and no branch
    * rule clears it. active marks the player's learned entries that were swapped into the paint
    * lists.
    */
   public boolean locked,//khoa chi so
            active;

    /**
     * Per-entry stat lists filled by loadSkill. Attachments hold code/value pairs and effects hold
     * a code with min and max values; drawInfo shows both and drawDiff compares both.
     */
    private ObjectList attachments = new ObjectList("vecAtt");
    private ObjectList effects = new ObjectList("vecEff");
   /**
    * Entries waiting to be refreshed by updateAll once a matching loaded entry is marked broken.
    */
   private static ObjectList skillDonotData;
   /**
    * Master lists of loaded entries: activeSkills takes normal and default data and passiveSkills
    * takes passive data, with several enchantment levels per group possible.
    */
   public static  ObjectList activeSkills;
   public static  ObjectList passiveSkills;

    /**
     * Screen lists rebuilt by lookupTypeName. paintActive holds non-branch active entries, the
     * Left and Right lists hold branch types 5 and 6, and paintPassive holds passive entries.
     */
    public static ObjectList paintActive;
   public static ObjectList paintActiveLeft;
    public static ObjectList paintActiveRight;
    public static ObjectList paintPassive;


    /**
     * Read once per skill record and shared by all of its levels; default data fixes it at 1.
     */
    private byte pointCost;         //chi so can dung
    private short mpCost;             //mp can dung 
            
   /**
    * cooldown is kept in tenths and drawInfo formats it, so 25 shows as 2,5s. extraValue is listed
    * only when it differs from powerBonus.
    */
   private short cooldown,extraValue;       //hoi chieu cua skill, phu tro


    /**
     * Five rows of five group ids. mapSkillIconByType and the isSpecialSkill checks read only rows
     * 1 to 4, indexed by slot.
     */
    public static short[][] skillTable;
    /**
     * Same row layout with ten more group ids per row, matched after the skillTable row in
     * mapSkillIconByType. Rows 0 and 1 hold the same values.
     */
    private static short[][] attTable;
    public static short[][] costTable;

    /**
     * Runs once when the class loads: it registers the class with Static under 11, then builds
     * every static through cinitclone.
     */
    static
    {
        Static.regClass(11);
        cinitclone();
    }
    /**
     * Creates fresh empty lists and tables. It must run again after clears, because every static
     * stays null until it does.
     */
    public static void cinitclone()
    {
        skillDonotData = new ObjectList("Skill_Info.vecSkillDonotData");
        activeSkills = new ObjectList("vec_Active_Skill");
        passiveSkills = new ObjectList("vec_Passive_Skill");
        paintActive = new ObjectList("vecPaint_Active_Sk");
        paintActiveLeft = new ObjectList("vecPaint_Active_Sk_Left");
        paintActiveRight = new ObjectList("vecPaint_Active_Sk_Right");
        paintPassive = new ObjectList("vecPaint_Passive_Sk");
        skillTable = new short[][] { { 101, 201, 301, 401, 101 }, { 101, 104, 107, 110, 113 }, { 201, 204, 207, 210, 213 }, { 301, 304, 307, 310, 313 }, { 401, 404, 407, 410, 413 } };
        attTable = new short[][] { { 102, 103, 105, 106, 108, 109, 111, 112, 114, 115 }, { 102, 103, 105, 106, 108, 109, 111, 112, 114, 115 }, { 202, 203, 205, 206, 208, 209, 211, 212, 214, 215 }, { 302, 303, 305, 306, 308, 309, 311, 312, 314, 315 }, { 402, 403, 405, 406, 408, 409, 411, 412, 414, 415 } };
        costTable = new short[][] { { 1000, 2000, 3000, 4000, 1000 }, { 1000, 1025, 1050, 1075, 1100 }, { 2000, 2025, 2050, 2075, 2100 }, { 3000, 3025, 3050, 3075, 3100 }, { 4000, 4025, 4050, 4075, 4100 } };
    }

    /**
     * enchantment and groupId are assigned before init because init reads both: enchantment for
     * the label and groupId for rank.
     */
    private Skill(short itemId, short groupId, String name, String description, short spriteIndex, byte skillType, short param, byte slot, short iconIndex,short enchantment, short mpCost,short cooldown, short powerBonus, byte pointCost, byte reqLevel,short extraValue, short parentGroupId) {
        this.itemId = itemId;this.groupId = groupId;this.enchantment = enchantment;
        this.parentGroupId = parentGroupId;

        this.init(name, description, spriteIndex, skillType, param, slot, iconIndex, mpCost, cooldown, powerBonus, pointCost, reqLevel,extraValue);
    }

    /**
     * updateAll also calls this to refresh a pending entry from loaded data. That call resets
     * active and locked and recomputes label and rank, but keeps itemId, groupId and enchantment.
     */
    private void init(String name, String description, short spriteIndex, byte skillType, short param, byte slot, short iconIndex, short mpCost,short cooldown, short powerBonus, byte pointCost, byte reqLevel,short extraValue)
    {this.name = name;this.description = description;this.spriteIndex = spriteIndex;
        this.skillType = skillType;this.param = param;this.slot = slot;this.iconIndex = iconIndex;
        this.mpCost = mpCost;
        this.cooldown = cooldown;this.powerBonus = powerBonus;this.pointCost = pointCost;
        this.reqLevel = reqLevel;this.extraValue = extraValue;

        // The label gets a suffix such as " +3" only for a positive enchantment, so the levels of
        // one skill read differently.
        this.active = false;this.locked = false;this.label = name + ( enchantment > 0 ? (" +" + enchantment) : "" );

        // rank is nonzero only for skillType 2 in groups 110, 210, 310 and 410. For example, group
        // 110 with reqLevel 3 gives 2, with reqLevel 1 it gives 1, and group 310 gives 3 whatever
        // the level.
        byte typeCopy = this.skillType; short groupCopy = this.groupId;byte reqCopy = reqLevel;
        short groupCopy2 = groupCopy; byte typeCopy2 = typeCopy;byte result = 0;

        if(typeCopy2 == 2)
        {
            if (groupCopy2 == 110)
                result = ((byte)(reqCopy > 1 ? 2 : 1));
            else if (groupCopy2 == 210)
                result = ((byte)(reqCopy > 1 ? 2 : 1));
            else if (groupCopy2 == 310)
                result = ((byte)3);
            else if (groupCopy2 == 410)
                result = ((byte)3);
        }
        this.rank = result;
    }

    /**
     * Unlike init, the enchantment suffix here depends only on the active flag, so an inactive
     * entry shows the bare name.
     */
    private void setActive(boolean active)
    {
        this.active = active;
        this.label = this.name + (active ? (" +" + this.enchantment) : "");
    }

    /**
     * Picks the sprite cache by type 4, 5 or 6, and any other type uses a new empty map.
     * Exceptions are printed and return null, which the draw methods render as a placeholder
     * counter.
     */
    public static ImageRef getSkillIcon(byte skillType, short spriteId)     //lay icon cuar skill set
    {
        ImageRef icon = null;
        try
        {
            PropertyMap the_cache = new PropertyMap();byte type = skillType;short spriteId1 = spriteId;
            byte skillType1 = skillType;

            if(skillType1 == 4){ the_cache = ImageCache2.cache4000; }
            else if(skillType1 == 5){ the_cache = ImageCache2.cache4500; }
            else if(skillType1 == 6){ the_cache = ImageCache2.cache5000;}
            icon= ImageCache2.getSprite(type, spriteId1, the_cache);
        }
        catch (Exception ex1)
        {
            Exception ex = ex1;
            ex1.printStackTrace();
        }
        return icon;
    }

    /**
     * Record layout: group id, name, description, sprite id, type, slot, point cost, parent group,
     * then a count of levels. Each level carries item id, param, enchantment, MP cost, cooldown,
     * power bonus, required level and extra value, followed by a counted effect list (code, min
     * and max shorts) and a counted attachment list (code byte, value short).
     */
    public static void loadSkill(DataInputStream dis, ObjectList outputSkillList)
    {
        Skill skill = null;
        try
        {
            DataInputStream s = dis;ObjectList list = outputSkillList;
            
            short groupId = s.readShort();
            String name = s.readUTF();
            String description = s.readUTF();
            short spriteId = s.readShort();
            byte skillType = s.readByte();
            byte slot = s.readByte();byte pointCost = s.readByte();
            short parentGrId = s.readShort();
            byte modCount = s.readByte();
            for (int n = 0; n < modCount; n++)
            {
                short itemId = s.readShort();
                short param = s.readShort();
                short enchantment = s.readShort();
                short mpCost = s.readShort();
                short cooldown = s.readShort();
                short powerBonus = s.readShort();
                byte reqLevel = s.readByte();
                short extraValue = s.readShort();

                // The icon index depends on groupId and the slot byte: for example, group 207 in
                // slot 2 matches skillTable[2][2] and gives 7.
                int iconIndex = mapSkillIconByType(groupId, slot);
                skill = new Skill(itemId, groupId, name, description, spriteId, skillType, param,slot, (short)iconIndex, enchantment, mpCost, cooldown, powerBonus,pointCost, reqLevel, extraValue, parentGrId);

                byte attCount = s.readByte();
                skill.effects.clear();
                for (int m = 0; m < attCount; m++){             // effect  sst.phutro
                    short code = s.readShort();
                    short valMin = s.readShort();
                    short valMax = s.readShort();

                    ItemRecord att = new ItemRecord(code, valMin, valMax);
                    skill.effects.add(att);
                }

                skill.attachments.clear();
                byte attCount2 = s.readByte();
                for (int m = 0; m < attCount2; m++){
                    byte code = s.readByte();
                    short value = s.readShort();
                    Placement2 att = new Placement2(code, value);
                    skill.attachments.add(att);
                }
                // Marks the entry as filled from a full record. findSkill and findParentSkill skip
                // their template request for marked entries, and updateAll copies only from marked
                // ones.
                skill.broken = true;
                
                // an older entry with the same id is replaced
                Skill tmp = Skill.findSkill(skill.itemId, (byte) -1, list);

                if(tmp != null){
                    list.remove(tmp);
                }
                // Passing -1 above looks up without a template request. The new entry goes to the
                // end, so list order follows arrival until sortById runs.
                list.add(skill);
            }
        } catch (Exception ex1){
            Exception ex = ex1;
            ex1.printStackTrace();
        }
    }

    /**
     * A null stream sends a request using the last command. Otherwise the stream is parsed as a
     * command byte, a short count and that many skill records into activeSkills.
     */
    public static void loadSkillData(DataInputStream dis, boolean save)
    {
        if (dis == null)
            Network.getSender().sendGetSkillData(Network.lastCommand);
        
        else{
            try
            {
                byte command = dis.readByte();
                short count = dis.readShort();
                for (int n = 0; n < count; n++)loadSkill(dis, activeSkills);

                // doneFlags slot 3 records that active skill data arrived, and the command byte is
                // kept for the next request.
                Network.getSender().doneFlags[3] = true;
                Network.lastCommand = command;

                // Stores only the command byte and Network.cmdShort5 under key MAIN_verdataSkill;
                // the skill records themselves are not written here.
                if (save){
                    byte command22 = Network.lastCommand;
                    short value22 = Network.cmdShort5;
                    String fileName12 = "verdataSkill";

                    ByteArrayOutputStream bais12 = new ByteArrayOutputStream();
                    DataOutputStream dos12 = new DataOutputStream(bais12);
                    try {
                        dos12.writeByte(command22);
                        dos12.writeShort(value22);
                        // Reading the bytes before close works because DataOutputStream writes
                        // straight through to the byte array stream.
                        byte[] data12 = bais12.toByteArray();
                        String recordKey12 = "MAIN_" + fileName12;
                        GameMidlet.saveRecord(recordKey12, data12);
                        dos12.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex1){
                Exception ex = ex1;
                "Err LoadDataSkill:".concat(String.valueOf(String.valueOf(ex.toString())));
            }
        }
    }

    /**
     * Same pattern for passive data: a short count, doneFlags slot 12, and cmdShort12 saved under
     * verdataSkill_passive. A null stream requests data type 12.
     */
    public static void loadPassiveSkillData(DataInputStream dis, boolean save){
        if (dis == null)
            Network.getSender().sendGetData((byte) 12);
        else
            try{
                short count = dis.readShort();
                for (int n = 0; n < count; n++)loadSkill(dis, passiveSkills);

                Network.getSender().doneFlags[12] = true;
                if (save)
                    GameStorage.saveBytes(Network.cmdShort12, "verdataSkill_passive");
            }
            catch (Exception ex1){
                Exception ex = ex1;
                "Err LoadDataSkill_Passive:".concat(String.valueOf(String.valueOf(ex.toString())));
            }
    }

    /**
     * Default data uses a byte count and a shorter record: group id, sprite id, slot, item id,
     * cooldown and power bonus. Name and description are empty, and param, enchantment and extra
     * value are fixed at 1.
     */
    public static void loadDefaultSkillData(DataInputStream dis, boolean save){
        if (dis == null)
            Network.getSender().sendGetData((byte) 11);
        else
            try
            {
                byte count = dis.readByte();
                for (int n = 0; n < count; n++)
                {
                    Skill newSkl = null;
                    try
                    {
                        DataInputStream s = dis;

                        short groupId = s.readShort();
                        String name = "";String description = "";
                        short spriteId = s.readShort();
                        int slot = s.readByte();

                        // Runs exactly once per record, so each default group yields a single
                        // level.
                        for (int m = 0; m < 1; m++)
                        {
                            short itemId = s.readShort();
                            short param = 1;
                            short enchantment = 1;
                            // MP cost is drawn at random in the 5 to 20 range rather than read, so
                            // it can differ on every load.
                            short mpCost = (short)MathUtil.randomRange(5, 20);
                            short cooldown = s.readShort();
                            short powerBonus = s.readShort();
                            short exValue = 1;
                            short parentId = 0;
                            short iconIndex = (short)mapSkillIconByType(groupId, (byte)slot);

                            // skillType is 0 and reqLevel is 1, so init leaves rank at 0.
                            newSkl = new Skill(itemId, groupId, name, description, spriteId, (byte)0, param, (byte)slot, iconIndex, enchantment, mpCost, cooldown, powerBonus, (byte)1, (byte)1, exValue, parentId);
                            Skill s2 = Skill.findSkill(newSkl.itemId, (byte) -1, activeSkills);
                            // Unlike loadSkill, an existing entry with the same itemId is kept and
                            // the default one is dropped, so full data that loaded earlier wins.
                            if (s2 == null){
                                activeSkills.add(newSkl);
                            }
                        }
                    } catch (Exception ex1){
                        Exception ex = ex1;

                        ex.printStackTrace();
                    }
                }
                Network.getSender().doneFlags[11] = true;
                if (save)GameStorage.saveBytes(Network.cmdShort11, "verdataSkill_default");
            } catch (Exception ex1){
                Exception ex = ex1;
                "Err LoadDataSkill_Default:".concat(String.valueOf(String.valueOf(ex.toString())));
            }
    }

    /**
     * x and y are the cell's top-left corner; with size 40 the icon is drawn at x+20, y+20. The
     * panel byte selects the sprite cache in getSkillIcon.
     */
    public final void drawIcon(ScaledGraphics _common, byte iconDestinationPanel, int x, int y, int size)
    {
        ScaledGraphics g = _common;byte iconType = iconDestinationPanel;
        int px = x; int py = y;int side = size;
        ImageRef icon = null;
        icon = Skill.getSkillIcon(iconType, spriteIndex);
             
        int absX = px + side / 2;
        int absY = py + side / 2;
        
        if (icon != null && icon.target != null ) {
            g.drawImage(icon.target, absX, absY, 3);

            // The marker is overlaid on level-1 entries whose locked flag is false, for example
            // those below the level requirement after updateEnabled.
            if(!locked && enchantment==1) {
                g.drawImageRegion(HudPanels.markerImage, 0, 0, 20, 20, 0,absX , absY, 3);
            }
        } else {
            // A missing icon or missing image draws a counter placeholder at the same centre.
            HudPanels.drawCounter(g, -1, absX, absY, 3);
        }
    }

    /**
     * Static form for callers that have only a sprite id; it draws no marker overlay.
     */
    public static void drawIconOf(ScaledGraphics _common, byte iconDestinationPanel, int x, int y, int size, short spriteID)
    {
        ImageRef icon = null;
        icon = Skill.getSkillIcon(iconDestinationPanel, spriteID);

        int i = x + size / 2;
        int j = y + size / 2;
        if (icon == null || icon.target == null)
        {
            HudPanels.drawCounter(_common, -1, i, j, 3);
        }
        else
        {
            _common.drawImage(icon.target, i, j, 3);
        }
    }

    /**
     * Rebuilds infoList for a panel of width w in this order: wrapped description, level line,
     * attachments, effects, then MP cost, cooldown, power bonus, extra value and required level
     * when set. Active entries then get the next enchantment level under an upgrade heading.
     */
    public final void drawInfo(int w)
    {
        infoList.clear();

        String[] dNames = TextFonts.wrapper.wrapText(description, w - 2);
        for (int j = 0; j < dNames.length; j++){
            addLine(dNames[j], (byte) 0, 0);
        }

        if (this != null)
        {
           //level |prefix + .param
            addLine(Texts.levelPrefix + "." + param, GameChar.pointer.level < param ? (byte)6 : (byte)0, 0);
           
            for (int j = 0; j < attachments.size(); j++){
               Placement2 a_1 = (Placement2) attachments.get(j);
                addItemLine(a_1.x, a_1.y, 3);
            }
            for (int j = 0; j < effects.size(); j++){
                ItemRecord a = (ItemRecord) effects.get(j);
                int a_value = a.code;int valueMax = a.tertiary;int valueMin = a.secondary;
                addEffectLines(a_value, valueMax,valueMin,w, 0);
            }
            if (mpCost > 0){
                addTextLine(mpCost, /*chi phi+*/Texts.costPrefix, "", (byte) 0, 3);
            }
            // Cooldown is in tenths: 20 gives 2s and 25 gives 2,5s. Zero adds no line.
            String cd = cooldown / 10 + "s";
            if (cooldown > 0){
                if (cooldown % 10 > 0){
                    cd = cooldown / 10 + "," + cooldown % 10 + "s";
                }
                addTextLine(-1, Texts.cooldownPrefix, cd, (byte) 0, 3);
            }
            
            if (powerBonus > 0){
                addTextLine(powerBonus, Texts.powerPrefix, "", (byte) 0, 3);
            }
            // Hidden when equal to powerBonus, so the same number is not listed twice.
            if (extraValue > 0 && powerBonus!=extraValue){
                addTextLine(extraValue, Texts.extraPrefix, "", (byte) 0, 3);
            }
            if (reqLevel > 1){
                addTextLine(reqLevel, Texts.reqLevelPrefix, "", (byte) 0, 3);
            }
        }
        if (active)
        {
            // Types 3 and 4 search passive data with template type 12, and all others search
            // active data with type 3. A next level not yet marked broken triggers a template
            // request but is still shown from its current fields.
            ObjectList list = skillType != 3 && skillType != 4 ? activeSkills : passiveSkills;

            Skill nt = findParentSkill(this, (byte) (skillType != 3 && skillType != 4 ? 3 : 12), list);

            if (nt != null)
            {
                addLine(" ", (byte) 4, 0);
                addLine("[" + Texts.upgradeTitle + "]", (byte) 4, 0);

                int w_1 = w;Skill old = nt;
                drawDiff(w_1, this, old);
            }
        }
    }
    /**
     * Lists the values of old, here the next level, only where they differ from a. A null old adds
     * nothing.
     */
    private void drawDiff(int w, Skill a, Skill old)
    {
        if (old == null)return;

        if (a.param != old.param)
        addLine(Texts.levelPrefix + "." + old.param, GameChar.pointer.level < old.param ? (byte)6 : (byte)0, 0);

     
        // For each attachment of a, every attachment of old with the same code but a different
        // value is listed. A null slot in a lists all of old's attachments.
        for (int j = 0; j < a.attachments.size(); j++)
        {
            Placement2 a_1 = null;
            if ((a_1 = (Placement2) a.attachments.get(j)) != null)
            {
                for (int j1 = 0; j1 < old.attachments.size(); j1++)
                {
                    Placement2 a_2 = (Placement2) old.attachments.get(j1);
                    if (a_1.x == a_2.x && a_1.y != a_2.y){
                        addItemLine(a_2.x, a_2.y, 3);
                    }
                }
            }
            else
            {
                for (int j1 = 0; j1 < old.attachments.size(); j1++)
                {
                    Placement2 a_2 = (Placement2) old.attachments.get(j1);
                    addItemLine(a_2.x, a_2.y, 3);
                }
            }
        }
       
        // Effects are matched by code and listed when either the min or the max differs.
        for (int j = 0; j < a.effects.size(); j++)
        {
            ItemRecord a_value = null;
            if ((a_value = (ItemRecord) a.effects.get(j)) != null)
            {
                for (int j1 = 0; j1 < old.effects.size(); j1++){
                    ItemRecord a_value_child = (ItemRecord) old.effects.get(j1);
                    if (a_value.code == a_value_child.code && (a_value.tertiary != a_value_child.tertiary || a_value.secondary != a_value_child.secondary)){
                        addEffectLines(a_value_child.code, a_value_child.tertiary, a_value_child.secondary, w, 0);
                    }
                }
            }
            else
            {
                for (int j1 = 0; j1 < old.effects.size(); j1++){
                    ItemRecord a_value_child = (ItemRecord) old.effects.get(j1);
                    addEffectLines(a_value_child.code, a_value_child.tertiary, a_value_child.secondary, w, 0);
                }
            }
        }
      
        // Cost and timing lines are skipped when old is type 3, and each line also needs a
        // positive value on old.
        if (old.skillType != 3)
        {
            if (a.mpCost != old.mpCost && old.mpCost > 0){
                addTextLine(old.mpCost, /*chi phi*/Texts.costPrefix, "", (byte) 0, 3);
            }
            if (a.cooldown != old.cooldown && old.cooldown > 0)
            {
                String cd = old.cooldown / 10 + "s";
                if (old.cooldown % 10 > 0){
                    cd = old.cooldown / 10 + "," + old.cooldown % 10 + "s";
                }
                addTextLine(-1, /*thoi gian cho*/Texts.cooldownPrefix, cd, (byte) 0, 3);
            }
            if (a.powerBonus != old.powerBonus && old.powerBonus > 0){
                addTextLine(old.powerBonus, /*sat thuong*/Texts.powerPrefix, "", (byte) 0, 3);
            }
            if (a.extraValue != old.extraValue && old.extraValue > 0){
                addTextLine(old.extraValue, Texts.extraPrefix, "", (byte) 0, 3);
            }
            if (a.reqLevel != old.reqLevel && old.reqLevel > 1){
                addTextLine(old.reqLevel, /*yeu cau cap*/Texts.reqLevelPrefix, "", (byte) 0, 3);
            }
        }
    }

    /**
     * Returns the first entry with this itemId, or null when none matches or an error occurs. A
     * template type other than -1 also sends a template request when the match is not yet marked
     * broken; the match is returned either way.
     */
    public static Skill findSkill(short id, byte loadTemplateType, ObjectList sourceList)
    {
        Skill find = null;
        try{
            ObjectList list = sourceList;
            for (int i = 0; i < list.size(); i++)  {
                Skill tmp = (Skill) list.get(i);

                if (tmp.itemId == id){
                    find = tmp;
                    if (loadTemplateType != -1 && !find.broken){
                        Network.getSender().sendGetTemplate(loadTemplateType, id);
                    }
                    return find;
                }
            }
            return null;
        }
        catch (Exception ex1){
            Exception ex = ex1;
            "-getSkill_idTem err:".concat(String.valueOf(String.valueOf(ex.toString())));
            find = null;
        }

        return null;
    }

    /**
     * Finds the entry in a's group with enchantment one higher: for a at enchantment 2, it returns
     * the group's level-3 entry.
     */
    private static Skill findParentSkill(Skill a, byte loadTemplateType, ObjectList sourceList)
    {
        Skill find = null;
        try
        {
            ObjectList list = sourceList;
            for (int i = 0; i < list.size(); i++)
            {
                Skill tmp = (Skill) list.get(i);
                if (tmp.groupId == a.groupId && tmp.enchantment == a.enchantment + 1)
                {
                    find = tmp;

                    if (loadTemplateType != -1 && !find.broken){
                        Network.getSender().sendGetTemplate(loadTemplateType, find.itemId);
                    }
                    return find;
                }
            }
            return null;
        }
        catch (Exception ex1)
        {
            Exception ex = ex1;
            "-getSkill_idParent err:".concat(String.valueOf(String.valueOf(ex.toString())));
            find = null;
        }
        return null;
    }

    /**
     * Returns the first entry whose groupId equals key, or null; it never sends a template
     * request.
     */
    public static Skill findSkillByGroup(short key, ObjectList sourceList)
    {
        Skill find = null;
        try
        {
            ObjectList list = sourceList;
            for (int i = 0; i < list.size(); i++)
            {
                Skill tmp = (Skill) list.get(i);
                if (tmp.groupId != key){
                    continue;
                }
                find = tmp;
                return find;
            }
            return null;
        }
        catch (Exception ex1)
        {
            Exception ex = ex1;
            "-getSkill_idParent err:".concat(String.valueOf(String.valueOf(ex.toString())));
            find = null;
        }
        return null;
    }

    /**
     * Rebuilds all four paint lists for a slot. An entry qualifies when its enchantment is 1 and
     * its slot is typeSlot or 0, so slot-0 entries show in every slot. The order matters:
     * updateEnabled on branch entries reads paintActive and the opposite branch list, so all lists
     * are filled and swapped before any flag is computed.
     */
    public static void lookupTypeName(byte typeSlot)
    {
        paintActive.clear();
        for (int i = 0; i < activeSkills.size(); i++)
        {
            Skill s = (Skill) activeSkills.get(i);
            // Every active entry is reset to inactive first, so flags from an earlier call do not
            // linger.
            s.setActive(false);
            if(s.enchantment == 1 && (s.slot == typeSlot || s.slot == 0) && (s.skillType != 5) && (s.skillType != 6) ){
                paintActive.add(s);
            }
        }
        paintActiveLeft.clear();
        paintActiveRight.clear();
        for (int i = 0; i < activeSkills.size(); i++)
        {
            Skill s = (Skill) activeSkills.get(i);
            // A branch entry is kept only if its parentGroupId matches a group already in
            // paintActive, and it is added once per matching entry.
            if (s.enchantment == 1 && (s.slot == typeSlot || s.slot == 0) && (s.skillType == 5 || s.skillType == 6))
            {
                for (int j = 0; j < paintActive.size(); j++)
                {
                    Skill ss = (Skill) paintActive.get(j);

                    if (ss.groupId == s.parentGroupId)
                    {
                        if (s.skillType == 5){
                            paintActiveLeft.add(s);
                        }
                        else if (s.skillType == 6){
                            paintActiveRight.add(s);
                        }
                    }
                }
            }
        }
        // Each learned skill replaces the level-1 entry of its group and is appended at the end as
        // active; sortById later restores id order.
        for (int i = 0; i < PlayerActor.skillActive.size(); i++)
        {
            Skill s = (Skill) PlayerActor.skillActive.get(i);
            if (s.skillType == 5)
            {
                for (int j = 0; j < paintActiveLeft.size(); j++)
                {
                    Skill ss = (Skill) paintActiveLeft.get(j);

                    if (s.groupId == ss.groupId)
                    {
                        paintActiveLeft.remove(ss);
                        s.setActive(true);
                        paintActiveLeft.add(s);
                    }
                }
            }
            else if (s.skillType == 6)
            {
                for (int j = 0; j < paintActiveRight.size(); j++)
                {
                    Skill ss = (Skill) paintActiveRight.get(j);

                    if (s.groupId == ss.groupId)
                    {
                        paintActiveRight.remove(ss);
                        s.setActive(true);
                        paintActiveRight.add(s);
                    }
                }
            }
            else
            {
                for (int j = 0; j < paintActive.size(); j++)
                {
                    Skill ss = (Skill) paintActive.get(j);

                    if (s.groupId == ss.groupId)
                    {
                        paintActive.remove(ss);
                        s.setActive(true);
                        paintActive.add(s);
                    }
                }
            }
        }

        // locked is computed only after every active list is final.
        for (int i = 0; i < paintActive.size(); i++)
        {
            Skill s = (Skill) paintActive.get(i);
            s.updateEnabled();
        }
        for (int i = 0; i < paintActiveLeft.size(); i++)
        {
            Skill s = (Skill) paintActiveLeft.get(i);
            s.updateEnabled();
        }
        for (int i = 0; i < paintActiveRight.size(); i++)
        {
            Skill s = (Skill) paintActiveRight.get(i);
            s.updateEnabled();
        }
        // Passive entries use the same slot filter, with no type check and no branches.
        paintPassive.clear();
        for (int i = 0; i < passiveSkills.size(); i++)
        {
            Skill s = (Skill) passiveSkills.get(i);
            s.setActive(false);
            if (s.enchantment == 1 && (s.slot == typeSlot || s.slot == 0)){
                paintPassive.add(s);
            }
        }
        for (int i = 0; i < PlayerActor.skillPassive.size(); i++)
        {
            Skill s = (Skill) PlayerActor.skillPassive.get(i);
            for (int j = 0; j < paintPassive.size(); j++)
            {
                Skill ss = (Skill) paintPassive.get(j);

                if (s.groupId == ss.groupId)
                {
                    paintPassive.remove(ss);
                    s.setActive(true);
                    paintPassive.add(s);
                }
            }
        }

        for (int i = 0; i < paintPassive.size(); i++)
        {
            Skill s = (Skill) paintPassive.get(i);
            s.updateEnabled();
        }
        
        // Sorting undoes the end-appends from the swaps, then the tab screen's needsClear flag is
        // set.
        Item.sortById(paintActive);Item.sortById(paintPassive);
        Item.sortById(paintActiveLeft);Item.sortById(paintActiveRight);

        TabScreen.needsClear = true;
    }

    /**
     * Fixed table from codes 0 to 84 to icon numbers: for example, 2 gives 110, and any code
     * outside the table gives 140. Several codes share an icon, as 1, 45 and 61 all give 30.
     */
    public static short mapSkillIcon(short MaSkill)
    {
        if (MaSkill == 0)return 24;
        if (MaSkill == 1)return 30;
        if (MaSkill == 2)return 110;
        if (MaSkill == 3)return 32;
        if (MaSkill == 4)return 50;
        if (MaSkill == 5)return 28;
        if (MaSkill == 6)return 34;
        if (MaSkill == 7)return 36;
        if (MaSkill == 8)return 25;
        if (MaSkill == 9)return 40;
        if (MaSkill == 10)return 37;
        if (MaSkill == 11)return 38;
        if (MaSkill == 12)return 26;
        if (MaSkill == 13)return 51;
        if (MaSkill == 14)return 39;
        if (MaSkill == 15)return 33;
        if (MaSkill == 16)return 45;
        if (MaSkill == 17)return 102;
        if (MaSkill == 18)return 103;
        if (MaSkill == 19)return 32;
        if (MaSkill == 20)return 94;
        if (MaSkill == 21)return 48;
        if (MaSkill == 22)return 109;
        if (MaSkill == 23)return 105;
        if (MaSkill == 24)return 27;
        if (MaSkill == 25)return 106;
        if (MaSkill == 26)return 49;
        if (MaSkill == 27)return 111;
        if (MaSkill == 28)return 29;
        if (MaSkill == 29)return 113;
        if (MaSkill == 30)return 33;
        if (MaSkill == 31)return 114;
        if (MaSkill == 32)return 115;
        if (MaSkill == 33)return 116;
        if (MaSkill == 34)return 124;
        if (MaSkill == 35)return 47;
        if (MaSkill == 36)return 117;
        if (MaSkill == 37)return 31;
        if (MaSkill == 38)return 39;
        if (MaSkill == 39)return 47;
        if (MaSkill == 40)return 118;
        if (MaSkill == 41)return 126;
        if (MaSkill == 42)return 51;
        if (MaSkill == 43)return 51;
        if (MaSkill == 44)return 110;
        if (MaSkill == 45)return 30;
        if (MaSkill == 46)return 45;
        if (MaSkill == 47)return 38;
        if (MaSkill == 48)return 39;
        if (MaSkill == 49)return 49;
        if (MaSkill == 50)return 42;
        if (MaSkill == 51)return 48;
        if (MaSkill == 52)return 27;
        if (MaSkill == 53)return 114;
        if (MaSkill == 54)return 43;
        if (MaSkill == 55)return 39;
        if (MaSkill == 56)return 105;
        if (MaSkill == 57)return 106;
        if (MaSkill == 58)return 36;
        if (MaSkill == 59)return 116;
        if (MaSkill == 60)return 29;
        if (MaSkill == 61)return 30;
        if (MaSkill == 62)return 32;
        if (MaSkill == 63)return 104;
        if (MaSkill == 64)return 103;
        if (MaSkill == 65)return 130;
        if (MaSkill == 66)return 131;
        if (MaSkill == 67)return 132;
        if (MaSkill == 68)return 36;
        if (MaSkill == 69)return 27;
        if (MaSkill == 70)return 130;
        if (MaSkill == 71)return 45;
        if (MaSkill == 72)return 27;
        if (MaSkill == 73)return 47;
        if (MaSkill == 74)return 134;
        if (MaSkill == 75)return 103;
        if (MaSkill == 76)return 131;
        if (MaSkill == 77)return 39;
        if (MaSkill == 78)return 33;
        if (MaSkill == 79)return 29;
        if (MaSkill == 80)return 28;
        if (MaSkill == 81)return 28;
        if (MaSkill == 82)return 33;
        if (MaSkill == 83)return 130;
        if (MaSkill == 84)return 50;
        return 140;
    }

    /**
     * type picks a row, 1 to 4, of both tables. The id is checked against that row's five
     * skillTable ids, then its ten attTable ids. For example, 205 with type 2 matches
     * attTable[2][2] and gives 56. An unmatched id falls back to the row's base icon (0, 1, 2 or
     * 3), and any other type returns the id unchanged.
     */
    public static short mapSkillIconByType(short maSkill, byte type)
    {
        if (type == 1)
        {
            if (maSkill == skillTable[type][0])
                return 0;
            if (maSkill == skillTable[type][1])
                return 93;
            if (maSkill == skillTable[type][2])
                return 11;
            if (maSkill == skillTable[type][3])
                return 12;
            if (maSkill == skillTable[type][4])
                return 13;
            if (maSkill == attTable[type][0])
                return 83;
            if (maSkill == attTable[type][1])
                return 84;
            if (maSkill == attTable[type][2])
                return 87;
            if (maSkill == attTable[type][3])
                return 88;
            if (maSkill == attTable[type][4])
                return 85;
            if (maSkill == attTable[type][5])
                return 86;
            if (maSkill == attTable[type][6])
                return 89;
            if (maSkill == attTable[type][7])
                return 90;
            if (maSkill == attTable[type][8])
                return 91;
            if (maSkill == attTable[type][9])
                return 92;
            return 0;
        }

        if (type == 2)
        {
            if (maSkill == skillTable[type][0])
                return 1;
            if (maSkill == skillTable[type][1])
                return 8;
            if (maSkill == skillTable[type][2])
                return 7;
            if (maSkill == skillTable[type][3])
                return 9;
            if (maSkill == skillTable[type][4])
                return 10;
            if (maSkill == attTable[type][0])
                return 52;
            if (maSkill == attTable[type][1])
                return 53;
            if (maSkill == attTable[type][2])
                return 56;
            if (maSkill == attTable[type][3])
                return 57;
            if (maSkill == attTable[type][4])
                return 54;
            if (maSkill == attTable[type][5])
                return 55;
            if (maSkill == attTable[type][6])
                return 58;
            if (maSkill == attTable[type][7])
                return 59;
            if (maSkill == attTable[type][8])
                return 60;
            if (maSkill == attTable[type][9])
                return 61;
            return 1;
        }

        if (type == 3)
        {
            if (maSkill == skillTable[type][0])
                return 2;
            if (maSkill == skillTable[type][1])
                return 19;
            if (maSkill == skillTable[type][2])
                return 18;
            if (maSkill == skillTable[type][3])
                return 20;
            if (maSkill == skillTable[type][4])
                return 21;
            if (maSkill == attTable[type][0])
                return 62;
            if (maSkill == attTable[type][1])
                return 63;
            if (maSkill == attTable[type][2])
                return 66;
            if (maSkill == attTable[type][3])
                return 67;
            if (maSkill == attTable[type][4])
                return 64;
            if (maSkill == attTable[type][5])
                return 65;
            if (maSkill == attTable[type][6])
                return 68;
            if (maSkill == attTable[type][7])
                return 69;
            if (maSkill == attTable[type][8])
                return 70;
            if (maSkill == attTable[type][9])
                return 72;
            return 2;
        }

        if (type == 4)
        {
            if (maSkill == skillTable[type][0])
                return 3;
            if (maSkill == skillTable[type][1])
                return 15;
            if (maSkill == skillTable[type][2])
                return 14;
            if (maSkill == skillTable[type][3])
                return 16;
            if (maSkill == skillTable[type][4])
                return 17;
            if (maSkill == attTable[type][0])
                return 73;
            if (maSkill == attTable[type][1])
                return 74;
            if (maSkill == attTable[type][2])
                return 77;
            if (maSkill == attTable[type][3])
                return 78;
            if (maSkill == attTable[type][4])
                return 75;
            if (maSkill == attTable[type][5])
                return 76;
            if (maSkill == attTable[type][6])
                return 79;
            if (maSkill == attTable[type][7])
                return 80;
            if (maSkill == attTable[type][8])
                return 81;
            if (maSkill == attTable[type][9])
                return 81;
            return 3;
        }
        return maSkill;
    }

    /**
     * True for the first id of row 1 and of row 3 in both tables, that is 101, 102, 301 and 302.
     */
    public static boolean isSpecialSkillA(short skillId)
    {
        if (skillId == skillTable[1][0] || skillId == attTable[1][0] || skillId == skillTable[3][0] || skillId == attTable[3][0])  return true;          
        return false;
    }

    /**
     * Matches 204, 205 and 206 from row 2.
     */
    public static boolean isSpecialSkillB(short skillId)
    {
        if (skillId == skillTable[2][1] || skillId == attTable[2][2] || skillId == attTable[2][3])            return true;
        return false;
    }

    /**
     * Matches 307, 308 and 309 from row 3.
     */
    public static boolean isSpecialSkillC(short skillId)
    {
        if (skillId == skillTable[3][2] || skillId == attTable[3][4] || skillId == attTable[3][5])            return true;
        return false;
    }

    /**
     * Matches 304 and 306 from row 3; 305 is not included.
     */
    public static boolean isSpecialSkillD(short skillId)
    {
        if (skillId == skillTable[3][1] ||skillId == attTable[3][3])            return true; 
        return false;
    }

    /**
     * Returns a new list on each call. It holds the left (0) or right (1) action panel's hint text
     * only when locked is true, and is empty otherwise.
     */
    public final ObjectList getInfoByType(byte type)
    {
        ObjectList list = new ObjectList("getActionInven");
        if (locked){
            if (type == 0){ list.addAll(ActionPanels.leftPanel.hintText);}
            else if (type == 1){list.addAll(ActionPanels.rightPanel.hintText);}
        }
        return list;
    }

    /**
     * locked starts true when param is at most the player's level. A type 5 entry then drops back
     * to false if, for any entry in the right list, the parent group is missing from paintActive,
     * its entry's enchantment is below 5, or that right entry is active with the same
     * parentGroupId. Type 6 checks the left list the same way. When the opposite list is empty the
     * loop does not run and locked stays true.
     */
    private void updateEnabled()
    {
        if (param <= GameChar.pointer.level)locked = true;//mo khoa chi so
        else  locked = false;

        if (locked)//neu `mo khoa chi so
        {
           
            if (skillType == 5)
            {
                for (int i = 0; i < paintActiveRight.size(); i++)
                {
                    Skill a = (Skill) paintActiveRight.get(i);
                    if (a != null)
                    {
                        Item b= findSkillByGroup(parentGroupId, paintActive);
                        if (b != null)
                        {
                            if (b.enchantment < 5)locked = false;

                            if (parentGroupId == a.parentGroupId && a.active)locked = false;
                        }
                        else
                        {
                            locked = false;
                        }
                    }

                }
            }
            else if (skillType == 6)
            {
                for (int i = 0; i < paintActiveLeft.size(); i++)
                {
                    Skill a2 = (Skill) paintActiveLeft.get(i);
                    if (a2 != null)
                    {
                        Item b = findSkillByGroup(parentGroupId, paintActive);
                        if (b != null)
                        {
                            if (b.enchantment < 5)locked = false;

                            if (parentGroupId == a2.parentGroupId && a2.active)locked = false;
                        }
                        else
                        {
                            locked = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * For branch types 5 and 6, a zero reqLevel is taken from the learned parent in
     * PlayerActor.skillActive, which must then be present. Other types return their own value.
     */
    public final short getSecondaryIcon(){
        //neu la nhanh
        if(skillType == 5 || skillType == 6)
        {   //khong la thì` tra ve
            if (this.reqLevel != 0)return ((short) this.reqLevel);

            Skill tempMaSkill;
            tempMaSkill = Skill.findSkillByGroup(this.parentGroupId, PlayerActor.skillActive);
            return ((short) tempMaSkill.reqLevel);
        }
        return ((short) this.reqLevel);
    }

    /**
     * Same fallback for powerBonus: a branch entry with 0 reads its learned parent's value.
     */
    public final short updateListHeight()
    {
        if (skillType == 5 ||skillType == 6 )
        {
            if (this.powerBonus != 0)return ((short) this.powerBonus);

            return ((short) Skill.findSkillByGroup(this.parentGroupId, PlayerActor.skillActive).powerBonus);
        }
        return ((short) this.powerBonus);
    }

    /**
     * Same parent fallback for extraValue on branch entries.
     */
    public final short getExtraValue()
    {
        if (skillType == 5 || skillType == 6)
        {
            if (extraValue != 0)return extraValue;

            return Skill.findSkillByGroup(parentGroupId, PlayerActor.skillActive).extraValue;
        }
        return extraValue;
    }

    /**
     * Same parent fallback for cooldown, still in tenths.
     */
    public final short getCooldown()
    {
        if (skillType == 5 || skillType == 6)
        {
            if (cooldown != 0)return cooldown;

            return Skill.findSkillByGroup(parentGroupId, PlayerActor.skillActive).cooldown;
        }
        return cooldown;
    }

    /**
     * Same parent fallback for MP cost.
     */
    public final short getMpCost()
    {
        if (skillType == 5 || skillType == 6)
        {
            if (mpCost != 0)return mpCost;

            return Skill.findSkillByGroup(parentGroupId, PlayerActor.skillActive).mpCost;
        }
        return mpCost;
    }

    /**
     * Branch entries always use the parent's sprite, even when their own sprite index is set.
     */
    public final short getSpriteIndex()
    {
        if (skillType == 5 || skillType == 6)
        {
            return Skill.findSkillByGroup(parentGroupId, PlayerActor.skillActive).spriteIndex;
        }
        return spriteIndex;
    }

    /**
     * True only for a branch whose learned parent is type 2, and as a side effect it copies the
     * parent's rank into this entry.
     */
    public final boolean hasRankBonus()
    {
        boolean result = false;
        if ((skillType == 5 || skillType == 6))
        {
            Skill temp = Skill.findSkillByGroup(parentGroupId, PlayerActor.skillActive);
            if (temp != null && temp.skillType == 2)
            {
                result = true;
                rank =temp.rank;
            }
        }
        return result;
    }

    /**
     * Each pending entry is matched by itemId in the passive list for types 3 and 4, and in the
     * active list otherwise. When the match is marked broken, its fields are copied in and the
     * pending entry is removed. j is decremented after the removal so the element shifted into
     * slot j is not skipped.
     */
    public static void updateAll()//update skill
    {
        for (int j = 0; j < skillDonotData.size(); j++)
        {
            Skill a = (Skill) skillDonotData.get(j);
            ObjectList list = a.skillType == 3 || a.skillType == 4 ? passiveSkills : activeSkills;

            Skill b = Skill.findSkill(a.itemId, (byte) -1, list);
            if (b != null && b.broken)
            {
                a.init(b.name, b.description, b.spriteIndex, b.skillType, b.param,
                       b.slot, b.iconIndex, b.mpCost, b.cooldown, b.powerBonus, b.pointCost, b.reqLevel,b.extraValue);//update

                skillDonotData.removeAt(j);//xoa temp
            
                j--;
            }
        }
    }

    /**
     * Drops every static list and table, so any method that uses them fails until cinitclone runs
     * again.
     */
    public static void clears()
    {
        skillDonotData = null;
        activeSkills = null;
        passiveSkills = null;
        paintActive = null;
        paintActiveLeft = null;
        paintActiveRight = null;
        paintPassive = null;
        skillTable = null;
        attTable = null;
        costTable = null;
    }
}
