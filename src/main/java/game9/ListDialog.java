/*
 * Wraps ChatTab with fixed arguments 2 and -1 around a tab name and command list.
 */
package game9;

public final class ListDialog extends ChatTab {

    public ListDialog(String tabName, ObjectList commands) {
        super((byte) 2, tabName, -1, commands);
    }
}
