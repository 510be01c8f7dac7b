/*
 * Runs a scrolling options panel of eight rows. Six rows are on/off settings kept in static flags
 * across several classes, and two are numeric levels edited through text fields and clamped to
 * 10..99. init lays out the rows and buttons and snapshots the settings into rowStates. Each tick
 * updates the scroll bar, moves the selection, focuses the field of a numeric row, re-parses both
 * fields and toggles the selected row on enter or touch. Command 2 writes all seven settings to
 * MAIN_CONFIG in the byte order that loadConfig reads back.
 */
package game6;

import game.com.team.sttt.GameMidlet;
import game.com.team.sttt.GameView;

public final class OptionsMenu extends BaseScreen {
	private int itemCount = 8;
	private boolean initialized = false;
	private boolean visible = true;
	private static boolean musicOn;
	/**
	 * Numeric settings, default 70 and 40; syncFields keeps them within 10..99.
	 */
	public static byte levelA, levelB;

	private MenuButton okButton;
	private TextField valueFieldA, valueFieldB;

	private int[][] rowPositions = new int[0][];
	/**
	 * Used only for drawing: values below 2 draw a checkbox, so rows 1 and 2, whose levels are at
	 * least 10, get none.
	 */
	private int[] rowStates = new int[7];

	static {
		Static.regClass(86);
		cinitclone();
	}

	public static void cinitclone() {
		musicOn = true;
		levelA = 70;
		levelB = 40;
	}

	public final void init() {
		this.font = Font.smallFont;
		this.resetScreen();
		this.buttons = new VectorList();

		MenuButton btn = new MenuButton(Strings.titleText, 2, this);
		this.buttons.add(btn);
		this.width = 120;
		this.height = 130;
		this.left = GameView.viewHalfWidth - this.width / 2;
		this.top = GameView.viewHalfHeight - this.height / 2 - 5;

		int rx = this.left + this.width - 12;
		int ry = this.top + 2;
		this.itemCount = 8;
		// Rows step down from ry, with extra gaps before rows 3 and 5, where section labels are
		// drawn 13 pixels above the row.
		this.rowPositions = new int[][]{
			{rx, ry + 15},
			{rx, ry + 30 + 5},
			{rx, ry + 50 + 5 + 4},
			{rx, ry + 85 + 8},
			{rx, ry + 100 + 8},
			{rx, ry + 130 + 8},
			{rx, ry + 145 + 8},
			{rx, ry + 160 + 8}
		};

		this.backButton = new MenuButton(Strings.backText, 2, this);
		int cbx = this.left + this.width - PopupMenu.cursorImage.width;
		int cby = this.top - PopupMenu.cursorImage.height - 1 - 5;
		// With a pointer, or when isDbReady holds, back is an icon above the panel's top-right
		// corner. Otherwise soft-key buttons sit along the bottom edge, back on the right and
		// okButton centred; okButton is created only in this branch.
		if (GameCanvas.pointerEnabled || GameCanvas.isDbReady()) {
			this.backButton.setTextWithIcon(cbx, cby, Strings.backText, PopupMenu.cursorImage, 2, 0);
		} else {
			this.backButton.setBoundsWithText(
						GameView.viewWidth - 1 - MenuButton.defaultWidth,
						GameView.viewHeight - 1 - MenuButton.defaultHeight,
						MenuButton.defaultWidth, MenuButton.defaultHeight,
						Strings.backText
					);
			this.okButton = new MenuButton(Strings.backText, 2, this);
			this.okButton.setBoundsWithText(
						GameView.viewHalfWidth - MenuButton.defaultWidth / 2,
						GameView.viewHeight - 1 - MenuButton.defaultHeight,
						MenuButton.defaultWidth, MenuButton.defaultHeight,
						Strings.okText
					);
		}

		// The scroll range is 190 minus the panel height of 130, so offsets up to 60 reveal the
		// lower rows.
		int sbMax = 190 - this.height;
		this.scrollBar = new ScrollBar(this.left + 10, this.top, this.width - 20, this.height, 0, 0, sbMax, true);
		// Clamps the stored levels before the fields exist; the fields below are then created with
		// the clamped values.
		this.syncFields(false);

		int fx = this.left + this.width - 30;
		int fw = 30;
		this.valueFieldA = new TextField("", fx, this.rowPositions[1][1] - 3, fw);
		this.valueFieldA.setAlignment(1);
		this.valueFieldA.setText(String.valueOf(levelA));
		this.valueFieldA.setInputType(2);

		this.valueFieldB = new TextField("", fx, this.rowPositions[2][1] - 3, fw);
		this.valueFieldB.setAlignment(1);
		this.valueFieldB.setText(String.valueOf(levelB));
		this.valueFieldB.setInputType(2);

		this.selectedRow = 0;
		// checkbox rows hold 0 or 1; the two numeric rows hold their values
		this.rowStates = new int[]{
			GameScreen.isPaused ? 1 : 0, levelA, levelB,
			Flags.vibrateOn ? 1 : 0,
			Flags.notifyOn ? 1 : 0,
			musicOn ? 1 : 0,
			GameMidlet.lowMemory ? 1 : 0,
			GameHud.useMiniMap ? 1 : 0
		};
	}

	public final void keyPressed(int key) {
		if (this.valueFieldA.isFocused()) {
			this.valueFieldA.handleKey(key);
		} else if (this.valueFieldB.isFocused()) {
			this.valueFieldB.handleKey(key);
		}
		super.keyPressed(key);
	}

	public final void update() {
		if (this.itemCount <= 0) return;
		boolean moved = false;
		if (GameCanvas.isDirectionHeld(1)) {
			this.selectedRow--;
			GameCanvas.clearDirection(1);
			moved = true;
		} else if (GameCanvas.isDirectionHeld(3)) {
			this.selectedRow++;
			GameCanvas.clearDirection(3);
			moved = true;
		}

		// Bounds the selection by itemCount - 1 so it can index rowPositions.
		this.selectedRow = HudRenderer.clamp(this.selectedRow, this.itemCount - 1, false);
		// Scrolls only after a key step, using the selected row's y minus the panel height as the
		// offset.
		if (moved) this.scrollBar.setOffset(this.rowPositions[this.selectedRow][1] - this.height);

		// In soft-key mode, leaving a numeric row drops focus from both fields; with a pointer,
		// this step is skipped.
		if (!GameCanvas.pointerEnabled) {
			if (this.selectedRow != 1 && this.selectedRow != 2) {
				this.valueFieldA.setFocused(false);
				this.valueFieldB.setFocused(false);
			}
		}
		if (this.selectedRow == 1) {
			if (!this.valueFieldA.isFocused()) {
				this.valueFieldA.setFocused(true);
				this.valueFieldB.setFocused(false);
			}
		} else if (this.selectedRow == 2 && !this.valueFieldB.isFocused()) {
			this.valueFieldA.setFocused(false);
			this.valueFieldB.setFocused(true);
		}

		// Reads both fields every tick, so a typed value takes effect at once; text that fails to
		// parse resets both levels to 70 and 40.
		this.syncFields(true);
		if (GameCanvas.isEnterHeld()) {
			this.toggleSetting();
			GameCanvas.clearEnter();
			GameCanvas.clearBackspace();
		}
		// keyHeld index 13 acts as back and is cleared so that one press fires once.
		if (this.backButton != null && GameCanvas.keyHeld[13]) {
			this.backButton.activate();
			GameCanvas.clearHeldKey(13);
		}
	}

	/**
	 * Reads seven bytes in order: paused, levelA, levelB, vibrate, notify, musicOn and minimap,
	 * where a byte of 1 means on. A shorter record throws inside the try, which keeps the fields
	 * already set and skips the rest.
	 */
	public static void loadConfig() {
		try {
			byte[] data = GameMidlet.loadRecord("MAIN_CONFIG");
			if (data == null) return;

			GameScreen.isPaused = (data[0] == 1);
			levelA = data[1];
			levelB = data[2];
			Flags.vibrateOn = (data[3] == 1);
			Flags.notifyOn = (data[4] == 1);
			musicOn = (data[5] == 1);
			// musicOn also drives the player's showWings flag.
			if (GameScreen.player != null) GameScreen.player.showWings = musicOn;
			GameHud.useMiniMap = (data[6] == 1);
			GameHud.updateSideButton(GameHud.useMiniMap);
			
			byte[] lowData = GameMidlet.loadRecord("isLowDevice");
			if (lowData != null) {
				GameMidlet.lowMemory = (lowData[0] == 1);
				// small screens always run in low-memory mode
				if (GameView.viewWidth * GameView.viewHeight > 82500) return;
				GameMidlet.lowMemory = true;
				SaveStorage.saveLowDevice();
			} else {
				SaveStorage.saveLowDevice();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void handleCommand(int cmd, int val) {
		switch (cmd) {
		// Command 11 deletes the saves and exits, and command 2 saves and closes; other commands
		// do nothing.
		case 11:
			GameMidlet.deleteSaves();
			GameMidlet.exitGame();
			break;
		case 2:
			// Parses the fields first so the saved levels match what is shown.
			this.syncFields(true);
			try {
				byte[] data = new byte[7];
				data[0] = (byte)(GameScreen.isPaused ? 1 : 0);
				data[1] = levelA;
				data[2] = levelB;
				data[3] = (byte)(Flags.vibrateOn ? 1 : 0);
				data[4] = (byte)(Flags.notifyOn ? 1 : 0);
				data[5] = (byte)(musicOn ? 1 : 0);
				data[6] = (byte)(GameHud.useMiniMap ? 1 : 0);
				GameMidlet.saveRecord("MAIN_CONFIG", data);
			} catch (Exception e) { e.printStackTrace(); }
			SaveStorage.saveLowDevice();
			this.updateSound();
			releaseResources();
		}
	}

	/**
	 * Shakes the screen once each time vibrateOn is found on after being off; initialized records
	 * that the shake already ran.
	 */
	private void updateSound() {
		if (!Flags.vibrateOn) {
			this.initialized = false;
			return;
		}
		if (!this.initialized) {
			TileMap.shakeScreen();
			this.initialized = true;
		}
	}

	private void toggleSetting() {
		// Rows 1 and 2 are numeric and have no toggle; every other row flips its setting.
		if (this.selectedRow == 0) {
			GameScreen.isPaused = !GameScreen.isPaused;
		} else if (this.selectedRow == 3) {
			Flags.vibrateOn = !Flags.vibrateOn;
		} else if (this.selectedRow == 4) {
			Flags.notifyOn = !Flags.notifyOn;
		} else if (this.selectedRow == 5) {
			musicOn = !musicOn;
			if (GameScreen.player != null) GameScreen.player.showWings = musicOn;
		} else if (this.selectedRow == 6) {
			GameMidlet.lowMemory = !GameMidlet.lowMemory;
		} else if (this.selectedRow == 7) {
			GameHud.useMiniMap = !GameHud.useMiniMap;
			GameHud.updateSideButton(GameHud.useMiniMap);
		}
		// Rebuilds the draw snapshot so the checkbox shows the change on the next paint.
		this.rowStates = new int[]{
			GameScreen.isPaused ? 1 : 0, levelA, levelB,
			Flags.vibrateOn ? 1 : 0,
			Flags.notifyOn ? 1 : 0,
			musicOn ? 1 : 0,
			GameMidlet.lowMemory ? 1 : 0,
			GameHud.useMiniMap ? 1 : 0
		};
		this.updateSound();
	}

	private void syncFields(boolean read) {
		try {
			if (read) {
				// Byte.parseByte throws for text outside -128..127, such as 150, which falls back
				// to the defaults; 5 parses and is raised to 10.
				levelA = Byte.parseByte(this.valueFieldA.getText());
				levelB = Byte.parseByte(this.valueFieldB.getText());
			}
			if (levelA < 10) levelA = 10;
			if (levelA > 99) levelA = 99;
			if (levelB < 10) levelB = 10;
			if (levelB > 99) levelB = 99;
		} catch (Exception e) {
			levelA = 70; levelB = 40;
		}
		if (!read) {
			if (this.valueFieldA != null) this.valueFieldA.setText(String.valueOf(levelA));
			if (this.valueFieldB != null) this.valueFieldB.setText(String.valueOf(levelB));
		}
	}

	public final void tick() {
		super.tick();
		this.scrollBar.update();
		this.update();
		this.valueFieldA.tick();
		this.valueFieldB.tick();
		this.valueFieldA.scrollBy(this.scrollBar.offset);
		this.valueFieldB.scrollBy(this.scrollBar.offset);
	}

	public final void paint(ScaledGraphics g) {
		HudRenderer.drawOptionsFrame(g, this.left, this.top, this.width, this.height, 0, 6, 19, true);
		HudRenderer.drawLabelPanel(g, this.left, this.top - 5, this.width, Strings.panelTitle, 0);
		if (GameCanvas.pointerEnabled || GameCanvas.isDbReady()) {
			this.backButton.drawIconState(g, this.backButton.posX, this.backButton.posY, 1);
		} else {
			this.backButton.updateAndDraw(g, this.backButton.posX, this.backButton.posY);
			this.okButton.updateAndDraw(g, this.okButton.posX, this.okButton.posY);
		}
		g.setClip(this.left, this.top, this.width, this.height);
		// Shifts the rows up by the scroll offset, and the clip keeps them inside the panel.
		g.translate(0, -this.scrollBar.offset);
		
		if (!GameCanvas.pointerEnabled && !GameCanvas.isDbReady()) {
			g.setColor(0xFF777677);
			// A selection bar 15 pixels tall, drawn only in soft-key mode.
			g.fillRect(this.left, this.rowPositions[this.selectedRow][1], this.width, 0xF);
		}
		Font.boldFont.drawString(g, Strings.soundLabel, this.left + this.width / 2, this.rowPositions[0][1] - 0xD, 2);
		Font.boldFont.drawString(g, Strings.musicLabel, this.left + this.width / 2, this.rowPositions[3][1] - 0xD, 2);
		Font.boldFont.drawString(g, Strings.effectsLabel, this.left + this.width / 2, this.rowPositions[5][1] - 0xD, 2);

		for (int i = 0; i < this.rowPositions.length; i++) {
			Font.iconFont.drawString(g, Strings.arrowTiles[i], this.left + 2, this.rowPositions[i][1], 0);
			if (this.rowStates[i] < 2) {
				g.setColor(0xFFAF6825);
				g.fillRect(this.rowPositions[i][0], this.rowPositions[i][1] + 3, 10, 10);
				if (this.rowStates[i] == 1) {
					g.setColor(0xFFDAD45E);
					g.fillRect(this.rowPositions[i][0] + 2, this.rowPositions[i][1] + 5, 6, 6);
				}
			}
		}
		if (this.valueFieldA != null) {
			this.valueFieldA.draw(g, false);
			Font.percentFont.drawString(g, "%", this.valueFieldA.x + this.valueFieldA.width - 13, this.valueFieldA.y + 5, 0);
		}
		if (this.valueFieldB != null) {
			this.valueFieldB.draw(g, false);
			Font.percentFont.drawString(g, "%", this.valueFieldB.x + this.valueFieldB.width - 13, this.valueFieldB.y + 5, 0);
		}
		GameCanvas.applyCamera(g);
	}

	public final void pointerPressed() {
		this.backButton.checkClick();
		this.scrollBar.reset();
		for (int i = 0; i < this.rowPositions.length; i++) {
			// The hit box is the row's 10 by 10 checkbox moved by the scroll offset; clearing
			// touchDown[0] lets one touch toggle at most one row.
			if (GameCanvas.isPointInRect(this.rowPositions[i][0], this.rowPositions[i][1] - this.scrollBar.offset, 0xA, 0xA, 0) && GameCanvas.touchDown[0]) {
				this.selectedRow = i;
				this.toggleSetting();
				GameCanvas.touchDown[0] = false;
			}
		}
		this.valueFieldA.handlePointer();
		this.valueFieldB.handlePointer();
		super.pointerPressed();
	}

	/**
	 * Zeroes the statics; cinitclone restores the defaults.
	 */
	public static void clears() {
		musicOn = false;
		levelA = 0;
		levelB = 0;
	}
}
