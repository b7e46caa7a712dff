/*
 * Adapts the game's Painter calls to an lcdui Graphics, mostly by forwarding each call to the same
 * or nearest Graphics method, so colour, clip, translation, font and stroke persist in that
 * Graphics between calls. The graphics field must be set before drawing. Fonts and images arrive
 * as the game's own types and are cast to Vector3Impl and DataUrl to reach their lcdui objects.
 * Alpha and blend settings live only in this object's fields, and the reported width and height
 * come from GameLoop's screen size, not from the clip.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A Painter that draws through an lcdui Graphics.
 */
public class SurfaceImpl implements Painter {
    /**
     * Target of the forwarding calls; while it is null, any method that uses it throws
     * NullPointerException.
     */
    public Graphics graphics;
    /**
     * The wrapper last passed to setFont, returned as is by getFont.
     */
    public TextMetrics font;
    /**
     * Starts opaque; setAlpha and getAlpha store and read it, and no drawing call in this class
     * passes it to Graphics.
     */
    public int alpha = 255;
    public int blendMode;
    public int blendValue;

    /**
     * Floods the whole current clip rectangle, and leaves color set on the Graphics for later
     * calls.
     */
    public void fillRect(int color) {
        graphics.setColor(color);
        graphics.fillRect(getClipX(), getClipY(), getClipWidth(), getClipHeight());
    }

    public void fillColorRect(int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
    }

    /**
     * Fills rather than outlines, in the colour already set; drawFrame draws the outline.
     */
    public void drawRectBox(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public void copyArea(int x, int y, int width, int height, int destX, int destY, int anchor) {
        graphics.copyArea(x, y, width, height, destX, destY, anchor);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawChar(char ch, int x, int y, int anchor) {
        graphics.drawChar(ch, x, y, anchor);
    }

    public void drawChars(char[] chars, int offset, int length, int x, int y, int anchor) {
        graphics.drawChars(chars, offset, length, x, y, anchor);
    }

    /**
     * A DrawTarget that is not a DataUrl fails this cast with ClassCastException.
     */
    public void drawImage(DrawTarget image, int x, int y, int anchor) {
        graphics.drawImage(((DataUrl) image).getImage(), x, y, anchor);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public void drawFrame(int x, int y, int width, int height) {
        graphics.drawRect(x, y, width, height);
    }

    public void drawImageRegion(DrawTarget image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        graphics.drawRegion(((DataUrl) image).getImage(), srcX, srcY, width, height, transform, x, y, anchor);
    }

    public void drawRgb(int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha) {
        graphics.drawRGB(rgb, offset, scanLength, x, y, width, height, processAlpha);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawString(String text, int x, int y, int anchor) {
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Draws the text clipped to the box, then restores the clip.
     */
    public void drawStringClip(String text, int x, int y, int width, int height, int anchor) {
        // The clip is saved first because clipRect can only narrow it: the text lands in the
        // overlap of the box and the old clip, and setClip then restores the saved clip. Example:
        // clip 0,0,240,320 with box 10,10,50,12 draws within 10,10,50,12, then the clip is back to
        // 0,0,240,320.
        int cx = getClipX(), cy = getClipY(), cw = getClipWidth(), ch = getClipHeight();
        graphics.clipRect(x, y, width, height);
        graphics.drawString(text, x, y, anchor);
        graphics.setClip(cx, cy, cw, ch);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void setClipRect(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    /**
     * Screen size from GameLoop, unaffected by translation or clip.
     */
    public int getWidth() {
        return GameLoop.screenWidth;
    }

    public int getHeight() {
        return GameLoop.screenHeight;
    }

    public int getClipX() {
        return graphics.getClipX();
    }

    public int getClipY() {
        return graphics.getClipY();
    }

    public int getClipWidth() {
        return graphics.getClipWidth();
    }

    public int getClipHeight() {
        return graphics.getClipHeight();
    }

    /**
     * The index is ignored; the result is the Graphics' single current colour.
     */
    public int getColor(int index) {
        return graphics.getColor();
    }

    public TextMetrics getFont() {
        return font;
    }

    public int getTranslateX() {
        return graphics.getTranslateX();
    }

    public int getTranslateY() {
        return graphics.getTranslateY();
    }

    public int getAlpha() {
        return alpha;
    }

    public int getStrokeStyle() {
        return graphics.getStrokeStyle();
    }

    public int getBlendMode() {
        return blendMode;
    }

    public int getBlendValue() {
        return blendValue;
    }

    /**
     * A 360-degree arc fills the whole ellipse in the box; equal width and height give a circle.
     */
    public void fillCircle(int x, int y, int width, int height) {
        graphics.fillArc(x, y, width, height, 0, 360);
    }

    public void setColor(int color) {
        graphics.setColor(color);
    }

    /**
     * Graphics is two-dimensional, so z is dropped; x and y add to the existing translation.
     */
    public void translate(int x, int y, int z) {
        graphics.translate(x, y);
    }

    /**
     * Keeps the wrapper for getFont and hands its lcdui Font to Graphics; any TextMetrics other
     * than Vector3Impl fails the cast.
     */
    public void setFont(TextMetrics font) {
        this.font = font;
        graphics.setFont(((Vector3Impl) font).font);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setStrokeStyle(int style) {
        graphics.setStrokeStyle(style);
    }

    /**
     * Both values are only stored, for getBlendMode and getBlendValue.
     */
    public void setBlendMode(int mode, int value) {
        blendMode = mode;
        blendValue = value;
    }
}
