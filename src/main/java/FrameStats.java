/**
 * Frame timing: begin marks the start of a draw, end counts the frame and its time since begin.
 */
public class FrameStats {
    public int frames;
    public long beginTime;
    public long frameTime;

    public void reset() {
        frames = 0;
        frameTime = 0L;
        // reset also marks a begin, so an end without a begin measures from the reset.
        beginTime = GameLoop.app.now();
    }

    public void begin() {
        beginTime = GameLoop.app.now();
    }

    public void end() {
        frames++;
        // This is the last frame's time from begin to end, not an average.
        frameTime = GameLoop.app.now() - beginTime;
    }

    /**
     * Draws the value as text at x, y in the given color.
     */
    public void drawValue(Painter painter, long value, int color, int x, int y) {
        painter.setColor(color);
        painter.drawString(String.valueOf(value), x, y, 0);
    }
}
