/**
 * A loading view: the percent shown climbs toward the threshold of the current loading step,
 * bounds[bounds[0] + 1], and is done at 100.
 */
public class ProgressView {
    public boolean active;
    public int[] bounds;
    public int progress;

    public ProgressView() {
    }

    public void setProgress(int[] bounds) {
        this.bounds = bounds;
        // A new bounds array starts the bar again from 0.
        this.progress = 0;
    }

    public void show() {
        this.active = true;
    }

    public void update(int[] bounds) {
        setProgress(bounds);
        show();
    }

    public void reset() {
        this.active = false;
    }

    public boolean isDone() {
        return this.progress >= 100;
    }

    public void draw(Painter painter) {
        if (this.bounds != null) {
            // The bar climbs 4 a frame, capped at the current step's threshold and at 100. With
            // bounds {1, 40, 70} it stops at 70.
            this.progress = Math.min(this.progress + 4, Math.min(100, this.bounds[this.bounds[0] + 1]));
        }
        paint(painter, this.progress);
    }

    public void paint(Painter painter, int progress) {
    }
}
