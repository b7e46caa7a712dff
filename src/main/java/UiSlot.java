/*
 * Holds one Sequence screen, looked up by id from the owning GameRegistry, plus a priority. open
 * loads the sequence it finds, update resumes it, and paint draws it through the entity manager.
 * close releases the sequence and drops it, and each of these is skipped while no screen is set.
 */
import java.io.IOException;

public class UiSlot {
    public int index;
    public GameRegistry owner;
    public int priority;
    public Sequence screen;

    public UiSlot(GameRegistry gameRegistry, int priority) {
        this.owner = gameRegistry;
        this.priority = priority;
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void open(int id) {
        // An unknown id leaves screen null, so later calls do nothing.
        this.screen = this.owner.entityById(id);
        if (this.screen == null) {
            return;
        }
        // A load failure is printed, and the sequence stays set even though its load did not
        // finish.
        try {
            this.screen.load();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The previous sequence is replaced without being released.
     */
    public void setScreen(Sequence section) {
        this.screen = section;
    }

    public void update() {
        if (this.screen != null) {
            this.screen.resume();
        }
    }

    public void paint(EntityManager entityManager) {
        if (this.screen != null) {
            this.screen.draw(entityManager);
        }
    }

    public void onInput(int key) {
    }

    public void onPause() {
    }

    public void close() {
        if (this.screen != null) {
            this.screen.release();
            this.screen = null;
        }
    }
}
