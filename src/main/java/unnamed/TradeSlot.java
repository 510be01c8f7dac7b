/*
 * Holds a trade's item list and info, resolves the target player from the first list entry, and
 * calls tradeWith on confirm.
 */
package unnamed;

public final class TradeSlot {
  private Character owner;
  public Character targetPlayer;
  public ObjectList itemList;
  public SkillData slotInfo;
  public boolean ready = false;

  public TradeSlot(Character owner, ObjectList items, SkillData info) {
    this.owner = owner;
    this.itemList = items;
    this.slotInfo = info;
    ProgressEntry entry;
    if ((entry = (ProgressEntry)this.itemList.get(0)) != null) {
      this.targetPlayer = Character.findById(entry.id, entry.kind);
    } else {
      GameState.myPlayer.setActive(false);
      this.targetPlayer = null;
    }

    // ready starts true only when there is no owner or the owner is interactive; otherwise confirm
    // sets it.
    if (this.owner != null && !this.owner.isInteractive()) {
      if (this.targetPlayer != null && this.targetPlayer.isInteractive()) {
        return;
      }
    } else {
      this.ready = true;
    }
  }

  public final void confirm() {
    this.owner.tradeWith(this.slotInfo, this.itemList);
    this.ready = true;
  }
}
