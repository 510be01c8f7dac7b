package lib;

import java.util.Vector;

/**
 * Base of the class registry game5.Static: it keeps the class ids that each class's static
 * initializer registers, in the order they were registered.
 */
public abstract class Stack {
    protected Vector classIds;

    /**
     * Stores the caller's vector itself; no copy is taken.
     */
    protected Stack(Vector classIds) {
        this.classIds = classIds;
    }
}
