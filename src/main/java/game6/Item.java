/*
 * Models one inventory item: the icon it draws into a square inventory cell and the text lines of
 * its info popup. Two static tables, attribute names and effect names, are read from server data
 * streams and looked up while description lines are appended to infoList, whose size drives
 * messageHeight. The numeric type field steers most behaviour: which image bank supplies the icon,
 * which overlays and labels are drawn, and which subclass copyItem builds (3 gives Item2, 4 gives
 * Potion, 6 gives QuestItem). Static helpers search, filter, sort and remove items in VectorList
 * inventories and open the item confirm and amount dialogs.
 */
package game6;

import java.io.DataInputStream;

public class Item{
    /**
     * Attribute-name table filled by loadItemNames; addName and addNames index it directly with
     * ActorSpec.x, so every such index must be below its length and the table must be loaded
     * first.
     */
    public static ActorSpec[] itemNames;
    /**
     * Effect-name table filled by loadEffectNames; addEffect searches it by typeId rather than
     * indexing it by position.
     */
    public static EntryDef[] effectNames;
    /**
     * Created by cinitclone and set to null by clears, so cinitclone must run again before these
     * pools are used after a clear.
     */
    public static StringMap pool1;
    public static StringMap pool2;
    public static StringMap pool3;
    /**
     * Drives icon bank selection in getIcon and getAltIcon, the overlays drawn by draw, and the
     * subclass produced by copyItem.
     */
    public byte type;
    public ActorSpec[] nameLines;
    public EntryDef[] effectLines;
    public ActorSpec[] extraLines;
    /**
     * Recomputed by updateHeight as one GameCanvas.lineHeight per infoList entry; 40 is only the
     * value before the first line is added.
     */
    public int messageHeight = 40;

    static {
        Static.regClass(24);
        // Running this from the static initializer guarantees the pools exist before any Item code
        // runs.
        cinitclone();
    }

    public static void cinitclone() {
        pool1 = new StringMap();
        pool2 = new StringMap();
        pool3 = new StringMap();
        new StringMap();
    }

    /**
     * Maps 0 to 5, 3 to 6, 2 to 3 and every other value to 4; decodeKind reverses it for inputs 0
     * to 3 (for example, 1 encodes to 4, and 4 decodes back to 1).
     */
    public static byte encodeKind(byte var0) {
        return (byte)(var0 == 0 ? 5 : (var0 == 3 ? 6 : (var0 == 2 ? 3 : 4)));
    }

    /**
     * Any code other than 5, 6 or 3 decodes to 1, so values outside encodeKind's outputs silently
     * become 1.
     */
    public static byte decodeKind(byte var0) {
        return (byte)(var0 == 5 ? 0 : (var0 == 6 ? 3 : (var0 == 3 ? 2 : 1)));
    }

    public ResourceImage dataSource;
    /**
     * A non-null dataSource overrides the cache lookup. Otherwise types 4 and 5 read bank 2, type
     * 3 bank 3, type 6 bank 9 and type 8 bank 15; any other type yields null. Exceptions are
     * printed and also yield null, which draw turns into a placeholder strip.
     */
    public ImageRef getIcon() {
        ImageRef var1 = null;

        try {
            if(this.dataSource == null) {
                if(this.type == 5 || this.type == 4) {
                    var1 = ImageCache.getImage((byte)2, this.imageId, ImageCache.cache2k);
                } else if(this.type == 3) {
                    var1 = ImageCache.getImage((byte)3, this.imageId, ImageCache.cache3k);
                } else if(this.type == 6) {
                    var1 = ImageCache.getImage((byte)9, this.imageId, ImageCache.cache9k);
                } else if(this.type == 8) {
                    var1 = ImageCache.getImage((byte)15, this.imageId, ImageCache.cache17k);
                }
            } else {
                var1 = new ImageRef(this.dataSource);
            }
        } catch (Exception var3) {
            var3.printStackTrace();
        }

        return var1;
    }

    /**
     * Only a positive altImageId is looked up: types 4, 6 and 8 use bank 2, type 3 uses bank 3,
     * and every other case returns null. draw uses it only for type 4, as a layer beneath the main
     * icon.
     */
    private ImageRef getAltIcon() {
        ImageRef var1 = null;

        try {
            if(this.altImageId > 0) {
                if(this.type != 4 && this.type != 6 && this.type != 8) {
                    if(this.type == 3) {
                        var1 = ImageCache.getImage((byte)3, this.altImageId, ImageCache.cache3k);
                    }
                } else {
                    var1 = ImageCache.getImage((byte)2, this.altImageId, ImageCache.cache2k);
                }
            }
        } catch (Exception var3) {
            var3.printStackTrace();
        }

        return var1;
    }

    /**
     * Image id within the bank that getIcon selects from type; -1 until a setter assigns it.
     */
    public short imageId = -1;
    public short typeId;
    public short subId;
    public String name = "";
    public String info = "";
    public String starText = "";
    /**
     * Shown as a level requirement in the description builders and compared with the player's
     * levelCap, or with the guild level when kind is 2.
     */
    public short weight;
    /**
     * When positive, draw adds the animated border: even values give one trail and odd values two,
     * and HudRenderer.indexForCode picks the colour row.
     */
    public short bonus;
    /**
     * Values 1 to 4 are compared with the player's class; a type-3 item outside that class gets a
     * corner mark in draw and a notice line in its description.
     */
    public byte category;
    /**
     * Reused as the star frame, the star text font index and the highlight colour state.
     */
    public  byte iconId;
    /**
     * Selects the filter in getSpecialItems and is passed to Potion.hasExtraField to decide
     * whether the charges line is shown.
     */
    public byte slot;
    public short share;
    public byte starCount;
    public short count;
    public int minValue;
    public short durability;
    public short extra;
    public short bonusTwo;
    public int maxValue;
    public short currentUse;
    public short maxUse;
    public String flavorText = "";
    public int price;
    public byte level;
    public String detail = "";
    public int statA;
    public int statB;
    public boolean dirty;
    /**
     * False adds the bound overlay in draw and the bracketed extra tag line in the descriptions.
     */
    public boolean known;
    /**
     * For type-3 items, getSpecialItems filters on it; a value of 2 makes the level requirement
     * use the guild level instead of the player's level cap.
     */
    public byte kind;
    /**
     * When true, the count line in addFullDescription is shown only for counts above 1.
     */
    public boolean simpleTitle = false;
    /**
     * When true, draw labels counts from 0 upward instead of from 2 upward, and draws a
     * scroll-thumb marker when the count is 0.
     */
    public boolean showCount;
    public short altImageId = -1;
    public int charges;
    public int exp;
    public short[] upgradeIds = new short[]{-1, -1, -1, -1, -1, -1};
    public boolean equipped = false;

    public Item() {
    }

    /**
     * Sets only the identifying triple; every other field keeps its default until a setter or
     * copyItem fills it.
     */
    public Item(byte type, short typeId, short subId) {
        this.type = type;
        this.typeId = typeId;
        this.subId = subId;
    }

    public final void setDataSource(ResourceImage image) {
        this.dataSource = image;
    }

    // Draws one star per starCount, followed by the star text; loads the star sheet on first use.
    public final void drawStars(ScaledGraphics var1, int var2, int var3, int var4) {
        if(HudRenderer.starTiles != null && HudRenderer.starTiles.image != null) {
            // Stars are placed frameWidth - 1 apart, so neighbouring star frames overlap by one
            // pixel; the text then starts one pixel after the last star.
            int var5 = HudRenderer.starTiles.frameWidth - 1;

            for(int var6 = 0; var6 < this.starCount; ++var6) {
                HudRenderer.starTiles.drawFrameFixed(this.iconId, var2 + var6 * var5, var3 + 1, 0, var1);
            }

            HudRenderer.getFont(this.iconId, 1).drawText(var1, this.starText, var2 + 1 + this.starCount * var5, var3, var4);
        } else {
            // On the call that triggers loading, nothing is drawn; the stars appear from the next
            // call once the sheet has an image.
            HudRenderer.starTiles = HudRenderer.loadTiles("/misc/", "star_icon", 8);
        }
    }

    /**
     * var2 and var3 are the cell's top-left corner, var4 its side, var5 enables the type-3
     * background fill and var6 enables the count or name label; var8 and var9 are the cell centre
     * used as the icon position.
     */
    public void draw(ScaledGraphics var1, int var2, int var3, int var4, boolean var5, boolean var6) {
        ImageRef var7 = null;
        int var8 = var2 + var4 / 2;
        int var9 = var3 + var4 / 2;
        var7 = this.getIcon();
        // Fills the cell inset by one pixel on each side with the colour for iconId, so the
        // background sits behind the icon drawn afterwards.
        if(this.type == 3 && var5 && this.category < 5) {
            var1.setColor(HudRenderer.colorForState(this.iconId));
            var1.fillRect(var2 + 1, var3 + 1, var4 - 2, var4 - 2);
        }

        // The alternate icon is drawn first so the main icon is layered on top of it.
        if(this.type == 4) {
            ImageRef var10 = null;
            var10 = this.getAltIcon();
            if(var10 != null && var10.image != null) {
                var1.drawImage(var10.image, var8, var9, 3);
            }
        }

        if(var7 != null && var7.image != null) {
            var1.drawImage(var7.image, var8, var9, 3);
        } else {
            // A placeholder strip takes the icon's place while the image is unavailable, for
            // example when the cache has not produced it yet.
            HudRenderer.drawStrip(var1, -1, var8, var9, 3);
        }

        if(!this.known) {
            if(HudRenderer.checkIcon != null && HudRenderer.checkIcon.image != null) {
                var1.drawImage(HudRenderer.checkIcon, var2 + 1, var3 + 1, 0);
            } else {
                // The overlay image is loaded lazily, so it first appears on the frame after the
                // one that triggers the load.
                HudRenderer.checkIcon = HudRenderer.loadImage("/misc/", "item_bound");
            }
        }

        // Places frame 1 of the mark sheet in the bottom-right corner, inset by one pixel, for
        // class-restricted type-3 items that the current player cannot use.
        if(this.type == 3 && this.category > 0 && this.category < 5 && GameScreen.player != null && GameScreen.player.playerClass != this.category) {
            HudRenderer.markTiles.drawFrameFixed(1, var2 + var4 - HudRenderer.markTiles.frameWidth - 1, var3 + var4 - HudRenderer.markTiles.frameHeight - 1, 0, var1);
        }

        if(var6) {
            if(this.type == 5) {
                Font.textScale.drawText(var1, "" + this.name, var2 + var4 - 2, var3 + var4 - GameCanvas.lineHeight + 4, 1);
            } else if(this.type != 3) {
                // The label threshold defaults to 2, so a count of 1 shows no number; with
                // showCount it drops to 0, so counts 0 and 1 are labelled too.
                byte var11 = 2;
                if(this.showCount) {
                    var11 = 0;
                    if(this.count == 0) {
                        var1.drawImageRegion(HudRenderer.scrollThumb, 0, 0, 16, 16, (byte)0, var8, var9, 3);
                    }
                }

                if(this.count >= var11) {
                    Font.textScale.drawText(var1, "" + MathUtil.formatNumber(this.count), var2 + var4 - 2, var3 + var4 - GameCanvas.lineHeight + 4, 1);
                }
            }
        }
        if(this.bonus > 0) {
            byte var12 = HudRenderer.indexForCode(this.bonus);
            // Example: bonus 3 is odd, so two trails are drawn half the border apart; bonus 4
            // draws one trail.
            this.drawOrbit(var2 + 1, var3 + 1, var4 - 2, this.bonus % 2 == 0?1:2, var12, var1);
        }
    }

    // X offset of a point travelling clockwise around a square border of side var1.
    private static int orbitX(int var0, int var1, int var2) {
        int var3;
        // For p = var0 mod 4*side, the x offset runs along the top edge as p, stays at side - var2
        // on the right edge, runs back as side - p%side - var2 on the bottom edge and is 0 on the
        // left edge. Example: side 20, var2 2, p 45 gives 13.
        if((var3 = var0 % (var1 * 4)) >= 0 && var3 < var1) {
            return var3 % var1;
        } else if(var1 <= var3 && var3 < var1 << 1) {
            return var1 - var2;
        } else {
            return var1 << 1 <= var3 && var3 < var1 * 3?var1 - var3 % var1 - var2:0;
        }
    }

    // Y offset of a point travelling clockwise around a square border of side var1.
    private static int orbitY(int var0, int var1, int var2) {
        int var3;
        // Matching orbitX: the y offset is 0 along the top, p%side down the right edge, side -
        // var2 along the bottom and side - p%side - var2 up the left edge. Example: side 20, var2
        // 2, p 45 gives 18, on the bottom edge.
        if((var3 = var0 % (var1 * 4)) >= 0 && var3 < var1) {
            return 0;
        } else if(var1 <= var3 && var3 < var1 << 1) {
            return var3 % var1;
        } else {
            return var1 << 1 <= var3 && var3 < var1 * 3?var1 - var2:var1 - var3 % var1 - var2;
        }
    }

    /**
     * var1 and var2 are the border's origin, var3 its side, var4 the trail count (up to 4) and
     * var5 the palette row. Each borderSizes entry i draws one square 4*i steps behind the head,
     * so larger indexes form a tail. Any exception is printed and ends drawing for that frame.
     */
    public final void drawOrbit(int var1, int var2, int var3, int var4, int var5, ScaledGraphics var6) {
        try {
            int var7 = 0;

            int var8;
            int var9;
            int var10 = 0;
            int var11 = 0;
            int var12;
            for(var8 = 0; var8 < HudRenderer.borderSizes.length; ++var8) {
                var9 = 0;
                if(HudRenderer.borderSizes[var8] > 1) {
                    // Example: a size of 4 gives an inset of 3 and a size of 1 an inset of 1,
                    // which keeps the square's far edge inside the border on the right and bottom
                    // edges.
                    var9 = HudRenderer.borderSizes[var8] / 2 + 1;
                } else {
                    var9 = 1;
                }

                var10 = var1 + orbitX(GameCanvas.gameTick - (var8 << 2), var3, var9);
                var11 = var2 + orbitY(GameCanvas.gameTick - (var8 << 2), var3, var9);
                var6.setColor(HudRenderer.paletteColors[var5][var8]);
                var12 = HudRenderer.borderSizes[var8];
                var6.fillRect(var10, var11, HudRenderer.borderSizes[var8], var12);
            }

            // With a perimeter of 4*side steps, the second trail is offset by 2*side, which places
            // it directly opposite the first.
            if(var4 > 1) {
                for(var8 = 0; var8 < HudRenderer.borderSizes.length; ++var8) {
                    var9 = 0;
                    if(HudRenderer.borderSizes[var8] > 1) {
                        var9 = HudRenderer.borderSizes[var8] / 2 + 1;
                    } else {
                        var9 = 1;
                    }

                    var10 = var1 + orbitX(GameCanvas.gameTick - (var3 << 1) - (var8 << 2), var3, var9);
                    var11 = var2 + orbitY(GameCanvas.gameTick - (var3 << 1) - (var8 << 2), var3, var9);
                    var6.setColor(HudRenderer.paletteColors[var5][var8]);
                    var12 = HudRenderer.borderSizes[var8];
                    var6.fillRect(var10, var11, HudRenderer.borderSizes[var8], var12);
                }
            }

            // The third and fourth trails are offset by side and 3*side, so four trails end up a
            // quarter of the perimeter apart.
            if(var4 > 2) {
                for(var8 = 0; var8 < HudRenderer.borderSizes.length; ++var8) {
                    var9 = 0;
                    if(HudRenderer.borderSizes[var8] > 1) {
                        var9 = HudRenderer.borderSizes[var8] / 2 + 1;
                    } else {
                        var9 = 1;
                    }

                    var10 = var1 + orbitX(GameCanvas.gameTick - var3 - (var8 << 2), var3, var9);
                    var11 = var2 + orbitY(GameCanvas.gameTick - var3 - (var8 << 2), var3, var9);
                    var6.setColor(HudRenderer.paletteColors[var5][var8]);
                    var12 = HudRenderer.borderSizes[var8];
                    var6.fillRect(var10, var11, HudRenderer.borderSizes[var8], var12);
                }
            }

            if(var4 > 3) {
                for(var8 = 0; var8 < HudRenderer.borderSizes.length; ++var8) {
                    var9 = 0;
                    if(HudRenderer.borderSizes[var8] > 1) {
                        var9 = HudRenderer.borderSizes[var8] / 2 + 1;
                    } else {
                        var9 = 1;
                    }

                    var10 = var1 + orbitX(GameCanvas.gameTick - var3 * 3 - (var8 << 2), var3, var9);
                    var11 = var2 + orbitY(GameCanvas.gameTick - var3 * 3 - (var8 << 2), var3, var9);
                    var6.setColor(HudRenderer.paletteColors[var5][var8]);
                    var12 = HudRenderer.borderSizes[var8];
                    var6.fillRect(var10, var11, HudRenderer.borderSizes[var8], var12);
                }
            }
        } catch (Exception var13) {
            var13.printStackTrace();
        }

    }

    public final void showConfirmDialog(int var1) {
        // The command carries var1 back to the itemConfirm handler; assigning activeDialog
        // replaces whatever dialog is currently open.
        MenuCommand var2 = new MenuCommand(Commands.itemConfirm.id, Commands.itemConfirm.handler, var1);
        GameCanvas.activeDialog = GameCanvas.createConfirmDialog(Strings.actionLabel + " " + this.name + " (" + Strings.noteLabel + " " + Strings.unitLabel + ")", var2, true, Strings.dialogTitle, 8);
    }

    /**
     * The first field's prompt shows var1 as the maximum amount; var0 travels with the amountInput
     * command to its handler.
     */
    public static void showAmountDialog(int var0, int var1) {
        MenuCommand var2 = new MenuCommand(Commands.amountInput.id, Commands.amountInput.handler, var0);
        InputField[] var3 = new InputField[2];
        var3[0] = new InputField(Strings.countLabel + " <=" + var1, 1);
        var3[1] = new InputField(Strings.actionLabel, 1);
        GameCanvas.activeDialog = GameCanvas.createInputDialog(var3, Strings.dialogTitle, var2, "*" + Strings.itemLabel + " (" + Strings.noteLabel + " " + Strings.unitLabel + ")");
    }

    public void refresh(byte var1) {
    }

    public VectorList getSubList(byte var1) {
        // The base Item builds no lists, so callers of these getters must accept null.
        return null;
    }

    public VectorList getSlotList(int var1) {
        return null;
    }

    public VectorList getCategoryList(byte var1) {
        return null;
    }

    /**
     * Only a null item is distinguished, by returning null; a non-null item gets an empty list
     * with nothing taken from the item.
     */
    public static VectorList buildInfoList(Item var0) {
        VectorList var1 = new VectorList("main item getInfoSS"); 
        if(var0 == null) {
            return null;
        } else {
            return var1;
        }
    }

    /**
     * Removes every entry matching type var0 and subId var1; null entries are skipped. When var3
     * is 0, each removed item also resets its auto cooldown, and any quick slot holding an item of
     * the same type and typeId has its count zeroed and its button rebound.
     */
    public static void removeItems(byte var0, short var1, VectorList var2, byte var3) {
        for(int var4 = 0; var4 < var2.size(); ++var4) {
            Item var5;
            if((var5 = (Item)var2.get(var4)) != null && var5.type == var0 && var5.subId == var1) {
                if(var3 == 0) {
                    Player.resetAutoCooldown(var5);
                    Item var6 = var5;
                    if(var5 != null) {
                        for(int var7 = 0; var7 < Player.quickSlots.length; ++var7) {
                            if(Player.quickSlots[var7].item != null && Player.quickSlots[var7].item.type == var6.type && Player.quickSlots[var7].item.typeId == var6.typeId) {
                                Player.quickSlots[var7].item.count = 0;
                                GameHud.slotButtons[var7].bindSlot(Player.quickSlots[var7]);
                                var6.dirty = true;
                            }
                        }
                    }
                }

                var2.remove(var5);
                // Removal shifts the next entry into this index, so stepping back keeps it from
                // being skipped.
                --var4;
            }
        }

    }

    /**
     * Requires type, typeId and subId to match; passing -1 as var2 never matches, so the result is
     * null. The list must not contain null entries, because each entry's fields are read without a
     * null check.
     */
    public static Item findItem(byte var0, short var1, short var2, VectorList var3) {
        for(int var4 = 0; var4 < var3.size(); ++var4) {
            Item var5;
            if(((var5 = (Item)var3.get(var4)).type == var0 && var5.typeId == var1) && var2 != -1 && var5.subId == var2) {
                return var5;
            }
        }

        return null;
    }

    /**
     * Returns the first entry with a matching type and subId, ignoring typeId; like findItem, it
     * needs a list without null entries.
     */
    public static Item findItemByTypeAndSub(byte var0, short var1, VectorList var2) {
        for(int var3 = 0; var3 < var2.size(); ++var3) {
            Item var4;
            if((var4 = (Item)var2.get(var3)).type == var0 && var4.subId == var1)
                return var4;
        }
        return null;
    }

    

    
	/**
	 * A null stream asks the server for data set 2 instead of parsing. A stream holds a short
	 * count followed by, per entry, a byte, two UTF strings and two bytes. On any read error, the
	 * partly filled array stays assigned, loadedFlags[2] stays unset and the version is not saved.
	 */
	public static void loadItemNames(DataInputStream var0, boolean isUpdate) {
	    if(var0 == null) {
	        ServerCommands.getInstance().requestGameData((byte)2);
	    } else {
	        try {
	            short var1 = var0.readShort();
	            itemNames = new ActorSpec[var1];
	
	            for(short var2 = 0; var2 < var1; ++var2) {
	            	byte var3 = var0.readByte();
	                String name = var0.readUTF();
	                String var5 = var0.readUTF();
	                byte var6 = var0.readByte();
	
	                byte var7 = var0.readByte();
	                itemNames[var2] = new ActorSpec(var3, name, var5, var6, var7);
	            }
	
	            ServerCommands.getInstance().loadedFlags[2] = true;
	            // Storing the version only for updates marks the cached data as current for later
	            // sessions.
	            if(isUpdate) {
	                SaveStorage.saveShort(ServerCommands.cmdShort4, "verdataNameAttribute");
	            }
	        } catch (Exception var9) {
	        }
	    }
	}

    
	/**
	 * A null stream requests data set 10. Each entry is a short typeId, a UTF name and two bytes;
	 * a read error leaves a partly filled array and leaves loadedFlags[10] unset.
	 */
	public static void loadEffectNames(DataInputStream var0, boolean isUpdate) {
	    if(var0 == null) {
	        ServerCommands.getInstance().requestGameData((byte)10);
	    } else {
	        try {
	            short var1 = var0.readShort();
	            effectNames = new EntryDef[var1];
	
	            for(short var2 = 0; var2 < var1; ++var2) {
	            	short var3 = var0.readShort();
	                String var4 = var0.readUTF();
	                byte var5 = var0.readByte();
	                byte var6 = var0.readByte();
	                effectNames[var2] = new EntryDef(var3, var4, var5, var6);
	            }
	
	            ServerCommands.getInstance().loadedFlags[10] = true;
	            if(isUpdate) {
	                SaveStorage.saveShort(ServerCommands.cmdShort10, "verdataEff");
	            }
	        } catch (Exception var8) {
	        }
	    }
	}

    
	/**
	 * Format 0 prints the integer; 1 treats it as tenths of a percent (125 gives "12,5%", 120
	 * gives "12%"); 2 as hundredths of a percent with a two-digit fraction (1505 gives "15,05%");
	 * 10 as tenths of a second (35 gives "3,5s"). Any other format returns "".
	 */
	public static String formatValue(int var0, byte var1) {
	    String var2 = "";
	    if(var1 == 0) {
	        var2 = var2 + var0;
	    } else if(var1 == 1) {
	        var2 = var2 + var0 / 10 + (MathUtil.absValue(var0) % 10 > 0?"," + MathUtil.absValue(var0) % 10:"") + "%";
	    } else if(var1 == 2) {
	        // Integer division drops the sign for values from -1 to -99, so it is written
	        // explicitly: -50 gives "-0,50%".
	        var2 = var2 + (var0 < 0 && var0 > -100?"-":"") + var0 / 100 + (MathUtil.absValue(var0) % 100 > 0?"," + (MathUtil.absValue(var0) % 100 < 10?"0":"") + MathUtil.absValue(var0) % 100:"") + "%";
	    } else if(var1 == 10) {
	        var2 = var2 + var0 / 10 + (MathUtil.absValue(var0) % 10 > 0?"," + MathUtil.absValue(var0) % 10:"") + "s";
	    }

	    return var2;
	}

    

    
    /**
     * An index outside categoryNames is caught and yields "", so a bad flags value produces a
     * blank category instead of an error.
     */
    private static String getCategoryName(byte var0) {
        String var1 = "";

        try {
            var1 = Strings.categoryNames[var0];
        } catch (Exception var3) {
        }

        return var1;
    }

    public final void addName(short var1, int var2, int var3) {
        String var4 = itemNames[var1].label + " ";
        // The label gets a trailing space; the value var2 and the table's kind go into the entry
        // for the menu to render.
        this.infoList.add(new MenuEntry(var1, var2, var4, itemNames[var1].kind, 3, (byte)0));
        this.updateHeight();
    }

    public final void addEffect(short var1, short var2, short var3, int var4, int var5) {
        int var6 = -1;

        // Searches by typeId rather than by position; if no entry matches, nothing is added and
        // the height is left unchanged.
        for(int var7 = 0; var7 < effectNames.length; ++var7) {
            if(effectNames[var7].typeId == var1) {
                var6 = var7;
                break;
            }
        }

        if(var6 != -1) {
            String[] var12;
            String var8 = formatValue(var2, effectNames[var6].level);
            String var9 = formatValue(var3, (byte)10);
            // Example: var2 125 with format 1 and var3 30 gives "12,5% <name> <with> 3s"; a var3
            // of 0 or less omits the duration part.
            String var10 = var8 + " " + effectNames[var6].name + (var3 > 0?" " + Strings.withLabel + " " + var9:"");
            var12 = Font.textWrapper.wrap(var10, var4 - 2);

            for(int var11 = 0; var11 < var12.length; ++var11) {
                this.addText(var12[var11], effectNames[var6].kind, 0);
            }

            this.updateHeight();
        }
    }

    public final void addLine(int var1, String var2, String var3, byte var4, int var5) {
        this.infoList.add(new MenuEntry(-1,var1,var2,var3,(byte)0,3, null, 1, 0, (byte)0));
        this.updateHeight();
    }

    public final void addText(String var1, byte var2, int var3) {
        this.infoList.add(new MenuEntry(-1,0,var1,var2,var3,(byte)0));
        this.updateHeight();
    }

    public final void addLabeled(byte var1, String var2, byte var3, int var4, byte var5, int var6) {
        SpriteAnimation var7 = HudRenderer.arrowTiles;
        // Inserting at index 0 keeps this entry at the top of the popup even though the
        // description builders call it before appending other lines; the optional second entry
        // goes directly below it at index 1.
        this.infoList.insert(new MenuEntry(var1, var2, var3, 1, var7, 1, var5, (byte)3), 0);
        if(var6 > 0) {
            this.infoList.insert(new MenuEntry(-1, var6, Strings.emptyLabel, "", var3, 3, var7, 1, var5, (byte)0), 1);
        }

        this.updateHeight();
    }

    // Removes the info lines tagged with id -10.
    public final void removeMarkedLines() {
        for(int var1 = 0; var1 < this.infoList.size(); ++var1) {
            MenuEntry var2;
            if((var2 = (MenuEntry)this.infoList.get(var1)) != null && var2.id == -10) {
                this.infoList.remove(var2);
                // Steps back after each removal so the entry shifted into this index is also
                // checked; the height is recomputed even when nothing was removed.
                --var1;
            }
        }

        this.updateHeight();
    }

    private void updateHeight() {
        // Example: 5 entries with a line height of 12 give 60.
        this.messageHeight = this.infoList.size() * GameCanvas.lineHeight;
    }

    
    /**
     * Sorts in place by ascending typeId and returns the same list. At each position it scans from
     * the end for a strictly smaller typeId and then swaps once. Example: [5,2,9,2] becomes
     * [2,2,9,5] and then [2,2,5,9]. Pairs involving null are never compared, so null entries do
     * not move by comparison.
     */
    public static VectorList sortByType(VectorList var0) {
        int var1 = 0;
        int var2 = var0.size();

        for(int var3 = 0; var3 < var2 - 1; ++var3) {
            var1 = var3;

            for(int var4 = var2 - 1; var4 > var3; --var4) {
                Item var5 = (Item)var0.get(var1);
                Item var6 = (Item)var0.get(var4);
                if(var5 != null && var6 != null && var6.typeId < var5.typeId) {
                    var1 = var4;
                }
            }

            if(var1 != var3) {
                MathUtil.swap(var0, var3, var1);
            }
        }

        return var0;
    }


    /**
     * Adds the section title, the wrapped text at the popup width minus 2, and then a count line.
     */
    public final void addWrappedText(String var1, boolean var2) {
        String[] var3 = null;
        var3 = Font.textWrapper.wrap(var1, PopupMenu.itemWidth - 2);
        this.addText(Strings.sectionTitle, (byte)6, 1);

        for(int var4 = 0; var4 < var3.length; ++var4) {
            this.addText(var3[var4], (byte)0, 0);
        }

        this.addText(Strings.countLabel + ": " + this.count, (byte)0, 0);
    }

    /**
     * Popup lines for this item, each a MenuEntry; every add or remove path here calls
     * updateHeight to keep messageHeight in step.
     */
    public VectorList infoList = new VectorList("vecInfo");


    /**
     * Keeps the given arrays by reference, so copies built by copyItem share them with the
     * original.
     */
    public final void setLists(ActorSpec[] var1, EntryDef[] var2, ActorSpec[] var3) {
        this.nameLines = var1;
        this.effectLines = var2;
        this.extraLines = var3;
    }

    /**
     * Appends in order: price (inserted at the top), a class notice, the wrapped var1 text and the
     * count. Only when var2 is non-null does it add the level requirement, charges, attribute
     * lines, effect lines, extra lines, the extra tag and the detail.
     */
    public final void addFullDescription(String var1, ActorSpec[] var2, EntryDef[] var3, ActorSpec[] var4) {
        if(this.price > 0) {
            this.addLabeled((byte)-11, this.price + "", (byte)5, 1, (byte)0, 0);
        }

        if(this.category < 5 && this.category > 0 && !Player.matchesClass(this.category)) {
            this.addText(Strings.slotLabels[this.category], (byte)6, 0);
        }

        String[] var11 = null;
        var11 = Font.textWrapper.wrap(var1, PopupMenu.itemWidth - 2);

        for(int var7 = 0; var7 < var11.length; ++var7) {
            this.addText(var11[var7], (byte)0, 0);
        }

        if(!this.simpleTitle || this.count > 1) {        	
           this.addText(Strings.countLabel + ": " + this.count, (byte)0, 0);
        }


        if(var2 != null) {

            if(this.category < 5 && this.category > 0 && !Player.matchesClass(this.category)) {
                this.addText(Strings.slotLabels[this.category], (byte)6, 0);
            }

            if(this.weight > 0) {
                String var10 = "";
                // Colour 4 means the requirement is met and 6 that it is not; GameScreen.player
                // must be non-null whenever weight is positive.
                byte var13 = (byte)(this.weight <= GameScreen.player.levelCap?4:6);
                if(this.kind == 2) {
                    var10 = Strings.requireLabel + " ";
                    if(GameScreen.player.guild != null) {
                        var13 = (byte)(this.weight <= GameScreen.player.guild.level?4:6);
                    } else {
                        // A guild-level requirement with no guild is always shown as unmet.
                        var13 = 6;
                    }
                }

                this.addText(var10 + Strings.levelLabel + "." + this.weight, var13, 0);
            }

            if(this.charges > 0 && Potion.hasExtraField(this.slot)) {
                this.addText(Strings.chargesBefore + " " + this.charges + " " + Strings.chargesAfter + ".", (byte)6, 0);
            }

            if(var2 != null) {
                for(int var12 = 0; var12 < var2.length; ++var12) {
                    ActorSpec var14;
                    var14 = var2[var12];
                    this.addName(var14.x, var14.y, 3);
                }
            }

            this.addEffects(var3);
            this.addNames(var4);
            if(!this.known) {
                this.addText("(" + Strings.extraTag + ")", (byte)6, 1);
            }

            if(!this.detail.equals("")) {
                this.addText(Strings.detailLabel + ": " + this.detail, (byte)6, 1);
            }

        }
    }

    /**
     * Unlike addFullDescription, it wraps this.info, shows no count line, always evaluates the
     * level requirement, and adds a durability line as currentUse/maxUse when maxUse is positive.
     */
    public final void addDescription(ActorSpec[] var1, EntryDef[] var2, ActorSpec[] var3) {
        if(this.price > 0) {
            this.addLabeled((byte)-11, this.price + "", (byte)5, 1, (byte)0, 0);
        }

        if(this.category < 5 && this.category > 0 && !Player.matchesClass(this.category)) {
            this.addText(Strings.slotLabels[this.category], (byte)6, 0);
        }

        String[] var4 = null;
        var4 = Font.textWrapper.wrap(this.info, PopupMenu.itemWidth - 2);

        int var5;
        for(var5 = 0; var5 < var4.length; ++var5) {
            this.addText(var4[var5], (byte)0, 0);
        }

        if(this.weight > 0) {
            String var6 = "";
            byte var7 = (byte)(this.weight <= GameScreen.player.levelCap?4:6);
            if(this.kind == 2) {
                var6 = Strings.requireLabel + " ";
                if(GameScreen.player.guild != null) {
                    var7 = (byte)(this.weight <= GameScreen.player.guild.level?4:6);
                } else {
                    var7 = 6;
                }
            }

            this.addText(var6 + Strings.levelLabel + "." + this.weight, var7, 0);
        }

        if(var1 != null) {
            for(var5 = 0; var5 < var1.length; ++var5) {
                ActorSpec var8;
                var8 = var1[var5];
                this.addName(var8.x, var8.y, 3);
            }
        }

        this.addEffects(var2);
        this.addNames(var3);
        if(!this.known) {
            this.addText("(" + Strings.extraTag + ")", (byte)6, 1);
        }

        if(this.maxUse > 0) {
            this.addText(Strings.durabilityLabel + ":" + this.currentUse + "/" + this.maxUse, (byte)5, 1);
        }

        if(!this.detail.equals("")) {
            this.addText(Strings.detailLabel + ": " + this.detail, (byte)6, 1);
        }

    }

    /**
     * Each entry's minValue becomes the displayed value and its maxValue the duration, formatted
     * as tenths of a second; entries must be non-null.
     */
    private void addEffects(EntryDef[] var1) {
        if(var1 != null) {
            for(int var2 = 0; var2 < var1.length; ++var2) {
                EntryDef var3 = var1[var2];
                this.addEffect(var3.typeId, var3.minValue, var3.maxValue, PopupMenu.itemWidth, 0);
            }

        }
    }

    // Each line reads "<value> <attribute name> <category name>", wrapped to the popup width.
    private void addNames(ActorSpec[] var1) {
        if(var1 != null) {
            for(int var2 = 0; var2 < var1.length; ++var2) {
                ActorSpec var3 = var1[var2];
                // x indexes itemNames, y is formatted with that entry's valueFormat, and flags
                // selects the category name, which is empty when out of range.
                String var4 = formatValue(var3.y, itemNames[var3.x].valueFormat);
                String var5 = getCategoryName(var3.flags);
                String var6 = var4 + " " + itemNames[var3.x].label + " " + var5;
                String[] var7 = Font.textWrapper.wrap(var6, PopupMenu.itemWidth - 2);

                for(int var8 = 0; var8 < var7.length; ++var8) {
                    this.addText(var7[var8], itemNames[var3.x].kind, 0);
                }

                this.updateHeight();
            }

        }
    }

    /**
     * Collects type-3 inventory items with a positive maxUse, filtered by this item's slot: 14
     * takes all of them, 11 only kind 3, 12 kinds 1 or 4, 13 kinds 6 or 7, and any other slot
     * none.
     */
    public final VectorList getSpecialItems() {
        VectorList var1 = new VectorList();

        for(int var2 = 0; var2 < Player.inventory.size(); ++var2) {
            Item var3;
            if((var3 = (Item)Player.inventory.get(var2)) != null && var3.type == 3 && var3.maxUse > 0) {
                if(this.slot != 14) {
                    if(this.slot == 11) {
                        if(var3.kind != 3) {
                            continue;
                        }
                    } else if(this.slot == 12) {
                        if(var3.kind != 1 && var3.kind != 4) {
                            continue;
                        }

                        var1.add(var3);
                        continue;
                    } else if(this.slot != 13 || var3.kind != 6 && var3.kind != 7) {
                        continue;
                    }
                }

                var1.add(var3);
            }
        }

        return var1;
    }

    /**
     * Builds a new object of the subclass for the type and rebuilds its popup lines from scratch,
     * while the name, effect and extra arrays stay shared. A positive var1 replaces the count for
     * types 4 and 6 and is ignored for type 3; any other type, or a null input, returns null.
     */
    public static Item copyItem(Item var0, short var1) {
        if(var0 == null) {
            return null;
        } else if(var0.type == 4) {
            Potion var2;
            (var2 = new Potion((byte)4, var0.typeId, var0.subId)).setDetails(var0.imageId, var0.name, var0.bonus,  var0.flavorText, var0.info,  var0.slot, var0.charges, var0.bonusTwo, var0.exp, var0.altImageId);
            var2.setStats(var1 > 0?var1:var0.count, var0.minValue, var0.maxValue, var0.price,  var0.level, var0.detail);
            var2.setLists(var0.nameLines, var0.effectLines, var0.extraLines);
            var2.addFullDescription(var0.info, var0.nameLines, var0.effectLines, var0.extraLines);
            var2.known = var0.known;
            return var2;
        } else if(var0.type == 3) {
            Item2 var3;
            (var3 = new Item2((byte)3, var0.typeId, var0.subId)).setInfo(var0.imageId, var0.name, var0.info, var0.weight, var0.bonus, var0.category, var0.iconId, var0.durability, var0.kind);
            var3.setStats(var0.minValue, var0.maxValue, var0.price, var0.starCount, var0.currentUse, var0.maxUse, var0.level, var0.detail);
            var3.setLists(var0.nameLines, var0.effectLines, var0.extraLines);
            var3.addDescription(var0.nameLines, var0.effectLines, var0.extraLines);
            var3.known = var0.known;
            return var3;
        } else if(var0.type == 6) {
            QuestItem var4;
            (var4 = new QuestItem((byte)6, var0.typeId, var0.subId)).setQuestData(var0.imageId, var0.name, var0.bonus, var0.flavorText, var0.info,  var0.slot, var1 > 0?var1:var0.count, var0.minValue, var0.maxValue);
            var4.addWrappedText(var0.info, false);
            var4.known = var0.known;
            return var4;
        } else {
            return null;
        }
    }

    /**
     * After this call, addName, addEffect and addNames fail until the tables are loaded again, and
     * the pools stay null until cinitclone runs.
     */
    public static void clears() {
    	Item.itemNames = null;
    	Item.effectNames = null;
    	pool1 = null;
        pool2 = null;
        pool3 = null;
    }
}
