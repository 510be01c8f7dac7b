/*
 * Loads images from application resources into a wrapper that holds one Image. loadImage builds
 * the resource path by prefixing "/x" and the current ScaledGraphics.scale to the name, so each
 * scale has its own copy of an image. Names ending in "img" are rewritten to end in "png" before
 * loading. Every loader returns null instead of throwing when no image was created, so callers
 * must test the result. The size helpers divide pixel dimensions by the same scale.
 */
package game6;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceImage {
    public Image image;

    private static ResourceImage loadEncrypted(String name) {
        ResourceImage img = new ResourceImage();
        // Example: name "/a.img" at scale 2 gives the path "/x2/a.img".
        String path = new StringBuffer().append("/x").append(game6.ScaledGraphics.scale).append(name).toString();
        int size = 0;
        try {
            byte[] data = null;
            DataInputStream dis;
            // The buffer size comes from available(), and a single read fills it.
            data = new byte[size = (dis = new DataInputStream("".getClass().getResourceAsStream(path))).available()];
            dis.read(data, 0, size);
            // resource bytes are stored XOR-ed with 3
            for (int i = 0; i < data.length; ++i) {
                data[i] ^= 3;
            }
            img.image = Image.createImage(data, 0, size);
        } catch (IOException io) {
            // Load failures are caught, so the method falls through to the null check below.
            new StringBuffer().append(path).append(": mImage IOException :").append(io.getMessage()).toString();
        } catch (IllegalArgumentException il) {
            new StringBuffer().append(path).append(": mImage  IllegalArgumentException :").append(il.getMessage()).toString();
        } catch (NullPointerException np) {
            new StringBuffer().append(path).append(": mImage  NullPointerException :").append(np.getMessage()).toString();
        }
        if (img.image == null) {
            return null;
        }
        return img;
    }

    public static ResourceImage loadImage(String name) {
        String extPng = "png";
        String extImg = "img";
        String lname = name;
        String extension = "";
        String name2 = "";
        int pos = 0;
        // Character 46 is '.'; a dot at position 0 is not taken as an extension, so ".img" keeps
        // its name.
        if ((pos = lname.lastIndexOf(46)) > 0) {
            extension = lname.substring(pos + 1, lname.length());
            name2 = lname.substring(0, pos + 1);
        }
        // Example: "hud.img" is split into "hud." and "img" and rebuilt as "hud.png".
        if (extension.compareTo(extImg) == 0) {
            StringBuffer sb = new StringBuffer(name2);
            sb.append(extPng);
            lname = sb.toString();
        }
        String name3 = lname;
        pos = 0;
        extension = "";
        if ((pos = name3.lastIndexOf(46)) > 0) {
            extension = name3.substring(pos + 1, name3.length());
        }
        if (extension.compareTo("img") == 0) {
            return loadEncrypted(name3);
        }
        ResourceImage img = new ResourceImage();
        try {
            // Uses the same "/x" plus scale prefix as loadEncrypted.
            img.image = Image.createImage(new StringBuffer().append("/x").append(game6.ScaledGraphics.scale).append(name3).toString());
        } catch (Exception e) {
            // a missing resource leaves image null
        }
        if (img.image == null) {
            return null;
        }
        return img;
    }

    /**
     * Unlike the other loaders this does not catch exceptions, so bad data fails in the caller.
     */
    public static ResourceImage fromBytes(byte[] data) {
        ResourceImage img = new ResourceImage();
        img.image = Image.createImage(data, 0, data.length);
        return img;
    }

    public static int tilesWide(Image img) {
        // Width divided by the scale with integer division, e.g. 96 px at scale 2 gives 48 and 97
        // px also gives 48.
        return img.getWidth() / game6.ScaledGraphics.scale;
    }

    public static int tilesHigh(Image img) {
        return img.getHeight() / game6.ScaledGraphics.scale;
    }

    public final int getTilesWide() {
        return this.image.getWidth() / game6.ScaledGraphics.scale;
    }

    public final int getTilesHigh() {
        return this.image.getHeight() / game6.ScaledGraphics.scale;
    }

}
