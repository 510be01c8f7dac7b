/*
 * Loads images from resources whose path is "/x", then GraphicsWrapper.scale, then the file name,
 * and reports sizes divided by that scale. Failed loads yield null rather than an exception,
 * except in loadImageFromBytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameImage
{

	/**
	 * Reads the whole resource into a buffer sized by available(), decodes it in place and builds
	 * the image. An I/O, argument or null-pointer failure, such as a missing resource, returns
	 * null.
	 */
	private static GameImage loadEncodedImage(String fileName)
	{
		final GameImage gameImage = new GameImage();
		// With scale 2, "a.img" resolves to "/x2a.img".
		String filePath = new StringBuffer("/x").append(GraphicsWrapper.scale).append(fileName).toString();
		byte[] data = null;
		try
		{
			DataInputStream instream = new DataInputStream("".getClass().getResourceAsStream(filePath));
			int count = instream.available();
			data = new byte[count];
			instream.read(data, 0, count);
			// the resource bytes are stored XOR-ed with 3
			for (int i = 0; i < data.length; i++)
			{
				data[i] ^= 0x3;
			}
			gameImage.image = Image.createImage(data, 0, count);
		}
		catch (IOException ex)
		{
			new StringBuffer(String.valueOf(filePath)).append(": mImage IOException :").append(ex.getMessage()).toString();
		}
		catch (IllegalArgumentException ex)
		{
			new StringBuffer(String.valueOf(filePath)).append(": mImage  IllegalArgumentException :").append(ex.getMessage()).toString();
		}
		catch (NullPointerException ex)
		{
			new StringBuffer(String.valueOf(filePath)).append(": mImage  NullPointerException :").append(ex.getMessage()).toString();
		}
		return gameImage.image == null ? null : gameImage;
	}

	public static GameImage loadImage(String fileName)
	{
		String ext = "png";
		String newExt = "img";
		String filewithoutextension = fileName;
		String extension = "";
		String filename = "";
		int indexOfStartExtension;
		// When the name has no dot, or its only dot is at position 0, extension stays empty and
		// the name is loaded unchanged.
		if ((indexOfStartExtension = filewithoutextension.lastIndexOf('.')) > 0)
		{
			extension = filewithoutextension.substring(indexOfStartExtension + 1, filewithoutextension.length());
			filename = filewithoutextension.substring(0, indexOfStartExtension + 1);
		}
		// a name ending in ".img" is loaded as the ".png" of the same name
		if (extension.compareTo(newExt) == 0)
		{
			// "hero.img" gives filename "hero.", which becomes "hero.png".
			StringBuffer buf = new StringBuffer(filename);
			buf.append(ext);
			filewithoutextension = buf.toString();
		}
		ext = filewithoutextension;
		newExt = "";
		if ((indexOfStartExtension = ext.lastIndexOf('.')) > 0)
		{
			newExt = ext.substring(indexOfStartExtension + 1, ext.length());
		}
		if (newExt.compareTo("img") == 0)
		{
			return loadEncodedImage(ext);
		}
		GameImage gameImage = new GameImage();
		// Any exception from createImage, including a missing resource, leaves image null, so null
		// is returned.
		try
		{
			gameImage.image = Image.createImage(new StringBuffer("/x").append(GraphicsWrapper.scale).append(ext).toString());
		}
		catch (Exception ex)
		{
		}
		return gameImage.image == null ? null : gameImage;
	}

	public static GameImage loadImageFromBytes(byte[] data)
	{
		GameImage gameImage = new GameImage();
		// Nothing is caught here, so bad data throws to the caller; when no exception occurs, a
		// non-null GameImage is returned.
		gameImage.image = Image.createImage(data, 0, data.length);
		return gameImage;
	}

	public Image image;

	public static int scaledWidthOf(Image image)
	{
		// Integer division by the scale: a 96-pixel image at scale 2 reports 48, and odd sizes
		// round down.
		return image.getWidth() / GraphicsWrapper.scale;
	}

	public static int scaledHeightOf(Image image)
	{
		return image.getHeight() / GraphicsWrapper.scale;
	}

	public final int getWidth()
	{
		return image.getWidth() / GraphicsWrapper.scale;
	}

	public final int getHeight()
	{
		return image.getHeight() / GraphicsWrapper.scale;
	}
}
