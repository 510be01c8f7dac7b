/*
 * Loads images from the application's resources under a folder named after the current
 * ScaledGraphics scale, wraps them in GameImage, and reports sizes in units of that scale. Any
 * exception during resource loading gives a null result instead of an exception. fromBytes decodes
 * raw bytes without that guard.
 */
package game7;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameImage {

    public Image image;

    /**
     * Reads the whole resource into memory and unmasks it before decoding; returns null if the
     * stream is missing, unreadable or does not decode.
     */
    private static GameImage loadXoredImage(String fileName) {

        GameImage img = new GameImage();

        // The path is the scale folder plus the file name, e.g. scale 2 and "/a.png" give
        // "/x2/a.png".
        String fn = "/x" + ScaledGraphics.scale + fileName;

        try {
            DataInputStream dataInputStream = null;
            String className = "";
            dataInputStream = new DataInputStream(
                    className.getClass().getResourceAsStream(fn));
            // The buffer is sized from available(), so the entire resource is expected to be ready
            // in one read.
            byte[] imageData = new byte[dataInputStream.available()];
            dataInputStream.read(imageData, 0, imageData.length);

            // stored resource bytes are XOR-masked with 3
            for (int i = 0; i < imageData.length; i++)
                imageData[i] = (byte) (imageData[i] ^ 3);

            img.image = Image.createImage(imageData, 0, imageData.length);
        } catch (IOException e) {
            // image stays null
        } catch (IllegalArgumentException e) {
            // image stays null
        } catch (NullPointerException e) {
            // image stays null
        }
        if (img.image == null) {
            return null;
        }
        return img;
    }

    public static GameImage load(String fileName) {
        String imgType = "img";
        String pngType = "png";

        String rawName = fileName;
        String fileType = "";
        String fileDir = "";
        int typePos = rawName.lastIndexOf('.');

        // A dot at position 0 or no dot at all leaves the name unchanged.
        if (typePos > 0) {
            fileType = rawName.substring(typePos + 1, rawName.length());
            fileDir = rawName.substring(0, typePos + 1);
        }

        // An "img" extension is rewritten to "png", e.g. "/a.img" becomes "/a.png".
        if (fileType.compareTo(imgType) == 0) {
            StringBuffer buf = new StringBuffer(fileDir);
            buf.append(pngType);
            rawName = buf.toString();
        }

        fileName = rawName;
        fileType = "";
        typePos = fileName.lastIndexOf('.');
        if (typePos > 0)
            fileType = fileName.substring(typePos + 1, fileName.length());

        if (fileType.compareTo(imgType) == 0) {
            return loadXoredImage(fileName);
        }

        GameImage img = new GameImage();
        String fn = "/x" + ScaledGraphics.scale + fileName;

        try {
            // Any exception from loading becomes a null return.
            img.image = Image.createImage(fn);
        } catch (Exception e) {
            // image stays null
        }
        if (img.image == null) {
            return null;
        }
        return img;
    }

    public static GameImage fromBytes(byte[] imageData) {
        GameImage gameImage = new GameImage();
        // No exception is caught here, so undecodable bytes throw to the caller.
        gameImage.image = Image.createImage(imageData, 0, imageData.length);
        return gameImage;
    }

    public static int tileWidthOf(Image image) {
        // Pixel size divided by the scale with integer truncation, e.g. 51 pixels at scale 2 give
        // 25.
        return image.getWidth() / ScaledGraphics.scale;
    }

    public static int tileHeightOf(Image image) {
        return image.getHeight() / ScaledGraphics.scale;
    }

    public final int getTileWidth() {
        return image.getWidth() / ScaledGraphics.scale;
    }

    public final int getTileHeight() {
        return image.getHeight() / ScaledGraphics.scale;
    }
}
