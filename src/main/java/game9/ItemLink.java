/*
 * Pairs an owner creature with a record list and a skill source. The list's first record is
 * resolved to a creature through Creature.find, or the map is disabled when that entry is null.
 * applied starts true unless the owner exists but is not targetable; apply() passes the source and
 * list to the owner's applyEffects and sets it.
 */
package game9;

public final class ItemLink {

    private Creature owner;
    public Creature linkedItem;
    public ObjectList list;
    public SkillInfo source;
    public boolean applied = false;

    public ItemLink(Creature creature, ObjectList list, SkillInfo source)
    {
        this.owner = creature;
        this.list = list;
        this.source = source;
        QuestRecord record;
        if((record = (QuestRecord)this.list.get(0)) != null) {
            linkedItem = Creature.find(record.id, record.type);
        } else {
            GameScreen2.map.setEnabled(false);
            linkedItem = null;
        }

        if(this.owner != null && !this.owner.isTargetable()) {
            if(linkedItem != null && linkedItem.isTargetable()) {
                return;
            }
        } else
        {
	        applied = true;
        }
    }

    public final void apply() {
        owner.applyEffects(source, list);
        applied = true;
    }
}
