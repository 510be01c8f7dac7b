/*
 * A dialog that, on command 2 with a selected entry, asks the server for that entry's skill data.
 * It then passes every command, including 2, on to the base dialog.
 */
package game4;

public final class ActionMenu extends Dialog2 {
    public ActionMenu(java.lang.String title, ObjectList items) {
        super(title, items);
    }

    public final void onPressed(int command, int sender) {
        switch (command) {
            case 2:
                if (this.selected != null) {
                    ServerCommands.getInstance().sendGetSkillData(this.selected.id);
                    break;
                }
                break;
        }
        super.onPressed(command, sender);
    }
}
