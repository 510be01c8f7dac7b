/*
 * Acts as the MIDlet entry point: the first startApp builds the game canvas, starts its loop
 * thread, connects the message stream to the dispatcher and shows the canvas. App-wide statics get
 * their defaults from cinitclone, run by the static initializer, and clears wipes them. The other
 * static helpers keep one byte-inverted record per record store, read bundled resources, write
 * short arrays, open a URL and exit.
 */
package game9.com.team.sttt;

import game9.CommandSender;
import game9.GameCanvas;
import game9.MathUtil;
import game9.MessageDispatcher;
import game9.MessageStream;
import game9.Static;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import lib.MIDlet;

public class GameMidlet extends MIDlet {
	public static String version;

	public static String statusText;
	public static int counter;
	public static GameCanvas game;
	public static GameMidlet instance;
	/**
	 * Guards startApp, which the platform may call again after a pause, so the canvas and its
	 * thread are created only once.
	 */
	private static boolean started;
	public static boolean debugMode;
	public static byte difficulty;
	public static String[] gemProductIds;
	public static String lastError;
	public static String lastMessage;

	/**
	 * Sets the defaults that clears wipes. It leaves game, instance and started alone, so after
	 * clears those stay empty until the constructor and startApp run again.
	 */
	public static void cinitclone() {
		version = "0.3.8";
		statusText = "";
		counter = 0;
		debugMode = false;
		difficulty = 1;
		gemProductIds = new String[]{"stpt_gem_10", "stpt_gem_30", "stpt_gem_70", "stpt_gem_180", "stpt_gem_380", "stpt_gem_800"};
		String[] gemPackLabels = new String[]{"24 Gems ($0.99)", "84 Gems ($2.99)", "150 Gems ($4.99)", "350 Gems ($9.99)", "1.000 Gems ($24.99)", "2.500 Gems ($49.99)"};
		lastError = "";
		lastMessage = "";
	}

	public static String trimFirst(String text, int start, int end) {
		return text.substring(1, end);
	}

	public GameMidlet() {
		// exitApp and openUrl reach the MIDlet through this static, so it must be set before they
		// are used.
		instance = this;
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		instance.notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void startApp() {
		if (!started) {
			game = new GameCanvas();
			game.startThread();
			MessageStream.init(MessageDispatcher.getInstance());
			BaseCanvas.show(instance);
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

	// Inverts every byte in place; used to obscure record store contents.
	private static byte[] xorBytes(byte[] bytes) {
		if (bytes != null) {
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] ^= -1;
			}
			return bytes;
		}
		return bytes;
	}

	/**
	 * The input array is inverted in place, so this call changes the caller's bytes. Each store
	 * keeps one record: record 1 is overwritten when any record exists, or else a first record is
	 * added. Failures, null data included, are printed, not thrown.
	 */
	public static void saveRecord(String name, byte[] data) {
		byte[] encoded = xorBytes(data);
		try {
			RecordStore store = lib.RecordStore.gpenRecordStore(name, true);

			if (store.getNumRecords() > 0) {
				store.setRecord(1, encoded, 0, encoded.length);
			} else {
				store.addRecord(encoded, 0, encoded.length);
			}

			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static byte[] loadRecord(String name) {
		byte[] record;
		try {
			RecordStore store;
			// Opens without creating, so a missing store or record ends in the catch and returns
			// null.
			record = (store = lib.RecordStore.gpenRecordStore(name, false)).getRecord(1);
			store.closeRecordStore();
		} catch (Exception ex) {
			return null;
		}

		// Inverting again undoes saveRecord, since flipping all bits twice restores each byte:
		// 0x0F becomes 0xF0 and then 0x0F again.
		return xorBytes(record);
	}

	public static void openUrl(String url) {
		try {
			instance.platformRequest(url);
			// Once the URL is handed to the platform, the MIDlet ends itself.
			instance.notifyDestroyed();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void deleteAllRecords() {
		try {
			String[] names;
			// Only stores that MathUtil.isOwnRecord accepts are deleted. An exception on any store
			// stops the loop and is ignored, so the stores after it stay.
			if ((names = lib.RecordStore.gistRecordStores()) != null) {
				for (int i = 0; i < names.length; ++i) {
					if (MathUtil.isOwnRecord(names[i])) {
						lib.RecordStore.geleteRecordStore(names[i]);
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	public static DataInputStream openResource(String path) {
		// The String class serves only as a handle for getResourceAsStream. A missing resource
		// gives a null stream, so the failure shows up at the first read, not here.
		return new DataInputStream("".getClass().getResourceAsStream(path));
	}

	public static void saveShorts(String name, short[] values) {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buffer);

			for (int i = 0; i < values.length; ++i) {
				// Each value becomes two big-endian bytes, so 3 shorts give 6 bytes. Any
				// exception, null values included, is dropped silently.
				out.writeShort(values[i]);
			}

			MathUtil.saveBytes(name, buffer.toByteArray());
			out.close();
		} catch (Exception ex) {
		}
	}

	public final void updateGame() {
		// Each call sends one GPS command through the shared CommandSender.
		CommandSender.getInstance().sendGps();
	}

	public static void clears() {
		version = null;
		statusText = null;
		counter = 0;
		game = null;
		instance = null;
		started = false;
		debugMode = false;
		difficulty = 0;
		gemProductIds = null;
		lastError = null;
		lastMessage = null;
	}

	static {
		// Registers id 42 and sets the defaults as soon as the class is initialized.
		Static.regClass(42);
		cinitclone();
	}
}
