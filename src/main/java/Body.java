import java.io.DataInputStream;
import java.io.IOException;

/**
 * A team: its record from /map/team.xma, its players (the keeper first), who holds the ball,
 * its leader and the player closest to the ball, and its score. opponent is the other team.
 */
public class Body {
    public static Ball activeBall;
    public Body opponent;
    public Actor2[] players;
    public Actor2 ballHolder;
    public Actor2 leaderRef;
    public Actor2 closestPlayer;
    public boolean mirrored;
    public boolean playerControlled;
    public int counter;
    public int side;
    public float scale;
    public int sizeX;
    public int sizeY;
    public int sizeZ;
    public Vector4 startTarget;
    public Vector4 startPos;
    public int score;
    public GameScene scene;
    public String[] models;
    public float[] spawnX;
    public float[] spawnZ;

    /**
     * Record layout: int side; float scale; int sizeX, sizeY, sizeZ (power, grip and weight before
     * scaling); float x, y, z of startPos (the own goal) and of startTarget (the goal attacked);
     * int n; n x (UTF model path, float x, float z of the spawn point).
     */
    public void read(DataInputStream in) throws IOException {
        side = in.readInt();
        scale = in.readFloat();
        sizeX = in.readInt();
        sizeY = in.readInt();
        sizeZ = in.readInt();
        startPos = new Vector4();
        startPos.setXyz(in.readFloat(), in.readFloat(), in.readFloat());
        startTarget = new Vector4();
        startTarget.setXyz(in.readFloat(), in.readFloat(), in.readFloat());
        int count = in.readInt();
        models = new String[count];
        spawnX = new float[count];
        spawnZ = new float[count];
        for (int i = 0; i < count; i++) {
            models[i] = in.readUTF();
            spawnX[i] = in.readFloat();
            spawnZ[i] = in.readFloat();
        }
    }

    /**
     * A mirrored team plays on the +x half and attacks the goal at -x.
     */
    public void setFlags(boolean mirrored, boolean playerControlled) {
        this.mirrored = mirrored;
        this.playerControlled = playerControlled;
    }

    public void attachScene(GameScene scene) {
        this.scene = scene;
    }

    /**
     * Builds the keeper and mode field players from the record, so the record must hold at least
     * mode + 1 players.
     */
    public void setMode(int mode) {
        // Index 0 is the keeper. Only the record's first mode + 1 models are used.
        players = new Actor2[mode + 1];
        for (int i = 0; i < players.length; i++) {
            players[i] = new Actor2(scene, this, models[i]);
        }
        players[0].setKeeper();
    }

    /**
     * Each player marks the other team's player at the same index and goes back to it after a
     * dead ball.
     */
    public void setPartner(Body partner) {
        opponent = partner;
        for (int i = 0; i < players.length; i++) {
            // The partner must already have at least as many players, since its array is indexed
            // by this team's size.
            players[i].defaultRival = partner.players[i];
            players[i].linkRival(partner.players[i]);
        }
    }

    /**
     * A new match: the tally is cleared and the players stand on their spawn points, facing the
     * goal they attack.
     */
    public void reset() {
        score = 0;
        counter = 0;
        for (int i = 0; i < players.length; i++) {
            // These are Actor's side codes: 2 (left, toward -x) for a mirrored team, 1 (right)
            // otherwise.
            players[i].setState(mirrored ? 2 : 1);
            players[i].setPosition(spawnX[i], 0.0F, spawnZ[i]);
        }
    }

    /**
     * As reset, for the team that kicks off: its last player takes the ball.
     */
    public void resetPhase() {
        reset();
        // The kick-off goes to the last player, the same one prepare makes holder and leader.
        takeBall(players[players.length - 1], activeBall);
    }

    public void clearAnim() {
        for (int i = 0; i < players.length; i++) {
            players[i].setSpriteIndex(0);
        }
    }

    public void stop() {
        for (int i = 0; i < players.length; i++) {
            players[i].tracker.reset();
        }
    }

    public void prepare() {
        // Until the first tick, holder, leader and closest player are all the last player.
        ballHolder = leaderRef = closestPlayer = players[players.length - 1];
        for (int i = 0; i < players.length; i++) {
            players[i].findNeighbors();
        }
    }

    /**
     * The closest player and the leader (the closest one that is not the keeper) are taken from
     * the distances of the last frame, before the players move.
     */
    public void tick(int dt) {
        // Ties keep these starting picks. With a single player the keeper is the leader as well.
        closestPlayer = players[0];
        leaderRef = players[players.length - 1];
        for (int i = 0; i < players.length; i++) {
            Actor2 player = players[i];
            if (player.sqrBallDistance < closestPlayer.sqrBallDistance) {
                closestPlayer = player;
            }
            if (!player.isKeeper && player.sqrBallDistance < leaderRef.sqrBallDistance) {
                leaderRef = player;
            }
        }
        for (int i = 0; i < players.length; i++) {
            players[i].tick(dt);
        }
    }

    public void clearTarget() {
        for (int i = 0; i < players.length; i++) {
            players[i].clearState();
        }
    }

    public void drawTo(Renderer renderer, Camera camera) {
        for (int i = 0; i < players.length; i++) {
            players[i].render((CameraController) camera, renderer);
        }
    }

    /**
     * The holder attacks and its teammates support it; the other team chases the ball. The goal
     * this team attacks becomes the scene's goal.
     */
    public void takeBall(Actor2 player, Ball ball) {
        player.attachBall(ball);
        ballHolder = player;
        scene.effects = startTarget;
        for (int i = 0; i < players.length; i++) {
            if (players[i] != player) {
                players[i].setSupportMode();
            }
        }
        player.setAttackMode();
        for (int i = 0; i < opponent.players.length; i++) {
            opponent.players[i].resetMode();
        }
    }

    /**
     * A pass needs two field players besides the keeper.
     */
    public boolean allowsPass() {
        return players.length > 2;
    }

    public void refreshCounts() {
        // The displayed score is taken from counter; reset clears both.
        score = counter;
    }

    public void setScaleStep(int step) {
        scale = step;
    }

    /**
     * Releases the players; setMode builds new ones for the next scene.
     */
    public void clearBodyState() {
        for (int i = 0; i < players.length; i++) {
            players[i].reset();
        }
        // Until setMode builds new players, any method that loops over players fails.
        players = null;
        ballHolder = null;
        leaderRef = null;
        closestPlayer = null;
        scene = null;
    }
}
