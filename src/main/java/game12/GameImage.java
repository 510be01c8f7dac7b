/*
 * Wraps a platform Image loaded from a resource path built from "/x", the current
 * ScaledGraphics.scale and the file name. Sizes are reported in unscaled units by dividing pixel
 * sizes by that scale. loadImage is the general entry, loadEncodedImage transforms the raw bytes
 * before decoding, and fromBytes wraps data already in memory. Resource loads that fail return
 * null instead of throwing.
 */
package game12;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameImage {
    public Image image;

    /**
     * Reads the byte count reported as available, XORs each byte with 3 and decodes the result. An
     * IO, argument or null-pointer failure leaves the image unset, so null is returned. With scale
     * 2 and name "a.img" the path is "/x2a.img".
     */
    private static GameImage loadEncodedImage(String fileName) {
        byte[] imageBytes = null;
        int length = 0;
        GameImage result = new GameImage();
        String resourcePath = new StringBuffer("/x").append(ScaledGraphics.scale).append(fileName).toString();
        try {
            DataInputStream in = new DataInputStream("".getClass().getResourceAsStream(resourcePath));
            length = in.available();
            imageBytes = new byte[length];
            in.read(imageBytes, 0, length);
            int i = 0;
            for (; i < imageBytes.length; i++) {
                imageBytes[i] ^= 3;
            }
            result.image = Image.createImage(imageBytes, 0, length);
        } catch (IOException e) {
            new StringBuffer(String.valueOf(resourcePath)).append(": mImage IOException :").append(e.getMessage()).toString();
        } catch (IllegalArgumentException e) {
            new StringBuffer(String.valueOf(resourcePath)).append(": mImage  IllegalArgumentException :").append(e.getMessage()).toString();
        } catch (NullPointerException e) {
            new StringBuffer(String.valueOf(resourcePath)).append(": mImage  NullPointerException :").append(e.getMessage()).toString();
        }
        if (result.image == null) {
            return null;
        }
        return result;
    }

    public static GameImage loadImage(String file) {
        String fileName = file;
        String extNoPeriod = "";
        String fileNameNoExt = "";

        String PNG = "png";
        String IMG = "img";

        // A name ending in ".img" is rewritten to ".png": "icon.img" keeps "icon." and becomes
        // "icon.png". A dot at index 0, or no dot, leaves the extension empty.
        int i = fileName.lastIndexOf('.');
        if (i > 0) {
            extNoPeriod = fileName.substring(i + 1, fileName.length());
            fileNameNoExt = fileName.substring(0, i + 1);
        }

        if (extNoPeriod.compareTo(IMG) == 0) {
            StringBuffer strBuff = new StringBuffer(fileNameNoExt);
            strBuff.append(PNG);
            fileName = strBuff.toString();
        }

        i = fileName.lastIndexOf('.');
        if (i > 0) {
            extNoPeriod = fileName.substring(i + 1, fileName.length());
        }

        if (extNoPeriod.compareTo("img") == 0) {
            return loadEncodedImage(fileName);
        }

        GameImage image = new GameImage();

        try {
            // Any exception leaves the image null, so the method returns null.
            image.image = Image.createImage("/x" + ScaledGraphics.scale + fileName);
        } catch (Exception e) {
        }

        if (image.image == null) {
            return null;
        }
        return image;
    }

    /**
     * Unlike the resource loaders, errors from decoding are not caught here.
     */
    public static GameImage fromBytes(byte[] bytes) {
        GameImage gameImage = new GameImage();
        gameImage.image = Image.createImage(bytes, 0, bytes.length);
        return gameImage;
    }

    public static int getScaledWidth(Image img) {
        return img.getWidth() / ScaledGraphics.scale;
    }

    public static int getScaledHeight(Image img) {
        return img.getHeight() / ScaledGraphics.scale;
    }

    /**
     * Unscaled width: a 64-pixel image at scale 2 reports 32.
     */
    public final int getWidth() {
        return this.image.getWidth() / ScaledGraphics.scale;
    }

    public final int getHeight() {
        return this.image.getHeight() / ScaledGraphics.scale;
    }
}
