/*
 * Builds a ChatScreen of type 2 with the given label and options.
 */
package game10;

public final class SubmitDialog extends ChatScreen {

    public SubmitDialog(String labelText, ObjectList options) {
        super((byte) 2, labelText, -1, options);
    }
}
