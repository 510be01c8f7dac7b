/*
 * On its first start, creates the game canvas, starts its loop thread, makes the message
 * dispatcher the server connection's listener and shows the canvas. Saved data lives in record
 * stores, one record per store, and invertBytes flips its bytes on both save and load. Other
 * helpers open bundled resources, pack short arrays for Utils.saveRecord, open a URL and exit, and
 * delete the stores that Utils.isClearableKey accepts. cinitclone fills the static defaults when
 * the class loads, and clears empties them.
 */
package com.team.sttt.game;

import game5.ServerConnection;
import game5.GameCanvas;
import game5.GameServerClient;
import game5.MessageDispatcher;
import game5.Static;
import game5.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    public static String version;
    public static String infoText;
    public static int serverVersion;
    public static GameCanvas gameCanvas;
    public static GameMidlet instance;
    private static boolean started;
    public static boolean isLowMemory;
    public static byte option;
    public static String[] productIds;
    public static String statusText;
    public static String errorText;

    static {
        // Id 42 is the number that Static's cinitclones and clears both use for this class.
        Static.regClass(42);
        cinitclone();
    }

    public static void cinitclone() {
        version = "0.3.8";
        infoText = "";
        serverVersion = 0;
        isLowMemory = false;
        // option starts at 1, while clears sets it to 0.
        option = (byte) 1;
        // Holds six product ids, ordered from the smallest pack to the largest.
        productIds = new String[]{"stpt_gem_10", "stpt_gem_30", "stpt_gem_70", "stpt_gem_180", "stpt_gem_380", "stpt_gem_800"};
        String[] productNames = new String[]{"24 Gems ($0.99)", "84 Gems ($2.99)", "150 Gems ($4.99)", "350 Gems ($9.99)", "1.000 Gems ($24.99)", "2.500 Gems ($49.99)"};
        statusText = "";
        errorText = "";
    }

    /**
     * The start index argument is ignored: the result always begins at index 1 and ends before end,
     * so end must be at least 1 and no more than the length.
     */
    public static String subText(String text, int start, int end) {
        return text.substring(1, end);
    }

    public GameMidlet() {
        instance = this;
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        instance.notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        // The started flag makes any later startApp, for example on resume, do nothing.
        if (!started) {
            GameMidlet.gameCanvas = new GameCanvas();
            GameMidlet.gameCanvas.startThread();
            ServerConnection.setListener(MessageDispatcher.getInstance());
            GameLoopCanvas.showCanvas(instance);
            started = true;
        }
    }

    public static void exitApp() {
        try {
            instance.destroyApp(true);
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
    }

    // Flips every bit of the stored record data.
    private static byte[] invertBytes(byte[] bytes) {
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                // XOR with -1 flips all eight bits, the same as ~. Applying it twice restores the
                // data: 0x3C becomes 0xC3 and then 0x3C again.
                bytes[i] = (byte) (bytes[i] ^ -1);
            }
        }
        return bytes;
    }

    /**
     * Inverts the caller's array in place, so bytes is changed after the call; a null array fails
     * at data.length.
     */
    public static void saveRecord(String storeName, byte[] bytes) throws RecordStoreException {
        RecordStore closingStore;
        byte[] data = invertBytes(bytes);
        RecordStore store = RecordStore.openRecordStore(storeName, true);
        // Record id 1 is overwritten if the store already has records and added otherwise, so each
        // store keeps the one record that loadRecord reads. Unlike loadRecord, this lets store
        // errors reach the caller.
        if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
            closingStore = store;
        } else {
            store.addRecord(data, 0, data.length);
            closingStore = store;
        }
        closingStore.closeRecordStore();
    }

    public static byte[] loadRecord(String storeName) {
        byte[] data = null;
        try {
            // create is false, so a missing store throws and the method returns null, as it does
            // for any failure.
            RecordStore store = RecordStore.openRecordStore(storeName, false);
            data = store.getRecord(1);
            store.closeRecordStore();
        } catch (Exception e) {
            return null;
        }
        return invertBytes(data);
    }

    public static void openUrl(String url) {
        try {
            // The MIDlet ends only if platformRequest returns normally; if it throws, the app
            // keeps running.
            instance.platformRequest(url);
            instance.notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only stores whose names pass Utils.isClearableKey; any failure ends the loop silently, so
     * some matching stores may remain.
     */
    public static void deleteUserRecords() {
        try {
            String[] storeNames = RecordStore.listRecordStores();
            if (storeNames != null) {
                for (int i = 0; i < storeNames.length; i++) {
                    if (Utils.isClearableKey(storeNames[i])) {
                        RecordStore.deleteRecordStore(storeNames[i]);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static DataInputStream openResource(String path) {
        // A path with a leading slash is resolved from the root of the jar, because the lookup
        // goes through String's class.
        return new DataInputStream("".getClass().getResourceAsStream(path));
    }

    public static void saveShorts(String storeName, short[] values) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Each short becomes two big-endian bytes, so 258 is written as 01 02. Any failure is
            // ignored.
            for (int i = 0; i < values.length; i++) {
                out.writeShort(values[i]);
            }
            Utils.saveRecord(storeName, bytes.toByteArray());
            out.close();
        } catch (Exception e) {
        }
    }

    public final void sendGps() {
        // Only delegates to the GameServerClient singleton.
        GameServerClient.getInstance().sendGps();
    }

    // Resets all static state.
    public static void clears() {
        version = null;
        infoText = null;
        serverVersion = 0;
        gameCanvas = null;
        instance = null;
        started = false;
        isLowMemory = false;
        option = (byte) 0;
        productIds = null;
        statusText = null;
        errorText = null;
    }
}
