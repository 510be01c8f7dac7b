/*
 * Shows a sliding name panel for the entity being talked to: a name button, with a portrait for
 * kind-0 entities, and a cancel button beside it. Panels queue in the static instances list, and
 * resetTimer and paintAll only ever touch the one at index 0. show lays out both buttons and
 * starts the slide-in. Each update moves slideX toward 0 and polls clicks once it arrives. When
 * another panel is queued, the panel slides out, and resetTimer removes it once closing is set.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class DialogPanel extends HudRenderer
{
    private GameEntity talker;
    private UiWidget button0;
    private UiWidget button1;
    private Font nameFont;
    private int buttonSize;
    private int gap;
    private int panelWidth;
    private int panelY;
    private int textBoxWidth;
    private int portraitWidth;
    /**
     * Added to every drawn x: totalWidth puts the panel fully off to the right, 0 puts it in
     * place.
     */
    private int slideX;
    private byte state;
    private int slideStep;
    private int totalWidth;
    private boolean closing;
    private int shadowOffset;
    /**
     * Queue of panels; only the head is updated and drawn.
     */
    public static ItemList instances;
    
    public DialogPanel() {
        this.state = 0;
        // The ids 0 and 1 come back as n in onPress and select the talk and cancel cases there.
        this.button0 = new UiWidget(Strings.labelOk, 0, this);
        this.button1 = new UiWidget(Strings.labelCancel, 1, this);
    }
    
    /**
     * The name button (id 0) makes the talker act. The cancel button (id 1) clears the shared
     * pointer if it exists. The base handler runs in both cases.
     */
    @Override
    public void onPress(final int n, final int n2) {
        switch (n) {
            case 0: {
                if (this.talker != null) {
                    this.talker.act();
                }
                break;
            }
            case 1: {
                if (GameScreen4.pointer != null) {
                    GameScreen4.pointer.clear();
                    break;
                }
                break;
            }
        }
        super.onPress(n, n2);
    }
    
    public void show(final GameEntity talker) {
        if (talker != null) {
            // A kind-0 entity with an empty name gets no panel. It is closed and the screen dialog
            // cleared, the same as for a null talker.
            if (talker.objectKind == 0 && talker.displayName.equals("")) {
                this.closing = true;
                GameScreen4.showDialog(null);
                return;
            }
            this.talker = talker;
            this.nameFont = HudRenderer.getFont(talker.moveMode, 0);
            this.buttonSize = 21;
            this.gap = 2;
            // The cancel button takes the right edge, so the usable width is the screen width less
            // the 21-pixel button, the 2-pixel gap and GameScreen2.getZero().
            this.panelWidth = GameCanvas.screenWidth - this.buttonSize - this.gap - GameScreen2.getZero();
            this.panelY = 1 + GameScreen2.getZero();
            // Example: a kind-0 name 40 pixels wide gives textBoxWidth 55, portraitWidth 20 and
            // totalWidth 55 + 20 + 21 + 2 = 98, so the panel starts 98 pixels right of its resting
            // place.
            this.textBoxWidth = this.nameFont.stringWidth(talker.displayName) + 15;
            this.portraitWidth = ((talker.objectKind == 0) ? 20 : 0);
            this.shadowOffset = ((talker.objectKind == 0) ? 0 : 2);
            this.totalWidth = this.textBoxWidth + this.portraitWidth + this.buttonSize + this.gap;
            this.slideX = this.totalWidth;
            // Places the name button so its right edge meets panelWidth, just before the gap.
            final int n = this.panelWidth - this.textBoxWidth - this.portraitWidth;
            this.button0.initText(n, this.panelY, this.textBoxWidth + this.portraitWidth, this.buttonSize, talker.displayName);
            this.button1.initCursorSprite(this.panelWidth + this.gap, this.panelY, this.buttonSize, this.buttonSize, GameScreen.skillIcons[1], 2, GameScreen.skillIconsFocus[1], 2, (byte)1);
            this.state = 0;
            this.slideStep = 0;
        }
        else {
            this.closing = true;
            GameScreen4.showDialog(null);
        }
    }
    
    @Override
    public void update() {
        // While loading, waiting, showing popups or hiding panels, the panel freezes: neither the
        // slide nor the clicks advance.
        if (GameScreen2.state == GameScreen2.stateLoading || GameScreen2.state == GameScreen2.stateWaiting) {
            return;
        }
        if (GameScreen2.popupLayer.popups.size() > 0) {
            return;
        }
        if (!GameScreen.canShowPanels()) {
            return;
        }
        if (this.talker == null) {
            this.closing = true;
        }
        if (this.state == 0) {
            // Each step is half the remaining distance, at least 2. From 80, slideX goes 80, 40,
            // 20, 10, 5, 3, 1, 0; the first tick moves nothing because slideStep starts at 0.
            if (this.slideX > 0) {
                this.slideX -= this.slideStep;
                if (this.slideX < 0) {
                    this.slideX = 0;
                }
            }
            this.slideStep = this.slideX / 2;
            if (this.slideStep < 2) {
                this.slideStep = 2;
            }
            if (this.slideX == 0) {
                this.button0.updateClick();
                this.button1.updateClick();
                // A newer panel waiting behind this one starts the exit.
                if (DialogPanel.instances.size() > 1) {
                    this.state = 1;
                    this.slideStep = 5;
                }
            }
        }
        if (this.state == 1) {
            // The exit accelerates: starting with step 5, slideX goes 5, 12, 21, 32 and so on
            // until it passes totalWidth.
            this.slideX += this.slideStep;
            this.slideStep += 2;
            if (this.slideX > this.totalWidth) {
                this.closing = true;
            }
        }
        // Key 13 in the dialog state, with no pending target and no reply awaited, closes the
        // dialog whatever the slide is doing.
        if (GameScreen2.state == GameScreen2.stateDialog && GameScreen2.pendingTarget == null && !GameScreen2.session.waitingReply && GameScreen2.moveKeys[13]) {
            if (GameScreen4.pointer != null) {
                GameScreen4.pointer.clear();
            }
            GameScreen2.closeDialog();
        }
    }
    
    public void drawOverlay(final ScaledGraphics scaledGraphics) {
        if (GameScreen2.player.isBusy()) {
            return;
        }
        if (GameScreen2.state == GameScreen2.stateLoading || GameScreen2.state == GameScreen2.stateWaiting) {
            return;
        }
        if (GameScreen2.popupLayer.popups.size() > 0) {
            return;
        }
        if (!GameScreen.canShowPanels()) {
            return;
        }
        // A kind-1 talker keeps a live panel that updates but is never drawn.
        if (this.talker == null || this.talker.objectKind == 1) {
            return;
        }
        this.button0.drawTextAligned(scaledGraphics, this.button0.posX + this.slideX, this.button0.posY, this.portraitWidth, this.shadowOffset);
        if (this.talker.objectKind == 0) {
            int n = 0;
            // The portrait drops one pixel while the name button is highlighted.
            if (this.button0.highlighted) {
                n = 1;
            }
            this.talker.drawPortrait(scaledGraphics, this.button0.posX + 15 + this.slideX, this.panelY + 28 + n, 0, 0);
        }
        this.button1.drawCursor(scaledGraphics, this.button1.posX + this.slideX, this.button1.posY, false, 1);
    }
    
    public static void paintAll(final ScaledGraphics scaledGraphics) {
        if (DialogPanel.instances.size() > 0) {
            ((DialogPanel)DialogPanel.instances.get(0)).drawOverlay(scaledGraphics);
        }
    }
    
    /**
     * Updates only the head panel, then removes it if it is marked closing, which lets the next
     * panel start.
     */
    public static void resetTimer() {
        if (DialogPanel.instances.size() > 0) {
            final DialogPanel dialogPanel = (DialogPanel)DialogPanel.instances.get(0);
            dialogPanel.update();
            if (dialogPanel.closing) {
                DialogPanel.instances.remove(dialogPanel);
            }
        }
    }
    
    public static void clearAll() {
        DialogPanel.instances.clear();
    }

    /**
     * After this, paintAll, resetTimer and clearAll need cinitclone to rebuild the list.
     */
    public static void clears() {
        DialogPanel.instances = null;
    }
    
    static {
        // Registers the class with Static as 67, then builds the list before first use.
        Static.regClass(67);
        cinitclone();
    }

    public static void cinitclone() {
        DialogPanel.instances = new ItemList("vecGiaoTiep");
    }
}
