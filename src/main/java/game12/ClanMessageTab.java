package game12;

public final class ClanMessageTab extends ChatMenu {
    public ClanMessageTab(String title, ItemList items) {
        // Byte 2 selects the clan tab type for the chat menu.
        super((byte) 2, title, -1, items);
    }
}
