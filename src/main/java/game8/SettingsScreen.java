/*
 * Runs the settings dialog: eight rows in a scrollable box, six of them on/off options and two
 * numeric percentage fields. The values live in static fields of this and other classes. init
 * copies them into the widgets, the key and pointer handlers change them in place, and the OK
 * command writes seven of them to the MAIN_CONFIG record, which loadConfig reads back.
 * optionStates is a snapshot, taken in init and after each toggle, that paint uses to draw the
 * checkboxes.
 */
package game8;

import com.team.sttt2.GameCanvas;
import com.team.sttt2.GameMidlet;

public final class SettingsScreen extends BaseScreen
{
    // Item count
    private int itemCount = 8;
	/**
	 * Whether the vibration cue has played since vibration was last switched on.
	 */
	private boolean hintShown = false;

    /**
     * Persisted settings, read by loadConfig and written on OK; updateValues keeps levelHigh and
     * levelLow within 10 to 99.
     */
    public static boolean musicEnabled;
    public static byte levelHigh;
    public static byte levelLow;

    /**
     * Centre soft button; it is built and drawn only when the device has neither touch nor a
     * pointer.
     */
    private UiWidget rightButton;
    private DialogBox highField;
    private DialogBox lowField;
    /**
     * Per row {checkbox x, row y} in unscrolled content coordinates; paint and updateInput apply
     * the scroll position themselves.
     */
    private int[][] rowPositions = new int[0][];
    /**
     * Row values for paint, in row order: auto, high level, low level, vibration, effects, music,
     * low memory, popup; the flags are 0 or 1.
     */
    private int[] optionStates = new int[7];

    public final void init()
    {
        font = Font.defaultFont;
        initBase();

        commands = new ItemList();
        int buttonStyle = 2;

        UiWidget okButton = new UiWidget(Strings.okLabel, 2, this);
		commands.add(okButton);

        // A 120 by 130 box, centred on screen and lifted 5 pixels.
        boxWidth = 120;
		boxHeight = 130;

        boxX = GameCanvas.halfWidth - boxWidth / 2;
        boxY = GameCanvas.halfHeight - boxHeight / 2 - 5;

        // Checkboxes sit 12 pixels in from the box's right edge, and rows start 2 pixels below the
        // box top.
        int checkX = boxX + boxWidth - 12;
        int rowTop = boxY + 2;

        this.itemCount = 8;
        // Rows are spaced unevenly to leave room for the section titles drawn 13 pixels above rows
        // 0, 3 and 5. Row y runs from rowTop + 15 to rowTop + 168, past the 130 pixel box, so the
        // lower rows show only once scrolled.
        this.rowPositions = new int[][] {{checkX, rowTop + 15}, {checkX, rowTop + 30 + 5}, {checkX, rowTop + 50 + 5 + 4}, {checkX, rowTop + 85 + 8}, {checkX, rowTop + 100 + 8}, {checkX, rowTop + 130 + 8}, {checkX, rowTop + 145 + 8}, {checkX, rowTop + 160 + 8}};

        leftButton = new UiWidget(Strings.backLabel, buttonStyle, this);

        int buttonX = boxX + boxWidth - ListPopup.scrollBar.width;
        int buttonY = boxY - ListPopup.scrollBar.height - 1 - 5;

		// Key devices get a back button in the bottom right corner plus a centred select button;
		// touch and pointer devices get a single sprite button just above the box's top right
		// corner.
		if (!GameScreen2.touchMode && !GameScreen2.isPointerDevice())
        {
            this.leftButton.initText(GameCanvas.screenWidth - UiWidget.defaultWidth - 1, GameCanvas.screenHeight - UiWidget.defaultHeight - 1, UiWidget.defaultWidth, UiWidget.defaultHeight, Strings.backLabel);

            this.rightButton = new UiWidget(Strings.backLabel, buttonStyle, this);
            this.rightButton.initText(GameCanvas.halfWidth - UiWidget.defaultWidth / 2, GameCanvas.screenHeight - UiWidget.defaultHeight - 1, UiWidget.defaultWidth, UiWidget.defaultHeight, Strings.selectLabel);
        }
        else
        {
            this.leftButton.initSpriteLabel(buttonX, buttonY, Strings.backLabel, ListPopup.scrollBar, buttonStyle, 0);
        }

        // Content is treated as 190 pixels tall, so with the 130 pixel box the scroll range is 60.
        int scrollRange = 190 - boxHeight;
        this.scroller = new DragTracker(this.boxX + 10, this.boxY, this.boxWidth - 20, this.boxHeight, 0, 0, scrollRange, true);

        // Clamps the stored levels before the fields exist; on a first init highField is still
        // null, which is why updateValues checks it before writing text back.
        this.updateValues(false);
        int fieldX = this.boxX + this.boxWidth - 30;
        // Each level field sits at the right of its row, 3 pixels above the row y, and holds at
        // most two characters.
        this.highField = new DialogBox("", fieldX, this.rowPositions[1][1] - 3, 30);
        this.highField.setInputMode(1);

        StringBuffer text = (new StringBuffer()).append(levelHigh);
        this.highField.setText(text.toString());
        this.highField.setMaxLength(2);
        this.lowField = new DialogBox("", fieldX, this.rowPositions[2][1] - 3, 30);
        this.lowField.setInputMode(1);

        text = (new StringBuffer()).append(levelLow);
        this.lowField.setText(text.toString());
        this.lowField.setMaxLength(2);
        this.selectedIndex = 0;

        // Eight entries, one per row, in the same order as rowPositions.
        this.optionStates = new int[] {GameScreen4.autoEnabled ? 1 : 0, levelHigh, levelLow, Flags.vibrationEnabled ? 1 : 0, Flags.effectsEnabled ? 1 : 0, musicEnabled ? 1 : 0, GameMidlet.lowMemory ? 1 : 0, GameScreen.showPopup ? 1 : 0};
	}

    public final void onKeyPressed(int keyCode)
    {
        // A key goes to whichever level field has focus, and in every case also to the base
        // screen.
        if(this.highField.isFocused())
        {
            this.highField.keyPressed(keyCode);
        }
        else if(this.lowField.isFocused())
        {
            this.lowField.keyPressed(keyCode);
        }

        super.onKeyPressed(keyCode);
	}

    public final void updateMenu()
    {
        if(this.itemCount > 0)
        {
            boolean moved = false;

            // Key 1 moves the selection up a row and key 3 moves it down; each press is cleared,
            // so one press moves one row.
            if(GameScreen2.isKeyPressed(1))
            {
                --this.selectedIndex;
                GameScreen2.clearKeyPressed(1);
                moved = true;
            }
            else if(GameScreen2.isKeyPressed(3))
            {
                ++this.selectedIndex;
                GameScreen2.clearKeyPressed(3);
                moved = true;
            }

            this.selectedIndex = HudRenderer.clamp(this.selectedIndex, this.itemCount - 1, false);

            if(moved)
            {
                // Scrolls so the selected row sits about one box height down, measured from the
                // box top. For the last row: 2 + 168 - 130.
                this.scroller.setPosition(this.rowPositions[this.selectedIndex][1] - this.boxY - this.boxHeight);
            }

			// In key mode, moving off rows 1 and 2 drops focus from both fields; in touch mode a
			// field keeps focus until the other level row is selected.
			if (!GameScreen2.touchMode)
            {
                if (this.selectedIndex != 1 && this.selectedIndex != 2)
                {
                    this.highField.setFocused(false);
                    this.lowField.setFocused(false);
                }
            }

            // Selecting a level row focuses its own field and unfocuses the other one.
            if(this.selectedIndex == 1)
            {
                if(!this.highField.isFocused())
                {
                    this.highField.setFocused(true);
                    this.lowField.setFocused(false);
                }
            }
            else if(this.selectedIndex == 2)
            {
                if(!this.lowField.isFocused())
                {
                    this.highField.setFocused(false);
                    this.lowField.setFocused(true);
                }
            }

            // Parses the typed levels every frame, so the stored values follow the fields while
            // the user types.
            this.updateValues(true);

            // A held move key toggles the selected row; on rows 1 and 2 this only rebuilds the
            // snapshot and may play the vibration cue.
            if(GameScreen2.isMoveKeyHeld())
            {
                this.toggleOption();
                GameScreen2.clearMoveKeys();
                GameScreen2.clearFireKey();
            }

            // Key index 13 triggers the back button.
            if(this.leftButton != null && GameScreen2.keyDown[13])
            {
                this.leftButton.activate();
                GameScreen2.clearKeyDown(13);
            }
        }
    }

    /**
     * Reads the seven-byte MAIN_CONFIG layout written by handleCommand. When the record is absent,
     * every setting keeps its current value and the low device record is not read.
     */
    public static void loadConfig()
    {
        try
        {
            byte[] data;
            if ((data = GameMidlet.loadRecord("MAIN_CONFIG")) == null)
            {
                return;
            }

            GameScreen4.autoEnabled = data[0] == 1;
            levelHigh = data[1];
            levelLow = data[2];
            Flags.vibrationEnabled = data[3] == 1;
            Flags.effectsEnabled = data[4] == 1;
            musicEnabled = data[5] == 1;

            // Pushes the music flag to the running GameScreen4 instance as well.
            if(GameScreen4.current != null)
            {
                GameScreen4.current.musicEnabled = musicEnabled;
            }

            GameScreen.showPopup = data[6] == 1;
            GameScreen.layoutButtonsFlag(GameScreen.showPopup);

            // A stored low device flag is applied; with no stored flag, the current value is saved
            // instead.
            if ((data = GameMidlet.loadRecord("isLowDevice")) != null)
            {
                GameMidlet.lowMemory = data[0] == 1;

                // Screens of at most 330 x 250 = 82,500 pixels force low memory on and save it;
                // e.g. 320 x 240 gives 76,800, which qualifies.
                if(GameCanvas.screenWidth * GameCanvas.screenHeight <= 330 * 250)
                {
                    GameMidlet.lowMemory = true;
                    SaveManager.saveLowDeviceFlag();
                    return;
                }

                return;
            }
            else
            {
                SaveManager.saveLowDeviceFlag();
                return;
            }
        }
        catch (Exception ex)
        {
            // A record shorter than seven bytes throws partway through; settings assigned before
            // that point keep their new values.
            ex.printStackTrace();
            return;
        }
    }

    public final void handleCommand(int command, int arg)
    {
        switch (command)
        {
			// Commits the dialog: parses the levels from the fields, saves seven values in the
			// order loadConfig reads them, saves the low memory flag separately and closes the
			// screen.
			case 2:
                this.updateValues(true);

                try
                {
                    byte[] data = new byte[7];

                    data[0] = (byte) (GameScreen4.autoEnabled ? 1 : 0);
                    data[1] = levelHigh;
                    data[2] = levelLow;
                    data[3] = (byte) (Flags.vibrationEnabled ? 1 : 0);
                    data[4] = (byte) (Flags.effectsEnabled ? 1 : 0);
                    data[5] = (byte) (musicEnabled ? 1 : 0);
                    data[6] = (byte) (GameScreen.showPopup ? 1 : 0);

                    GameMidlet.saveRecord("MAIN_CONFIG", data);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                SaveManager.saveLowDeviceFlag();
                this.showTutorialOnce();
                BaseScreen.closeActive();
                return;
            case 11:
                // Deletes the stored records, then exits.
                GameMidlet.deleteRecords();
                GameMidlet.exit();
            default:
                return;
        }
    }

    /**
     * Plays a vibration once after vibration is switched on, and switching it off re-arms it. E.g.
     * turn vibration on and the device vibrates; toggle effects next and nothing plays, because
     * hintShown is already set.
     */
    private void showTutorialOnce()
    {
        if (!Flags.vibrationEnabled)
        {
            this.hintShown = false;
            return;
        }

        if (!this.hintShown)
        {
            TileMap.vibrate();
            this.hintShown = true;
            return;
        }
    }

    /**
     * Flips the setting of the selected row, then rebuilds optionStates so that paint shows the
     * change.
     */
    private void toggleOption()
    {
        if(this.selectedIndex == 0)
        {
            GameScreen4.autoEnabled = !GameScreen4.autoEnabled;
        }
        else if(this.selectedIndex == 3)
        {
            Flags.vibrationEnabled = !Flags.vibrationEnabled;
        }
        else if(this.selectedIndex == 4)
        {
            Flags.effectsEnabled = !Flags.effectsEnabled;
        }
        else if(this.selectedIndex == 5)
        {
            musicEnabled = !musicEnabled;

            if(GameScreen4.current != null)
            {
                GameScreen4.current.musicEnabled = musicEnabled;
            }
        }
        else if(this.selectedIndex == 6)
        {
            GameMidlet.lowMemory = !GameMidlet.lowMemory;
        }
        else if(this.selectedIndex == 7)
        {
            // Passes the new popup flag to GameScreen.layoutButtonsFlag, as loadConfig does.
            GameScreen.showPopup = !GameScreen.showPopup;
            GameScreen.layoutButtonsFlag(GameScreen.showPopup);
        }

        this.optionStates = new int[] {GameScreen4.autoEnabled ? 1 : 0, levelHigh, levelLow, Flags.vibrationEnabled ? 1 : 0, Flags.effectsEnabled ? 1 : 0, musicEnabled ? 1 : 0, GameMidlet.lowMemory ? 1 : 0, GameScreen.showPopup ? 1 : 0};
        this.showTutorialOnce();
    }

    /**
     * With flag true, the fields' text is parsed first. The levels are then clamped to 10 to 99;
     * e.g. "5" becomes 10. Text that fails to parse, such as an empty field, resets both levels to
     * 70 and 40. With flag false, the clamped values are written back into the fields.
     */
    private void updateValues(boolean flag)
    {
        try
        {
            if(flag)
            {
                levelHigh = Byte.parseByte(this.highField.getText());
                levelLow = Byte.parseByte(this.lowField.getText());
            }

            if(levelHigh < 10)
            {
                levelHigh = 10;
            }

            if(levelHigh > 99)
            {
                levelHigh = 99;
            }

            if(levelLow < 10)
            {
                levelLow = 10;
            }

            if(levelLow > 99)
            {
                levelLow = 99;
            }
        }
        catch (Exception ex)
        {
            levelHigh = 70;
            levelLow = 40;
        }

        if(!flag)
        {
            if(this.highField != null)
            {
                StringBuffer highText = (new StringBuffer()).append(levelHigh);
                this.highField.setText(highText.toString());
            }

            if(this.lowField != null)
            {
                StringBuffer lowText = (new StringBuffer()).append(levelLow);
                this.lowField.setText(lowText.toString());
            }
        }
    }

    public final void update()
    {
        // Each frame runs scroller momentum, key navigation and the field updates, then shifts the
        // fields by the scroll position.
        super.update();
        this.scroller.applyMomentum();
        this.updateMenu();
        this.highField.update();
        this.lowField.update();

        // The offset is passed on only while the content is scrolled down; at position 0 the
        // fields keep whatever offset they had.
        if(this.scroller.lastPosition > 0)
        {
            this.highField.setScrollOffset(this.scroller.lastPosition);
            this.lowField.setScrollOffset(this.scroller.lastPosition);
        }
    }

    public final void paint(ScaledGraphics g)
    {
        HudRenderer.drawSpecialFrame(g, this.boxX, this.boxY, this.boxWidth, this.boxHeight, 0, 6, 19, true);
        HudRenderer.drawTextBar(g, this.boxX, this.boxY - 5, this.boxWidth, Strings.settingsTitle, 0);

        if (!GameScreen2.touchMode && !GameScreen2.isPointerDevice())
        {
            this.leftButton.draw(g, this.leftButton.posX, this.leftButton.posY);
            this.rightButton.draw(g, this.rightButton.posX, this.rightButton.posY);
        }
        else
        {
            this.leftButton.drawSprite(g, this.leftButton.posX, this.leftButton.posY, 1);
        }

        // Rows are drawn in content coordinates, shifted up by the scroll position and clipped to
        // the box.
        g.setClipRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
        g.translate(0, -this.scroller.lastPosition);

        // Key mode marks the selected row with a 15 pixel bar; touch and pointer modes draw no
        // selection bar.
        if (!GameScreen2.touchMode && !GameScreen2.isPointerDevice())
        {
            g.setColor(-8948105);
            g.fillRect(this.boxX, this.rowPositions[this.selectedIndex][1], this.boxWidth, 15);
        }

        int centerX = this.boxX + this.boxWidth / 2;
        int anchor = 2;

        Font.headerFont.drawString(g, Strings.firstSectionTitle, centerX, this.rowPositions[0][1] - 13, anchor);
        Font.headerFont.drawString(g, Strings.secondSectionTitle, centerX, this.rowPositions[3][1] - 13, anchor);
        Font.headerFont.drawString(g, Strings.thirdSectionTitle, centerX, this.rowPositions[5][1] - 13, anchor);

        for(int row = 0; row < this.rowPositions.length; ++row)
        {
            Font.labelFont.drawString(g, Strings.settingLabels[row], this.boxX + 2, this.rowPositions[row][1], 0);

            // Values 0 and 1 are checkboxes; the percentage rows hold larger values
            if(this.optionStates[row] < 2)
            {
                // The 10 pixel box sits 3 pixels below the row y. Levels are at least 10 after
                // updateValues, so rows 1 and 2 never get a box.
                g.setColor(-5281755);
                g.fillRect(this.rowPositions[row][0], this.rowPositions[row][1] + 3, 10, 10);

                if(this.optionStates[row] == 1)
                {
                    g.setColor(-2436002);
                    g.fillRect(this.rowPositions[row][0] + 2, this.rowPositions[row][1] + 5, 6, 6);
                }
            }
        }

        if(this.highField != null)
        {
            this.highField.paint(g, false);
            // A percent sign is drawn just inside the right end of each level field.
            Font.smallFont.drawString(g, (new StringBuffer()).append("%").toString(), this.highField.x + this.highField.width - 13, this.highField.y + 5, 0);
        }

        if(this.lowField != null)
        {
            this.lowField.paint(g, false);
            Font.smallFont.drawString(g, (new StringBuffer()).append("%").toString(), this.lowField.x + this.lowField.width - 13, this.lowField.y + 5, 0);
        }

        GameScreen2.drawSoftKeys(g);
    }

    public final void updateInput()
    {
        this.leftButton.updateClick();
        this.scroller.updateHorizontal();

        for(int row = 0; row < this.rowPositions.length; ++row)
        {
            // A tap on a row's 10 pixel checkbox selects and toggles that row. The row y is
            // shifted by the scroll position to match what paint shows, and the press is consumed
            // so one tap toggles only once.
            if(GameScreen2.isPointerIn(this.rowPositions[row][0], this.rowPositions[row][1] - this.scroller.lastPosition, 10, 10, 0) &&
				GameScreen2.pointerDown[0])
            {
                this.selectedIndex = row;
                this.toggleOption();
                GameScreen2.pointerDown[0] = false;
            }
        }

        this.highField.updateInput();
        this.lowField.updateInput();
        super.updateInput();
    }

    /**
     * Zeroes the persisted settings; cinitclone restores the defaults of music on and levels 70
     * and 40.
     */
    public static void clears()
    {
        musicEnabled = false;
        levelHigh = 0;
        levelLow = 0;
    }

    public static void cinitclone()
    {
        musicEnabled = true;
        levelHigh = 70;
        levelLow = 40;
    }

    static
    {
        Static.regClass(86);
        cinitclone();
    }
}
