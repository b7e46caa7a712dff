import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    /** Without a publisher, more games does nothing and exit still leaves through the platform. */
    @Test
    public void exitWithoutPublisher() {
        MenuScreen menu = Phone.toMenu(Phone.FIRE);
        MIDlet game = MIDletBridge.getCurrentMIDlet();
        GameLoop.screen.publisherHandler = null;
        GameLoop.screen.publisherName = null;
        Phone.select(menu.mainPanel, "moreGame");
        Phone.sleep(300);
        assertSame(menu, GameLoop.screen.uiLayer);
        assertEquals(Scene.STATE_RUNNING, menu.state);
        Phone.select(menu.mainPanel, "exitGame");
        Phone.await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
    }
}
