/*
 * Checks that the more-games menu item ends the MIDlet and makes a platform request with the
 * configured URL.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class MoreGamesTest {
    /** More games hands the URL of /config/publisher.xma to the platform, then exits. */
    @Test
    public void moreGamesPassesTheConfiguredUrlAndExits() {
        Vector requests = new Vector();
        // Collects each MicroEmulator message text, where the request's URL is looked for after
        // the MIDlet ends.
        Message.addListener((level, title, text, error) -> requests.addElement(text));
        MenuScreen menu = Phone.toMenu(Phone.FIRE);
        MIDlet game = MIDletBridge.getCurrentMIDlet();
        Phone.select(menu.mainPanel, "moreGame");
        Phone.await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
        Phone.await("the platform request", () -> requests.toString().contains("http://localhost/"));
    }
}
