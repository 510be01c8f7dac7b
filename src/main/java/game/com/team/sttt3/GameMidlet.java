/*
 * MIDlet entry point holding app-wide static state plus helpers for record storage, resources and
 * platform requests. startApp builds the single GameScreen on its first call only, starts its loop
 * thread, installs the network message handler on GameClient and makes the screen current. The
 * constructor must run first because destroyApp, exit and openUrl go through the static instance.
 * Records are stored bit-inverted in record 1 of a named store, so saveRecord and loadRecord
 * round-trip; clears nulls or zeroes the statics, and the static block registers id 42 with
 * Static.
 */
package game.com.team.sttt3;

import unnamed.ActionDispatcher;
import game12.GameClient;
import unnamed.GameScreen;
import unnamed.MathUtil;
import unnamed.NetMessageHandler;
import unnamed.Static;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import lib.MIDlet;

public class GameMidlet extends MIDlet{

    public static String version;

    public static String statusMessage;
    public static int counter;

    public static GameScreen canvas;
    public static GameMidlet instance;
    /**
     * Guards startApp so a second start, such as a resume after pauseApp, does not build another
     * screen or loop thread.
     */
    private static boolean started;

    /**
     * Set to true by GameCanvas when the screen area is at or below its threshold.
     */
    public static boolean lowResolution;

    public static byte mode;

    public static String[] gemProductIds;

    public static String lastPurchase;
    public static String pendingResource;

    static {
        Static.regClass(42);
        cinitclone();
    }

    /**
     * Defaults live here so Static.cinitclones(42) can restore them after clears has nulled them.
     */
    public static void cinitclone() {
        version = "0.3.8";
        statusMessage = "";
        counter = 0;
        lowResolution = false;
        mode = 1;
        gemProductIds = new String[] {
            "stpt_gem_10", "stpt_gem_30", "stpt_gem_70",
            "stpt_gem_180", "stpt_gem_380", "stpt_gem_800"
        };
        String[] gemPrices = {
            "24 Gems ($0.99)", "84 Gems ($2.99)", "150 Gems ($4.99)",
            "350 Gems ($9.99)", "1.000 Gems ($24.99)", "2.500 Gems ($49.99)"
        };
        lastPurchase = "";
        pendingResource = "";
    }

    // Always cuts from the second character; start is not used.
    public static String subString(String text, int start, int end) {
        return text.substring(1, end);
    }

    @Override
	protected void destroyApp(boolean b) throws MIDletStateChangeException {
        // Relies on the static instance set by the constructor, so exit works only after a
        // GameMidlet exists.
        instance.notifyDestroyed();
    }

    @Override
	protected void pauseApp() {
    }

    @Override
	protected void startApp() {
        if (!started) {
            canvas = new GameScreen();
            canvas.startThread();
            GameClient.setHandler(NetMessageHandler.getInstance());
            GameCanvas.showGame(instance);
            
            started = true;
        }
    }

    public static void exit() {
        try {
            instance.destroyApp(true);
        } catch (MIDletStateChangeException ex) {
            ex.printStackTrace();
        }
    }

    public GameMidlet() {
        instance = this;
    }

    /**
     * XOR with 0xffffffff inverts every bit in place, so applying it twice returns the original:
     * byte 0x0F becomes 0xF0 and back. Null passes through as null.
     */
    private static byte[] xorBytes(byte[] data) {
        if (data != null) {
            int i = 0;
            while (i < data.length) {
                data[i] = (byte) (data[i] ^ 0xffffffff);
                i++;
            }
        }
        return data;
    }

    public static void saveRecord(String recordName, byte[] data) {
        // The caller's array is inverted in place, so after this call its contents no longer hold
        // the plain bytes.
        data = xorBytes(data);
        RecordStore recordStore;
        try {
            recordStore = lib.RecordStore.jpenRecordStore(recordName, true);
            // Keeps one record per store: a store that already has records overwrites record id 1,
            // an empty one gets a record added.
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, data, 0, data.length);
            } else {
                recordStore.addRecord(data, 0, data.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens without creating, so a missing store throws and yields null; otherwise record 1 is
     * bit-inverted back to the bytes passed to saveRecord.
     */
    public static byte[] loadRecord(String recordName) {
        byte[] record;
        try {
            RecordStore recordStore = lib.RecordStore.jpenRecordStore(recordName, false);
            record = recordStore.getRecord(1);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            return null;
        }
        return xorBytes(record);
    }

    public static void openUrl(String url) {
        try {
            // Hands the URL to the platform, then ends the MIDlet; a failure in either step is
            // only printed.
            instance.platformRequest(url);
            instance.notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateGame() {
        ActionDispatcher.getInstance().sendGps();
    }

    /**
     * Deletes only stores whose names MathUtil.isGameRecord accepts; any exception ends the loop
     * silently, leaving later stores in place.
     */
    public static void deleteAllRecords() {
        try {
            int i;
            String[] storeNames = lib.RecordStore.jistRecordStores();
            if (storeNames != null) {
                for (i = 0; i < storeNames.length; i++) {
                    if (MathUtil.isGameRecord(storeNames[i])) {
                        lib.RecordStore.jeleteRecordStore(storeNames[i]);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static DataInputStream openResource(String path) {
        InputStream stream = null;
        // Class.getResourceAsStream resolves a path without a leading slash against String's
        // package, so callers need a path starting with a slash to reach the resource root.
        stream = "".getClass().getResourceAsStream(path);
        return new DataInputStream(stream);
    }

    public static void saveShorts(String recordName, short[] data) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOut);
            // DataOutputStream writes each short as two big-endian bytes, so n shorts become 2n
            // bytes for MathUtil.storeBytes; a null array or write failure is swallowed and
            // nothing is stored.
            for (int i = 0; i < data.length; i++) {
                out.writeShort(data[i]);
            }
            MathUtil.storeBytes(recordName, byteOut.toByteArray());
            out.close();
        } catch (Exception e) {
        }
    }

    /**
     * Resets started too, so a later startApp builds a fresh screen and thread; cinitclone
     * restores the defaults.
     */
    public static void clears() {
        version = null;
        statusMessage = null;
        counter = 0;
        canvas = null;
        instance = null;
        started = false;
        lowResolution = false;
        mode = (byte) 0;
        gemProductIds = null;
        lastPurchase = null;
        pendingResource = null;
    }

}
