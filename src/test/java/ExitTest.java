/*
 * Checks that choosing the main menu's exit item ends the running MIDlet.
 */
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    /** Exit leaves through the platform: the MIDlet ends. */
    @Test
    public void exitEndsTheMidlet() {
        MenuScreen menu = Phone.toMenu(Phone.FIRE);
        // Kept for comparison, since the current MIDlet changes once the game ends.
        MIDlet game = MIDletBridge.getCurrentMIDlet();
        Phone.select(menu.mainPanel, "exitGame");
        Phone.await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
    }
}
