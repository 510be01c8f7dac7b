/*
 * Holds one record: a kind, a position, a target point, two short size fields, a level or count, a
 * creation time taken from GameCanvas.frameTime, and a list of ColorEntry items. The two
 * constructors fill different fields. The first sets name, label, level and per-kind frame counts;
 * the second sets width, height and count. setPosition and setTarget both replace kind along with
 * their coordinates, and sortQueue orders infoList by each entry's order value.
 */
package game6;

public final class ActorInfo {

    public ActorInfo(int status, short mapId, String name, String team, int level, short playerCount) {
        this.speed = 1;
        this.count = 1;
        this.infoList = new VectorList("vecInfo chientruong");
        this.kind = status;
        this.width = mapId;
        this.name = name;
        this.label = team;
        this.height = playerCount;
        this.timestamp = GameCanvas.frameTime;
        // Level is clamped to at least 1, so an input of 0 or below stores 1.
        this.level = level;
        if (this.level <= 0) {
            this.level = 1;
        }
        this.x = 0;
        this.y = 0;
        // Kind 2 gets 6 hit frames and 4 move frames; every other kind, including 1, gets 4 hit
        // frames and 6 move frames.
        if (this.kind != 1) {
            if (this.kind == 2) {
                this.hitFrames = 6;
                this.moveFrames = 4;
                return;
            }
            this.hitFrames = 4;
            this.moveFrames = 6;
            return;
        }
        else {
            this.hitFrames = 4;
            this.moveFrames = 6;
            return;
        }
    }

    public ActorInfo(int type, short x, short y, short level) {
        this.speed = 1;
        this.count = 1;
        this.infoList = new VectorList("vecInfo chientruong");
        this.kind = type;
        this.width = x;
        this.height = y;
        // In this constructor the last argument goes into count, not level, and is clamped the
        // same way: an input of -3 stores 1.
        this.count = level;
        if (this.count <= 0) {
            this.count = 1;
        }
        this.timestamp = GameCanvas.frameTime;
    }

    public final void setPosition(final int new_status, final int x, final int y) {
        // Both setters overwrite kind, so moving the position or the target always restates the
        // kind as well.
        this.kind = new_status;
        this.x = x;
        this.y = y;
    }

    public final void setTarget(final int new_status, final int x, final int y) {
        this.kind = new_status;
        this.targetX = x;
        this.targetY = y;
    }

    // Selection sort of the entries by their order value, ascending
    public final void sortQueue(final byte direction) {
        final int size = this.infoList.size();
        for (int i = 0; i < size - 1; ++i) {
            int minIndex = i;
            // Scans from the end down to i+1, keeping the smallest order seen, and skips any
            // comparison that involves a null entry. Example with orders [5, 2, 7]: the pass for
            // i=0 picks index 1 and swaps, giving [2, 5, 7], and the pass for i=1 changes nothing.
            for (int j = size - 1; j > i; --j) {
                final ColorEntry ci = (ColorEntry)this.infoList.get(minIndex);
                final ColorEntry cj = (ColorEntry)this.infoList.get(j);
                if (ci != null && cj != null && cj.order < ci.order) {
                    minIndex = j;
                }
            }
            if (minIndex != i) {
                MathUtil.swap(this.infoList, i, minIndex);
            }
        }
    }

    public int kind;
    public int x;
    public int y;
    public int level;
    public int speed;
    public String name;
    public String label;
    public short width;
    public short height;
    public short extra;
    public short count;
    public long timestamp;
    public int hitFrames;
    public int moveFrames;
    public int targetX;
    public int targetY;
    /**
     * Created empty by both constructors; sortQueue casts every element to ColorEntry.
     */
    public VectorList infoList;
}
