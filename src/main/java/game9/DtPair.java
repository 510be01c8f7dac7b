/*
 * Holds a pair of ObjectList references, keeping the two passed to the constructor.
 */
package game9;

public final class DtPair {
    public ObjectList sourceList;
    public ObjectList targetList;

    public DtPair(ObjectList sourceList, ObjectList targetList) {
        this.sourceList = new ObjectList();
        this.targetList = new ObjectList();
        this.sourceList = sourceList;
        this.targetList = targetList;
    }
}
