/*
 * Wraps an LCDUI Image loaded from JAR resources under a folder chosen by ScaledGraphics.scale.
 * Sizes are reported in unscaled units by dividing the pixel size by that scale. load rewrites a
 * path ending in .img to end in .png, and returns null instead of throwing when the resource
 * cannot be read.
 */
package game5;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameImage
{
    public Image image;
    
    // Loads an image whose bytes are stored XOR-ed with 3.
    private static GameImage loadEncrypted(final String path)
    {
        final GameImage gameImage = new GameImage();
    	DataInputStream dataInputStream = null;
        // Example: scale 2 and path /ui/a.img give the resource path /x2/ui/a.img.
        final String resourcePath = "/x" + ScaledGraphics.scale + path;
        try
        {
            byte[] bytes = null;
            dataInputStream = new DataInputStream("".getClass().getResourceAsStream(resourcePath));
            final int length = dataInputStream.available();
            bytes = new byte[length];
            dataInputStream.read(bytes, 0, length);
            for (int i = 0; i < bytes.length; ++i) {
                bytes[i] ^= 3;
            }
            gameImage.image = Image.createImage(bytes, 0, length);
        }
        catch (IOException e) {
        }
        catch (IllegalArgumentException e) {
        }
        catch (NullPointerException e) {
        }
        // A missing resource or unreadable data is swallowed by the catches above and reported as
        // a null return.
        if (gameImage.image == null) {
            return null;
        }
        return gameImage;
    }
    
    public static GameImage load(final String s) {
        String path;
        String resolved = path = s;
        final String noExt = "";
        final String noBase = "";
        String base = noBase;
        String ext = noExt;
        final String pngExt = "png";
        final String imgExt = "img";
        final int dot = path.lastIndexOf('.');
        // A dot at index 0 does not count, so a path such as .img has no extension and is loaded
        // unchanged.
        if (dot > 0) {
            ext = path.substring(dot + 1, path.length());
            base = path.substring(0, dot + 1);
        }
        if (ext.compareTo(imgExt) == 0) {
            final StringBuffer sb = new StringBuffer(base);
            sb.append(pngExt);
            path = sb.toString();
            resolved = path;
        }
        String finalPath = resolved;
        String finalExt = noExt;
        final int finalDot = finalPath.lastIndexOf('.');
        if (finalDot > 0) {
            finalExt = finalPath.substring(finalDot + 1, finalPath.length());
        }
        if (finalExt.compareTo(imgExt) == 0) {
            return loadEncrypted(finalPath);
        }
        final GameImage gameImage = new GameImage();
        try
        {
            // Any exception is swallowed, and null then tells the caller the image could not be
            // created.
            gameImage.image = Image.createImage("/x" + ScaledGraphics.scale + finalPath);
        }
        catch (Exception e) {}
        if (gameImage.image == null) {
            return null;
        }
        return gameImage;
    }
    
    /**
     * Unlike load, this catches nothing, so invalid image data throws to the caller.
     */
    public static GameImage fromBytes(final byte[] array) {
        final GameImage gameImage = new GameImage();
        gameImage.image = Image.createImage(array, 0, array.length);
        return gameImage;
    }
    
    public static int widthOf(final Image image) {
        // Example: a 96-pixel-wide image at scale 2 reports 48. Integer division drops any
        // remainder.
        return image.getWidth() / ScaledGraphics.scale;
    }
    
    public static int heightOf(final Image image) {
        return image.getHeight() / ScaledGraphics.scale;
    }
    
    public final int getWidth() {
        return this.image.getWidth() / ScaledGraphics.scale;
    }
    
    public final int getHeight() {
        return this.image.getHeight() / ScaledGraphics.scale;
    }
}
