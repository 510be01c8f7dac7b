/*
 * Serves as the MIDlet entry point and holds shared app-wide statics. The first startApp creates
 * the GameScreen2, starts its loop thread, installs the message dispatcher and shows the screen;
 * later calls do nothing. Persistence helpers keep one record per record store, with every byte
 * inverted, so saveRecord and loadRecord must be used as a pair. Resource loading, URL opening and
 * a statics reset and re-init pair, registered as id 42, round it out.
 */
package game8.com.team.sttt;

import game8.GameLoader;
import game8.GameScreen2;
import game8.MathUtil;
import game8.MessageDispatcher;
import game8.NetCommands;
import game8.Static;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import lib.MIDlet;

public class GameMidlet
  extends MIDlet
{
  public static String version = "0.3.8";
  
  public static String statusText = "";
  public static int state = 0;
  
  public static GameScreen2 gameState;
  
  public static GameMidlet instance;
  
  private static boolean started = false;
  
  public static boolean lowMemory = false;
  
  public static byte mode = 1;
  
  public static String[] gemProductIds = { "stpt_gem_10", "stpt_gem_30", "stpt_gem_70", "stpt_gem_180", "stpt_gem_380", "stpt_gem_800" };
  
  public static String skuCode = "";
  public static String lastPurchase = "";
  
  // The second argument is ignored; the result always starts at index 1.
  public static String substringAfterFirst(String s, int start, int end)
  {
    return s.substring(1, end);
  }
  
  public GameMidlet()
  {
    instance = this;
  }
  
  protected void destroyApp(boolean unconditional)
  {
    instance.notifyDestroyed();
  }
  
  protected void pauseApp() {}
  
  protected void startApp()
  {
    // The started flag keeps a resume after pauseApp from creating a second screen and loop
    // thread.
    if (started == false)
    {
      gameState = new GameScreen2();
      gameState.start5();
      GameLoader.setDispatcher(MessageDispatcher.getInstance());
      GameCanvas.show(instance);
      started = true;
    }
  }
  
  public static void exit()
  {
    try
    {
      instance.destroyApp(true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  // Inverts every byte in place; stored records are kept in this form.
  private static byte[] xorBytes(byte[] data)
  {
    if (data != null) {
      for (int i = 0; i < data.length; i++) {
        data[i] = ((byte)(data[i] ^ 0xFF));
      }
    }
    return data;
  }
  
  /**
   * The caller's array is inverted in place and stays changed after the call. Record 1 is
   * overwritten if the store has records; otherwise it is added. Failures are only printed.
   */
  public static void saveRecord(String recordName, byte[] data)
  {
    data = xorBytes(data);
    try
    {
      RecordStore rs = lib.RecordStore.fpenRecordStore(recordName, true);
      if (rs.getNumRecords() > 0) {
        rs.setRecord(1, data, 0, data.length);
      } else {
        rs.addRecord(data, 0, data.length);
      }
      rs.closeRecordStore();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * The store is opened without creating it, so a missing store or record returns null. Inverting
   * again restores the saved bytes: 0x12 is stored as 0xED and becomes 0x12 again.
   */
  public static byte[] loadRecord(String recordName)
  {
    byte[] data;
    try
    {
      RecordStore rs = lib.RecordStore.fpenRecordStore(recordName, false);
      data = rs.getRecord(1);
      rs.closeRecordStore();
    }
    catch (Exception e)
    {
      return null;
    }
    return xorBytes(data);
  }
  
  /**
   * The app ends right after handing the URL to the platform.
   */
  public static void openUrl(String url)
  {
    try
    {
      instance.platformRequest(url);
      instance.notifyDestroyed();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Only stores that MathUtil.isGameRecord accepts are deleted. An exception stops the loop
   * silently, and any later stores are kept.
   */
  public static void deleteRecords()
  {
    try
    {
      String[] recordNames;
      if ((recordNames = lib.RecordStore.fistRecordStores()) != null) {
        for (int i = 0; i < recordNames.length; i++) {
          if (MathUtil.isGameRecord(recordNames[i])) {
            lib.RecordStore.feleteRecordStore(recordNames[i]);
          }
        }
      }
    }
    catch (Exception e) {}
  }
  
  public static DataInputStream openResource(String path)
  {
    InputStream in = null;
    in = "".getClass().getResourceAsStream(path);
    // The stream wraps whatever getResourceAsStream returns, which is null for a missing path.
    DataInputStream dataIn = new DataInputStream(in);
    return dataIn;
  }
  
  /**
   * Each value is written as two big-endian bytes, so three values make a 6-byte record. The bytes
   * go through MathUtil.saveRecord, not this class's saveRecord, and any exception is dropped.
   */
  public static void saveShorts(String recordName, short[] values)
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      for (int i = 0; i < values.length; i++) {
        dos.writeShort(values[i]);
      }
      MathUtil.saveRecord(recordName, baos.toByteArray());
      dos.close();
    }
    catch (Exception e) {}
  }
  
  public final void refresh()
  {
    NetCommands.getInstance().sendGps();
  }
  
  /**
   * Strings and the product array are left null here, so cinitclone must run before they are read
   * again. Note that mode becomes 0 here but 1 in cinitclone.
   */
  public static void clears()
  {
    version = null;
    statusText = null;
    state = 0;
    gameState = null;
    instance = null;
    started = false;
    lowMemory = false;
    mode = 0;
    gemProductIds = null;
    skuCode = null;
    lastPurchase = null;
  }
  
  /**
   * Restores the field-initializer values. It does not touch gameState, instance or started, so
   * clears alone sets those.
   */
  public static void cinitclone()
  {
    version = "0.3.8";statusText = "";state = 0;lowMemory = false;mode = 1;gemProductIds = new String[] { "stpt_gem_10", "stpt_gem_30", "stpt_gem_70", "stpt_gem_180", "stpt_gem_380", "stpt_gem_800" };String[] gemPrices = new String[] { "24 Gems ($0.99)", "84 Gems ($2.99)", "150 Gems ($4.99)", "350 Gems ($9.99)", "1.000 Gems ($24.99)", "2.500 Gems ($49.99)" };skuCode = "";lastPurchase = "";
  }
  
  static
  {
    // The id 42 must match the case that calls this class in Static.cinitclones and clears.
    Static.regClass(42);
    cinitclone();
  }
}
