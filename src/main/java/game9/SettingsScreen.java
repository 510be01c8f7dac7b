/*
 * Options panel for eight settings: a checkbox for each flag row and two numeric fields for the
 * music and effect levels. buildScreen lays out the rows and copies the current shared values into
 * settingValues for drawing. updateFrame drives key navigation, field parsing and scrolling each
 * frame, and handlePointer toggles rows by touch. Changes go straight into the shared static
 * flags. Command 2 writes them to the MAIN_CONFIG record in the byte order that loadSettings reads
 * back, and debugMode is kept in a separate record.
 */
package game9;

import com.team.sttt3.GameMidlet;
import game9.com.team.sttt.ScreenMetrics;

public final class SettingsScreen extends GameScreen {

    private static boolean hintsEnabled;
    /**
     * Number of selectable rows. selectedRow indexes rowPositions and settingValues with it.
     */
    private int optionCount = 8;
    /**
     * Set once vibration is started, so syncVibration calls TileMap.delayBriefly only when
     * vibration changes from off to on.
     */
    private boolean hapticStarted = false;
    private boolean active = true;
    public static byte musicLevel; public static byte effectLevel;
    private TimedButton backButton;
    private TextField musicField; private TextField effectField;
    /**
     * Each row is {checkbox x, row y} in unscrolled coordinates. The index matches selectedRow,
     * settingValues and Strings.rowIcons.
     */
    private int[][] rowPositions = new int[0][];

    /**
     * A snapshot used only for drawing: 0 or 1 for flags, and the level itself for rows 1 and 2.
     * buildScreen replaces it with eight entries.
     */
    private int[] settingValues = new int[7];

    static {
        Static.regClass(86);
        cinitclone();
    }

    /**
     * Defaults used before any record loads. The levels equal the fallback values in applyFields.
     */
    public static void cinitclone() { hintsEnabled = true; musicLevel = 70; effectLevel = 40; }

    public SettingsScreen() { super(); }

    public final void buildScreen() {
        font = Font.defaultFont;
        clearState();
        buttons = new ObjectList();

        TimedButton saveBtn = new TimedButton(Strings.labelOk, 2, this);
        buttons.add(saveBtn);

        width = 120;
        height = 130;
        // Centres the 120 by 130 panel and raises it 5 pixels.
        x = ScreenMetrics.halfWidth - width / 2;
        y = ScreenMetrics.halfHeight - (height / 2) - 5;
        int cy = y + 2;
        int colX = x + width - 12;
optionCount = 8;
        rowPositions = new int[][] {
            {colX, cy + 15},             // 0: idleFlag toggle
            {colX, cy + 30 + 5},         // 1: music level field
            {colX, cy + 50 + 5 + 4},     // 2: effect level field
            {colX, cy + 85 + 8},         // 3: vibrationOn toggle
            {colX, cy + 100 + 8},        // 4: showNames toggle
            {colX, cy + 130 + 8},        // 5: hintsEnabled toggle
            {colX, cy + 145 + 8},        // 6: debugMode toggle
            {colX, cy + 160 + 8},        // 7: minimapMode toggle
        };

        closeButton = new TimedButton(Strings.labelBack, 2, this);
        int iconRight = x + width - LobbyPanel.background.width;
        // Places the icon back button flush with the panel's right edge, just above the panel's
        // top.
        int lastRowY = y - LobbyPanel.background.height - 1 - 5;

        // With no touch and no sound ready, two soft-key buttons sit on the bottom screen edge,
        // one at the right and one centred, the centred one labelled save.
        if (!GameCanvas.hasPointerEvents && !GameCanvas.isSoundReady()) {
            closeButton.setLayout(ScreenMetrics.screenWidth - TimedButton.defaultWidth - 1,
                    ScreenMetrics.screenHeight - TimedButton.defaultHeight - 1,
                    TimedButton.defaultWidth, TimedButton.defaultHeight, Strings.labelBack);

            backButton = new TimedButton(Strings.labelBack, 2, this);
            backButton.setLayout(ScreenMetrics.halfWidth - TimedButton.defaultWidth / 2,
                    ScreenMetrics.screenHeight - TimedButton.defaultHeight - 1,
                    TimedButton.defaultWidth, TimedButton.defaultHeight, Strings.labelSave);
        } else {
            closeButton.setIconText(iconRight, lastRowY, Strings.labelBack, LobbyPanel.background, 2, 0);
        }

        // The content is 190 high and the panel is 130 high, so the scroll range is 0 to 60.
        int maxScroll = 190 - height;
        scroller = new ScrollPhysics(x + 10, y, width - 20, height, 0, 0, maxScroll, true);

        // Clamps the stored levels. On a first build the fields are still null, so they only get
        // the clamped text when created below.
        applyFields(false);
        int fieldX = x + width - 30;
        musicField = new TextField("", fieldX, rowPositions[1][1] - 3, 30);
        musicField.setInputMode(1); musicField.setText(String.valueOf(musicLevel));
        musicField.setAlignment(2);
        effectField = new TextField("", fieldX, rowPositions[2][1] - 3, 30);
        effectField.setInputMode(1); effectField.setText(String.valueOf(effectLevel));
        effectField.setAlignment(2);
        selectedRow = 0;

        // The order must match rowPositions: idle, music, effect, vibration, names, hints, debug,
        // minimap.
        settingValues = new int[] {
            GameScreen2.idleFlag ? 1 : 0,
            musicLevel, effectLevel,
            Flags2.vibrationOn ? 1 : 0,
            Flags2.showNames ? 1 : 0,
            hintsEnabled ? 1 : 0,
            GameMidlet.debugMode ? 1 : 0,
            MapDisplay.minimapMode ? 1 : 0
        };
    }

    /**
     * The focused field sees the key first, and the base screen still receives the same key
     * afterwards.
     */
    public final void handleKey(int key) {
        if (musicField.isFocused()) { musicField.handleKey(key); }
        else if (effectField.isFocused()) { effectField.handleKey(key); }
        super.handleKey(key);
    }

    public final void updateSelection() {
        if (optionCount <= 0) { return; }
        boolean navigated = false;
        if (GameCanvas.isKeyDown(1)) { selectedRow--; GameCanvas.clearKey(1); navigated = true; }
        else if (GameCanvas.isKeyDown(3)) { selectedRow++; GameCanvas.clearKey(3); navigated = true; }
        selectedRow = GameUtil.clamp(selectedRow, optionCount - 1, false);
        // Only a key move scrolls. The target is the row's y minus the panel height.
        if (navigated) { scroller.setTargetPos(rowPositions[selectedRow][1] - height); }
        // In key mode, moving off rows 1 and 2 takes focus from both fields. With touch, focus
        // stays where the pointer left it.
        if (!GameCanvas.hasPointerEvents && selectedRow != 1 && selectedRow != 2) {
            musicField.setFocused(false); effectField.setFocused(false);
        }
        // Selecting a level row focuses its own field and no other.
        if (selectedRow == 1) { if (!musicField.isFocused()) { musicField.setFocused(true); effectField.setFocused(false); } }
        else if (selectedRow == 2) { if (!effectField.isFocused()) { musicField.setFocused(false); effectField.setFocused(true); } }
        // Parses both fields every frame, so the levels follow typing as it happens.
        applyFields(true);
        if (GameCanvas.isMoveHeld()) {
            toggleSelected(); GameCanvas.releaseMoveHeld(); GameCanvas.releaseActionHeld(); }
        if (closeButton != null && GameCanvas.keyHeld[13]) { closeButton.activate(); GameCanvas.releaseKey(13); }
    }

    public static void clears() { hintsEnabled = false; musicLevel = 0; effectLevel = 0; }

    public static void loadSettings() {
        try {
            byte[] data = GameMidlet.loadRecord("MAIN_CONFIG");
            if (data == null) { return; }
            // Byte layout: 0 idle, 1 music, 2 effect, 3 vibration, 4 names, 5 hints, 6 minimap.
            // Levels are taken as stored, without clamping. A missing record returns before the
            // low-device record is read.
            GameScreen2.idleFlag = (data[0] == 1);
            musicLevel = data[1]; effectLevel = data[2];
            Flags2.vibrationOn = (data[3] == 1); Flags2.showNames = (data[4] == 1);
            hintsEnabled = (data[5] == 1);
            // Pushes the hint flag to the loaded map as well.
            if (GameScreen2.map != null) { GameScreen2.map.hintsEnabled = hintsEnabled; }
            MapDisplay.minimapMode = (data[6] == 1);
            MapDisplay.setMapMode(MapDisplay.minimapMode);
            data = GameMidlet.loadRecord("isLowDevice");
            // The stored debugMode is kept on screens larger than 82500 pixels, and the method
            // returns without saving. For example, 320x480 (153600) keeps it, while 240x320
            // (76800) forces it true and then saves.
            if (data != null) {
                GameMidlet.debugMode = (data[0] == 1);
                if (ScreenMetrics.screenWidth * ScreenMetrics.screenHeight > 82500) { return; }
                GameMidlet.debugMode = true;
            }
            // Reached when the low-device record is missing or the screen is small. It saves the
            // current debugMode.
            SettingsStore.saveLowDevice();
        } catch (Exception e) { e.printStackTrace(); }
    }

    public final void handleCommand(int command, int index) {
        switch (command) {
            case 2:
                // Reads the fields first so the saved levels match the text on screen.
                applyFields(true);
                try {
                    byte[] data = new byte[7];
                    data[0] = (byte)(GameScreen2.idleFlag ? 1 : 0);
                    data[1] = musicLevel; data[2] = effectLevel;
                    data[3] = (byte)(Flags2.vibrationOn ? 1 : 0);
                    data[4] = (byte)(Flags2.showNames ? 1 : 0);
                    data[5] = (byte)(hintsEnabled ? 1 : 0);
                    data[6] = (byte)(MapDisplay.minimapMode ? 1 : 0);
                    GameMidlet.saveRecord("MAIN_CONFIG", data);
                } catch (Exception e) { e.printStackTrace(); }
                // debugMode is not part of MAIN_CONFIG and is saved to its own record here.
                SettingsStore.saveLowDevice();
                syncVibration();
                GameScreen.refresh();
                break;
            // Command 11 deletes every stored record, then exits.
            case 11: GameMidlet.deleteAllRecords(); GameMidlet.exitApp(); break;
        }
    }

    private void syncVibration() {
        if (!Flags2.vibrationOn) { hapticStarted = false; return; }
        if (!hapticStarted) { TileMap.delayBriefly(); hapticStarted = true; }
    }

    /**
     * Rows 1 and 2 are the numeric fields and toggle nothing, although the snapshot is still
     * rebuilt.
     */
    private void toggleSelected() {
        if (selectedRow == 0) { GameScreen2.idleFlag = !GameScreen2.idleFlag; }
        else if (selectedRow == 3) { Flags2.vibrationOn = !Flags2.vibrationOn; }
        else if (selectedRow == 4) { Flags2.showNames = !Flags2.showNames; }
        else if (selectedRow == 5) { hintsEnabled = !hintsEnabled;
            if (GameScreen2.map != null) { GameScreen2.map.hintsEnabled = hintsEnabled; } }
        else if (selectedRow == 6) { GameMidlet.debugMode = !GameMidlet.debugMode; }
        else if (selectedRow == 7) { MapDisplay.minimapMode = !MapDisplay.minimapMode;
        // The mode is applied through setMapMode after the flag changes.
        MapDisplay.setMapMode(MapDisplay.minimapMode); }
        // Rebuilt after every toggle so paintScreen shows the new state.
        settingValues = new int[] {
            GameScreen2.idleFlag ? 1 : 0, musicLevel, effectLevel,
            Flags2.vibrationOn ? 1 : 0, Flags2.showNames ? 1 : 0,
            hintsEnabled ? 1 : 0, GameMidlet.debugMode ? 1 : 0,
            MapDisplay.minimapMode ? 1 : 0 };
        syncVibration();
    }

    /**
     * Clamps both levels to 10–99. Text 5 stores 10. Text 150 or an empty field makes
     * Byte.parseByte throw, which resets the levels to 70 and 40. When read is false, the clamped
     * values are written back into the fields. When it is true, the fields keep the typed text.
     */
    private void applyFields(boolean read) {
        try {
            if (read) { musicLevel = Byte.parseByte(musicField.getText()); effectLevel = Byte.parseByte(effectField.getText()); }
            if (musicLevel < 10) { musicLevel = 10; } if (musicLevel > 99) { musicLevel = 99; }
            if (effectLevel < 10) { effectLevel = 10; } if (effectLevel > 99) { effectLevel = 99; }
        } catch (Exception e) { musicLevel = 70; effectLevel = 40; }
        if (!read) {
            if (musicField != null) { musicField.setText(String.valueOf(musicLevel)); }
            if (effectField != null) { effectField.setText(String.valueOf(effectLevel)); }
        }
    }

    /**
     * Momentum is applied before selection, then the fields tick.
     */
    public final void updateFrame() {
        super.updateFrame(); scroller.applyMomentum(); updateSelection();
        musicField.tick(); effectField.tick();
        // Passes the scroll offset to both fields only while it is above zero.
        if (scroller.currentPos > 0) { musicField.setScroll(scroller.currentPos); effectField.setScroll(scroller.currentPos); }
    }

    public final void paintScreen(ScaledGraphics g) {
        GameUtil.drawFrame(g, x, y, width, height, 0, 6, 19, true);
        GameUtil.drawPanel(g, x, y - 5, width, Strings.headerTitle, 0);
        if (GameCanvas.hasPointerEvents || GameCanvas.isSoundReady()) {
            closeButton.drawIconState(g, closeButton.posX, closeButton.posY, 1);
        } else {
            closeButton.updateAndDraw(g, closeButton.posX, closeButton.posY);
            backButton.updateAndDraw(g, backButton.posX, backButton.posY);
        }
        // Rows are drawn in content coordinates. The clip keeps them inside the panel, and the
        // translate shifts them up by the scroll offset.
        g.setClipRect(x, y, width, height);
        g.translate(0, -scroller.currentPos);
        if (!GameCanvas.hasPointerEvents && !GameCanvas.isSoundReady()) {
            // The selection bar is drawn only in key mode, the same case that gets the soft-key
            // buttons.
            g.setColor(0xFF777677); g.fillRect(x, rowPositions[selectedRow][1], width, 15);
        }
        // Section titles sit 13 pixels above rows 0, 3 and 5.
        Font.smallFont.drawText(g, Strings.labelMusic, x + width / 2, rowPositions[0][1] - 13, 2);
        Font.smallFont.drawText(g, Strings.labelEffect, x + width / 2, rowPositions[3][1] - 13, 2);
        Font.smallFont.drawText(g, Strings.labelVibration, x + width / 2, rowPositions[5][1] - 13, 2);
        for (int j = 0; j < rowPositions.length; j++) {
            Font.iconFont.drawText(g, Strings.rowIcons[j], x + 2, rowPositions[j][1], 0);
            // Values 0 and 1 get a checkbox, filled when the value is 1. Levels are clamped to at
            // least 10, so rows 1 and 2 show only their field.
            if (settingValues[j] < 2) {
                g.setColor(0xFFAF6825); g.fillRect(rowPositions[j][0], rowPositions[j][1] + 3, 10, 10);
                if (settingValues[j] == 1) { g.setColor(0xFFDAD45E); g.fillRect(rowPositions[j][0] + 2, rowPositions[j][1] + 5, 6, 6); }
            }
        }
        // The percent sign sits 13 pixels in from the field's right edge.
        if (musicField != null) { musicField.render(g, false); Font.percentFont.drawText(g, "%", musicField.x + musicField.width - 13, musicField.y + 5, 0); }
        if (effectField != null) { effectField.render(g, false); Font.percentFont.drawText(g, "%", effectField.x + effectField.width - 13, effectField.y + 5, 0); }
        GameCanvas.drawOverlay(g);
    }

    public final void handlePointer() {
        closeButton.checkClick(); scroller.update();
        for (int j = 0; j < rowPositions.length; j++) {
            // Hit areas are shifted up by the scroll offset to match where the checkboxes are
            // drawn.
            if (GameCanvas.isTouchInRect(rowPositions[j][0], rowPositions[j][1] - scroller.currentPos, 10, 10, 0)) {
                // Clearing touchDown makes one press toggle once instead of every frame while
                // held.
                if (GameCanvas.touchDown[0]) { selectedRow = j; toggleSelected(); GameCanvas.touchDown[0] = false; }
            }
        }
        musicField.handlePointer(); effectField.handlePointer();
        super.handlePointer();
    }
}
