/*
 * ChatTab fixed to kind 2 and -1, passing string and list.
 */
package game6;

public final class TextPrompt extends ChatTab {
    public TextPrompt(final String s, final VectorList list) {
        super((byte) 2, s, -1, list);
    }
}
