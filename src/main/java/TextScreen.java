/**
 * Actor2 subclass that only forwards its constructor arguments, and whose runAi does nothing on
 * each call.
 */
public class TextScreen
        extends Actor2 {
    public TextScreen(GameScene scene, Body body, String name) {
        super(scene, body, name);
    }

    public TextScreen(GameScene scene, Body body, String name, boolean flag) {
        super(scene, body, name, flag);
    }

    public void runAi() {
    }
}
