/*
 * Holds screen-wide static state that other classes read and write directly: popups, item lists,
 * the current player, proxy tables and message fields.
 */
package game8;

public class GameScreen2 {
    static ListPopup heroPopup;
    static ListPopup crystalPopup;
    static ListPopup skillPopup;
    static byte subState;
    static ItemList echoList;
    static ItemList invItems;
    static short packetCtr;
    static UiWidget onlineBtn;
    public static Player player;
    public static boolean selectMode;
    private static byte mapNum;
    private static byte proxnums;
    private static ItemList mainentils;
    public static Proxy[] proxlist;
   public static Proxy[] youHideLIst;
    public static String url="http://game.example";
    public static boolean isReadMsg=false;
    public static String msg="";

    public static Proxy getCurrentProxy() {
        // If mapNum falls outside proxlist, a fresh Proxy is built from the map name with 0 as its
        // third argument instead of indexing the array.
        if ((mapNum < 0) || (mapNum >= proxlist.length)) {
            return new Proxy(mapNum, Strings.mapNames[mapNum], (byte) 0);
        }
        return proxlist[mapNum];
    }
}
