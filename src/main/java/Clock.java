/**
 * Counts platform time in milliseconds: time is when it last ticked, elapsed what it counted since
 * it was last reset, total what it counted in all.
 */
public class Clock {
    public long time;
    public long elapsed;
    public long total;

    public Clock() {
        // Counting starts at construction, so the first tick measures from then.
        time = now();
    }

    public long now() {
        return GameLoop.app.now();
    }

    /**
     * Counting goes on from now, so the time before a start or a stop is not counted.
     */
    public void start() {
        time = now();
    }

    public void stop() {
        time = now();
    }

    public void tick() {
        // One reading of now advances both counters by the same step.
        long t = now();
        elapsed += t - time;
        total += t - time;
        time = t;
    }

    public void update() {
        tick();
    }

    public void render() {
    }

    public void release() {
    }
}
