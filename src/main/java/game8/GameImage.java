/*
 * Wraps an Image and loads it from resources whose path starts with "/x" followed by
 * ScaledGraphics.scale, so each scale reads its own files. loadImage rewrites an .img name to
 * .png, loads it through Image.createImage and returns null on any failure. loadBundledImage reads
 * the raw bytes, alters them and builds the image from the array. The size getters divide by the
 * scale, so they report logical dimensions rather than pixel dimensions.
 */
package game8;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameImage
{

    public Image image;

    private static GameImage loadBundledImage(String fileName)
    {
        GameImage result;
        // For example, scale 2 and "hero.img" give the resource path "/x2hero.img".
        StringBuffer buf = new StringBuffer("/x").append(ScaledGraphics.scale).append(fileName);
        String fname = buf.toString();
        result = new GameImage();
        try
        {
            byte data[] = null;
            DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream(fname));
            // The whole resource is read in one call, into an array sized by available().
            data = new byte[dis.available()];
            int len;
            dis.read(data, 0, len = data.length);
            // bundled images are stored XOR-ed with 3
            for(int i = 0; i < data.length; i++)
            {
                data[i] ^= 3;
            }

            result.image = Image.createImage(data, 0, len);
        }
        catch(IOException e)
        {
            StringBuffer sb = new StringBuffer(String.valueOf(fname));
            sb.append(": mImage IOException :").append(e.getMessage());
            sb.toString();
        }
        catch(IllegalArgumentException e)
        {
            StringBuffer sb = new StringBuffer(String.valueOf(fname));
            sb.append(": mImage  IllegalArgumentException :").append(e.getMessage());
            sb.toString();
        }
        catch(NullPointerException e)
        {
            StringBuffer sb = new StringBuffer(String.valueOf(fname));
            sb.append(": mImage  NullPointerException :").append(e.getMessage());
            sb.toString();
        }
        // Any caught failure leaves image null, so callers get null rather than an exception.
        if(result.image == null)
        {
            return null;
        } else
        {
            return result;
        }
    }

    public static GameImage loadImage(String fileName)
    {
        String s = "png";
        String s2 = "img";
        String filename = fileName;
        String ext = "";
        String name = "";
        int extPos;
        // Character 46 is '.'. The test is > 0, so a dot at index 0 counts as no extension. name
        // keeps the dot, so "tile.img" becomes "tile." + "png" = "tile.png".
        if((extPos = filename.lastIndexOf(46)) > 0)
        {
            ext = filename.substring(extPos + 1, filename.length());
            name = filename.substring(0, extPos + 1);
        }
        if(ext.compareTo(s2) == 0)
        {
            StringBuffer sb;
            (sb = new StringBuffer(name)).append(s);
            filename = sb.toString();
        }
        ext = "";
        // Reads the extension again from the name, which may have been rewritten.
        if((extPos = filename.lastIndexOf(46)) > 0)
        {
            ext = filename.substring(extPos + 1, filename.length());
        }
        if(ext.compareTo("img") == 0)
        {
            return loadBundledImage(filename);
        } else
        {
            GameImage result = new GameImage();
            try
            {
                // Uses the same scale-prefixed path as the bundled loader; any exception is
                // swallowed and ends as a null return.
                StringBuffer sb = new StringBuffer("/x").append(ScaledGraphics.scale);
                sb.append(filename);
                result.image = Image.createImage(sb.toString());
            }
            catch(Exception e)
            {
            }
            if(result.image == null)
            {
                return null;
            } else
            {
                return result;
            }
        }
    }

    public static GameImage fromBytes(byte buffer[])
    {
        GameImage mGameImage = new GameImage();
        // Exceptions are not caught here, so bytes that cannot be decoded propagate; on success
        // this never returns null.
        mGameImage.image = Image.createImage(buffer, 0, buffer.length);
        return mGameImage;
    }

    public static int getImageWidth(Image img)
    {
        // Uses integer division, so a 121-pixel image at scale 2 reports 60.
        return img.getWidth() / ScaledGraphics.scale;
    }

    public static int getImageHeight(Image img)
    {
        return img.getHeight() / ScaledGraphics.scale;
    }

    public final int getWidth()
    {
        return image.getWidth() / ScaledGraphics.scale;
    }

    public final int getHeight()
    {
        return image.getHeight() / ScaledGraphics.scale;
    }
}
