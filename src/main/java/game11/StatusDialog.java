/*
 * Passes a fixed 2 and -1, with the text and commands, to Creature.
 */
package game11;

public final class StatusDialog extends Creature
{
    public StatusDialog(String text, ObjectList commands)
    {
        super((byte)2, text, -1, commands);
    }
}
