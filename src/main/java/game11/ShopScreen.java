/*
 * Shows the items sold by the creature whose id is frame: one row per item with icon, stars and
 * attack value, a chat line above the rows, and a button set. The buttons differ when frame equals
 * the player's classType. The constructor loads the list, then resetTimer builds the buttons and
 * the scroll bar. Key input (handleActions) and pointer input (updateButtons) move slotCount, and
 * both call updateSelection, which keeps the row in view and rebuilds buttons through
 * buildCommands and release. tick advances the scroll bar and two text marquees. onPointerDown
 * turns the button ids set in getInstance into server requests.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class ShopScreen extends EntryListPanel {
    // Selected item in shop
    private Item selectedItem;
    /**
     * Replaced in the constructor by the creature's chatSells list, or by a new empty list when
     * the creature or its list is null.
     */
    private ObjectList items = new ObjectList("vecShop");
    /**
     * release may replace this with the list it is given, so it can be the same object that
     * buildCommands returned.
     */
    private ObjectList commands = new ObjectList("vecCmd");

    /**
     * The button fields are static and shared by every ShopScreen; getInstance creates them and
     * clears nulls them.
     */
    public static MenuItem buyButton;
    private static MenuItem sellButton;

    private static MenuItem useButton2;
    private static MenuItem dropButton;
    public static MenuItem cmdButton;
    private static MenuItem chatButton;
    private ScrollBar scrollBar;

    private int iconSize;
    private int rowHeight;
    private int leftX;
    private int topMargin;
    /**
     * Always 3 here; passed to the item's getInfoByType or getInfoByKind to pick which entries
     * they return.
     */
    private byte listMode;
    /**
     * Replaced in the constructor by ActionQueue.findCreature(artId, 0); its speechText fills the
     * chat line.
     */
    private Creature hero = new Creature();
    /**
     * Marquee state for the selected row: scrollOffset5 goes negative to shift the text left,
     * pauseTicks counts ticks at the end, and scrollTimer holds the text still until lastFrameTime
     * passes it.
     */
    private int pauseTicks;
    private int scrollOffset5;
    private long scrollTimer;
    /**
     * Same marquee scheme for the chat line, using nameOffset, nameTicks and nameTimer.
     */
    private int nameTicks;
    private int nameOffset;
    private long nameTimer;

    static {
        Static.regClass(18);
        cinitclone();
    }

    public ShopScreen(String title, int artId) {
        priority = 7;
        listMode = 3;
        label = title;
        frame = artId;

        Creature npc;
        items = (npc = Creature.findById(artId, (byte) 0)) != null ? npc.chatSells : null;
        if (items == null) {
            items = new ObjectList();
        }

        hero = ActionQueue.findCreature(artId, 0);

        // -1 means no row is selected; drawing the highlight and building buttons in
        // updateSelection both need slotCount >= 0.
        slotCount = -1;
        rowHeight = 23;
        // Icon size equals the width of the frame image drawn around each icon, so icon and frame
        // line up.
        iconSize = GameImage.getScaledWidth(HudPanels.frameImages[4].image);
        leftX = 0;
        topMargin = 20;

        selectedItem = (Item) items.get(slotCount);
        updateScrollBounds();
        resetTimer();
    }

    private void updateScrollBounds() {
        // Content height beyond the visible list area; for example 10 items at 23 px in a 150 px
        // panel with a 20 px margin gives 230 - 150 + 20 = 100. It is negative when the list fits.
        int maxScroll = (items.size() * rowHeight - EntryListPanel.panelHeight) + topMargin;
        // Builds a new bar each time, so the old bar's offset and drag state are not kept.
        scrollBar = new ScrollBar(EntryListPanel.panelX, EntryListPanel.panelY + topMargin, EntryListPanel.panelWidth, EntryListPanel.panelHeight - topMargin, 0, 0, maxScroll, true);
    }

    public final void resetTimer() {
        super.resetTimer();
        commands.clear();
        prepare();
        updateSelection(true);
        // Builds the buttons even when slotCount is -1, where updateSelection skips that step.
        release(buildCommands());
        items.size();
        // Runs last so the bounds match the current item count; it replaces the bar that
        // updateSelection may just have scrolled.
        updateScrollBounds();
    }

    /**
     * Restarts the scrolling of the selected item's text.
     */
    public final void onOpen() {
        scrollOffset5 = 0;
        pauseTicks = 0;
        // Holds the text still until lastFrameTime passes this mark, 2000 after the last frame.
        scrollTimer = GameScreen.lastFrameTime + 2000L;
    }

    public final void renderHud(ScaledGraphics g) {
        int valueWidth = 0;
        int y;

        y = EntryListPanel.panelY + 2;

        // The bonusSkill badge is drawn only when frame equals the player's classType; its width
        // is then kept clear of the chat text by the clip below.
        if (frame == ActionQueue.player.classType) {
            valueWidth = HudPanels.smallEdgeSprite.width + TextRenderer.font.stringWidth("" + PlayerActor.bonusSkill);
            int valueX = (EntryListPanel.panelX + EntryListPanel.panelWidth) - 2 - valueWidth;
            HudPanels.drawLabeledIcon(g, "" + PlayerActor.bonusSkill, TextRenderer.labelFont,
                    HudPanels.smallEdgeSprite, 1, 0,
                    valueX, y, 0, 0, null);
        }

        if (!hero.speechText.equals("")) {
            int chatX = TextRenderer.textFont.stringWidth(Strings.chatLabel + ": ");
            TextRenderer.textFont.drawString(g, Strings.chatLabel + ": ", EntryListPanel.panelX + 2, y, 0);
            // Confines the chat text to the strip between its label and the badge, topMargin high,
            // so the marquee offset cannot draw over either.
            g.setClipRect(EntryListPanel.panelX + chatX, EntryListPanel.panelY, (EntryListPanel.panelWidth - valueWidth) - 5 - chatX, topMargin);
            TextRenderer.textFont.drawString(g, hero.speechText, EntryListPanel.panelX + 2 + chatX + nameOffset, y, 0);

        }


        if (items.size() <= 0) {
            TextRenderer.smallFont.drawString(g, Strings.emptyText, EntryListPanel.panelX + 2, y + 15, 0);

        }

        // Clips to the list area under the margin and shifts drawing up by the scroll offset, so
        // rows are placed in list coordinates.
        g.setClipRect(EntryListPanel.panelX, EntryListPanel.panelY + topMargin, EntryListPanel.panelWidth, EntryListPanel.panelHeight - topMargin);
        g.translate(0, -scrollBar.offset);
        if (slotCount >= 0 && items.size() > 0) {
            g.setColor(0xFF3E3E3E);
            g.fillRect(EntryListPanel.panelX + 1, EntryListPanel.panelY + topMargin + (slotCount * rowHeight), EntryListPanel.panelWidth, rowHeight);
        }

        for (int i = 0; i < items.size(); i++) {
            Item featureItem;
            if ((featureItem = (Item) items.get(i)) != null) {
                int x = EntryListPanel.panelX + 2;

                // Row top plus 3 px; for example row 2 sits at panelY + 20 + 3 + 46.
                int itemY = EntryListPanel.panelY + topMargin + 2 + (i * rowHeight) + 1;

                int statsX = 0;
                if (slotCount == i) {
                    // Only the selected row's stars and label move with the marquee.
                    statsX = scrollOffset5;
                }
                featureItem.drawStars(g, x + iconSize + statsX, itemY - 2, 0);


                // Drawn after the stars and before the icon, so text shifted left by the marquee
                // is covered in the icon column.
                if (slotCount == i) {
                    g.setColor(0xFF3E3E3E);
                    g.fillRect(EntryListPanel.panelX + 1, EntryListPanel.panelY + topMargin + (slotCount * rowHeight), iconSize + 2, rowHeight);
                }

                featureItem.drawItem(g, x, itemY, iconSize, true, true);
                g.drawImageRegion(HudPanels.frameImages[4], 0, 0, GameImage.getScaledWidth(HudPanels.frameImages[4].image), GameImage.getScaledHeight(HudPanels.frameImages[4].image), 0, x, itemY, 0);

                int x1 = x + iconSize;
                // Y for the attack label: the icon's bottom minus the font height plus 3, so the
                // label sits at the icon's lower edge.
                int w = ((itemY + iconSize) - TextRenderer.font.getHeight()) + 3;

                HudPanels.drawLabeledIcon(g, featureItem.attack + "", TextRenderer.labelFont, HudPanels.smallEdgeSprite, 1, 0, x1, w, 0, 0, null);


                if (slotCount == i) {
                    g.drawImage(HudPanels.tileImage, x, itemY, 0);
                }
            }
        }
        drawFeatureDetail(g, selectedItem, null, EntryListPanel.detailX, EntryListPanel.detailY, 0);
        // Resets the clip before the base panel and buttons are drawn.
        GameScreen.clipScreen(g);
        super.renderHud(g);

        // Buttons are drawn only on pointer devices and only while no dialog is open.
        if (GameScreen.hasPointerEvents && commands != null && GameScreen.isDialogClosed()) {

            for (int i = 0; i < commands.size(); i++) {
                MenuItem b;

                (b = (MenuItem) commands.get(i)).render(g, b.posX, b.posY);
            }

            return;
        }

    }


    public final void onHide() {
        super.onHide();
        // Clamps the selection if the list shrank, for example slot 7 with 5 items becomes 4; an
        // empty list gives -1.
        if (slotCount >= items.size()) {
            slotCount = items.size() - 1;
        }
        updateSelection(true);


    }

    public final void tick() {
        super.tick();
        // Offset before stepping; if the bar did not move and is not being dragged, the idle logic
        // runs, otherwise prepare is called.
        int bodyX = scrollBar.offset;
        scrollBar.step();
        if (scrollBar.offset == bodyX && !scrollBar.dragging) {
            if (this.selectedItem != null) {
                tickIdle();
            }
        } else {
            prepare();
        }

        if (this.selectedItem != null) {
            showLabel(this.selectedItem.listHeight, (EntryListPanel.bottomY - GameScreen.chatLineHeight) - 5);
            trackHeight(this.selectedItem);
            Item item;
            int itemWidth;
            item = this.selectedItem;
            ShopScreen shop = this;
            // Width of the row text: 8 px per star, plus the label width in the item's font, plus
            // 5.
            itemWidth = (item.stars << 3) + HudPanels.getFont(item.icon, 1).stringWidth(item.label) + 5;
            int overflow;
            // Scrolls only when the text is wider than the panel less the icon column.
            if (itemWidth > EntryListPanel.panelWidth - shop.iconSize) {
                overflow = MathUtil.abs(itemWidth - (EntryListPanel.panelWidth - shop.iconSize));
                if (MathUtil.abs(shop.scrollOffset5) < overflow) {
                    // Moves one pixel per tick once the timer mark has passed.
                    if (shop.scrollTimer - GameScreen.lastFrameTime < 0L) {
                        --shop.scrollOffset5;
                    }
                } else {
                    // After the full overflow has scrolled, the text pauses for 41 ticks and then
                    // onOpen restarts it. For example, an overflow of 12 scrolls for 12 ticks and
                    // then pauses.
                    ++shop.pauseTicks;
                    if (shop.pauseTicks > 40) {
                        shop.onOpen();
                    }
                }
            }
        }

        // Scrolls the chat text when it is wider than the space beside the label
        ShopScreen panel = this;
        if (!panel.hero.speechText.equals("")) {
            // Room taken by the badge, the width of a label and 7 px of padding; the chat text
            // scrolls only past the rest.
            int reservedWidth = HudPanels.smallEdgeSprite.width + TextRenderer.font.stringWidth("" + PlayerActor.bonusSkill) + TextRenderer.textFont.stringWidth("Rao: ") + 7;
            int textWidth;
            if ((textWidth = TextRenderer.textFont.stringWidth(panel.hero.speechText)) > EntryListPanel.panelWidth - reservedWidth) {
                int nameOverflow = MathUtil.abs(textWidth - (EntryListPanel.panelWidth - reservedWidth));
                if (MathUtil.abs(panel.nameOffset) < nameOverflow) {
                    if (panel.nameTimer - GameScreen.lastFrameTime < 0L) {
                        --panel.nameOffset;
                    }
                } else {
                    ++panel.nameTicks;
                    // Same pause-and-restart as the row marquee, with a new 2000 hold.
                    if (panel.nameTicks > 40) {
                        ShopScreen owner = panel;
                        panel.nameOffset = 0;
                        owner.nameTicks = 0;
                        owner.nameTimer = GameScreen.lastFrameTime + 2000L;
                    }
                }
            }
        }

        // Clears marked once the list is scrolled to within 5 of its end.
        if (scrollBar.offset > scrollBar.max - 5 && marked) {
            marked = false;
        }
    }


    public final void handleActions() {
        super.handleActions();
        int handled = 0;
        // Keys move the selection only in input state 1; direction 2 returns to state 0.
        if (ManagerState.hasState((byte) 1)) {
            if (GameScreen.isDirectionPressed(2)) {
                ManagerState.setInputState((byte) 0);
                GameScreen.releaseDirection(2);
                handled = 1;
            } else if (GameScreen.isDirectionPressed(1)) {
                // Direction 1 moves up and stops at row 0; direction 3 moves down and stops at the
                // last row, which is -1 for an empty list.
                --slotCount;
                if (slotCount < 0) {
                    slotCount = 0;
                }
                handled = 1;
                // Releasing the key makes one press move exactly one row.
                GameScreen.releaseDirection(1);
            } else if (GameScreen.isDirectionPressed(3)) {
                ++slotCount;
                if (slotCount > items.size() - 1) {
                    slotCount = items.size() - 1;
                }
                handled = 1;
                GameScreen.releaseDirection(3);
            }

            if (handled != 0) {
                this.updateSelection(true);
            }
        }
    }

    private void updateSelection(boolean refresh) {
        prepare();
        release((ObjectList) null);
        // Row top in list coordinates, margin included.
        int rowTop = topMargin + slotCount * rowHeight;
        int outOfView;
        // Out of view when the row's bottom passes the visible bottom or its top lies above the
        // offset. For example, with offset 0, height 150, rows of 23 and a margin of 20, row 6 has
        // top 158 > 127, so the bar scrolls to 138.
        if (!(rowTop <= EntryListPanel.panelHeight + scrollBar.offset - rowHeight)
                || rowTop - topMargin < scrollBar.offset) {
            outOfView = 1;
        } else {
            outOfView = 0;
        }
        if (outOfView != 0) {
            this.scrollBar.scrollTo(slotCount * rowHeight);
        }

        selectedItem = (Item) items.get(slotCount);
        // Buttons are rebuilt only when a row is selected.
        if (slotCount >= 0) {
            release(buildCommands());
        }
    }


    public final void release(ObjectList list) {
        firstButton = null;
        secondButton = null;

        commands.clear();
        if (list != null) {
            // With more entries than maxButtons, the list is not kept: pointer devices get one
            // laid-out more button, and key devices get it as the second soft key.
            if (list.size() > EntryListPanel.maxButtons) {
                if (GameScreen.hasPointerEvents) {
                    moreButton = EntryListPanel.layoutButton(EntryListPanel.buttonX, EntryListPanel.buttonY, EntryListPanel.buttonWidth, EntryListPanel.buttonHeight, EntryListPanel.buttonGap, moreButton, 1, EntryListPanel.maxButtons, 1);
                    commands.add(moreButton);
                } else {
                    secondButton = moreButton;
                }

                return;
            } else {
                // The screen adopts the caller's list as its command list.
                this.commands = list;

                for (int i = 0; i < this.commands.size(); ++i) {
                    MenuItem button;
                    if ((button = (MenuItem) list.get(i)) != null) {
                        if (GameScreen.hasPointerEvents) {
                            EntryListPanel.layoutButton(EntryListPanel.buttonX, EntryListPanel.buttonY, EntryListPanel.buttonWidth, EntryListPanel.buttonHeight, EntryListPanel.buttonGap, button, i, EntryListPanel.maxButtons, this.commands.size());
                        } else {
                            // Without a pointer, the first three entries fill the three soft-key
                            // slots and any further entries get no slot.
                            if (i == 0) {
                                firstButton = button;
                            }

                            if (i == 1) {
                                secondButton = button;
                            }

                            if (i == 2) {
                                thirdButton = button;
                            }
                        }
                    }
                }

            }
        }
    }

    private ObjectList buildCommands() {
        ObjectList actions = new ObjectList();
        if (GameScreen.currentScene != null) {
            if (ActionQueue.player != null) {
                // A dead player gets only useButton2, whose id 4 sends the end request.
                if (ActionQueue.player.dead) {
                    actions.add(useButton2);

                } else {
                    Item item;
                    // Refreshes selectedItem from slotCount, so it is null when the row holds no
                    // item.
                    if ((item = (Item) items.get(slotCount)) != null) {
                        this.selectedItem = item;
                    } else {
                        this.selectedItem = null;
                    }
                    // When frame equals the player's classType, the list is assembled from sell,
                    // item info, drop (only while bonusSkill is above 0) and chat. Otherwise the
                    // selected item's own list replaces it.
                    if (frame == ActionQueue.player.classType) {
                        if (items.size() > 0) {
                            actions.add(sellButton);
                        }

                        if (selectedItem != null) {
                            setCaption(selectedItem.listHeight, 2);
                            actions.add(selectedItem.getInfoByType(listMode));
                        }

                        if (PlayerActor.bonusSkill > 0) {
                            actions.add(dropButton);
                        }

                        actions.add(chatButton);
                    } else {
                        if (selectedItem != null) {
                            setCaption(selectedItem.listHeight, 2);
                            actions = selectedItem.getInfoByKind(listMode);
                        }
                    }

                }
            }
            ScrollBar menuScroll = scroller;
            // Every build with a scene present resets the menu scroller to its top.
            menuScroll.position = 0;
        }
        return actions;
    }

    public final void updateButtons() {
        // A press anywhere in the panel's column, at any height, goes to the scroll bar.
        if (GameScreen.checkPointerRect(EntryListPanel.panelX, 0, EntryListPanel.panelWidth, GameCanvas.screenHeight, 0)) {
            scrollBar.press();
        }


        int row;
        // Row under the pointer: (pointerY - panelY - topMargin + offset) / rowHeight; for example
        // 50 px into the list with offset 30 gives 80 / 23 = 3. Rows outside 0 to size-1 are
        // ignored.
        if (GameScreen.isPointerInFirstRect(EntryListPanel.panelX, EntryListPanel.panelY + topMargin, EntryListPanel.panelWidth, EntryListPanel.panelHeight, 0)
                && (row = ((GameScreen.pointerY[0] - EntryListPanel.panelY - topMargin) + scrollBar.offset) / rowHeight) >= 0
                && row < items.size()) {
            boolean updated = false;

            if (row != slotCount) {
                slotCount = row;
            }

            // Switches to input state 1 so later key presses move this selection.
            if (!ManagerState.hasState((byte) 1)) {
                ManagerState.setInputState((byte) 1);
            }

            this.updateSelection(updated);
        }
        if (this.commands != null) {
            for (int i = 0; i < this.commands.size(); ++i) {
                MenuItem button;
                if ((button = (MenuItem) this.commands.get(i)) != null) {
                    button.update();
                }
            }

        }
        super.updateButtons();
    }

    /**
     * Places the hint next to the selected row.
     */
    public final void onActivate() {
        super.onActivate();

        if (selectedItem != null) {
            setCaption(selectedItem.listHeight, 2);
        }

        int x = EntryListPanel.panelX + EntryListPanel.padding + iconSize;

        // The hint's row step is iconSize plus padding rather than rowHeight.
        int y = EntryListPanel.panelY + EntryListPanel.padding + (slotCount * (iconSize + EntryListPanel.padding));

        placeAt(x + EntryListPanel.hintWidth + EntryListPanel.hintWidth / 2, +y + GameImage.getScaledHeight(HudPanels.tileImage.image) - 5 + GameImage.getScaledWidth(HudPanels.frameImages[4].image) + iconSize / 2);
    }

    public final void getInstance() {
        if (ActionQueue.player != null) {
            // Only one branch's buttons are created; their ids, 2 to 7, are the cases of
            // onPointerDown.
            if (frame != ActionQueue.player.classType) {
                cmdButton = new MenuItem(Strings.cmdLabel, 6, this);
            } else {
                buyButton = new MenuItem(Strings.buyLabel, 2, this);
                sellButton = new MenuItem(Strings.sellLabel, 3, this);
                useButton2 = new MenuItem(Strings.useLabel, 4, this);
                dropButton = new MenuItem(Strings.dropLabel, 5, this);
                chatButton = new MenuItem(Strings.chatLabel, 7, this);
            }
            return;
        }
    }

    public final void onPointerDown(int commandId, int param) {
        switch (commandId) {
            // Rebuilds the full command list and shows it in the menu dialog.
            case 1:
                ObjectList list;
                if ((list = this.buildCommands()) != null) {
                    GameScreen.menuDialog.show(list, 2, Strings.title, true);
                }
                break;
            case 2:
                if (this.selectedItem == null) {
                    return;
                }

                ServerCommands.getInstance().sendChatSellRemoveItem(this.selectedItem.type, this.selectedItem.variant);
                break;
            case 3:
                // Returns early only when the list is empty and the player is dead.
                if (items.size() <= 0 && ActionQueue.player.dead) {
                    return;
                }
                ShopScreen screen = this;
                PlayerActor target = null;
                // The battle target is the player only when the current scene is globalLogic;
                // otherwise it stays null.
                if (GameScreen.currentScene == GameScreen.globalLogic && ActionQueue.player != null) {
                    target = ActionQueue.player;
                }
                boolean requestList = true;
                if (screen.items.size() > 0) {
                    ObjectList nearby;
                    int index = 0;
                    // With items listed, this scans creatures within 32 of the player. The first
                    // one with an npc icon or waiting status, and within 10 vertically, gets a
                    // random line as pendingChat and the screen is closed instead of requesting
                    // the list.
                    nearby = ActionQueue.player.getNearbyCreatures(32);
                    while (true) {
                        if (index >= nearby.size()) {
                            break;
                        } else {
                            Creature creature;
                            if ((creature = (Creature) nearby.get(index)) != null && (creature.npcIcon != -1 || creature.isWaiting) && MathUtil.abs(creature.posY - ActionQueue.player.posY) <= 10) {
                                closeButton.activate();
                                creature.pendingChat = Strings.randomTexts[MathUtil.randomIndex(Strings.randomTexts.length)];
                                requestList = false;
                                break;
                            }
                        }

                        ++index;
                    }
                } else {
                    // With no items, a battle prompt opens instead of the character list request.
                    GameScreen.battleState.startBattle(Strings.chatPrompt, target, false);
                    requestList = false;
                }

                if (requestList) {
                    ServerCommands.getInstance().sendCharList(ActionQueue.player.playerId);
                }
                break;
            case 4:
                if (ActionQueue.player.dead) {
                    ServerCommands.getInstance().sendChatSellEnd();
                }
                break;
            case 5:
                if (PlayerActor.bonusSkill <= 0) {
                    return;
                }
                ServerCommands.getInstance().sendChatSellGetMoney();
                break;

            case 6:
                if (this.selectedItem == null) {
                    return;
                }

                ServerCommands.getInstance().sendChatSellBuyItem(this.frame, this.selectedItem.type, this.selectedItem.variant);

                break;
            case 7:
                // Opens an input dialog with a limit of 50, titled with the chat label.
                MenuItem menu = new MenuItem(InputDialog.sprite4.text, InputDialog.sprite4.menuId);

                GameScreen.secondaryDialog = GameScreen.openDialog(Strings.dialogTitle, menu, false, Strings.chatLabel, 50);
                break;
        }

        // Runs for every case except those that return early above.
        super.onPointerDown(commandId, param);
    }

    public static void cinitclone() {

    }

    /**
     * After this, getInstance must run again before buildCommands adds these buttons.
     */
    public static void clears() {
        buyButton = null;
        sellButton = null;
        useButton2 = null;
        dropButton = null;
        cmdButton = null;
        chatButton = null;
    }
}
