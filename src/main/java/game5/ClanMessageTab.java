/*
 * ChatTab preset with type byte 2 and -1 as its third argument, passing title and items through.
 */
package game5;

public final class ClanMessageTab extends ChatTab {
    public ClanMessageTab(String title, ObjectList items) {
        super((byte) 2, title, -1, items);
    }
}
