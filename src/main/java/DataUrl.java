/*
 * Wraps an lcdui Image for drawing: each constructor builds the image once, the getters pass
 * through to it, and getPainter hands out a Graphics on it. The data URL form decodes its base64
 * text by hand before building the image from the bytes.
 */
import javax.microedition.lcdui.Image;

/**
 * A DrawTarget over an lcdui Image, made from a resource, bytes, pixels, another image or a data
 * URL split at its comma ("data:image/png;base64" and the base64 text).
 */
public class DataUrl implements DrawTarget {
    public Image image;

    public DataUrl(Image image) {
        this.image = image;
    }

    public DataUrl(byte[] bytes, int offset, int length) {
        image = Image.createImage(bytes, offset, length);
    }

    public DataUrl(DrawTarget source) {
        // Both copy constructors need source to be a DataUrl.
        image = Image.createImage(((DataUrl) source).image);
    }

    public DataUrl(DrawTarget source, int x, int y, int w, int h, int flags) {
        image = Image.createImage(((DataUrl) source).image, x, y, w, h, flags);
    }

    public DataUrl(int width, int height) {
        image = Image.createImage(width, height);
    }

    public DataUrl(int[] pixels, int width, int height, boolean alpha) {
        image = Image.createRGBImage(pixels, width, height, alpha);
    }

    public DataUrl(String header, String data) {
        // Four base64 characters carry three bytes, so this bounds the output; skipped characters
        // leave the tail unused.
        byte[] bytes = new byte[data.length() * 3 / 4];
        int length = 0, bits = 0, count = 0;
        for (int i = 0; i < data.length(); i++) {
            int v = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(data.charAt(i));
            if (v < 0) {
                continue;
            }
            // Each character adds six bits, and once eight are pending the top eight go out. For
            // "QQ==", Q is 16: after two characters bits is 1040, count 12 becomes 4, and 1040 >>
            // 4 gives 65, while '=' is skipped.
            bits = (bits << 6) | v;
            count += 6;
            if (count >= 8) {
                count -= 8;
                bytes[length++] = (byte) (bits >> count);
            }
        }
        image = Image.createImage(bytes, 0, length);
    }

    public Image getImage() {
        return image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public void getRgb(int[] pixels, int offset, int scanLength, int x, int y, int width, int height) {
        image.getRGB(pixels, offset, scanLength, x, y, width, height);
    }

    public boolean isMutable() {
        return image.isMutable();
    }

    public Painter getPainter() {
        SurfaceImpl frame = new SurfaceImpl();
        frame.graphics = image.getGraphics();
        return frame;
    }
}
