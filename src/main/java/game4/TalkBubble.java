/*
 * Shows a panel for the selected actor: its name as an option button, plus a close button, which
 * slides in from the right edge. Bubbles wait in the shared instances list, and only the first one
 * is updated and drawn by the static reset and paintAll. Once a bubble has fully slid in its
 * buttons take clicks; if another bubble is waiting it slides back out, sets finished, and reset
 * removes it so the next one starts. Button 0 runs the target's onDeath, and button 1 makes the
 * main character select its nearest target.
 */
package game4;

import game4.com.team.sttt.MainCanvas;

public final class TalkBubble extends HudRenderer {
    public static ObjectList instances;
    private Actor target; 
    private Fonts font; 
    private int panelWidth;
    private int panelY;
    private int extraWidth;
    private int iconOffset;
    private int slideX;
    private int targetX;
    private int slideDistance;
    private int rowHeight;
    private int padding;
    private MenuItem optionButton;
    private MenuItem closeButton;
    private byte phase;
    private boolean finished;
    private int speed;

    static {
            // Registers the class and creates the shared list as soon as the class loads.
            Static.regClass(67);
            cinitclone();
    }

    public static void cinitclone() {
        instances = new ObjectList("vecGiaoTiep");
    }

    public TalkBubble() {
        this.phase = 0;
        this.optionButton = new MenuItem(Strings.optionLabel, 0, this);
        this.closeButton = new MenuItem(Strings.closeLabel, 1, this);
    }

    /**
     * n is the id given to each MenuItem in the constructor: 0 for the option button, 1 for the
     * close button.
     */
    @Override
    public final void onPressed(int n, int n2) {
        switch (n) {
            case 0:
                if (this.target != null) {
                    this.target.onDeath();
                }
                break;
            case 1:
                if (GameScreen.mainChar != null) {
                    GameScreen.mainChar.selectNearestTarget();
                }
                break;
                
            default:
                break;
        }
        super.onPressed(n, n2);
    }

    public final void open(Actor act) {
        if (act != null) {
            // A kind 0 actor with an empty name, or no actor at all, is not shown: the bubble is
            // marked finished and the selection is cleared.
            if ((act.kind == 0 && act.name.equals(""))) {
                this.finished = true; GameScreen.setSelectedChar(null);
                return;
            }
            this.target = act;
            this.font = HudRenderer.getFont(act.fontId, 0);
            this.rowHeight = 21 ;
            this.padding = 2;
            // The panel ends one row height plus padding before the screen edge, and the close
            // button sits in that gap.
            this.panelWidth = MainCanvas.screenWidth - this.rowHeight - this.padding - GameCanvas.getDefaultMode();
            this.panelY = 1 + GameCanvas.getDefaultMode();
            final int sX = this.panelWidth;
            this.extraWidth = this.font.stringWidth(act.name) + 15;
            this.iconOffset = act.kind == 0 ? 20 : 0;
            this.slideX = act.kind == 0 ? 0 : 2;
            // Both the slide offset and its limit start at name width + 15 + icon offset + 23. A
            // 40-pixel name on a kind 0 actor gives 55 + 20 + 23 = 98, so the buttons start fully
            // off to the right.
            this.targetX =  (this.slideDistance = this.extraWidth + this.iconOffset + this.rowHeight + padding);
            final int buttonX = (this.panelWidth - this.extraWidth - this.iconOffset) ;
            this.optionButton.initWrapped(buttonX, this.panelY, this.extraWidth + this.iconOffset, this.rowHeight, act.name);
            this.closeButton.initDualIcon(sX + padding, this.panelY, this.rowHeight, this.rowHeight, HudScreen.btnIcons2[1], 2,
                    HudScreen.btnFocusIcons [1], 2, (byte) 1);
            this.phase = 0;// 0 nghia la dang slide vao
            this.speed = 0;
        } else {
            this.finished = true; GameScreen.setSelectedChar(null);
        }
    }

    @Override
    public final void update() {
        // While the dialog or clan screen is up, a message is queued, or the HUD is hidden, the
        // bubble freezes in place.
        if (GameCanvas.currentScreen == GameCanvas.dialogPanel || GameCanvas.currentScreen == GameCanvas.clanScreen) {
            return;
        }
        if (GameCanvas.pendingMessage.queue.size() > 0) {
            return;
        }
        if (!HudScreen.canShowHud()) {
            return;
        }
        if (this.target == null){
            this.finished = true;
        }
        // Each frame the offset drops by half of what was left on the frame before, with a minimum
        // step of 2. From 98 it goes 98, 49, 25, 13, 7, 4, 2, 0; the first step is 0 because speed
        // starts at 0.
        if (this.phase == 0) {//0 nghia la dang slide vao
            if (this.targetX > 0) {
                this.targetX -= this.speed;
                if (this.targetX < 0) {
                    this.targetX = 0;
                }
            }
            this.speed = targetX / 2;
            if (this.speed < 2) {
                this.speed = 2;
            }
            // Clicks are only handled once the panel is fully in, and it leaves only when another
            // bubble is waiting.
            if (this.targetX == 0) {
                this.optionButton.handleClick();
                this.closeButton.handleClick();
                if (instances.size() > 1) {
                    this.phase = 1;
                    this.speed = 5;
                }
            }
        }
        // Sliding out starts at 5 pixels a frame and speeds up by 2 each frame until the offset
        // passes slideDistance.
        if (this.phase == 1) {
            this.targetX += this.speed;
            final int n = 2;
            this.speed += n;
            if (this.targetX > this.slideDistance) {
                this.finished = true;
            }
        }
        if (GameCanvas.currentScreen == GameCanvas.hudPanel && GameCanvas.activeDialog == null && !GameCanvas.secondaryPanel.hidden) {
            // Key 13 on the HUD panel does the same as the close button, then clears the keys so
            // the press is not handled again.
            if (GameCanvas.keyDown[13]) {
                if (GameScreen.mainChar != null) {
                    GameScreen.mainChar.selectNearestTarget();
                }
                GameCanvas.clearKeysDown();
            }
        }
    }

    @Override
    public final void render(ScaledGraphics screen) {
        if (GameCanvas.shopScreen.isOpen()) {
            return;
        }
    	if (GameCanvas.currentScreen == GameCanvas.dialogPanel || GameCanvas.currentScreen == GameCanvas.clanScreen) {
            return;
        }
        if (GameCanvas.pendingMessage.queue.size() > 0) {
            return;
        }
        if (!HudScreen.canShowHud()) {
            return;
        }
        // Kind 1 targets draw nothing. Every drawn part is shifted right by targetX, which is what
        // makes the panel slide.
        if (target != null && target.kind != 1) {
            this.optionButton.drawTextAligned(screen, this.optionButton.posX + this.targetX, this.optionButton.posY, this.iconOffset, this.slideX);
            if (target.kind == 0) {
                int y0 = 0;
                if(this.optionButton.hovered){
                    y0 = 1;
                }
                // A kind 0 actor's figure is drawn inside the option button and moves down one
                // pixel while the button is hovered.
                target.drawAt(screen, this.optionButton.posX + 15  + this.targetX, panelY + 28 + y0, 0, 0);
            }
            this.closeButton.drawAltIcon(screen, this.closeButton.posX + this.targetX, this.closeButton.posY, false, 1);//ve icon
        }
    }

    public static void paintAll(ScaledGraphics screen) {
        if (instances.size() > 0) {
            final TalkBubble bubble = (TalkBubble) instances.get(0);
            bubble.render(screen);
        }
    }

    /**
     * Advances only the first bubble and removes it once finished, so the next call works on the
     * following bubble.
     */
    public static void reset() {
        if (instances.size() > 0) {
            final TalkBubble bubble = (TalkBubble) instances.get(0);
            bubble.update();
            if (bubble.finished) {
                instances.remove(bubble);
            }
        }
    }

    public static void clearAll() {
        instances.clear();
    }

    /**
     * Leaves instances null, so cinitclone must run before the list is used again.
     */
    public static void clears() {
        instances = null;
    }
}
