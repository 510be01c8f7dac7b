/*
 * Scrollable world map screen. The constructor sizes the map from the first minimap tile and
 * Player.attackMode, clamps the scroller and puts the cursor on point 0. show reloads the tiles,
 * moves the cursor to the player's map (shopScreen.mapId) and builds the popup with its NPC
 * portrait and buttons. On each tick, update moves the cursor with the direction keys and
 * handleClicks drags the view or places the cursor by touch. Both feed snapCursorToPoint, which
 * picks the point under the cursor and rebuilds the popup text and buttons. Button 0 asks to
 * travel to currentPoint and button 1 returns to hudPanel.
 */
package game4;

import game4.com.team.sttt.GameMidlet;

public final class WorldMap extends MainScreen {
   public static FrameSprite pointerImage;
   private static GameImage[] minimapImages;
   /**
    * Passed as the second argument of sendListMap when travelling.
    */
   public byte commandMode = -1;
   private int mapX;
   private int mapY;
   private int mapWidth;
   private int mapHeight;
   /**
    * Cursor limits in map coordinates. scrollMaxX stops rightward key moves, and both bound the
    * area a touch can move the cursor in.
    */
   private int scrollMaxX;
   private int scrollMaxY;
   /**
    * Cursor position in map coordinates, relative to (mapX, mapY).
    */
   private int cursorX;
   private int cursorY;
   /**
    * Margins around the tiles; the top offset of mapY uses a third of marginY.
    */
   private int marginX = 20;
   private int marginY = 60;
   /**
    * currentPoint is the map id under the cursor. lastPoint is the id the popup was last built
    * for, so the popup is rebuilt only when the point changes.
    */
   private short currentPoint;
   private short lastPoint;
   /**
    * Points whose popup asks the cost question and offers travel. isHighlighted leaves out the
    * player's current map.
    */
   public static short[] highlightPoints;
   /**
    * Travel cost per point id; buildPopup shows 0 for ids past the end of the array.
    */
   public static int[] pointCosts;
   /**
    * Marker positions in map coordinates, indexed by map id, where {-1,-1} marks an id with no
    * marker. The constructor calls reset, which replaces this table.
    */
   private int[][] pointPositions = new int[][]{{24, 24}, {62, 39}, {43, 62}, {33, 90}, {42, 134}, {216, 226}, {220, 201}, {183, 213}, {137, 225}, {126, 197}, {63, 186}, {94, 165}, {94, 141}, {129, 131}, {102, 87}, {148, 105}, {203, 92}, {192, 124}, {223, 154}, {228, 74}, {223, 52}, {206, 31}, {226, 26}, {183, 44}, {149, 48}, {132, 31}, {144, 20}, {-1, -1}, {26, 181}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}};
   private SmoothScroller scroller = new SmoothScroller();
   private MenuItem leftButton;
   private MenuItem rightButton;
   private int popupX;
   private int popupY;
   private int popupWidth;
   private int popupHeight;
   private ObjectList popupButtons = new ObjectList();
   /**
    * Number of leading pointPositions entries that render draws markers for.
    */
   private int pointCount = 0;
   /**
    * Per-tile draw offsets, filled by initOffsets and indexed by tile number in render.
    */
   private int[][] pointOffsets;
   private TypewriterText popupText;
   private String popupMessage;
   private GameCharacter popupPanel;
   /**
    * Set on every update and turned false when a direction key moved the cursor this tick.
    */
   private static boolean updateNeeded;
   /**
    * Touch point and scroll position captured when a drag starts; later drag frames scroll by the
    * finger's distance from the start.
    */
   private int dragStartX;
   private int dragStartY;
   private int dragOriginX;
   private int dragOriginY;
   private boolean dragging;

   static {
      Static.regClass(61);
      initStatics();
   }

   /**
    * Must run again after clears, because show, isHighlighted and buildPopup read these tables.
    */
   public static void initStatics() {
      minimapImages = new GameImage[4];
      highlightPoints = new short[]{0, 5, 9};
      pointCosts = new int[1];
   }

   public final void show() {
      super.show();

      // Tiles are reloaded on each show, named minimap_0 upward, one per slot of minimapImages.
      for(int i = 0; i < minimapImages.length; ++i) {
         minimapImages[i] = HudRenderer.loadImage("/minimap/", new StringBuffer("minimap_").append(i).toString());
      }

      this.currentPoint = (short)GameCanvas.shopScreen.mapId;
      this.reset();
      this.initOffsets();
      // The cursor starts on the player's own map, and the scroll target is set to that point's
      // coordinates.
      this.cursorX = this.pointPositions[this.currentPoint][0];
      this.cursorY = this.pointPositions[this.currentPoint][1];
      this.snapCursorToPoint();
      this.scroller.targetX = this.cursorX;
      this.scroller.targetY = this.cursorY;
      // The popup portrait is a fixed NPC built with the sixth entry of npcNames. Its presence
      // turns on the popup in snapCursorToPoint, paintPopup and update.
      this.popupPanel = new MonsterNpc(36, 0, (byte)2, (byte)0, (short)1005, Strings.npcNames[5], (byte)-1, "6,3", null, "", null, 0, 0, false);
      // Built in mode 0 here; Travel is added only when currentPoint differs from the player's
      // map.
      this.buildPopup((byte)0);
      this.popupButtons = new ObjectList();
      if (this.currentPoint != (short)GameCanvas.shopScreen.mapId) {
         this.popupButtons.add(this.leftButton);
      }

      this.popupButtons.add(this.rightButton);
      // Travel sits just left of the screen centre and Back just right of it, 5 pixels from the
      // centre and 5 pixels above the popup's bottom edge.
      this.leftButton.initWrapped(GameMidlet.halfWidth - MenuItem.defaultWidth - 5, this.popupY + this.popupHeight - MenuItem.defaultHeight - 5, MenuItem.defaultWidth, MenuItem.defaultHeight, this.leftButton.label);
      this.rightButton.initWrapped(GameMidlet.halfWidth + 5, this.popupY + this.popupHeight - MenuItem.defaultHeight - 5, MenuItem.defaultWidth, MenuItem.defaultHeight, this.rightButton.label);
   }

   private void reset() {
      // attackMode 2 draws markers from the longer table; other modes stop after the first 33
      // entries.
      if (Player.attackMode == 2) {
         this.pointCount = 71;
      } else {
         this.pointCount = 33;
      }

      // A new table is built on every call, and any earlier one is discarded.
      this.pointPositions = new int[][]{{24, 24}, {62, 39}, {43, 62}, {33, 90}, {42, 134}, {216, 226}, {220, 201}, {183, 213}, {137, 225}, {126, 197}, {63, 186}, {94, 165}, {94, 141}, {129, 131}, {102, 87}, {148, 105}, {203, 92}, {192, 124}, {223, 154}, {228, 74}, {223, 52}, {206, 31}, {226, 26}, {183, 44}, {149, 48}, {132, 31}, {144, 20}, {-1, -1}, {26, 181}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {367, 43}, {269, 12}, {-1, -1}, {-1, -1}, {452, 33}, {-1, -1}, {479, 89}, {-1, -1}, {-1, -1}, {480, 182}, {437, 215}, {-1, -1}, {-1, -1}, {341, 235}, {-1, -1}, {-1, -1}, {281, 192}, {-1, -1}, {-1, -1}, {284, 109}, {296, 67}, {-1, -1}, {-1, -1}, {429, 113}, {-1, -1}, {-1, -1}, {349, 145}};
   }

   // Tile offsets of the minimap pieces: two rows, up to four columns.
   private void initOffsets() {
      // Entries run column by column: even indexes are the top row and odd ones the bottom row.
      // All are sized from tile 0, and render indexes this table by tile number, so it needs at
      // least as many rows as minimapImages.
      if (Player.attackMode <= 2) {
         this.pointOffsets = new int[][]{{0, 0}, {0, minimapImages[0].getHeight()}, {minimapImages[0].getWidth(), 0}, {minimapImages[0].getWidth(), minimapImages[0].getHeight()}, {2 * minimapImages[0].getWidth(), 0}, {2 * minimapImages[0].getWidth(), minimapImages[0].getHeight()}, {3 * minimapImages[0].getWidth(), 0}, {3 * minimapImages[0].getWidth(), minimapImages[0].getHeight()}};
      }

   }

   private void buildPopup(byte mode) {
      if (this.popupPanel != null) {
         // Mode 2 is the travel text for a plain point other than the player's map. Mode 1 is the
         // text for the player's own map. Mode 0, or any other value, asks the cost question using
         // pointCosts.
         short point = this.currentPoint;
         byte modeValue = mode;
         short s = point;
         this.popupMessage = modeValue == 2 ? new StringBuffer(String.valueOf(Strings.mapTravelTexts[0])).append(" ").append(TileMap.getMapName(s)).append(". ").append(Strings.mapTravelTexts[1]).append(".").toString() : (modeValue == 1 ? new StringBuffer(String.valueOf(Strings.mapTravelTexts[2])).append(", ").append(TileMap.getMapName(s)).append(".").toString() : new StringBuffer(String.valueOf(Strings.mapTravelTexts[3])).append(" ").append(TileMap.getMapName(s)).append(" ").append(Strings.mapTravelTexts[4]).append(" ").append(s < pointCosts.length ? pointCosts[s] : 0).append(" ").append(Strings.currencyName).append("?").toString());
         // Width is at least half the screen, widened to text width plus 20. Example: halfWidth
         // 120 and text 200 wide give width 220 and popupX 10, and the box sits 5 pixels above the
         // bottom of the screen.
         this.popupWidth = GameMidlet.halfWidth;
         if (this.popupWidth < Fonts.normal.getWidth(this.popupMessage) + 20) {
            this.popupWidth = Fonts.normal.getWidth(this.popupMessage) + 20;
         }

         this.popupHeight = 70;
         this.popupX = GameMidlet.halfWidth - this.popupWidth / 2;
         this.popupY = GameMidlet.screenHeight - this.popupHeight - 5;
         // A new TypewriterText restarts the text on every rebuild, indented 10 pixels and placed
         // one line below the popup's top edge.
         this.popupText = new TypewriterText();
         this.popupText.start(this.popupMessage, 0, this.popupX + 10, this.popupY + 10 + GameCanvas.lineHeight, this.popupWidth, Fonts.normal);
      }

   }

   public WorldMap() {
      // attackMode 2 uses eight tiles in two rows of four; other modes use four tiles in two rows
      // of two.
      if (Player.attackMode == 2) {
         minimapImages = new GameImage[8];
      } else {
         minimapImages = new GameImage[4];
      }

      minimapImages[0] = HudRenderer.loadImage("/minimap/", "minimap_0");
      if (Player.attackMode == 2) {
         // Example with 128-pixel square tiles in mode 2: mapWidth 40 + 512 = 552, mapHeight 2 *
         // (60 + 128) = 376, cursor limits 512 by 256. In other modes mapWidth is 2 * (20 + 128) =
         // 296.
         this.mapWidth = 2 * this.marginX + 4 * minimapImages[0].getWidth();
         this.mapHeight = 2 * (this.marginY + minimapImages[0].getHeight());
         this.scrollMaxX = 4 * minimapImages[0].getWidth();
         this.scrollMaxY = 2 * minimapImages[0].getHeight();
      } else {
         this.mapWidth = 2 * (this.marginX + minimapImages[0].getWidth());
         this.mapHeight = 2 * (this.marginY + minimapImages[0].getHeight());
         this.scrollMaxX = 2 * minimapImages[0].getWidth();
         this.scrollMaxY = 2 * minimapImages[0].getHeight();
      }

      // Centres the map when it is smaller than the screen and otherwise pins it at marginX and
      // marginY / 3. Example: screen width 240 and mapWidth 552 give 20 + (-156) = -136, clamped
      // to 20.
      this.mapX = this.marginX + (GameMidlet.screenWidth - this.mapWidth) / 2;
      this.mapY = this.marginY / 3 + (GameMidlet.screenHeight - this.mapHeight) / 2;
      if (this.mapX < this.marginX) {
         this.mapX = this.marginX;
      }

      if (this.mapY < this.marginY / 3) {
         this.mapY = this.marginY / 3;
      }

      // The scroll range is how far the map extends beyond the screen in each direction.
      this.scroller.setBoundsAndPosition(this.mapWidth - GameMidlet.screenWidth, this.mapHeight - GameMidlet.screenHeight, 0, 0);
      this.reset();
      this.initOffsets();
      this.cursorX = this.pointPositions[0][0];
      this.cursorY = this.pointPositions[0][1];
      // Starts with point 0 at the screen centre, clamped into the scroll range. The target is set
      // equal to the position so the view does not move at first.
      this.scroller.posX = this.cursorX - GameMidlet.halfWidth;
      this.scroller.posY = this.cursorY - GameMidlet.halfHeight;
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
      this.leftButton = new MenuItem(Strings.travelLabel, 0, this);
      this.rightButton = new MenuItem(Strings.backLabel, 1, this);
      // Runs while popupPanel is still null, so it only sets focusedItem and builds no popup.
      this.snapCursorToPoint();
   }

   // Snaps the cursor onto a map point within 10 pixels and refreshes the popup for it.
   private void snapCursorToPoint() {
      // The first entry within 10 pixels on both axes wins and ends the search. If no entry is
      // that close, the cursor stays where it is.
      for(int i = 0; i < this.pointPositions.length; ++i) {
         if (MathUtil.abs(this.cursorX - this.pointPositions[i][0]) < 10 && MathUtil.abs(this.cursorY - this.pointPositions[i][1]) < 10) {
            this.cursorX = this.pointPositions[i][0];
            this.cursorY = this.pointPositions[i][1];
            // A {-1,-1} entry can match when the cursor is near the origin. The cursor is then
            // moved to (-1,-1), but currentPoint does not change.
            if (this.cursorX > 0 && this.cursorY > 0) {
               this.currentPoint = (short)i;
               // Highlighted points get a mode 0 popup with Travel and Back, rebuilt only when the
               // point differs from lastPoint.
               if (isHighlighted(this.currentPoint)) {
                  if (this.popupPanel != null) {
                     if (this.currentPoint != this.lastPoint) {
                        this.buildPopup((byte)0);
                        this.popupButtons = new ObjectList();
                        if (this.currentPoint != (short)GameCanvas.shopScreen.mapId) {
                           this.popupButtons.add(this.leftButton);
                        }

                        this.popupButtons.add(this.rightButton);
                        this.lastPoint = this.currentPoint;
                        return;
                     }
                     break;
                  }

                  // With no popup, focus moves to Travel instead.
                  if (this.currentPoint != (short)GameCanvas.shopScreen.mapId) {
                     focusedItem = this.leftButton;
                  }
                  break;
               }

               // With no popup, a point that is not highlighted clears the focus.
               if (this.popupPanel == null) {
                  focusedItem = null;
                  break;
               }

               // Other points offer only Back: mode 2 text, or mode 1 text when the point is the
               // player's own map.
               if (this.currentPoint != this.lastPoint) {
                  if (GameCanvas.shopScreen.mapId != i) {
                     this.buildPopup((byte)2);
                  } else {
                     this.buildPopup((byte)1);
                  }

                  this.popupButtons = new ObjectList();
                  this.popupButtons.add(this.rightButton);
                  this.lastPoint = this.currentPoint;
                  return;
               }
            }
            break;
         }
      }

   }

   public final void render(ScaledGraphics gfx) {
      try {
         // Clears the whole screen, then shifts drawing by the scroll position so tiles, markers
         // and cursor use map coordinates.
         gfx.setColor(-15463396);
         gfx.fillRect(0, 0, GameMidlet.screenWidth, GameMidlet.screenHeight);
         gfx.translate(-this.scroller.posX, -this.scroller.posY);

         int i;
         for(i = 0; i < minimapImages.length; ++i) {
            if (minimapImages[i] != null) {
               gfx.drawImage(minimapImages[i], this.mapX + this.pointOffsets[i][0], this.mapY + this.pointOffsets[i][1], 0);
            } else {
               // A missing tile is loaded here and drawn from the next frame on.
               minimapImages[i] = HudRenderer.loadImage("/minimap/", new StringBuffer("minimap_").append(i).toString());
            }
         }

         i = 0;

         int i1;
         for(i1 = 0; i1 < this.pointCount; ++i1) {
            int frame;
            // Marker frame is 0 for highlighted points and 2 otherwise. The player's own map
            // blinks: frame 1 for 12 of every 14 frames and 0 for the other 2.
            if (isHighlighted(i1)) {
               frame = 0;
            } else {
               frame = 2;
            }

            if (GameCanvas.shopScreen.mapId == i1) {
               if (GameCanvas.frameCounter % 14 < 12) {
                  frame = 1;
               } else {
                  frame = 0;
               }
            }

            // Entries with x equal to -1 get no marker, and all markers are skipped until the
            // pointer sprite has loaded.
            if (this.pointPositions[i1][0] != -1) {
               if (pointerImage != null && pointerImage.image != null) {
                  int x = this.mapX + this.pointPositions[i1][0];
                  i = this.mapY + this.pointPositions[i1][1];
                  pointerImage.drawFrameSimple(frame, x, i, 3, gfx);
               } else {
                  pointerImage = HudRenderer.loadSprite("/minimap/", "minimap_pointer", 3);
               }
            }
         }

         // Bobbing offset that steps from -5 to 0 and repeats every 6 frames.
         i1 = GameCanvas.frameCounter % 6 - 5;
         gfx.drawImage(HudRenderer.iconImage, this.mapX + this.cursorX, this.mapY + this.cursorY + i1, 40);
         // The name label sits under the selected point, 3 pixels plus half a marker height below
         // it.
         if (this.currentPoint > -1 && this.pointPositions[this.currentPoint][0] != -1 && this.pointPositions[this.currentPoint][1] != -1) {
            i1 = this.mapX + this.pointPositions[this.currentPoint][0];
            i = this.mapY + this.pointPositions[this.currentPoint][1] + 3;
            Fonts.small.drawString(gfx, TileMap.getMapName(this.currentPoint), i1, i + pointerImage.frameHeight / 2, 2, Fonts.outline);
         }

         super.render(gfx);
         this.paintPopup(gfx);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void paintPopup(ScaledGraphics gfx) {
      if (this.popupPanel != null) {
         // Undoes the map translation so the popup is drawn in screen coordinates.
         GameCanvas.resetCamera(gfx);
         int x = this.popupX;
         int y = this.popupY;
         HudRenderer.drawFrame(gfx, x, y, this.popupWidth, this.popupHeight, true);
         this.popupPanel.paint(gfx, x, y);
         HudRenderer.drawShadowedText(gfx, this.popupPanel.name, x + 5, y + GameCanvas.lineHeight, 0);
         if (this.popupText != null) {
            this.popupText.draw(gfx, 0);
         }

         // Reset again before the buttons, which draw at their own stored screen positions.
         GameCanvas.resetCamera(gfx);

         for(int i1 = 0; i1 < this.popupButtons.size(); ++i1) {
            MenuItem menuItem = (MenuItem)this.popupButtons.get(i1);
            menuItem.updateAndDraw(gfx, menuItem.posX, menuItem.posY);
         }
      }

   }

   public final void update() {
      // Assumed idle until a direction key moves the cursor. Snapping only while idle lets the
      // cursor pass over points while a key is held.
      updateNeeded = true;
      // Only one direction is handled per tick, and the cursor moves 5 pixels. Horizontally the
      // scroll target centres the cursor; vertically it places it a quarter screen above centre.
      if (GameCanvas.isDirectionPressed(2)) {
         // The check happens before the move, so from x 3 one press gives -2 and the next sets 0.
         if (this.cursorX > 0) {
            this.cursorX -= 5;
         } else {
            this.cursorX = 0;
         }

         this.scroller.targetX = this.cursorX - GameMidlet.halfWidth;
         updateNeeded = false;
      } else if (GameCanvas.isDirectionPressed(0)) {
         if (this.cursorX < this.scrollMaxX) {
            this.cursorX += 5;
         } else {
            this.cursorX = this.scrollMaxX;
         }

         this.scroller.targetX = this.cursorX - GameMidlet.halfWidth;
         updateNeeded = false;
      } else if (GameCanvas.isDirectionPressed(1)) {
         if (this.cursorY > 0) {
            this.cursorY -= 5;
         } else {
            this.cursorY = 0;
         }

         this.scroller.targetY = this.cursorY - GameMidlet.halfHeight + GameMidlet.quarterHeight;
         updateNeeded = false;
      } else if (GameCanvas.isDirectionPressed(3)) {
         // The downward limit is mapHeight minus both vertical margins, which is the height of the
         // tile area.
         if (this.cursorY < this.mapHeight - 2 * this.marginY) {
            this.cursorY += 5;
         } else {
            this.cursorY = this.mapHeight - 2 * this.marginY;
         }

         this.scroller.targetY = this.cursorY - GameMidlet.halfHeight + GameMidlet.quarterHeight;
         updateNeeded = false;
      }

      if (updateNeeded) {
         this.snapCursorToPoint();
      }

      // Keys 12 and 5 trigger Travel, but only when the popup holds two buttons; key 13 triggers
      // Back. Their held and down flags are cleared so each press fires once.
      if (!GameCanvas.keyDown[12] && !GameCanvas.keyDown[5]) {
         if (GameCanvas.keyDown[13]) {
            this.rightButton.activate();
            GameCanvas.clearKeyHeld(13);
            GameCanvas.clearKeyDown(13);
         }
      } else {
         if (this.popupButtons.size() > 1) {
            this.leftButton.activate();
         }

         GameCanvas.clearKeyHeld(12);
         GameCanvas.clearKeyDown(12);
         GameCanvas.clearKeyHeld(5);
         GameCanvas.clearKeyDown(5);
      }

      super.handleInput();
      this.scroller.update();
      // A dead main character sends the screen back to hudPanel on every tick.
      if (GameScreen.mainChar.dead) {
         GameCanvas.hudPanel.show();
      }

      if (this.popupPanel != null) {
         if (this.popupText != null) {
            this.popupText.typeNext();
         }

         // Popup buttons handle clicks only while the popup exists.
         for(int i = 0; i < this.popupButtons.size(); ++i) {
            MenuItem menuItem = (MenuItem)this.popupButtons.get(i);
            menuItem.handleClick();
         }

      }
   }

   public final void handleClicks() {
      super.handleClicks();
      if (GameCanvas.pointerDragging[0]) {
         // The first drag frame records the touch point and the scroll origin. Later frames move
         // the view opposite to the finger, clamped to the scroll range.
         if (!this.dragging) {
            this.dragStartX = GameCanvas.touchX[0];
            this.dragStartY = GameCanvas.touchY[0];
            this.dragOriginX = this.scroller.posX;
            this.dragOriginY = this.scroller.posY;
            this.dragging = true;
         } else {
            this.scroller.posX = this.dragOriginX - (GameCanvas.touchX[0] - this.dragStartX);
            this.scroller.posY = this.dragOriginY - (GameCanvas.touchY[0] - this.dragStartY);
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

            // The target is kept equal to the dragged position so the scroller does not pull the
            // view back.
            this.scroller.targetX = this.scroller.posX;
            this.scroller.targetY = this.scroller.posY;
         }
      }

      // A release, or any frame without a drag, ends the drag so the next one starts fresh.
      if (GameCanvas.pointerReleased[0] || !GameCanvas.pointerDragging[0]) {
         this.dragging = false;
         this.dragStartX = 0;
         this.dragStartY = 0;
      }

      if (GameCanvas.pointerDown[0] || GameCanvas.pointerDragging[0]) {
         // Converts the touch to map coordinates, and only points strictly inside the tile area
         // move the cursor. Example: touch (100, 50) with scroll (40, 0) and map origin (20, 20)
         // gives (120, 30).
         int x = GameCanvas.touchX[0] + this.scroller.posX - this.mapX;
         int y = GameCanvas.touchY[0] + this.scroller.posY - this.mapY;
         int x2 = x;
         boolean inside = false;
         if (x2 > 0 && x2 < this.scrollMaxX && y > 0 && y < this.scrollMaxY) {
            inside = true;
         }

         if (inside) {
            this.cursorX = GameCanvas.touchX[0] + this.scroller.posX - this.mapX;
            this.cursorY = GameCanvas.touchY[0] + this.scroller.posY - this.mapY;
            this.snapCursorToPoint();
         }
      }

   }

   /**
    * True only for ids in highlightPoints that are not the player's current map, so that map never
    * asks the cost question.
    */
   private static boolean isHighlighted(int i) {
      for(int i1 = 0; i1 < highlightPoints.length; ++i1) {
         if (i == highlightPoints[i1] && GameCanvas.shopScreen.mapId != highlightPoints[i1]) {
            return true;
         }
      }

      return false;
   }

   public final void onPressed(int id, int value) {
      super.onPressed(id, value);
      switch(id) {
      case 0:
         // Travel shows the waiting prompt, sends the request for currentPoint with commandMode,
         // and closes the dialog in the same call.
         GameCanvas.showPromptDialog(Strings.waitingText, false);
         ServerCommands.getInstance().sendListMap(this.currentPoint, this.commandMode);
         GameCanvas.closeDialog("WorldMap commandPointer 0");
         return;
      case 1:
         // Back falls through to default, which does nothing more.
         GameCanvas.hudPanel.show();
      default:
      }
   }

   /**
    * After this runs, initStatics must be called before another WorldMap is shown.
    */
   public static void clears() {
      pointerImage = null;
      minimapImages = null;
      highlightPoints = null;
      pointCosts = null;
      updateNeeded = false;
   }
}
