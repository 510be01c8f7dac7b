/*
 * Shows the items a creature owns (looked up by ownerId) as a scrolling list, with a header that
 * can hold money and advert text, a detail pane, and context buttons. The constructor loads the
 * items, builds the ScrollPhysics scroller and lays out the screen. The inherited tick field is
 * the selected row: key presses and taps change it and call updateMenu, which scrolls that row
 * into view, sets currentItem and rebuilds the buttons through getContextCommands and clearRefs.
 * update drives the scroll momentum and two marquee animations. pointerPressed maps button ids 1
 * to 7 to CommandSender requests. The static buttons are built by getInstance and nulled by
 * clears.
 */
package game9;

public final class ShopScreen extends LobbyPanel {

    private Item currentItem;
    /**
     * Rows of the list in display order; the constructor replaces this list with the owner's
     * childItems when that owner exists.
     */
    private ObjectList items = new ObjectList("vecShop");
    /**
     * Buttons currently shown; clearRefs may swap in the caller's list itself rather than copy it.
     */
    private ObjectList subCommands = new ObjectList("vecCmd");
    public static Button buyCmd;
    private static Button sellCmd;
    private static Button repairCmd;
    private static Button refuseCmd;
    public static Button cancelCmd;
    private static Button chatCmd;
    /**
     * Vertical scroller for the list; its currentPos is the pixel offset subtracted when rows are
     * drawn and hit-tested.
     */
    private ScrollPhysics listView;
    private int thumbSize;
    private int rowHeight;
    private int gapLeft;
    private int gapTop;
    /**
     * Passed to Item.getChildren and getAlternates to choose which item commands this screen
     * offers.
     */
    private byte menuType;
    private Creature playerRef = new Creature();
    /**
     * Counts frames spent paused at the end of the name marquee; after 40 frames the marquee
     * restarts.
     */
    private int anchorX;
    /**
     * Horizontal pixel offset of the selected item's name, which only moves negative (left) while
     * scrolling.
     */
    private int itemScrollX;
    /**
     * Time in ms after which the name marquee may start moving; resetAnimation sets it 2000 ms
     * ahead.
     */
    private long currentMeasuredWidth;
    /**
     * Pause-frame counter for the header advert marquee, with the same 40-frame limit as anchorX.
     */
    private int chatBubbleWidth;
    private int chatBubbleOffset;
    /**
     * Start time in ms for the advert marquee, set 2000 ms ahead at each restart.
     */
    private long chatBubbleTimer;

    static {
        Static.regClass(18);
        cinitclone();
    }

    public ShopScreen(String name, int ownerId) {
        this.screenId = 7;
        this.menuType = 3;
        this.name = name;
        this.lastIndex = ownerId;
        Creature owner;
        // Falls back to an empty list when no owner is found or it has no childItems, so later
        // size() calls never meet null.
        this.items = (owner = Creature.lookup(ownerId, (byte) 0)) != null ? owner.childItems : null;
        if (this.items == null) {
            this.items = new ObjectList();
        }

        this.playerRef = GameScreen2.findCharacter(ownerId, 0);
        // -1 starts with no row selected: draw checks tick >= 0 before it paints the highlight.
        this.tick = -1;
        this.rowHeight = 23;
        this.thumbSize = IconManager.tilesWideOf(GameOverlay.uiImages[4].image);
        this.gapLeft = 0;
        this.gapTop = 20;
        this.currentItem = (Item) this.items.get(this.tick);
        this.createListView();
        this.buildLayout();
    }

    /**
     * The maximum scroll is the content height minus the visible height; for example, 10 rows × 23
     * = 230, minus rectHeight 150, plus gapTop 20 gives 100. It is negative when all rows fit.
     */
    private void createListView() {
        int maxScroll = this.items.size() * this.rowHeight - rectHeight + this.gapTop;
        this.listView = new ScrollPhysics(rectX, rectY + this.gapTop, rectWidth, rectHeight - this.gapTop, 0, 0, maxScroll, true);
    }

    /**
     * Clears the buttons before updateMenu rebuilds them, then recreates the scroller so that
     * maxScroll matches the current item count.
     */
    public final void buildLayout() {
        super.buildLayout();
        this.subCommands.clear();
        this.trackHover();
        this.updateMenu(true);
        this.clearRefs(this.getContextCommands());
        this.items.size();
        this.createListView();
    }

    /**
     * Puts the name marquee back at its start and holds it still for 2000 ms after the last frame.
     */
    public final void resetAnimation() {
        this.itemScrollX = 0;
        this.anchorX = 0;
        this.currentMeasuredWidth = GameCanvas.lastFrameMillis + 2000L;
    }

    public final void draw(ScaledGraphics g) {
        int moneyWidth = 0;
        int textY = rectY + 2;
        // Money is drawn only when the owner id equals the map's classId, and its width is kept so
        // the advert clip can avoid it.
        if (this.lastIndex == GameScreen2.map.classId) {
            moneyWidth = GameOverlay.spriteC.width + Fonts.smallFont.stringWidth(new StringBuffer().append(PlayerCharacter.pendingMoney).toString());
            int moneyX = rectX + rectWidth - 2 - moneyWidth;
            GameOverlay.drawSpriteWithText(g, new StringBuffer().append(PlayerCharacter.pendingMoney).toString(), Fonts.boldFont, GameOverlay.spriteC, 1, 0, moneyX, textY, 0, 0, null);
        }

        if (!this.playerRef.chatMessage.equals("")) {
            int labelWidth = Fonts.baseFont.stringWidth(new StringBuffer(String.valueOf(Strings.chatLabel)).append(": ").toString());
            Fonts.baseFont.drawString(g, new StringBuffer(String.valueOf(Strings.chatLabel)).append(": ").toString(), rectX + 2, textY, 0);
            // Clips the advert to the gap between the label and the money, so the scrolled text
            // slides under both.
            g.setClipRect(rectX + labelWidth, rectY, rectWidth - moneyWidth - 5 - labelWidth, this.gapTop);
            Fonts.baseFont.drawString(g, this.playerRef.chatMessage, rectX + 2 + labelWidth + this.chatBubbleOffset, textY, 0);
        }

        if (this.items.size() <= 0) {
            Fonts.hintFont.drawString(g, Strings.emptyHint, rectX + 2, textY + 15, 0);
        }

        // From here on, drawing is clipped to the list area and shifted up by the scroll offset,
        // so rows use content coordinates.
        g.setClipRect(rectX, rectY + this.gapTop, rectWidth, rectHeight - this.gapTop);
        g.translate(0, -this.listView.currentPos);
        if (this.tick >= 0 && this.items.size() > 0) {
            g.setColor(-12698050);
            g.fillRect(rectX + 1, rectY + this.gapTop + this.tick * this.rowHeight, rectWidth, this.rowHeight);
        }

        for (int index = 0; index < this.items.size(); ++index) {
            Item item;
            if ((item = (Item) this.items.get(index)) != null) {
                int itemX = rectX + 2;
                // Row top is rectY + gapTop + index × 23 + 3; for example, index 2 gives rectY +
                // 69.
                int itemY = rectY + this.gapTop + 2 + index * this.rowHeight + 1;
                int scrollOffset = 0;
                if (this.tick == index) {
                    scrollOffset = this.itemScrollX;
                }

                // Only the selected row's stars and name are shifted by the marquee offset.
                item.drawStarRow(g, itemX + this.thumbSize + scrollOffset, itemY - 2, 0);
                if (this.tick == index) {
                    g.setColor(-12698050);
                    // Repaints the highlight over the thumbnail column, so that name text scrolled
                    // left does not show behind the icon.
                    g.fillRect(rectX + 1, rectY + this.gapTop + this.tick * this.rowHeight, this.thumbSize + 2, this.rowHeight);
                }

                item.draw(g, itemX, itemY, this.thumbSize, true, true);
                g.drawRegion(GameOverlay.uiImages[4], 0, 0, IconManager.tilesWideOf(GameOverlay.uiImages[4].image), IconManager.tilesHighOf(GameOverlay.uiImages[4].image), 0, itemX, itemY, 0);
                int powerX = itemX + this.thumbSize;
                int powerY = itemY + this.thumbSize - Fonts.smallFont.getHeight() + 3;
                GameOverlay.drawSpriteWithText(g, new StringBuffer().append(item.power).toString(), Fonts.boldFont, GameOverlay.spriteC, 1, 0, powerX, powerY, 0, 0, null);
                if (this.tick == index) {
                    g.drawImage(GameOverlay.iconImage, itemX, itemY, 0);
                }
            }
        }

        // The detail pane, canvas overlay and base panel draw after the list; with pointer input,
        // the buttons then draw on top unless a dialog is open.
        drawItemInfo(g, this.currentItem, null, infoX, infoY, 0);
        GameCanvas.render(g);
        super.draw(g);
        if (GameCanvas.hasPointerEvents && this.subCommands != null && GameCanvas.isNoDialogOpen()) {
            for (int index = 0; index < this.subCommands.size(); ++index) {
                Button button;
                (button = (Button) this.subCommands.get(index)).updateAndDraw(g, button.buttonX, button.buttonY);
            }
        }
    }

    /**
     * Clamps the selection after items are removed; an empty list leaves tick at -1.
     */
    public final void onLeave() {
        super.onLeave();
        if (this.tick >= this.items.size()) {
            this.tick = this.items.size() - 1;
        }

        this.updateMenu(true);
    }

    public final void update() {
        super.update();
        int previousPos = this.listView.currentPos;
        this.listView.applyMomentum();
        // If the list neither moved nor is being dragged, the current hover goes on; any movement
        // re-tracks it.
        if (this.listView.currentPos == previousPos && !this.listView.engaged) {
            if (this.currentItem != null) {
                this.continueHover();
            }
        } else {
            this.trackHover();
        }

        if (this.currentItem != null) {
            this.showSlotInfo(this.currentItem.primarySlot, infoHeight - GameCanvas.lineHeight - 5);
            this.showItemInfo(this.currentItem);
            Item item = this.currentItem;
            // Marquee-scroll the selected item's name when it does not fit the row.
            int textWidth;
            // Needed width is 8 px per star plus the label width plus 5. For example, 2 stars and
            // a 100 px label need 121 against rectWidth 120 minus a 20 px thumb (100), so there is
            // 21 px of overflow. The offset then drops 1 px per frame once the start time passes,
            // until it reaches -21; after that 41 paused frames run before resetAnimation.
            if ((textWidth = (item.starCount << 3) + GameOverlay.getFont(item.spriteId, 1).stringWidth(item.label) + 5) > rectWidth - this.thumbSize) {
                int overflow = MathUtil.abs(textWidth - (rectWidth - this.thumbSize));
                if (MathUtil.abs(this.itemScrollX) < overflow) {
                    if (this.currentMeasuredWidth - GameCanvas.lastFrameMillis < 0L) {
                        --this.itemScrollX;
                    }
                } else {
                    ++this.anchorX;
                    if (this.anchorX > 40) {
                        this.resetAnimation();
                    }
                }
            }
        }

        if (!this.playerRef.chatMessage.equals("")) {
            // Marquee-scroll the advert text in the header when it does not fit.
            int reserved = GameOverlay.spriteC.width + Fonts.smallFont.stringWidth(new StringBuffer().append(PlayerCharacter.pendingMoney).toString()) + Fonts.baseFont.stringWidth("Rao: ") + 7;
            int messageWidth;
            if ((messageWidth = Fonts.baseFont.stringWidth(this.playerRef.chatMessage)) > rectWidth - reserved) {
                int overflow = MathUtil.abs(messageWidth - (rectWidth - reserved));
                if (MathUtil.abs(this.chatBubbleOffset) < overflow) {
                    if (this.chatBubbleTimer - GameCanvas.lastFrameMillis < 0L) {
                        --this.chatBubbleOffset;
                    }
                } else {
                    ++this.chatBubbleWidth;
                    if (this.chatBubbleWidth > 40) {
                        this.chatBubbleOffset = 0;
                        this.chatBubbleWidth = 0;
                        this.chatBubbleTimer = GameCanvas.lastFrameMillis + 2000L;
                    }
                }
            }
        }

        // Clears nonselect2 once the list is scrolled to within 5 px of its end.
        if (this.listView.currentPos > this.listView.maxPos - 5 && this.nonselect2) {
            this.nonselect2 = false;
        }
    }

    public final void handleUseKey() {
        super.handleUseKey();
        boolean changed = false;
        // Keys act only while the screen state is 1 (list focus), and at most one key is handled
        // per call because of the else-if chain.
        if (BaseScreen2.isStateOnScreens((byte) 1)) {
            if (GameCanvas.isKeyPressed(2)) {
                // Key 2 drops the list focus back to state 0.
                BaseScreen2.setStateOnScreens((byte) 0);
                GameCanvas.consumeKey(2);
                changed = true;
            } else if (GameCanvas.isKeyPressed(1)) {
                --this.tick;
                if (this.tick < 0) {
                    this.tick = 0;
                }

                changed = true;
                GameCanvas.consumeKey(1);
            } else if (GameCanvas.isKeyPressed(3)) {
                ++this.tick;
                // On an empty list this clamp gives -1, so no row is selected.
                if (this.tick > this.items.size() - 1) {
                    this.tick = this.items.size() - 1;
                }

                changed = true;
                GameCanvas.consumeKey(3);
            }

            if (changed) {
                this.updateMenu(true);
            }
        }
    }

    /**
     * The row is visible when its top lies at or below the scroll offset and a full row fits above
     * the visible bottom. For example, tick 5 gives rowTop 135; with currentPos 0 and rectHeight
     * 150, 135 > 127, so the scroller targets 115.
     */
    private void updateMenu(boolean fromKey) {
        this.trackHover();
        // Clears every button first, so that a negative tick ends with no buttons at all.
        this.clearRefs((ObjectList) null);
        int rowTop = this.gapTop + this.tick * this.rowHeight;
        boolean outOfView;
        if (rowTop <= rectHeight + this.listView.currentPos - this.rowHeight && rowTop - this.gapTop >= this.listView.currentPos) {
            outOfView = false;
        } else {
            outOfView = true;
        }

        if (outOfView) {
            this.listView.setTargetPos(this.tick * this.rowHeight);
        }

        this.currentItem = (Item) this.items.get(this.tick);
        if (this.tick >= 0) {
            this.clearRefs(this.getContextCommands());
        }
    }

    /**
     * A null list only clears the soft keys and sub-buttons.
     */
    public final void clearRefs(ObjectList commands) {
        this.leftCmd = null;
        this.rightCmd = null;
        this.subCommands.clear();
        if (commands == null) {
            return;
        }

        // A list longer than buttonIndexOffset collapses to the back button alone: it is laid out
        // as one button with pointer input, and is otherwise the right soft key.
        if (commands.size() > buttonIndexOffset) {
            if (GameCanvas.hasPointerEvents) {
                this.backCmd = layoutButton(panelX, panelY, panelWidth, panelHeight, infoWidth, this.backCmd, 1, buttonIndexOffset, 1);
                this.subCommands.add(this.backCmd);
                return;
            }

            this.rightCmd = this.backCmd;
            return;
        }

        // The caller's list becomes the live button list; later clears act on that same object.
        this.subCommands = commands;

        for (int index = 0; index < this.subCommands.size(); ++index) {
            Button button;
            if ((button = (Button) commands.get(index)) != null) {
                if (GameCanvas.hasPointerEvents) {
                    layoutButton(panelX, panelY, panelWidth, panelHeight, infoWidth, button, index, buttonIndexOffset, this.subCommands.size());
                } else {
                    // Without pointer input, only the first three buttons map to the left, right
                    // and centre soft keys; extra entries get no key, and null entries are skipped
                    // while keeping their index.
                    if (index == 0) {
                        this.leftCmd = button;
                    }

                    if (index == 1) {
                        this.rightCmd = button;
                    }

                    if (index == 2) {
                        this.centerCmd = button;
                    }
                }
            }
        }
    }

    /**
     * Builds the button list for the selected row and also refreshes currentItem as a side effect.
     * Call getInstance first, because the static buttons are null until then.
     */
    private ObjectList getContextCommands() {
        ObjectList commands = new ObjectList();
        if (GameCanvas.currentScreen != null) {
            if (GameScreen2.map != null) {
                // On a merchant map, the only command offered is repair, whatever the selection.
                if (GameScreen2.map.isMerchant) {
                    commands.add(repairCmd);
                } else {
                    Item item;
                    if ((item = (Item) this.items.get(this.tick)) != null) {
                        this.currentItem = item;
                    } else {
                        this.currentItem = null;
                    }

                    // When the owner matches classId, the menu offers sell (if there are items),
                    // the item's own commands, refuse (if money is pending) and chat, which is
                    // always added.
                    if (this.lastIndex == GameScreen2.map.classId) {
                        if (this.items.size() > 0) {
                            commands.add(sellCmd);
                        }

                        if (this.currentItem != null) {
                            this.scrollToRow(this.currentItem.primarySlot, 2);
                            commands.addAll(this.currentItem.getChildren(this.menuType));
                        }

                        if (PlayerCharacter.pendingMoney > 0) {
                            commands.add(refuseCmd);
                        }

                        commands.add(chatCmd);
                    } else if (this.currentItem != null) {
                        this.scrollToRow(this.currentItem.primarySlot, 2);
                        // For another owner, the list is replaced by the item's alternates; with
                        // no item it stays empty.
                        commands = this.currentItem.getAlternates(this.menuType);
                    }
                }
            }

            this.infoScroll.targetPos = 0;
        }

        return commands;
    }

    public final void handleInput() {
        // A press anywhere in the list column, over the full screen height, feeds the scroller's
        // drag.
        if (GameCanvas.isPointerDownIn(rectX, 0, rectWidth, game9.com.team.sttt.GameMidlet.screenHeight, 0)) {
            this.listView.update();
        }

        if (GameCanvas.isPointerUpIn(rectX, rectY + this.gapTop, rectWidth, rectHeight, 0)) {
            // Converts the release point to a row in content coordinates; for example, 50 px below
            // the header at scroll offset 30 gives (50 + 30) / 23 = row 3. Rows outside 0 to
            // size-1 are ignored.
            int row = (GameCanvas.touchY[0] - rectY - this.gapTop + this.listView.currentPos) / this.rowHeight;
            int count = this.items.size();
            if (row >= 0 && row < count) {
                if (row != this.tick) {
                    this.tick = row;
                }

                // A tap also gives the list key focus, so that the arrow keys then move from the
                // tapped row.
                if (!BaseScreen2.isStateOnScreens((byte) 1)) {
                    BaseScreen2.setStateOnScreens((byte) 1);
                }

                this.updateMenu(false);
            }
        }

        if (this.subCommands != null) {
            for (int index = 0; index < this.subCommands.size(); ++index) {
                Button button;
                if ((button = (Button) this.subCommands.get(index)) != null) {
                    button.checkClick();
                }
            }
        }

        super.handleInput();
    }

    public final void handleNavigation() {
        super.handleNavigation();
        if (this.currentItem != null) {
            this.scrollToRow(this.currentItem.primarySlot, 2);
        }

        int cursorX = rectX + buttonMarginX + this.thumbSize;
        // The cursor's vertical step is thumbSize + buttonMarginX per row, not rowHeight.
        int cursorY = rectY + buttonMarginX + this.tick * (this.thumbSize + buttonMarginX);
        this.setCursorPosition(cursorX + cellWidth + cellWidth / 2, cursorY + IconManager.tilesHighOf(GameOverlay.iconImage.image) - 5 + IconManager.tilesWideOf(GameOverlay.uiImages[4].image) + this.thumbSize / 2);
    }

    /**
     * Button ids match the cases in pointerPressed. For another owner only close (6) is created;
     * otherwise buy (2), sell (3), repair (4), drop (5) and chat (7) are created.
     */
    public final void getInstance() {
        if (GameScreen2.map != null) {
            if (this.lastIndex != GameScreen2.map.classId) {
                cancelCmd = new Button(Strings.closeLabel, 6, this);
                return;
            }

            buyCmd = new Button(Strings.buyLabel, 2, this);
            sellCmd = new Button(Strings.sellLabel, 3, this);
            repairCmd = new Button(Strings.repairLabel, 4, this);
            refuseCmd = new Button(Strings.dropLabel, 5, this);
            chatCmd = new Button(Strings.chatLabel, 7, this);
        }
    }

    public final void pointerPressed(int command, int param) {
        switch (command) {
            // Opens the options dialog with the same commands as the current context menu.
            case 1: {
                ObjectList commands;
                if ((commands = this.getContextCommands()) != null) {
                    GameCanvas.listDialog.buildMenuItems(commands, 2, Strings.optionsTitle, true);
                }
                break;
            }
            case 2:
                if (this.currentItem == null) {
                    return;
                }

                // Sends the selected item's kind and instanceId; with no selection the method
                // returns before the superclass call.
                CommandSender.getInstance().sendChatSellRemoveItem(this.currentItem.kind, this.currentItem.instanceId);
                break;
            case 3: {
                // Does nothing when the list is empty on a merchant map.
                if (this.items.size() <= 0 && GameScreen2.map.isMerchant) {
                    return;
                }

                PlayerCharacter talker = null;
                if (GameCanvas.currentScreen == GameCanvas.clanScreen && GameScreen2.map != null) {
                    talker = GameScreen2.map;
                }

                boolean noneNearby;
                if (this.items.size() > 0) {
                    // Looks for the first creature returned for radius 32 that has an icon or is a
                    // merchant and lies within 10 px vertically; it gets a random line of text and
                    // the alert is shown.
                    ObjectList nearby = GameScreen2.map.findNearbyCreatures(32);
                    int index = 0;

                    while (true) {
                        if (index >= nearby.size()) {
                            noneNearby = true;
                            break;
                        }

                        Creature creature;
                        if ((creature = (Creature) nearby.get(index)) != null && (creature.iconId != -1 || creature.isMerchant)
                                && MathUtil.abs(creature.posY - GameScreen2.map.posY) <= 10) {
                            chatAlert.show();
                            creature.chatText = Strings.randomTexts[MathUtil.random(Strings.randomTexts.length)];
                            noneNearby = false;
                            break;
                        }

                        ++index;
                    }
                } else {
                    // With no items, a talk prompt opens instead; talker is set only when the
                    // current screen is the clan screen.
                    GameCanvas.battleState.beginTalk(Strings.chatPrompt, talker, false);
                    noneNearby = false;
                }

                // Only when no creature qualified is the map's chat message sent through
                // sendCharList.
                if (noneNearby) {
                    CommandSender.getInstance().sendCharList(GameScreen2.map.chatMessage);
                }
                break;
            }
            case 4:
                if (GameScreen2.map.isMerchant) {
                    CommandSender.getInstance().sendChatSellEnd();
                }
                break;
            case 5:
                if (PlayerCharacter.pendingMoney <= 0) {
                    return;
                }

                CommandSender.getInstance().sendChatSellGetMoney();
                break;
            case 6:
                if (this.currentItem == null) {
                    return;
                }

                // Sends the owner id along with the item, so the request names whose item is
                // meant.
                CommandSender.getInstance().sendChatSellBuyItem(this.lastIndex, this.currentItem.kind, this.currentItem.instanceId);
                break;
            case 7: {
                Button inputButton = new Button(InputDialog.tabSprite3.x, InputDialog.tabSprite3.y);
                // Opens a single-line input titled inputTitle, passing 50 as its last argument.
                GameCanvas.subDialog = GameCanvas.showSingleInput(Strings.inputTitle, inputButton, false, Strings.chatLabel, 50);
                break;
            }
            default:
                break;
        }

        // Every case that does not return early also passes the command to the superclass.
        super.pointerPressed(command, param);
    }

    public static void cinitclone() {
    }

    /**
     * After this call, getContextCommands adds null entries until getInstance runs again;
     * clearRefs skips those nulls.
     */
    public static void clears() {
        buyCmd = null;
        sellCmd = null;
        repairCmd = null;
        refuseCmd = null;
        cancelCmd = null;
        chatCmd = null;
    }
}
