/*
 * Canvas that turns platform key codes and touch points into one-bit masks and hands painting and
 * show/hide events to a Drawable game. loadKeyMap must run before any key event, since mapKey and
 * getKeyCode index keyMap without a null check. Presses set bits in heldKeys; a release moves a
 * held bit into releasedKeys, so a press and release between two polls is still seen. pollKeys
 * takes both masks through takeKeys, compares them with the previous snapshot and passes pressed,
 * released and held masks to game.setColor. Touches map to bits through rectangles read from the
 * key-map resource.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements Config {

    // keys
    public static int keyIndexOne;
    /**
     * Set only in loadKeyMap, to the bit whose mask is 2; since only 1 << 1 equals 2, it reads 1
     * once such a key is mapped, just as keyIndexOne reads 0 for mask 1.
     */
    public static int keyIndexTwo;
    /**
     * This class only zeroes keyIndexThree through keyIndexNine, in its static initializer.
     */
    public static int keyIndexThree;
    public static int keyIndexFour;
    public static int keyIndexFive;
    public static int keyIndexSix;
    public static int keyIndexSeven;
    public static int keyIndexEight;
    public static int keyIndexNine;

    /**
     * Read by loadKeyMap only when the resource cannot be opened; unlike the resource, each pair
     * puts the key code before the bit.
     */
    private static final int[] KEY_TABLE;

    public Drawable game;
    public SurfaceImpl painter;

    /**
     * Negated lowest key code, added to a key code to index keyMap; with the fallback table's
     * lowest code -11 it is 11, so code -11 uses slot 0 and code 57 slot 68.
     */
    public int keyOffset;
    /**
     * Union of single-bit masks for keys and touch regions currently down.
     */
    public int heldKeys;
    /**
     * Bits released since the last takeKeys; only bits that were held get here.
     */
    public int releasedKeys;
    /**
     * Snapshot from the previous pollKeys, the baseline for its edge detection.
     */
    private int prevKeys;
    /**
     * Bits added by the current touch, so pointerReleased clears them even if the touch ends
     * outside the region.
     */
    public int pointerState;

    /**
     * regions holds five ints per touch rectangle; keyMap holds a one-bit mask per key code plus
     * keyOffset, with 0 for unmapped codes.
     */
    public int[] regions, keyMap;
    public int regionCount;

    static {
        keyIndexOne = 0;
        keyIndexTwo = 0;
        keyIndexThree = 0;
        keyIndexFour = 0;
        keyIndexFive = 0;
        keyIndexSix = 0;
        keyIndexSeven = 0;
        keyIndexEight = 0;
        keyIndexNine = 0;
    }

    public GameScreen(Drawable game) {
        this.game = game;
        this.painter = new SurfaceImpl();
    }

    public void setFullScreen(boolean fullScreen) {
        this.setFullScreenMode(fullScreen);
    }

    public Drawable getGame() {
        return this.game;
    }

    protected void paint(Graphics graphics) {
        // The shared painter gets the Graphics of each paint call before the game draws through
        // it.
        this.painter.graphics = graphics;
        this.game.draw(this.painter);
    }

    /**
     * Builds keyMap from the resource at path, or from KEY_TABLE when getResourceAsStream returns
     * null; only the resource supplies touch regions. Sizing the array from the highest and lowest
     * codes lets negative codes index it directly once keyOffset is added.
     */
    public void loadKeyMap(String path) {
        InputStream input = this.getClass().getResourceAsStream(path);
        if (input == null) {
            int index = 0;
            int count = KEY_TABLE[index++];
            int maxCode = KEY_TABLE[index++];
            int minCode = KEY_TABLE[index++];
            this.keyOffset = -minCode;
            this.keyMap = new int[maxCode - minCode + 1];

            for (int k = 0; k < count; ++k) {
                int keyCode = KEY_TABLE[index++];
                int bit = KEY_TABLE[index++];
                // Each key gets one bit, and a later pair for the same code overwrites an earlier
                // one. Example: the pair (-6, 0) stores 1 at slot -6 + 11 = 5.
                this.keyMap[keyCode + this.keyOffset] = 1 << bit;
                // Only bits 0 and 1 give masks 1 and 2, so these statics record those two bits.
                if (this.keyMap[keyCode + this.keyOffset] == 1) {
                    keyIndexOne = bit;
                } else if (this.keyMap[keyCode + this.keyOffset] == 2) {
                    keyIndexTwo = bit;
                }
            }
        } else {
            DataInputStream stream = new DataInputStream(input);

            try {
                int count = stream.readInt();
                int maxCode = stream.readInt();
                int minCode = stream.readInt();
                this.keyOffset = -minCode;
                this.keyMap = new int[maxCode - minCode + 1];

                for (int k = 0; k < count; ++k) {
                    // The resource orders each pair as bit, then key code.
                    int bit = stream.readInt();
                    int keyCode = stream.readInt();
                    this.keyMap[keyCode + this.keyOffset] = 1 << bit;
                    if (this.keyMap[keyCode + this.keyOffset] == 1) {
                        keyIndexOne = bit;
                    } else if (this.keyMap[keyCode + this.keyOffset] == 2) {
                        keyIndexTwo = bit;
                    }
                }

                // The region count follows the key pairs; with a count of 0 no regions array is
                // allocated here.
                this.regionCount = stream.readInt();
                // Each region is left, top, right, bottom, mask.
                if (this.regionCount > 0) {
                    this.regions = new int[this.regionCount * 5];
                    int index = 0;

                    for (int r = 0; r < this.regionCount; ++r) {
                        this.regions[index++] = stream.readInt();
                        this.regions[index++] = stream.readInt();
                        this.regions[index++] = stream.readInt();
                        this.regions[index++] = stream.readInt();
                        // The fifth value arrives as a bit index and is stored as its mask, so
                        // mapPointer can return it straight into heldKeys.
                        this.regions[index++] = 1 << stream.readInt();
                    }
                }

                stream.close();
            } catch (IOException e) {
                // On a read error, whatever part of keyMap was filled before it stays in use.
                e.printStackTrace();
            }
        }
    }

    public int mapKey(int keyCode) {
        int index = keyCode + this.keyOffset;
        // Codes outside the table give 0, so unmapped keys add no bits. Example: with keyOffset
        // 11, code 42 reads slot 53, which the fallback table sets to 1 << 17.
        return index >= 0 && index < this.keyMap.length ? this.keyMap[index] : 0;
    }

    protected void keyPressed(int key) {
        key = this.mapKey(key);
        this.heldKeys |= key;
    }

    protected void keyReleased(int key) {
        key = this.mapKey(key);
        // Only a bit that was held counts as released, so a release without a matching press adds
        // nothing.
        this.releasedKeys |= key & this.heldKeys;
        // key ^ -1 is the bitwise complement, which clears the released bit.
        this.heldKeys &= key ^ -1;
    }

    /**
     * Each call consumes releasedKeys, so a key pressed and released between two polls shows as
     * pressed in one poll and as released in the next.
     */
    public void pollKeys() {
        int previous = this.prevKeys;
        this.prevKeys = this.takeKeys();
        // pressed is set now but not before, released was set before but not now, held is set in
        // both. Example: previous 0b011 and now 0b110 give pressed 0b100, released 0b001 and held
        // 0b010.
        int pressed = (previous ^ this.prevKeys) & (previous ^ -1);
        int released = (previous ^ this.prevKeys) & previous;
        int held = previous & this.prevKeys;
        this.game.setColor(pressed, released, held);
    }

    public int takeKeys() {
        // Merging releasedKeys keeps a quick tap visible for one snapshot; clearing it makes the
        // tap count only once.
        int keys = this.heldKeys | this.releasedKeys;
        this.releasedKeys = 0;
        return keys;
    }

    protected void showNotify() {
        // Clearing both masks on show and hide stops keys from staying held across a visibility
        // change; prevKeys is kept, so the next poll reports them as released.
        this.releasedKeys = 0;
        this.heldKeys = 0;
        this.game.show();
    }

    protected void hideNotify() {
        this.releasedKeys = 0;
        this.heldKeys = 0;
        this.game.hide();
    }

    /**
     * Reverse lookup giving the first key code whose mask equals bits exactly, or 0 when none
     * does; a mask with two or more bits never matches, and bits of 0 matches the first unmapped
     * slot.
     */
    public int getKeyCode(int bits) {
        for (int index = 0; index < this.keyMap.length; ++index) {
            if (this.keyMap[index] == bits) {
                return index - this.keyOffset;
            }
        }

        return 0;
    }

    protected void pointerPressed(int x, int y) {
        // A touch inside a region acts like pressing that region's key bit; pointerState keeps the
        // bit for the release.
        int bits = this.mapPointer(x, y);
        this.heldKeys |= bits;
        this.pointerState |= bits;
        this.game.setOrigin(x, y);
    }

    protected void pointerReleased(int x, int y) {
        // Lets go of the bits recorded at press time rather than the region under the release
        // point.
        int bits = this.pointerState;
        this.releasedKeys |= bits & this.heldKeys;
        this.heldKeys &= bits ^ -1;
        this.pointerState = 0;
        this.game.setScale(x, y);
    }

    protected void pointerDragged(int x, int y) {
        this.game.setSize(x, y);
    }

    public int mapPointer(int x, int y) {
        if (this.regions == null) {
            return 0;
        } else {
            // offset starts at -5 so that the first += 5 in the test lands on 0. The first
            // rectangle containing the point wins; left and top are inclusive, right and bottom
            // exclusive.
            int offset = -5;

            for (int r = 0; r < this.regionCount; ++r) {
                if (x >= this.regions[(offset += 5) + 0] && y >= this.regions[offset + 1] && x < this.regions[offset + 2] && y < this.regions[offset + 3]) {
                    return this.regions[offset + 4];
                }
            }

            return 0;
        }
    }

    static {
        // fallback key map: pair count, highest and lowest key code, then (key code, bit) pairs
        KEY_TABLE = new int[]{20, 57, -11, -6, 0, -7, 1, -3, 5, -4, 6, -1, 3, -2, 4, -5, 7, -11, 2, 42, 17, 35, 19, 48, 18, 49, 8, 50, 9, 51, 10, 52, 11, 53, 12, 54, 13, 55, 14, 56, 15, 57, 16};
    }
}
