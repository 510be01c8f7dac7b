/*
 * Keeps skill definitions read from binary streams and builds the lists a skill screen paints from
 * them. The three loaders either ask ServerCommands for data when given a null stream or parse
 * records through readSkillList into the static activeSkills or passiveSkills catalogs, then set a
 * loaded flag and can save a version value. getCategoryName filters the catalogs by category into
 * the four paint lists, swaps in the player's own skills as active entries, refreshes availability
 * and sorts. Skills with type2 5 or 6 are side skills tied to a parent whose group equals their
 * parentId, and several getters fall back to the parent's value when their own is zero. All static
 * lists and tables are built by cinitclone and set to null by clears.
 */
package game6;

import game.com.team.sttt.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Skill extends Item {
   /**
    * Skills still waiting for full data; reloadSkills copies definition fields into an entry from
    * an equipped catalog skill with the same typeId and then drops the entry.
    */
   private static VectorList skillInfoList;
   /**
    * Returned by getAltIcon, shown as a max-level line when above 1, and read by setFields to pick
    * bonus2 for groups 110 and 210.
    */
   private byte maxLevel;
   /**
    * Kind code: 3 and 4 send lookups to the passive lists, 5 and 6 mark left and right side
    * skills, and 2 drives bonus2 and linkBonus.
    */
   public byte type2;
   public byte bonus2;
   private byte price2;
   /**
    * Shared by all levels of one skill; findParentSkill finds the next level as the same group
    * with bonus one higher, and side skills point at a parent through this value.
    */
   public short group;
   private short bonusDamage;
   private short cooldown;
   private short bonusRange;
   public short sortOrder;
   private short bonusSpeed;
   /**
    * Group of the parent skill, read only for side skills (type2 5 or 6).
    */
   public short parentId;
   /**
    * Set by updateDescription; true when the shown entry is the player's own skill rather than a
    * first-level catalog entry.
    */
   public boolean active;
   public boolean available;
   /**
    * ActorSpec pairs read by readSkillList; drawDetails shows each through addName, and
    * drawChanges compares them by x.
    */
   private VectorList attributes = new VectorList("vecAtt");
   /**
    * EntryDef ranges read by readSkillList; drawChanges matches them by typeId and shows those
    * whose min or max changed.
    */
   private VectorList effects = new VectorList("vecEff");
   public static VectorList activeSkills;
   public static VectorList passiveSkills;
   public static VectorList paintActive;
   public static VectorList paintActiveLeft;
   public static VectorList paintActiveRight;
   public static VectorList paintPassive;
   /**
    * Five ids per row; mapIconByType indexes rows 1 to 4 by category, and the isSpecialSkill
    * checks read rows 1 to 3.
    */
   public static short[][] skillIdTable;
   /**
    * Ten variant ids per category row, checked by mapIconByType after the five ids of
    * skillIdTable.
    */
   private static short[][] skillVariantTable;
   public static short[][] skillValueTable;


   /**
    * Returns a new list, so callers may change it freely; it gets the skill tab's action items for
    * b0 0, the chat tab's for b0 1, and stays empty for any other b0 or when the skill is not
    * available.
    */
   public final VectorList getSubList(byte b0) {
      VectorList vectorlist = new VectorList("getActionInven");
      if(this.available) {
         if(b0 == 0) {
            vectorlist.add(GameCanvas.skillTab.actionItems);
         } else if(b0 == 1) {
            vectorlist.add(GameCanvas.chatTab.actionItems);
         }
      }

      return vectorlist;
   }

   /**
    * getCategoryName calls this only after every paint list is final, because side skills look up
    * their parent in paintActive and scan the opposite side list.
    */
   private void updateAvailability() {
      // weight is the required player level: with weight 10, a level 9 player gets false and a
      // level 10 player gets true.
      if(this.weight <= GameScreen.player.level) {
         this.available = true;
      } else {
         this.available = false;
      }

      if(this.available) {
         Skill skill;
         Item parentSkill;
         // a side skill needs its parent at bonus 5 or more and no active skill on the other side
         if(this.type2 == 5) {
            if((parentSkill = findSkillByGroup(this.parentId, paintActive)) == null || parentSkill.bonus < 5) {
               this.available = false;
            }
            // A left skill is blocked when any active right skill shares its parentId, so only one
            // side per parent can be held.
            for(int i = 0; i < paintActiveRight.size(); ++i) {
               if((skill = (Skill)paintActiveRight.get(i)) != null && ((parentSkill = findSkillByGroup(this.parentId, paintActive)) == null || parentSkill.bonus < 5 || this.parentId == skill.parentId && skill.active)) {
                  this.available = false;
               }
            }
         } else if(this.type2 == 6) {
            if((parentSkill = findSkillByGroup(this.parentId, paintActive)) == null || parentSkill.bonus < 5) {
               this.available = false;
            }
            for(int i = 0; i < paintActiveLeft.size(); ++i) {
               if((skill = (Skill)paintActiveLeft.get(i)) != null && ((parentSkill = findSkillByGroup(this.parentId, paintActive)) == null || parentSkill.bonus < 5 || this.parentId == skill.parentId && skill.active)) {
                  this.available = false;
               }
            }
         }

      }
   }

   /**
    * Non-side skills return their own maxLevel; a side skill with 0 takes the parent's, so type2
    * 5, maxLevel 0 and a parent with 3 gives 3.
    */
   public final short getAltIcon() {
      if(this.type2 != 5 && this.type2 != 6) {
         return this.maxLevel;
      } else if(this.maxLevel != 0) {
         return this.maxLevel;
      } else {
         // The parent is looked up in Player.activeSkills, the player's owned skills, not in the
         // catalog.
         Skill skill = findSkillByGroup(this.parentId, Player.activeSkills);
         return skill.maxLevel;
      }
   }

   /**
    * Same fallback as getAltIcon but for bonusRange: a side skill's own nonzero range wins,
    * otherwise the parent's range is used.
    */
   public final short updateHeight() {
      if(this.type2 != 5 && this.type2 != 6) {
         return this.bonusRange;
      } else if(this.bonusRange != 0) {
         return this.bonusRange;
      } else {
         Skill skill = findSkillByGroup(this.parentId, Player.activeSkills);
         return skill.bonusRange;
      }
   }

   /**
    * Same own-or-parent fallback, applied to bonusSpeed.
    */
   public final short getBonusSpeed() {
      if(this.type2 != 5 && this.type2 != 6) {
         return this.bonusSpeed;
      } else if(this.bonusSpeed != 0) {
         return this.bonusSpeed;
      } else {
         Skill skill = findSkillByGroup(this.parentId, Player.activeSkills);
         return skill.bonusSpeed;
      }
   }

   /**
    * Same own-or-parent fallback, applied to cooldown, which is kept in tenths of a second as
    * drawDetails shows.
    */
   public final short getCooldown() {
      if(this.type2 != 5 && this.type2 != 6) {
         return this.cooldown;
      } else if(this.cooldown != 0) {
         return this.cooldown;
      } else {
         Skill skill = findSkillByGroup(this.parentId, Player.activeSkills);
         return skill.cooldown;
      }
   }

   /**
    * Same own-or-parent fallback, applied to bonusDamage.
    */
   public final short getBonusDamage() {
      if(this.type2 != 5 && this.type2 != 6) {
         return this.bonusDamage;
      } else if(this.bonusDamage != 0) {
         return this.bonusDamage;
      } else {
         Skill skill = findSkillByGroup(this.parentId, Player.activeSkills);
         return skill.bonusDamage;
      }
   }

   /**
    * Unlike the getters above, a side skill takes the parent's imageId even when it has its own.
    */
   public final short getIconIndex() {
      if(this.type2 != 5 && this.type2 != 6) {
         return this.imageId;
      } else {
         Skill skill = findSkillByGroup(this.parentId, Player.activeSkills);
         return skill.imageId;
      }
   }

   /**
    * Copies bonus2 from the parent only when the parent is type2 2; a parent of group 110 with
    * maxLevel 2 has bonus2 2, so the side skill gets 2 and the method returns true.
    */
   public final boolean linkBonus() {
      boolean b = false;
      if(this.type2 == 5 || this.type2 == 6) {
         Skill skill = findSkillByGroup(this.parentId, Player.activeSkills);
         if(skill != null && skill.type2 == 2) {
            b = true;
            this.bonus2 = skill.bonus2;
         }
      }

      return b;
   }

   /**
    * The catalog is chosen by type2 as drawDetails does, and findSkill is called with type -1 so
    * no template request is sent.
    */
   public static void reloadSkills() {
      for(int i = 0; i < skillInfoList.size(); ++i) {
         Skill skill = (Skill)skillInfoList.get(i);
         VectorList vectorlist = skill.type2 != 3 && skill.type2 != 4?activeSkills:passiveSkills;
         Skill skill2 = findSkill(skill.typeId, (byte)-1, vectorlist);
         if(skill2 != null && skill2.equipped) {
            // Only definition fields are copied; typeId, group, bonus and parentId stay, and
            // setFields also resets active and available and rebuilds label.
            skill.setFields(skill2.name, skill2.info, skill2.imageId, skill2.type2, skill2.weight, skill2.category, skill2.sortOrder, skill2.bonusDamage, skill2.cooldown, skill2.bonusRange, skill2.price2, skill2.maxLevel, skill2.bonusSpeed);
            // Removing shifts the next entry into slot i, so i is stepped back to avoid skipping
            // it.
            skillInfoList.removeAt(i);
            --i;
         }
      }

   }

   static {
        // Registration comes before cinitclone, so the static lists and tables exist as soon as
        // the class is initialised.
        Static.regClass(11);
      cinitclone();
   }
   /**
    * Allocates fresh empty lists and tables; calling it again, for example after clears, discards
    * every loaded skill.
    */
   public static void cinitclone()
   {
      skillInfoList = new VectorList("Skill_Info.vecSkillDonotData");
      activeSkills = new VectorList("vec_Active_Skill");
      passiveSkills = new VectorList("vec_Passive_Skill");
      paintActive = new VectorList("vecPaint_Active_Sk");
      paintActiveLeft = new VectorList("vecPaint_Active_Sk_Left");
      paintActiveRight = new VectorList("vecPaint_Active_Sk_Right");
      paintPassive = new VectorList("vecPaint_Passive_Sk");
      // From row 1 on, row c column k holds c*100 + 1 + 3k, so row 2 column 3 is 210.
      skillIdTable = new short[][]{new short[]{(short)101, (short)201, (short)301, (short)401, (short)101}, new short[]{(short)101, (short)104, (short)107, (short)110, (short)113}, new short[]{(short)201, (short)204, (short)207, (short)210, (short)213}, new short[]{(short)301, (short)304, (short)307, (short)310, (short)313}, new short[]{(short)401, (short)404, (short)407, (short)410, (short)413}};
      // Each row holds the ids between those of skillIdTable in the same row, such as 302, 303,
      // 305 and 306 for row 3.
      skillVariantTable = new short[][]{new short[]{(short)102, (short)103, (short)105, (short)106, (short)108, (short)109, (short)111, (short)112, (short)114, (short)115}, new short[]{(short)102, (short)103, (short)105, (short)106, (short)108, (short)109, (short)111, (short)112, (short)114, (short)115}, new short[]{(short)202, (short)203, (short)205, (short)206, (short)208, (short)209, (short)211, (short)212, (short)214, (short)215}, new short[]{(short)302, (short)303, (short)305, (short)306, (short)308, (short)309, (short)311, (short)312, (short)314, (short)315}, new short[]{(short)402, (short)403, (short)405, (short)406, (short)408, (short)409, (short)411, (short)412, (short)414, (short)415}};
      // From row 1 on, row c column k holds c*1000 + 25k, so row 3 column 2 is 3050.
      skillValueTable = new short[][]{new short[]{(short)1000, (short)2000, (short)3000, (short)4000, (short)1000}, new short[]{(short)1000, (short)1025, (short)1050, (short)1075, (short)1100}, new short[]{(short)2000, (short)2025, (short)2050, (short)2075, (short)2100}, new short[]{(short)3000, (short)3025, (short)3050, (short)3075, (short)3100}, new short[]{(short)4000, (short)4025, (short)4050, (short)4075, (short)4100}};
   }

   /**
    * Only readSkillList and loadDefaultSkillData create skills. bonus must be set before setFields
    * runs because the label is built from this.bonus, and the sub parameter ends up in bonusSpeed.
    */
   private Skill(short typeId, short group, String name, String info, short imageId, byte type2, short weight, byte category, short sortOrder, short bonus, short bonusDamage, short cooldown, short bonusRange, byte price2, byte maxLevel, short sub, short parentId) {
      this.typeId = typeId;
      this.group = group;
      this.bonus = bonus;
      this.parentId = parentId;
      this.setFields(name, info, imageId, type2, weight, category, sortOrder, bonusDamage, cooldown, bonusRange, price2, maxLevel, sub);
   }

   /**
    * Shared by the constructor and reloadSkills; it overwrites all definition data and clears
    * active and available, so callers must refresh availability afterwards.
    */
   private void setFields(String name, String info, short imageId, byte type2, short weight, byte category, short sortOrder, short bonusDamage, short cooldown, short bonusRange, byte price2, byte maxLevel, short bonusSpeed) {
      this.name = name;
      this.info = info;
      this.imageId = imageId;
      this.type2 = type2;
      this.weight = weight;
      this.category = category;
      this.sortOrder = sortOrder;
      this.bonusDamage = bonusDamage;
      this.cooldown = cooldown;
      this.bonusRange = bonusRange;
      this.price2 = price2;
      this.maxLevel = maxLevel;
      this.bonusSpeed = bonusSpeed;
      this.active = false;
      this.available = false;
      // A bonus of 2 gives the name followed by " +2"; a bonus of 0 or below gives the bare name.
      this.label = name + (this.bonus > 0?" +" + this.bonus:"");
      byte b = this.type2;
      short s = this.group;
      short sub = maxLevel;
      short group = s;
      byte type3 = b;
      // bonus2 is only set for type-2 skills of groups 110, 210, 310 and 410
      byte b1 = 0;
      if(type3 == 2) {
         if(group == 110) {
            // With group 110, maxLevel 2 gives bonus2 2 and maxLevel 1 gives 1; group 210 follows
            // the same rule.
            b1 = sub > 1?(byte)2:(byte)1;
         } else if(group == 210) {
            b1 = sub > 1?(byte)2:(byte)1;
         } else if(group == 310) {
            b1 = 3;
         } else if(group == 410) {
            b1 = 3;
         }
      }

      this.bonus2 = b1;
   }

   /**
    * Unlike setFields, the " +bonus" suffix appears only when active, so an inactive entry with
    * bonus 3 shows just its name.
    */
   private void updateDescription(boolean active) {
      this.active = active;
      this.label = this.name + (active?" +" + this.bonus:"");
   }

   /**
    * Types 4, 5 and 6 use their shared image caches and any other type gets a new empty StringMap;
    * an exception is printed and null is returned.
    */
   public static TimedEntry loadIcon(byte type, short index) {
      TimedEntry closeCache = null;

      try {
         StringMap future = new StringMap();
         if(type == 4) {
            future = ImageCache.cache4k;
         } else if(type == 5) {
            future = ImageCache.cache4500;
         } else if(type == 6) {
            future = ImageCache.cache5k;
         }

         closeCache = ImageCache.getImage(type, index, future);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return closeCache;
   }

   /**
    * Record layout: group short, name and description UTF, imageId short, type byte, category
    * byte, a byte, parentId short, then a count byte of levels. A count of 128 or more reads as
    * negative, so no levels are read.
    */
   public static void readSkillList(DataInputStream dis, VectorList vecSkill) {
      Object obj = null;

      try {
         short group = dis.readShort();
         String name = dis.readUTF();
         String desc = dis.readUTF();
         short imageId = dis.readShort();
         byte skillType = dis.readByte();
         byte category = dis.readByte();
         byte maxLevel = dis.readByte();
         short parentId = dis.readShort();
         byte len = dis.readByte();
         for (int i = 0; i < len; i++) {
            short typeId = dis.readShort();
            short minLv = dis.readShort();
            short sub = dis.readShort();
            short criticalRate = dis.readShort();
            short cooldown = dis.readShort();
            short duration = dis.readShort();
            byte pad = dis.readByte();
            short aoeRadius = dis.readShort();
            // The group, not the typeId, is mapped through mapIconByType, so every level of a
            // skill gets the same sortOrder.
            short postId = mapIconByType(group, category);
            // Positional mapping: minLv becomes weight, sub becomes bonus, criticalRate becomes
            // bonusDamage, duration becomes bonusRange, the header maxLevel byte becomes price2,
            // pad becomes maxLevel and aoeRadius becomes bonusSpeed.
            Skill skill = new Skill(typeId, group, name, desc, imageId, skillType, minLv, category, postId, sub, criticalRate, cooldown, duration, maxLevel, pad, aoeRadius, parentId);

            // Each effect is three shorts (type, min, max); the count is a signed byte like the
            // level count.
            int numEffects = dis.readByte();
            skill.effects.clear();
            for (int l = 0; l < numEffects; l++) {
               short id_tem = dis.readShort();
               short min = dis.readShort();
               short max = dis.readShort();
               EntryDef temp = new EntryDef(id_tem, min, max);
               skill.effects.add(temp);
            }
            skill.attributes.clear();
            // Each attribute is a byte id followed by a short value.
            int numExtEffects = dis.readByte();
            for (int m = 0; m < numExtEffects; m++) {
               byte idExt = dis.readByte();
               short maxExt = dis.readShort();
               ActorSpec e2 = new ActorSpec(idExt, maxExt);
               skill.attributes.add(e2);
            }

            // Marking the skill as having full data stops findSkill and findParentSkill from
            // requesting a template for it.
            skill.equipped = true;
            // Keeps one entry per typeId: an older entry is removed and the new one goes to the
            // end, so list order changes on reload.
            Skill skill2 = findSkill((short) skill.typeId, (byte) -1, vecSkill);
            if (skill2 != null) {
               vecSkill.remove((Object) skill2);
            }
            vecSkill.add((Object) skill);
         }
      }
      catch (Exception e) {
         e.printStackTrace();
         // Rethrowing aborts the caller's whole loop. Levels already added stay in the list, and
         // the stream is left partway through a record.
         throw new RuntimeException(e.toString());
      }
   }

   /**
    * A null stream sends a request for the current phase instead of parsing. Otherwise it reads a
    * phase byte and a short count of records into activeSkills, sets loaded flag 3 and stores the
    * phase.
    */
   public static void loadSkillData(DataInputStream dis, boolean saveRMS) {
      if(dis == null) {
         ServerCommands.getInstance().requestSkillData(ServerCommands.phase);
      } else {
         try {
            byte phase = dis.readByte();
            short numSkill = dis.readShort();

            for(short ex = 0; ex < numSkill; ++ex) {
               readSkillList(dis, activeSkills);
            }

            ServerCommands.getInstance().loadedFlags[3] = true;
            ServerCommands.phase = phase;
            if(saveRMS) {
               byte b = ServerCommands.phase;
               short s = ServerCommands.hp;
               // When saving, the record holds the phase byte then ServerCommands.hp as a short,
               // under the key with a "MAIN_" prefix.
               String key = "verdataSkill";
               short n = s;
               byte n2 = b;
               ByteArrayOutputStream buffer = new ByteArrayOutputStream();
               DataOutputStream out = new DataOutputStream(buffer);

               try {
                  out.writeByte(n2);
                  out.writeShort(n);
                  GameMidlet.saveRecord("MAIN_" + key, buffer.toByteArray());
                  out.close();
               } catch (Exception ex) {
                  ex.printStackTrace();
               }
            }
         } catch (Exception e) {
            // Errors are swallowed, so after a failure flag 3 and the phase keep their old values
            // while any skills read so far stay in activeSkills.
            ;
         }
      }
   }

   /**
    * Same pattern as loadSkillData but with no leading phase byte; records go into passiveSkills,
    * flag 12 is set and ServerCommands.vipLevel is saved as the version value.
    */
   public static void loadPassiveSkillData(DataInputStream dis, boolean saveRMS) {
      if(dis == null) {
         ServerCommands.getInstance().requestGameData((byte)12);
      } else {
         try {
            short e = dis.readShort();

            for(short i = 0; i < e; ++i) {
               readSkillList(dis, passiveSkills);
            }

            ServerCommands.getInstance().loadedFlags[12] = true;
            if(saveRMS) {
               SaveStorage.saveShort(ServerCommands.vipLevel, "verdataSkill_passive");
            }
         } catch (Exception e) {
            ;
         }
      }
   }

   /**
    * Adds placeholder skills with empty name and info, type2 0, weight 1, bonus 1 and a
    * bonusDamage taken from MathUtil.randomRange(5, 20). They are never marked equipped, so later
    * findSkill calls with a type request their templates.
    */
   public static void loadDefaultSkillData(DataInputStream dis, boolean saveRMS) {
      if(dis == null) {
         ServerCommands.getInstance().requestGameData((byte)11);
      } else {
         try {
            byte e = dis.readByte();
            // The inner loop runs with i fixed at 1, so each entry yields exactly one skill built
            // from typeId, cooldown and bonusRange.
            byte i = 1;

            for (byte i1 = 0; i1 < e; i1++) {
               // A failing entry is printed and the loop moves on to the next entry, reading from
               // wherever the stream stopped.
               try {
                  short group = dis.readShort();
                  String name = "";
                  String info = "";
                  short imageId = dis.readShort();
                  byte category = dis.readByte();
                  for (byte j = 0; j < i; j++) {
                     short typeId = dis.readShort();
                     short bonusDamage = (short) MathUtil.randomRange(5, 20);
                     short cooldown = dis.readShort();
                     short bonusRange = dis.readShort();
                     short sortOrder = mapIconByType(group, category);
                     Skill skill = new Skill(typeId, group, name, info, imageId, (byte) 0, (short) 1, category, sortOrder, (short) 1, bonusDamage, cooldown, bonusRange, (byte) 1, (byte) 1, (short) 1, (short) 0);
                     // Unlike readSkillList, an existing skill is never replaced, so full server
                     // data wins whichever loader runs first.
                     if (findSkill((short) skill.typeId, (byte) -1, activeSkills) == null) {
                        activeSkills.add((Object) skill);
                     }
                  }
               } catch (Exception ex) {
                  ex.printStackTrace();
               }
            }
            // Flag 11 marks the defaults as loaded, and ServerCommands.rank is saved as their
            // version value.
            ServerCommands.getInstance().loadedFlags[11] = true;
            if (saveRMS) {
               SaveStorage.saveShort(ServerCommands.rank, "verdataSkill_default");
            }
         } catch (Exception exception) {
            ;
         }

      }
   }

   /**
    * The icon is centred in a size-by-size box: x0 10 and size 24 give a centre x of 22. A missing
    * image draws a strip placeholder instead.
    */
   public final void drawIcon(ScaledGraphics g, byte type, int x0, int y0, int size) {
      Object obj = null;
      TimedEntry skillIcon = loadIcon(type, this.imageId);
      int centerX = x0 + size / 2;
      int centerY = y0 + size / 2;
      if(skillIcon != null && skillIcon.item != null) {
         g.drawImage(skillIcon.item, centerX, centerY, 3);
         // The 20 by 20 overlay is drawn only on first-level entries (bonus 1) that are not
         // available.
         if(!this.available && this.bonus == 1) {
            g.drawImageRegion(HudRenderer.scrollThumb, 0, 0, 20, 20, 0, centerX, centerY, 3);
         }
      } else {
         HudRenderer.drawStrip(g, -1, centerX, centerY, 3);
      }

   }

   /**
    * Same centring and fallback as drawIcon, for an arbitrary image id and without the overlay.
    */
   public static void drawIconById(ScaledGraphics g, byte type, int x0, int y0, int size, short imd) {
      Object obj = null;
      TimedEntry skillIcon = loadIcon(type, imd);
      int centerX = x0 + size / 2;
      int centerY = y0 + size / 2;
      if(skillIcon != null && skillIcon.item != null) {
         g.drawImage(skillIcon.item, centerX, centerY, 3);
      } else {
         HudRenderer.drawStrip(g, -1, centerX, centerY, 3);
      }

   }

   /**
    * Rebuilds infoList from scratch: wrapped description, level requirement (style 6 when the
    * player is below it), attributes, effects and nonzero stats, then a next-level preview for
    * active skills.
    */
   public final void drawDetails(int width) {
      infoList.clear();
      String[] desc = Font.textWrapper.wrapText(this.info, width - 2);

      int np;
      for(np = 0; np < desc.length; ++np) {
         this.addText(desc[np], (byte)0, 0);
      }

      // skill and target are both this, so the null check always passes.
      Skill skill = this;
      int wrapWidth = width;
      Item target = this;
      if(skill != null) {
         target.addText(Strings.levelLabel + "." + skill.weight, GameScreen.player.level < skill.weight?(byte)6:(byte)0, 0);

         ActorSpec a;
         for(np = 0; np < skill.attributes.size(); ++np) {
            a = (ActorSpec)skill.attributes.get(np);
            target.addName(a.x, a.y, 3);
         }

         for(np = 0; np < skill.effects.size(); ++np) {
            EntryDef effect = (EntryDef)skill.effects.get(np);
            target.addEffect(effect.typeId, effect.minValue, effect.maxValue, wrapWidth, 0);
         }

         if(skill.bonusDamage > 0) {
            target.addLine(skill.bonusDamage, Strings.damageLabel, "", (byte)0, 3);
         }

         // cooldown is in tenths of a second: 30 shows "3s" and 25 shows "2,5s".
         String cooldownText = skill.cooldown / 10 + "s";
         if(skill.cooldown > 0) {
            if(skill.cooldown % 10 > 0) {
               cooldownText = skill.cooldown / 10 + "," + skill.cooldown % 10 + "s";
            }

            target.addLine(-1, Strings.cooldownLabel, cooldownText, (byte)0, 3);
         }

         if(skill.bonusRange > 0) {
            target.addLine(skill.bonusRange, Strings.rangeLabel, "", (byte)0, 3);
         }

         // Speed is skipped when it equals range, so the same value is not listed twice.
         if(skill.bonusSpeed > 0 && skill.bonusRange != skill.bonusSpeed) {
            target.addLine(skill.bonusSpeed, Strings.speedLabel, "", (byte)0, 3);
         }

         if(skill.maxLevel > 1) {
            target.addLine(skill.maxLevel, Strings.maxLevelLabel, "", (byte)0, 3);
         }
      }

      if(this.active) {
         VectorList skills = this.type2 != 3 && this.type2 != 4?activeSkills:passiveSkills;
         Skill next;
         // The next level is looked up with request type 3 for active skills or 12 for passive
         // ones; when it lacks full data a template is requested and the preview uses the data it
         // has at that moment.
         if((next = findParentSkill(this, this.type2 != 3 && this.type2 != 4?(byte)3:(byte)12, skills)) != null) {
            this.addText(" ", (byte)4, 0);
            this.addText("[" + Strings.nextLevelLabel + "]", (byte)4, 0);
            this.drawChanges(width, this, next);
         }
      }

   }

   /**
    * Adds only what changes from p1 to p2: a new level requirement, attributes with the same x but
    * a new y, effects with the same typeId but new bounds, and changed positive stats.
    */
   private void drawChanges(int width, Skill p1, Skill p2) {
      if(p2 != null) {
         if(p1.weight != p2.weight) {
            this.addText(Strings.levelLabel + "." + p2.weight, GameScreen.player.level < p2.weight?(byte)6:(byte)0, 0);
         }

         ActorSpec a2;
         int i;
         for(i = 0; i < p1.attributes.size(); ++i) {
            ActorSpec a1;
            if((a1 = (ActorSpec)p1.attributes.get(i)) != null) {
               for(int j = 0; j < p2.attributes.size(); ++j) {
                  a2 = (ActorSpec)p2.attributes.get(j);
                  if(a1.x == a2.x && a1.y != a2.y) {
                     this.addName(a2.x, a2.y, 3);
                  }
               }
            } else {
               for(int j = 0; j < p2.attributes.size(); ++j) {
                  a2 = (ActorSpec)p2.attributes.get(j);
                  this.addName(a2.x, a2.y, 3);
               }
            }
         }

         for(i = 0; i < p1.effects.size(); ++i) {
            EntryDef e1;
            if((e1 = (EntryDef)p1.effects.get(i)) != null) {
               for(int j = 0; j < p2.effects.size(); ++j) {
                  EntryDef e2 = (EntryDef)p2.effects.get(j);
                  if(e1.typeId == e2.typeId && (e1.minValue != e2.minValue || e1.maxValue != e2.maxValue)) {
                     this.addEffect(e2.typeId, e2.minValue, e2.maxValue, width, 0);
                  }
               }
            } else {
               for(int j = 0; j < p2.effects.size(); ++j) {
                  EntryDef e2 = (EntryDef)p2.effects.get(j);
                  this.addEffect(e2.typeId, e2.minValue, e2.maxValue, width, 0);
               }
            }
         }

         // Stat lines are skipped when p2 has type2 3; type2 4 skills still show them.
         if(p2.type2 != 3) {
            if(p1.bonusDamage != p2.bonusDamage && p2.bonusDamage > 0) {
               this.addLine(p2.bonusDamage, Strings.damageLabel, "", (byte)0, 3);
            }

            String cooldownText = p2.cooldown / 10 + "s";
            if(p1.cooldown != p2.cooldown && p2.cooldown > 0) {
               if(p2.cooldown % 10 > 0) {
                  cooldownText = p2.cooldown / 10 + "," + p2.cooldown % 10 + "s";
               }

               this.addLine(-1, Strings.cooldownLabel, cooldownText, (byte)0, 3);
            }

            if(p1.bonusRange != p2.bonusRange && p2.bonusRange > 0) {
               this.addLine(p2.bonusRange, Strings.rangeLabel, "", (byte)0, 3);
            }

            if(p1.bonusSpeed != p2.bonusSpeed && p2.bonusSpeed > 0) {
               this.addLine(p2.bonusSpeed, Strings.speedLabel, "", (byte)0, 3);
            }

            if(p1.maxLevel != p2.maxLevel && p2.maxLevel > 1) {
               this.addLine(p2.maxLevel, Strings.maxLevelLabel, "", (byte)0, 3);
            }
         }

      }
   }

   /**
    * Returns the first skill with a matching typeId. type -1 means lookup only; any other type
    * requests a template when the match lacks full data, and the match is still returned. Any
    * exception, such as a null list, gives null.
    */
   public static Skill findSkill(short id_tem, byte type, VectorList skills) {
      try {
         for (int ex = 0; ex < skills.size(); ex++) {
            Skill e = (Skill) skills.get(ex);
            if (e.typeId == id_tem) {
               if (type != -1 && !e.equipped) {
                  ServerCommands.getInstance().requestTemplate(type, id_tem);
               }
               return e;
            }
         }
         return null;
      } catch (Exception err) {
         return null;
      }
   }

   /**
    * The next level is the same group with bonus exactly one higher: group 210 at bonus 2 finds
    * the bonus 3 entry. The request and error rules match findSkill.
    */
   private static Skill findParentSkill(Skill s, byte type, VectorList skills) {
      try {
         for (int ex = 0; ex < skills.size(); ex++) {
            Skill e = (Skill) skills.get(ex);
            if (e.group == s.group && (int) e.bonus == (int) s.bonus + 1) {
               if (type != -1 && !e.equipped) {
                  ServerCommands.getInstance().requestTemplate(type, e.typeId);
               }
               return e;
            }
         }
         return null;
      } catch (Exception err) {
         return null;
      }
   }

   /**
    * Returns the first skill whose group equals the argument; callers pass a parentId to find a
    * side skill's parent. Returns null when nothing matches or on any exception.
    */
   public static Skill findSkillByGroup(short sub, VectorList skills) {
      try {
         for(int ex = 0; ex < skills.size(); ++ex) {
            Skill e = (Skill)skills.get(ex);
            if(e.group == sub) {
               return e;
            }
         }

         return null;
      } catch (Exception err) {
         return null;
      }
   }

   /**
    * Returns nothing; it rebuilds the four paint lists for one category, where a skill of category
    * 0 matches every category. Only first-level catalog entries (bonus 1) are listed before the
    * player's own skills replace them.
    */
   public static void getCategoryName(byte category) {
      int i;
      Skill other;
      Skill skill;
      paintActive.clear();

      for(i = 0; i < activeSkills.size(); ++i) {
         (skill = (Skill)activeSkills.get(i)).updateDescription(false);
         // Side skills are left out here and placed in the left and right lists below.
         if(skill.bonus == 1 && (skill.category == category || skill.category == 0) && skill.type2 != 5 && skill.type2 != 6) {
            paintActive.add(skill);
         }
      }

      paintActiveLeft.clear();
      paintActiveRight.clear();

      for(i = 0; i < activeSkills.size(); ++i) {
         if((skill = (Skill)activeSkills.get(i)).bonus == 1 && (skill.category == category || skill.category == 0) && (skill.type2 == 5 || skill.type2 == 6)) {
            // A side skill joins its list once for every shown skill whose group matches its
            // parentId, and not at all when its parent is absent.
            for(int j = 0; j < paintActive.size(); ++j) {
               if((other = (Skill)paintActive.get(j)).group == skill.parentId) {
                  if(skill.type2 == 5) {
                     paintActiveLeft.add(skill);
                  } else if(skill.type2 == 6) {
                     paintActiveRight.add(skill);
                  }
               }
            }
         }
      }

      // A player skill replaces the shown entry of the same group and becomes active; a player
      // skill whose group is not shown is not added. Replaced entries move to the end until the
      // final sort.
      for(i = 0; i < Player.activeSkills.size(); ++i) {
         if((skill = (Skill)Player.activeSkills.get(i)).type2 == 5) {
            for(int j = 0; j < paintActiveLeft.size(); ++j) {
               Skill leftSkill;
               if((leftSkill = (Skill)paintActiveLeft.get(j)).group == skill.group) {
                  paintActiveLeft.remove(leftSkill);
                  skill.updateDescription(true);
                  paintActiveLeft.add(skill);
               }
            }
         } else if(skill.type2 == 6) {
            for(int j = 0; j < paintActiveRight.size(); ++j) {
               Skill rightSkill;
               if((rightSkill = (Skill)paintActiveRight.get(j)).group == skill.group) {
                  paintActiveRight.remove(rightSkill);
                  skill.updateDescription(true);
                  paintActiveRight.add(skill);
               }
            }
         } else {
            for(int j = 0; j < paintActive.size(); ++j) {
               Skill shownSkill;
               if((shownSkill = (Skill)paintActive.get(j)).group == skill.group) {
                  paintActive.remove(shownSkill);
                  skill.updateDescription(true);
                  paintActive.add(skill);
               }
            }
         }
      }

      // Availability runs only after every swap, because it reads paintActive and the side lists.
      for(i = 0; i < paintActive.size(); ++i) {
         (skill = (Skill)paintActive.get(i)).updateAvailability();
      }

      for(i = 0; i < paintActiveLeft.size(); ++i) {
         (skill = (Skill)paintActiveLeft.get(i)).updateAvailability();
      }

      for(i = 0; i < paintActiveRight.size(); ++i) {
         (skill = (Skill)paintActiveRight.get(i)).updateAvailability();
      }

      paintPassive.clear();

      for(i = 0; i < passiveSkills.size(); ++i) {
         Skill passive = (Skill)passiveSkills.get(i);
         skill = passive;
         passive.updateDescription(false);
         if(skill.bonus == 1 && (skill.category == category || skill.category == 0)) {
            paintPassive.add(skill);
         }
      }

      // Owned passive skills swap in the same way as active ones, so their labels show the bonus.
      for(i = 0; i < Player.passiveSkills.size(); ++i) {
         Skill owned = (Skill)Player.passiveSkills.get(i);

         for(int j = 0; j < paintPassive.size(); ++j) {
            Skill shownSkill;
            if((shownSkill = (Skill)paintPassive.get(j)).group == owned.group) {
               paintPassive.remove(shownSkill);
               owned.updateDescription(true);
               paintPassive.add(owned);
            }
         }
      }

      for(i = 0; i < paintPassive.size(); ++i) {
         (skill = (Skill)paintPassive.get(i)).updateAvailability();
      }

      // The swaps above leave the lists out of order, so each one is sorted before the screen is
      // marked for reload.
      sortByType(paintActive);
      sortByType(paintPassive);
      sortByType(paintActiveLeft);
      sortByType(paintActiveRight);
      TabScreen.needsReload = true;
   }

   /**
    * Fixed lookup from groups 0 to 84 to image ids, with several groups sharing one id: group 2
    * gives 110, and any group outside 0 to 84 gives 140.
    */
   public static short mapIdToImage(short group) {
      if(group == 0) {
         return 24;
      } else if(group == 1) {
         return 30;
      } else if(group == 2) {
         return 110;
      } else if(group == 3) {
         return 32;
      } else if(group == 4) {
         return 50;
      } else if(group == 5) {
         return 28;
      } else if(group == 6) {
         return 34;
      } else if(group == 7) {
         return 36;
      } else if(group == 8) {
         return 25;
      } else if(group == 9) {
         return 40;
      } else if(group == 10) {
         return 37;
      } else if(group == 11) {
         return 38;
      } else if(group == 12) {
         return 26;
      } else if(group == 13) {
         return 51;
      } else if(group == 14) {
         return 39;
      } else if(group == 15) {
         return 33;
      } else if(group == 16) {
         return 45;
      } else if(group == 17) {
         return 102;
      } else if(group == 18) {
         return 103;
      } else if(group == 19) {
         return 32;
      } else if(group == 20) {
         return 94;
      } else if(group == 21) {
         return 48;
      } else if(group == 22) {
         return 109;
      } else if(group == 23) {
         return 105;
      } else if(group == 24) {
         return 27;
      } else if(group == 25) {
         return 106;
      } else if(group == 26) {
         return 49;
      } else if(group == 27) {
         return 111;
      } else if(group == 28) {
         return 29;
      } else if(group == 29) {
         return 113;
      } else if(group == 30) {
         return 33;
      } else if(group == 31) {
         return 114;
      } else if(group == 32) {
         return 115;
      } else if(group == 33) {
         return 116;
      } else if(group == 34) {
         return 124;
      } else if(group == 35) {
         return 47;
      } else if(group == 36) {
         return 117;
      } else if(group == 37) {
         return 31;
      } else if(group == 38) {
         return 39;
      } else if(group == 39) {
         return 47;
      } else if(group == 40) {
         return 118;
      } else if(group == 41) {
         return 126;
      } else if(group == 42) {
         return 51;
      } else if(group == 43) {
         return 51;
      } else if(group == 44) {
         return 110;
      } else if(group == 45) {
         return 30;
      } else if(group == 46) {
         return 45;
      } else if(group == 47) {
         return 38;
      } else if(group == 48) {
         return 39;
      } else if(group == 49) {
         return 49;
      } else if(group == 50) {
         return 42;
      } else if(group == 51) {
         return 48;
      } else if(group == 52) {
         return 27;
      } else if(group == 53) {
         return 114;
      } else if(group == 54) {
         return 43;
      } else if(group == 55) {
         return 39;
      } else if(group == 56) {
         return 105;
      } else if(group == 57) {
         return 106;
      } else if(group == 58) {
         return 36;
      } else if(group == 59) {
         return 116;
      } else if(group == 60) {
         return 29;
      } else if(group == 61) {
         return 30;
      } else if(group == 62) {
         return 32;
      } else if(group == 63) {
         return 104;
      } else if(group == 64) {
         return 103;
      } else if(group == 65) {
         return 130;
      } else if(group == 66) {
         return 131;
      } else if(group == 67) {
         return 132;
      } else if(group == 68) {
         return 36;
      } else if(group == 69) {
         return 27;
      } else if(group == 70) {
         return 130;
      } else if(group == 71) {
         return 45;
      } else if(group == 72) {
         return 27;
      } else if(group == 73) {
         return 47;
      } else if(group == 74) {
         return 134;
      } else if(group == 75) {
         return 103;
      } else if(group == 76) {
         return 131;
      } else if(group == 77) {
         return 39;
      } else if(group == 78) {
         return 33;
      } else if(group == 79) {
         return 29;
      } else if(group == 80) {
         return 28;
      } else if(group == 81) {
         return 28;
      } else if(group == 82) {
         return 33;
      } else if(group == 83) {
         return 130;
      } else if(group == 84) {
         return 50;
      } else {
         return 140;
      }
   }

   /**
    * For categories 1 to 4 the id is checked against that row's five skillIdTable entries, then
    * its ten variants, and each match has a fixed value. Category 2 with id 207 matches
    * skillIdTable[2][2] and gives 7. An unmatched id gives the category's default (0, 1, 2 or 3),
    * and any other category returns the id unchanged.
    */
   public static short mapIconByType(short id, byte type) {
      if(type == 1) {
         if(id == skillIdTable[type][0]) {
            return 0;
         } else if(id == skillIdTable[type][1]) {
            return 93;
         } else if(id == skillIdTable[type][2]) {
            return 11;
         } else if(id == skillIdTable[type][3]) {
            return 12;
         } else if(id == skillIdTable[type][4]) {
            return 13;
         } else if(id == skillVariantTable[type][0]) {
            return 83;
         } else if(id == skillVariantTable[type][1]) {
            return 84;
         } else if(id == skillVariantTable[type][2]) {
            return 87;
         } else if(id == skillVariantTable[type][3]) {
            return 88;
         } else if(id == skillVariantTable[type][4]) {
            return 85;
         } else if(id == skillVariantTable[type][5]) {
            return 86;
         } else if(id == skillVariantTable[type][6]) {
            return 89;
         } else if(id == skillVariantTable[type][7]) {
            return 90;
         } else if(id == skillVariantTable[type][8]) {
            return 91;
         } else if(id == skillVariantTable[type][9]) {
            return 92;
         } else {
            return 0;
         }
      } else if(type == 2) {
         if(id == skillIdTable[type][0]) {
            return 1;
         } else if(id == skillIdTable[type][1]) {
            return 8;
         } else if(id == skillIdTable[type][2]) {
            return 7;
         } else if(id == skillIdTable[type][3]) {
            return 9;
         } else if(id == skillIdTable[type][4]) {
            return 10;
         } else if(id == skillVariantTable[type][0]) {
            return 52;
         } else if(id == skillVariantTable[type][1]) {
            return 53;
         } else if(id == skillVariantTable[type][2]) {
            return 56;
         } else if(id == skillVariantTable[type][3]) {
            return 57;
         } else if(id == skillVariantTable[type][4]) {
            return 54;
         } else if(id == skillVariantTable[type][5]) {
            return 55;
         } else if(id == skillVariantTable[type][6]) {
            return 58;
         } else if(id == skillVariantTable[type][7]) {
            return 59;
         } else if(id == skillVariantTable[type][8]) {
            return 60;
         } else if(id == skillVariantTable[type][9]) {
            return 61;
         } else {
            return 1;
         }
      } else if(type == 3) {
         if(id == skillIdTable[type][0]) {
            return 2;
         } else if(id == skillIdTable[type][1]) {
            return 19;
         } else if(id == skillIdTable[type][2]) {
            return 18;
         } else if(id == skillIdTable[type][3]) {
            return 20;
         } else if(id == skillIdTable[type][4]) {
            return 21;
         } else if(id == skillVariantTable[type][0]) {
            return 62;
         } else if(id == skillVariantTable[type][1]) {
            return 63;
         } else if(id == skillVariantTable[type][2]) {
            return 66;
         } else if(id == skillVariantTable[type][3]) {
            return 67;
         } else if(id == skillVariantTable[type][4]) {
            return 64;
         } else if(id == skillVariantTable[type][5]) {
            return 65;
         } else if(id == skillVariantTable[type][6]) {
            return 68;
         } else if(id == skillVariantTable[type][7]) {
            return 69;
         } else if(id == skillVariantTable[type][8]) {
            return 70;
         } else if(id == skillVariantTable[type][9]) {
            return 72;
         } else {
            return 2;
         }
      } else if(type == 4) {
         if(id == skillIdTable[type][0]) {
            return 3;
         } else if(id == skillIdTable[type][1]) {
            return 15;
         } else if(id == skillIdTable[type][2]) {
            return 14;
         } else if(id == skillIdTable[type][3]) {
            return 16;
         } else if(id == skillIdTable[type][4]) {
            return 17;
         } else if(id == skillVariantTable[type][0]) {
            return 73;
         } else if(id == skillVariantTable[type][1]) {
            return 74;
         } else if(id == skillVariantTable[type][2]) {
            return 77;
         } else if(id == skillVariantTable[type][3]) {
            return 78;
         } else if(id == skillVariantTable[type][4]) {
            return 75;
         } else if(id == skillVariantTable[type][5]) {
            return 76;
         } else if(id == skillVariantTable[type][6]) {
            return 79;
         } else if(id == skillVariantTable[type][7]) {
            return 80;
         } else if(id == skillVariantTable[type][8]) {
            return 81;
         } else if(id == skillVariantTable[type][9]) {
            // The last two variants of category 4 share the value 81.
            return 81;
         } else {
            return 3;
         }
      } else {
         return id;
      }
   }

   /**
    * With the tables from cinitclone this matches ids 101, 102, 301 and 302.
    */
   public static boolean isSpecialSkillA(short id) {
      return id == skillIdTable[1][0] || id == skillVariantTable[1][0] || id == skillIdTable[3][0] || id == skillVariantTable[3][0];
   }

   /**
    * Matches ids 204, 205 and 206.
    */
   public static boolean isSpecialSkillB(short id) {
      return id == skillIdTable[2][1] || id == skillVariantTable[2][2] || id == skillVariantTable[2][3];
   }

   /**
    * Matches ids 307, 308 and 309.
    */
   public static boolean isSpecialSkillC(short id) {
      return id == skillIdTable[3][2] || id == skillVariantTable[3][4] || id == skillVariantTable[3][5];
   }

   /**
    * Matches ids 304 and 306.
    */
   public static boolean isSpecialSkillD(short id) {
      return id == skillIdTable[3][1] || id == skillVariantTable[3][3];
   }

   /**
    * After this, any method that touches these statics throws NullPointerException until
    * cinitclone runs again, except the find methods, which catch it and return null.
    */
   public static void clears() {
      skillInfoList = null;
      activeSkills = null;
      passiveSkills = null;
      paintActive = null;
      paintActiveLeft = null;
      paintActiveRight = null;
      paintPassive = null;
      skillIdTable = null;
      skillVariantTable = null;
      skillValueTable = null;
   }
}
