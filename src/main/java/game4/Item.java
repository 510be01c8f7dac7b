/*
 * Holds the data of one inventory entry and draws it as an icon in a square cell. The icon cell
 * can show a count, a bound overlay, a marker and dots that orbit the border. Kinds 3, 4, 5, 6 and
 * 8 take separate paths when sprites are chosen and counts are drawn. Two shared tables, typeTable
 * and effectTable, are read from a stream by readTypeTable and readEffectTable. The detail
 * builders then look rows up in those tables and append wrapped text rows to infoList, and each
 * append recomputes panelHeight. Static helpers search, remove, sort and copy items kept in an
 * ObjectList, and copyAs rebuilds a Potion, EquipItem or QuestItem from an existing item.
 */
package game4;

import java.io.DataInputStream;

public class Item {
   /**
    * Shared by every item and indexed by array position (typeIndex, info.x), not by the id byte
    * read for each row. It is null until readTypeTable fills it and again after clears.
    */
   public static ItemInfo[] typeTable;
   /**
    * Unlike typeTable, this table is searched linearly by each entry's itemId in addEffectLine.
    */
   public static ItemData[] effectTable;
   public byte kind;
   public short itemId;
   public short instanceId;
   public GameImage holder;
   public byte iconId;
   public short spriteId = -1;
   public boolean flagged = false;
   public String name = "";
   public String description = "";
   public int price;
   public int defense;
   public short level;
   public short effect;
   public byte rank;
   public int bonusCount;
   public int attackMin;
   public int attackMax;
   public int stock;
   public int maxStack;
   public byte category;
   public short amount;
   public boolean unlimited;
   /**
    * Number of marker frames drawStacks draws in a row before the label.
    */
   public byte count;
   public byte slot;
   public short power;
   public short progress;
   public short maxProgress;
   public byte variant;
   public boolean updated;
   /**
    * When false, drawItem lays the bound overlay over the icon and the detail builders add a
    * not-identified row.
    */
   public boolean identified;
   public short altSpriteId = -1;
   public String extraText = "";
   public short duration;
   public boolean hideCount = false;
   public String label = "";
   public String note = "";
   public short[] slotIds = new short[] {-1, -1, -1, -1, -1, -1};
   /**
    * Rows of the detail panel, in display order; addPairLine inserts at the top, and the other add
    * methods append.
    */
   public ObjectList infoList = new ObjectList("vecInfo");
   /**
    * Kept equal to row count times GameCanvas.lineHeight by updateHeight; it stays 40 only until
    * the first row is added.
    */
   public int panelHeight = 40;
   public short cost;
   public short extraValue;
   public ItemInfo[] primaryTypes;
   public ItemData[] effectList;
   public ItemInfo[] secondaryTypes;
   public static PropertyMap textCacheA;
   public static PropertyMap textCacheB;
   public static PropertyMap textCacheC;

   public Item(byte kind, short itemId, short instanceId) {
      this.kind = kind;
      this.itemId = itemId;
      this.instanceId = instanceId;
   }

   static {
      Static.regClass(24);
      initCaches();
   }

   public static void initCaches() {
      textCacheA = new PropertyMap();
      textCacheB = new PropertyMap();
      textCacheC = new PropertyMap();
      new PropertyMap();
   }

   /**
    * Maps 0 to 5, 3 to 6, 2 to 3 and every other value to 4. With fromPackedType, values 0 to 3
    * make a round trip, but an input such as 7 comes back as 1.
    */
   public static byte toPackedType(byte type) {
      if (type == 0) {
         return 5;
      } else if (type == 3) {
         return 6;
      } else {
         return (byte)(type == 2 ? 3 : 4);
      }
   }

   /**
    * Maps 5 to 0, 6 to 3, 3 to 2 and every other value to 1.
    */
   public static byte fromPackedType(byte packed) {
      if (packed == 5) {
         return 0;
      } else if (packed == 6) {
         return 3;
      } else {
         return (byte)(packed == 3 ? 2 : 1);
      }
   }

   public Item() {
   }

   public final void setHolder(GameImage holder) {
      this.holder = holder;
   }

   /**
    * An assigned holder takes priority over the cache. Otherwise the kind picks the cache: 4 and 5
    * share one group, 3, 6 and 8 each have their own, and any other kind yields null. Exceptions
    * are printed and null is returned.
    */
   public TimedRef getSprite() {
      TimedRef sprite = null;

      try {
         if (this.holder == null) {
            if (this.kind != 5 && this.kind != 4) {
               if (this.kind == 3) {
                  sprite = ImageCache.getCachedImage((byte)3, this.spriteId, ImageCache.images3000);
               } else if (this.kind == 6) {
                  sprite = ImageCache.getCachedImage((byte)9, this.spriteId, ImageCache.images9000);
               } else if (this.kind == 8) {
                  sprite = ImageCache.getCachedImage((byte)15, this.spriteId, ImageCache.images17000);
               }
            } else {
               sprite = ImageCache.getCachedImage((byte)2, this.spriteId, ImageCache.images2000);
            }
         } else {
            sprite = new TimedRef(this.holder);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return sprite;
   }

   /**
    * Used only when altSpriteId is above 0; kinds 4, 6 and 8 read the same cache group, kind 3 its
    * own, and others give null. drawItem calls it only for kind 4.
    */
   private TimedRef getAltSprite() {
      TimedRef sprite = null;

      try {
         if (this.altSpriteId > 0) {
            if (this.kind != 4 && this.kind != 6 && this.kind != 8) {
               if (this.kind == 3) {
                  sprite = ImageCache.getCachedImage((byte)3, this.altSpriteId, ImageCache.images3000);
               }
            } else {
               sprite = ImageCache.getCachedImage((byte)2, this.altSpriteId, ImageCache.images2000);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return sprite;
   }

   /**
    * Markers are spaced width minus one apart, so neighbours overlap by a pixel. With width 9 and
    * count 3, markers sit at x, x+8 and x+16, and the label starts at x+25. While the marker
    * sprite is missing, a call only starts loading it and draws nothing.
    */
   public final void drawStacks(ScaledGraphics g, int x, int y, int anchor) {
      if (HudRenderer.markerSprite != null && HudRenderer.markerSprite.image != null) {
         int step = HudRenderer.markerSprite.width - 1;

         for (int index = 0; index < this.count; ++index) {
            HudRenderer.markerSprite.drawFrameSimple(this.iconId, x + index * step, y + 1, 0, g);
         }

         HudRenderer.getFont(this.iconId, 1).drawText(g, this.label, x + 1 + this.count * step, y, anchor);
      } else {
         HudRenderer.markerSprite = HudRenderer.loadSprite("/misc/", "star_icon", 8);
      }

   }

   /**
    * Layers are drawn in this order, each over the last: highlight fill, alt sprite, main sprite
    * or fallback bar, bound overlay, rank marker, count text, then orbiting dots. Sprites are
    * centred on the cell with anchor 3.
    */
   public void drawItem(ScaledGraphics g, int x, int y, int size, boolean highlight, boolean showCount) {
      int centerX = x + size / 2;
      int centerY = y + size / 2;
      Object placeholder = null;
      TimedRef sprite = this.getSprite();
      if (this.kind == 3 && highlight && this.rank < 5) {
         g.setColor(HudRenderer.colorFor(this.iconId));
         g.fillRect(x + 1, y + 1, size - 2, size - 2);
      }

      // The alt sprite is drawn before the main sprite so the main one lies on top of it.
      if (this.kind == 4) {
         Object altPlaceholder = null;
         TimedRef altSprite;
         if ((altSprite = this.getAltSprite()) != null && altSprite.data != null) {
            g.drawImage(altSprite.data, centerX, centerY, 3);
         }
      }

      if (sprite != null && sprite.data != null) {
         g.drawImage(sprite.data, centerX, centerY, 3);
      } else {
         HudRenderer.drawBar(g, -1, centerX, centerY, 3);
      }

      if (!this.identified) {
         // The overlay image is loaded lazily; on the call that loads it nothing is drawn, and it
         // shows from the next call.
         if (HudRenderer.dialogImage != null && HudRenderer.dialogImage.image != null) {
            g.drawImage(HudRenderer.dialogImage, x + 1, y + 1, 0);
         } else {
            HudRenderer.dialogImage = HudRenderer.loadImage("/misc/", "item_bound");
         }
      }

      // Shown only for equipment whose rank is 1 to 4 and differs from the main character's
      // direction; the icon sits in the cell's bottom-right corner.
      if (this.kind == 3 && this.rank > 0 && this.rank < 5 && GameScreen.mainChar != null && GameScreen.mainChar.direction != this.rank) {
         HudRenderer.coinSprite.drawFrameSimple(1, x + size - HudRenderer.coinSprite.width - 1, y + size - HudRenderer.coinSprite.frameHeight - 1, 0, g);
      }

      if (showCount) {
         // Kind 5 prints its name in place of a count, and kind 3 prints no count at all.
         if (this.kind == 5) {
            Fonts.smallFont.drawText(g, "" + this.name, x + size - 2, y + size - GameCanvas.lineHeight + 4, 1);
         } else if (this.kind != 3) {
            // Normally amounts below 2 are not printed. An unlimited item prints any amount from 0
            // up, and at 0 it first draws a 16x16 region of the background image over the centre.
            byte minAmount = 2;
            if (this.unlimited) {
               minAmount = 0;
               if (this.amount == 0) {
                  g.drawRegion(HudRenderer.backgroundImage, 0, 0, 16, 16, 0, centerX, centerY, 3);
               }
            }

            if (this.amount >= minAmount) {
               Fonts.smallFont.drawText(g, "" + MathUtil.formatAmount(this.amount), x + size - 2, y + size - GameCanvas.lineHeight + 4, 1);
            }
         }
      }

      // An even effect gives one trail of dots and an odd one gives two; for example, effect 7
      // draws two trails.
      if (this.effect > 0) {
         byte tileType = HudRenderer.mapTileType(this.effect);
         this.drawOrbit(x + 1, y + 1, size - 2, this.effect % 2 == 0 ? 1 : 2, tileType, g);
      }

   }

   // Position along the square's border for the orbiting dots, horizontal part.
   private static int stepOffsetX(int step, int side, int dotSize) {
      int phase;
      // Phase runs over the border's four sides of length side: top moving right, right edge,
      // bottom moving left, then left edge. With side 20 and dotSize 2, step 45 lies in the third
      // quarter and gives x 20-5-2 = 13. A negative step gives a negative phase, which falls
      // through to the last branch.
      if ((phase = step % (side * 4)) >= 0 && phase < side) {
         return phase % side;
      } else if (side <= phase && phase < side << 1) {
         return side - dotSize;
      } else {
         return side << 1 <= phase && phase < side * 3 ? side - phase % side - dotSize : 0;
      }
   }

   // Position along the square's border for the orbiting dots, vertical part.
   private static int stepOffsetY(int step, int side, int dotSize) {
      int phase;
      // Same quarters as stepOffsetX; with side 20 and dotSize 2, step 25 gives y 5, step 45 gives
      // y 18, and step 65 gives y 20-5-2 = 13.
      if ((phase = step % (side * 4)) >= 0 && phase < side) {
         return 0;
      } else if (side <= phase && phase < side << 1) {
         return phase % side;
      } else {
         return side << 1 <= phase && phase < side * 3 ? side - dotSize : side - phase % side - dotSize;
      }
   }

   /**
    * Each trail is a run of HudRenderer.sizes.length dots, and dot i runs four steps behind dot
    * i-1, so frameCounter makes them chase round the border. The reduced dotSize (size 3 gives 2,
    * size 1 gives 1) only shifts positions; the fill uses the full size. Any exception, such as a
    * palette index out of range, is printed and drawing stops.
    */
   public final void drawOrbit(int x, int y, int side, int trails, int paletteIndex, ScaledGraphics g) {
      try {
         int unusedCounter = 0;

         int index;
         int dotSize;
         int dotX;
         for(index = 0; index < HudRenderer.sizes.length; ++index) {
            dotSize = HudRenderer.sizes[index] > 1 ? HudRenderer.sizes[index] / 2 + 1 : 1;
            dotX = x + stepOffsetX(GameCanvas.frameCounter - (index << 2), side, dotSize);
            int dotY = y + stepOffsetY(GameCanvas.frameCounter - (index << 2), side, dotSize);
            g.setColor(HudRenderer.palette[paletteIndex][index]);
            g.fillRect(dotX, dotY, HudRenderer.sizes[index], HudRenderer.sizes[index]);
         }

         if (trails > 1) {
            for(index = 0; index < HudRenderer.sizes.length; ++index) {
               dotSize = HudRenderer.sizes[index] > 1 ? HudRenderer.sizes[index] / 2 + 1 : 1;
               // The second trail starts half the perimeter (2*side) behind, on the opposite side
               // of the square.
               dotX = x + stepOffsetX(GameCanvas.frameCounter - (side << 1) - (index << 2), side, dotSize);
               int dotY = y + stepOffsetY(GameCanvas.frameCounter - (side << 1) - (index << 2), side, dotSize);
               g.setColor(HudRenderer.palette[paletteIndex][index]);
               g.fillRect(dotX, dotY, HudRenderer.sizes[index], HudRenderer.sizes[index]);
            }
         }

         if (trails > 2) {
            for(index = 0; index < HudRenderer.sizes.length; ++index) {
               dotSize = HudRenderer.sizes[index] > 1 ? HudRenderer.sizes[index] / 2 + 1 : 1;
               // Third and fourth trails sit one and three sides behind, so four trails end up a
               // quarter of the perimeter apart.
               dotX = x + stepOffsetX(GameCanvas.frameCounter - side - (index << 2), side, dotSize);
               int dotY = y + stepOffsetY(GameCanvas.frameCounter - side - (index << 2), side, dotSize);
               g.setColor(HudRenderer.palette[paletteIndex][index]);
               g.fillRect(dotX, dotY, HudRenderer.sizes[index], HudRenderer.sizes[index]);
            }
         }

         if (trails > 3) {
            for(index = 0; index < HudRenderer.sizes.length; ++index) {
               dotSize = HudRenderer.sizes[index] > 1 ? HudRenderer.sizes[index] / 2 + 1 : 1;
               dotX = x + stepOffsetX(GameCanvas.frameCounter - side * 3 - (index << 2), side, dotSize);
               int dotY = y + stepOffsetY(GameCanvas.frameCounter - side * 3 - (index << 2), side, dotSize);
               g.setColor(HudRenderer.palette[paletteIndex][index]);
               g.fillRect(dotX, dotY, HudRenderer.sizes[index], HudRenderer.sizes[index]);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The menu item carries itemIndex so the confirmed action refers back to this entry; the popup
    * replaces whatever GameCanvas.pendingDialog held.
    */
   public final void showDetails(int itemIndex) {
      MenuItem menuItem = new MenuItem(InputDialog.menuItemTwo.label, InputDialog.menuItemTwo.actionId, itemIndex);
      GameCanvas.pendingDialog = GameCanvas.createPopup(Strings.confirmAction + " " + this.name + " (" + Strings.pressWord + " " + Strings.okKeyName + ")", menuItem, true, Strings.dialogTitle, 8);
   }

   /**
    * Builds a two-row popup, the quantity limit as "<=limit" followed by the confirm text, bound
    * to the seventh input menu action for itemIndex.
    */
   public static void showLimitWarning(int itemIndex, int limit) {
      MenuItem menuItem = new MenuItem(InputDialog.menuItemSeven.label, InputDialog.menuItemSeven.actionId, itemIndex);
      ChatPanel[] lines;
      (lines = new ChatPanel[2])[0] = new ChatPanel(Strings.quantityLabel + " <=" + limit, 1);
      lines[1] = new ChatPanel(Strings.confirmAction, 1);
      GameCanvas.pendingDialog = GameCanvas.createPopupWithItems(lines, Strings.dialogTitle, menuItem, "*" + Strings.hintText + " (" + Strings.pressWord + " " + Strings.okKeyName + ")");
   }

   public void onTap(byte action) {
   }

   public ObjectList getInfoByType(byte type) {
      return null;
   }

   public ObjectList getInfoByIndex(int index) {
      return null;
   }

   public ObjectList getInfoByKind(byte kind) {
      return null;
   }

   /**
    * Gives null for a null item and an empty list otherwise.
    */
   public static ObjectList buildInfo(Item item) {
      ObjectList info = new ObjectList("main item getInfoSS");
      if (item == null) {
         return null;
      } else {
         return info;
      }
   }

   /**
    * Removes every entry matching kind and instanceId; the index steps back after each removal so
    * the entry shifted into that place is still checked. Only mode 0 also resets the buff timer
    * and zeroes quick slots. list must be non-null.
    */
   public static void removeItems(byte kind, short instanceId, ObjectList list, byte mode) {
      for(int index = 0; index < list.size(); ++index) {
         Item item;
         if ((item = (Item)list.get(index)) != null && item.kind == kind && item.instanceId == instanceId) {
            if (mode == 0) {
               Player.resetBuffTimer(item);
               Item removed = item;
               if (item != null) {
                  for(int slotIndex = 0; slotIndex < Player.itemSlots.length; ++slotIndex) {
                     // Quick slots are matched by kind and itemId, not instanceId, so every slot
                     // holding the same item type is zeroed and its button refreshed.
                     if (Player.itemSlots[slotIndex].target != null && Player.itemSlots[slotIndex].target.kind == removed.kind && Player.itemSlots[slotIndex].target.itemId == removed.itemId) {
                        Player.itemSlots[slotIndex].target.amount = 0;
                        HudScreen.slotButtons[slotIndex].setItem(Player.itemSlots[slotIndex]);
                        removed.updated = true;
                     }
                  }
               }
            }

            list.remove(item);
            --index;
         }
      }

   }

   /**
    * All three keys must match, and an instanceId of -1 never matches anything. Entries must be
    * non-null, since their fields are read without a check.
    */
   public static Item findItemByPair(byte kind, short itemId, short instanceId, ObjectList list) {
      for(int index = 0; index < list.size(); ++index) {
         Item item;
         if ((item = (Item)list.get(index)).kind == kind && item.itemId == itemId && instanceId != -1 && item.instanceId == instanceId) {
            return item;
         }
      }

      return null;
   }

   /**
    * Returns the first entry with this kind and instanceId, whatever its itemId; entries must be
    * non-null.
    */
   public static Item findItemByInstance(byte kind, short instanceId, ObjectList list) {
      for(int index = 0; index < list.size(); ++index) {
         Item item;
         if ((item = (Item)list.get(index)).kind == kind && item.instanceId == instanceId) {
            return item;
         }
      }

      return null;
   }

   /**
    * A null stream only sends a request with code 2 for the table. Otherwise it reads a short
    * count, then per row a byte id, two UTF strings, a kind byte and a flags byte. Any read error
    * is swallowed, which leaves the allocated array partly null and the loaded flag unset.
    */
   public static void readTypeTable(DataInputStream stream, boolean save) {
      if (stream == null) {
         ServerCommands.getInstance().sendGetData((byte)2);
      } else {
         try {
            short total;
            // The array is assigned before the rows are read, so typeTable already points to it
            // while the rows are still being filled in.
            typeTable = new ItemInfo[total = stream.readShort()];

            for(int index = 0; index < total; ++index) {
               byte id = stream.readByte();
               String typeName = stream.readUTF();
               String typeText = stream.readUTF();
               byte typeKind = stream.readByte();
               byte typeFlags = stream.readByte();
               typeTable[index] = new ItemInfo(id, typeName, typeText, typeKind, typeFlags);
            }

            // The loaded flag is set only after every row was read; with save,
            // ServerCommands.itemId is also stored under the table's key.
            ServerCommands.getInstance().loaded[2] = true;
            if (save) {
               GameStorage.saveShort(ServerCommands.itemId, "verdataNameAttribute");
            }
         } catch (Exception e) {
         }

      }
   }

   /**
    * Same pattern as readTypeTable with request code 10; each row is a short id, one UTF string, a
    * kind byte and a flags byte.
    */
   public static void readEffectTable(DataInputStream stream, boolean save) {
      if (stream == null) {
         ServerCommands.getInstance().sendGetData((byte)10);
      } else {
         try {
            short total;
            effectTable = new ItemData[total = stream.readShort()];

            for(int index = 0; index < total; ++index) {
               short id = stream.readShort();
               String effectName = stream.readUTF();
               byte effectKind = stream.readByte();
               byte effectFlags = stream.readByte();
               effectTable[index] = new ItemData(id, effectName, effectKind, effectFlags);
            }

            // Set only after every row was read; with save, ServerCommands.stepIndex is stored
            // under the table's key.
            ServerCommands.getInstance().loaded[10] = true;
            if (save) {
               GameStorage.saveShort(ServerCommands.stepIndex, "verdataEff");
            }
         } catch (Exception e) {
         }

      }
   }

   /**
    * Format 0 prints the plain number, 1 and 2 print tenths or hundredths with a percent sign, and
    * 10 prints tenths of seconds; any other format gives "".
    */
   public static String formatValue(int value, byte format) {
      String text = "";
      if (format == 0) {
         text = text + value;
      } else if (format == 1) {
         // The remainder uses abs so negatives show one minus sign: -15 gives "-1,5%". A value
         // between -9 and -1 loses its sign, since -5/10 is 0, giving "0,5%". Format 2 pads the
         // remainder to two digits, so 105 gives "1,05%".
         text = text + value / 10 + (MathUtil.abs(value) % 10 > 0 ? "," + MathUtil.abs(value) % 10 : "") + "%";
      } else if (format == 2) {
         // A zero remainder drops the decimal part, while a non-zero one keeps both digits, so 150
         // gives "1,50%" and 200 gives "2%".
         text = text + value / 100 + (MathUtil.abs(value) % 100 > 0 ? "," + (MathUtil.abs(value) % 100 < 10 ? "0" : "") + MathUtil.abs(value) % 100 : "") + "%";
      } else if (format == 10) {
         // 25 gives "2,5s" and 30 gives "3s".
         text = text + value / 10 + (MathUtil.abs(value) % 10 > 0 ? "," + MathUtil.abs(value) % 10 : "") + "s";
      }

      return text;
   }

   /**
    * Returns "" when the index is outside Strings.attributeSuffixes, since the exception is
    * swallowed.
    */
   private static String getTypeName(byte type) {
      String text = "";

      try {
         text = Strings.attributeSuffixes[type];
      } catch (Exception e) {
      }

      return text;
   }

   /**
    * typeIndex is a position in typeTable; the row text is that entry's label plus a space, with
    * the value and the entry's kind passed alongside.
    */
   public final void addTypeLine(short typeIndex, int value, int width) {
      String text = "" + typeTable[typeIndex].label + " ";
      this.infoList.add(new ListItem(typeIndex, value, text, typeTable[typeIndex].kind, 3, (byte)0));
      this.updateHeight();
   }

   /**
    * Finds the first effectTable entry whose itemId equals effectId and adds nothing when none
    * matches. Value 15 under flags 1 with seconds 30 becomes "1,5% <label> <durationWord> 3s". The
    * text is then wrapped to width-2, with one row per line coloured by the entry's kindCode.
    */
   public final void addEffectLine(short effectId, short value, short seconds, int width, int offset) {
      short wantedId = effectId;
      int index = 0;

      int found;
      while(true) {
         if (index >= effectTable.length) {
            found = -1;
            break;
         }

         if (effectTable[index].itemId == wantedId) {
            found = index;
            break;
         }

         ++index;
      }

      if ((index = found) != -1) {
         String valueText = formatValue((int)value, effectTable[index].flags);
         String durationText = formatValue((int)seconds, (byte)10);
         // The duration part is added only when seconds is above 0.
         String text = valueText + " " + effectTable[index].label + (seconds > 0 ? " " + Strings.durationWord + " " + durationText : "");
         String[] lines = Fonts.textFont.wrapText(text, width - 2);

         for(int line = 0; line < lines.length; ++line) {
            this.addText(lines[line], effectTable[index].kindCode, 0);
         }

         this.updateHeight();
      }
   }

   /**
    * Appends one row carrying the value, text and extra text, then resizes the panel.
    */
   public final void addLine(int value, String text, String extra, byte color, int offset) {
      this.infoList.add(new ListItem(-1, value, text, extra, (byte)0, 3, (FrameSprite)null, 1, 0, (byte)0));
      this.updateHeight();
   }

   public final void addText(String text, byte color, int offset) {
      this.infoList.add(new ListItem(-1, (int)0, (String)text, (int)color, (int)offset, (byte)0));
      this.updateHeight();
   }

   /**
    * The pair row goes to the very top of the list, and a positive secondValue adds its row
    * directly below it. A later call therefore places its rows above those of an earlier one.
    */
   public final void addPairLine(byte id, String text, byte color, int mode, byte align, int secondValue) {
      FrameSprite icon = HudRenderer.checkSprite;
      this.infoList.insert(new ListItem(id, text, color, 1, icon, 1, align, (byte)3), 0);
      if (secondValue > 0) {
         this.infoList.insert(new ListItem(-1, secondValue, Strings.secondaryValueLabel, "", color, 3, icon, 1, align, (byte)0), 1);
      }

      this.updateHeight();
   }

   public final void removeMarkers() {
      for(int index = 0; index < this.infoList.size(); ++index) {
         ListItem entry;
         // Rows with typeCode -10 are dropped; the index steps back so the next row, shifted down,
         // is still checked.
         if ((entry = (ListItem)this.infoList.get(index)) != null && entry.typeCode == -10) {
            this.infoList.remove(entry);
            --index;
         }
      }

   }

   private void updateHeight() {
      // For example, 5 rows with lineHeight 12 give 60.
      this.panelHeight = this.infoList.size() * GameCanvas.lineHeight;
   }

   /**
    * Sorts in place, ascending by itemId, by selection, scanning from the end, and returns the
    * same list. Ids [5,3,4] become [3,5,4] after the first pass and [3,4,5] after the second. A
    * null entry is never compared, so it neither becomes nor replaces the smallest.
    */
   public static ObjectList sortById(ObjectList list) {
      int size = list.size();

      for(int index = 0; index < size - 1; ++index) {
         int smallest = index;

         for(int other = size - 1; other > index; --other) {
            Item current = (Item)list.get(smallest);
            Item candidate = (Item)list.get(other);
            if (current != null && candidate != null && candidate.itemId < current.itemId) {
               smallest = other;
            }
         }

         if (smallest != index) {
            MathUtil.swap(list, index, smallest);
         }
      }

      return list;
   }

   /**
    * Adds a heading row in colour 6 with offset 1, then the wrapped text, then a quantity row.
    */
   public final void addDescription(String text, boolean full) {
      Object placeholder = null;
      String[] lines = Fonts.textFont.wrapText(text, PlayerListPanel.boxWidth - 2);
      this.addText(Strings.descriptionTitle, (byte)6, 1);

      for(int index = 0; index < lines.length; ++index) {
         this.addText(lines[index], (byte)0, 0);
      }

      this.addText(Strings.quantityLabel + ": " + this.amount, (byte)0, 0);
   }

   /**
    * Keeps the given array references so copyAs can pass them on to the copy.
    */
   public final void setTables(ItemInfo[] primaryTypes, ItemData[] effectList, ItemInfo[] secondaryTypes) {
      this.primaryTypes = primaryTypes;
      this.effectList = effectList;
      this.secondaryTypes = secondaryTypes;
   }

   /**
    * The price row is inserted at index 0, so it stays on top of whatever rows already exist.
    * Everything from the second gender check onward is added only when types is non-null.
    */
   public final void addDetailLines(String text, ItemInfo[] types, ItemData[] effects, ItemInfo[] extraTypes) {
      if (this.price > 0) {
         this.addPairLine((byte)-11, "" + this.price, (byte)5, 1, (byte)0, 0);
      }

      if (this.rank < 5 && this.rank > 0 && !Player.isGenderMatch(this.rank)) {
         this.addText(Strings.genderRequirements[this.rank], (byte)6, 0);
      }

      Object placeholder = null;

      int index;
      String[] lines;
      for(lines = Fonts.textFont.wrapText(text, PlayerListPanel.boxWidth - 2), index = 0; index < lines.length; ++index) {
         this.addText(lines[index], (byte)0, 0);
      }

      // The quantity row is skipped only when hideCount is set and the amount is 1 or less.
      if (!this.hideCount || this.amount > 1) {
         this.addText(Strings.quantityLabel + ": " + this.amount, (byte)0, 0);
      }

      if (types != null) {
         if (this.rank < 5 && this.rank > 0 && !Player.isGenderMatch(this.rank)) {
            this.addText(Strings.genderRequirements[this.rank], (byte)6, 0);
         }

         if (this.level > 0) {
            String prefix = "";
            // Colour 4 means the main character's level is enough and 6 means it is not. Slot 2
            // compares against the clan level instead and uses 6 with no clan. GameScreen.mainChar
            // must be set whenever level is above 0.
            int color = this.level <= GameScreen.mainChar.level ? 4 : 6;
            if (this.slot == 2) {
               prefix = Strings.clanLabel + " ";
               if (GameScreen.mainChar.clan != null) {
                  color = this.level <= GameScreen.mainChar.clan.level ? 4 : 6;
               } else {
                  color = 6;
               }
            }

            this.addText(prefix + Strings.levelLabel + "." + this.level, (byte)color, 0);
         }

         if (this.bonusCount > 0 && Potion.isKindFourteen(this.category)) {
            this.addText(Strings.bonusPrefix + " " + this.bonusCount + " " + Strings.bonusSuffix + ".", (byte)6, 0);
         }

         if (types != null) {
            for(index = 0; index < types.length; ++index) {
               // Each ItemInfo is read as a pair: x is the typeTable position and y the value.
               this.addTypeLine(types[index].x, types[index].y, 3);
            }
         }

         this.addEffectLines(effects);
         this.addTypeLines(extraTypes);

         if (!this.identified) {
            this.addText("(" + Strings.notIdentifiedLabel + ")", (byte)6, 1);
         }

         if (!this.note.equals("")) {
            this.addText(Strings.noteLabel + ": " + this.note, (byte)6, 1);
         }
      }

   }

   /**
    * Differs from addDetailLines in that it reads the description field, has no quantity row, and
    * adds level, type and effect rows without needing types to be non-null. A progress row follows
    * when maxProgress is above 0.
    */
   public final void addDescriptionLines(ItemInfo[] types, ItemData[] effects, ItemInfo[] extraTypes) {
      if (this.price > 0) {
         this.addPairLine((byte)-11, "" + this.price, (byte)5, 1, (byte)0, 0);
      }

      if (this.rank < 5 && this.rank > 0 && !Player.isGenderMatch(this.rank)) {
         this.addText(Strings.genderRequirements[this.rank], (byte)6, 0);
      }

      int index = 0;

      for(String[] lines = Fonts.textFont.wrapText(this.description, PlayerListPanel.boxWidth - 2); index < lines.length; ++index) {
         this.addText(lines[index], (byte)0, 0);
      }

      if (this.level > 0) {
         String prefix = "";
         int color = this.level <= GameScreen.mainChar.level ? 4 : 6;
         if (this.slot == 2) {
            prefix = Strings.clanLabel + " ";
            if (GameScreen.mainChar.clan != null) {
               color = this.level <= GameScreen.mainChar.clan.level ? 4 : 6;
            } else {
               color = 6;
            }
         }

         this.addText(prefix + Strings.levelLabel + "." + this.level, (byte)color, 0);
      }

      if (types != null) {
         for(index = 0; index < types.length; ++index) {
            this.addTypeLine(types[index].x, types[index].y, 3);
         }
      }

      this.addEffectLines(effects);
      this.addTypeLines(extraTypes);

      if (!this.identified) {
         this.addText("(" + Strings.notIdentifiedLabel + ")", (byte)6, 1);
      }

      if (this.maxProgress > 0) {
         // Shown as label, colon, then progress/maxProgress, for example ":3/10".
         this.addText(Strings.progressLabel + ":" + this.progress + "/" + this.maxProgress, (byte)5, 1);
      }

      if (!this.note.equals("")) {
         this.addText(Strings.noteLabel + ": " + this.note, (byte)6, 1);
      }

   }

   private void addEffectLines(ItemData[] effects) {
      if (effects != null) {
         for(int index = 0; index < effects.length; ++index) {
            ItemData data = effects[index];
            // Each ItemData gives the effect id in itemId, the value in count and the seconds in
            // secondaryId.
            this.addEffectLine(data.itemId, data.count, data.secondaryId, PlayerListPanel.boxWidth, 0);
         }
      }
   }

   private void addTypeLines(ItemInfo[] extraTypes) {
      if (extraTypes != null) {
         for(int index = 0; index < extraTypes.length; ++index) {
            ItemInfo info = extraTypes[index];
            // x indexes typeTable and y is formatted by that entry's flags; y 25 under flags 1,
            // for example, starts the text with "2,5%". The label and the suffix chosen by
            // info.level follow.
            String text = "" + formatValue((int)info.y, typeTable[info.x].flags);
            byte suffixType = info.level;
            text = text + " " + typeTable[info.x].label;
            text = text + " " + getTypeName(suffixType);
            String[] lines = Fonts.textFont.wrapText(text, PlayerListPanel.boxWidth - 2);

            for(int line = 0; line < lines.length; ++line) {
               this.addText(lines[line], typeTable[info.x].kind, 0);
            }

            this.updateHeight();
         }
      }
   }

   // Equipment items in the inventory that fit this item's category.
   public final ObjectList getMatchingEquips() {
      ObjectList result = new ObjectList();

      for(int index = 0; index < Player.inventory.size(); ++index) {
         Item item;
         if ((item = (Item)Player.inventory.get(index)) != null && item.kind == 3 && item.maxProgress > 0) {
            // Only kind 3 items with maxProgress above 0 are considered. Category 14 accepts them
            // all, 11 only slot 3, 12 slots 1 or 4, and 13 slots 6 or 7; any other category
            // accepts none.
            if (this.category != 14) {
               if (this.category == 11) {
                  if (item.slot != 3) {
                     continue;
                  }
               } else {
                  if (this.category == 12) {
                     if (item.slot != 1 && item.slot != 4) {
                        continue;
                     }

                     result.add(item);
                     continue;
                  }

                  if (this.category != 13 || item.slot != 6 && item.slot != 7) {
                     continue;
                  }
               }
            }

            result.add(item);
         }
      }

      return result;
   }

   /**
    * An amount of 0 or less keeps the source amount. Kinds 4, 3 and 6 become Potion, EquipItem and
    * QuestItem, and every other kind gives null. Detail rows are rebuilt from the stored tables
    * rather than copied from infoList.
    */
   public static Item copyAs(Item source, short amount) {
      if (source == null) {
         return null;
      } else {
         short copyAmount;
         if ((copyAmount = amount) <= 0) {
            copyAmount = source.amount;
         }

         if (source.kind == 4) {
            Potion potion = new Potion((byte)4, source.itemId, source.instanceId);
            potion.setPotionInfo(source.spriteId, source.name, source.effect, source.extraText, source.description, source.category, source.bonusCount, source.duration, source.maxStack, source.altSpriteId);
            potion.setTimings(copyAmount, source.attackMin, source.attackMax, source.price, source.variant, source.note);
            potion.setTables(source.primaryTypes, source.effectList, source.secondaryTypes);
            potion.addDetailLines(source.description, source.primaryTypes, source.effectList, source.secondaryTypes);
            potion.identified = source.identified;
            return potion;
         } else if (source.kind == 3) {
            // The equipment copy takes the source's count and stats; copyAmount reaches only the
            // potion and quest copies.
            EquipItem equip = new EquipItem((byte)3, source.itemId, source.instanceId);
            equip.setDetails(source.spriteId, source.name, source.description, source.level, source.effect, source.rank, source.iconId, source.power, source.slot);
            equip.setStats(source.attackMin, source.attackMax, source.price, source.count, source.progress, source.maxProgress, source.variant, source.note);
            equip.setTables(source.primaryTypes, source.effectList, source.secondaryTypes);
            equip.addDescriptionLines(source.primaryTypes, source.effectList, source.secondaryTypes);
            equip.identified = source.identified;
            return equip;
         } else if (source.kind == 6) {
            QuestItem quest = new QuestItem((byte)6, source.itemId, source.instanceId);
            quest.setItemData(source.spriteId, source.name, source.effect, source.extraText, source.description, source.category, copyAmount, source.attackMin, source.attackMax);
            quest.addDescription(source.description, false);
            quest.identified = source.identified;
            return quest;
         } else {
            return null;
         }
      }
   }

   /**
    * After this call, readTypeTable and readEffectTable must run again before detail rows are
    * built, and initCaches must run to recreate the caches.
    */
   public static void clears() {
      typeTable = null;
      effectTable = null;
      textCacheA = null;
      textCacheB = null;
      textCacheC = null;
   }
}
