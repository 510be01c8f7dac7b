/*
 * Loads images from resources under a "/x" plus ScaledGraphics.scale prefix, so each scale has its
 * own image set, and reports sizes divided by that scale. load returns null instead of throwing
 * when the resource is missing or cannot be decoded, while fromBytes lets createImage's exceptions
 * reach the caller.
 */
package game11;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameImage {

    public Image image;

    /**
     * Reads the whole resource into memory, restores each byte and decodes the result; a missing
     * resource (null stream), bad image data or a read error all end in a null return.
     */
    private static GameImage loadEncrypted(String s) {
        GameImage gameImage = new GameImage();
        String path = "/x" + ScaledGraphics.scale + s;
        try {
            DataInputStream dataInputStream = new DataInputStream("".getClass().getResourceAsStream(path));
            byte[] data = new byte[dataInputStream.available()];
            dataInputStream.read(data, 0, data.length);

            // every byte of the resource is stored XOR-ed with 3
            int offset = 0;
            while (offset < data.length) {
                byte value = data[offset];
                data[offset] = (byte) (value ^ 3);
                offset++;
            }
            gameImage.image = Image.createImage(data, 0, data.length);
        } catch (NullPointerException e) {
        } catch (IllegalArgumentException e) {
        } catch (IOException e) {
        }
        if (gameImage.image == null) {
            gameImage = null;
        }
        return gameImage;
    }

    public static GameImage load(String s) {
        String path = s;
        String extension = "";
        String base = "";
        int lastIndexOf;
        // Only a dot after the first character counts, so ".img" keeps an empty extension; e.g.
        // "tiles.img" at scale 2 is loaded from "/x2tiles.png".
        if ((lastIndexOf = path.lastIndexOf('.')) > 0) {
            extension = path.substring(lastIndexOf + 1, path.length());
            base = path.substring(0, lastIndexOf + 1);
        }
        if (extension.compareTo("img") == 0) {
            path = new StringBuffer(String.valueOf(base)).append("png").toString();
        }
        String resolvedPath = path;
        String resolvedExtension = "";
        int resolvedDotIndex;
        if ((resolvedDotIndex = resolvedPath.lastIndexOf('.')) > 0) {
            resolvedExtension = resolvedPath.substring(resolvedDotIndex + 1, resolvedPath.length());
        }
        if (resolvedExtension.compareTo("img") == 0) {
            return loadEncrypted(resolvedPath);
        }
        GameImage gameImage = new GameImage();
        try {
            gameImage.image = Image.createImage(new StringBuffer("/x").append(ScaledGraphics.scale)
                    .append(resolvedPath).toString());
        } catch (Exception e) {
        }
        if (gameImage.image == null) {
            gameImage = null;
        }
        return gameImage;
    }

    public static GameImage fromBytes(final byte[] data) {
        final GameImage gameImage = new GameImage();
        gameImage.image = Image.createImage(data, 0, data.length);
        return gameImage;
    }

    /**
     * Integer division truncates; e.g. a 101-pixel image at scale 2 reports 50.
     */
    public static int getScaledWidth(Image image) {
        return image.getWidth() / ScaledGraphics.scale;
    }

    public static int getScaledHeight(Image image) {
        return image.getHeight() / ScaledGraphics.scale;
    }

    public final int getWidth() {
        return image.getWidth() / ScaledGraphics.scale;
    }

    public final int getHeight() {
        return image.getHeight() / ScaledGraphics.scale;
    }
}
