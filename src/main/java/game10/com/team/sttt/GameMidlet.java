/*
 * Entry point of the program: the first startApp creates the game screen, starts its loop thread,
 * connects audio to the message dispatcher and shows the screen, and later calls do nothing. The
 * class also holds program-wide static settings and helpers that keep one byte record per named
 * record store, with the bytes passed through xorCipher on both save and load. clears resets the
 * statics; cinitclone restores the defaults but not instance, currentGame or started.
 */
package game10.com.team.sttt;

import game10.Static;
import game10.CommandSender;
import game10.MathUtil;
import game10.Audio;
import game10.MessageDispatcher;
import game11.GameScreen2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import lib.MIDlet;

public class GameMidlet extends MIDlet {
	public static String version;
	public static String infoText;
	public static int language;
	public static GameScreen2 currentGame;
	public static GameMidlet instance;
	private static boolean started;
	public static boolean lowResolution;
	public static byte mode;
	public static String gemProductIds[];
	public static String inputText;
	public static String resultText;

	static {
		Static.regClass(42);
		cinitclone();
	}

	public static void cinitclone() {
		version = "0.3.8";
		infoText = "";
		language = 0;
		lowResolution = false;
		mode = 1;
		gemProductIds = new String[] { "stpt_gem_10", "stpt_gem_30", "stpt_gem_70", "stpt_gem_180", "stpt_gem_380", "stpt_gem_800" };
		String descriptions[] = { "24 Gems ($0.99)", "84 Gems ($2.99)", "150 Gems ($4.99)", "350 Gems ($9.99)", "1.000 Gems ($24.99)", "2.500 Gems ($49.99)" };
		inputText = "";
		resultText = "";
	}

	public static String substring(String text, int start, int end) {
		return text.substring(start, end);
	}

	public GameMidlet() {
		// exitApp and openUrl go through instance, so they need a constructed MIDlet.
		instance = this;
	}

	protected void destroyApp(boolean condition) throws MIDletStateChangeException {
		instance.notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void startApp() {
		if (!started) {
			currentGame = new GameScreen2();
			currentGame.start8();
			Audio.setDispatcher(MessageDispatcher.getInstance());
			GameCanvas.show(instance);
			started = true;
		} 
	}

	public static void exitApp() {
		try {
			instance.destroyApp(true);
		} catch (MIDletStateChangeException ex) {
			ex.printStackTrace();
		}
	}
	
	// Inverts every byte, so the same call both encodes and decodes.
	private static byte[] xorCipher(byte[] data) {
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				data[i] ^= 0xffffffff;
			}
		}
		return data;
	}

	/**
	 * The cipher works in place, so the caller's array holds the encoded bytes afterwards. Only
	 * record 1 is used: it is overwritten if the store has any record and added otherwise, and
	 * failures propagate to the caller.
	 */
	public static void saveRecord(String key, byte[] data) throws RecordStoreException {
		data = xorCipher(data);
		
		RecordStore recordStore = lib.RecordStore.hpenRecordStore(key, true);
		if (recordStore.getNumRecords() > 0) {
			recordStore.setRecord(1, data, 0, data.length);
		} else {
			recordStore.addRecord(data, 0, data.length);
		}
		recordStore.closeRecordStore();
	}

	/**
	 * Returns null when the store is missing or any read fails, otherwise the decoded first
	 * record.
	 */
	public static byte[] loadRecord(String key) {
		byte[] data = null;
		try {
			RecordStore recordStore = lib.RecordStore.hpenRecordStore(key, false);
			data = recordStore.getRecord(1);
			recordStore.closeRecordStore();
		} catch (Exception e) {
			return null;
		}
		
		return xorCipher(data);
	}

	/**
	 * Once the request is handed to the platform the MIDlet asks to be destroyed; if the request
	 * throws, the trace is printed and the app keeps running.
	 */
	public static void openUrl(String url) {
		try {
			instance.platformRequest(url);
			instance.notifyDestroyed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void updateGame() {
		CommandSender.getInstance().update();
	}

	public static void deleteOwnRecords() {
		try {
			String recordStores[] = lib.RecordStore.histRecordStores();

			if (recordStores != null) {
				for (int i = 0; i < recordStores.length; i++) {
					// Only stores that MathUtil.isGameRecord accepts are deleted; the first
					// failure ends the loop silently and leaves the later stores in place.
					if (MathUtil.isGameRecord(recordStores[i])) {
						lib.RecordStore.heleteRecordStore(recordStores[i]);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static DataInputStream openResourceStream(String fileName) {
		Class classHandle = "".getClass();
		return new DataInputStream(classHandle.getResourceAsStream(fileName));
	}

	public static void saveShorts(String key, short[] values) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for (int i = 0; i < values.length; i++) {
				// Each value becomes two big-endian bytes, so {1, -2} is written as 00 01 FF FE;
				// any exception is swallowed.
				dos.writeShort(values[i]);
			}

			MathUtil.saveData(key, baos.toByteArray());
			dos.close();
		} catch (Exception e) {
		}
	}
	
	public static void clears() {
		version = null;
		infoText = null;
		language = 0;
		currentGame = null;
		instance = null;
		started = false;
		lowResolution = false;
		mode = 0;
		gemProductIds = null;
		inputText = null;
		resultText = null;
		
	}
}
