import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A quick game from the menu; the tests after the first pause it and drive its objects in turn. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {
    /**
     * Shared by the tests in name order and set once in quickGame. Each test inherits the match as
     * the one before left it.
     */
    static MapScreen map;
    static GameScene match;

    @BeforeClass
    public static void quickGame() {
        Phone.toMenu(Phone.SOFT_RIGHT);
        Phone.press(Phone.FIRE); // "Quick game" has the focus
        // Besides state 9, as in Phone.awaitMatch, this also waits for the camera controller's
        // state 0 before any test acts.
        Phone.await("the running match", () -> GameLoop.screen.renderer instanceof GameScene
                && GameLoop.screen.renderer.state == 9 && ((GameScene) GameLoop.screen.renderer).cameraController.state == 0);
        map = (MapScreen) GameLoop.screen;
        match = (GameScene) map.renderer;
    }

    /** Stops the match's frames through the pause key, so a test alone moves its objects. */
    static void pause() {
        // The key is skipped when the match is already paused, so any test can call this whatever
        // ran before it.
        if (match.state != 10) {
            Phone.press(Phone.SOFT_RIGHT);
            Phone.await("the pause", () -> match.state == 10);
        }
    }

    /**
     * This runs first, while play is live, so the held key moves the player through real frames.
     */
    @Test
    public void a_heldDirectionMovesTheHumanPlayer() {
        Actor2 human = map.backPart.ballHolder;
        assertTrue(map.backPart.playerControlled && human.isPlayerControlled());
        // values[0] is x and values[2] is z.
        float x = human.workVector.values[0], z = human.workVector.values[2];
        Phone.hold(Phone.RIGHT, 600);
        assertTrue(human.workVector.values[0] > x + 10);
        // Moving right leaves z within 1.
        assertEquals(z, human.workVector.values[2], 1);
        z = human.workVector.values[2];
        Phone.hold(Phone.DOWN, 600);
        assertTrue(human.workVector.values[2] > z + 10);
    }

    @Test
    public void b_shotOnGoalRaisesTheScore() {
        pause();
        Ball ball = match.ball;
        // The last player of the home team.
        Actor2 shooter = map.backPart.players[map.backPart.players.length - 1];
        int home = map.backPart.score, away = map.frontPart.score;
        shoot(shooter, -150, 60);
        // At most 5000 ticks. The loop stops as soon as the ball leaves bounds or leaves flight
        // mode.
        for (int i = 0; i < 5000 && ball.inBounds && ball.state == Ball.MODE_1; i++) {
            ball.tick(GameLoop.frameTime);
        }
        // A home shot scores at the -x end.
        assertTrue(ball.workVector.values[0] < -300);
        assertEquals(home + 1, map.backPart.score);
        assertEquals(away, map.frontPart.score);
    }

    /** The player takes the ball at (x, 0, z) and strikes it as its shot animation does. */
    static void shoot(Actor2 player, float x, float z) {
        player.setPosition(x, 0, z);
        player.team.takeBall(player, match.ball);
        player.placeBallAnchor();
        match.ball.strike(0, 0);
    }

    /**
     * Both teams aim alike at the goal they attack; crossing a goal line scores for the last
     * hitter's team once, inside the goal mouth only; elsewhere the ball bounces off the wall,
     * mirrored about it.
     */
    @Test
    public void c_ballAimsScoresOrBounces() {
        pause();
        Ball ball = match.ball;
        Actor2 home = map.backPart.players[1], away = map.frontPart.players[1];
        shoot(home, 200, 0);
        float homeAim = ball.targetPos.values[0];
        shoot(away, -200, 0);
        // The two teams' aims mirror each other in x.
        assertEquals(-ball.targetPos.values[0], homeAim, 0.01f);
        assertTrue(homeAim < 0);

        int homeScore = map.backPart.score, awayScore = map.frontPart.score;
        // The wall is at x 300: 305 mirrors to 2*300 - 305 = 295, and the velocity flips.
        bounce(ball, 305, 0, 100, 1, 0);
        assertEquals(295, ball.workVector.values[0], 0.01f);
        assertEquals(-1, ball.velocity.values[0], 0);
        bounce(ball, -305, 0, 100, -1, 0);
        assertEquals(-295, ball.workVector.values[0], 0.01f);
        assertEquals(1, ball.velocity.values[0], 0);
        // The side walls are at z ±160: 165 mirrors to 155.
        bounce(ball, 0, 0, 165, 0, 1);
        assertEquals(155, ball.workVector.values[2], 0.01f);
        bounce(ball, 0, 0, -165, 0, -1);
        assertEquals(-155, ball.workVector.values[2], 0.01f);
        bounce(ball, 305, 40, 0, 1, 0); // over the bar
        assertEquals(295, ball.workVector.values[0], 0.01f);
        assertEquals(homeScore, map.backPart.score);
        assertEquals(awayScore, map.frontPart.score);

        // z 20 is inside the goal mouth. The last hitter is the away player shot at -200, so away
        // scores and the ball is left at 305 without a mirror.
        bounce(ball, 305, 0, 20, 1, 0);
        assertEquals(awayScore + 1, map.frontPart.score);
        assertEquals(305, ball.workVector.values[0], 0.01f);
        // A second event on the same crossing must not score again.
        ball.onEvent(null);
        assertEquals(awayScore + 1, map.frontPart.score);
        // Sets the last hitter so that the crossing at -x counts for home.
        ball.lastHitter = home;
        bounce(ball, -305, 0, -20, -1, 0);
        assertEquals(homeScore + 1, map.backPart.score);
    }

    /** A strike's arc does not depend on the flight before it; a pass straight across flies over the frames. */
    @Test
    public void c_ballFliesAlikeAndAcross() {
        pause();
        Ball ball = match.ball;
        Actor2 striker = map.frontPart.players[1];
        // The same strike twice, so the recorded arc follows an identical flight.
        shoot(striker, 200, 50);
        shoot(striker, 200, 50);
        float arc = ball.aimVec.values[1];
        // A different flight in between must leave the next arc unchanged.
        shoot(striker, -200, -100);
        shoot(striker, 200, 50);
        assertEquals(arc, ball.aimVec.values[1], 0.01f);

        Actor2 passer = map.backPart.players[2], mate = map.backPart.players[3];
        passer.setPosition(0, 0, 0);
        passer.team.takeBall(passer, ball);
        passer.placeBallAnchor();
        // The mate waits 100 ahead of the ball's rest point in z.
        mate.itemTarget.setXyz(ball.restPos.values[0], 0, ball.restPos.values[2] + 100);
        passer.notifyAi(mate);
        ball.finishStrike();
        ball.tick(GameLoop.frameTime);
        assertSame(mate, ball.receiver);
        // After one frame the ball is still well short of the mate, so the pass flies over several
        // frames.
        assertTrue(ball.workVector.values[2] < ball.restPos.values[2] + 90);
    }

    /** A ball in flight at (x, y, z) moving along (vx, 0, vz), at rest speed so a bounce is a pure mirror. */
    static void bounce(Ball ball, float x, float y, float z, float vx, float vz) {
        // speed 0 with equal velocity and dragVel gives a pure mirror, with no loss at the wall.
        ball.state = Ball.MODE_1;
        ball.inBounds = true;
        ball.speed = 0;
        ball.workVector.setXyz(x, y, z);
        ball.velocity.setXyz(vx, 0, vz);
        ball.dragVel.setXyz(vx, 0, vz);
        ball.onEvent(null);
    }

    /**
     * A swing to a far target runs there facing it; a near one steps, facing as the player did
     * when ahead, turned away from it when behind, and kept across when to the side.
     */
    @Test
    public void d_swingRunsFarAndStepsNear() {
        pause();
        Actor2 player = map.frontPart.players[2];
        player.setPosition(0, 0, 0);
        // A far target: the player moves 1 along z towards it.
        swing(player, 0, 100);
        assertEquals(1, player.clipId);
        assertEquals(1, player.position.values[2], 0.001f);
        swing(player, 20, 0);
        assertEquals(7, player.clipId);
        swing(player, -20, 0);
        assertEquals(4, player.clipId);
        // A target behind moves the player 1 along +x, away from it.
        assertEquals(1, player.position.values[0], 0.001f);
        swing(player, 0, 20);
        assertEquals(12, player.clipId);
        assertEquals(1, player.position.values[0], 0.001f);
    }

    /** The player, facing +x, swings towards (x, 0, z). */
    static void swing(Actor2 player, float x, float z) {
        // Resets the clip first, so clipId shows only this swing's choice.
        player.setSpriteIndex(0);
        Vector4 v = new Vector4();
        v.setXyz(1, 0, 0);
        player.moveTo(v);
        v.setXyz(x, 0, z);
        player.swingCtl.performSwing(50, v, 0);
    }

    /** The help overlay opens with the left soft key, takes DOWN and FIRE, and the same key closes it. */
    @Test
    public void e_helpOverlayTakesKeysAndCloses() {
        BaseScreen hud = match.hud;
        pause();
        // pause() left the match paused, so play is resumed before the overlay opens.
        Phone.select(hud.pausePanel, "resumeGame");
        Phone.await("play", () -> hud.state == BaseScreen.STATE_RESUME);
        Phone.press(Phone.SOFT_LEFT);
        Phone.await("the help overlay", () -> hud.state == BaseScreen.STATE_ITEMS);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_LEFT);
        Phone.await("play", () -> hud.state == BaseScreen.STATE_RESUME);
        long clock = match.matchClock.elapsed;
        // Only a running clock shows that closing the overlay resumed play.
        Phone.await("the clock to run", () -> match.matchClock.elapsed > clock + 200);
    }

    /** Time up: FIRE starts a new match that runs; at the next time up the pause key goes to the menu. */
    @Test
    public void f_timeUpFireStartsANewMatchAndPauseKeyTheMenu() {
        pause();
        // Forces time up, which takes effect once frames run again after resume.
        match.matchClock.elapsed = Layout.MATCH_TIME;
        Phone.select(match.hud.pausePanel, "resumeGame");
        Phone.await("time up", () -> match.hud.state == 10);
        Phone.press(Phone.FIRE);
        GameScene next = Phone.awaitMatch();
        assertNotSame(match, next);
        MapScreen map = (MapScreen) GameLoop.screen;
        assertEquals(0, map.backPart.score + map.frontPart.score);
        Phone.await("the clock to run", () -> next.matchClock.elapsed > 0);
        // A clock under 5 s shows the new match started from zero.
        assertTrue(next.matchClock.elapsed < 5000);
        float x = map.backPart.ballHolder.workVector.values[0];
        Phone.hold(Phone.RIGHT, 600);
        assertTrue(map.backPart.ballHolder.workVector.values[0] > x + 10);

        // The match is already running here, so no resume is needed.
        next.matchClock.elapsed = Layout.MATCH_TIME;
        Phone.await("time up", () -> next.hud.state == 10);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.await("the main menu", () -> GameLoop.screen.uiLayer instanceof MenuScreen
                && GameLoop.screen.uiLayer.state == Scene.STATE_RUNNING);
    }
}
