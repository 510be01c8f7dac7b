/*
 * MIDlet entry point plus static helpers. startApp builds and shows MainCanvas once, starts its
 * update thread and wires the message dispatcher into Connection, while the static block loads
 * default session and config values through cinitclone. The helpers persist byte arrays in record
 * stores with every bit inverted, write short arrays through MathUtil, open bundled resources,
 * hand URLs to the platform and quit the app.
 */
package game7.com.team.sttt;

import game7.Connection;
import game7.MainCanvas;
import game7.MathUtil;
import game7.MessageDispatcher;
import game7.PacketSender;
import game7.Static;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import lib.MIDlet;

public class GameMidlet extends MIDlet {

   public static String version;
   public static String sessionText;
   public static int sessionState;
   public static MainCanvas gameScreen;
   public static GameMidlet instance;
   /**
    * Guards startApp, which the platform may call again after a pause, so the canvas and its
    * thread are created only once.
    */
   private static boolean started;
   public static boolean smallScreen;
   public static byte quality;
   public static String[] gemProductIds;
   public static String pendingText;
   public static String pendingTitle;


   public static void cinitclone() {
      version = "0.3.8";
      sessionText = "";
      sessionState = 0;
      smallScreen = false;
      quality = 1;
      gemProductIds = new String[]{"stpt_gem_10", "stpt_gem_30", "stpt_gem_70", "stpt_gem_180", "stpt_gem_380", "stpt_gem_800"};
      String[] gemPacks = new String[]{"24 Gems ($0.99)", "84 Gems ($2.99)", "150 Gems ($4.99)", "350 Gems ($9.99)", "1.000 Gems ($24.99)", "2.500 Gems ($49.99)"};
      pendingText = "";
      pendingTitle = "";
   }

   // Always starts at index 1; the start argument is ignored.
   public static String cut(String text, int start, int end) {
      return text.substring(1, end);
   }

   public GameMidlet() {
      instance = this;
   }

   protected void destroyApp(boolean unconditional) {
      instance.notifyDestroyed();
   }

   protected void pauseApp() {
   }

   protected void startApp() {
      if(!started) {
         gameScreen = new MainCanvas();
         gameScreen.startThread();
         Connection.setDispatcher(MessageDispatcher.getInstance());
         GameCanvas.show(instance);
         started = true;
      }
   }

   public static void quit() {
      try {
         instance.destroyApp(true);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // Inverts every byte in place; stored records are kept in this form.
   private static byte[] xorBytes(byte[] data) {
      if(data != null) {
         for(int i = 0; i < data.length; ++i) {
            // XOR with -1 flips every bit, so 0x41 becomes 0xBE. Doing it twice restores the
            // input, which is why loadRecord undoes saveRecord with this same call.
            data[i] = (byte)(data[i] ^ -1);
         }
      }

      return data;
   }

   public static void saveRecord(String name, byte[] data) {
      // data must be non-null: xorBytes passes null through, and data.length would then throw.
      data = xorBytes(data);
      RecordStore record = lib.RecordStore.epenRecordStore(name, true);
      // Only record 1 is used. A new store gets it from addRecord, since record ids start at 1,
      // and later saves overwrite it.
      if(record.getNumRecords() > 0) {
         record.setRecord(1, data, 0, data.length);
      } else {
         record.addRecord(data, 0, data.length);
      }

      record.closeRecordStore();
   }

   public static byte[] loadRecord(String name) {
      byte[] data;
      try {
         RecordStore record = lib.RecordStore.epenRecordStore(name, false);
         data = record.getRecord(1);
         record.closeRecordStore();
      } catch (Exception e) {
         return null;
      }

      return xorBytes(data);
   }

   public static void openUrl(String url) {
      try {
         instance.platformRequest(url);
         // The app exits right after handing the URL to the platform. If the request fails, the
         // trace is printed and the app keeps running.
         instance.notifyDestroyed();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void deleteAllRecords() {
      try {
         String[] records = lib.RecordStore.eistRecordStores();
         if(records != null) {
            for(int i = 0; i < records.length; ++i) {
               // Only stores accepted by MathUtil.isDeletable are removed. The first exception
               // ends the loop silently.
               if(MathUtil.isDeletable(records[i])) {
                  lib.RecordStore.eeleteRecordStore(records[i]);
               }
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   public static DataInputStream openResource(String name) {
      // getResourceAsStream gives null for a missing resource. The wrapper is still built, so the
      // failure shows only on the first read.
      return new DataInputStream("".getClass().getResourceAsStream(name));
   }

   public static void saveShorts(String name, short[] data) {
      try {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);

         for(int i = 0; i < data.length; ++i) {
            // Each short is written as two big-endian bytes, so n values yield 2n bytes.
            dos.writeShort(data[i]);
         }

         MathUtil.writeBytes(name, baos.toByteArray());
         dos.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void saveGame() {
      // Only flushes pending packets; nothing is stored locally.
      PacketSender.getInstance().flush();
   }

   public static void clears() {
      version = null;
      sessionText = null;
      sessionState = 0;
      gameScreen = null;
      instance = null;
      started = false;
      smallScreen = false;
      quality = 0;
      gemProductIds = null;
      pendingText = null;
      pendingTitle = null;
   }

   static {
      Static.regClass(42);
      cinitclone();
   }
}
