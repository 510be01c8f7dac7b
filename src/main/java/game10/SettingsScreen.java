/*
 * Scrollable settings panel with eight rows: rows 0 and 3 to 7 toggle shared flags, rows 1 and 2
 * are two-digit text fields for valueA and valueB, kept between 10 and 99. initScreen lays out
 * rows and buttons and snapshots values into settingStates for rendering; tick then runs
 * scrolling, keyboard input, the fields and offset propagation, while onPointer toggles rows by
 * tapping their boxes. Command 2 saves a 7-byte MAIN_CONFIG record plus the low-device flag and
 * closes all panels, and loadConfig reads that same byte order back. The static block registers
 * the class and sets defaults via cinitclone.
 */
package game10;

import h.com.team.sttt.GameMidlet;
import h.com.team.sttt.MainCanvas;

public final class SettingsScreen extends Panel {
    private int itemCount = 8;
    private boolean initialized = false;
    private boolean enabled = true;

    /**
     * Besides its own row, this flag is copied into the main player's shieldEnabled on load and on
     * toggle.
     */
    private static boolean hintsEnabled;

    public static byte valueA;
    public static byte valueB;
    private MenuItem okButton;
    private TextField fieldA;
    private TextField fieldB;
    private int[][] itemPositions;
    private int[] settingStates;

    static {
        Static.regClass(86);
        cinitclone();
    }

    public static void cinitclone() {
        hintsEnabled = true;
        valueA = 70;
        valueB = 40;
    }

    public SettingsScreen() {
        this.itemPositions = new int[0][];
        this.settingStates = new int[7];
    }

    public final void initScreen() {
        this.font = Fonts.title;
        this.reset();
        this.buttons = new ObjectList();
        MenuItem titleItem = new MenuItem(Strings.labelSettings, 2, this);
        this.buttons.add(titleItem);
        panelWidth = 120;
        panelHeight = 130;
        panelX = MainCanvas.halfWidth - this.panelWidth / 2;
        panelY = MainCanvas.halfHeight - this.panelHeight / 2 - 5;
        int checkboxX = panelX + panelWidth - 12;
        int topY = panelY + 2;
        this.itemCount = 8;
        // Row y values are absolute and unscrolled; the last row sits 168 pixels below topY, past
        // the 130-pixel panel, which is why a scroller is added below.
        itemPositions = new int[][]{
                {checkboxX, topY + 15},
                {checkboxX, topY + 30 + 5},
                {checkboxX, topY + 50 + 5 + 4},
                {checkboxX, topY + 85 + 8},
                {checkboxX, topY + 100 + 8},
                {checkboxX, topY + 130 + 8},
                {checkboxX, topY + 145 + 8},
                {checkboxX, topY + 160 + 8}
        };
        closeButton = new MenuItem(Strings.labelClose, 2, this);
        int iconX = panelX + panelWidth - SelectionMenu.cursorImage.width;
        int iconY = panelY - SelectionMenu.cursorImage.height - 1 - 5;
        // Without touch, close and OK buttons sit at the bottom of the screen; with touch, a
        // single icon close button sits above the panel's top-right corner. okButton is created
        // only in the first branch, and render reads it only under the same condition.
        if (!GameCanvas.touchLayout && !GameCanvas.hasTouchScreen()) {
            closeButton.configure(MainCanvas.screenWidth - MenuItem.defaultWidth - 1, MainCanvas.screenHeight - MenuItem.defaultHeight - 1,
                    MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.labelClose);
            okButton = new MenuItem(Strings.labelClose, 2, this);
            okButton.configure(MainCanvas.halfWidth - MenuItem.defaultWidth / 2, MainCanvas.screenHeight - MenuItem.defaultHeight - 1,
                    MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.labelOkIcon);
        } else {
            closeButton.initWithIcon(iconX, iconY, Strings.labelClose, SelectionMenu.cursorImage, 2, 0);
        }

        // The scroll range is the 190-pixel content height minus the panel height, 60 pixels here.
        int heightOverflow = 190 - panelHeight;
        this.scroller = new ScrollBar(this.panelX + 10, this.panelY, this.panelWidth - 20, this.panelHeight, 0, 0,
                heightOverflow, true);
        // Clamps the stored values before the fields exist; the fields then take the clamped
        // numbers as their starting text.
        this.applyFields(false);
        int fieldX = panelX + panelWidth - 30;
        this.fieldA = new TextField("", fieldX, this.itemPositions[1][1] - 3, 30);
        this.fieldA.setInputMode(1);
        this.fieldA.setText(valueA + "");
        this.fieldA.setMaxLength(2);
        this.fieldB = new TextField("", fieldX, this.itemPositions[2][1] - 3, 30);
        this.fieldB.setInputMode(1);
        this.fieldB.setText(valueB + "");
        this.fieldB.setMaxLength(2);
        this.cursor = 0;
        // Indexed by row: 0 mapLoaded, 1 valueA, 2 valueB, 3 optionA, 4 optionB, 5 hintsEnabled, 6
        // lowResolution, 7 miniMapMode. render draws boxes only for entries below 2, so the two
        // numeric rows never get one.
        this.settingStates = new int[]{GameScreen.mapLoaded ? 1 : 0, valueA, valueB,
                Flags2.optionA ? 1 : 0, Flags2.optionB ? 1 : 0,
                hintsEnabled ? 1 : 0, GameMidlet.lowResolution ? 1 : 0, GameHudScreen.miniMapMode ? 1 : 0};
    }

    @Override
    public final void onKey(int keyCode) {
        // A focused field consumes the key first, but the panel still sees it afterwards.
        if (this.fieldA.isFocused()) {
            this.fieldA.handleKey(keyCode);
        } else if (this.fieldB.isFocused()) {
            this.fieldB.handleKey(keyCode);
        }
        super.onKey(keyCode);
    }

    public final void update() {
        if (this.itemCount > 0) {
            boolean changed = false;
            // Direction 1 moves up and 3 moves down; each press is consumed so one press moves one
            // row.
            if (GameCanvas.isDirectionHeld(1)) {
                --this.cursor;
                GameCanvas.consumeKey(1);
                changed = true;
            } else if (GameCanvas.isDirectionHeld(3)) {
                ++this.cursor;
                GameCanvas.consumeKey(3);
                changed = true;
            }

            this.cursor = UiPainter.clamp(this.cursor, this.itemCount - 1, false);
            if (changed) {
                // Scrolls so the selected row's y, minus the panel height, becomes the offset,
                // bringing lower rows into view.
                this.scroller.setOffset(this.itemPositions[this.cursor][1] - this.panelHeight);
            }

            // rows 1 and 2 hold the text fields; focus follows the cursor
            if (!GameCanvas.touchLayout && this.cursor != 1 && this.cursor != 2) {
                this.fieldA.setFocused(false);
                this.fieldB.setFocused(false);
            }

            if (this.cursor == 1) {
                if (!this.fieldA.isFocused()) {
                    this.fieldA.setFocused(true);
                    this.fieldB.setFocused(false);
                }
            } else if (this.cursor == 2) {
                if (!this.fieldB.isFocused()) {
                    this.fieldA.setFocused(false);
                    this.fieldB.setFocused(true);
                }
            }

            // Reparses both fields every frame; any text that Byte.parseByte rejects, such as
            // empty text or a value over 127, resets both values to 70 and 40.
            this.applyFields(true);
            if (GameCanvas.isKeyDown()) {
                this.toggleSetting();
                GameCanvas.clearOkKey();
                GameCanvas.tickIdle();
            }

            // Key 13 acts as a shortcut for the close button and is released so it fires once.
            if (closeButton != null && GameCanvas.keysDown[13]) {
                closeButton.handleClick();
                GameCanvas.releaseKey(13);
            }
        }
    }

    public static void loadConfig() {
        try {
            byte[] data;
            // A missing record leaves the defaults from cinitclone in place.
            if ((data = GameMidlet.loadRecord("MAIN_CONFIG")) == null) {
                return;
            }

            // Byte order matches what onCommand writes; a record that is too short throws inside
            // the try, keeping the values assigned before the failing index.
            GameScreen.mapLoaded = data[0] == 1;
            valueA = data[1];
            valueB = data[2];
            Flags2.optionA = data[3] == 1;
            Flags2.optionB = data[4] == 1;
            hintsEnabled = data[5] == 1;
            if (GameScreen.mainPlayer != null) {
                GameScreen.mainPlayer.shieldEnabled = hintsEnabled;
            }

            GameHudScreen.updateSkillSlot(GameHudScreen.miniMapMode = data[6] == 1);
            if ((data = GameMidlet.loadRecord("isLowDevice")) != null) {
                GameMidlet.lowResolution = data[0] == 1;
                // small screens are always treated as low-end devices
                if (MainCanvas.screenWidth * MainCanvas.screenHeight <= 82500) {
                    GameMidlet.lowResolution = true;
                    SaveData.saveLowDeviceFlag();
                    return;
                }
            } else {
                // On first run the current flag is saved so later loads find the record.
                SaveData.saveLowDeviceFlag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onCommand(int id, int item) {
        switch (id) {
            case 2:
                // Pulls the latest field text into valueA and valueB before they are written.
                this.applyFields(true);

                try {
                    byte[] config = new byte[7];
                    config[0] = GameScreen.mapLoaded ? (byte) 1 : 0;
                    config[1] = valueA;
                    config[2] = valueB;
                    config[3] = Flags2.optionA ? (byte) 1 : 0;
                    config[4] = Flags2.optionB ? (byte) 1 : 0;
                    config[5] = hintsEnabled ? (byte) 1 : 0;
                    config[6] = GameHudScreen.miniMapMode ? (byte) 1 : 0;
                    // lowResolution is not part of this record; saveLowDeviceFlag stores it
                    // separately just below.
                    GameMidlet.saveRecord("MAIN_CONFIG", config);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SaveData.saveLowDeviceFlag();
                this.syncInitFlag();
                Panel.closeAll();
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            default:
                break;
            case 11:
                // Removes the game's stored records and then quits.
                GameMidlet.deleteOwnRecords();
                GameMidlet.exitApp();
        }

    }

    /**
     * Calls TileMap.pauseBriefly only when optionA turns on while the instance's initialized flag
     * is still false; turning optionA off rearms it.
     */
    private void syncInitFlag() {
        if (!Flags2.optionA) {
            this.initialized = false;
        } else if (!this.initialized) {
            TileMap.pauseBriefly();
            this.initialized = true;
        }

    }

    /**
     * Rows 1 and 2 have no toggle here; selecting them only moves the cursor so update can focus
     * their fields.
     */
    private void toggleSetting() {
        if (this.cursor == 0) {
            GameScreen.mapLoaded = !GameScreen.mapLoaded;
        } else if (this.cursor == 3) {
            Flags2.optionA = !Flags2.optionA;
        } else if (this.cursor == 4) {
            Flags2.optionB = !Flags2.optionB;
        } else if (this.cursor == 5) {
            hintsEnabled = !hintsEnabled;
            if (GameScreen.mainPlayer != null) {
                GameScreen.mainPlayer.shieldEnabled = hintsEnabled;
            }
        } else if (this.cursor == 6) {
            GameMidlet.lowResolution = !GameMidlet.lowResolution;
        } else if (this.cursor == 7) {
            GameHudScreen.updateSkillSlot(GameHudScreen.miniMapMode = !GameHudScreen.miniMapMode);
        }

        // Rebuilt after every toggle so the boxes drawn by render match the new flags.
        this.settingStates = new int[]{GameScreen.mapLoaded ? 1 : 0, valueA, valueB,
                Flags2.optionA ? 1 : 0, Flags2.optionB ? 1 : 0,
                hintsEnabled ? 1 : 0, GameMidlet.lowResolution ? 1 : 0, GameHudScreen.miniMapMode ? 1 : 0};
        this.syncInitFlag();
    }

    private void applyFields(boolean parseFromFields) {
        try {
            if (parseFromFields) {
                valueA = Byte.parseByte(this.fieldA.getText());
                valueB = Byte.parseByte(this.fieldB.getText());
            }

            // Clamps to 10..99, so an entry of 5 stores 10 and 99 is the highest value kept.
            if (valueA < 10) {
                valueA = 10;
            }

            if (valueA > 99) {
                valueA = 99;
            }

            if (valueB < 10) {
                valueB = 10;
            }

            if (valueB > 99) {
                valueB = 99;
            }
        } catch (Exception e) {
            valueA = 70;
            valueB = 40;
        }

        // Only the initial pass rewrites the field text; while editing, the fields keep what the
        // user typed.
        if (!parseFromFields) {
            if (this.fieldA != null) {
                this.fieldA.setText(valueA + "");
            }

            if (this.fieldB != null) {
                this.fieldB.setText(valueB + "");
            }
        }

    }

    @Override
    public final void tick() {
        super.tick();
        // The scroller updates before input so the offset set by cursor moves is passed to the
        // fields in this same tick.
        this.scroller.update();
        this.update();
        this.fieldA.update();
        this.fieldB.update();
        // Field scroll offsets follow the scroller every frame, including an offset of 0.
        if (this.scroller.offset >= 0) {
            this.fieldA.setScrollOffset(this.scroller.offset);
            this.fieldB.setScrollOffset(this.scroller.offset);
        }

    }

    @Override
    public final void render(ScaledGraphics g) {
        UiPainter.drawDialogFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 6, 19, true);
        UiPainter.drawLabel(g, this.panelX, this.panelY - 5, this.panelWidth, Strings.labelTitle, 0);
        if (!GameCanvas.touchLayout && !GameCanvas.hasTouchScreen()) {
            this.closeButton.update(g, this.closeButton.left, this.closeButton.top);
            this.okButton.update(g, this.okButton.left, this.okButton.top);
        } else {
            this.closeButton.drawIconState(g, this.closeButton.left, this.closeButton.top, 1);
        }

        g.setClip(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        // Rows are drawn at their unscrolled y values and shifted up by the offset, inside a clip
        // limited to the panel.
        g.translate(0, -this.scroller.offset);
        if (!GameCanvas.touchLayout && !GameCanvas.hasTouchScreen()) {
            g.setColor(-8948105);
            g.fillRectScaled(this.panelX, this.itemPositions[this.cursor][1], this.panelWidth, 15);
        }

        // Section headings sit 13 pixels above rows 0, 3 and 5, splitting the rows into groups 0
        // to 2, 3 to 4 and 5 to 7.
        Fonts.body.drawString(g, Strings.labelSection1, this.panelX + this.panelWidth / 2, this.itemPositions[0][1] - 13, 2);
        Fonts.body.drawString(g, Strings.labelSection2, this.panelX + this.panelWidth / 2, this.itemPositions[3][1] - 13, 2);
        Fonts.body.drawString(g, Strings.labelSection3, this.panelX + this.panelWidth / 2, this.itemPositions[5][1] - 13, 2);

        for (int row = 0; row < this.itemPositions.length; ++row) {
            Fonts.icons.drawString(g, Strings.rowLabels[row], this.panelX + 2, this.itemPositions[row][1], 0);

            // values below 2 are on/off flags drawn as check boxes
            if (this.settingStates[row] < 2) {
                g.setColor(-5281755);
                // A 10-pixel box, with a 6-pixel inner square inset by 2 drawn when the value is
                // 1.
                g.fillRectScaled(this.itemPositions[row][0], this.itemPositions[row][1] + 3, 10, 10);
                if (this.settingStates[row] == 1) {
                    g.setColor(-2436002);
                    g.fillRectScaled(this.itemPositions[row][0] + 2, this.itemPositions[row][1] + 5, 6, 6);
                }
            }
        }

        if (this.fieldA != null) {
            this.fieldA.draw(g, false);
            Fonts.small.drawString(g, "%", this.fieldA.posX + this.fieldA.width - 13, this.fieldA.posY + 5, 0);
        }

        if (this.fieldB != null) {
            this.fieldB.draw(g, false);
            Fonts.small.drawString(g, "%", this.fieldB.posX + this.fieldB.width - 13, this.fieldB.posY + 5, 0);
        }
        GameCanvas.renderHud(g);
    }

    @Override
    public final void onPointer() {
        this.closeButton.handlePointer();
        this.scroller.handleInput();

        for (int row = 0; row < this.itemPositions.length; ++row) {
            // Stored rows are unscrolled, so the hit test subtracts the offset; clearing the press
            // stops one tap from toggling more rows.
            if (GameCanvas.isInRect(this.itemPositions[row][0], this.itemPositions[row][1] - this.scroller.offset, 10, 10, 0) && GameCanvas.keysPressed[0]) {
                this.cursor = row;
                this.toggleSetting();
                GameCanvas.keysPressed[0] = false;
            }
        }

        this.fieldA.onPointer();
        this.fieldB.onPointer();
        super.onPointer();
    }

    public static void clears() {
        // Resets to zero and false, not to the defaults that cinitclone sets.
        hintsEnabled = false;
        valueA = 0;
        valueB = 0;
    }
}
