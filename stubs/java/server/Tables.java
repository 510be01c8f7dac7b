package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The data the client asks for while it loads (message -11, one table per type byte), the item
 * templates it asks for one at a time (message 7), the two maps of the stand-in and the blank
 * images. Every table is written in the field order of the client's reader for it, and kept small.
 */
final class Tables {
    /** The version of every table; the client asks for a table whose version it has not stored. */
    static final short VERSION = 4;

    static final String[] MAP_NAMES = {"Village", "Forest"};
    static final int TILE = 16;

    // Potion templates (kind 1): id, name, type, heal amount.
    static final int HP_POTION = 1;
    static final int MP_POTION = 2;
    static final int STONE = 3;
    static final int LUCKY_KEY = 4;
    static final int FINE_STONE = 5;
    /** The item a player uses to call the mount (the client's item type 26). */
    static final int MOUNT = 6;
    // Equipment templates (kind 2): ids 10.. with the equip slot they go to.
    static final int[] EQUIP_IDS = {10, 11, 12, 13};
    static final String[] EQUIP_NAMES = {"Wooden sword", "Cloth armor", "Leather cap", "Straw boots"};
    /** Each slot is also the kind the client reads from the template (kind 2 is partner gear, 2 and 3 stay on). */
    static final int[] EQUIP_SLOTS = {0, 1, 4, 5};
    static final int[] EQUIP_PRICES = {100, 80, 50, 40};
    /** The xu an upgrade of gear costs, which the upgrade tab names (the misc table's price list). */
    static final int UPGRADE_PRICE = 20;
    /** Enchant stones a piece of gear holds; the client shows them as uses of the gear. */
    static final int SOCKETS = 3;
    // Quest items (kind 3).
    static final int PELT = 20;
    static final String[] ATTRIBUTES = {"Attack", "Defense", "HP", "MP", "Hit", "Dodge", "Crit", "Speed",
        "HP regen", "MP regen", "Block", "Pierce", "Luck", "Exp bonus", "Gold bonus", "Fire resist", "Ice resist",
        "Wind resist", "Poison resist", "Stun resist"};
    // Monster templates.
    static final String[] MONSTER_NAMES = {"", "Slime", "Wolf"};
    // The creature that the character creation scene puts on stage (template 9).
    static final int STAGE_MONSTER = 9;

    private Tables() {
    }

    interface Writer {
        void write(DataOutputStream out) throws IOException;
    }

    static byte[] build(Writer writer) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            writer.write(out);
            out.flush();
            return buffer.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The body of the answer to -11 for a type (the type byte itself not included), or null for a
     * type the stand-in has no table for.
     */
    static byte[] table(final int type, final int arg) {
        switch (type) {
            case 2: // attribute names, looked up by id (the status tab shows ids 15 to 18)
                return build(new Writer() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeShort(ATTRIBUTES.length);
                        for (int i = 0; i < ATTRIBUTES.length; i++) {
                            out.writeByte(i);
                            out.writeUTF(ATTRIBUTES[i]);
                            out.writeUTF(ATTRIBUTES[i]);
                            out.writeByte(0);
                            out.writeByte(0);
                        }
                    }
                });
            case 3: // skills of one class
                return build(new Writer() {
                    public void write(DataOutputStream out) throws IOException {
                        int cls = Math.max(1, Math.min(4, arg));
                        out.writeByte(cls);
                        out.writeShort(5);
                        for (int g = 0; g < 5; g++) {
                            writeSkillGroup(out, cls, g);
                        }
                    }
                });
            case 4: // monsters
                return build(new Writer() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeShort(MONSTER_NAMES.length);
                        for (int id = 1; id <= MONSTER_NAMES.length; id++) {
                            out.writeShort(id < MONSTER_NAMES.length ? id : STAGE_MONSTER);
                            out.writeUTF(id < MONSTER_NAMES.length ? MONSTER_NAMES[id] : "Ball");
                            out.writeByte(0); // kind: neutral, walks
                            out.writeUTF("0");
                            out.writeByte(1);
                            out.writeByte(1);
                            out.writeInt(monsterExp(id));
                            out.writeShort(monsterGold(id));
                            out.writeByte(1); // gold drop
                            out.writeByte(1); // item drop
                            out.writeByte(0);
                            out.writeByte(0);
                        }
                    }
                });
            case 6: // quest items: id, name, price text, description, sprite, category
                return build(new Writer() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeShort(1);
                        out.writeShort(PELT);
                        out.writeUTF("Wolf pelt");
                        out.writeUTF("");
                        out.writeUTF("A pelt for the shopkeeper's quest.");
                        out.writeShort(0);
                        out.writeByte(0);
                    }
                });
            case 7: // character parts: a block of parts, each a type byte and its slots
                return charParts();
            case 8: // map item table: none
                return build(new Writer() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeShort(0);
                    }
                });
            case 9: // quest objects: none
                return build(new Writer() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeShort(0);
                    }
                });
            case 10: // effect names: short id, text, color, format
                return build(new Writer() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeShort(2);
                        out.writeShort(0);
                        out.writeUTF("Stun");
                        out.writeByte(0);
                        out.writeByte(0);
                        out.writeShort(1);
                        out.writeUTF("Poison");
                        out.writeByte(0);
                        out.writeByte(0);
                    }
                });
            case 11: // default skills: group, icon, class, skill id, cooldown (tenths of a second), range
                return build(new Writer() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeByte(4);
                        for (int cls = 1; cls <= 4; cls++) {
                            out.writeShort(cls * 100 + 1);
                            out.writeShort(0);
                            out.writeByte(cls);
                            out.writeShort(skillId(cls, 0, 0));
                            out.writeShort(10);
                            out.writeShort(60);
                        }
                    }
                });
            case 12: // passive skills: none
                return build(new Writer() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeShort(0);
                    }
                });
            case 13: // character image table: 1898 frames, each a region of sheet 0
                return build(new Writer() {
                    public void write(DataOutputStream out) throws IOException {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        DataOutputStream block = new DataOutputStream(buffer);
                        block.writeShort(1898);
                        for (int i = 0; i < 1898; i++) {
                            block.writeByte(0);
                            block.writeShort(0);
                            block.writeShort(0);
                            block.writeShort(16);
                            block.writeShort(16);
                        }
                        out.writeInt(buffer.size());
                        out.write(buffer.toByteArray());
                    }
                });
            case 14: // misc: map names, world map prices, hidden maps, boss maps, upgrade prices by level
                return build(new Writer() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeShort(MAP_NAMES.length);
                        for (int i = 0; i < MAP_NAMES.length; i++) {
                            out.writeUTF(MAP_NAMES[i]);
                        }
                        out.writeShort(MAP_NAMES.length);
                        for (int i = 0; i < MAP_NAMES.length; i++) {
                            out.writeInt(10);
                        }
                        out.writeShort(0);
                        out.writeShort(0);
                        out.writeByte(1);
                        out.writeInt(UPGRADE_PRICE);
                    }
                });
            default:
                return null;
        }
    }

    /**
     * Parts 0..399 (the login screen draws parts up to 323), each of type 1 (eleven frames), every
     * frame drawn from image 0.
     */
    private static byte[] charParts() {
        return build(new Writer() {
            public void write(DataOutputStream out) throws IOException {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream block = new DataOutputStream(buffer);
                block.writeShort(400);
                for (int i = 0; i < 400; i++) {
                    block.writeByte(1);
                    for (int f = 0; f < 11; f++) {
                        block.writeShort(0);
                        block.writeByte(0);
                        block.writeByte(0);
                    }
                }
                out.writeInt(buffer.size());
                out.write(buffer.toByteArray());
            }
        });
    }

    /** Skill group g of a class: one row for each of three levels. */
    private static void writeSkillGroup(DataOutputStream out, int cls, int g) throws IOException {
        String[] names = {"Strike", "Slash", "Whirl", "Guard", "Fury"};
        out.writeShort(cls * 100 + 1 + g * 3);
        out.writeUTF(names[g]);
        out.writeUTF("Hits the target for more damage at each level.");
        out.writeShort(g);
        out.writeByte(g < 3 ? 1 : 2);
        out.writeByte(cls);
        out.writeByte(0);
        out.writeShort(-1);
        out.writeByte(3);
        for (int level = 0; level < 3; level++) {
            out.writeShort(skillId(cls, g, level));
            out.writeShort(skillLevel(skillId(cls, g, level))); // the level it needs (the skills tab's "Lv.")
            out.writeShort(level + 1); // enchantment
            out.writeShort(g == 0 ? 0 : 5 + level); // mana
            out.writeShort(10 + 5 * g); // cooldown, in tenths of a second
            out.writeShort(60 + 10 * g); // range
            out.writeByte(1); // targets
            out.writeShort(60 + 10 * g); // damage range: the range
            out.writeByte(0);
            out.writeByte(0);
        }
    }

    static int skillId(int cls, int group, int level) {
        return 1000 * cls + 25 * group + level;
    }

    /**
     * The hero's level a skill level needs: a group opens at level 1, 1, 3, 5 or 7 with its first two
     * levels (a new hero's point raises a skill at once), its third two levels later.
     */
    static int skillLevel(int skillId) {
        return 1 + 2 * Math.max(0, skillId % 1000 / 25 - 1) + 2 * Math.max(0, skillId % 25 - 1);
    }

    /** The skill's template id (SkillInfo.activeTable), by which the client plays another player's skill. */
    static int skillTemplate(int skillId) {
        return skillId / 1000 * 100 + 1 + skillId % 1000 / 25 * 3;
    }

    static int skillPower(int skillId) {
        int group = skillId % 1000 / 25;
        int level = skillId % 25;
        return 10 + 5 * level + 5 * group;
    }

    static int skillMana(int skillId) {
        int group = skillId % 1000 / 25;
        return group == 0 ? 0 : 5 + skillId % 25;
    }

    static int monsterExp(int id) {
        return 20 * id;
    }

    static int monsterGold(int id) {
        return 5 * id;
    }

    static int monsterHp(int id) {
        return 60 * id;
    }

    /** The record of a template that message 7 asks for, or null for an unknown one. */
    static byte[] template(final int kind, final int id) {
        if (kind == 1 && id >= HP_POTION && id <= FINE_STONE) {
            return build(new Writer() {
                public void write(DataOutputStream out) throws IOException {
                    String[] names = {"", "HP potion", "MP potion", "Enchant stone", "Lucky key", "Fine enchant stone"};
                    int[] types = {0, 1, 2, 14, 0, 14};
                    out.writeShort(id);
                    out.writeUTF(names[id]);
                    out.writeUTF("");
                    out.writeUTF(id <= MP_POTION ? "Restores 50 points." : "");
                    out.writeShort(id);
                    out.writeByte(types[id]);
                    out.writeInt(0); // the days it lasts (shown on stones as it expires): none
                    out.writeShort(1);
                    out.writeInt(50);
                    if (types[id] >= 11 && types[id] <= 14) {
                        out.writeShort(-1);
                    }
                    out.writeByte(0);
                }
            });
        }
        if (kind == 1 && id == MOUNT) {
            return build(new Writer() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeShort(id);
                    out.writeUTF("Horse whistle");
                    out.writeUTF("");
                    out.writeUTF("Calls a horse to ride.");
                    out.writeShort(id);
                    out.writeByte(26);
                    out.writeInt(1000);
                    out.writeShort(1);
                    out.writeInt(0);
                    out.writeByte(0);
                }
            });
        }
        final int index = equipIndex(id);
        if (kind == 0 && index >= 0) {
            return build(new Writer() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeShort(id);
                    out.writeUTF(EQUIP_NAMES[index]);
                    out.writeShort(index);
                    out.writeByte(0);
                    out.writeByte(0);
                    out.writeShort(1);
                    out.writeByte(EQUIP_SLOTS[index]); // the kind (GameItem.create's itemKind)
                    out.writeUTF("Level 1 gear.");
                    out.writeShort(1); // the level it asks for (GameItem.create's power); shops name the price
                }
            });
        }
        return null;
    }

    static int equipIndex(int id) {
        for (int i = 0; i < EQUIP_IDS.length; i++) {
            if (EQUIP_IDS[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** Tile map bytes: width, height, tileset, then one byte a tile (0 air, 38 ground). */
    static byte[] tiles(int width, int height, int groundRow) {
        byte[] map = new byte[3 + width * height];
        map[0] = (byte) width;
        map[1] = (byte) height;
        map[2] = 0;
        for (int y = groundRow; y < height; y++) {
            for (int x = 0; x < width; x++) {
                map[3 + y * width + x] = 38;
            }
        }
        return map;
    }

    /** Map objects bytes: no objects, no labels. */
    static byte[] noMapItems() {
        return new byte[4];
    }

    private static byte[] blankPng;

    /** A transparent PNG, 128 by 128: large enough for every region the client cuts from it. */
    static synchronized byte[] blankPng() {
        if (blankPng == null) {
            blankPng = png(128, 128);
        }
        return blankPng;
    }

    private static byte[] blankEffect;

    /** A transparent PNG, 128 by 384, for effects, whose frames are stacked up to 320 high. */
    static synchronized byte[] blankEffect() {
        if (blankEffect == null) {
            blankEffect = png(128, 384);
        }
        return blankEffect;
    }

    static byte[] png(int width, int height) {
        try {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(file);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] {8, 6, 0, 0, 0}); // 8 bits, RGBA
            chunk(out, "IHDR", header.toByteArray());
            Deflater deflater = new Deflater(9);
            deflater.setInput(new byte[height * (1 + width * 4)]);
            deflater.finish();
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                packed.write(buf, 0, deflater.deflate(buf));
            }
            chunk(out, "IDAT", packed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return file.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String name, byte[] data) throws IOException {
        byte[] tag = name.getBytes("US-ASCII");
        out.writeInt(data.length);
        out.write(tag);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(tag);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
