/*
 * Shows a titled grid of items with a caption numbered from 1 above each cell, shading cells
 * before selectedIndex and blinking the selected one. setItems sizes the panel from the item
 * count, cutting columns to fit Config.maxWidth and adding a ScrollBar when rows exceed the height
 * limit, then places the buttons. On pointer devices the buttons are drawn and polled in tick;
 * otherwise they become left, centre and right soft keys. onMove maps button ids to actions: -1
 * closes the menu, 0 sends command 2, 1 opens a login check dialog and 2 sends command 3.
 */
package unnamed;

import com.team.sttt.Config;

public final class ItemGridPanel extends GameScreen3 {

   private int originX;
   private int originY;
   private int width;
   private int height;
   private int cellSize;
   private int columns;
   private int gap;
   private int selectedIndex;
   private int pageIndex;
   private int pageCount;
   /**
    * Static, so every instance shares one list; the constructor and setItems replace it, and after
    * clears rendering needs a new list first.
    */
   public static ObjectList itemList;
   private ScrollBar scrollBar;
   private MenuItem closeButton;
   private MenuItem confirmButton;
   private MenuItem loginButton;
   public boolean readOnly = false;
   private boolean loginRequired = false;


   public ItemGridPanel() {
      this.closeButton = new MenuItem(Constants.closeLabel, -1, this);
      this.confirmButton = new MenuItem(Constants.confirmLabel, 0, this);
      this.cellSize = 40;
      this.gap = 3;
      this.width = Config.screenWidth;
      this.height = Config.screenHeight;
      // Panel's middle sits on Config.screenWidth and Config.screenHeight; setItems reapplies this
      // formula after resizing.
      this.originX = Config.screenWidth - this.width / 2;
      this.originY = Config.screenHeight - this.height / 2;
      this.title = Constants.panelTitle;
      this.columns = 4;
      itemList = new ObjectList();
      // An empty list gives width 4 × 43 + 8 − 3 = 177 and height 20 + 3 + 0 + 2 = 25 until items
      // arrive.
      this.setItems(itemList, false, 0, 0);
      this.setSelection(false, 0);
   }

   public final void setSelection(boolean readOnly, int selectedIndex) {
      this.readOnly = readOnly;
      this.selectedIndex = selectedIndex;
   }

   /**
    * The login button exists only when login is required and fires action 1.
    */
   public final void updatePage(boolean loginRequired, int pageIndex, int pageCount) {
      try {
         this.loginRequired = loginRequired;
         this.pageIndex = pageIndex;
         this.pageCount = pageCount;
         if(this.loginRequired) {
            this.loginButton = new MenuItem(Constants.loginLabel, 1, this);
         } else {
            this.loginButton = null;
         }

         // Without pointer support: close is the right soft key, confirm the centre, login or
         // nothing the left.
         if(!GameScreen.pointerSupported) {
            this.rightButton = this.closeButton;
            this.centerButton = this.confirmButton;
            if(this.loginButton != null) {
               this.leftButton = this.loginButton;
            } else {
               this.leftButton = null;
            }
         } else {
            // With login, it sits at the bottom-left under the panel and confirm at the
            // bottom-right; without it confirm is centred horizontally.
            if(this.loginButton != null) {
               this.loginButton.setLabelLayout(this.originX, this.originY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.loginButton.label);
               this.confirmButton.setLabelLayout(this.originX + this.width - MenuItem.defaultWidth, this.originY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.confirmButton.label);
               this.closeButton.setLabelLayout(this.originX + this.width - MenuItem.defaultWidth, this.originY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.closeButton.label);
            } else {
               this.confirmButton.setLabelLayout(this.originX + this.width / 2 - MenuItem.defaultWidth / 2, this.originY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.confirmButton.label);
               this.closeButton.setLabelLayout(this.originX + this.width - MenuItem.defaultWidth, this.originY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.closeButton.label);
            }

            // The close button's label placement is then overridden: it is re-initialised as an
            // icon inset 5 pixels from the panel's top-right corner, with iconMode 1.
            int iconX = this.originX + this.width - PaintInfoGameScreen.closeIcon.width - 5;
            int iconY = this.originY + 5;
            this.closeButton.initWithIcon(iconX, iconY, "", PaintInfoGameScreen.closeIcon, 2, 0);
            this.closeButton.setVisible(false);
            this.closeButton.setSimpleDraw(false);
            this.closeButton.iconMode = 1;
            return;
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * A null list leaves the panel unchanged. updatePage places buttons against the old origin, so
    * the same layout is repeated at the end once the new size and origin are known.
    */
   public final void setItems(ObjectList items, boolean loginRequired, int pageIndex, int pageCount) {
      if(items != null) {
         this.updatePage(loginRequired, pageIndex, pageCount);
         itemList = items;
         this.columns = 4;
         // Four 40-pixel cells with 3-pixel gaps: 4 × 43 + 8 − 3 = 177, dropping the trailing gap
         // and adding 8 pixels of margin.
         this.width = this.columns * (this.cellSize + this.gap) + 8 - this.gap;
         // Rows round up: 10 items over 4 columns give 2 full rows plus 1 partial, so 3.
         int rows = itemList.size() / this.columns + (itemList.size() % this.columns > 0?1:0);
         // Each row is a caption line, a cell and a gap; with line height 12 and 3 rows, 20 + 3 +
         // 3 × 55 + 2 = 190, where 20 + 3 is the title area.
         this.height = 20 + this.gap + rows * (this.cellSize + this.gap + Font.renderer.lineHeight()) + 2;
         if(this.width > Config.maxWidth) {
            this.width = Config.maxWidth;
            // Columns follow the capped width, e.g. width 150 gives (150 + 3 − 8) / 43 = 3
            // columns, and rows and height are recomputed.
            this.columns = (this.width + this.gap - 8) / (this.cellSize + this.gap);
            rows = itemList.size() / this.columns + (itemList.size() % this.columns > 0?1:0);
            this.height = 20 + this.gap + rows * (this.cellSize + this.gap + Font.renderer.lineHeight()) + 2;
         }

         // The limit keeps room for two button rows of MenuItem.defaultHeight plus 3 pixels each.
         if(this.height > Config.maxHeight - 2 * (MenuItem.defaultHeight + 3)) {
            this.height = Config.maxHeight - 2 * (MenuItem.defaultHeight + 3);
            // content height that does not fit into the visible area
            int scrollRange = rows * (this.cellSize + this.gap + Font.renderer.lineHeight()) - this.height + (20 + this.gap) + 5;
            // A scroll bar created by an earlier call is dropped below if the new list fits.
            this.scrollBar = new ScrollBar(this.originX, this.originY, this.width, this.height - (20 + this.gap), 0, 0, scrollRange, true);
         } else {
            this.scrollBar = null;
         }

         // Recomputed from the final size so the panel stays centred on the screenWidth and
         // screenHeight point.
         this.originX = Config.screenWidth - this.width / 2;
         this.originY = Config.screenHeight - this.height / 2;
         if(!GameScreen.pointerSupported) {
            this.rightButton = this.closeButton;
            this.centerButton = this.confirmButton;
            if(this.loginButton != null) {
               this.leftButton = this.loginButton;
            } else {
               this.leftButton = null;
            }
         } else {
            if(this.loginButton != null) {
               this.loginButton.setLabelLayout(this.originX, this.originY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.loginButton.label);
               this.confirmButton.setLabelLayout(this.originX + this.width - MenuItem.defaultWidth, this.originY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.confirmButton.label);
               this.closeButton.setLabelLayout(this.originX + this.width - MenuItem.defaultWidth, this.originY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.closeButton.label);
            } else {
               this.confirmButton.setLabelLayout(this.originX + this.width / 2 - MenuItem.defaultWidth / 2, this.originY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.confirmButton.label);
               this.closeButton.setLabelLayout(this.originX + this.width - MenuItem.defaultWidth, this.originY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.closeButton.label);
            }

            int iconX = this.originX + this.width - PaintInfoGameScreen.closeIcon.width - 5;
            int iconY = this.originY + 5;
            this.closeButton.initWithIcon(iconX, iconY, "", PaintInfoGameScreen.closeIcon, 2, 0);
            this.closeButton.setVisible(false);
            this.closeButton.setSimpleDraw(false);
            this.closeButton.iconMode = 1;
         }
      }
   }

   public final void tick() {
      GameScreen.gameMenu.tick();
      super.tick();
      if(this.scrollBar != null) {
         this.scrollBar.update();
      }

      // Confirm is not polled while readOnly; on key devices readOnly removes the centre soft key
      // until updatePage or setItems assigns it again.
      if(GameScreen.pointerSupported) {
         if(!this.readOnly) {
            this.confirmButton.checkClick();
         }

         if(this.loginButton != null) {
            this.loginButton.checkClick();
         }

         this.closeButton.checkClick();
      } else if(this.readOnly) {
         this.centerButton = null;
      }

   }

   public final void handleDrag() {
      super.handleDrag();
      // Drags reach the scroll bar only when the pointer lies within the panel's horizontal span;
      // vertically the whole Config.maxHeight counts.
      if(this.scrollBar != null && GameScreen.isPointInRect(this.originX, 0, this.width, Config.maxHeight, 0)) {
         this.scrollBar.drag();
      }

   }

   public final void renderOverlay(GraphicsWrapper graphics) {
      GameScreen.gameMenu.renderOverlay(graphics);
      super.renderOverlay(graphics);
      HudRenderer.drawFramedBox(graphics, this.originX, this.originY, this.width, this.height, true);
      graphics.setColor(-805042);
      graphics.fillRoundRect(this.originX + 15, this.originY + 5, this.width - 30, 16, 4, 4);
      Font.renderer.drawText(graphics, this.title, this.originX + this.width / 2, this.originY + 8, 2);
      // The clip starts under the title bar so scrolled cells never cover it; translating by the
      // scroll offset shifts all cells up together.
      graphics.setClipRect(this.originX, this.originY + 20 + this.gap, this.width, this.height - 30);
      if(this.scrollBar != null) {
         graphics.translate(0, -this.scrollBar.offset);
      }

      for(int index = 0; index < itemList.size(); ++index) {
         Item item;
         if((item = (Item)itemList.get(index)) != null) {
            // Centres the grid: with width 177 and 4 columns, (177 − 172) / 2 + 2 = 4 pixels from
            // the left edge.
            int startX = this.originX + (this.width - this.columns * (this.cellSize + this.gap)) / 2 + 2;
            int cellX = startX + index % this.columns * (this.cellSize + this.gap);
            int cellY = this.originY + 20 + this.gap + index / this.columns * (this.cellSize + this.gap + Font.renderer.lineHeight());
            // Captions count from 1, so index 0 shows Constants.pageLabel followed by 1.
            Font.renderer.drawText(graphics, new StringBuffer(String.valueOf(Constants.pageLabel)).append(" ").append(index + 1).toString(), cellX + this.cellSize / 2, cellY - 2, 2);
            cellY += Font.renderer.lineHeight();
            cellY -= 1;
            // Earlier cells get a dark fill; the selected cell, unless readOnly, gets a border and
            // blinks, showing the first inner colour for 12 of every 20 frames.
            if(index < this.selectedIndex) {
               graphics.setColor(-8041424);
               graphics.fillRect(cellX, cellY, this.cellSize, this.cellSize);
            } else if(index == this.selectedIndex) {
               if(!this.readOnly) {
                  graphics.setColor(-2436002);
                  graphics.fillRect(cellX, cellY, this.cellSize, this.cellSize);
                  if(GameScreen.frameCounter % 20 < 12) {
                     graphics.setColor(-10144485);
                  } else {
                     graphics.setColor(-6924746);
                  }

                  graphics.fillRect(cellX + 1, cellY + 1, this.cellSize - 2, this.cellSize - 2);
               } else {
                  graphics.setColor(-6924746);
                  graphics.fillRect(cellX, cellY, this.cellSize, this.cellSize);
               }
            } else {
               graphics.setColor(-6924746);
               graphics.fillRect(cellX, cellY, this.cellSize, this.cellSize);
            }

            item.drawItem(graphics, cellX, cellY, this.cellSize, true, true);
            int covered = 0;
            // Earlier cells are tiled over, except that when login is required those with a
            // nonzero bonusValue stay uncovered.
            if(index < this.selectedIndex && (!this.loginRequired || item.bonusValue == 0)) {
               covered = 1;
            }

            if(covered != 0) {
               HudRenderer.fillTiles(graphics, cellX, cellY, this.cellSize, this.cellSize);
            }
         }
      }

      // Switches to the camera clip so buttons placed below the panel are not cut off by the grid
      // clip.
      GameScreen.applyCameraClip(graphics);
      if(GameScreen.pointerSupported) {
         if(!this.readOnly) {
            this.confirmButton.render(graphics, this.confirmButton.offsetX, this.confirmButton.offsetY);
         }

         if(this.loginButton != null) {
            this.loginButton.render(graphics, this.loginButton.offsetX, this.loginButton.offsetY);
         }

         this.closeButton.render(graphics, this.closeButton.offsetX, this.closeButton.offsetY);
      }

   }

   /**
    * Action ids come from the MenuItems built in this class: -1 close, 0 confirm, 1 login, 2 login
    * check.
    */
   public final void onMove(int actionId, int value) {
      super.onMove(actionId, value);
      switch(actionId) {
      case -1:
         GameScreen.gameMenu.close();
         return;
      case 0:
         ActionDispatcher.getInstance().sendCommand((byte)2);
         GameScreen.showTextDialog(Constants.dialogText, false);
         return;
      case 1:
         // The text reads prefix, pageIndex/pageCount and suffix, e.g. 2/5, with one button whose
         // id 2 comes back here to send command 3.
         ObjectList actions;
         (actions = new ObjectList("login check")).add(new MenuItem(Constants.loginCheckLabel, 2, this));
         GameScreen.showDialog(new StringBuffer(String.valueOf(Constants.loginCheckPrefix)).append(" ").append(this.pageIndex).append("/").append(this.pageCount).append(" ").append(Constants.loginCheckSuffix).toString(), actions, true, false);
         return;
      case 2:
         ActionDispatcher.getInstance().sendCommand((byte)3);
         GameScreen.showTextDialog(Constants.dialogText, false);
      default:
      }
   }

   static {
      // Registers the class and gives the shared list a fresh empty value; clears sets it to null
      // again.
      Static.regClass(23);
      cinitclone();
   }

   public static void cinitclone() {
      itemList = new ObjectList();
   }

   public static void clears() {
      itemList = null;
   }
}
