/*
 * Runs as a connection's receive loop: it reads length-framed messages from connection.input,
 * passes the bytes through the decoder once a key has arrived, keeps the key message for itself
 * and hands every other message to GameClient.dispatch. The stage field on the connection is
 * updated at each step, and the number it holds is appended to the error text when run fails.
 * After the loop ends, a running connection checks its keep-alive timing and flushes any queued
 * output.
 */
package game12;

public final class MessageReader implements Runnable {

  private GameClient connection;

 
  MessageReader(GameClient netSession)
  {
    connection = netSession;
  }

  /**
   * Reads one frame: a type byte, then for most types a two-byte length and that many payload
   * bytes. When the connection is encrypted, the type, both length bytes and each payload byte
   * pass through GameClient.decodeByte in the order they arrive. Any exception is printed and
   * turns into a null result.
   */
  private ByteStream readMessage() {
	 
    try {
      GameClient.messageCount++;
      byte type = connection.input.readByte();
      new StringBuffer("Err readMessage ").append(type).toString();

      if (connection.encrypted) {
    	  type = GameClient.decodeByte(connection, type);
      }
      // These two types have their own layout and are read by GameClient.readSpecial instead of by
      // the length-prefixed path below.
      if ((type == -11)||(type == -113)) {
        return GameClient.readSpecial(connection, type);
      }
      // payload length: two bytes, high byte first
      int i;
      if (connection.encrypted)
      {
        byte high = connection.input.readByte();
        byte low = connection.input.readByte();
        // For decoded bytes 0x01 and 0x2C the length is 0x012C, or 300; masking with 0xFF keeps a
        // negative byte from spreading sign bits into the result.
        i = (GameClient.decodeByte(connection, high) & 0xFF) << 8 | GameClient.decodeByte(connection, low) & 0xFF;
      } else {
        i = connection.input.readUnsignedShort();
      }

      byte[] data = new byte[i];
      int j = 0;
      int k = 0;
      // read can return fewer bytes than requested, so the loop adds each count to k until i bytes
      // are in; a result of -1 stops it.
      while ((j != -1) && (k < i)) {
        if ((j = connection.input.read(data, k, i - k)) > 0) {
          k += j;
          connection.bytesRead += k + 5;
        }
      }

      if (connection.encrypted) {
        for (int m = 0; m < data.length; m++) {
          data[m] = GameClient.decodeByte(connection, data[m]);
        }
      }

      ByteStream message;
      return message = new ByteStream(type, data);
    }
    catch (Exception e) {
    	e.printStackTrace();
    }
    return null;
  }

  
public final void run()
  {
    ByteStream message;
    connection.stage = 0;
    try {
      connection.stage = 1;
      try {
        connection.stage = 2;
        // A null message leaves this loop, so a failed read ends the receive work.
        while (connection.isOpen()) {
          connection.stage = 3;
          if ((message = readMessage()) != null) {
            connection.stage = 4;
            try {
              connection.stage = (500 + message.type);
              if (message.type == -27)
              {
                // the server sends the session key
                connection.stage = (600 + message.type);
                byte keyLength = message.input().readByte();
                connection.key = new byte[keyLength];
                for (int j = 0; j < keyLength; j++)
                  connection.key[j] = message.input().readByte();
                // each key byte is chained with the one before it
                for (int j = 0; j < connection.key.length - 1; j++) {
                  // Key bytes {1, 2, 3} become {1, 3, 0}, because each byte is XORed with the
                  // already updated byte before it.
                  connection.key[j + 1] ^= connection.key[j];
                }
                // Only frames read after this point are decoded.
                connection.encrypted = true;
                connection.stage = (700 + message.type); continue;
              }
              connection.stage = (800 + message.type);
              GameClient.dispatch(message);
              connection.stage = (900 + message.type); continue;

            }
            catch (Exception e)
            {
              // A dispatch failure is printed and the loop goes on to the next message.
              connection.stage = (1000 + message.type);
              e.printStackTrace();
              connection.stage = (1100 + message.type);
              continue;
            }
          }
          connection.stage = (1200 + message.type);
          break;
        }
        connection.stage = 13;
      } catch (Exception e) {
        connection.stage = 14;
      }
      connection.stage = 15;
      if (!connection.running) {
        return;
      }
      connection.stage = 16;
      if (GameClient.keepAlive != null) {
        connection.stage = 17;
        if (System.currentTimeMillis() - connection.lastPingTime > 500L)
          GameClient.keepAlive.onTimeout();
        else
          GameClient.keepAlive.beat();
        connection.stage = 18;
      }
      connection.stage = 19;
      if (GameClient.pendingSend(connection) != null)
        GameClient.flushQueue(connection);
      connection.stage = 20; return;
    } catch (Exception ex) {
      new StringBuffer("Err MessageCollector").append(connection.stage).toString();
    }
  }
}
