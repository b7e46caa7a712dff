import static org.junit.Assert.*;

import org.junit.Test;

public class BootTest {
    /** The MIDlet boots through GameBase.boot() with the shipped class.def and reaches the menu. */
    @Test
    public void bootsWithTheShippedClassTable() {
        // The right soft key answers the sound prompt with sound off.
        Phone.toMenu(Phone.SOFT_RIGHT);
        assertTrue(GameBase.renderer2 instanceof Renderer3D);
        assertTrue(GameBase.progressView instanceof ProgressScreen);
        assertTrue(GameLoop.objectReader instanceof NodeTransforms);
        assertTrue(GameLoop.screen.publisherHandler.publisher instanceof SmsPublisher);
        // Entities are looked up by the hashCode of their name.
        assertNotNull(GameLoop.screen.entityById("lc0".hashCode()));
    }
}
