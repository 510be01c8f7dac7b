/*
 * Runs a scrolling settings dialog with eight rows that flip shared static flags or edit two
 * percentage limits. initMenu builds the rows, buttons, scroll bar and two number fields, and it
 * must run before updateTimer, renderOverlay or updateItems use them. Keys move a cursor in
 * updateTimer and pointer taps hit row boxes in updateItems. Both lead to toggleSelected, which
 * flips a static and rebuilds the values used for drawing. Command 2 stores the settings as a
 * seven-byte record that loadSettings reads back in the same order, and command 11 deletes the
 * user records and exits.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;
import com.team.sttt.game.GameMidlet;

public final class OptionsScreen extends MessageDialog
{
    /**
     * The keyboard cursor row, from 0 to optionCount - 1. Rows 1 and 2 are the two number fields.
     */
    private int selectedIndex;
    private int optionCount;
    private boolean musicStarted;
    private boolean active;
    /**
     * Stored as byte 5 of the settings record. It also drives the player's showRightHand flag.
     */
    private static boolean vibrateEnabled;
    /**
     * Stored as byte 1 and kept between 10 and 99 by syncValues. It is edited in primaryField on
     * row 1.
     */
    public static byte autoHpPercent;
    /**
     * Stored as byte 2 and kept between 10 and 99 by syncValues. It is edited in secondaryField on
     * row 2.
     */
    public static byte autoMpPercent;
    /**
     * Created and drawn only on devices with neither pointer nor keyboard.
     */
    private MenuItem okButton;
    private ChatBox primaryField;
    private ChatBox secondaryField;
    /**
     * Holds {x, y} for each row, with y in unscrolled dialog coordinates. It stays empty until
     * initMenu runs.
     */
    private int[][] menuPositions;
    /**
     * A drawing snapshot of each row's value: 0 or 1 for flags and the percentage for rows 1 and
     * 2. It is rebuilt after every toggle.
     */
    private int[] toggleStates;

    static {
        Static.regClass(86);
        cinitclone();
    }

    public static void cinitclone() {
        OptionsScreen.vibrateEnabled = true;
        OptionsScreen.autoHpPercent = 70;
        OptionsScreen.autoMpPercent = 40;
    }

    /**
     * Does no layout; initMenu must be called before the dialog is updated or drawn.
     */
    public OptionsScreen() {
        this.optionCount = 8;
        this.musicStarted = false;
        this.active = true;
        this.menuPositions = new int[0][];
        this.toggleStates = new int[7];
    }

    public final void initMenu() {
        super.font = Font.defaultFont;
        clearState();
        super.items = new ObjectList();
        final MenuItem menuItem = new MenuItem(Images.ok, 2, this);
        super.items.add(menuItem);
        super.width = 120;
        super.height = 130;
        super.left = GameLoopCanvas.halfWidth - super.width / 2;
        // Sits 5 px above centre, which leaves room for the title bar that renderOverlay draws at
        // top - 5.
        super.top = GameLoopCanvas.halfHeight - super.height / 2 - 5;
        // Leaves 12 px at the right edge: the 10 px check box plus a 2 px margin.
        final int rowX = super.left + super.width - 12;
        final int rowY = super.top + 2;
        this.optionCount = 8;
        // Eight rows, one per option, all right-aligned at rowX; each second value is that row's y
        // before scrolling, and the gaps leave space for the three section headers.
        this.menuPositions = new int[][] { { rowX, rowY + 15 }, { rowX, rowY + 30 + 5 }, { rowX, rowY + 50 + 5 + 4 }, { rowX, rowY + 85 + 8 }, { rowX, rowY + 100 + 8 }, { rowX, rowY + 130 + 8 }, { rowX, rowY + 145 + 8 }, { rowX, rowY + 160 + 8 } };
        super.closeButton = new MenuItem(Images.back, 2, this);
        final int closeX = super.left + super.width - ChoiceMenu.anchor.frameWidth;
        final int closeY = super.top - ChoiceMenu.anchor.frameHeight - 1 - 5;
        // Without pointer and keyboard, back and ok become text buttons on the bottom screen edge,
        // with back at the right corner and ok centred. Otherwise only the back icon is placed,
        // above the dialog's top-right corner.
        if (!GameCanvas.hasPointer && !GameCanvas.hasKeyboard()) {
            super.closeButton.initTextItem(GameLoopCanvas.screenWidth - MenuItem.defaultWidth - 1, GameLoopCanvas.screenHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Images.back);
            this.okButton = new MenuItem(Images.back, 2, this);
            this.okButton.initTextItem(GameLoopCanvas.halfWidth - MenuItem.defaultWidth / 2, GameLoopCanvas.screenHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Images.ok);
        }
        else {
            super.closeButton.initIconLabelItem(closeX, closeY, Images.back, ChoiceMenu.anchor, 2, 0);
        }
        // With height 130 the scroll range is 60 pixels, enough to reach the last row at
        // rowY + 168.
        final int scrollRange = 190 - super.height;
        super.scrollBar = new ScrollBar(super.left + 10, super.top, super.width - 20, super.height, 0, 0, scrollRange, true);
        // The fields are still null here, so this call only clamps the stored percentages. The
        // lines below then copy the clamped values into the new fields.
        this.syncValues(false);
        // Both fields are 30 px wide, flush with the right edge, and sit 3 px above their row's y.
        final int fieldX = super.left + super.width - 30;
        (this.primaryField = new ChatBox("", fieldX, this.menuPositions[1][1] - 3, 30)).setType(1);
        this.primaryField.setText(new StringBuffer(String.valueOf(OptionsScreen.autoHpPercent)).toString());
        // Two digits are enough for the 10 to 99 range.
        this.primaryField.setMaxLength(2);
        (this.secondaryField = new ChatBox("", fieldX, this.menuPositions[2][1] - 3, 30)).setType(1);
        this.secondaryField.setText(new StringBuffer(String.valueOf(OptionsScreen.autoMpPercent)).toString());
        this.secondaryField.setMaxLength(2);
        this.selectedIndex = 0;
        // The entry order follows the rows, and toggleSelected rebuilds the array in the same
        // order.
        this.toggleStates = new int[] { WorldScreen.autoEnabled ? 1 : 0, OptionsScreen.autoHpPercent, OptionsScreen.autoMpPercent, Settings.musicEnabled ? 1 : 0, Settings.soundEnabled ? 1 : 0, OptionsScreen.vibrateEnabled ? 1 : 0, GameMidlet.isLowMemory ? 1 : 0, GameInfoScreen.minimapEnabled ? 1 : 0 };
    }

    @Override
    public final void onItemChanged(final int key) {
        if (this.primaryField.isFocused()) {
            this.primaryField.handleKey(key);
        }
        else if (this.secondaryField.isFocused()) {
            this.secondaryField.handleKey(key);
        }
        super.onItemChanged(key);
    }

    @Override
    public final void handleInput() {
        if (this.optionCount > 0) {
            boolean moved = false;
            // Direction 1 moves the cursor one row back and direction 3 one row forward. Each
            // press is consumed once it is handled.
            if (GameCanvas.isDirectionHeld(1)) {
                --this.selectedIndex;
                GameCanvas.clearDirection(1);
                moved = true;
            }
            else if (GameCanvas.isDirectionHeld(3)) {
                ++this.selectedIndex;
                GameCanvas.clearDirection(3);
                moved = true;
            }
            this.selectedIndex = Overlay.clamp(this.selectedIndex, this.optionCount - 1, false);
            if (moved) {
                // Scrolls so the selected row's 15 px band ends at the bottom edge; for example row
                // 7, 170 below top, asks for offset 170 + 15 - 130 = 55.
                super.scrollBar.setValue(this.menuPositions[this.selectedIndex][1] + 15 - super.top - super.height);
            }
            // Without a pointer, focus follows the cursor, and leaving rows 1 and 2 unfocuses both
            // fields. Row 1 or 2 focuses its own field and unfocuses the other.
            if (!GameCanvas.hasPointer && this.selectedIndex != 1 && this.selectedIndex != 2) {
                this.primaryField.setFocused(false);
                this.secondaryField.setFocused(false);
            }
            if (this.selectedIndex == 1) {
                if (!this.primaryField.isFocused()) {
                    this.primaryField.setFocused(true);
                    this.secondaryField.setFocused(false);
                }
            }
            else if (this.selectedIndex == 2 && !this.secondaryField.isFocused()) {
                this.primaryField.setFocused(false);
                this.secondaryField.setFocused(true);
            }
            // Parses both fields every frame. If a field is empty while being edited, parseByte
            // throws and both limits fall back to 70 and 40, but the field text stays as typed.
            this.syncValues(true);
            // Rows 1 and 2 have no toggle, so select there only rebuilds toggleStates.
            if (GameCanvas.isSelectHeld()) {
                this.toggleSelected();
                GameCanvas.clearSelect();
                GameCanvas.clearFire();
            }
            // Key 13 acts like clicking the close button.
            if (super.closeButton != null && GameCanvas.keyDown[13]) {
                super.closeButton.onClick();
                GameCanvas.clearKeyAt(13);
            }
        }
    }

    /**
     * Reads the record in the same byte order onClick writes it; a missing record keeps the
     * current values.
     */
    public static void loadSettings() {
        try {
            byte[] config;
            if ((config = GameMidlet.loadRecord("MAIN_CONFIG")) == null) {
                return;
            }
            // The bytes are applied in order. In a record shorter than seven bytes, the bytes
            // before the end still take effect, and the index error is then caught below.
            WorldScreen.autoEnabled = (config[0] == 1);
            // These values are not clamped here; syncValues clamps them when initMenu runs.
            OptionsScreen.autoHpPercent = config[1];
            OptionsScreen.autoMpPercent = config[2];
            Settings.musicEnabled = (config[3] == 1);
            Settings.soundEnabled = (config[4] == 1);
            OptionsScreen.vibrateEnabled = (config[5] == 1);
            if (WorldScreen.player != null) {
                // The vibrate option also sets the player's showRightHand flag, in this method and in
                // toggleSelected.
                WorldScreen.player.showRightHand = OptionsScreen.vibrateEnabled;
            }
            GameInfoScreen.relayoutSkills(GameInfoScreen.minimapEnabled = (config[6] == 1));
            byte[] lowDeviceRecord;
            // The low-memory flag lives in its own record. If that record is missing, the current
            // flag is written as a new one.
            if ((lowDeviceRecord = GameMidlet.loadRecord("isLowDevice")) != null) {
                GameMidlet.isLowMemory = (lowDeviceRecord[0] == 1);
                // small screens always run in low memory mode
                if (GameLoopCanvas.screenWidth * GameLoopCanvas.screenHeight <= 82500) {
                    GameMidlet.isLowMemory = true;
                    RecordStorage.saveLowDevice();
                    return;
                }
            }
            else {
                RecordStorage.saveLowDevice();
            }
            return;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    @Override
    public final void onClick(final int command, final int arg) {
        switch (command) {
            case 2: {
                // Reads and clamps the typed percentages before they are stored. The byte order
                // below must match the indices that loadSettings reads.
                this.syncValues(true);
                try {
                    final byte[] config;
                    (config = new byte[7])[0] = (byte)(WorldScreen.autoEnabled ? 1 : 0);
                    config[1] = OptionsScreen.autoHpPercent;
                    config[2] = OptionsScreen.autoMpPercent;
                    config[3] = (byte)(Settings.musicEnabled ? 1 : 0);
                    config[4] = (byte)(Settings.soundEnabled ? 1 : 0);
                    config[5] = (byte)(OptionsScreen.vibrateEnabled ? 1 : 0);
                    config[6] = (byte)(GameInfoScreen.minimapEnabled ? 1 : 0);
                    GameMidlet.saveRecord("MAIN_CONFIG", config);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The low-memory flag is not part of MAIN_CONFIG, so it is saved separately.
                RecordStorage.saveLowDevice();
                this.startMusicIfEnabled();
                MessageDialog.closeDialog();
                return;
            }
            // Deletes the user records and exits the application.
            case 11: {
                GameMidlet.deleteUserRecords();
                GameMidlet.exitApp();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * musicStarted makes refreshWater run only once each time music goes from off to on.
     */
    private void startMusicIfEnabled() {
        if (!Settings.musicEnabled) {
            this.musicStarted = false;
            return;
        }
        if (!this.musicStarted) {
            TileMap.refreshWater();
            this.musicStarted = true;
        }
    }

    /**
     * Each branch flips one static shared with the rest of the game. Rows 1 and 2 change nothing
     * here.
     */
    private void toggleSelected() {
        if (this.selectedIndex == 0) {
            WorldScreen.autoEnabled = !WorldScreen.autoEnabled;
        }
        else if (this.selectedIndex == 3) {
            Settings.musicEnabled = !Settings.musicEnabled;
        }
        else if (this.selectedIndex == 4) {
            Settings.soundEnabled = !Settings.soundEnabled;
        }
        else if (this.selectedIndex == 5) {
            OptionsScreen.vibrateEnabled = !OptionsScreen.vibrateEnabled;
            if (WorldScreen.player != null) {
                WorldScreen.player.showRightHand = OptionsScreen.vibrateEnabled;
            }
        }
        else if (this.selectedIndex == 6) {
            GameMidlet.isLowMemory = !GameMidlet.isLowMemory;
        }
        else if (this.selectedIndex == 7) {
            GameInfoScreen.relayoutSkills(GameInfoScreen.minimapEnabled = !GameInfoScreen.minimapEnabled);
        }
        // Rebuilt after every toggle, so renderOverlay draws the new check state on the next
        // frame.
        this.toggleStates = new int[] { WorldScreen.autoEnabled ? 1 : 0, OptionsScreen.autoHpPercent, OptionsScreen.autoMpPercent, Settings.musicEnabled ? 1 : 0, Settings.soundEnabled ? 1 : 0, OptionsScreen.vibrateEnabled ? 1 : 0, GameMidlet.isLowMemory ? 1 : 0, GameInfoScreen.minimapEnabled ? 1 : 0 };
        // Turning music on takes effect at once rather than when the dialog closes.
        this.startMusicIfEnabled();
    }

    // reads the two number fields when asked and keeps both limits within 10..99
    private void syncValues(final boolean readFields) {
        try {
            if (readFields) {
                OptionsScreen.autoHpPercent = Byte.parseByte(this.primaryField.getText());
                OptionsScreen.autoMpPercent = Byte.parseByte(this.secondaryField.getText());
            }
            // A stored 5 becomes 10, and a stored 127 becomes 99.
            if (OptionsScreen.autoHpPercent < 10) {
                OptionsScreen.autoHpPercent = 10;
            }
            if (OptionsScreen.autoHpPercent > 99) {
                OptionsScreen.autoHpPercent = 99;
            }
            if (OptionsScreen.autoMpPercent < 10) {
                OptionsScreen.autoMpPercent = 10;
            }
            if (OptionsScreen.autoMpPercent > 99) {
                OptionsScreen.autoMpPercent = 99;
            }
        }
        catch (Exception ex) {
            // Any parse failure resets both limits, not just the one that failed.
            OptionsScreen.autoHpPercent = 70;
            OptionsScreen.autoMpPercent = 40;
        }
        // The fields are rewritten only when they were not read, so text being typed is not
        // replaced each frame. The null checks cover the call from initMenu that runs before the
        // fields exist.
        if (!readFields) {
            if (this.primaryField != null) {
                this.primaryField.setText(new StringBuffer(String.valueOf(OptionsScreen.autoHpPercent)).toString());
            }
            if (this.secondaryField != null) {
                this.secondaryField.setText(new StringBuffer(String.valueOf(OptionsScreen.autoMpPercent)).toString());
            }
        }
    }

    @Override
    public final void updateTimer() {
        // The scroll position settles before input is handled and before the fields copy it.
        super.updateTimer();
        super.scrollBar.settle();
        this.handleInput();
        this.primaryField.update();
        this.secondaryField.update();
        // Text fields follow the scroll offset every frame, also when it returns to 0.
        this.primaryField.setScrollOffset(super.scrollBar.position);
        this.secondaryField.setScrollOffset(super.scrollBar.position);
    }

    @Override
    public final void renderOverlay(final ScaledGraphics scaledGraphics) {
        // The frame, title bar and buttons are drawn before the clip and scroll translation, so
        // they stay fixed.
        Overlay.drawTab(scaledGraphics, super.left, super.top, super.width, super.height, 0, 6, 19, true);
        Overlay.drawLabeledBar(scaledGraphics, super.left, super.top - 5, super.width, Images.settings, 0);
        if (!GameCanvas.hasPointer && !GameCanvas.hasKeyboard()) {
            super.closeButton.render(scaledGraphics, super.closeButton.posX, super.closeButton.posY);
            this.okButton.render(scaledGraphics, this.okButton.posX, this.okButton.posY);
        }
        else {
            super.closeButton.drawIcon(scaledGraphics, super.closeButton.posX, super.closeButton.posY, 1);
        }
        scaledGraphics.setClip(super.left, super.top, super.width, super.height);
        // After this translate, rows are drawn at their unscrolled y from menuPositions.
        scaledGraphics.translate(0, -super.scrollBar.position);
        if (!GameCanvas.hasPointer && !GameCanvas.hasKeyboard()) {
            // A 15 px highlight band marks the cursor row only on devices without pointer and
            // keyboard.
            scaledGraphics.setColor(-8948105);
            scaledGraphics.fillRect(super.left, this.menuPositions[this.selectedIndex][1], super.width, 15);
        }
        // Section headers sit 13 px above rows 0, 3 and 5.
        Font.headerFont.drawString(scaledGraphics, Images.auto, super.left + super.width / 2, this.menuPositions[0][1] - 13, 2);
        Font.headerFont.drawString(scaledGraphics, Images.sound, super.left + super.width / 2, this.menuPositions[3][1] - 13, 2);
        Font.headerFont.drawString(scaledGraphics, Images.customize, super.left + super.width / 2, this.menuPositions[5][1] - 13, 2);
        for (int i = 0; i < this.menuPositions.length; ++i) {
            Font.labelFont.drawString(scaledGraphics, Images.optionLabels[i], super.left + 2, this.menuPositions[i][1], 0);
            // values 0 and 1 are check boxes, larger values are number fields
            if (this.toggleStates[i] < 2) {
                scaledGraphics.setColor(-5281755);
                // Draws a 10 x 10 box 3 px below the row's y, with a 6 x 6 inner square when the
                // flag is on.
                scaledGraphics.fillRect(this.menuPositions[i][0], this.menuPositions[i][1] + 3, 10, 10);
                if (this.toggleStates[i] == 1) {
                    scaledGraphics.setColor(-2436002);
                    scaledGraphics.fillRect(this.menuPositions[i][0] + 2, this.menuPositions[i][1] + 5, 6, 6);
                }
            }
        }
        if (this.primaryField != null) {
            this.primaryField.paint(scaledGraphics, false);
            // The percent sign is drawn inside the field, 13 px from its right edge.
            Font.smallFont.drawString(scaledGraphics, "%", this.primaryField.x + this.primaryField.width - 13, this.primaryField.y + 5, 0);
        }
        if (this.secondaryField != null) {
            this.secondaryField.paint(scaledGraphics, false);
            Font.smallFont.drawString(scaledGraphics, "%", this.secondaryField.x + this.secondaryField.width - 13, this.secondaryField.y + 5, 0);
        }
        GameCanvas.applyCamera(scaledGraphics);
    }

    @Override
    public final void updateItems() {
        super.closeButton.handleInput();
        super.scrollBar.update();
        for (int i = 0; i < this.menuPositions.length; ++i) {
            // The tap box is the row's stored position shifted up by the scroll offset. Clearing
            // pointerDown[0] makes one tap toggle one row only.
            if (GameCanvas.isPointInRect(this.menuPositions[i][0], this.menuPositions[i][1] - super.scrollBar.position, 10, 10, 0) && GameCanvas.pointerDown[0]) {
                this.selectedIndex = i;
                this.toggleSelected();
                GameCanvas.pointerDown[0] = false;
            }
        }
        // Pointer handling for the two number fields runs after the row taps.
        this.primaryField.updateWidgets();
        this.secondaryField.updateWidgets();
        super.updateItems();
    }

    /**
     * Afterwards all three statics read as zero or false until cinitclone runs again.
     */
    public static void clears() {
        OptionsScreen.vibrateEnabled = false;
        OptionsScreen.autoHpPercent = 0;
        OptionsScreen.autoMpPercent = 0;
    }
}
