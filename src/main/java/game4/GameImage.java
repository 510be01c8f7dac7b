/*
 * Wraps a platform Image loaded from a resource path prefixed with "/x" and the current
 * ScaledGraphics.scale, and reports sizes divided by that scale so callers work in unscaled units.
 * load maps ".img" names to ".png" before loading, loadEncoded reads a byte-masked file, and
 * fromBytes builds an image from an in-memory array.
 */
package game4;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameImage {

    public Image image;

    /**
     * Reads the whole resource into a buffer sized by available(), unmasks it and decodes it. On
     * an IO, argument or null-pointer failure the image stays null and null is returned.
     */
    private static GameImage loadEncoded(String string) {
        GameImage self = new GameImage();

        string = "/x" + ScaledGraphics.scale + string;

        try {
            DataInputStream startDis;
            byte[] b = new byte[(startDis = new DataInputStream("".getClass().getResourceAsStream(string))).available()];
            startDis.read(b, 0, b.length);

            // Encoded images are stored with every byte XOR-ed with 3
            for (int i = 0; i < b.length; i++) {
                b[i] ^= 3;
            }

            self.image = Image.createImage(b, 0, b.length);
        } catch (IOException ex) {
            new StringBuffer(String.valueOf(string)).append(": mImage IOException :").append(ex.getMessage()).toString();
        } catch (IllegalArgumentException ex) {
            new StringBuffer(String.valueOf(string)).append(": mImage  IllegalArgumentException :").append(ex.getMessage()).toString();
        } catch (NullPointerException ex) {
            new StringBuffer(String.valueOf(string)).append(": mImage  NullPointerException :").append(ex.getMessage()).toString();
        }

        if (self.image == null) {
            return null;
        } else {
            return self;
        }
    }

    public static GameImage load(String string) {
        String param1 = "png";

        String fileName = string;
        String fileExtension = "";
        String filePath = "";
        int fileExtensionStart;

        // 46 is '.', and a dot at index 0 is ignored. Example: "/a.img" gives extension "img" and
        // path "/a.", so the name becomes "/a.png" and, at scale 2, "/x2/a.png" is loaded.
        if ((fileExtensionStart = fileName.lastIndexOf(46)) > 0) {
            fileExtension = fileName.substring(fileExtensionStart + 1, fileName.length());
            filePath = fileName.substring(0, fileExtensionStart + 1);
        }

        if (fileExtension.compareTo("img") == 0) {
            fileName = new StringBuffer(filePath).append(param1).toString();
        }

        String param = fileName;

        fileExtension = "";

        if ((fileExtensionStart = param.lastIndexOf(46)) > 0) {
            fileExtension = param.substring(fileExtensionStart + 1, param.length());
        }

        if (fileExtension.compareTo("img") == 0) {
            return loadEncoded(param);
        } else {
            GameImage self = new GameImage();
            try {
                self.image = Image.createImage("/x" + ScaledGraphics.scale + param);
            } catch (Exception ex) {
            }
            // Any loading failure leaves image null, and load then returns null instead of
            // throwing.
            if (self.image == null) {
                self = null;
                return self;
            }

            return self;
        }
    }

    /**
     * Unlike load, this method does not catch failures from createImage.
     */
    public static GameImage fromBytes(byte[] bytes) {
        GameImage self = new GameImage();
        self.image = Image.createImage(bytes, 0, bytes.length);
        return self;
    }

    /**
     * Reports the logical size, e.g. a 96-pixel-wide image at scale 2 reports 48.
     */
    public static int scaledWidth(Image image) {
        return image.getWidth() / ScaledGraphics.scale;
    }

    public static int scaledHeight(Image image) {
        return image.getHeight() / ScaledGraphics.scale;
    }

    public final int getWidth() {
        return image.getWidth() / ScaledGraphics.scale;
    }

    public final int getHeight() {
        return image.getHeight() / ScaledGraphics.scale;
    }
}
