/*
 * Shows a scrollable list of clan member entries with one selected row. The inherited tick field
 * holds the selected index: keys move it by one, and a touch picks the row under the finger.
 * scrollToSelected keeps the selection in view, records the selected entry and rebuilds the
 * command buttons through clearRefs from the list getInstance returns. A shared static cooldown
 * blocks list input while it is positive and drops by one each tick. Pointer commands 1 to 3 open
 * a popup, whisper to the member or show the member's info.
 */
package game9;

public final class ClanMemberScreen
  extends LobbyPanel
{
  private ScrollPhysics scrollBar7;
  private ObjectList items = new ObjectList();
  
  private ObjectList commands = new ObjectList("Tab_CLan_Member cmdList");
  private int rowHeight;
  private int rowPadding;
  private int firstVisible;
  private ChatEntry selectedMember;
  /**
   * Static, so it is shared by every instance; resetState and clears set it to 0.
   */
  private static int cooldown;
  /**
   * The two per-member commands that getInstance offers. They are static and set outside this
   * class; clears nulls them.
   */
  public static TimedButton extraItemA;
  public static TimedButton extraItemB;
  
  public ClanMemberScreen(String title, ObjectList items)
  {
    this.iconIndex = 10;
    this.name = title;
    this.items = items;
    this.rowHeight = 25;
    this.firstVisible = 0;
    
    this.rowPadding = 5;
    // Row pitch is 25, so 4 members over a 150-pixel view give 100 - 150 = -50.
    int maxScroll = this.items.size() * this.rowHeight - contentHeight;
    this.scrollBar7 = new ScrollPhysics(contentX, contentY, contentWidth, contentHeight, 0, 0, maxScroll, true);
  }
  
  public final void resetState()
  {
    super.resetState();
    cooldown = 0;
  }
  
  /**
   * Call this after the item list changes. It recomputes the scroll limit from the row count and
   * sends the view back to the top.
   */
  public final void layoutItems()
  {
    int totalHeight = this.items.size() * this.rowHeight;
    int maxScroll = totalHeight - contentHeight;
    this.scrollBar7.setMaxPos(maxScroll);
    this.scrollBar7.targetPos = 0;
  }
  
  public final void tick()
  {
    super.tick();
    this.scrollBar7.applyMomentum();
    if (cooldown > 0) {
      cooldown -= 1;
    }
    // Every 500th frame the selection is re-applied, which refreshes selectedMember and the
    // command buttons.
    if (GameCanvas.frameCounter % 500 == 0) {
      scrollToSelected(true);
    }
    // Highlight the tab while any member is marked.
    for (int i = 0; i < this.items.size(); i++)
    {
      ChatEntry se = (ChatEntry)this.items.get(i);
      // The flag clears only when the last entry is reached, is non-null and no earlier entry was
      // marked. If the last entry is null, the previous flag value stays.
      if (se != null)
      {
        if (se.isFriend)
        {
          this.highlighted = true;
          break;
        }
        if (i == this.items.size() - 1) {
          this.highlighted = false;
        }
      }
    }
  }
  
  /**
   * The content area is clipped and shifted up by the scroll position, so row i is drawn at
   * contentY + 5 + i × 25 minus the scroll. Rows are 20 pixels tall, which leaves a 5-pixel gap.
   */
  public final void render(ScaledGraphics g)
  {
    super.render(g);
    g.setClipRect(contentX, contentY, contentWidth, contentHeight);
    
    g.translate(0, -this.scrollBar7.currentPos);
    
    int listX = contentX + 5;
    int listY = contentY + this.rowPadding;
    int itemWidth = contentWidth - 10;
    int itemHeight = this.rowHeight - 5;
    if ((this.items.size() > 0) && (this.tick >= 0)) {
      // The selected row's panel is drawn once before the loop with its highlight flag set; the
      // loop then skips that row's plain panel so it is not painted over.
      GameOverlay.drawPanel(g, listX, listY + this.tick * this.rowHeight, itemWidth, itemHeight, 0, true, 0);
    }
    for (int i = 0; i < this.items.size(); i++)
    {
      ChatEntry se = (ChatEntry)this.items.get(i);
      int textX = listX + 5;
      int textY = listY + i * this.rowHeight;
      if (this.tick != i) {
        GameOverlay.drawPanel(g, listX, textY, itemWidth, itemHeight, 0, false, 0);
      }
      GameOverlay.getFont(0, 2).drawText(g, new StringBuffer().append(se.displayName).toString(), textX, textY + 3, 0, GameOverlay.getFont(7, 2));
      if (se.isFriend)
      {
        // The mark icon moves to its next frame every 6 frames and wraps at the sprite's frame
        // count.
        int frame = GameCanvas.frameCounter / 6 % GameOverlay.spriteU.frameCount;
        GameOverlay.spriteU.drawFrameFromStart(frame, textX + itemWidth - 10, textY + itemHeight - 5, 0, 33, g);
      }
    }
    GameCanvas.renderOverlay(g);
    // Command buttons are drawn only on pointer devices and only while no dialog is open.
    if ((GameCanvas.hasPointerEvents) && (this.commands != null) && (GameCanvas.isNoDialogOpen())) {
      for (int i = 0; i < this.commands.size(); i++)
      {
        TimedButton cmd = (TimedButton)this.commands.get(i);
        cmd.updateAndDraw(g, cmd.posX, cmd.posY);
      }
    }
  }
  
  /**
   * Key 2 sets state 0 on the screens even during cooldown. Keys 1 and 3 move the selection up or
   * down and clamp it to 0 through size - 1. With an empty list, key 3 leaves the selection at -1.
   */
  public final void handleUseKey()
  {
    super.handleUseKey();
    if (GameCanvas.isKeyPressed(2))
    {
      BaseScreen2.setStateOnScreens((byte)0);
      GameCanvas.consumeKey(2);
    }
    if (cooldown > 0) {
      return;
    }
    boolean moved = false;
    if (GameCanvas.isKeyPressed(1))
    {
      this.tick -= 1;
      if (this.tick < 0) {
        this.tick = 0;
      }
      moved = true;
      GameCanvas.consumeKey(1);
    }
    else if (GameCanvas.isKeyPressed(3))
    {
      this.tick += 1;
      if (this.tick > this.items.size() - 1) {
        this.tick = (this.items.size() - 1);
      }
      moved = true;
      GameCanvas.consumeKey(3);
    }
    if (moved) {
      scrollToSelected(true);
    }
  }
  
  public final void handleInput()
  {
    super.handleInput();
    if (cooldown > 0) {
      return;
    }
    // The scroll state is updated before the hit test, so the row index uses this frame's
    // currentPos.
    this.scrollBar7.update();
    int listX = contentX;
    int listY = contentY;
    int listWidth = contentWidth;
    int listHeight = contentHeight;
    if (GameCanvas.isTouchInRect(listX, listY, listWidth, listHeight, 0))
    {
      // Converts the touch to a list coordinate. For a touch 65 pixels below contentY with scroll
      // 40, (65 - 5) + 40 = 100 and 100 / 25 gives row 4. A touch in the 5-pixel top padding gives
      // -3 / 25 = 0, because Java division truncates toward zero, so it selects row 0.
      int touchY = GameCanvas.touchY[0] - (listY + this.rowPadding);
      touchY += this.scrollBar7.currentPos;
      int index = touchY / this.rowHeight;
      int itemCount = this.items.size();
      if ((index >= 0) && (index < itemCount))
      {
        if (index != this.tick) {
          this.tick = index;
        }
        scrollToSelected(false);
      }
    }
    if (this.commands != null) {
      for (int i = 0; i < this.commands.size(); i++)
      {
        TimedButton cmd = (TimedButton)this.commands.get(i);
        cmd.checkClick();
      }
    }
  }
  
  private void scrollToSelected(boolean smooth)
  {
    resetTimers(0);
    int targetY = this.tick * this.rowHeight;
    // A row is in view when its top lies between currentPos and currentPos + contentHeight - 25.
    // With a 150-pixel view at scroll 0, row 6 at 150 is past 125, so the target moves to 150,
    // which puts that row at the top.
    boolean outOfView = (targetY > scrollBar7.currentPos + contentHeight - this.rowHeight) || (targetY < scrollBar7.currentPos);
    if (outOfView) {
      scrollBar7.setTargetPos(this.tick * this.rowHeight);
    }
    // selectedMember must be set before getInstance runs, because that list depends on the
    // selected entry.
    this.selectedMember = ((ChatEntry)this.items.get(this.tick));
    clearRefs(getInstance());
  }
  
  /**
   * Empties the current command list first. When the given list exceeds layoutMode, backButton
   * becomes the only command: on pointer devices it is laid out, otherwise it becomes the overflow
   * soft key. Otherwise the given list object itself becomes the command list.
   */
  public final void clearRefs(ObjectList items)
  {
    this.homeButton = null;
    this.overflowButton = null;
    
    this.commands.clear();
    if (items == null) {
      return;
    }
    // Too many commands: show only the single button that opens the popup menu.
    if (items.size() > this.layoutMode)
    {
      if (GameCanvas.hasPointerEvents)
      {
        backButton = LobbyPanel.layoutButton(panelX, panelY, panelWidth, panelHeight, -12, backButton, 1, this.layoutMode - 1, 1);
        
        this.commands.add(backButton);
      }
      else
      {
        this.overflowButton = backButton;
      }
      return;
    }
    this.commands = items;
    for (int i = 0; i < this.commands.size(); i++)
    {
      TimedButton btn = (TimedButton)this.commands.get(i);
      // On pointer devices the first button is laid out with style 0 and the rest with style 2.
      // Without pointer events, the first three buttons fill the home, overflow and support slots.
      int style = 0;
      if (i > 0) {
        style = 2;
      }
      if (GameCanvas.hasPointerEvents)
      {
        LobbyPanel.layoutButton(panelX, panelY, panelWidth, panelHeight, -12, btn, style, this.layoutMode - 1, this.commands.size());
      }
      else
      {
        if (i == 0) {
          this.homeButton = btn;
        }
        if (i == 1) {
          this.overflowButton = btn;
        }
        if (i == 2) {
          this.supportButton = btn;
        }
      }
    }
  }
  
  /**
   * Whatever the id, the press is then passed to the superclass.
   */
  public final void onPointerPress(int id, int value)
  {
    switch (id)
    {
    case 2: 
      if (this.selectedMember != null) {
        CommandSender.getInstance().sendWhisper(this.selectedMember.name);
      }
      break;
    case 1: 
      ObjectList cmds = getInstance();
      GameCanvas.popupMenu.showList(cmds, 2, Strings.menuTitle, true);
      break;
    case 3: 
      if (this.selectedMember != null) {
        GameScreen2.showPlayerInfo(this.selectedMember.name, this.selectedMember.displayName);
      }
      break;
    }
    super.onPointerPress(id, value);
  }
  
  /**
   * The player's own entry gets no extra commands, so the returned list is empty for it.
   */
  private ObjectList getInstance()
  {
    ObjectList cmds = new ObjectList();
    // A null selection also yields an empty list, so clearRefs then shows no command buttons.
    if ((this.selectedMember != null) && (!this.selectedMember.isSelf))
    {
      cmds.add(extraItemA);
      cmds.add(extraItemB);
    }
    return cmds;
  }
  
  public static void clears()
  {
    cooldown = 0;extraItemA = null;extraItemB = null;
  }
  
  public static void cinitclone() {}
  
  static
  {
    Static.regClass(1);
    cinitclone();
  }
}
