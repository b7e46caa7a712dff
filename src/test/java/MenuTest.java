import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {
    /** Sound on at the prompt is kept; the focus moves, a sub-page opens and the right soft key returns. */
    @Test
    public void soundChoiceFocusAndSubPage() {
        // FIRE at the sound prompt keeps sound on.
        MenuScreen menu = Phone.toMenu(Phone.FIRE);
        assertTrue(GameBase.audioToggle.isEnabled());
        Level main = menu.mainPanel;
        // Items are identified by the hashCode of their action name, and Quick game opens with the
        // focus.
        assertEquals("quickGame".hashCode(), main.items[main.currentIndex].actionId);
        // Two DOWN presses from Quick game reach the sound entry.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals("sound".hashCode(), main.items[main.currentIndex].targetPageId);
        Phone.press(Phone.FIRE);
        Phone.await("the sound page", () -> menu.mainPanel.pageId == "sound".hashCode());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.await("the main page", () -> menu.mainPanel == main);
        // Coming back leaves the focus on the item that opened the sub-page.
        assertEquals("sound".hashCode(), main.items[main.currentIndex].targetPageId);
    }
}
