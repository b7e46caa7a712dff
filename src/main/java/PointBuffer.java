/**
 * Holds input samples as flat triplets in a fixed array of 100 ints. sample appends the current
 * GameLoop.inputX, inputY and inputZ, the combine methods OR each column, and restore pops the
 * last triplet into GameLoop.restoredX, restoredY and restoredZ.
 */
public class PointBuffer {
    public int count;
    public boolean active;
    public int[] points;

    public PointBuffer() {
        points = new int[100];
    }

    public void setActive(boolean value) {
        active = value;
    }

    public void reset() {
        count = 0;
        active = true;
    }

    public void sample() {
        // The guard stops at 33 triplets: at count 96 one more fits in indices 96 to 98, after
        // which count is 99.
        if (count < 98) {
            points[count++] = GameLoop.inputX;
            points[count++] = GameLoop.inputY;
            points[count++] = GameLoop.inputZ;
        }
    }

    public int combineX() {
        int value = 0;
        for (int i = 0; i < count; i += 3) {
            value |= points[i];
        }
        return value;
    }

    public int combineY() {
        int value = 0;
        for (int i = 1; i < count; i += 3) {
            value |= points[i];
        }
        return value;
    }

    public int combineZ() {
        int value = 0;
        for (int i = 2; i < count; i += 3) {
            value |= points[i];
        }
        return value;
    }

    public boolean restore() {
        if (count > 0) {
            GameLoop.restoredZ = points[--count];
            GameLoop.restoredY = points[--count];
            GameLoop.restoredX = points[--count];
            return true;
        }
        count = 0;
        active = false;
        return false;
    }

    public void release() {
        points = null;
    }
}
