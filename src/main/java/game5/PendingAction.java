package game5;

/**
 * Holds an action of the local player against a target resolved from the
 * first entry of the action's parameter list.
 *
 * <p>The {@link #ready} flag is set by the constructor unless the owner
 * exists and is alive, and by {@link #commit()}.
 */
public final class PendingAction {

    //==========================================================================
    //  Fields
    //==========================================================================

    /** Set when the action may proceed or has been committed. */
    public boolean ready = false;

    /** The local player that will execute the action. */
    private Creature owner;

    /** The skill to use when committing the action. */
    public SkillCast slot;

    /** Optional NPC/target to perform the action on. */
    public Creature target;

    /** List of indexed entries describing the action parameters. */
    public ObjectList entries;

    //==========================================================================
    //  Construction
    //==========================================================================

    /**
     * Creates a pending action.
     *
     * @param owner   the local player that will execute the action
     * @param entries list of indexed entries describing the action parameters
     * @param slot    the skill to use when committing the action
     */
    public PendingAction(final Creature owner, final ObjectList entries, final SkillCast slot) {
        this.owner = owner;
        this.entries = entries;
        this.slot = slot;

        // Attempt to resolve a target Creature from the first entry
        final IndexedEntry entry;
        // Only the first entry picks the target; when it is null the player is marked not busy.
        if ((entry = (IndexedEntry)this.entries.get(0)) != null) {
            this.target = Creature.findById(entry.id, entry.type);
        } else {
            WorldScreen.player.isBusy = false;
            this.target = null;
        }

        // A living owner's action waits for its commit; a dead owner's is dropped. (isInCombat,
        // the death check, marks a creature with a hit in flight for death, so it is not asked here.)
        if (this.owner != null && !this.owner.isDead) {
            if (this.target != null && !this.target.isDead) {
                return;
            }
            return;
        }
        this.ready = true;
    }

    //==========================================================================
    //  Commit
    //==========================================================================

    /**
     * Executes the action via the NPC/object interface.
     */
    public final void commit() {
        // The owner must be non-null here; commit does not check for it.
        this.owner.playSkill(this.slot, this.entries);
        this.ready = true;
    }
}
