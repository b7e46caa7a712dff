/*
 * Drives one quick game through the pause menu, with a stub in place of the map's music. It checks
 * that pausing freezes the match clock, that music plays only after sound is turned on, and where
 * restart and main menu lead.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {
    /**
     * Counted by the stub's start, so the test can tell that the music never began while sound was
     * off.
     */
    int musicStarts;
    boolean playing;

    /** The pause menu: sound choice decides the music, resume, restart, main menu and a second match. */
    @Test
    public void pauseMenuAndMusic() {
        MenuScreen menu = Phone.toMenu(Phone.SOFT_RIGHT);
        Phone.select(menu.mainPanel, "quickGame");
        GameScene match = Phone.awaitMatch();
        MapScreen map = (MapScreen) GameLoop.screen;
        // Installed after the match starts, so every later start and stop is seen through these
        // fields.
        map.bgMusic = new Playable() {
            public void start() {
                musicStarts++;
                playing = true;
            }

            public void stop() {
                playing = false;
            }

            public boolean isPlaying() {
                return playing;
            }
        };
        BaseScreen hud = match.hud;
        pause(hud);
        long clock = match.matchClock.elapsed;
        Phone.sleep(300);
        // After 300 ms paused, the clock must not have moved at all.
        assertEquals(clock, match.matchClock.elapsed);
        Phone.select(hud.pausePanel, "resumeGame");
        Phone.await("the match to go on", () -> hud.state == BaseScreen.STATE_RESUME && match.matchClock.elapsed > clock + 200);
        // Sound was turned off at the boot prompt with the right soft key.
        assertEquals("sound is off", 0, musicStarts);

        pause(hud);
        assertFalse(playing);
        Phone.select(hud.pausePanel, "audio");
        assertTrue(GameBase.audioToggle.isEnabled());
        Phone.select(hud.pausePanel, "resumeGame");
        Phone.await("the music", () -> playing);

        pause(hud);
        assertFalse(playing);
        long played = match.matchClock.elapsed;
        Phone.select(hud.pausePanel, "restart");
        // Restart keeps the same scene object but runs its clock again from a lower value.
        Phone.await("a fresh match", () -> hud.state == BaseScreen.STATE_RESUME && match.matchClock.elapsed < played);
        assertSame(match, GameLoop.screen.renderer);

        pause(hud);
        Phone.select(hud.pausePanel, "goMainMenu");
        Phone.await("the main menu", () -> GameLoop.screen.uiLayer instanceof MenuScreen
                && GameLoop.screen.uiLayer.state == Scene.STATE_RUNNING && GameLoop.screen.renderer == null);
        Phone.select(GameLoop.screen.uiLayer.mainPanel, "quickGame");
        assertNotSame(match, Phone.awaitMatch());
    }

    /**
     * Returns only once the HUD is in its pause state, so a following select acts on the pause
     * panel.
     */
    void pause(BaseScreen hud) {
        Phone.press(Phone.SOFT_RIGHT);
        Phone.await("the pause menu", () -> hud.state == BaseScreen.STATE_PAUSE);
    }
}
