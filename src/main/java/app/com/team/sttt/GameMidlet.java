/*
 * On its first start, builds the game canvas, starts its loop thread, attaches the message handler
 * to the connection and shows the canvas. It also keeps small save files in the record store, one
 * record per store. Their bytes are bit-inverted on write and inverted back on read. Stores that
 * MathUtil.shouldDelete accepts can be removed, and a URL can be handed to the platform before
 * exit. Static fields hold shared settings and purchase data: cinitclone gives them their defaults
 * when the class loads, and clears empties them.
 */
package com.team.sttt.game;

import app.Static;
import app.MathUtil;
import app.GameCanvas;
import game4.MessageHandler;
import app.Connection2;
import app.ServerCommands;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import lib.MIDlet;

// 주 MIDlet — 엔트리 포인트, 레코드 저장소, URL 열기
public class GameMidlet extends MIDlet {

    public static String version;
    public static String loginId;
    public static int musicEnables;

    public static GameCanvas gameScreen;
    public static GameMidlet instance;
    private static boolean started;

    public static byte musicVolume;
    public static boolean smallScreen;

    public static String[] gemProductIds;

    public static String purchaseTransactionId;
    public static String lastPurchaseProductId;

    public GameMidlet() {
        instance = this;
    }

    protected void destroyApp(boolean forced) throws MIDletStateChangeException {
        // Ends the MIDlet through the static instance, whatever value forced has.
        instance.notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        // The started flag keeps a later startApp, such as after a pause, from building a second
        // canvas and loop. The canvas thread is started before the handler is set and before the
        // canvas is shown.
        if (!started) {
            gameScreen = new GameCanvas();
            gameScreen.start2();
            Connection2.setHandler(MessageHandler.getInstance());
            GameLoopCanvas.showGame(instance);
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

    public static DataInputStream openResource(String path) {
        // The path is looked up through the String class's getResourceAsStream. A path with a
        // leading slash is resolved from the root, and one without it is resolved relative to the
        // java.lang package.
        return new DataInputStream("".getClass().getResourceAsStream(path));
    }

    public static void saveShorts(String name, short[] values) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Each short is written big-endian as two bytes, so {1, -1} becomes 00 01 FF FF. The
            // whole buffer goes to MathUtil.saveData, and any exception is dropped.
            for (int i = 0; i < values.length; i++) {
                dos.writeShort(values[i]);
            }
            MathUtil.saveData(name, baos.toByteArray());
            dos.close();
        } catch (Exception e) {
        }
    }

    // 저장 데이터의 모든 비트를 반전한다 (저장/읽기 양쪽에서 사용)
    private static byte[] xorBytes(byte[] data) {
        // Inversion undoes itself, so one routine serves both saving and loading: 0x0F becomes
        // 0xF0 and then 0x0F again. The array is changed in place and returned, and null comes
        // back as null.
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte)~data[i];
            }
        }
        return data;
    }

    public static void saveRecord(String name, byte[] data) {
        // The caller's array is inverted in place, so after this call it no longer holds the plain
        // bytes.
        data = xorBytes(data);
        try {
            RecordStore rs = lib.RecordStore.bpenRecordStore(name, true);
            // Only record id 1 is used: a store that already has records gets it overwritten, and
            // a new store gets it added. The store therefore holds the single record that
            // loadRecord reads. Any failure is ignored.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static byte[] loadRecord(String name) {
        byte[] data;
        try {
            // With create set to false, a missing store throws, and that yields null like any
            // other failure.
            RecordStore rs = lib.RecordStore.bpenRecordStore(name, false);
            data = rs.getRecord(1);
            rs.closeRecordStore();
        } catch (Exception e) {
            return null;
        }
        return xorBytes(data);
    }

    public static void deleteOwnRecordStores() {
        try {
            String[] names = lib.RecordStore.bistRecordStores();
            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    // Any exception ends the loop, so stores listed after the failing one are not
                    // visited.
                    if (MathUtil.shouldDelete(names[i])) {
                        lib.RecordStore.beleteRecordStore(names[i]);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void openUrl(String url) {
        try {
            // The MIDlet ends right after the URL is handed to the platform. If platformRequest
            // throws, the stack trace is printed and the app keeps running.
            instance.platformRequest(url);
            instance.notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refreshScreen() {
        // Only forwards to the ServerCommands singleton's sendGps.
        ServerCommands.getInstance().sendGps();
    }

    public static String trimPrefix(String s, int n, int count) {
        return s.substring(1, count);
    }

    public static void clears() {
        // This nulls the strings, the canvas and the arrays and sets musicVolume to 0. Running
        // cinitclone again restores the defaults, including musicVolume 1.
        version = null;
        loginId = null;
        gameScreen = null;
        instance = null;
        started = false;
        musicVolume = 0;
        smallScreen = false;
        musicEnables = 0;
        gemProductIds = null;
        purchaseTransactionId = null;
        lastPurchaseProductId = null;
    }

    public static void cinitclone() {
        // gemProductIds receives six ids, in order from the smallest pack to the largest.
        version = "0.3.8";
        loginId = "";
        musicEnables = 0;
        smallScreen = false;
        musicVolume = 1;
        gemProductIds = new String[] {
            "stpt_gem_10", "stpt_gem_30", "stpt_gem_70",
            "stpt_gem_180", "stpt_gem_380", "stpt_gem_800"
        };
        String[] gemDisplayPrices = new String[] {
            "24 Gems ($0.99)", "84 Gems ($2.99)", "150 Gems ($4.99)",
            "350 Gems ($9.99)", "1.000 Gems ($24.99)", "2.500 Gems ($49.99)"
        };
        purchaseTransactionId = "";
        lastPurchaseProductId = "";
    }

    static {
        // Registers id 42 with Static when the class loads, then applies the defaults.
        Static.regClass(42);
        cinitclone();
    }
}
