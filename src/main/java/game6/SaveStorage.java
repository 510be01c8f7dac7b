/*
 * Stores small settings and login data as records keyed by strings through GameMidlet.loadRecord
 * and saveRecord. Values are written with DataOutputStream and read back with DataInputStream in
 * the same field order. Most keys carry a "MAIN_" prefix, but the hotkey potion and low-device
 * records do not. Loaders write straight into static fields of Game, LoginScreen and
 * ServerCommands, or place potions through SlotManager. checkGameVersion clears saves through
 * GameMidlet.deleteSaves when the stored version string differs from GameMidlet.version. Most
 * failures are printed and swallowed.
 */
package game6;

import game.com.team.sttt.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveStorage 
{
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////   
	public static void loadIndexServer() 
	{				
		try 
		{
			byte[] data;
			// A missing record leaves Game.serverIndex unchanged; only the first byte is used, and
			// an empty array throws and is caught below.
			if((data = GameMidlet.loadRecord("MAIN_IndexServer")) == null)
				return;
				
			Game.serverIndex = data[0];
		} 
		catch (Exception e) { e.printStackTrace();}
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static void saveUserPass(final String userName, final String pass, final byte typeAcc) 
	{
		// An empty user name saves nothing, so any earlier record stays; a null name throws here,
		// outside the try.
		if(userName.equals(""))
			return;
		
		ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteOS);
		try
		{
			// Layout is two modified-UTF strings then one byte, which loadUserPass reads in the
			// same order.
			dos.writeUTF(userName);
			dos.writeUTF(pass);
			dos.writeByte(typeAcc);
			// DataOutputStream writes straight into byteOS, so the bytes are complete before
			// close.
			GameMidlet.saveRecord("MAIN_user_pass", byteOS.toByteArray());
			dos.close(); 
			new StringBuffer("saveUserPass:  typeAcc   =  ").append(typeAcc).append(":").append(userName).toString();
		}
		catch (Exception e) { e.printStackTrace();}
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static void loadUserPass() 
	{
		//get data from database
		byte[] data;
		
		if((data = GameMidlet.loadRecord("MAIN_user_pass")) == null)
		   return;
			
		try
		{
			ByteArrayInputStream byteIS = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(byteIS);
			// Fields are assigned one at a time, so a truncated record can set userName while
			// password and loginType keep their earlier values.
			LoginScreen.userName = dis.readUTF();
			LoginScreen.password = dis.readUTF();
			LoginScreen.loginType = dis.readByte();
		
			new StringBuffer("loadUserPass:  typeAcc   =  ").append(LoginScreen.loginType).append(":").append(LoginScreen.userName).toString();
			dis.close();
		}
		catch (Exception e)
		{ 
		  e.printStackTrace();
		}	
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static void saveShort(final short s, final String id)
	{		
		ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteOS);
		try
		{
			// The record is the two big-endian bytes of s, for example 300 becomes 0x01 0x2C,
			// under "MAIN_"+id.
			dos.writeShort(s);
			GameMidlet.saveRecord("MAIN_"+id, byteOS.toByteArray());
			dos.close(); 
		}
		catch (Exception e) { e.printStackTrace();}		
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private static void saveGameVersion()
	{		
		ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteOS);
		try
		{
			dos.writeUTF(GameMidlet.version);
			GameMidlet.saveRecord("MAIN_gameversion", byteOS.toByteArray());
			dos.close(); 
		}
		catch (Exception e) { e.printStackTrace();}		
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public final void checkGameVersion() 
	{
		byte[] data;
		//check to make sure we don't need to clear saves
		if((data = GameMidlet.loadRecord("MAIN_gameversion")) == null)
		{
			// A missing version record counts as a mismatch: saves are cleared and the current
			// version is written.
			GameMidlet.deleteSaves();
			saveGameVersion();
			return ;
		}
		
		try
		{
			ByteArrayInputStream byteIS = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(byteIS);
			String saveVersion;
			// compareTo gives 0 only for identical strings, so any other stored version, older or
			// newer, clears saves.
			if((saveVersion = dis.readUTF()).compareTo(GameMidlet.version) != 0)
			{
				GameMidlet.deleteSaves();
				saveGameVersion();
			}
			dis.close();
		}
		catch (Exception e)
		{ 
		  e.printStackTrace();
		}	
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static short loadShort(final String id) 
	{
		//get data from database
		byte[] data = GameMidlet.loadRecord("MAIN_"+id);
		
		try
		{
			// -1 is returned both for a missing record and for a read failure, so a stored -1
			// cannot be told apart from them.
			short s = -1;
			if(data != null)
			{
				ByteArrayInputStream byteIS = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(byteIS);
				s = dis.readShort();
				dis.close();
			}
			return s;
		}
		catch (Exception e)
		{ 
		  e.printStackTrace();
		}	
		return -1;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static short loadTaggedShort(final String id) 
	{
		//get data from database
		byte[] data = GameMidlet.loadRecord("MAIN_"+id);
		
		try
		{
			short s = -1;
			if(data != null)
			{
				ByteArrayInputStream byteIS = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(byteIS);
				// Tagged layout is one byte for ServerCommands.phase, then the short; phase is set
				// first, so a one-byte record updates phase and then returns -1 through the catch.
				ServerCommands.phase = dis.readByte();
				s = dis.readShort();
				dis.close();
			}
			return s;
		}
		catch (Exception e)
		{ 
		  e.printStackTrace();
		}	
		return -1;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static void saveBytes(final byte[] bytes, final String dataName) 
	{	
		try
		{
			// The "MAIN_" prefix matches the one openDataStream adds when reading.
			GameMidlet.saveRecord("MAIN_"+dataName, bytes);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	
	public static DataInputStream openDataStream(final String dataName) 
	{		
		// Returns null when there is no record; the caller reads the stream in whatever layout was
		// saved under the same name.
		byte[] data = GameMidlet.loadRecord("MAIN_"+dataName);
		if(data == null)
			return null;
		try
		{			
			ByteArrayInputStream byteIS = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(byteIS);	
			return dis;
		}
		catch (Exception e)
		{ 
		  e.printStackTrace();
		}	
		return null;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static void saveHotkeyPotions() 
	{
		// Ids of filled quick slots fill s from index 0 in slot order; entries left unfilled stay
		// -1.
		short[] s = {-1, -1}; 
		int i, c;
		for(i=0, c=0; i<Player.quickSlots.length; i++)
			if(Player.quickSlots[i].item != null)
			{
				s[c] = Player.quickSlots [i].item.id;
				c++;
			}
		// Saved without the "MAIN_" prefix and read back as two shorts by loadHotkeyPotions.
		GameMidlet.saveShorts("PLAYER_HOTKEY_POTION", s);
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static void loadHotkeyPotions() 
	{
		//get data from database
		byte[] data = GameMidlet.loadRecord("PLAYER_HOTKEY_POTION");
		
		// When there is no record, no potion is placed.
		short[]s = new short[2];
		if(data != null)
		{
			try
			{
				ByteArrayInputStream byteIS = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(byteIS);	

				s[0] = dis.readShort();
				s[1] = dis.readShort();
				
				for(int i=0; i<s.length; i++)
				{
					Potion p = null;
					// -1 marks an empty hotkey entry.
					if(s[i] > -1)
					{		
						ItemData equipped;
						// If the entry from Potion.getPotion is equipped, a new Potion copies its
						// details; otherwise a new potion is built with the false flag and added
						// to Potion.potionList.
						if((equipped = Potion.getPotion(s[i])).equipped)
							(p = new Potion((byte)4, s[i], (short)0)).
							setDetails(equipped.imageId, equipped.level, equipped.bonus, equipped.flavorText, equipped.info, 
							equipped.slot, equipped.charges, equipped.bonusTwo, equipped.exp, equipped.altImageId);
						else
						{
							//make another potion
							p = new Potion((byte)4, s[i], (short)0, false);
							Potion.potionList.add(p);
						}
					}
					
					// Only IOException is caught in this method, so other exceptions reach the
					// caller.
					if(p != null)
						SlotManager.placePiece(p);
				}												
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static void saveLowDevice() 
	{
		
		int i = 0;
		// Stores 1 when GameMidlet.lowMemory is true and 0 otherwise, under the unprefixed key
		// "isLowDevice".
		if(GameMidlet.lowMemory)
			i++;
		
		byte[] data = { (byte) i };
		
		try
		{
			GameMidlet.saveRecord("isLowDevice", data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
}
