/*
 * A record of one quest entry keyed by id and type, with progress count and target, reward ids and
 * requirements. The static helpers look entries up in an ObjectList that holds these records.
 */
package game9;

public final class QuestRecord
{
    public int id;
    public byte type;
    public int count;
    public int target;
    public int[] rewardIds;
    public ActionSprite[] requirements;
    public boolean claimable;
    public boolean rewardClaimed;
    public boolean failed;

    public QuestRecord(final int id, final byte type) {
        this.rewardIds = new int[0];
        this.requirements = new ActionSprite[0];
        this.id = id;
        this.type = type;
        this.claimable = false;
    }

    public final void setProgress(final int count, final int target) {
        this.count = count;
        this.target = target;
    }

    /**
     * Only mode 1 with a positive count sets claimable; nothing in this class clears it again.
     */
    public final void markClaimable(final int mode) {
        if (mode == 1 && this.count > 0) {
            this.claimable = true;
        }
    }

    /**
     * Returns the first non-null entry matching both id and type, or null; every entry is cast to
     * QuestRecord.
     */
    public static QuestRecord findRecord(final ObjectList list, final int id, final byte type) {
        for (int i = 0; i < list.size(); ++i) {
            final QuestRecord questType;
            if ((questType = (QuestRecord)list.get(i)) != null && questType.id == id && questType.type == type) {
                return questType;
            }
        }
        return null;
    }

    /**
     * Resolves the record at index to a creature with findCreatureByKind using its id and type; a
     * null entry gives null.
     */
    public static Creature findQuestFor(final ObjectList list, final int index) {
        final QuestRecord questType;
        if ((questType = (QuestRecord)list.get(index)) != null) {
            final Creature creatureByKind;
            return creatureByKind = Creature.findCreatureByKind(questType.id, questType.type);
        }
        return null;
    }
}
