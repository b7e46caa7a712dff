/*
 * Wraps one lcdui Font and answers the game's text-measuring calls from it; SurfaceImpl.setFont
 * reaches this same Font to draw with.
 */
import javax.microedition.lcdui.Font;

/**
 * Text metrics of an lcdui Font.
 */
public class Vector3Impl implements TextMetrics {
    public Font font;

    public Vector3Impl() {
        font = Font.getDefaultFont();
    }

    /**
     * System face and plain style, with size given as an lcdui Font size constant.
     */
    public Vector3Impl(int size) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
    }

    public Vector3Impl(int face, int style, int size) {
        font = Font.getFont(face, style, size);
    }

    /**
     * end is exclusive: start 2 and end 5 measure the three chars at 2, 3 and 4.
     */
    public int measureChars(char[] chars, int start, int end) {
        return font.charsWidth(chars, start, end - start);
    }

    public int charWidth(char character) {
        return font.charWidth(character);
    }

    public int getAscent() {
        return font.getBaselinePosition();
    }

    /**
     * Font height minus baseline: height 16 with baseline 13 gives a descent of 3.
     */
    public int getDescent() {
        return font.getHeight() - font.getBaselinePosition();
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int getBaselinePosition() {
        return font.getBaselinePosition();
    }

    /**
     * The lcdui Font gives no leading, so 0 is returned; isStrikethrough is fixed at false the
     * same way.
     */
    public int getLeading() {
        return 0;
    }

    public boolean isBold() {
        return font.isBold();
    }

    public boolean isItalic() {
        return font.isItalic();
    }

    public boolean isUnderlined() {
        return font.isUnderlined();
    }

    public boolean isStrikethrough() {
        return false;
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public int substringWidth(String string, int substringOffset, int substringLength) {
        return font.substringWidth(string, substringOffset, substringLength);
    }
}
