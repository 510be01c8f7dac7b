/*
 * Holds an actor's pending action against the target found from the first entry's id and kind. If
 * that entry is null, the player is disabled and there is no target. done starts false only when
 * the owner exists and is not targetable; execute performs the action and sets done.
 */
package game6;

public final class ItemSlot {
  private Actor owner;
public Actor item; // target actor
public VectorList entries;
public SkillInfo action;
public boolean done = false;

  public ItemSlot(Actor caster, VectorList labels, SkillInfo delay) {
    owner = caster;
    entries = labels;
    action = delay;

    DataEntry entry;
    if ((entry = (DataEntry) entries.get(0)) != null)
      item = Actor.findById(entry.entryId, entry.kind);
    else {
      GameScreen.player.setEnabled(false);
      item = null;
    }

    // Not done while the owner is not targetable
    if (owner != null && !owner.isTargetable()) {
      if (item != null && item.isTargetable())
        return;
      return;
    }
    done = true;
    return;
  }

  public final void execute() {
    owner.performAction(action, entries);
    done = true;
    return;
  }

}
