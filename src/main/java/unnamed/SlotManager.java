/*
 * Keeps the player's skill slots, their on-screen slot views and the saved hotkeys in step as
 * items are placed or removed. placeUnit reuses a slot whose item shares a potion group with the
 * new item, otherwise passing the item to PlayerCharacter.setSlotItem at index count; removeUnit
 * clears a slot holding the same type id.
 */
package unnamed;

public final class SlotManager {
  public Item currentUnit;
  public SkillData currentMarker;
  public static int count = 0;
  private static boolean pending = false;
  
  static {
    Static.regClass(79);
    cinitclone();
  }
  
  public final void setUnit(Item item) {
    this.currentUnit = item;
    // Assigning an item drops any skill marker, so the slot holds the item alone.
    this.currentMarker = null;
  }
  
  public final void clearCurrent() {
    this.currentUnit = null;
    this.currentMarker = null;
  }
  
  public static void placeUnit(Item item) {
    pending = true;
    for (int b = 0; b < (PlayerCharacter.skillSlots).length; b++) {
      if ((PlayerCharacter.skillSlots[b]).currentUnit != null) {
        // A slot is reused when its item belongs to the same potion group as the new one.
        boolean bool = false;
        if (Potion.getKindName((PlayerCharacter.skillSlots[b]).currentUnit.category) && Potion.getKindName(item.category))
          bool = true; 
        if (Potion.isPotionGroupTwo((PlayerCharacter.skillSlots[b]).currentUnit.category) && Potion.isPotionGroupTwo(item.category))
          bool = true; 
        if (bool) {
          (PlayerCharacter.skillSlots[b]).currentUnit.dirty = false;
          (PlayerCharacter.skillSlots[b]).setUnit(item);
          (PaintInfoGameScreen.slotViews[b]).bind(PlayerCharacter.skillSlots[b]);
          // Clearing pending skips the setSlotItem fallback; only the first matching slot is
          // replaced.
          pending = false;
          item.dirty = true;
          break;
        } 
      } 
    } 
    if (pending) {
      PlayerCharacter.setSlotItem(count, null, item);
    } 
    SaveData.saveHotkeys();
  }
  
  public static void removeUnit(Item item) {
    pending = true;
    for (int b = 0; b < (PlayerCharacter.skillSlots).length; b++) {
      // Matching is by typeId, and the return means only the first matching slot is cleared.
      if ((PlayerCharacter.skillSlots[b]).currentUnit != null && (PlayerCharacter.skillSlots[b]).currentUnit.typeId == item.typeId) {
        (PlayerCharacter.skillSlots[b]).currentUnit.dirty = false;
        (PlayerCharacter.skillSlots[b]).clearCurrent();
        (PaintInfoGameScreen.slotViews[b]).unbind();
        // Hotkeys are saved with the slot already cleared, so the later loadHotkeys reads back the
        // cleared state.
        SaveData.saveHotkeys();
        PlayerCharacter.unequipSkills();
        count--;
        SaveData.loadHotkeys();
        return;
      } 
    } 
  }
  
  public static void cinitclone() {}
  
  public static void clears() {
    count = 0;
    pending = false;
  }
}
