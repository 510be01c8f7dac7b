/*
 * Passes the text and buttons to Creature with fixed values 2 and -1.
 */
package game4;

public final class PromptDialog extends Creature {

	public PromptDialog(String line, ObjectList items) {
		super((byte) 2, line, -1, items);
	}
}
