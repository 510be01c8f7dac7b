/*
 * Small map record keyed by id and type, holding a position, link ids and child skill effects. The
 * static helpers find a record in an ObjectList by id and type, or turn the record at an index
 * into its live Actor through Actor.findActor.
 */
package game4;

public final class MapEntity {
    public int id;
    public byte type;
    public int x;
    public int y;
    public int[] linkIds;
    public SkillEffect[] children;
    public boolean visited;
    public boolean enabled;
    public boolean locked;

    public MapEntity(int id, byte type) {
        this.linkIds = new int[0];
        this.children = new SkillEffect[0];
        this.id = id;
        this.type = type;
        this.visited = false;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * visited becomes true only for state 1 and a positive x, so a record still at x 0 stays
     * unvisited. Nothing in this class sets it back to false.
     */
    public final void activate(int state) {
        if (state == 1 && this.x > 0) {
            this.visited = true;
        }
    }

    public static MapEntity findByIdAndType(ObjectList list, int id, byte type) {
        for (int i = 0; i < list.size(); i++) {
            MapEntity entity = (MapEntity) list.get(i);
            if (entity != null && entity.id == id && entity.type == type) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Returns null when the slot holds null; otherwise whatever findActor returns for the record's
     * id and type.
     */
    public static Actor getEntity(ObjectList list, int index) {
        MapEntity wrapper = (MapEntity) list.get(index);
        if (wrapper != null) {
            return Actor.findActor(wrapper.id, wrapper.type);
        }
        return null;
    }
}
