/*
 * Slide-in quick menu strip whose icon buttons open game screens, tabs and dialogs. initItems
 * loads the shared static icons and builds the 15 buttons; openMenu then chooses which appear and
 * starts the slide-in. tick2 animates the slide, refreshes indicator flags and calls updateButtons
 * for touch input, while handleInput handles keys and paint draws the rows. Only a main item with
 * command 5 has a sub-list, made of options 10 and 11, which setupScroller builds and setupSubMode
 * switches to.
 */
package game6;

import game.com.team.sttt.GameView;

public final class QuickMenu extends MenuScreen{
    /**
     * Set by the back command or a tap outside the strip; tick2 then slides the menu out and
     * deactivates it.
     */
    public boolean closing = false;
    private VectorList subItems = new VectorList("menuSubItems");
    private boolean inSubMenu = false;
    /**
     * Pixels per tick for both sliding in and sliding out.
     */
    private int closeSpeed = 10;
    public int slideOffset;
    private int subSelected;
    /**
     * Earliest frameTime for the next command-12 request, and for the next handled tap.
     */
    private long lastActionTime;
    private long lastClickTime;

    static {Static.regClass(64); cinitclone();}  // QuickMenu

    /**
     * Static, so they are shared by every instance and freed by clears.
     */
    private static SpriteAnimation[] icons;
    public static SpriteAnimation arrowIcon;
    private ScrollBar scroller;

    public QuickMenu(){
        new VectorList("mValueCmd");
    }

    private static int iconCount;
    /**
     * Indexed by button command id, so it needs at least as many entries as the highest id, 14.
     */
    private static int[] iconStates;  // 1 = active indicator

    private MenuButton menuOption0;
    private MenuButton menuOption1;
    private MenuButton menuOption2;
    private MenuButton menuOption3;
    private MenuButton menuOption4;
    private MenuButton menuOption5;
    private MenuButton menuOption6;
    private MenuButton menuOption7;
    private MenuButton menuOption8;
    private MenuButton menuOption9;
    private MenuButton menuOption10;
    private MenuButton menuOption11;
    private MenuButton menuOption12;
    private MenuButton menuOption13;
    private MenuButton menuOption14;

    /**
     * Restores the 15 indicator slots; clears leaves iconStates null and iconCount 0 until this
     * runs again.
     */
    public static void cinitclone(){
        iconCount = 15;
        iconStates = new int[15];
    }

    /**
     * Must run before openMenu, which adds these buttons to the list. Button i uses icon file
     * quick_i and command i.
     */
    public final void initItems(){
        ResourceImage.loadImage("/interface/i_nenmenu.png");
        arrowIcon = new SpriteAnimation(ResourceImage.loadImage("/interface/quickmenu/quick_tamgiac.png"), 13, 20);
        icons = new SpriteAnimation[iconCount];
        for(int t = 0; t < icons.length; t++){
            icons[t] = new SpriteAnimation(
                ResourceImage.loadImage(new StringBuffer().append("/interface/quickmenu/quick_").append(t).append(".png").toString()), 20, 20
            );
        }
        menuOption0 = new MenuButton(getItemLabel(0), 0, this);
        menuOption0.setIconLayout(icons[0], 2, 0, 2, 0, 0, true);

        menuOption1 = new MenuButton(getItemLabel(1), 1, this);
        menuOption1.setIconLayout(icons[1], 2, 0, 2, 0, 0, true);

        menuOption2 = new MenuButton(getItemLabel(2), 2, this);
        menuOption2.setIconLayout(icons[2], 2, 0, 2, 0, 0, true);

        menuOption3 = new MenuButton(getItemLabel(3), 3, this);
        menuOption3.setIconLayout(icons[3], 2, 0, 2, 0, 0, true);

        menuOption4 = new MenuButton(getItemLabel(4), 4, this);
        menuOption4.setIconLayout(icons[4], 2, 0, 2, 0, 0, true);

        menuOption5 = new MenuButton(getItemLabel(5), 5, this);
        menuOption5.setIconLayout(icons[5], 2, 0, 2, 0, 0, true);

        menuOption6 = new MenuButton(getItemLabel(6), 6, this);
        menuOption6.setIconLayout(icons[6], 2, 0, 2, 0, 0, true);

        menuOption7 = new MenuButton(getItemLabel(7), 7, this);
        menuOption7.setIconLayout(icons[7], 2, 0, 2, 0, 0, true);

        menuOption8 = new MenuButton(getItemLabel(8), 8, this);
        menuOption8.setIconLayout(icons[8], 2, 0, 2, 0, 0, true);

        menuOption9 = new MenuButton(getItemLabel(9), 9, this);
        menuOption9.setIconLayout(icons[9], 2, 0, 2, 0, 0, true);

        menuOption10 = new MenuButton(getItemLabel(10), 10, this);
        // Options 10 and 11 are the sub-items under command 5 and reuse its icon.
        menuOption10.setIconLayout(icons[5], 2, 0, 2, 0, 0, true);

        menuOption11 = new MenuButton(getItemLabel(11), 11, this);
        menuOption11.setIconLayout(icons[5], 2, 0, 2, 0, 0, true);

        menuOption12 = new MenuButton(getItemLabel(12), 12, this);
        menuOption12.setIconLayout(icons[12], 2, 0, 2, 0, 0, true);

        menuOption13 = new MenuButton(getItemLabel(13), 13, this);
        menuOption13.setIconLayout(icons[13], 2, 0, 2, 0, 0, true);

        menuOption14 = new MenuButton(getItemLabel(14), 14, this);
        menuOption14.setIconLayout(icons[14], 2, 0, 2, 0, 0, true);
    }

    /**
     * Sets the back button, chooses the visible items and starts closed at slideOffset -40, so
     * tick2 needs 4 ticks of 10 to reach 0.
     */
    public final void openMenu(){
        resetTimer();
        this.closing = false;
        this.extraButton = new MenuButton(Texts.backLabel, -1, this);
        if(GameCanvas.isInputReady()){
            // With input ready the first row is highlighted; otherwise the cursor starts at -1
            // with nothing selected.
            this.cursor = 0;
        }else{
            this.cursor = -1;
        }
        this.items = new VectorList("fraQuickMenu");
        this.items.add(menuOption1);
        this.items.add(menuOption2);
        this.items.add(menuOption3);
        this.items.add(menuOption4);
        this.items.add(menuOption5);
        // The guild entry appears only when the player is in a guild, and option 0 only for login
        // type 0; options 10, 11 and 14 are never in the main list.
        if(GameScreen.player != null && GameScreen.player.guild != null){
            this.items.add(menuOption8);
        }
        if(LoginScreen.loginType == 0){
            this.items.add(menuOption0);
        }
        this.items.add(menuOption7);
        this.items.add(menuOption9);
        this.items.add(menuOption12);
        this.items.add(menuOption13);
        this.items.add(menuOption6);
        x = 0;
        y = 0;
        rowHeight = 40;
        width = 70;
        slideOffset = -40;
        // Index -1 leaves the sub-list empty, and the scroller is sized for the main list.
        setupScroller(-1);
        setupSubMode(false);
        resetTouch();
        this.active = true;
        GameCanvas.setCurrentMenu(GameCanvas.tradeMenu);
        this.cancelButton = this.extraButton;
        if(!GameCanvas.pointerEnabled){
            this.sideButton = this.extraButton;
        }
        lastActionTime = GameCanvas.frameTime;
    }

    /**
     * Rebuilds the sub-list for the item at itemIndex: only an item whose command is 5 gets
     * options 10 and 11, and every other index, including -1, leaves it empty.
     */
    private void setupScroller(int itemIndex){
        subItems = new VectorList();
        subSelected = 0;
        MenuButton item;
        if(itemIndex > -1 && items != null && items.size() > 0 && (item = (MenuButton)items.get(itemIndex)) != null && item.targetId == 5){
            subItems.add(menuOption10);
            subItems.add(menuOption11);
        }
    }

    /**
     * Indexes outside menuLabels fall back to emptyLabel instead of throwing.
     */
    private static String getItemLabel(int index){
        if(index >= 0 && index < Texts.menuLabels.length){
            return Texts.menuLabels[index];
        }
        return Texts.emptyLabel;
    }

    /**
     * Runs the action for a button's command id; -1 is the back button.
     */
    public final void onHover(int targetId, int index){
        switch(targetId){
            case -1:
                closing = true;
                break;
            case 0:
                {
                    ChoiceItem[] options = new ChoiceItem[3];
                    options[0] = new ChoiceItem(Texts.optionOne, 0);
                    options[1] = new ChoiceItem(Texts.optionTwo, 2);
                    options[2] = new ChoiceItem(Texts.optionThree, 2);
                    GameCanvas.dialogScreen = GameCanvas.createMultiDialog(options, Texts.dialogTitle, InputDialog.iconSell, Texts.dialogButton);
                    break;
                }
            case 1:
                // Commands 1 to 4 open the same tab menu at different tab indexes; on small
                // screens tabs 2 to 4 shift up by one.
                GameCanvas.mainTab.tabMode = (byte)0;
                GameCanvas.menuTabA.x = 0;
                GameCanvas.menuTabA.open(GameCanvas.loginScreen);
                break;
            case 2:
                GameCanvas.mainTab.tabMode = (byte)0;
                GameCanvas.menuTabA.x = 2 + (GameCanvas.smallScreen ? 1 : 0);
                GameCanvas.menuTabA.open(GameCanvas.loginScreen);
                break;
            case 3:
                GameCanvas.mainTab.tabMode = (byte)0;
                GameCanvas.menuTabA.x = 3 + (GameCanvas.smallScreen ? 1 : 0);
                GameCanvas.menuTabA.open(GameCanvas.loginScreen);
                break;
            case 4:
                GameCanvas.mainTab.tabMode = (byte)0;
                GameCanvas.menuTabA.x = 4 + (GameCanvas.smallScreen ? 1 : 0);
                GameCanvas.menuTabA.open(GameCanvas.loginScreen);
                break;
            // Command 5 does nothing itself; its item opens the sub-list instead.
            case 5:
                break;
            case 6:
                {
                    VectorList quick_logout;
                    (quick_logout = new VectorList("quick_logout")).add(GameCanvas.loginScreen.logoutHandler);
                    GameCanvas.showDialogWithFlags(Texts.logoutTitle, quick_logout, true, false);
                    break;
                }
            case 7:
                {
                    SettingsMenu settings;
                    (settings = new SettingsMenu()).prepare();
                    GameCanvas.showScreen(settings);
                    break;
                }
            case 8:
                GameCanvas.menuTabC.x = 0;
                GameCanvas.menuTabC.open(GameCanvas.loginScreen);
                break;
            case 9:
                GameCanvas.cardScreen.setup(GameCanvas.loginScreen, (byte) 20, (byte)0, Texts.dialogSubtitle, "", (byte)0, Player.friendList, null, false);
                break;
            case 10:
                GameScreen.getInstance().menuItem1.activate();
                break;
            case 11:
                GameCanvas.menuTabD.x = 0;
                GameCanvas.menuTabD.open(GameCanvas.loginScreen);
                break;
            case 12:
                // Throttle: a request goes out only after lastActionTime, then further presses are
                // ignored for 1000 ms. Example: a send at 5000 blocks until frameTime passes 6000.
                if(GameCanvas.frameTime - lastActionTime > 0){
                    ServerCommands.getInstance().sendSaothan();
                    lastActionTime = GameCanvas.frameTime + 1000;
                }
                break;
            case 13:
                GameCanvas.mapScreen.show();
                break;
            case 14:
                GameCanvas.itemScreen.show();
                break;
        }
    }

    /**
     * Draws the strip shifted by slideOffset, then either the sub-list or the main list, one 40 px
     * row each.
     */
    public final void paint(ScaledGraphics g){
        GameCanvas.applyCamera(g);
        int posX = x + slideOffset;
        HudRenderer.drawBackdrop(g, posX - 5, 5, width, GameView.viewHeight - 10, -1, 0, 0, true);
        if(GameCanvas.pointerEnabled){
            // Arrow frame 0 when fully open and frame 1 while sliding.
            arrowIcon.drawFrameFixed(slideOffset == 0 ? 0 : 1, posX + width + 2, GameView.viewHalfHeight - arrowIcon.frameHeight / 2, 2, g);
        }
        g.setClip(x, y + 5, rowHeight + 30, GameView.viewHeight - 10);
        // Shift the content by the scroll offset
        g.translate(0, -scroller.offset);
        // Row i is centred at y + rowHeight/2 + i × rowHeight (60 for row 1 with y 0), with the
        // label 12 px below and a 26 × 26 highlight centred on the icon.
        if(inSubMenu){
            for(int i = 0; i < subItems.size(); i++){
                MenuButton btn = (MenuButton)subItems.get(i);
                if(subSelected == i){
                    HudRenderer.drawCornerMarks(g, posX + width / 2 - 13, y + rowHeight / 2 + i * rowHeight - 13, 26, 26);
                }
                btn.drawIcon(g, posX + width / 2, y + rowHeight / 2 + i * rowHeight, 3, (byte)0);
                Font.textScale.drawText(g, btn.text, posX + width / 2, y + rowHeight / 2 + 12 + i * rowHeight, 2);
                // A set indicator draws an animated knob right of the icon that advances one frame
                // every 6 frames.
                if(iconStates[btn.targetId] != 0){
                    HudRenderer.knobTiles.drawFrame(
                        GameCanvas.frameCount / 6 % HudRenderer.knobTiles.frameCount,
                        posX + width / 2 + btn.iconWidth / 2 + 1,
                        y + rowHeight / 2 + i * rowHeight,
                        0, 17, g
                    );
                }
            }
        }else{
            for(int i = 0; i < items.size(); i++){
                MenuButton btn = (MenuButton)items.get(i);
                if(cursor == i){
                    HudRenderer.drawCornerMarks(g, posX + width / 2 - 13, y + rowHeight / 2 + i * rowHeight - 13, 26, 26);
                }
                btn.drawIcon(g, posX + width / 2, y + rowHeight / 2 + i * rowHeight, 3, (byte)0);
                Font.textScale.drawText(g, btn.text, posX + width / 2, y + rowHeight / 2 + 12 + i * rowHeight, 2);
                if(iconStates[btn.targetId] != 0){
                    HudRenderer.knobTiles.drawFrame(
                        GameCanvas.frameCount / 6 % HudRenderer.knobTiles.frameCount,
                        posX + width / 2 + btn.iconWidth / 2 + 1,
                        y + rowHeight / 2 + i * rowHeight,
                        0, 17, g
                    );
                }
            }
        }
        // Lets the parent draw its own parts last, over the rows.
        super.render(g);
    }

    /**
     * While open, slides in until slideOffset reaches 0 and handles input. While closing, slides
     * out and deactivates once past -width; with width 70 that takes 8 ticks from 0.
     */
    public final void tick2(){
        if(!closing){
            if(slideOffset < 0){
                slideOffset += closeSpeed;
            }
            scroller.tick();
            updateButtons();
            // Indicator 8 follows the message and history panels and falls back to 0 when either
            // is missing; the others are left unchanged when their panel is missing.
            if(GameCanvas.messagePanel != null && GameCanvas.historyPanel != null){
                if(GameCanvas.messagePanel.open || GameCanvas.historyPanel.open){
                    iconStates[8] = 1;
                }else{
                    iconStates[8] = 0;
                }
            }else{
                iconStates[8] = 0;
            }
            if(GameCanvas.shopPanel != null){
                if(GameCanvas.shopPanel.open){
                    iconStates[1] = 1;
                }else{
                    iconStates[1] = 0;
                }
            }
            if(GameCanvas.chatTabPanel != null){
                if(GameCanvas.chatTabPanel.open){
                    iconStates[11] = 1;
                    iconStates[5] = 1;
                }else{
                    iconStates[11] = 0;
                    iconStates[5] = 0;
                }
            }
            // The map indicator is lit when the map screen is not busy.
            if(GameCanvas.mapScreen != null){
                if(!GameCanvas.mapScreen.busy){
                    iconStates[13] = 1;
                }else{
                    iconStates[13] = 0;
                }
            }
        }else{
            slideOffset -= closeSpeed;
            if(slideOffset < -width){
                this.active = false;
            }
        }
    }

    /**
     * Handles a finished tap first, then a press without drag, then updates the scroller and the
     * parent's buttons.
     */
    public final void updateButtons(){
        int itemIndex;
        if(GameCanvas.touchEnded[0]){
            // A tap outside the strip leaves the sub-list if one is open, otherwise starts
            // closing.
            if(!GameCanvas.isPointInRect(x, y, width, GameView.viewHeight, 0)){
                if(inSubMenu){
                    setupSubMode(false);
                }else{
                    closing = true;
                }
            }else{
                // Row under the finger, counting the scroll offset: offset 20 and touchY 95 give
                // 115 / 40 = row 2.
                itemIndex = (scroller.offset + GameCanvas.touchY[0]) / rowHeight;
                // Ignores taps within 200 ms of the last handled one.
                if(GameCanvas.frameTime - lastClickTime > 0){
                    if(inSubMenu){
                        if(itemIndex >= 0 && itemIndex < subItems.size()){
                            ((MenuButton)subItems.get(itemIndex)).activate();
                            this.active = false;
                        }
                    }else if(itemIndex >= 0 && itemIndex < items.size()){
                        MenuButton item = (MenuButton)items.get(itemIndex);
                        // An item with sub-items opens the sub-list instead of running; the
                        // sub-list was built for it when it was pressed.
                        if(subItems.size() > 0){
                            setupSubMode(true);
                        }else{
                            item.activate();
                            this.active = false;
                        }
                    }
                    lastClickTime = GameCanvas.frameTime + 200;
                }
            }
        }
        // Pressing a row only moves the highlight, rebuilding the sub-list when the row changes.
        if(GameCanvas.touchDown[0] && !GameCanvas.touchDragged[0] && GameCanvas.isPointInRect(x, y, width, GameView.viewHeight, 0)){
            itemIndex = (scroller.offset + GameCanvas.touchY[0]) / rowHeight;
            if(inSubMenu){
                if(itemIndex >= 0 && itemIndex < subItems.size()){
                    subSelected = itemIndex;
                }
            }else if(itemIndex >= 0 && itemIndex < items.size()){
                if(itemIndex != cursor){
                    setupScroller(itemIndex);
                }
                cursor = itemIndex;
            }
        }
        scroller.update();
        super.updateButtons();
    }

    /**
     * Keys: 1 moves up, 3 moves down, 2 leaves the sub-list, 0 enters it, and key 5 or backspace
     * confirms. Each key is cleared after use so it acts once.
     */
    public final void handleInput(){
        super.handleAction();
        int prevCursor = cursor;
        if(inSubMenu){
            prevCursor = subSelected;
        }
        boolean cursorChanged = false;
        if(GameCanvas.isDirectionHeld(1)){
            if(inSubMenu){
                --subSelected;
            }else{
                --cursor;
            }
            cursorChanged = true;
            GameCanvas.clearDirection(1);
        }else if(GameCanvas.isDirectionHeld(3)){
            if(inSubMenu){
                ++subSelected;
            }else{
                ++cursor;
            }
            cursorChanged = true;
            GameCanvas.clearDirection(3);
        }
        if(GameCanvas.isDirectionHeld(2)){
            if(inSubMenu){
                setupSubMode(false);
            }
            GameCanvas.clearDirection(2);
        }
        if(GameCanvas.isDirectionHeld(0)){
            if(subItems.size() > 0 && !inSubMenu){
                setupSubMode(true);
            }
            GameCanvas.clearDirection(0);
        }
        // Keeps the selection within the current list through HudRenderer.clamp, and rebuilds the
        // sub-list only when a key actually moved the main cursor.
        if(inSubMenu){
            subSelected = HudRenderer.clamp(subSelected, subItems.size() - 1, false);
        }else{
            cursor = HudRenderer.clamp(cursor, items.size() - 1, false);
            if(prevCursor != cursor && cursorChanged){
                setupScroller(cursor);
            }
        }
        if(GameCanvas.keyHeld[5] || GameCanvas.isBackspaceHeld()){
            GameCanvas.clearHeldKey(5);
            GameCanvas.clearBackspace();
            if(inSubMenu){
                // Confirming in the sub-list runs the item and closes; in the main list an item
                // with sub-items opens them instead.
                if(subSelected < subItems.size() && subSelected >= 0){
                    ((MenuButton)subItems.get(subSelected)).activate();
                    this.active = false;
                }
            }else if(cursor < items.size() && cursor >= 0){
                if(subItems.size() > 0){
                    setupSubMode(true);
                }else{
                    ((MenuButton)items.get(cursor)).activate();
                    this.active = false;
                }
            }
        }
        // Scrolls so the row just below the selection sits near mid-screen. Example: cursor 5,
        // rowHeight 40 and view height 320 scroll to 240 − 160 = 80.
        if(inSubMenu){
            if(prevCursor != subSelected && GameCanvas.isInputReady()){
                scroller.scrollTo((subSelected + 1) * rowHeight - GameView.viewHeight / 2);
            }
        }else if(prevCursor != cursor && GameCanvas.isInputReady()){
            scroller.scrollTo((cursor + 1) * rowHeight - GameView.viewHeight / 2);
        }
        handleExtraAction();
    }

    /**
     * Switches lists and replaces the scroller. Its range is the list length × (rowHeight + 2)
     * minus the view height: 11 rows give 462 − 320 = 142, and short lists give a negative range.
     */
    private void setupSubMode(boolean enable){
        inSubMenu = enable;
        int height = items.size();
        if(inSubMenu){
            height = subItems.size();
        }
        scroller = new ScrollBar(x, y + 4, rowHeight + 30, GameView.viewHeight - 8, 0, 0, height * (rowHeight + 2) - GameView.viewHeight, true);
    }

    /**
     * Frees the shared icons and indicator array; initItems and paint need cinitclone to have run
     * again before further use.
     */
    public static void clears(){
        icons = null;
        arrowIcon = null;
        iconCount = 0;
        iconStates = null;
    }

}  // QuickMenu
