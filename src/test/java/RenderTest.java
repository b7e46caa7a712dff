import static org.junit.Assert.*;

import org.junit.Test;

public class RenderTest {
    /**
     * A player's model descriptor loads through the game's renderer as SceneNode.setItem does;
     * its clip advances per tick, a looping clip wraps, a clip switch takes over and a one-shot
     * clip ends (the signal Actor2 waits on).
     */
    @Test
    public void playerModelAnimatesAndSwitchesClips() {
        Phone.start();
        // The model is loaded only once the game's renderer exists.
        Phone.await("the renderer", () -> GameLoop.graphics != null);
        SceneNode node = new SceneNode();
        node.flags = SceneNode.FLAG_ACTIVE | SceneNode.FLAG_ANIMATED;
        SceneNode.setItem(node, "/models/player_a.xma");
        assertTrue(node.item instanceof ModelGroup);
        assertEquals(0, node.clipId);
        step(node, 250);
        step(node, 250);
        // Two 250 ms steps reach frame 500.
        assertEquals(500, node.frameIndex);
        step(node, 250);
        // 750 wraps to 150, so the looping clip is 600 long.
        assertEquals(150, node.frameIndex);
        assertTrue(node.hasLooped());
        assertFalse(node.isEnabled());

        node.setSpriteIndex(2);
        assertEquals(2, node.clipId);
        // A clip switch starts the new clip at frame 0.
        assertEquals(0, node.frameIndex);
        step(node, 400);
        assertEquals(400, node.frameIndex);
        assertFalse(node.isEnabled());
        step(node, 400);
        // 800 ms is held at 600: the one-shot clip stops at its end and reports enabled.
        assertEquals(600, node.frameIndex);
        assertTrue(node.isEnabled());
    }

    /** One frame as SceneNode.tick runs it, with a fixed frame time. */
    static void step(SceneNode node, int ms) {
        // Flags are cleared each step as in a real tick, so hasLooped and isEnabled reflect this
        // step alone.
        node.stateFlags = 0;
        node.advanceFrame(ms);
        node.processUpdate();
    }
}
