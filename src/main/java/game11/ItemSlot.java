/*
 * Holds a skill use by owner aimed at the creature named by the first status entry; commit()
 * applies it. completed starts false only when owner exists and is not under fire.
 */
package game11;

public final class ItemSlot {
	private Creature owner;
	public Creature resolved;
	public ObjectList entries;
	public SkillInfo panelInfo;
	public boolean completed = false;

	public ItemSlot(Creature creature, ObjectList entries, SkillInfo skillInfo) {
		owner = creature;
		this.entries = entries;
		panelInfo = skillInfo;
		StatusEntry entry;
		if((entry = ((StatusEntry) this.entries.get(0))) != null) {
			resolved = Creature.findById(entry.id, entry.type);
		} else {
			// A missing first entry disables the action queue and leaves no target.
			ActionQueue.instance.setEnabled(false);
			resolved = null;
		}
		if(owner != null && !owner.isUnderFire()) {
			if(resolved != null && resolved.isUnderFire()) {
				return;
			}
			return;
		}
		completed = true;
	}

	public final void commit() {
		owner.applySkill(panelInfo, entries);
		completed = true;
	}
}
