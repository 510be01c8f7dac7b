/*
 * Runs a scrollable world map. Minimap tiles are laid out from the size of minimap_0, a marker is
 * drawn for each entry of locations, and a cursor moved by direction keys or touch snaps onto a
 * nearby location. Snapping rebuilds an info panel with an NPC, typewriter text and one or two
 * buttons: the primary (command 0) sends a map list request, and the secondary (command 1) returns
 * to the main menu. The constructor sizes the map and scroll limits, and show must run before the
 * panel exists. After that, tick, handleClicks and render share the cursor, scroller and marker
 * state.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class WorldMap extends MainScreen {
      public static FrameSprite pointerSprite;
      private static GameImage[] minimapImages;
      /**
       * Sent together with selectedIndex in each command-0 map list request.
       */
      public byte mode = -1;
      private int offsetX;
      private int offsetY;
      private int mapWidth;
      private int mapHeight;
      /**
       * Largest cursor x, and the touch bounds, equal to the tiled image width and height.
       */
      private int maxScrollX;
      private int maxScrollY;
      private int cursorX;
      private int cursorY;
      private int marginX;
      private int marginY;
      private short selectedIndex;
      /**
       * Last location the info text was built for, so snapToNearestCity rebuilds only when the
       * selection changes.
       */
      private short lastSelectedIndex;
      /**
       * Locations that use marker frame 0 and get the primary button, unless they are the current
       * map.
       */
      public static short[] specialIndices;
      /**
       * Cost shown in the info prompt per location index; an index past the end shows 0.
       */
      public static int[] costs;
      /**
       * Marker position per map id in map pixels; {-1, -1} marks an id with no marker.
       */
      private int[][] locations;
      private Mover scroller;
      private MenuItem primaryButton;
      private MenuItem secondaryButton;
      private int infoX;
      private int infoY;
      private int infoWidth;
      private int infoHeight;
      /**
       * Buttons in the info panel: primary then secondary, or secondary alone, so more than one
       * entry means primary is listed.
       */
      private ItemList markers;
      /**
       * Number of locations entries render draws markers for; it must not exceed the table length.
       */
      private int visibleCount;
      private int[][] pointerOffsets;
   private TypewriterText infoText;
   private String infoMessage;
      private Character infoDialog;
      /**
       * Set at the start of each tick and cleared when a direction key moves the cursor, so
       * snapping runs only on frames without key movement.
       */
      private static boolean snapPending;
   private int dragAnchorX;
   private int dragAnchorY;
   private int dragScrollX;
   private int dragScrollY;
   private boolean dragging;
      
      /**
       * Loads every tile first, because initMinimapOffsets reads minimap_0's size. The cursor
       * starts on the current map's location and snaps there, and the scroller target is set to
       * the cursor position. The NPC created here is what lets buildInfoText and the panel work at
       * all.
       */
      public final void show() {
            super.show();
            for (int i = 0; i < minimapImages.length; i++) {
                  minimapImages[i] = Sidebar.loadImage("/minimap/", new StringBuffer().append("minimap_").append(i).toString());
            }
            this.selectedIndex = (short) MainGameScreen.mainPanel.mapId;
            this.resetTimer();
            this.initMinimapOffsets();
            this.cursorX = this.locations[this.selectedIndex][0];
            this.cursorY = this.locations[this.selectedIndex][1];
            this.snapToNearestCity();
            this.scroller.targetX = this.cursorX;
            this.scroller.targetY = this.cursorY;
            this.infoDialog = new Npc(36, 0, (byte) 2, (byte) 0, (short) 1005, Strings.npcNames[5], (byte) -1, new StringBuffer(String.valueOf(6)).append(",").append(3).toString(), null, "", null, 0, 0, false);
            this.buildInfoText((byte) 0);
            this.markers = new ItemList();
            if (this.selectedIndex != (short) MainGameScreen.mainPanel.mapId) {
                  this.markers.add(this.primaryButton);
            }
            this.markers.add(this.secondaryButton);
            // buildInfoText must run first because it sets infoY and infoHeight. The buttons sit 5
            // pixels above the panel's bottom edge, 10 pixels apart around centerX.
            this.primaryButton.setupText(GameCanvas.centerX - MenuItem.defaultWidth - 5, this.infoY + this.infoHeight - MenuItem.defaultHeight - 5, MenuItem.defaultWidth, MenuItem.defaultHeight, this.primaryButton.text);
            this.secondaryButton.setupText(GameCanvas.centerX + 5, this.infoY + this.infoHeight - MenuItem.defaultHeight - 5, MenuItem.defaultWidth, MenuItem.defaultHeight, this.secondaryButton.text);
      }
      
      /**
       * Version 2 draws markers for all 71 entries, any other version for the first 33. The table
       * is rebuilt on each call, replacing the 33-entry one set in the constructor.
       */
      private void resetTimer() {
            if (PlayerCharacter.gameVersion == 2) this.visibleCount = 71;
            else this.visibleCount = 33;
            this.locations = new int[][] {{24, 24}, {62, 39}, {43, 62}, {33, 90}, {42, 134}, {216, 226}, {220, 201}, {183, 213}, {137, 225}, {126, 197}, {63, 186}, {94, 165}, {94, 141}, {129, 131}, {102, 87}, {148, 105}, {203, 92}, {192, 124}, {223, 154}, {228, 74}, {223, 52}, {206, 31}, {226, 26}, {183, 44}, {149, 48}, {132, 31}, {144, 20}, {-1, -1}, {26, 181}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {367, 43}, {269, 12}, {-1, -1}, {-1, -1}, {452, 33}, {-1, -1}, {479, 89}, {-1, -1}, {-1, -1}, {480, 182}, {437, 215}, {-1, -1}, {-1, -1}, {341, 235}, {-1, -1}, {-1, -1}, {281, 192}, {-1, -1}, {-1, -1}, {284, 109}, {296, 67}, {-1, -1}, {-1, -1}, {429, 113}, {-1, -1}, {-1, -1}, {349, 145}};
      }
      
      /**
       * For versions up to 2, lays tiles column by column, two rows high: tile i sits at column
       * i/2, row i%2. With 100x80 tiles, tile 3 is at (100, 80) and tile 4 at (200, 0).
       */
      private void initMinimapOffsets() {
            if (PlayerCharacter.gameVersion <= 2) this.pointerOffsets = (new int[][] {{0, 0}, {0, this.minimapImages[0].getHeight()}, {this.minimapImages[0].getWidth(), 0}, {this.minimapImages[0].getWidth(), this.minimapImages[0].getHeight()}, {2 * this.minimapImages[0].getWidth(), 0}, {2 * this.minimapImages[0].getWidth(), this.minimapImages[0].getHeight()}, {3 * this.minimapImages[0].getWidth(), 0}, {3 * this.minimapImages[0].getWidth(), this.minimapImages[0].getHeight()}});
      }
      
      /**
       * Kind 2 names another map, kind 1 names the current one, and any other kind builds the
       * prompt from labels 3 and 4, the cost and the unit suffix. The panel is at least centerX
       * wide, or the text width plus 20, and 70 high. It is centred and sits 5 pixels above the
       * bottom. Nothing happens before the NPC exists.
       */
      private void buildInfoText(byte kind) {
         if (this.infoDialog != null) {
               this.infoMessage = kind == 2 ? new StringBuffer().append(Strings.cityInfoLabels[0]).append(" ").append(TileMap2.getString(this.selectedIndex)).append(". ").append(Strings.cityInfoLabels[1]).append(".").toString() : (kind == 1 ? new StringBuffer().append(Strings.cityInfoLabels[2]).append(", ").append(TileMap2.getString(this.selectedIndex)).append(".").toString() : new StringBuffer().append(Strings.cityInfoLabels[3]).append(" ").append(TileMap2.getString(this.selectedIndex)).append(" ").append(Strings.cityInfoLabels[4]).append(" ").append(this.selectedIndex < costs.length ? costs[this.selectedIndex] : 0).append(" ").append(Strings.unitSuffix).append("?").toString());
               this.infoWidth = GameCanvas.centerX;
               if (this.infoWidth < Fonts.font.stringWidth(this.infoMessage) + 20) this.infoWidth = Fonts.font.stringWidth(this.infoMessage) + 20;
               this.infoHeight = 70;
               this.infoX = GameCanvas.centerX - this.infoWidth / 2;
               this.infoY = GameCanvas.screenHeight - this.infoHeight - 5;
               this.infoText = new TypewriterText();
               this.infoText.start(this.infoMessage, 0, this.infoX + 10, this.infoY + 10 + MainGameScreen.lineHeight, this.infoWidth, Fonts.font);
         }
      }

      /**
       * Version 2 uses eight tiles in a 4x2 grid, other versions four in 2x2, all sized from
       * minimap_0 alone. Example with 100x100 tiles on a 320-wide screen, not version 2: mapWidth
       * = 2*(20+100) = 240, offsetX = 20 + (320-240)/2 = 60, maxScrollX = 200.
       */
      public WorldMap() {
            this.marginX = 20;
            this.marginY = 60;
            this.locations = (new int[][] {{24, 24}, {62, 39}, {43, 62}, {33, 90}, {42, 134}, {216, 226}, {220, 201}, {183, 213}, {137, 225}, {126, 197}, {63, 186}, {94, 165}, {94, 141}, {129, 131}, {102, 87}, {148, 105}, {203, 92}, {192, 124}, {223, 154}, {228, 74}, {223, 52}, {206, 31}, {226, 26}, {183, 44}, {149, 48}, {132, 31}, {144, 20}, {-1, -1}, {26, 181}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}});
            this.scroller = new Mover();
            this.markers = new ItemList();
            this.visibleCount = 0;
            if (PlayerCharacter.gameVersion == 2) minimapImages = new GameImage[8];
            else minimapImages = new GameImage[4];
            minimapImages[0] = Sidebar.loadImage("/minimap/", "minimap_0");
            if (PlayerCharacter.gameVersion == 2) {
                  this.mapWidth = 2 * this.marginX + 4 * minimapImages[0].getWidth();
                  this.mapHeight = 2 * (this.marginY + minimapImages[0].getHeight());
                  this.maxScrollX = 4 * minimapImages[0].getWidth();
                  this.maxScrollY = 2 * minimapImages[0].getHeight();
            } else {
                  this.mapWidth = 2 * (this.marginX + minimapImages[0].getWidth());
                  this.mapHeight = 2 * (this.marginY + minimapImages[0].getHeight());
                  this.maxScrollX = 2 * minimapImages[0].getWidth();
                  this.maxScrollY = 2 * minimapImages[0].getHeight();
            }
            this.offsetX = this.marginX + (GameCanvas.screenWidth - this.mapWidth) / 2;
            this.offsetY = this.marginY / 3 + (GameCanvas.screenHeight - this.mapHeight) / 2;
            // The offsets never drop below marginX and marginY/3, even when the map is larger than
            // the screen.
            if (this.offsetX < this.marginX) this.offsetX = this.marginX;
            if (this.offsetY < this.marginY / 3) this.offsetY = this.marginY / 3;
            this.scroller.setBounds(this.mapWidth - GameCanvas.screenWidth, this.mapHeight - GameCanvas.screenHeight, 0, 0);
            this.resetTimer();
            this.initMinimapOffsets();
            // The view starts centred on location 0, clamped to 0..maxX and 0..maxY, with the
            // targets set equal to the positions.
            this.cursorX = this.locations[0][0];
            this.cursorY = this.locations[0][1];
            this.scroller.posX = this.cursorX - GameCanvas.centerX;
            this.scroller.posY = this.cursorY - GameCanvas.centerY;
            if (this.scroller.posX < 0) this.scroller.posX = 0;
            if (this.scroller.posX > this.scroller.maxX) this.scroller.posX = this.scroller.maxX;
            if (this.scroller.posY < 0) this.scroller.posY = 0;
            if (this.scroller.posY > this.scroller.maxY) this.scroller.posY = this.scroller.maxY;
            this.scroller.targetX = this.scroller.posX;
            this.scroller.targetY = this.scroller.posY;
            this.primaryButton = new MenuItem(Strings.backLabel, 0, this);
            this.secondaryButton = new MenuItem(Strings.okLabel, 1, this);
            this.snapToNearestCity();
      }
      
      // Snaps the cursor onto a location within 10 pixels and refreshes the info panel for it.
      private void snapToNearestCity() {
            // Entries are checked in order, and the first one within 9 pixels on both axes wins.
            // For example, cursor (30, 95) snaps to entry 3 at (33, 90). A {-1, -1} entry moves
            // the cursor but returns before the selection changes.
            for (int i = 0; i < this.locations.length; i++) {
                  if (MathUtil.abs(this.cursorX - this.locations[i][0]) < 10 && MathUtil.abs(this.cursorY - this.locations[i][1]) < 10) {
                        this.cursorX = this.locations[i][0];
                        this.cursorY = this.locations[i][1];
                        if (this.cursorX <= 0 || this.cursorY <= 0) return;
                        this.selectedIndex = (short) i;
                        // A special location gets the cost prompt with the primary button listed
                        // when it isn't the current map; without the NPC it only focuses the
                        // primary button.
                        if (isSpecialIndex(this.selectedIndex)) {
                              if (this.infoDialog != null) {
                                    // Since tick snaps on every still frame, this check stops the
                                    // typewriter restarting each tick.
                                    if (this.selectedIndex != this.lastSelectedIndex) {
                                          this.buildInfoText((byte) 0);
                                          this.markers = new ItemList();
                                          if (this.selectedIndex != (short) MainGameScreen.mainPanel.mapId) {
                                                this.markers.add(this.primaryButton);
                                          }
                                          this.markers.add(this.secondaryButton);
                                          this.lastSelectedIndex = this.selectedIndex;
                                    }
                              } else if (this.selectedIndex != (short) MainGameScreen.mainPanel.mapId) {
                                    this.focusedButton = this.primaryButton;
                              }
                        } else {
                              // Other locations list only the secondary button, with kind 1 text
                              // for the current map or kind 2 for another map. Without the NPC,
                              // the focus is cleared.
                              if (this.infoDialog == null) {
                                    this.focusedButton = null;
                                    return;
                              }
                              if (this.selectedIndex != this.lastSelectedIndex) {
                                    if (MainGameScreen.mainPanel.mapId != i) this.buildInfoText((byte) 2);
                                    else this.buildInfoText((byte) 1);
                                    this.markers = new ItemList();
                                    this.markers.add(this.secondaryButton);
                                    this.lastSelectedIndex = this.selectedIndex;
                              }
                        }
                        return;
                  }
            }
      }

      /**
       * Draws in map space after translating by the scroll position: background, tiles, markers,
       * the bobbing cursor and the selected name, then the panel. A missing tile is loaded instead
       * and shows from the next frame. Any exception is printed and ends this frame's drawing.
       */
      public final void render(ScaledGraphics graphics) {
         try {
            graphics.setColor(-15463396);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.translate(-this.scroller.posX, -this.scroller.posY);
            ScaledGraphics gfx = graphics;
            WorldMap map = this;
            for (int i = 0; i < minimapImages.length; i++) {
               if (minimapImages[i] != null) {
                  gfx.drawImage(minimapImages[i], map.offsetX + map.pointerOffsets[i][0], map.offsetY + map.pointerOffsets[i][1], 0);
               } else {
                  minimapImages[i] = Sidebar.loadImage("/minimap/", new StringBuffer().append("minimap_").append(i).toString());
               }
            }
            for (int i = 0; i < this.visibleCount; i++) {
               int i1 = 0;
               // Special locations use frame 0 and others frame 2. The current map shows frame 1
               // for 12 of every 14 frames and frame 0 for the other 2.
               int i2 = isSpecialIndex((short) i) ? 0 : 2;
               // the current map's marker blinks
               if (MainGameScreen.mainPanel.mapId == i) i2 = MainGameScreen.frameCounter % 14 < 12 ? 1 : 0;
               // Entries with x -1 are skipped. Until the pointer sprite is loaded, each frame
               // tries to load it instead of drawing.
               if (this.locations[i][0] != -1) {
                  if (pointerSprite != null && pointerSprite.image != null) pointerSprite.drawFrameSimple(i2, this.offsetX + this.locations[i][0], this.offsetY + this.locations[i][1], 3, graphics);
                  else pointerSprite = Sidebar.loadTiles("/minimap/", "minimap_pointer", 3);
               }
            }
            // Gives -5 to 0, so the cursor image bobs up to 5 pixels above its spot.
            int i = MainGameScreen.frameCounter % 6 - 5;
            graphics.drawImage(Sidebar.slotImageC, this.offsetX + this.cursorX, this.offsetY + this.cursorY + i, 40);
            if (this.selectedIndex > -1 && this.locations[this.selectedIndex][0] != -1 && this.locations[this.selectedIndex][1] != -1) {
               int i1 = this.offsetX + this.locations[this.selectedIndex][0];
               int i2 = this.offsetY + this.locations[this.selectedIndex][1] + 3;
               // The name is drawn 3 pixels plus half a marker frame below the location.
               Fonts.labelFont.drawString(graphics, TileMap2.getString(this.selectedIndex), i1, i2 + pointerSprite.frameHeight / 2, 2, Fonts.labelColor);
            }
            super.render(graphics);
            this.renderInfo(graphics);
         } catch (Exception ex) {
            Exception error = ex;
            ex.printStackTrace();
         }
      }
      
      /**
       * Panel and button positions come from canvas sizes in buildInfoText and show; applyCamera
       * runs before the panel and again before the buttons.
       */
      private void renderInfo(ScaledGraphics graphics) {
            if (this.infoDialog == null) return;
            MainGameScreen.applyCamera(graphics);
            int x = this.infoX;
            int y = this.infoY;
            Sidebar.drawBar(graphics, x, y, this.infoWidth, this.infoHeight, true);
            this.infoDialog.paintAt(graphics, x, y);
            Sidebar.drawTextShadow(graphics, this.infoDialog.name, x + 5, y + MainGameScreen.lineHeight, 0);
            if (this.infoText != null) {
                  this.infoText.draw(graphics, 0);
            }
            MainGameScreen.applyCamera(graphics);
            for (int i1 = 0; i1 < this.markers.size(); i1++) {
                  MenuItem menuItem;
                  menuItem = (MenuItem) this.markers.get(i1);
                  menuItem.draw(graphics, menuItem.posX, menuItem.posY);
            }
      }

      /**
       * At most one direction acts per tick, checked in the order 2, 0, 1, 3. It moves the cursor
       * 5 pixels and aims the scroller to centre it, adding bottomPad vertically. A cursor already
       * at or past an edge is set to that edge instead. The lower edge is mapHeight - 2*marginY,
       * which is 200 for 100-high tiles.
       */
      public final void tick() {
            snapPending = true;
            if (MainGameScreen.isDirectionHeld(2)) {
                  if (this.cursorX > 0) {
                        this.cursorX -= 5;
                  }
                  else {
                        this.cursorX = 0;
                  }
                  this.scroller.targetX = this.cursorX - GameCanvas.centerX;
                  snapPending = false;
            } else if (MainGameScreen.isDirectionHeld(0)) {
                  if (this.cursorX < maxScrollX) {
                        this.cursorX += 5;
                  } else {
                        this.cursorX = maxScrollX;
                  }
                  this.scroller.targetX = this.cursorX - GameCanvas.centerX;
                  snapPending = false;
            } else if (MainGameScreen.isDirectionHeld(1)) {
                  if (this.cursorY > 0) {
                        this.cursorY -= 5;
                  }
                  else {
                        this.cursorY = 0;
                  }
                  this.scroller.targetY = this.cursorY - GameCanvas.centerY + GameCanvas.bottomPad;
                  snapPending = false;
            } else if (MainGameScreen.isDirectionHeld(3)) {
                  if (this.cursorY < this.mapHeight - 2 * marginY) {
                        this.cursorY += 5;
                  }
                  else {
                        this.cursorY = this.mapHeight - 2 * marginY;
                  }
                  this.scroller.targetY = this.cursorY - GameCanvas.centerY + GameCanvas.bottomPad;
                  snapPending = false;
            }
            if (snapPending) {
                  this.snapToNearestCity();
            }
            // Keys 12 or 5 press the primary button only when it is listed, and key 13 presses the
            // secondary. Both pressed and held flags are cleared so one press acts once.
            if (MainGameScreen.keyHeldFlags[12]
                  || MainGameScreen.keyHeldFlags[5]) {
                  if (this.markers.size() > 1) {
                        this.primaryButton.onClick();
                  }
                  MainGameScreen.clearPressedKey(12);
                  MainGameScreen.clearHeldKey(12);
                  MainGameScreen.clearPressedKey(5);
                  MainGameScreen.clearHeldKey(5);
            } else if (MainGameScreen.keyHeldFlags[13]) {
                  this.secondaryButton.onClick();
                  MainGameScreen.clearPressedKey(13);
                  MainGameScreen.clearHeldKey(13);
            }
            // The main menu opens when the player requests it. The typewriter and button clicks
            // advance only once the NPC exists.
            super.handleAction();
            this.scroller.animate();
            if (GameScreen.mainPlayer.menuRequested) {
                  MainGameScreen.mainMenu.show();
            }
            if (this.infoDialog != null) {
                  if (this.infoText != null) {
                        this.infoText.typeNext();
                  }
                  MenuItem menuItem;
                  for (int i = 0; i < this.markers.size(); i++) {
                        menuItem = (MenuItem) this.markers.get(i);
                        menuItem.checkClick();
                  }
            }
      }
      
   /**
    * The first drag frame records the finger and scroll positions. Later frames scroll by the
    * finger's movement, clamped, and set the targets to match. Example: anchor x 100, scroll 50,
    * finger at 130 gives scroll 20.
    */
   public final void handleClicks() {
         super.handleClicks();
         if (MainGameScreen.touchDragging[0]) {
            if (!this.dragging) {
               this.dragAnchorX = MainGameScreen.touchX[0];
               this.dragAnchorY = MainGameScreen.touchY[0];
               this.dragScrollX = this.scroller.posX;
               this.dragScrollY = this.scroller.posY;
               this.dragging = true;
            } else {
               this.scroller.posX = this.dragScrollX - (MainGameScreen.touchX[0] - this.dragAnchorX);
               this.scroller.posY = this.dragScrollY - (MainGameScreen.touchY[0] - this.dragAnchorY);
               if (this.scroller.posX < 0) {
                  this.scroller.posX = 0;
               }

               if (this.scroller.posX > this.scroller.maxX) {
                  this.scroller.posX = this.scroller.maxX;
               }

               if (this.scroller.posY < 0) {
                  this.scroller.posY = 0;
               }

               if (this.scroller.posY > this.scroller.maxY) {
                  this.scroller.posY = this.scroller.maxY;
               }

                        this.scroller.targetX = this.scroller.posX;
                        this.scroller.targetY = this.scroller.posY;
               }
         }

         // Releasing, or not dragging, ends the drag so the next drag takes a fresh anchor.
         if (MainGameScreen.touchReleasedFlags[0] || !MainGameScreen.touchDragging[0]) {
            this.dragging = false;
            this.dragAnchorX = 0;
            this.dragAnchorY = 0;
         }

         if (MainGameScreen.touchStarted[0] || MainGameScreen.touchDragging[0]) {
            // Touch points become map coordinates (touch + scroll - offset). Only points strictly
            // inside 0..maxScrollX by 0..maxScrollY move the cursor and snap it, so dragging also
            // moves the cursor.
            int i = MainGameScreen.touchX[0] + this.scroller.posX - this.offsetX;
            int i1 = MainGameScreen.touchY[0] + this.scroller.posY - this.offsetY;
            int i2 = i;
            WorldMap map = this;
            boolean bool = i2 > 0 && i2 < map.maxScrollX && i1 > 0 && i1 < map.maxScrollY;
            if (bool) {
               this.cursorX = MainGameScreen.touchX[0] + this.scroller.posX - this.offsetX;
               this.cursorY = MainGameScreen.touchY[0] + this.scroller.posY - this.offsetY;
               this.snapToNearestCity();
            }
         }
     }
      
      /**
       * True when i is listed in specialIndices and isn't the current map.
       */
      private static boolean isSpecialIndex(int i) {
            for (int i1 = 0; i1 < specialIndices.length; i1++) {
                  if (i == specialIndices[i1] && MainGameScreen.mainPanel.mapId != specialIndices[i1]) return true;
            }
            return false;
      }

      /**
       * The base class handles the command first. 0 sends the map list request between opening and
       * closing the text dialog; 1 returns to the main menu.
       */
      public final void onMove(int command, int index) {
            super.onMove(command, index);
            switch (command) {
                case 0: {
                    MainGameScreen.showTextDialog(Strings.closeLabel, false);
                    ServerCommands.getInstance().sendListMap(this.selectedIndex, this.mode);
                    MainGameScreen.closeDialog(new StringBuffer("WorldMap commandPointer ").append(command).toString());
                    return;
                }
                case 1: {
                    MainGameScreen.mainMenu.show();
                    return;
                }
            }
      }
      
      /**
       * cinitclone must run again before show, render or isSpecialIndex, which read these arrays.
       */
      public static void clears() {
            pointerSprite = null;
            minimapImages = null;
            specialIndices = null;
            costs = null;
            snapPending = false;
      }

      static {
            Static.regClass(61);
            cinitclone();
      }
      
      /**
       * Defaults: four tile slots, which the constructor replaces by version, special locations 0,
       * 5 and 9, and a single cost entry.
       */
      public static void cinitclone() {
            minimapImages = new GameImage[4];
            specialIndices = new short[] {0, 5, 9};
            costs = new int[1];
      }
}
