/*
 * Sliding bar with a name button for the selected actor and a close button beside it. Instances
 * live in the static panels list. updateAll and drawActive handle only the entry at index 0, which
 * slides in after open, rests, slides out once another panel is queued, and is removed when
 * finished. Tapping the name calls the target's onRemoved, and the close button cancels the
 * player's interaction.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class TradeDialog extends Hud {
    private MenuItem nameButton;
    private MenuItem closeButton;
    private Actor target;
    /**
     * 0 while sliding in or resting, 1 while sliding out.
     */
    private byte phase = 0;
    public static ItemList panels;
    /**
     * Set when the panel should leave the list; updateAll then removes it.
     */
    private boolean finished;
    private int panelX;
    private int panelY;
    private int nameWidth;
    private int nameOffset;
    /**
     * Horizontal shift added to both buttons when drawing: slideTarget places them fully off their
     * resting spot, 0 is at rest.
     */
    private int slideOffset;
    private int slideTarget;
    private int panelHeight;
    private int panelGap;
    private int slideSpeed;
    private Font font;
    private int iconOffset;

    static {
        Static.regClass(67);
        cinitclone();
    }

    public static void cinitclone() {
        panels = new ItemList("vecGiaoTiep");
    }

    public static void clears() {
        panels = null;
    }

    public TradeDialog() {
        this.nameButton = new MenuItem(Strings.talkText, 0, this);
        this.closeButton = new MenuItem(Strings.closeText, 1, this);
    }

    public final void onTap(int index, int y) {
        switch (index) {
            case 0:
                if (this.target != null) {
                    this.target.onRemoved();
                }
                break;
            case 1:
                if (GameScreen.player != null) {
                    GameScreen.player.cancelInteraction();
                }
                break;
            default:
                break;
        }
        super.onTap(index, y);
    }

    public final void open(Actor target) {
        if (target != null) {
            // A type 0 actor with an empty name gets no panel and clears the selection.
            if (target.type == 0 && target.name.equals("")) {
                this.finished = true;
                GameScreen.setSelected(null);
            } else {
                this.target = target;
                this.font = Hud.fontFor(target.showHealthBar, 0);
                this.panelHeight = 21;
                this.panelGap = 2;
                // panelX leaves room for one square, panelHeight-wide close button plus the gap;
                // the name button ends just left of it.
                this.panelX = GameCanvas.screenTilesWidth - this.panelHeight - this.panelGap - MainCanvas.getDefaultValue();
                this.panelY = 1 + MainCanvas.getDefaultValue();
                this.nameWidth = this.font.stringWidth(target.name) + 15;
                this.nameOffset = target.type == 0 ? 20 : 0;
                this.iconOffset = target.type == 0 ? 0 : 2;
                // Starting fully shifted makes the panel slide in. A name 60 wide gives nameWidth
                // 75, and with nameOffset 20 the shift is 75 + 20 + 21 + 2 = 118.
                this.slideTarget = this.nameWidth + this.nameOffset + this.panelHeight + this.panelGap;
                this.slideOffset = this.slideTarget;
                int x = this.panelX - this.nameWidth - this.nameOffset;
                this.nameButton.setLayout(x, this.panelY, this.nameWidth + this.nameOffset, this.panelHeight, target.name);
                this.closeButton.setIconPair(this.panelX + this.panelGap, this.panelY, this.panelHeight, this.panelHeight, InGameScreen.iconImages[1], 2, InGameScreen.focusIconImages[1], 2, (byte) 1);
                this.phase = 0;
                this.slideSpeed = 0;
            }

        } else {
            this.finished = true;
            GameScreen.setSelected(null);
        }
    }

    public final void tick() {
        if (MainCanvas.gameState != MainCanvas.stateLoading && MainCanvas.gameState != MainCanvas.stateChangingMap) {
            if (MainCanvas.overlay.dialogs.size() > 0) {
                return;
            }
            if (!InGameScreen.canShowHud()) {
                return;
            }
            if (this.target == null) {
                this.finished = true;
            }

            // Each step moves by half the remaining distance, at least 2. From 118 the offset goes
            // 118, 59, 30, 15, 8, 4, 2, 0 over eight ticks.
            if (this.phase == 0) {
                if (this.slideOffset > 0) {
                    this.slideOffset -= this.slideSpeed;
                    if (this.slideOffset < 0) {
                        this.slideOffset = 0;
                    }
                }

                this.slideSpeed = this.slideOffset / 2;
                if (this.slideSpeed < 2) {
                    this.slideSpeed = 2;
                }

                if (this.slideOffset == 0) {
                    // Both buttons run handleClick each tick only while resting in phase 0.
                    this.nameButton.handleClick();
                    this.closeButton.handleClick();
                    // A newer panel in the list makes this one slide out, starting at speed 5 and
                    // gaining 2 per tick until it passes slideTarget.
                    if (panels.size() > 1) {
                        this.phase = 1;
                        this.slideSpeed = 5;
                    }
                }
            }

            if (this.phase == 1) {
                this.slideOffset += this.slideSpeed;
                this.slideSpeed += 2;
                if (this.slideOffset > this.slideTarget) {
                    this.finished = true;
                }
            }

            // Key 13 in normal play, with no text input and the chat box closed, cancels the
            // interaction; clearing held keys stops the press from being handled again.
            if (MainCanvas.gameState == MainCanvas.stateInGame && MainCanvas.textInput == null && !MainCanvas.chatBox.isOpen && MainCanvas.keysPressed[13]) {
                if (GameScreen.player != null) {
                    GameScreen.player.cancelInteraction();
                }

                MainCanvas.clearHeldKeys();
            }
        }
    }

    public final void drawPanels(ScaledGraphics g) {
        if (MainCanvas.worldInfo.isBlocking()) {
            return;
        }
        if (MainCanvas.gameState != MainCanvas.stateLoading && MainCanvas.gameState != MainCanvas.stateChangingMap) {
            if (MainCanvas.overlay.dialogs.size() > 0) {
                return;
            }
            if (!InGameScreen.canShowHud()) {
                return;
            }
            // Type 1 targets get no visible panel. Type 0 also shows a portrait under the name,
            // one pixel lower while the name button is expired.
            if (this.target != null && this.target.type != 1) {
                this.nameButton.drawAligned(g, this.nameButton.posX + this.slideOffset, this.nameButton.posY, this.nameOffset, this.iconOffset);
                if (this.target.type == 0) {
                    int pressOffset = 0;
                    if (this.nameButton.expired) {
                        pressOffset = 1;
                    }

                    this.target.drawPortrait(g, this.nameButton.posX + 15 + this.slideOffset, this.panelY + 28 + pressOffset, 0, 0);
                }

                this.closeButton.drawIconMode(g, this.closeButton.posX + this.slideOffset, this.closeButton.posY, false, 1);
            }
        }
    }

    /**
     * Only the first panel in the list is drawn.
     */
    public static void drawActive(ScaledGraphics g) {
        int i = 0;
        if (i < panels.size()) {
            TradeDialog panel;
            (panel = (TradeDialog) panels.get(i)).drawPanels(g);
        }
    }

    /**
     * Only the first panel is ticked and removed when finished, so later panels wait until it
     * leaves.
     */
    public static void updateAll() {
        int i = 0;
        if (i < panels.size()) {
            TradeDialog panel;
            (panel = (TradeDialog) panels.get(i)).tick();
            if (panel.finished) {
                panels.remove(panel);
            }

        }
    }

    public static void clearAll() {
        panels.clear();
    }
}
