/**
 * A clock of the scene's (GameScene2.createTimer) that counts only while enabled; it is finished
 * once it has counted interval milliseconds.
 */
public class Timer2 extends Clock {
    public int interval;
    public boolean enabled = true;

    public void tick() {
        if (enabled) {
            super.tick();
        } else {
            // Moves time to now without counting, so the span spent disabled is never added to
            // elapsed.
            time = now();
        }
    }

    public void step() {
        tick();
    }

    /**
     * Only elapsed is cleared; interval and enabled stay.
     */
    public void reset() {
        elapsed = 0L;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isFinished() {
        return elapsed >= interval;
    }
}
