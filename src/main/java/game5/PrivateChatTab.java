package game5;

/**
 * Fixed type code 3, with the tab icon set to 10 after the base constructor has run.
 */
public final class PrivateChatTab extends ChatTab {

   /**
    * Callers cannot choose the type code; every instance passes 3 to the base constructor.
    */
   public PrivateChatTab(String name, int id, ObjectList list) {
      super((byte)3, name, id, list);
      this.iconIndex = 10;
   }

}
