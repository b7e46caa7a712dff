/*
 * Decodes one UI element from a binary stream into a flat int array and draws it with a painter.
 * The array starts with the number of visual states and an offset per state, and each state block
 * holds a key hash, image commands and text commands. drawDefault and drawFocused find the first
 * state whose key equals the hash of default or focus and pass its offset to drawCommands.
 * drawCommands looks up sprites, fonts and strings in the owning level's scene. Anchor names
 * arrive as string hashes and become Graphics anchor flags while reading.
 */
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;

public class UiElement {
    public int[] commands;
    public int elementId;
    public int targetPageId;
    public int actionId;
    public int kind;
    public int layer;
    public Level owner;
    public TextMetrics fontRef;

    /**
     * Not final, so assigning either changes which state key drawDefault or drawFocused matches
     * for every element.
     */
    public static int defaultHash = "default".hashCode();
    public static int focusHash = "focus".hashCode();
    public static final int SMALL_HASH = "small".hashCode();
    public static final int MEDIUM_HASH = "medium".hashCode();
    public static final int LARGE_HASH = "large".hashCode();
    public static final int CENTER_HASH = "center".hashCode();
    public static final int TOPLEFT_HASH = "topleft".hashCode();
    public static final int TOPRIGHT_HASH = "topright".hashCode();
    public static final int LEFTVCENTER_HASH = "leftvcenter".hashCode();
    public static final int RIGHTVCENTER_HASH = "rightvcenter".hashCode();
    public static final int TOPHCENTER_HASH = "tophcenter".hashCode();
    public static final int BOTTOMHCENTER_HASH = "bottomhcenter".hashCode();
    public static final int BOTTOMLEFT_HASH = "bottomleft".hashCode();
    public static final int BOTTOMRIGHT_HASH = "bottomright".hashCode();

    public UiElement(Level owner) {
        this.owner = owner;
    }

    public void init() {
    }

    /**
     * valueCount must equal the number of ints in all state blocks, since the array is sized from
     * it and never grows. Example: one state with one image and no text needs 1 key + 1 count + 13
     * values + 1 text count = 16, so the array has 18 entries.
     */
    protected void readData(DataInputStream in) throws IOException {
        elementId = in.readInt();
        kind = in.readInt();
        targetPageId = in.readInt();
        actionId = in.readInt();
        int stateCount = in.readInt();
        int valueCount = in.readInt();

        int dataIndex = stateCount + 1;
        // With no states and no values, commands is left as it was; when null, both draw methods
        // return early.
        if (stateCount + valueCount > 0) {
            commands = new int[stateCount + valueCount + 1];
            commands[0] = stateCount;
            if (stateCount > 0) {
                for (int i = 1; i <= stateCount; i++) {
                    // Offset table entry that records where this state's block begins.
                    commands[i] = dataIndex;

                    // state key hash
                    commands[dataIndex] = in.readInt();
                    dataIndex++;

                    // image commands, 13 values each
                    commands[dataIndex] = in.readInt();
                    dataIndex++;
                    if (commands[dataIndex - 1] > 0) {
                        int imageCount = commands[dataIndex - 1];
                        for (int j = 0; j < imageCount; j++) {
                            for (int k = 0; k < 13; k++) {
                                commands[dataIndex] = in.readInt();
                                // Value 11 of an image command is its anchor, converted from hash
                                // to flags here.
                                if (k == 11) {
                                    commands[dataIndex] = anchorFlags(commands[dataIndex]);
                                }
                                dataIndex++;
                            }
                        }
                    }

                    // text commands, 7 values each plus 3 per string
                    commands[dataIndex] = in.readInt();
                    dataIndex++;
                    if (commands[dataIndex - 1] > 0) {
                        int groupCount = commands[dataIndex - 1];
                        for (int g = 0; g < groupCount; g++) {
                            for (int h = 0; h < 7; h++) {
                                commands[dataIndex] = in.readInt();
                                // Value 5 of a text command is its anchor. Value 6 is the line
                                // count, and each line follows as string id, x and y.
                                if (h == 5) {
                                    commands[dataIndex] = anchorFlags(commands[dataIndex]);
                                }
                                dataIndex++;

                                if (h == 6 && commands[dataIndex - 1] > 0) {
                                    int subCount = commands[dataIndex - 1];
                                    for (int s = 0; s < subCount; s++) {
                                        commands[dataIndex] = in.readInt();
                                        dataIndex++;
                                        commands[dataIndex] = in.readInt();
                                        dataIndex++;
                                        commands[dataIndex] = in.readInt();
                                        dataIndex++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unknown hashes fall back to TOP | LEFT, the same result as topleft.
     */
    public static int anchorFlags(int hash) {
        if (hash == CENTER_HASH) {
            return Graphics.HCENTER | Graphics.VCENTER;
        }
        if (hash == LEFTVCENTER_HASH) {
            return Graphics.LEFT | Graphics.VCENTER;
        }
        if (hash == RIGHTVCENTER_HASH) {
            return Graphics.RIGHT | Graphics.VCENTER;
        }
        if (hash == TOPHCENTER_HASH) {
            return Graphics.TOP | Graphics.HCENTER;
        }
        if (hash == BOTTOMHCENTER_HASH) {
            return Graphics.BOTTOM | Graphics.HCENTER;
        }
        if (hash == TOPLEFT_HASH) {
            return Graphics.TOP | Graphics.LEFT;
        }
        if (hash == TOPRIGHT_HASH) {
            return Graphics.TOP | Graphics.RIGHT;
        }
        if (hash == BOTTOMLEFT_HASH) {
            return Graphics.BOTTOM | Graphics.LEFT;
        }
        if (hash == BOTTOMRIGHT_HASH) {
            return Graphics.BOTTOM | Graphics.RIGHT;
        }
        return Graphics.TOP | Graphics.LEFT;
    }

    public void drawDefault(Painter painter) {
        boolean found = false;
        int index = 0;
        if (this.commands == null) {
            return;
        }
        int i = 1;
        while (true) {
            // Linear search through the state offsets; the first state whose key is the default
            // hash wins, and nothing is drawn when none matches.
            if (i > this.commands[0]) {
                break;
            }
            index = this.commands[i];
            if (this.commands[index] != defaultHash) {
                i++;
            } else {
                found = true;
                break;
            }
        }
        if (found) {
            drawCommands(painter, index);
        }
    }

    public void drawCommands(Painter painter, int index) {
        int pos = index + 1;
        int imageCount = this.commands[pos];
        pos++;
        for (int n = 0; n < imageCount; n++) {
            // Order of the 13 image values; the last one is a sprite id resolved through the
            // owner's scene.
            int repeat = this.commands[pos++];
            int srcX = this.commands[pos++];
            int srcY = this.commands[pos++];
            int width = this.commands[pos++];
            int height = this.commands[pos++];
            int x = this.commands[pos++];
            int y = this.commands[pos++];
            int stepX = this.commands[pos++];
            int stepY = this.commands[pos++];
            int fillWidth = this.commands[pos++];
            int fillHeight = this.commands[pos++];
            int anchor = this.commands[pos++];
            DrawTarget image = this.owner.game.findSprite(this.commands[pos]);
            pos++;

            for (int r = 0; r < repeat; r++) {
                // A negative width or height returns from the whole method, skipping this
                // command's remaining repeats, every later image and all text.
                if (width < 0 || height < 0) {
                    return;
                }
                // With a fill area the region is tiled: fillWidth 100 and width 30 give 100 / 30 +
                // 1 = 4 columns, 120 pixels wide, and the clip trims the overflow. Width and
                // height must not be zero here, or the division fails.
                if (fillWidth != 0 && fillHeight != 0) {
                    // tile the region over the fill area
                    painter.setClipRect(x, y, fillWidth, fillHeight);
                    for (int col = 0; col < fillWidth / width + 1; col++) {
                        for (int row = 0; row < fillHeight / height + 1; row++) {
                            painter.drawImageRegion(image, srcX, srcY, width, height, 0, x + width * col, y + height * row, anchor);
                        }
                    }
                    // The clip is reset to the full screen, not to any clip set before this call.
                    painter.setClipRect(0, 0, GameLoop.screenWidth, GameLoop.screenHeight);
                } else {
                    // Without a fill area each repeat is offset by the step: repeat 3 with stepX
                    // 16 draws at x, x + 16 and x + 32.
                    painter.drawImageRegion(image, srcX, srcY, width, height, 0, x + stepX * r, y + stepY * r, anchor);
                }
            }
        }
        int textCount = this.commands[pos];
        pos++;
        for (int n = 0; n < textCount; n++) {
            // the first, fourth and fifth values are not used for drawing
            pos++;
            int size = this.commands[pos++];
            int color = this.commands[pos++];
            pos += 2;
            int anchor = this.commands[pos++];
            int lineCount = this.commands[pos++];
            // The size is a name hash, and any value other than the large or medium hash,
            // including the small hash, gives the small font.
            if (size == LARGE_HASH) {
                this.fontRef = this.owner.game.fontLarge;
            } else if (size == MEDIUM_HASH) {
                this.fontRef = this.owner.game.fontMedium;
            } else {
                this.fontRef = this.owner.game.fontSmall;
            }
            painter.setFont(this.fontRef);
            painter.setColor(color);
            for (int line = 0; line < lineCount; line++) {
                // Line text comes from the scene's string table by id.
                String text = this.owner.game.getString(this.commands[pos]);
                pos++;
                int textX = this.commands[pos++];
                int textY = this.commands[pos++];
                painter.drawString(text, textX, textY, anchor);
            }
        }
    }

    public void drawFocused(Painter painter) {
        boolean found = false;
        int index = 0;
        if (this.commands == null) {
            return;
        }
        int i = 1;
        while (true) {
            if (i > this.commands[0]) {
                break;
            }
            index = this.commands[i];
            // Same search as drawDefault, matched against the focus hash.
            if (this.commands[index] != focusHash) {
                i++;
            } else {
                found = true;
                break;
            }
        }
        if (found) {
            drawCommands(painter, index);
        }
    }

    public void clear() {
        // After clearing, both draw methods return without drawing.
        if (this.commands != null) {
            this.commands = null;
        }
    }
}
