/*
 * Settings panel of eight rows, checkbox toggles plus two numeric volume fields, scrolled inside a
 * fixed 120 by 130 panel. enter builds the panel geometry, row coordinates, buttons and text
 * fields, then snapshots current settings into settingStates; update drives scrolling, key
 * navigation, field focus and live volume parsing each frame, and render draws rows and checkboxes
 * from that snapshot. Toggles write straight into static flags held by other classes, and the OK
 * command saves them as a seven-byte MAIN_CONFIG record that loadSettings reads back in the same
 * order, with the small-screen flag kept in its own record.
 */
package game7;

import game.com.team.sttt2.GameCanvas;
import game.com.team.sttt2.GameMidlet;

public final class OptionsScreen extends BaseScreen2 {
    /**
     * Kept within 10..99 by applyValues; stored as byte 1 of the config record.
     */
    public static byte musicVolume;
    public static byte sfxVolume;
    /**
     * Copied into the player's canMove whenever loaded or toggled.
     */
    private static boolean autoSave;
    /**
     * Selectable row count; updateMenu clamps selection against it and does nothing when it is
     * zero.
     */
    private int optionCount = 8;
    private boolean musicStarted = false;
    private MenuItem rightButton;
    /**
     * Per-row snapshot read by render: 0 draws an empty box, 1 a filled one, and larger values,
     * the volumes, draw none.
     */
    private int[] settingStates = new int[7];
    private TextField valueFieldA;
    private TextField valueFieldB;
    /**
     * Per-row {x, y} of each checkbox in unscrolled coordinates; render and handleTouch index it
     * by the same row as settingStates.
     */
    private int[][] menuPositions = new int[0][];
    private boolean active = true;

    static {
        Static.regClass(86);
        cinitclone();
    }

    /**
     * Defaults are auto-save on, music 70, sfx 40; applyValues falls back to the same 70 and 40.
     */
    public static void cinitclone() {
        OptionsScreen.autoSave = true;
        OptionsScreen.musicVolume = 70;
        OptionsScreen.sfxVolume = 40;
    }

    @Override
    public final void enter() {
        BaseScreen2.font = Font.defaultFont;
        this.initLayout();
        BaseScreen2.buttons = new ItemList();
        final MenuItem item = new MenuItem(Strings.firstText, 2, this);
        BaseScreen2.buttons.add(item);
        // The panel is centred and raised 5 more: panelX = halfWidth - 60, panelY = halfHeight -
        // 70.
        BaseScreen2.width = 120;
        BaseScreen2.height = 130;
        BaseScreen2.panelX = GameCanvas.halfTilesWidth - BaseScreen2.width / 2;
        BaseScreen2.panelY = GameCanvas.halfTilesHeight - BaseScreen2.height / 2 - 5;
        // The checkbox column sits 12 px in from the panel's right edge, and rows are measured
        // from 2 px below its top.
        final int col = BaseScreen2.panelX + BaseScreen2.width - 12;
        final int n = BaseScreen2.panelY + 2;
        this.optionCount = 8;
        // Row y offsets from n are 15, 35, 59, 93, 108, 138, 153 and 168, leaving gaps where
        // render puts the three headers 13 px above rows 0, 3 and 5.
        this.menuPositions = new int[][] { { col, n + 15 }, { col, n + 30 + 5 }, { col, n + 50 + 5 + 4 }, { col, n + 85 + 8 }, { col, n + 100 + 8 }, { col, n + 130 + 8 }, { col, n + 145 + 8 }, { col, n + 160 + 8 } };
        BaseScreen2.okButton = new MenuItem(Strings.okText, 2, this);
        // Arrow-button spot just above the panel's top-right corner, used only in the pointer or
        // loading layout.
        final int a = BaseScreen2.panelX + BaseScreen2.width - PopupMenu.arrowImage.width;
        final int a2 = BaseScreen2.panelY - PopupMenu.arrowImage.height - 1 - 5;
        // Without pointer input and outside loading, OK and a cancel-labelled button take the
        // bottom-right and bottom-centre soft-key spots; otherwise OK becomes an arrow icon above
        // the panel.
        if (!MainCanvas.hasPointerEvents && !MainCanvas.isLoading()) {
            BaseScreen2.okButton.setLayout(GameCanvas.screenTilesWidth - MenuItem.defaultWidth - 1, GameCanvas.screenTilesHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.okText);
            this.rightButton = new MenuItem(Strings.okText, 2, this);
            this.rightButton.setLayout(GameCanvas.halfTilesWidth - MenuItem.defaultWidth / 2, GameCanvas.screenTilesHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.cancelText);
        }
        else {
            BaseScreen2.okButton.setIconText(a, a2, Strings.okText, PopupMenu.arrowImage, 2, 0);
        }
        // Scroll range is the 190-px content height minus the 130-px window, so 0 to 60.
        final int max = 190 - BaseScreen2.height;
        BaseScreen2.scrollBar = new ScrollBar(BaseScreen2.panelX + 10, BaseScreen2.panelY, BaseScreen2.width - 20, BaseScreen2.height, 0, 0, max, true);
        // Clamps the stored volumes before the fields exist; the null checks in applyValues cover
        // that case.
        this.applyValues(false);
        // Both volume fields are 30 px wide, flush with the panel's right edge and raised 3 px to
        // line up with rows 1 and 2; two characters hold 10..99.
        final int n2 = BaseScreen2.panelX + BaseScreen2.width - 30;
        (this.valueFieldA = new TextField("", n2, this.menuPositions[1][1] - 3, 30)).setInputMode(1);
        this.valueFieldA.setText(new StringBuffer(String.valueOf(OptionsScreen.musicVolume)).toString());
        this.valueFieldA.setMaxLength(2);
        (this.valueFieldB = new TextField("", n2, this.menuPositions[2][1] - 3, 30)).setInputMode(1);
        this.valueFieldB.setText(new StringBuffer(String.valueOf(OptionsScreen.sfxVolume)).toString());
        this.valueFieldB.setMaxLength(2);
        BaseScreen2.selectedIndex = 0;
        // Entry i belongs to row i; the volumes at 1 and 2 are at least 10 after clamping, so
        // those rows show no checkbox.
        this.settingStates = new int[] { GameScreen.isReady ? 1 : 0, OptionsScreen.musicVolume, OptionsScreen.sfxVolume, OptionFlags.flagC ? 1 : 0, OptionFlags.flagD ? 1 : 0, OptionsScreen.autoSave ? 1 : 0, GameMidlet.smallScreen ? 1 : 0, InGameScreen.minimapMode ? 1 : 0 };
    }

    @Override
    public final void handleKey(final int n) {
        // A key goes first to whichever volume field has focus, then to the base screen for
        // navigation and commands.
        if (this.valueFieldA.isFocused()) {
            this.valueFieldA.keyPressed(n);
        }
        else if (this.valueFieldB.isFocused()) {
            this.valueFieldB.keyPressed(n);
        }
        super.handleKey(n);
    }

    @Override
    public final void updateMenu() {
        if (this.optionCount > 0) {
            boolean b = false;
            // Direction 1 moves the selection back one row and direction 3 forward; each is
            // cleared once used, so a held key steps one row per press.
            if (MainCanvas.isDirectionHeld(1)) {
                BaseScreen2.selectedIndex--;
                MainCanvas.clearDirection(1);
                b = true;
            }
            else if (MainCanvas.isDirectionHeld(3)) {
                BaseScreen2.selectedIndex++;
                MainCanvas.clearDirection(3);
                b = true;
            }
            // Selection is clamped to the row range before it indexes menuPositions.
            BaseScreen2.selectedIndex = Hud.clamp(BaseScreen2.selectedIndex, this.optionCount - 1, false);
            if (b) {
                // Only after a move does the scroll target change, to the row's offset below the
                // window's bottom: row 7 gives 170 - 130 = 40.
                BaseScreen2.scrollBar.setTarget(this.menuPositions[BaseScreen2.selectedIndex][1] - BaseScreen2.panelY - BaseScreen2.height);
            }
            // On key-only devices, rows other than 1 and 2 unfocus both fields; rows 1 and 2 each
            // focus their own field and unfocus the other.
            if (!MainCanvas.hasPointerEvents && BaseScreen2.selectedIndex != 1 && BaseScreen2.selectedIndex != 2) {
                this.valueFieldA.setFocused(false);
                this.valueFieldB.setFocused(false);
            }
            if (BaseScreen2.selectedIndex == 1) {
                if (!this.valueFieldA.isFocused()) {
                    this.valueFieldA.setFocused(true);
                    this.valueFieldB.setFocused(false);
                }
            }
            else if (BaseScreen2.selectedIndex == 2 && !this.valueFieldB.isFocused()) {
                this.valueFieldA.setFocused(false);
                this.valueFieldB.setFocused(true);
            }
            // Parses both fields every frame so a typed volume takes effect at once; an empty or
            // non-numeric field makes parseByte throw, which resets both volumes to 70 and 40
            // without rewriting the field text.
            this.applyValues(true);
            // Fire toggles the selected row, and fire and up are cleared so one press toggles
            // once.
            if (MainCanvas.isFireHeld()) {
                this.toggleSelected();
                MainCanvas.clearFireKey();
                MainCanvas.clearUpKey();
            }
            // Key 13 triggers the OK button and is then cleared.
            if (BaseScreen2.okButton != null && MainCanvas.keyDown[13]) {
                BaseScreen2.okButton.update();
                MainCanvas.clearHeldKey(13);
            }
        }
    }

    /**
     * Reads MAIN_CONFIG in the byte order handleCommand writes it, and a missing record keeps the
     * defaults. Any exception, a shorter record for instance, is printed and stops loading with
     * the earlier fields already applied.
     */
    public static void loadSettings() {
        try {
            byte[] loadRecord;
            if ((loadRecord = GameMidlet.loadRecord("MAIN_CONFIG")) == null) {
                return;
            }
            GameScreen.isReady = (loadRecord[0] == 1);
            OptionsScreen.musicVolume = loadRecord[1];
            OptionsScreen.sfxVolume = loadRecord[2];
            OptionFlags.flagC = (loadRecord[3] == 1);
            OptionFlags.flagD = (loadRecord[4] == 1);
            OptionsScreen.autoSave = (loadRecord[5] == 1);
            if (GameScreen.player != null) {
                // Auto-save is copied to the player only when one exists; toggleSelected does the
                // same.
                GameScreen.player.canMove = OptionsScreen.autoSave;
            }
            // Byte 6 sets minimap mode, and the slot layout is recomputed from the new value.
            InGameScreen.updateSlotLayout(InGameScreen.minimapMode = (loadRecord[6] == 1));
            // The small-screen flag has its own record; screens whose width times height is at
            // most 82500 are forced to it and the flag saved, e.g. 240 by 320 = 76800. With no
            // record, the current flag is saved to create one.
            if ((loadRecord = GameMidlet.loadRecord("isLowDevice")) != null) {
                GameMidlet.smallScreen = (loadRecord[0] == 1);
                if (GameCanvas.screenTilesWidth * GameCanvas.screenTilesHeight <= 82500) {
                    GameMidlet.smallScreen = true;
                    PersistentStore.saveLowDeviceFlag();
                }
                return;
            }
            PersistentStore.saveLowDeviceFlag();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void handleCommand(final int n, final int n2) {
        switch (n) {
            // Command 11 erases every stored record and exits.
            case 11: {
                GameMidlet.deleteAllRecords();
                GameMidlet.quit();
                break;
            }
            // Command 2 reads the fields once more, saves the seven setting bytes and the
            // small-screen record, syncs music and refreshes the base screen.
            case 2: {
                this.applyValues(true);
                try {
                    // The small-screen flag is left out here and kept in its own record instead.
                    final byte[] array = new byte[7];
                    array[0] = (byte)(GameScreen.isReady ? 1 : 0);
                    array[1] = OptionsScreen.musicVolume;
                    array[2] = OptionsScreen.sfxVolume;
                    array[3] = (byte)(OptionFlags.flagC ? 1 : 0);
                    array[4] = (byte)(OptionFlags.flagD ? 1 : 0);
                    array[5] = (byte)(OptionsScreen.autoSave ? 1 : 0);
                    array[6] = (byte)(InGameScreen.minimapMode ? 1 : 0);
                    GameMidlet.saveRecord("MAIN_CONFIG", array);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                PersistentStore.saveLowDeviceFlag();
                this.syncMusic();
                BaseScreen2.refresh();
            }
            default: {}
        }
    }

    /**
     * musicStarted lets stopAmbient run only once while flagC stays on; turning flagC off rearms
     * it.
     */
    private void syncMusic() {
        if (!OptionFlags.flagC) {
            this.musicStarted = false;
            return;
        }
        if (!this.musicStarted) {
            MapManager.stopAmbient();
            this.musicStarted = true;
        }
    }

    /**
     * Flips the boolean behind the selected row; rows 1 and 2 are the volume fields and have
     * nothing to flip. The snapshot is rebuilt afterwards so render shows the new state, and music
     * is resynced in case flagC changed.
     */
    private void toggleSelected() {
        if (BaseScreen2.selectedIndex == 0) {
            GameScreen.isReady = !GameScreen.isReady;
        }
        else if (BaseScreen2.selectedIndex == 3) {
            OptionFlags.flagC = !OptionFlags.flagC;
        }
        else if (BaseScreen2.selectedIndex == 4) {
            OptionFlags.flagD = !OptionFlags.flagD;
        }
        else if (BaseScreen2.selectedIndex == 5) {
            OptionsScreen.autoSave = !OptionsScreen.autoSave;
            if (GameScreen.player != null) {
                GameScreen.player.canMove = OptionsScreen.autoSave;
            }
        }
        else if (BaseScreen2.selectedIndex == 6) {
            GameMidlet.smallScreen = !GameMidlet.smallScreen;
        }
        else if (BaseScreen2.selectedIndex == 7) {
            InGameScreen.updateSlotLayout(InGameScreen.minimapMode = !InGameScreen.minimapMode);
        }
        this.settingStates = new int[] { GameScreen.isReady ? 1 : 0, OptionsScreen.musicVolume, OptionsScreen.sfxVolume, OptionFlags.flagC ? 1 : 0, OptionFlags.flagD ? 1 : 0, OptionsScreen.autoSave ? 1 : 0, GameMidlet.smallScreen ? 1 : 0, InGameScreen.minimapMode ? 1 : 0 };
        this.syncMusic();
    }

    /**
     * With b true the volumes are read from the fields; either way each is clamped to 10..99, so 5
     * becomes 10 and a typed -5 also becomes 10. With b false the clamped values are written back
     * into any fields that exist instead.
     */
    private void applyValues(final boolean b) {
        try {
            if (b) {
                OptionsScreen.musicVolume = Byte.parseByte(this.valueFieldA.getText());
                OptionsScreen.sfxVolume = Byte.parseByte(this.valueFieldB.getText());
            }
            if (OptionsScreen.musicVolume < 10) {
                OptionsScreen.musicVolume = 10;
            }
            if (OptionsScreen.musicVolume > 99) {
                OptionsScreen.musicVolume = 99;
            }
            if (OptionsScreen.sfxVolume < 10) {
                OptionsScreen.sfxVolume = 10;
            }
            if (OptionsScreen.sfxVolume > 99) {
                OptionsScreen.sfxVolume = 99;
            }
        }
        catch (Exception ex) {
            OptionsScreen.musicVolume = 70;
            OptionsScreen.sfxVolume = 40;
        }
        if (!b) {
            if (this.valueFieldA != null) {
                this.valueFieldA.setText(new StringBuffer(String.valueOf(OptionsScreen.musicVolume)).toString());
            }
            if (this.valueFieldB != null) {
                this.valueFieldB.setText(new StringBuffer(String.valueOf(OptionsScreen.sfxVolume)).toString());
            }
        }
    }

    @Override
    public final void update() {
        // The scroll bar ticks before menu input is read, so a target set by a selection move is
        // acted on from the next frame.
        super.update();
        BaseScreen2.scrollBar.tick();
        this.updateMenu();
        this.valueFieldA.update();
        this.valueFieldB.update();
        if (BaseScreen2.scrollBar.offset > 0) {
            this.valueFieldA.setOffset(BaseScreen2.scrollBar.offset);
            this.valueFieldB.setOffset(BaseScreen2.scrollBar.offset);
        }
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        // Panel frame and title are drawn before clipping so they stay fixed while rows scroll.
        Hud.drawSlider(scaledGraphics, BaseScreen2.panelX, BaseScreen2.panelY, BaseScreen2.width, BaseScreen2.height, 0, 6, 19, true);
        Hud.drawLabel(scaledGraphics, BaseScreen2.panelX, BaseScreen2.panelY - 5, BaseScreen2.width, Strings.titleText, 0);
        if (!MainCanvas.hasPointerEvents && !MainCanvas.isLoading()) {
            BaseScreen2.okButton.render(scaledGraphics, BaseScreen2.okButton.posX, BaseScreen2.okButton.posY);
            this.rightButton.render(scaledGraphics, this.rightButton.posX, this.rightButton.posY);
        }
        else {
            BaseScreen2.okButton.drawIconMode(scaledGraphics, BaseScreen2.okButton.posX, BaseScreen2.okButton.posY, 1);
        }
        // Clip to the panel and shift content up by the scroll offset so rows outside the 130-px
        // window are hidden.
        scaledGraphics.setClip(BaseScreen2.panelX, BaseScreen2.panelY, BaseScreen2.width, BaseScreen2.height);
        scaledGraphics.translate(0, -BaseScreen2.scrollBar.offset);
        // Key-only devices get a 15-px highlight bar across the selected row.
        if (!MainCanvas.hasPointerEvents && !MainCanvas.isLoading()) {
            scaledGraphics.setColor(-8948105);
            scaledGraphics.fillRect(BaseScreen2.panelX, this.menuPositions[BaseScreen2.selectedIndex][1], BaseScreen2.width, 15);
        }
        Font.titleFont.drawText(scaledGraphics, Strings.headerSound, BaseScreen2.panelX + BaseScreen2.width / 2, this.menuPositions[0][1] - 13, 2);
        Font.titleFont.drawText(scaledGraphics, Strings.headerGraphics, BaseScreen2.panelX + BaseScreen2.width / 2, this.menuPositions[3][1] - 13, 2);
        Font.titleFont.drawText(scaledGraphics, Strings.headerGame, BaseScreen2.panelX + BaseScreen2.width / 2, this.menuPositions[5][1] - 13, 2);
        for (int i = 0; i < this.menuPositions.length; ++i) {
            Font.labelFont.drawText(scaledGraphics, Strings.rowLabels[i], BaseScreen2.panelX + 2, this.menuPositions[i][1], 0);
            // States 0 and 1 draw a 10-px box, and state 1 adds a 6-px inner fill.
            if (this.settingStates[i] < 2) {
                scaledGraphics.setColor(-5281755);
                scaledGraphics.fillRect(this.menuPositions[i][0], this.menuPositions[i][1] + 3, 10, 10);
                if (this.settingStates[i] == 1) {
                    scaledGraphics.setColor(-2436002);
                    scaledGraphics.fillRect(this.menuPositions[i][0] + 2, this.menuPositions[i][1] + 5, 6, 6);
                }
            }
        }
        if (this.valueFieldA != null) {
            this.valueFieldA.render(scaledGraphics, false);
            // A percent sign sits 13 px in from each field's right edge.
            Font.percentFont.drawText(scaledGraphics, "%", this.valueFieldA.x + this.valueFieldA.width - 13, this.valueFieldA.y + 5, 0);
        }
        if (this.valueFieldB != null) {
            this.valueFieldB.render(scaledGraphics, false);
            Font.percentFont.drawText(scaledGraphics, "%", this.valueFieldB.x + this.valueFieldB.width - 13, this.valueFieldB.y + 5, 0);
        }
        MainCanvas.applyCamera(scaledGraphics);
    }

    /**
     * Hit-tests each row's 10-px checkbox in screen coordinates by subtracting the scroll offset;
     * a hit selects and toggles the row and consumes touchDown[0], so one tap toggles one row.
     */
    @Override
    public final void handleTouch() {
        BaseScreen2.okButton.handleClick();
        BaseScreen2.scrollBar.reset();
        for (int i = 0; i < this.menuPositions.length; ++i) {
            if (MainCanvas.isPointInRect(this.menuPositions[i][0], this.menuPositions[i][1] - BaseScreen2.scrollBar.offset, 10, 10, 0) && MainCanvas.touchDown[0]) {
                BaseScreen2.selectedIndex = i;
                this.toggleSelected();
                MainCanvas.touchDown[0] = false;
            }
        }
        this.valueFieldA.handleTouch();
        this.valueFieldB.handleTouch();
        super.handleTouch();
    }

    /**
     * Zeroes the statics; cinitclone puts the defaults back.
     */
    public static void clears() {
        OptionsScreen.autoSave = false;
        OptionsScreen.musicVolume = 0;
        OptionsScreen.sfxVolume = 0;
    }
}
