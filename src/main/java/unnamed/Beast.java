/*
 * Builds a ClanChatPanel of kind 3 for an author and chat log, with an idle limit of 10.
 */
package unnamed;

public final   class Beast extends ClanChatPanel {
    public Beast(String authorName,int authorId,ObjectList chatLog){
    super((byte) 3,authorName,authorId,chatLog);
        idleLimit=10;
    }
}
