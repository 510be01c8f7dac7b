/*
 * Loads images from resources or bytes and reports their size in logical units by dividing pixel
 * sizes by Graphics2.scale. load prefixes names with "/x" and the scale, turns an ".img" name into
 * the matching ".png" one, and returns null when the image cannot be created, so callers must
 * check for null.
 */
package game10;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameImage
{
    public Image image;

    private static GameImage loadEncoded(String path)
    {
        GameImage image = new GameImage();
        path = new StringBuffer("/x").append(Graphics2.scale).append(path).toString();

        try
        {
            DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(path));
            int length = stream.available();
            byte[] bytes = new byte[length];
            stream.read(bytes, 0, length);
            
            // stored bytes are XOR-ed with 3
            for(int i = 0; i < bytes.length; i++)
                bytes[i] ^= 3;
            
            image.image = Image.createImage(bytes, 0, length);
        }
        catch (IOException exception)
        {
            new StringBuffer(String.valueOf(path)).append(": mImage IOException :").append(exception.getMessage()).toString();
        }
        catch (IllegalArgumentException exception)
        {
            new StringBuffer(String.valueOf(path)).append(": mImage  IllegalArgumentException :").append(exception.getMessage()).toString();
        }
        catch (NullPointerException exception)
        {
            new StringBuffer(String.valueOf(path)).append(": mImage  NullPointerException :").append(exception.getMessage()).toString();
        }
        
        return image.image != null ? image : null;
    }

    public static GameImage load(String path)
    {
        String pngExt = "png";
        String formatExt = "img";
        String extension = "";
        String baseName = "";
        int dotIndex;

        // Only the last dot counts, and a dot at index 0 does not, e.g. "tiles.img" gives
        // extension "img" and baseName "tiles." with the dot kept.
        if((dotIndex = path.lastIndexOf('.')) > 0)
        {
            extension = path.substring(dotIndex + 1, path.length());
            baseName = path.substring(0, dotIndex + 1);
        }

        // an ".img" name is turned into the matching ".png" name
        if(extension.compareTo(formatExt) == 0)
            path = new StringBuffer(baseName).append(pngExt).toString();

        String tmpFile = "";
        int extIndex;

        if((extIndex = path.lastIndexOf('.')) > 0)
            tmpFile = path.substring(extIndex + 1, path.length());

        if(tmpFile.compareTo("img") == 0)
            return loadEncoded(path);

        GameImage g = new GameImage();

        try
        {
            // Example: scale 2 and path "/ui/tiles.png" open "/x2/ui/tiles.png"; any failure,
            // including a missing resource, is swallowed and leaves image null.
            g.image = Image.createImage(new StringBuffer("/x").append(Graphics2.scale).append(path).toString());
        }
        catch (Exception e) { }

        return g.image != null ? g : null;
    }

    public static GameImage fromBytes(byte[] data)
    {
        GameImage g;
        (g = new GameImage()).image = Image.createImage(data, 0, data.length);

        return g;
    }

    public static int getImageWidth(Image img)
    {
        // Integer division truncates: a 97-pixel-wide image at scale 2 is 48 units wide; the
        // height and instance methods follow the same rule.
        return img.getWidth() / Graphics2.scale;
    }

    public static int getImageHeight(Image img)
    {
        return img.getHeight() / Graphics2.scale;
    }

    public final int getWidth() 
    {
        // Needs image to be set; instances returned by load or fromBytes always have it.
        return image.getWidth() / Graphics2.scale;
    }

    public final int getHeight() 
    {
        return image.getHeight() / Graphics2.scale;
    }
}
