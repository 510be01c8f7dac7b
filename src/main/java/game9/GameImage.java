/*
 * Wraps an LCDUI Image loaded from a resource folder chosen by ScaledGraphics.scale. loadImage
 * rewrites an .img extension to .png and loads with Image.createImage, returning null when loading
 * fails. loadEncodedImage reads an encoded resource and unmasks it before decoding, and fromBytes
 * decodes raw bytes.
 */
package game9;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameImage {
	
	public Image image;
	
	
	
	/**
	 * Size in scale units: a 64-pixel-wide image at scale 2 reports 32, and the division
	 * truncates.
	 */
	public final int tilesWide() {
		return image.getWidth() / ScaledGraphics.scale;
	}
	
	public final int tilesHigh() {
		return image.getHeight() / ScaledGraphics.scale;
	}
	
	public static int tilesWideOf(Image source) {
		return source.getWidth() / ScaledGraphics.scale;
	}
	
	public static int tilesHighOf(Image source) {
		return source.getHeight() / ScaledGraphics.scale;
	}
	

	public static GameImage loadImage(String path) {
		String encodedExt = "img";
		String resolved = path;
		String extension = "";
		String baseName = "";
		
		int periodIndex;
		// A period at index 0, or no period at all, leaves the extension empty, so such paths are
		// not rewritten.
		if((periodIndex = resolved.lastIndexOf('.')) > 0) {
			extension = resolved.substring(periodIndex + 1, resolved.length());
			baseName = resolved.substring(0, periodIndex + 1);
		}
		
		if(extension.compareTo(encodedExt) == 0) {
			StringBuffer buffer;
			(buffer = new StringBuffer(baseName)).append("png");
			resolved = buffer.toString();
		}
		
		path = resolved;
		String finalExt = "";
		int lastPeriod;
		if((lastPeriod = path.lastIndexOf('.')) > 0) {
			finalExt = path.substring(lastPeriod + 1, path.length());
		}

		if(finalExt.compareTo("img") == 0) {
			return loadEncodedImage(path);
		}
	
		GameImage result = new GameImage();

		try {
			// For example, "/btn.img" at scale 2 becomes "/btn.png" and is looked up as
			// "/x2/btn.png"; any exception is swallowed and turns into a null return.
			result.image = Image.createImage(new StringBuffer("/x").append(ScaledGraphics.scale).append(path).toString());
		} catch (Exception e) {
		}
		
		return result.image == null ? null : result;
	}

	private static GameImage loadEncodedImage(String path) {
		GameImage result;
		(result = new GameImage()).image = null;
		path = new StringBuffer("/x").append(ScaledGraphics.scale).append(path).toString();

		try {
			DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(path));
			// The buffer is sized from available() and filled with a single read call.
			byte[] data = new byte[stream.available()];
			stream.read(data, 0, data.length);
			
			// resource bytes are stored XOR-masked with 3
			for(int i = 0; i < data.length; i++)
				data[i] = (byte)(data[i] ^ 3);

			result.image = Image.createImage(data, 0, data.length);
			
		} catch (IOException e) {
			new StringBuffer(String.valueOf(path)).append(": mImage IOException :").append(e.getMessage()).toString();
		} catch (IllegalArgumentException e) {
			new StringBuffer(String.valueOf(path)).append(": mImage  IllegalArgumentException :").append(e.getMessage()).toString();
		} catch (NullPointerException e) {
			new StringBuffer(String.valueOf(path)).append(": mImage  NullPointerException :").append(e.getMessage()).toString();
		}

		return result.image == null ? null : result;
	}

	public static GameImage fromBytes(byte[] data) {
		GameImage result;
		(result = new GameImage()).image = Image.createImage(data, 0, data.length);
		return result;
	}
}
