/*
 * Plain data record for one numbered entry of a given kind, holding a value, a rank, reward ids,
 * recipes and three flags. The static helpers look entries up inside a VectorList, either by id
 * and kind or by position; resolveEntry also finds the matching Actor.
 */
package game6;

public final class DataEntry {
    public int entryId;
    public byte kind;
    public int value;
    public int rank;
    public int[] rewardIds = new int[0];
    public SkillEffect[] recipes = new SkillEffect[0];
    public boolean triggered;
    public boolean done;
    public boolean locked;

    public DataEntry(int entryId, byte kind){
        this.entryId = entryId;
        this.kind = kind;
        this.triggered = false;
    }

    public final void setValues(int v, int r){
        this.value = v;
        this.rank = r;
    }

    /**
     * Only sets triggered, and only when v is 1 and value is positive; nothing here clears the
     * flag again.
     */
    public final void trigger(int v){
        if(v == 1 && value > 0){
            this.triggered = true;
        }
    }

    /**
     * Linear scan that skips null slots and returns the first entry whose id and kind both match,
     * or null when none does.
     */
    public static DataEntry find(VectorList v, int id, byte kind){
        for(int i = 0; i < v.size(); i++){
            DataEntry f;
            if((f = (DataEntry)v.get(i)) != null && f.entryId == id && f.kind == kind){
                return f;
            }
        }
        return null;
    }

    /**
     * Reads slot i, so i must be a valid index; a null slot gives null, otherwise the Actor lookup
     * result, which may itself be null.
     */
    public static Actor resolveEntry(VectorList v, int i){
        DataEntry f;
        if ((f = (DataEntry)v.get(i)) != null) {
            Actor entry;
            return entry = Actor.findActorByKind(f.entryId, f.kind);
        }
        return null;
    }

}  // DataEntry
