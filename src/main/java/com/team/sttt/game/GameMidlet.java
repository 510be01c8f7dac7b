package com.team.sttt.game;

import game5.Connection2;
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

/**
 * MIDlet entry point; every field is static, so one instance at a time is assumed and the last
 * constructed one wins.
 */
public class GameMidlet extends MIDlet {
    public static String version;
    public static String infoText;
    public static int state;
    public static GameCanvas gameCanvas;
    public static GameMidlet instance;
    private static boolean started;
    public static boolean isLowMemory;
    public static byte option;
    public static String[] productIds;
    public static String statusText;
    public static String errorText;

    static {
        // Registers this class and then runs cinitclone, so the static defaults are in place
        // before any other static use.
        Static.regClass(42);
        cinitclone();
    }

    /**
     * Restores the defaults that clears wipes; productIds is indexed in parallel with the local
     * name list, six entries each.
     */
    public static void cinitclone() {
        version = "0.3.8";
        infoText = "";
        state = 0;
        isLowMemory = false;
        option = (byte) 1;
        productIds = new String[]{"stpt_gem_10", "stpt_gem_30", "stpt_gem_70", "stpt_gem_180", "stpt_gem_380", "stpt_gem_800"};
        String[] productNames = new String[]{"24 Gems ($0.99)", "84 Gems ($2.99)", "150 Gems ($4.99)", "350 Gems ($9.99)", "1.000 Gems ($24.99)", "2.500 Gems ($49.99)"};
        statusText = "";
        errorText = "";
    }

    /**
     * The start index argument is ignored: the result always begins at index 1 and ends before i2,
     * so i2 must be at least 1 and no more than the length.
     */
    public static String subText(String str, int i, int i2) {
        return str.substring(1, i2);
    }

    public GameMidlet() {
        instance = this;
    }

    /**
     * Signals destruction through the shared instance rather than this, so it fails if clears has
     * already set instance to null.
     */
    protected void destroyApp(boolean z) throws MIDletStateChangeException {
        instance.notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        // Guards against startApp being called again after a pause, which would create a second
        // canvas and a second loop thread.
        if (!started) {
            GameMidlet.gameCanvas = new GameCanvas();
            GameMidlet.gameCanvas.startThread();
            Connection2.setListener(MessageDispatcher.getInstance());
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
    private static byte[] invertBytes(byte[] bArr) {
        if (bArr != null) {
            for (int i = 0; i < bArr.length; i++) {
                // XOR with -1 flips all eight bits, for example 0x0F becomes 0xF0; applying it
                // twice gives back the input.
                bArr[i] = (byte) (bArr[i] ^ -1);
            }
        }
        return bArr;
    }

    /**
     * Inverts the caller's array in place, so bArr is changed after the call; a null array fails
     * at data.length.
     */
    public static void saveRecord(String str, byte[] bArr) throws RecordStoreException {
        RecordStore openRecordStore;
        byte[] data = invertBytes(bArr);
        RecordStore openRecordStore2 = RecordStore.openRecordStore(str, true);
        // Each store holds a single record with id 1, which is overwritten if present and added
        // otherwise.
        if (openRecordStore2.getNumRecords() > 0) {
            openRecordStore2.setRecord(1, data, 0, data.length);
            openRecordStore = openRecordStore2;
        } else {
            openRecordStore2.addRecord(data, 0, data.length);
            openRecordStore = openRecordStore2;
        }
        // Not reached if a write throws, so the store stays open in that case.
        openRecordStore.closeRecordStore();
    }

    /**
     * Returns null when the store is missing or unreadable, and the bytes inverted back on
     * success.
     */
    public static byte[] loadRecord(String str) {
        byte[] bArr = null;
        try {
            RecordStore openRecordStore = RecordStore.openRecordStore(str, false);
            bArr = openRecordStore.getRecord(1);
            openRecordStore.closeRecordStore();
        } catch (Exception e) {
            return null;
        }
        return invertBytes(bArr);
    }

    public static void openUrl(String str) {
        try {
            // The MIDlet exits right after handing the URL to the platform.
            instance.platformRequest(str);
            instance.notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only stores whose names pass Utils.isUserKey; any failure ends the loop silently, so
     * some matching stores may remain.
     */
    public static void deleteUserRecords() {
        try {
            String[] listRecordStores = RecordStore.listRecordStores();
            if (listRecordStores != null) {
                for (int i = 0; i < listRecordStores.length; i++) {
                    if (Utils.isUserKey(listRecordStores[i])) {
                        RecordStore.deleteRecordStore(listRecordStores[i]);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static DataInputStream openResource(String str) {
        DataInputStream dataInputStream = new DataInputStream("".getClass().getResourceAsStream(str));
        return dataInputStream;
    }

    /**
     * Each short is written as two big-endian bytes, so three values give a six-byte record;
     * errors are swallowed.
     */
    public static void saveShorts(String str, short[] sArr) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (int i = 0; i < sArr.length; i++) {
                dataOutputStream.writeShort((int) sArr[i]);
            }
            Utils.saveRecord(str, byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
        } catch (Exception e) {
        }
    }

    public final void sendGps() {
        GameServerClient.getInstance().sendGps();
    }

    // Resets all static state.
    public static void clears() {
        version = null;
        infoText = null;
        state = 0;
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
