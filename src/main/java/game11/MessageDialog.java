/*
 * Modal message box with several layouts chosen by index: 0 plain message, 1 waiting indicator, 2
 * sell confirmation, 3 vertical menu, 5 timed message. Each show method fills items with MenuItem
 * buttons and computes the box, text lines and button positions. paint draws the frame and text
 * for the current index, then the buttons and effects. update runs buttons, keys, the idle timeout
 * of index 1 and the timer of index 5. Button commands come back through onPointerMove and
 * onKeyPressed (-1 close, 0 main menu, 1 sell, 10 open url). dismiss clears
 * GameScreen2.activeDialog.
 */
package game11;

import com.team.sttt4.GameCanvas;
import com.team.sttt.GameMidlet;

public class MessageDialog extends WidgetBase
{
    /**
     * Opened by command 10 in onPointerMove.
     */
    public String url;
    public String caption;
    /**
     * Static, yet each show method assigns it through this, so every instance shares the last
     * value set; clears puts it back to 0.
     */
    private static int padding;
    /**
     * Counted once per update while index is 1; above 1000 the timeout handling runs, and it also
     * picks the fallback counter frame.
     */
    private int idleTicks;
    public int scrollOffset;
    /**
     * Paired with startTime; only positive values start the countdown checked in update.
     */
    private int timeoutSeconds;
    /**
     * Passed unchanged to sendSellItem when the sell button is used.
     */
    private byte sellFlag;
    /**
     * Buttons of the current layout. showMessage and showMenu may adopt the caller's list, so
     * adding the close button also changes that list.
     */
    public ObjectList items;
    public MenuItem closeButton;
    public int flags;
    public TextRenderer font;
    /**
     * menuX and menuY give the top-left corner of the first button. itemWidth and itemHeight give
     * the size of each button.
     */
    private int menuX;
    private int menuY;
    private int itemWidth;
    private int itemHeight;
    public int itemGap;
    /**
     * Built only when a horizontal layout has more than three buttons; paint, update and
     * updateButtons use it under that same test.
     */
    public ScrollBar scrollBar;
    /**
     * Touched only by scrollTo.
     */
    public ScrollBar subScrollBar;
    /**
     * Keyboard focus in items, moved by the arrow keys and clamped in handleKeys.
     */
    private int selectedIndex;
    /**
     * SkillEffect3 objects advanced in update and drawn in paint when their pathIndex is 0.
     */
    private ObjectList effects;
    private MenuItem onTimeout;
    private long startTime;
    private Item sellItem;
    private int leftSpriteId;
    private int rightSpriteId;
    /**
     * arrowOffset moves the two arrow sprites apart and together. animFrame counts ticks of the
     * current phase.
     */
    private int arrowOffset;
    private int animFrame;
    /**
     * Index of the pointer animation, or -1 when none is shown; bounceBase and bouncePhase produce
     * it during the outward phase.
     */
    private int pointerFrame;
    private int bounceBase;
    private int bouncePhase;
    private boolean bouncingIn;
    private boolean bounced;
    /**
     * Set when the sprite lookup in showText throws; drawPointer then draws the HUD counter
     * instead.
     */
    private boolean noSprites;
    private FrameSprite pointerAnim;

    /**
     * Starts with the normal font, empty lists and a close button that uses command -1.
     */
    public MessageDialog()
    {
        this.flags = 0;
        this.font = TextRenderer.normal;
        this.effects = new ObjectList();
        this.items = new ObjectList("MsgChat cmdList");
        this.url = "";
        this.idleTicks = 0;
        this.closeButton = new MenuItem(Strings.close, -1, this);
        new MenuItem(Strings.cancel, 10, this);
    }

    /**
     * Pointer state is cleared first so the press does not reach the screen underneath. Command 10
     * opens the url and also closes through closeDialog, then returns early. Every other id falls
     * through to dismiss.
     */
    public final void onPointerMove(int commandId, int itemIndex)
    {
        GameScreen2.clearPointerHeld();
        GameScreen2.clearAllPointers();

        switch (commandId)
        {
            case -1:
            default:
                break;
            case 0:
                GameScreen2.mainMenu.show();
                break;

            case 10:
                GameMidlet.openUrl(this.url);
                dismiss();
                GameScreen2.closeDialog("MsgDialog commandPointer CMD_OPEN_WEB");
                return;
        }

        dismiss();
    }

    /**
     * Text dialog that closes itself. update activates timeoutAction, or dismisses when it is
     * null, once seconds have passed since startTime. With seconds of 0 or less it never fires
     * and no countdown is drawn.
     */
    public final void showTimed(String text, int seconds, MenuItem timeoutAction, boolean closable)
    {
        // Selects the timed branch in paint and update. startTime is taken from the frame clock
        // that update later compares with.
        this.index = 5;
        this.startTime = GameScreen2.lastFrameTime;
        this.timeoutSeconds = seconds;
        this.onTimeout = timeoutAction;
        // A fresh list each time, so buttons from an earlier layout are dropped.
        this.items = new ObjectList("msgdialog setinfo");

        if (closable)
        {
            this.closeButton = new MenuItem(Strings.close, -1, this);
            this.items.add(this.closeButton);
            this.focusButton = this.closeButton;
        }

        // Screen width minus 30, capped at 200: a 176 px screen gives 146 and a 240 px screen
        // gives 200.
        this.width = GameCanvas.screenWidth - 30;

        if (this.width > 200)
        {
            this.width = 200;
        }

        this.itemGap = 10;
        this.itemWidth = 60;
        this.itemHeight = 30;
        this.padding = 10;
        // Lines wrap at width - 20, leaving a 10 px margin on each side.
        this.labels = this.font.splitLines(text, this.width - 20);
        // The button row counts only when close was added: chatLineHeight 15, three lines and
        // closable give 45 + 20 + 30 = 95.
        this.height = GameScreen2.chatLineHeight * this.labels.length + 2 * this.padding + (this.items.size() > 0 ? this.itemHeight : 0);
        this.posX = GameCanvas.centerX - this.width / 2;
        this.posY = GameCanvas.centerY - (GameScreen2.bottomMargin - this.height) / 2 - 5;
        // Centres the row. Each button takes itemWidth + itemGap = 70. With width 200 and posX 20,
        // one item gives 20 + 100 + 5 - 35 = 90, so the 60 px button spans 90 to 150 around centre
        // 120. Two items start at 55 and 125.
        this.menuX = this.posX + this.width / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);

        if (this.items.size() <= 3)
        {
            this.menuX = this.posX + this.width / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
        }
        else
        {
            // More than three buttons start at the left margin and scroll instead. scrollRange is
            // the overflow: five buttons in a 200 px box give 350 - 180 = 170.
            this.menuX = this.posX + 10;
            int scrollRange = this.items.size() * (this.itemWidth + this.itemGap) - (this.width - 20);
            this.scrollBar = new ScrollBar(this.posX + 10, this.posY, this.width - 20, this.height, 0, 0, scrollRange, true);
        }

        // The bottom of the button row sits padding / 2 = 5 px above the bottom of the box.
        this.menuY = this.posY + this.height - this.itemHeight - this.padding / 2;
        this.layoutButtons(this.itemWidth, this.itemHeight);
    }

    /**
     * Index 0. If closable is false and commands is null or empty, nothing remains to show, so the
     * dialog is closed with no layout.
     */
    public final void showMessage(String text, ObjectList commands, boolean closable)
    {
        this.index = 0;

        if (commands != null)
        {
            this.items = commands;
        }
        else
        {
            this.items = new ObjectList("msgdialog setinfo");
        }

        if (closable)
        {
            this.closeButton = new MenuItem(Strings.close, -1, this);
            this.items.add(this.closeButton);
            this.focusButton = this.closeButton;
        }

        if (this.items.size() == 0)
        {
            GameScreen2.closeDialog("MsgDialog setinfo");
            return;
        }

        this.width = GameCanvas.screenWidth - 30;

        if (this.width > 200)
        {
            this.width = 200;
        }

        this.itemGap = 10;
        this.itemWidth = 60;
        this.itemHeight = 30;
        this.padding = 10;
        this.labels = this.font.splitLines(text, this.width - 20);
        this.height = GameScreen2.chatLineHeight * this.labels.length + 2 * this.padding + this.itemHeight;
        this.posX = GameCanvas.centerX - this.width / 2;
        // Anchored to the bottom: the box ends 5 px above the bottom margin.
        this.posY = GameCanvas.screenHeight - GameScreen2.bottomMargin - this.height - 5;
        this.menuX = this.posX + this.width / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);

        if (this.items.size() <= 3)
        {
            this.menuX = this.posX + this.width / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
        }
        else
        {
            this.menuX = this.posX + 10;
            int scrollRange = this.items.size() * (this.itemWidth + this.itemGap) - (this.width - 20);
            this.scrollBar = new ScrollBar(this.posX + 10, this.posY, this.width - 20, this.height, 0, 0, scrollRange, true);
        }

        this.menuY = this.posY + this.height - this.itemHeight - this.padding / 2;
        this.layoutButtons(this.itemWidth, this.itemHeight);
    }

    /**
     * Index 3, a centred vertical list. Close is added only on key-driven devices. Width starts
     * from its current value and only grows: to fit the title or any label plus 35, at least 120,
     * and never past the screen width.
     */
    public final void showMenu(String text, ObjectList commands)
    {
        this.index = 3;

        if (commands != null)
        {
            this.items = commands;
        }
        else
        {
            this.items = new ObjectList("msgdialog setinfo_menu");
        }

        if (!GameScreen2.hasPointerEvents)
        {
            this.closeButton = new MenuItem(Strings.close, -1, this);
            this.items.add(this.closeButton);
            this.focusButton = this.closeButton;
        }

        if (this.items.size() == 0)
        {
            GameScreen2.closeDialog("MsgDialog setinfo_menu");
            return;
        }

        if (this.width < TextRenderer.normal.getWidth(text) + 35)
        {
            this.width = TextRenderer.normal.getWidth(text) + 35;
        }

        int minWidth = 120;

        for (int i = 0; i < this.items.size(); ++i)
        {
            MenuItem item = (MenuItem)this.items.get(i);
            int labelWidth;

            if ((labelWidth = TextRenderer.normal.getWidth(item.label) + 35) > minWidth)
            {
                minWidth = labelWidth;
            }
        }

        if (this.width < minWidth)
        {
            this.width = minWidth;
        }

        if (this.width > GameCanvas.screenWidth)
        {
            this.width = GameCanvas.screenWidth;
        }

        this.itemGap = 5;
        this.itemWidth = this.width - 10;
        this.itemHeight = GameScreen2.bottomMargin;
        this.padding = 10;
        this.labels = this.font.splitLines(text, this.width - 20);
        // One title line plus 5 px, then one row of bottomMargin + 5 for each item.
        this.height = GameScreen2.chatLineHeight + 5 + this.items.size() * (this.itemHeight + this.itemGap);
        this.posX = GameCanvas.centerX - this.width / 2;
        this.posY = GameCanvas.centerY - this.height / 2 - 5;
        // Buttons are width - 10 wide, so this leaves a 5 px margin on each side.
        this.menuX = this.posX + this.width / 2 - this.itemWidth / 2;
        this.menuY = this.posY + GameScreen2.chatLineHeight + 5;
        int buttonWidth = this.itemWidth;
        int buttonHeight = this.itemHeight;
        int rowWidth = buttonWidth;
        MessageDialog dialog = this;
        int count = dialog.items.size();

        // Menu entries are stacked vertically, one per row
        for (int i = 0; i < count; ++i)
        {
            MenuItem item;
            (item = (MenuItem)dialog.items.get(i)).initTextButton(dialog.menuX, dialog.menuY + i * (buttonHeight + dialog.itemGap), rowWidth, buttonHeight, item.label);

            // On devices that can interact, the first entry starts selected.
            if (GameScreen2.canInteract() && i == 0)
            {
                item.selected = true;
            }
        }
    }

    /**
     * Index 1, the waiting indicator. reset clears items first, so only the close button added
     * here can remain.
     */
    public final void showText(String text, boolean withButtons)
    {
        this.reset();
        this.index = 1;
        this.idleTicks = 0;
        MessageDialog dialog = this;

        try
        {
            dialog.leftSpriteId = ItemSlots.findSlotType(6, 10, 3);
            dialog.rightSpriteId = ItemSlots.findSlotType(7, 10, 3);
            dialog.bouncingIn = true;
            dialog.bounced = false;
            dialog.arrowOffset = 0;
            dialog.animFrame = 1;
            dialog.noSprites = false;
            dialog.pointerAnim = new FrameSprite(6);
            dialog.pointerFrame = -1;
        }
        catch (Exception e)
        {
            // Any failure while setting up the sprites switches to the counter fallback.
            dialog.noSprites = true;
        }

        if (withButtons)
        {
            this.closeButton = new MenuItem(Strings.close, -1, this);
            this.items.add(this.closeButton);
            this.focusButton = this.closeButton;
            this.width = GameCanvas.screenWidth - 30;

            if (this.width > 200)
            {
                this.width = 200;
            }

            this.itemGap = 10;
            this.itemWidth = 60;
            this.itemHeight = 30;
            this.padding = 10;
            this.labels = this.font.splitLines(text, this.width - 20);
            int buttonRowHeight = 0;

            if (this.items.size() > 0)
            {
                buttonRowHeight = this.itemHeight;
            }

            // Adds one counter frame height to leave room for the indicator under the text.
            this.height = GameScreen2.chatLineHeight * this.labels.length + 2 * this.padding + buttonRowHeight + HudPanels.counterSprite.frameHeight;
            this.posX = GameCanvas.centerX - this.width / 2;
            // Sits above twice the bottom margin.
            this.posY = GameCanvas.screenHeight - (GameScreen2.bottomMargin << 1) - this.height - 5;
            this.menuX = this.posX + this.width / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
            this.menuY = this.posY + this.height - this.itemHeight - this.padding / 2;
            this.layoutButtons(this.itemWidth, this.itemHeight);
        }
        else
        {
            // Without buttons the box is a compact top-right badge, sized to the text plus the
            // counter offset plus 10, and 15 more when the arrow sprites loaded.
            this.width = TextRenderer.normal.getWidth(text) + HudPanels.counterSprite.offsetX + 10;

            if (!this.noSprites)
            {
                this.width += 15;
            }

            this.height = HudPanels.counterSprite.frameHeight;
            this.posX = GameCanvas.screenWidth - this.width - 5 - GameScreen2.getZero();
            this.posY = 5 + GameScreen2.getZero();
            this.labels = this.font.splitLines(text, this.width);
        }
    }

    /**
     * Index 2. Builds exactly two buttons: cancel (-1) and sell (1), with amount given to the sell
     * button.
     */
    public final void showSellItem(String text, Item item, int amount, byte flag)
    {
        this.index = 2;
        this.sellFlag = flag;
        this.items = new ObjectList("msgdialog set_SellIem_info");
        this.items.add(new MenuItem(Strings.cancel, -1, this));
        this.items.add(new MenuItem(Strings.sell, 1, amount, this));
        this.sellItem = item;
        this.width = GameCanvas.screenWidth - 30;

        if (this.width > 200)
        {
            this.width = 200;
        }

        this.itemGap = 10;
        this.itemWidth = 60;
        this.itemHeight = 30;
        this.padding = 10;
        int count = this.items.size();
        this.labels = this.font.splitLines(text, this.width - 20);
        // ((count - 1) / 2 + 1) rows of buttons: with count 2 that is one row.
        this.height = GameScreen2.chatLineHeight * this.labels.length + 2 * this.padding + ((count - 1) / 2 + 1) * this.itemHeight;
        this.posX = GameCanvas.centerX - this.width / 2;
        this.posY = GameCanvas.screenHeight - (GameScreen2.bottomMargin << 1) - this.height - 5;
        this.menuX = this.posX + this.width / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
        this.menuY = this.posY + this.height - this.itemHeight - this.padding / 2;
        this.layoutButtons(this.itemWidth, this.itemHeight);
    }

    /**
     * Lays the buttons out left to right from menuX, stepping itemWidth + itemGap. The first is
     * preselected when the screen can interact.
     */
    private void layoutButtons(int buttonWidth, int buttonHeight)
    {
        int count = this.items.size();

        for (int i = 0; i < count; ++i)
        {
            MenuItem item;
            (item = (MenuItem)this.items.get(i)).initTextButton(this.menuX + i * (this.itemWidth + this.itemGap), this.menuY, buttonWidth, buttonHeight, item.label);

            if (GameScreen2.canInteract() && i == 0)
            {
                item.selected = true;
            }
        }
    }

    /**
     * Drops the softkey buttons, empties items in place and cancels any pending Game2.Pointer
     * action.
     */
    public final void reset()
    {
        this.topButton = null;
        this.bottomButton = null;
        this.actionButton = null;
        this.items.clear();

        if (Game2.Pointer != null)
        {
            Game2.Pointer.cancelAction();
        }
    }

    public void paint(ScaledGraphics g)
    {
        // Clips to the screen before drawing the frame, then again before the buttons, because the
        // scrolling branch narrows the clip.
        GameScreen2.clipScreen(g);
        int i;
        switch (this.index)
        {
            case 0:
                HudPanels.drawSlotBox(g, this.posX, this.posY, this.width, this.height, -1, 0, 0, true);

                for (i = 0; i < this.labels.length; ++i)
                {
                    this.font.drawString(g, this.labels[i], GameCanvas.screenWidth / 2, this.posY + this.padding / 2 + i * GameScreen2.chatLineHeight, 2);
                }

                break;

            case 1:
                HudPanels.drawSlotBox(g, this.posX, this.posY, this.width, this.height, -1, 0, 0, true);

                if (this.items.size() > 0)
                {
                    for (i = 0; i < this.labels.length; ++i)
                    {
                        this.font.drawString(g, this.labels[i], GameCanvas.screenWidth / 2, this.posY + this.padding / 2 + i * GameScreen2.chatLineHeight, 2);
                    }

                    // With a close button the indicator is centred 20 px below the last text line;
                    // otherwise it sits at the right end of the compact badge.
                    this.drawPointer(g, GameCanvas.centerX, this.posY + 20 + this.labels.length * GameScreen2.chatLineHeight);
                }
                else
                {
                    for (i = 0; i < this.labels.length; ++i)
                    {
                        this.font.drawString(g, this.labels[i], this.posX + 2, this.posY + 3 + i * GameScreen2.chatLineHeight, 0);
                    }

                    this.drawPointer(g, this.posX + this.width - HudPanels.counterSprite.offsetX + 7, this.posY + 8);
                }

                break;

            case 2:
                HudPanels.drawSlotBox(g, this.posX, this.posY, this.width, this.height, -1, 0, 0, true);

                for (i = 0; i < this.labels.length; ++i)
                {
                    this.font.drawString(g, this.labels[i], GameCanvas.screenWidth / 2, this.posY + this.padding / 2 + i * GameScreen2.chatLineHeight, 2);
                }

                break;

            case 3:
                HudPanels.drawFrame(g, this.posX, this.posY, this.width, this.height, false);

                for (i = 0; i < this.labels.length; ++i)
                {
                    this.font.drawString(g, this.labels[i], this.posX + this.width / 2, this.posY + 2 + i * GameScreen2.chatLineHeight, 2);
                }

                break;

            case 4:
            default:
                break;

            case 5:
                HudPanels.drawSlotBox(g, this.posX, this.posY, this.width, this.height, -1, 0, 0, true);

                for (i = 0; i < this.labels.length; ++i)
                {
                    this.font.drawString(g, this.labels[i], GameCanvas.screenWidth / 2, this.posY + this.padding / 2 + i * GameScreen2.chatLineHeight, 2);
                }

                // The countdown is drawn on the line after the text and only for a positive
                // timeout.
                if (this.timeoutSeconds > 0)
                {
                    String countdown = MathUtil.formatRemaining(this.startTime, this.timeoutSeconds, false);
                    this.font.drawString(g, countdown, GameCanvas.screenWidth / 2, this.posY + this.padding / 2 + this.labels.length * GameScreen2.chatLineHeight, 2);
                }

                break;
        }

        GameScreen2.clipScreen(g);

        if (this.items.size() > 3 && this.index != 3)
        {
            // The clip keeps the scrolling row inside the inner margins, and the translation
            // shifts it left by the scroll position.
            g.setClipRect(this.posX + 10, this.posY, this.width - 20, this.height);
            g.translate(-this.scrollBar.curPos, 0);
        }

        int j;

        if (this.items != null)
        {
            for (j = 0; j < this.items.size(); ++j)
            {
                MenuItem item;
                (item = (MenuItem)this.items.get(j)).render(g, item.posX, item.posY);
            }
        }

        i = 0;
        ScaledGraphics target = g;
        MessageDialog dialog = this;

        for (j = 0; j < dialog.effects.size(); ++j)
        {
            SkillEffect3 effect;
            if ((effect = (SkillEffect3)dialog.effects.get(j)).pathIndex == 0)
            {
                effect.renderFrame(target);
            }
        }
    }

    /**
     * Buttons update before keys, so a key press acts on the current button states; inertia runs
     * only when the scroll bar exists.
     */
    public void update()
    {
        this.updateButtons();
        this.handleKeys();

        if (this.items.size() > 3 && this.index != 3)
        {
            this.scrollBar.applyInertia();
        }

        if (this.index == 1)
        {
            ++this.idleTicks;

            // After 1000 ticks the dialog closes. If still connected and away from the main menu,
            // a timeout alert is shown. Otherwise a connection-lost choice offers retry, plus menu
            // when not already on the main menu.
            if (this.idleTicks > 1000)
            {
                dismiss();

                if (GameConnection.getInstance().isConnected() && GameScreen2.currentScene != GameScreen2.mainMenu)
                {
                    GameScreen2.showAlert(Strings.requestTimeout, false);
                }
                else
                {
                    ObjectList options = new ObjectList("msgdialog update");

                    if (GameScreen2.currentScene != GameScreen2.mainMenu)
                    {
                        options.add(GameScreen2.globalLogic.menuCommand);
                    }

                    options.add(GameScreen2.globalLogic.retryCommand);
                    GameScreen2.showChoice(Strings.connectionLost, options, false, false);
                }
            }

            MessageDialog dialog = this;

            // Inward phase: the offset grows by one per tick up to 10. Outward phase: it shrinks.
            // The first time it reaches 6, pointerFrame runs 6 + (-6) = 0, then 5 - 4 = 1, 4 - 2 =
            // 2, rising by one each tick until the offset goes below 0. Then the cycle restarts
            // with no pointer frame.
            if (this.bouncingIn)
            {
                ++dialog.animFrame;
                ++dialog.arrowOffset;

                if (dialog.arrowOffset > 10)
                {
                    dialog.arrowOffset = 10;
                    dialog.animFrame = 1;
                    dialog.bouncingIn = false;
                }

                dialog.pointerFrame = -1;
            }
            else
            {
                ++dialog.animFrame;
                --dialog.arrowOffset;

                if (dialog.arrowOffset <= 6 && !dialog.bounced && !dialog.bounced)
                {
                    dialog.bounced = true;
                    dialog.bounceBase = dialog.arrowOffset;
                    dialog.bouncePhase = -dialog.arrowOffset;
                }

                if (dialog.bounced)
                {
                    dialog.pointerFrame = dialog.bounceBase + dialog.bouncePhase;
                    dialog.bouncePhase += 2;
                    --dialog.bounceBase;
                }

                if (dialog.arrowOffset < 0)
                {
                    dialog.arrowOffset = 0;
                    dialog.animFrame = 1;
                    dialog.bouncingIn = true;
                    dialog.bounced = false;
                    dialog.pointerFrame = -1;
                }
            }
        }

        // Fires once the frame clock passes startTime + seconds × 1000; 5 seconds means 5000 ms
        // later. Nothing here clears the timer, so the test repeats on each later update while the
        // dialog stays.
        if (this.index == 5 && this.timeoutSeconds > 0 && GameScreen2.lastFrameTime - (this.startTime + this.timeoutSeconds * 1000) > 0L)
        {
            if (this.onTimeout != null)
            {
                this.onTimeout.activate();
            }
            else
            {
                dismiss();
            }
        }

        MessageDialog dialog = this;

        // Effects whose active flag is set after advancing are removed; i is decremented so the
        // element shifted into the slot is not skipped.
        for (int i = 0; i < dialog.effects.size(); ++i)
        {
            SkillEffect3 effect;
            (effect = (SkillEffect3)dialog.effects.get(i)).advance();

            if (effect.active)
            {
                dialog.effects.remove(effect);
                --i;
            }
        }
    }

    /**
     * Only on key-driven devices: horizontal layouts move focus with keys 4 and 6, the vertical
     * menu with keys 2 and 8. Each handled key is released so one press moves focus one step. Key
     * 5 activates the focused button and key 13 the close button.
     */
    public void handleKeys()
    {
        int count;

        if (this.items != null)
        {
            count = this.items.size();

            if (!GameScreen2.hasPointerEvents && count > 0)
            {
                if (this.index != 3)
                {
                    if (GameScreen2.keyHeld[4])
                    {
                        --this.selectedIndex;
                        GameScreen2.releaseButton(4);
                    }
                    else if (GameScreen2.keyHeld[6])
                    {
                        ++this.selectedIndex;
                        GameScreen2.releaseButton(6);
                    }
                }
                else if (GameScreen2.keyHeld[2])
                {
                    --this.selectedIndex;
                    GameScreen2.releaseButton(2);
                }
                else if (GameScreen2.keyHeld[8])
                {
                    ++this.selectedIndex;
                    GameScreen2.releaseButton(8);
                }

                this.selectedIndex = HudPanels.clamp(this.selectedIndex, count - 1, false);

                // The selected flag is set here each frame on the focused item.
                if (!GameScreen2.hasPointerEvents && this.selectedIndex < this.items.size() && this.selectedIndex >= 0)
                {
                    ((MenuItem)this.items.get(this.selectedIndex)).selected = true;
                }
            }
        }

        if (GameScreen2.keyHeld[5])
        {
            GameScreen2.releaseButton(5);

            if (this.items != null && this.selectedIndex < this.items.size())
            {
                ((MenuItem)this.items.get(this.selectedIndex)).activate();
            }
        }

        if (this.closeButton != null && GameScreen2.keyHeld[13])
        {
            this.closeButton.activate();
            GameScreen2.releaseButton(13);
        }

        super.handleKeys();
    }

    public void onKeyReleased(int key)
    {
        super.onKeyReleased(key);
    }

    public void updateButtons()
    {
        int i;

        // Vertical drag input is read only when the horizontal scroll bar exists; each button then
        // follows its position.
        if (this.items.size() > 3 && this.index != 3)
        {
            this.scrollBar.updateVertical();
        }

        if (this.items != null)
        {
            for (i = 0; i < this.items.size(); ++i)
            {
                MenuItem item;
                (item = (MenuItem)this.items.get(i)).update();

                if (this.items.size() > 3 && this.index != 3)
                {
                    item.setOffsetX(this.scrollBar.curPos);
                }
            }
        }

        // A press outside the menu closes it
        if (this.index == 3 && GameScreen2.pointerDragged[0] && !GameScreen2.checkPointerRect(this.posX - 5, this.posY - 5 - this.padding, this.width + 10, this.height + 10, 0))
        {
            GameScreen2.closeDialog("MsgDialog updatePointer");
        }
    }

    /**
     * Static: it clears whatever dialog is active, not only this one.
     */
    public static void dismiss()
    {
        if (GameScreen2.activeDialog != null)
        {
            GameScreen2.activeDialog = null;
        }
    }

    /**
     * The screen input state is reset after the superclass handles the press. Command 1 shows
     * loading, sends the sale with itemIndex when an item is set, closes, and shows loading again
     * after closeDialog.
     */
    public void onKeyPressed(int commandId, int itemIndex)
    {
        super.onKeyPressed(commandId, itemIndex);
        GameScreen2.resetInput();

        switch (commandId)
        {
            case -1:
                dismiss();
                break;
            case 0:
                GameScreen2.mainMenu.show();
                dismiss();
                break;
            case 1:
                GameScreen2.showLoading(Strings.pleaseWait, false);

                if (this.sellItem != null)
                {
                    ServerCommands.getInstance().sendSellItem(this.sellFlag, this.sellItem.type, this.sellItem.variant, itemIndex);
                }

                dismiss();
                GameScreen2.closeDialog("MsgDialog commandPointer CMD_SELL_ITEM");
                GameScreen2.showLoading(Strings.pleaseWait, false);
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            default:
                break;
        }
    }

    /**
     * Both arrows are drawn from x - 15: the left one shifted left and the right one shifted right
     * by arrowOffset, the right one with transform 1. Each pointer animation frame shows for two
     * ticks, via pointerFrame / 2. Without sprites, a counter frame is chosen from idleTicks / 2.
     */
    private void drawPointer(ScaledGraphics g, int x, int y)
    {
        if (!this.noSprites)
        {
            int left = x - 15;
            int top = y - 5;
            ImageCache.drawFrame(g, this.leftSpriteId, left - this.arrowOffset, top, 0, 0);
            ImageCache.drawFrame(g, this.rightSpriteId, left + this.arrowOffset, top, 1, 0);

            if (this.pointerAnim != null && this.pointerFrame != -1 && this.pointerFrame < this.pointerAnim.frameCount - 1 << 1)
            {
                this.pointerAnim.drawFrame(this.pointerFrame / 2 % this.pointerAnim.frameCount, left + 7, top + 5, 0, 3, g);
            }
        }
        else
        {
            HudPanels.drawCounter(g, this.idleTicks / 2 % HudPanels.counterSprite.frameCount, x, y, 3);
        }
    }

    public final void scrollTo(int contentHeight, int viewHeight, int lineCount)
    {
        if (this.subScrollBar != null)
        {
            int maxPos = contentHeight + 1 * GameScreen2.chatLineHeight + 5 - viewHeight;
            this.subScrollBar.setMaxPos(maxPos);
            ScrollBar bar;
            (bar = this.subScrollBar).targetPos = 0;
        }
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        padding = 0;
    }

    static
    {
        // Registers id 76 before the static hook runs.
        Static.regClass(76);
        cinitclone();
    }
}
