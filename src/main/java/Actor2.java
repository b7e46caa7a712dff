/**
 * Per-kart actor driven by a drivingMode dispatch (1, 2, 4, 8, 16, 32, 64) and a per-frame state
 * code; runAi() runs updateState() first and only reaches the mode handler when the state handler
 * returns false.
 */
public class Actor2 extends Actor implements Updatable
{

    /**
     * Static and shared by every kart; loadModels fills it once, and drawModel draws it under each
     * kart outside drivingMode 32 and 64, while playerShadowModel goes under karts in those two
     * modes.
     */
    public static Layer shadowModel;
    public static Layer playerShadowModel;
    public boolean drifting;
    /**
     * Set by updateNearest from findNearest's count. targetByFront, targetOwnHalf, updateAi,
     * tryPassToTeammate and trySwapRival read it, the last two also on another kart, so they act
     * on whatever count that kart's last updateNearest left.
     */
    public int opponentsAhead;
    public static final int ITEM_0 = 0;
    public static final int ITEM_1 = 1;
    public static final int ITEM_2 = 2;
    public static final int ITEM_3 = 3;
    public static final int ITEM_4 = 4;
    public static final int ITEM_5 = 5;
    public static final int ITEM_6 = 6;
    public static final int ITEM_7 = 7;
    public static final int ITEM_8 = 8;
    public static final int ITEM_9 = 9;
    public static final int ITEM_10 = 10;
    public static final int ITEM_11 = 11;
    public static final int ITEM_12 = 12;
    public Actor2 nearestTarget;
    public boolean isKeeper = false;
    public static final byte ACTION_0 = 0;
    public static final byte ACTION_1 = 1;
    public static final byte ACTION_2 = 2;
    public static final byte ACTION_3 = 3;
    public static final byte ACTION_4 = 4;
    public static final byte ACTION_5 = 5;
    public static final byte ACTION_6 = 6;
    public static final byte ACTION_7 = 7;
    public static final byte ACTION_8 = 8;
    public static final byte ACTION_9 = 9;
    public static final byte ACTION_10 = 10;
    public static final byte ACTION_11 = 11;
    public static final byte ACTION_12 = 12;
    public static final byte ACTION_13 = 13;
    public static final byte ACTION_14 = 14;
    public static final byte ACTION_15 = 15;
    public static final byte ACTION_16 = 16;
    public static final byte ACTION_17 = 17;
    public static final byte ACTION_18 = 18;
    public static final byte ACTION_19 = 19;
    public static final byte ACTION_20 = 20;
    public static final byte ACTION_21 = 21;
    public static final byte ACTION_22 = 22;
    public static final byte ACTION_23 = 23;
    public static final byte ACTION_24 = 24;
    public static final byte ACTION_25 = 25;
    /**
     * Written by updateTrackDistance at the start of every runAi. It is zero while this kart holds
     * the item, and otherwise the squared XZ distance from the ball to this kart's next position
     * (workVector plus target). Every limit compared with it is squared, so 2500 means 50 units
     * and 10000 means 100.
     */
    public float sqrBallDistance;
    /**
     * Snapshot of tracker.position taken when isBlockedBy meets a new blocker. backOff rotates
     * this fixed copy rather than the live heading, so each further sidestep against the same
     * blocker turns further from the heading the kart had when first blocked.
     */
    public Vector4 velocity;
    /**
     * Set true when startReceive picks clip 19 or 22 and false when it picks the slide.
     * clearState, startRun and startPass read it to choose the keeper-holding sprite variants, so
     * it only matters while isKeeper and heldBall are both set.
     */
    public boolean wasOnItemBox = false;
    public float nearestDistance;
    public static final float DEFAULT_SPEED = 50F;
    /**
     * Playback speed per clipId, with 26 entries for clip ids 0 to 25. The start methods pass
     * animationSpeeds[clipId] to the tracker after setSpriteIndex, so setSpriteIndex must run
     * first to read the new clip's speed. A clip id above 25 would need an entry here or the
     * lookup throws.
     */
    public static final float animationSpeeds[] = {
        0.0F, 100F, 40F, 10F, 60F, 20F, 60F, 60F, 0.0F, 0.0F,
        10F, 20F, 50F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 50F, 10F,
        10F, 100F, 10F, 0.0F, 0.0F, 0.0F
    };
    public static final int BASE_PRIORITY = 100;
    protected static final int MIN_PRIORITY = 10;
    protected static final int MAX_PRIORITY = 100;
    public static final int SCAN_RANGE = 200;
    public static final int NEAR_LIMIT = 150;
    public static final int DIST_LIMIT_SQ = 22500;
    public static final int DIST_SHORT = 100;
    public static final int DIST_LONG_SQ = 10000;
    public static final int FLAG_ZERO = 0;
    public static final int FLAG_MAX = 0x7fffffff;
    public static final int FLAG_4 = 4;
    public static final int FLAG_8 = 8;
    public static final int FLAG_NEG5 = -5;
    public static final int FLAG_NEG9 = -9;
    /**
     * Static ball shared by every kart. Most logic reads this field, while heldBall is only the
     * per-kart reference to the item this kart holds.
     */
    public static Ball ball;
    /**
     * Static point shared by every kart. The defense, keeper, return and catch logic aim at it,
     * and tryCatch, tryTrap, reactToBall and startReceive compare its values[1] with the limits 3,
     * 5, 15 and 30.
     */
    public static Vector4 tempVectorA;
    public SwingController swingCtl;
    public Vector4 lineTarget;
    /**
     * Static camera shared by all karts; isVisible reads its position and inFrustum its
     * viewProjection matrix.
     */
    public static CameraController frustum;
    public Vector4 track;
    public float distanceSq;
    /**
     * Tested against GameLoop.frameZ by isActionHeld and updateShot. collisionMaskA to C copy its
     * value once, when the class initialises, so a later assignment to collisionMask does not
     * reach them.
     */
    public static int collisionMask = 4224;
    public static int collisionMaskA = collisionMask;
    public static int collisionMaskB = collisionMask;
    public static int collisionMaskC = collisionMask;
    public static int MASK_BIT_A = 16384;
    public static int MASK_BIT_B = 0x10000;
    /**
     * The combined bits are tested against GameLoop.frameX in checkPlayerAction to start a pass
     * and against GameLoop.frameZ in checkSwitch to hand control to the teammate.
     */
    public static int MASK_BIT_AB = MASK_BIT_A | MASK_BIT_B;
    public Vector4 steerTarget;
    public boolean reversing = false;
    public Vector4 probeTarget;
    public Vector4 routeTarget;
    public Vector4 pathTarget;
    public Vector4 itemTarget;
    private static final int TIMER_SHORT = 400;
    /**
     * Reset to 0 by startRecover and ticked in state 1 by updateState and by accelerate. updateAi,
     * updateLead, updatePlayerMove, updateDefenseMove and accelerate compare it with 4000, 1000
     * and 1500 ms.
     */
    public Timer2 stuckTimer;
    /**
     * Records which defense mover ran last: 0 followRival, 2 moveCenter, 3 moveNear, 4 pressRival,
     * 5 moveToSpawn and 6 coverRival.
     */
    private int aiPhase = 0;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;
    public static final int TIMER_LIMIT = 400;
    /**
     * Static squared pickup radius shared by all karts and rewritten by each attachBall.
     * tryIntercept tackles inside it, while updateAi and updateLead compare the rival's ball
     * distance with two and sixteen times it.
     */
    public static int sqrDistanceLimit;
    private static final int LONG_TIMER = 4000;
    private static final int DIST_NEAR_SQ = 10000;
    private static final int DIST_MID_SQ = 22500;
    private static final int DIST_A_SQ = 3025;
    private static final int DIST_B_SQ = 3249;
    private static final int MIN_GAP = 100;
    private static final int SPEED_CAP = 900;
    private static final int WAIT_TIME = 2000;
    /**
     * Holds a squared distance, not a factor: updateDefense writes either the squared distance to
     * the rival or this kart's own ball distance, and probe compares it with its maxDist argument.
     */
    private float speedFactor;
    private static final int ANIM_DRIFT_L = 23;
    private static final int STEER_MIN_X = 230;
    public static final int NEAR_RANGE = 2500;
    /**
     * Overwritten by setup as team.sizeZ times team.scale, like power and grip from sizeX and
     * sizeY. weight feeds baseSpeed; power feeds the intercept scaling in interceptBallPath and
     * the contest in tryTackle.
     */
    public int weight = 100;
    public int power = 100;
    public int grip = 100;
    public static final float RANGE_A = 2500F;
    public static final float RANGE_B = 1444F;
    public static final float RANGE_C = 10000F;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;
    public static final int KIND_9 = 9;
    public static final int KIND_3 = 3;
    /**
     * Keeper decision code written by chooseKeeperTarget: 0 idle, 1 press the carrier, 2 follow an
     * own carrier, 3 go to a loose ball, 6 follow, 7 try a pass, 8 return to spawn, 9 intercept a
     * shot. tryPassToLeader sets it back to 0 after a pass.
     */
    private int aiMode = 0;
    /**
     * Set by updateKeeperMove when the keeper arrives holding the item; from then on
     * chooseKeeperTarget tries a pass on every idle frame until tryPassToLeader succeeds and
     * clears it.
     */
    private boolean passQueued = false;
    /**
     * Armed by checkPlayerAction when the action is pressed while finishing and the ball is still
     * out of range; checkHitBall fires on it once and clears it.
     */
    public boolean shotArmed = false;
    /**
     * Set while this kart holds the item. attachBall clears the previous holder's field first,
     * then links this kart and the ball to each other.
     */
    public Ball heldBall;
    public Actor2 blocker;
    /**
     * Cached by isVisible, which render calls, so it reflects the last rendered frame.
     * checkBlocked and checkBallContact return early while it is false.
     */
    public boolean onScreen = false;
    public Vector4 spawnPosition;
    /**
     * Written by setSteer and setSteerTarget; steerAround measures the slope from the kart to this
     * point to choose which way to turn past another kart.
     */
    public Vector4 desiredPosition;
    /**
     * Set by applyAttackSide on the receiver when the passer is on clip 8, and cleared by
     * startShot's finishing branch. While it is set, checkHitBall and checkPlayerAction may fire a
     * shot.
     */
    public boolean finishing = false;
    /**
     * Action code that updateState dispatches on: 0 after clearState, 1 after changeState, and 2
     * to 12 from the start methods. This int field shadows the inherited state, which setState,
     * isState and the super.state writes use for the input direction instead.
     */
    public int state;
    /**
     * Cached classifyPos result for desiredPosition, refreshed only by setSteerTarget; the side,
     * row and column accessors read this cache rather than the current position.
     */
    public int terrainFlags;
    public int kindFlags;
    public int statusFlags;
    /**
     * Filled by findNeighbors. targetByFront, targetAwayFromNearest, shouldCutOff, shouldRetreat
     * and checkBallContact read teammate's fields directly, so a non-keeper needs findNeighbors to
     * have run before those paths.
     */
    public Actor2 teammate;
    public Actor2 firstPlayer;
    public Actor2 secondPlayer;
    public int itemCount;
    public int coinCount;
    public int driftLevel;
    public static final int LEVEL_A = 1;
    public static final int LEVEL_B = -2;
    public int positionRank;
    public int lapCount;
    /**
     * Set by checkReposition when the ball goes dead or a keeper holds it. While it is true, state
     * 0 runs repositionIdle and state 1 runs repositionMove, and their true result keeps the mode
     * handler from running.
     */
    public boolean repositioning = false;
    /**
     * Field half-extents: clampPosition keeps moves within |x| 287 and |z| 150, and setPathPoint
     * uses the same bounds through clampBound.
     */
    public static final int BOUND_X = 287;
    public static final int BOUND_Z = 150;
    public static final float DIST_1 = 95F;
    public static final float DIST_2 = 192F;
    /**
     * These are 95, 192, 287, 382, 479 and 574 squared. sampleDamping repeats DIST_3 to DIST_7 as
     * literals, so editing these constants alone does not move its bands.
     */
    public static final float DIST_3 = 9025F;
    public static final float DIST_4 = 36864F;
    public static final float DIST_5 = 82369F;
    public static final float DIST_6 = 145924F;
    public static final float DIST_7 = 229441F;
    public static final float DIST_8 = 329476F;
    /**
     * Same values that sampleDamping returns for its bands, written there as literals.
     */
    public static final float SCALE_A = 0.2F;
    public static final float SCALE_B = 0.3F;
    public static final float SCALE_C = 0.25F;
    public static final float SCALE_D = 0.26F;
    public static final float SCALE_E = 0.25F;
    public static final float SCALE_F = 0.22F;
    /**
     * Not final, so assigning them moves the boundaries at run time; bucketZ reads LANE_2 to
     * LANE_5 as its row edges in z.
     */
    public static float LANE_1 = -162.5F;
    public static float LANE_2 = -99.5F;
    public static float LANE_3 = -36.5F;
    public static float LANE_4 = 36.5F;
    public static float LANE_5 = 99.5F;
    public static float LANE_6 = 162.5F;
    /**
     * Column edges in x: bucketX reads LANE_8 to LANE_13, and targetForwardLane and targetBackLane
     * use LANE_8 and LANE_13 as trigger lines and LANE_9 to LANE_12 as aim points.
     */
    public static float LANE_7 = -307.5F;
    public static float LANE_8 = -240F;
    public static float LANE_9 = -173F;
    public static float LANE_10 = -38F;
    public static float LANE_11 = 38F;
    public static float LANE_12 = 173F;
    public static float LANE_13 = 240F;
    public static float LANE_14 = 307.5F;
    public static final int MASK_1 = 1;
    public static final int MASK_2 = 2;
    public static final int MASK_4 = 4;
    public static final int MASK_8 = 8;
    public static final int MASK_16 = 16;
    public static final int MASK_10 = 10;
    public static final int MASK_18 = 18;
    public static final int MASK_20 = 20;
    public static final int MASK_12 = 12;
    public static final int MASK_32 = 32;
    public static final int MASK_64 = 64;
    public static final int MASK_128 = 128;
    public static final int MASK_256 = 256;
    public static final int MASK_512 = 512;
    public static final int MASK_1024 = 1024;
    public static final int MASK_2048 = 2048;
    public static final int MASK_4096 = 4096;
    public static final int MASK_8192 = 8192;
    public static final int MASK_16384 = 16384;
    public static final int MASK_320 = 320;
    public static final int MASK_576 = 576;
    public static final int MASK_1088 = 1088;
    public static final int MASK_384 = 384;
    public static final int MASK_640 = 640;
    public static final int MASK_1152 = 1152;
    public static final int MASK_224 = 224;
    public static final int MASK_7 = 7;
    public GameScene scene;
    /**
     * Team data read throughout: player arrays, opponent, mirrored, startPos, startTarget,
     * leaderRef, ballHolder and the counter this class changes.
     */
    public Body team;
    public Timer2 moveTimer;
    public Timer2 hitTimer;
    /**
     * Static, so all karts share one timer, the one created by the most recent initNodes;
     * checkSwitch ticks it on each call and resets it after a switch.
     */
    public static Timer2 fireTimer;
    /**
     * Static and shared like fireTimer; trySwapRival ticks it only while the rival holds the item
     * and resets it after each swap.
     */
    public static Timer2 reactTimer;
    public static final float SPEED_A = 20F;
    public static final float SPEED_B = 70F;
    public static final float SPEED_C = 100F;
    public static final float SPEED_D = 50F;
    public static final float SPEED_E = 30F;
    public float steerAngle;
    public float turnAngle;
    public Vector4 wanderTarget;
    /**
     * Restored as rival by checkReposition each time a dead ball or a keeper hold starts
     * repositioning.
     */
    public Actor2 defaultRival;
    public Actor2 rival;
    /**
     * The same object as rival.workVector, set by linkRival, so it follows the rival's moves
     * without copying; rivalTarget likewise shares rival.tracker.position.
     */
    public Vector4 rivalPosition;
    public Vector4 rivalTarget;
    public boolean moving;
    /**
     * Scratch homogeneous x, y, z, w for inFrustum, reused on every call.
     */
    public float frustumPoint[];
    public static final int ACTION_FLAG_1 = 1;
    public static final int ACTION_FLAG_2 = 2;
    public static final int ACTION_FLAG_4 = 4;
    public static final int ACTION_FLAG_8 = 8;
    public static final int ACTION_FLAG_16 = 16;
    public static final int ACTION_FLAG_32 = 32;
    public static final int ACTION_FLAG_64 = 64;
    /**
     * Mode code: 1 or 32 from setAttackMode, 2 from setSupportMode, 4 from setChaseMode, 8 from
     * setReturnMode, 16 from setKeeper and 64 from setPlayerChaseMode. runAi dispatches on it, and
     * 32 and 64 mark player control.
     */
    public int drivingMode;
    public boolean drivingFlag;
    /**
     * When true, updateState calls accelerate on every frame of state 1.
     */
    public boolean rampFlag;
    /**
     * Index 0 to 3 into the DIR_TABLE pairs; isBlockedBy resets it on a new blocker and
     * checkBlocked resets it when nothing blocks.
     */
    public int turnIndex = 0;
    // Pairs of (cos, sin) used to turn away from a blocking kart
    public static float DIR_TABLE[] = {
        0.7071072F, 0.7071072F, 0.0F, 1.0F, -0.7071072F, 0.7071072F, -1F, 0.0F
    };
    /**
     * Static z extremes reached by any kart, updated in onUpdated. They start at the opposite
     * limits, so the first update replaces them.
     */
    public static float frontMostZ = -Float.MAX_VALUE;
    public static float backMostZ = Float.MAX_VALUE;
    public static Actor2 frontPlayer;
    public static Actor2 backPlayer;
    public static final boolean DEBUG_A = false;
    public static final boolean DEBUG_B = false;
    public static final boolean DEBUG_C = true;
    public static final boolean DEBUG_D = false;
    /**
     * Set in setup as 1024 times (weight / 100 + 0.4), truncated: weight 100 gives 1433 and weight
     * 60 gives 1024. timeScale falls back to it after each action, and updatePass scales a frame
     * threshold by it.
     */
    public int baseSpeed;
    public static long stat0 = 0L;
    public static long stat1 = 0L;
    public static long stat2 = 0x7fffffffffffffffL;
    public static long stat3 = 0L;
    public static long stat4 = 0L;
    public static long stat5 = 0L;
    public static long stat6 = 0L;
    public static long stat7 = 0L;
    public static long stat8 = 0L;
    public static long stat9 = 0L;
    public static long stat10 = 0L;
    public static long stat11 = 0L;
    public static long stat12 = 0L;
    public static long limit0 = 0x7fffffffffffffffL;
    public static long limit1 = 0x7fffffffffffffffL;
    public static long limit2 = 0x7fffffffffffffffL;
    public static long limit3 = 0x7fffffffffffffffL;
    public static long limit4 = 0x7fffffffffffffffL;
    /**
     * Set by readInput on a repeated press in the current direction; updatePlayerMove consumes it
     * and clears it.
     */
    public boolean doubleTapped;
    /**
     * matchClock.total at the last frame with any direction pressed; readInput compares the next
     * press against it for the 200 ms window.
     */
    public long lastInputTime;
    public static long tickA;
    public static long tickB;
    public static long tickC;
    /**
     * Static count across all karts, raised by one on each successful tryCatch.
     */
    public static int catchCount = 0;
    /**
     * Reset by startShot, then increased by GameLoop.frameTime on each updateShot frame in model
     * mode while the action is held; passed with the direction to the item's strike.
     */
    public int shotCharge;
    /**
     * Last direction read while the action was held; updateShot reuses it after release so the
     * strike keeps that aim.
     */
    public int shotDirection;

    /**
     * The null checks load each model once, although setup calls this for every kart.
     */
    public static void loadModels()
    {
        if(shadowModel == null)
            shadowModel = SceneNode.loadItem("/models/shadow.xma");
        if(playerShadowModel == null)
            playerShadowModel = SceneNode.loadItem("/models/player_shadow.xma");
    }

    /**
     * Order matters: setup stores scene, which initNodes needs for createTimer, and setReturnMode
     * then sees the default isKeeper and reversing, so a new kart starts in drivingMode 8.
     */
    public Actor2(GameScene gameScene, Body body, String s)
    {
        setup(gameScene, body, s);
        initNodes();
        setReturnMode();
    }

    /**
     * Runs the same three steps in the same order as the three-argument constructor.
     */
    public Actor2(GameScene gameScene, Body body, String s, boolean flag)
    {
        setup(gameScene, body, s);
        initNodes();
        setReturnMode();
    }

    /**
     * Allocates the per-kart vectors and timers that reset() later nulls; the static fireTimer and
     * reactTimer are replaced on every call, for every kart.
     */
    public void initNodes()
    {
        spawnPosition = new Vector4();
        desiredPosition = new Vector4();
        velocity = new Vector4();
        wanderTarget = new Vector4();
        steerTarget = new Vector4();
        probeTarget = new Vector4();
        routeTarget = new Vector4();
        pathTarget = new Vector4();
        itemTarget = new Vector4();
        frustumPoint = new float[4];
        moveTimer = scene.createTimer();
        hitTimer = scene.createTimer();
        fireTimer = scene.createTimer();
        reactTimer = scene.createTimer();
        stuckTimer = scene.createTimer();
    }

    /**
     * Stats come from the team sizes times a scale raised to at least 1: sizeX 80 at scale 1.2
     * gives power 96. The cast of tracker to SwingController expects the tracker to be that type,
     * and listener is pointed at this kart.
     */
    public void setup(GameScene scene, Body team, String s)
    {
        SceneNode.setItem(this, s);
        loadModels();
        flags |= 0x117;
        flags |= 8;
        // Writes the inherited state used for input direction, not the int action state declared
        // here.
        setState(8);
        this.scene = scene;
        this.team = team;
        if(team.scale <= 1.0F)
            team.scale = 1.0F;
        power = (int)(team.sizeX * team.scale);
        grip = (int)(team.sizeY * team.scale);
        weight = (int)(team.sizeZ * team.scale);
        baseSpeed = (int)(1024F * (weight * 0.01F + 0.4F));
        timeScale = baseSpeed;
        swingCtl = (SwingController)tracker;
        lineTarget = team.startTarget;
        track = team.startPos;
        // Passes a uniform 1.3 scale through the shared scratch vector, which the next user
        // overwrites.
        TransformNode.sharedVector.setXyz(1.3F, 1.3F, 1.3F);
        setScaleFrom(TransformNode.sharedVector);
        listener = this;
    }

    /**
     * Stores the spawn point that moveToSpawn and the reposition targets return to, then drops any
     * action and pending move so the kart starts idle where it was placed.
     */
    public void setPosition(float x, float y, float z)
    {
        spawnPosition.values[0] = x;
        spawnPosition.values[1] = y;
        spawnPosition.values[2] = z;
        setTranslationFrom(spawnPosition);
        updateFromBase();
        clearState();
        target.zero();
    }

    /**
     * Unlike setSteerTarget, this also sets y and leaves terrainFlags as they were.
     */
    public void setSteer(float f, float f1, float f2)
    {
        desiredPosition.values[0] = f;
        desiredPosition.values[1] = f1;
        desiredPosition.values[2] = f2;
    }

    public boolean hasItem()
    {
        return heldBall != null;
    }

    public boolean isDrifting()
    {
        return (kindFlags & 1) != 0;
    }

    /**
     * Holds state 8 at three quarters speed, so 1433 becomes 1074, and detaches any held item.
     * updateBoostDecay then winds the tracker speed down and clears the state when done.
     */
    public void startBoost()
    {
        timeScale = (baseSpeed * 3) / 4;
        setSpriteIndex(5);
        state = 8;
        if(heldBall != null)
            heldBall.detach();
        tracker.resumeStill(animationSpeeds[clipId]);
    }

    /**
     * Same flow as startBoost with another clip; tryTackle calls it on the carrier that loses the
     * item.
     */
    public void startBrake()
    {
        timeScale = (baseSpeed * 3) / 4;
        setSpriteIndex(6);
        state = 8;
        if(heldBall != null)
            heldBall.detach();
        tracker.resumeStill(animationSpeeds[clipId]);
    }

    /**
     * Enters state 7, run by updateReceive, which tries tryTackle every frame. Taking 1000 ms off
     * the ball's timer delays the point where it passes the 1000 ms gates in isBallBusy and
     * tryTackle.
     */
    public void startTackle()
    {
        setSpriteIndex(2);
        state = 7;
        tracker.resumeStill(animationSpeeds[clipId]);
        ball.timer.elapsed -= 1000L;
    }

    /**
     * Moves ownership in order: the previous holder loses its reference, then this kart and the
     * ball point at each other.
     */
    public void attachBall(Ball newBall)
    {
        if(newBall.target != null)
            newBall.target.heldBall = null;
        newBall.target = this;
        heldBall = newBall;
        newBall.attach();
        // i ends at 21, so for a non-negative clock the radius is 12 to 32 and the squared limit
        // 144 to 1024: elapsed 100 gives 100 % 21 = 16, radius 28, limit 784.
        int i = 11;
        i += 5;
        i += 5;
        sqrDistanceLimit = (int)scene.matchClock.elapsed % i + 12;
        sqrDistanceLimit *= sqrDistanceLimit;
    }

    /**
     * Returns early when already idle, leaving tracker, timeScale and moveTimer untouched.
     * Otherwise it restarts moveTimer, which the 500 ms idle waits in the mode handlers count
     * from.
     */
    public void clearState()
    {
        if(state == 0)
            return;
        state = 0;
        tracker.reset();
        // A keeper holding the item after a high or fast catch uses its own idle clips.
        if(isKeeper && heldBall != null && wasOnItemBox)
        {
            setSpriteIndex(23);
            heldBall.setSpriteIndex(11);
            heldBall.timeScale = baseSpeed;
        } else
        {
            setSpriteIndex(0);
            if(heldBall != null)
            {
                heldBall.setSpriteIndex(8);
                heldBall.timeScale = baseSpeed;
            }
        }
        moving = false;
        timeScale = baseSpeed;
        moveTimer.elapsed = 0L;
    }

    /**
     * Only a different clip starts movement: asking for the current clip resets timeScale and
     * keeps state. Clip 1 goes through startRun so keepers get their variants.
     */
    public void changeState(int i)
    {
        timeScale = baseSpeed;
        if(clipId == i)
            return;
        state = 1;
        driftLevel = 0;
        moving = true;
        moveTimer.elapsed = 0L;
        if(clipId != i)
            if(i == 1)
            {
                startRun();
            } else
            {
                setSpriteIndex(i);
                if(heldBall != null)
                {
                    heldBall.setSpriteIndex(7);
                    heldBall.timeScale = baseSpeed * 2;
                }
            }
    }

    /**
     * While running, the item's clip plays at double speed, except in the keeper's held-catch
     * variant.
     */
    public void startRun()
    {
        timeScale = baseSpeed;
        if(isKeeper)
        {
            if(heldBall != null && wasOnItemBox)
            {
                setSpriteIndex(21);
                heldBall.setSpriteIndex(6);
                heldBall.timeScale = baseSpeed;
            } else
            {
                setSpriteIndex(1);
                if(heldBall != null)
                {
                    heldBall.setSpriteIndex(7);
                    heldBall.timeScale = baseSpeed * 2;
                }
            }
        } else
        {
            setSpriteIndex(1);
            if(heldBall != null)
            {
                heldBall.setSpriteIndex(7);
                heldBall.timeScale = baseSpeed * 2;
            }
        }
    }

    /**
     * Reads heldBall without a check, so it needs a kart that holds the item. State 6 is ended by
     * updateRecover, and stuckTimer restarts from 0.
     */
    public void startRecover()
    {
        setSpriteIndex(18);
        state = 6;
        heldBall.setSpriteIndex(3);
        heldBall.timeScale = baseSpeed;
        stuckTimer.elapsed = 0L;
        tracker.resume(animationSpeeds[18]);
    }

    /**
     * State 4 is handled by updateDodge, which clears state once the clip reports finished.
     */
    public void startDodge()
    {
        state = 4;
        setSpriteIndex(11);
        tracker.resumeStill(animationSpeeds[clipId]);
        if(heldBall != null)
        {
            heldBall.setSpriteIndex(9);
            heldBall.timeScale = baseSpeed;
        }
    }

    /**
     * Shares state 4 with startDodge but sets the item idle instead of giving it a clip.
     */
    public void startSlide()
    {
        state = 4;
        setSpriteIndex(13);
        if(heldBall != null)
            heldBall.setIdle();
        tracker.resumeStill(animationSpeeds[clipId]);
    }

    /**
     * State 9 keeps the kart still until finishIfDone clears it; a player-controlled kart in state
     * 9 restarts movement on the next direction press.
     */
    public void startStop()
    {
        state = 9;
        setSpriteIndex(13);
        tracker.reset();
        if(heldBall != null)
        {
            heldBall.setSpriteIndex(8);
            heldBall.timeScale = baseSpeed;
        }
    }

    public void preUpdate()
    {
    }

    /**
     * In shadow mode nothing changes, state included, yet callers still return true and skip the
     * rest of their frame.
     */
    public void startShot()
    {
        if(GameScene.shadowEnabled)
            return;
        shotCharge = 0;
        state = 2;
        preUpdate();
        getPlanarDistance(scene.effects);
        // A finishing shot picks the clip by ball.hitCount and clears finishing, so it fires once
        // per applyAttackSide.
        if(finishing)
        {
            switch(ball.hitCount)
            {
            case 0:
                setSpriteIndex(16);
                break;

            case 1:
                setSpriteIndex(3);
                break;

            case 2:
                setSpriteIndex(17);
                break;

            default:
                break;
            }
            drivingFlag = true;
            finishing = false;
        } else
        {
            // An opposing closest player within 100 units of the ball forces clip 9. Otherwise
            // hitCount 0 or 1 picks clip 8 and 2 picks clip 17, each with a matching item clip; a
            // hitCount above 2 keeps the previous clip.
            if(team.opponent.closestPlayer.sqrBallDistance < 10000F)
            {
                setSpriteIndex(9);
            } else
            {
                switch(ball.hitCount)
                {
                case 0:
                case 1:
                    setSpriteIndex(8);
                    if(heldBall != null && heldBall != null)
                    {
                        heldBall.setSpriteIndex(2);
                        heldBall.timeScale = baseSpeed;
                    }
                    break;

                case 2:
                    setSpriteIndex(17);
                    if(heldBall != null)
                    {
                        heldBall.setSpriteIndex(12);
                        heldBall.timeScale = baseSpeed;
                    }
                    break;

                default:
                    break;
                }
            }
            drivingFlag = true;
        }
        // Each path that gets here marks the ball state 6 and starts the chosen clip in place.
        ball.state = 6;
        tracker.resumeStill(animationSpeeds[clipId]);
    }

    /**
     * Converts the clip's local spot into world space through baseTransform and stores it in
     * ball.restPos; clips without their own spot use SPOT_8.
     */
    public void placeBallAnchor()
    {
        switch(clipId)
        {
        case 3:
            ball.restPos.copyFrom(Ball.SPOT_4);
            baseTransform.transform(ball.restPos.values);
            break;

        case 8:
            ball.restPos.copyFrom(Ball.SPOT_7);
            baseTransform.transform(ball.restPos.values);
            break;

        case 14:
            ball.restPos.copyFrom(Ball.SPOT_6);
            baseTransform.transform(ball.restPos.values);
            break;

        case 16:
            ball.restPos.copyFrom(Ball.SPOT_3);
            baseTransform.transform(ball.restPos.values);
            break;

        case 17:
            ball.restPos.copyFrom(Ball.SPOT_2);
            baseTransform.transform(ball.restPos.values);
            break;

        default:
            ball.restPos.copyFrom(Ball.SPOT_8);
            baseTransform.transform(ball.restPos.values);
            break;
        }
    }

    /**
     * Returns unless this kart holds the item. It picks the passer's clip, turns the receiver
     * through moveTo with the negated x and z of this kart's position vector, gives the ball its
     * receiver, and puts the receiver in state 5.
     */
    public void startPass(Actor2 other)
    {
        if(heldBall == null)
            return;
        if(isKeeper)
        {
            if(wasOnItemBox)
            {
                setSpriteIndex(20);
                heldBall.setSpriteIndex(5);
                heldBall.timeScale = baseSpeed;
                heldBall.state = 3;
            } else
            {
                setSpriteIndex(10);
                heldBall.state = 3;
            }
        } else
        if(other.sqrBallDistance < 10000F)
        {
            setSpriteIndex(10);
        } else
        {
            setSpriteIndex(8);
            if(heldBall != null)
            {
                heldBall.setSpriteIndex(2);
                heldBall.timeScale = baseSpeed;
                heldBall.syncAttachment();
                heldBall.state = 3;
            }
        }
        state = 3;
        getPlanarDistanceTo(other);
        TransformNode.sharedVector.setXyz(-position.values[0], 0.0F, -position.values[2]);
        other.moveTo(TransformNode.sharedVector);
        // The state 3 writes above are replaced here, so the ball leaves this method in state 7.
        heldBall.state = 7;
        heldBall.receiver = other;
        other.awaitPass(this);
        tracker.resumeStill(animationSpeeds[clipId]);
    }

    /**
     * Places both ends of a pass: the passer's item rest spot and the receiver's itemTarget, each
     * transformed by its owner's baseTransform. Only clip 8 marks the receiver finishing.
     */
    public void applyAttackSide(Actor2 other)
    {
        switch(clipId)
        {
        case 8:
            heldBall.restPos.copyFrom(Ball.SPOT_7);
            baseTransform.transform(heldBall.restPos.values);
            other.itemTarget.copyFrom(Ball.SPOT_1);
            other.baseTransform.transform(other.itemTarget.values);
            other.finishing = true;
            break;

        case 20:
            heldBall.restPos.copyFrom(Ball.SPOT_0);
            baseTransform.transform(heldBall.restPos.values);
            other.itemTarget.copyFrom(Ball.SPOT_8);
            other.baseTransform.transform(other.itemTarget.values);
            other.finishing = false;
            break;

        default:
            heldBall.restPos.copyFrom(Ball.SPOT_8);
            baseTransform.transform(heldBall.restPos.values);
            other.itemTarget.copyFrom(Ball.SPOT_8);
            other.baseTransform.transform(other.itemTarget.values);
            other.finishing = false;
            break;
        }
    }

    /**
     * Drops the receiver's current action first, so it stands in state 5 until waitForReceiver
     * finds ball.receiver null.
     */
    public void awaitPass(Actor2 other)
    {
        clearState();
        state = 5;
    }

    /**
     * Compares with the inherited state that holds the input direction, not with the action state.
     */
    public boolean isState(int i)
    {
        if(i == super.state)
            return true;
        return false;
    }

    protected void drawModel(Renderer renderer)
    {
        if(isPlayerControlled())
            renderer.drawSprite(playerShadowModel, baseTransform);
        else
            renderer.drawSprite(shadowModel, baseTransform);
    }

    /**
     * isVisible also refreshes onScreen, so each render pass updates what checkBlocked and
     * checkBallContact read.
     */
    public void render(CameraController camera, Renderer renderer)
    {
        if(isVisible())
        {
            drawModel(renderer);
            super.drawSelf(renderer);
        }
    }

    public boolean isPlayerControlled()
    {
        if(drivingMode != 32 && drivingMode != 64)
            return false;
        else
            return true;
    }

    /**
     * Treats the action as done once the tracker is inactive and clears state in that same frame,
     * so callers react once per arrival.
     */
    public boolean checkArrived()
    {
        if(!tracker.isActive())
        {
            clearState();
            return true;
        } else
        {
            return false;
        }
    }

    public void idle()
    {
    }

    /**
     * Leaves y unchanged and recomputes terrainFlags for the new point.
     */
    public void setSteerTarget(float f, float f1)
    {
        desiredPosition.values[0] = f;
        desiredPosition.values[2] = f1;
        terrainFlags = classifyPos(desiredPosition);
    }

    public boolean isBlocked()
    {
        return false;
    }

    public void notifyAi(Actor2 other)
    {
        if(heldBall != null)
            heldBall.aimAt(other);
    }

    public boolean canRace()
    {
        return true;
    }

    public boolean isMoving()
    {
        return moving;
    }

    /**
     * True only while moving and after at least 80 ms on moveTimer.
     */
    public boolean hasWaited()
    {
        if(isMoving() && moveTimer.elapsed >= 80L)
            return true;
        return false;
    }

    /**
     * Reads team.ballHolder directly, so a holder must be set.
     */
    public boolean canStop()
    {
        if(isMoving() && team.ballHolder.isMoving())
            return true;
        return false;
    }

    /**
     * Any kart within 50 units in x of the camera position counts as visible without projecting;
     * the rest go through inFrustum. The result is also cached in onScreen.
     */
    public boolean isVisible()
    {
        if(VectorMath.inRange(workVector.values[0], frustum.position[0] - 50F, frustum.position[0] + 50F))
        {
            onScreen = true;
            return true;
        }
        if(inFrustum(workVector.values[0], workVector.values[2]))
        {
            onScreen = true;
            return true;
        } else
        {
            onScreen = false;
            return false;
        }
    }

    /**
     * Projects the ground point (x, 0, z, 1) and keeps it only when each clip coordinate lies
     * within -w to w: (0.5, 0.2, 0.9, 1) passes, (1.2, 0, 0, 1) fails on x.
     */
    private boolean inFrustum(float f, float f1)
    {
        frustumPoint[0] = f;
        frustumPoint[2] = f1;
        frustumPoint[1] = 0.0F;
        frustumPoint[3] = 1.0F;
        frustum.viewProjection.transform(frustumPoint);
        if(frustumPoint[0] > frustumPoint[3] || frustumPoint[0] < -frustumPoint[3])
            return false;
        if(frustumPoint[1] > frustumPoint[3] || frustumPoint[1] < -frustumPoint[3])
            return false;
        return !(frustumPoint[2] > frustumPoint[3]) && !(frustumPoint[2] < -frustumPoint[3]);
    }

    /**
     * teammate ends as the last live teammate in array order, not the closest; firstPlayer is the
     * first live kart and secondPlayer the last live one after it.
     */
    public void findNeighbors()
    {
        if(isKeeper)
            return;
        for(int i = 0; i < team.players.length; i++)
        {
            Actor2 player = team.players[i];
            if(player != this && !player.isKeeper)
                teammate = player;
        }

        boolean flag = true;
        for(int j = 0; j < team.players.length; j++)
        {
            Actor2 player = team.players[j];
            if(!player.isKeeper)
                if(flag)
                {
                    firstPlayer = player;
                    flag = false;
                } else
                {
                    secondPlayer = player;
                }
        }

    }

    public void onEnterRace()
    {
    }

    public boolean isNear()
    {
        if(distanceSq < DIST_NEAR_SQ)
            return true;
        return false;
    }

    public boolean isMid()
    {
        if(distanceSq < 40000F)
            return true;
        return false;
    }

    /**
     * Only visible, non-eliminated karts test for blocking; when nothing blocks, blocker and
     * turnIndex are cleared so the next block starts fresh.
     */
    public void checkBlocked()
    {
        if(!onScreen)
            return;
        if(isKeeper)
            return;
        // The probe point is this frame's next position, workVector plus target.
        VectorMath.addXZ(workVector, target, TransformNode.sharedVector);
        // Opponents are checked before teammates, and the first hit backs off and ends the scan.
        for(int i = 0; i < team.opponent.players.length; i++)
            if(isBlockedBy(team.opponent.players[i], TransformNode.sharedVector))
            {
                backOff();
                return;
            }

        for(int j = 0; j < team.players.length; j++)
        {
            Actor2 player = team.players[j];
            if(player != this && isBlockedBy(player, TransformNode.sharedVector))
            {
                backOff();
                return;
            }
        }

        blocker = null;
        turnIndex = 0;
    }

    public void setupAi()
    {
        attachBall(scene.ball);
    }

    /**
     * Blocked only when the next position is within 10 units of the other kart and the move brings
     * them closer: current squared 144 and next 64 blocks, current 64 and next 81 does not.
     */
    public boolean isBlockedBy(Actor2 player, Vector4 vector4)
    {
        VectorMath.subtractXZ(vector4, player.workVector, VectorMath.scratchA);
        float f = VectorMath.lengthSquaredXZ(VectorMath.scratchA);
        if(f >= 100F)
            return false;
        VectorMath.subtractXZ(workVector, player.workVector, VectorMath.scratchA);
        if(VectorMath.lengthSquaredXZ(VectorMath.scratchA) <= f)
            return false;
        // A new blocker snapshots the heading and restarts the turn sequence; the same blocker
        // keeps both.
        if(blocker != player)
        {
            blocker = player;
            velocity.copyFrom(tracker.position);
            turnIndex = 0;
        }
        return true;
    }

    public void onTick()
    {
    }

    /**
     * Sidesteps around blocker by rotating velocity through DIR_TABLE entry turnIndex (45,
     * 90, 135, then 180 degrees) toward the side away from the other kart, then aiming 50 units
     * along that direction.
     */
    public void backOff()
    {
        // A kart on clip 18 is not turned aside by a blocker on clip 2.
        if(clipId == 18 && blocker.clipId == 2)
            return;
        // Outside state 1, and for a player-controlled kart unless repositioning, the move is
        // dropped without any sidestep.
        if(state != 1)
        {
            target.zero();
            return;
        }
        if(reversing && !repositioning)
        {
            target.zero();
            return;
        }
        VectorMath.subtractXZ(workVector, blocker.workVector, TransformNode.sharedVector);
        // The sign of the Y cross product tells which side the other kart is on, and the sine's
        // sign flips so the turn goes away from it.
        float f = VectorMath.crossY(velocity, TransformNode.sharedVector);
        float f1 = DIR_TABLE[turnIndex * 2];
        float f2 = DIR_TABLE[turnIndex * 2 + 1];
        if(f > 0.0F)
        {
            // Rotation x' = x cos - z sin, z' = z cos + x sin: with turnIndex 1 (cos 0, sin 1) a
            // heading of (1, 0) becomes (0, 1).
            TransformNode.sharedVector.values[0] = velocity.values[0] * f1 - velocity.values[2] * f2;
            TransformNode.sharedVector.values[1] = 0.0F;
            TransformNode.sharedVector.values[2] = velocity.values[2] * f1 + velocity.values[0] * f2;
        } else
        {
            TransformNode.sharedVector.values[0] = velocity.values[0] * f1 - velocity.values[2] * -f2;
            TransformNode.sharedVector.values[1] = 0.0F;
            TransformNode.sharedVector.values[2] = velocity.values[2] * f1 + velocity.values[0] * -f2;
        }
        // The rotated heading is scaled by 50 and added to the current position to form the swing
        // target, reached over a duration of 400.
        VectorMath.scaleXZ(TransformNode.sharedVector, 50F, TransformNode.sharedVector);
        VectorMath.addXZ(workVector, TransformNode.sharedVector, TransformNode.sharedVector);
        swingCtl.startSwing(50F, TransformNode.sharedVector, 400);
        // Capped at 3, so a kart stuck on one blocker keeps using the last table pair.
        if(turnIndex < 3)
            turnIndex++;
        // Drops this frame's move, leaving the swing to move the kart.
        target.zero();
    }

    /**
     * Cuts target (this frame's move) so the next position stays inside the field: |x| <= 287 and
     * |z| <= 150 normally, or a 100 by 100 box in penaltyMode for a kart that is not eliminated.
     */
    public void clampPosition()
    {
        float f;
        float f1;
        if(GameScene.modelEnabled && !isKeeper)
        {
            f = 100F;
            f1 = 100F;
        } else
        {
            f = BOUND_X;
            f1 = BOUND_Z;
        }
        // Cuts the move so the next x lands on the bound: x 280 moving 20 against bound 287 leaves
        // a move of 7.
        if(workVector.values[0] + target.values[0] > f)
            target.values[0] = f - workVector.values[0];
        else
        if(workVector.values[0] + target.values[0] < -f)
            target.values[0] = -f - workVector.values[0];
        if(workVector.values[2] + target.values[2] > f1)
            target.values[2] = f1 - workVector.values[2];
        else
        if(workVector.values[2] + target.values[2] < -f1)
            target.values[2] = -f1 - workVector.values[2];
    }

    public void handleEvent(Collider collider)
    {
        // A zero move skips both clamping and the block test, so a standing kart never triggers
        // backOff.
        if(VectorMath.isNearZero(VectorMath.lengthSquaredXZ(target)))
        {
            return;
        } else
        {
            clampPosition();
            checkBlocked();
            return;
        }
    }

    /**
     * The else means one call raises the front or lowers the back, not both; with the start
     * values, the first kart to update becomes frontPlayer only.
     */
    public void onUpdated()
    {
        super.onUpdated();
        float f = workVector.values[2];
        if(f > frontMostZ)
        {
            frontMostZ = f;
            frontPlayer = this;
        } else
        if(f < backMostZ)
        {
            backMostZ = f;
            backPlayer = this;
        }
    }

    /**
     * Reads bit 0x800, which classifyPos sets for a non-centre column on the x side chosen by
     * mirrored.
     */
    public boolean isForwardSide()
    {
        return isFlag800(terrainFlags);
    }

    public boolean isBackSide()
    {
        return isFlag1000(terrainFlags);
    }

    public boolean isCenterRow()
    {
        return isFlag1(terrainFlags);
    }

    public boolean isLowerRow()
    {
        return isFlag2(terrainFlags);
    }

    public boolean isUpperRow()
    {
        return isFlag4(terrainFlags);
    }

    public boolean isNegativeHalf()
    {
        return isFlag64(terrainFlags);
    }

    public boolean isPositiveHalf()
    {
        return isFlag128(terrainFlags);
    }

    public boolean isCenterColumn()
    {
        return isFlag32(terrainFlags);
    }

    /**
     * Keeps bits 32, 64 and 128, the centre, negative-x and positive-x column bits from bucketX.
     */
    public int columnBits()
    {
        return actionOf(terrainFlags);
    }

    /**
     * Keeps bits 1, 2 and 4, the centre, lower and upper row bits from bucketZ.
     */
    public int rowState()
    {
        return stateOf(terrainFlags);
    }

    /**
     * Truncates toward zero after a 4-unit shift, so positive remainders of 6 or more round up: 26
     * gives 3, 25 gives 2, -14 gives -1.
     */
    public static int toCell(float f)
    {
        return (int)((f + 4F) / 10D);
    }

    public static int toCoord(int i)
    {
        return i * 10;
    }

    // Column bits for an x coordinate
    public static int bucketX(float f)
    {
        // Each result holds one side bit (128 for positive x, 64 for negative, 32 for the centre)
        // plus 256, 512 or 1024 for the distance band: x 100 gives 384 (256 plus 128), x -200
        // gives 576 (512 plus 64).
        if(f >= LANE_13)
            return 1152;
        if(f >= LANE_12)
            return 640;
        if(f >= LANE_11)
            return 384;
        if(f >= LANE_10)
            return 32;
        if(f >= LANE_9)
            return 320;
        if(f >= LANE_8)
            return 576;
        else
            return 1088;
    }

    // Row bits for a z coordinate
    public static int bucketZ(float f)
    {
        // Each result holds 4 for upper, 2 for lower or 1 for centre, plus 8 or 16 for the band: z
        // 120 gives 20 (16 plus 4), z -60 gives 10 (8 plus 2).
        if(f >= LANE_5)
            return 20;
        if(f >= LANE_4)
            return 12;
        if(f >= LANE_3)
            return 1;
        if(f >= LANE_2)
            return 10;
        return 18;
    }

    public static boolean isFlag2(int i)
    {
        return (i & 2) != 0;
    }

    public static boolean isFlag4(int i)
    {
        return (i & 4) != 0;
    }

    public static boolean isFlag1(int i)
    {
        return (i & 1) != 0;
    }

    public static boolean isFlag64(int i)
    {
        return (i & 0x40) != 0;
    }

    public static boolean isFlag128(int i)
    {
        return (i & 0x80) != 0;
    }

    public static boolean isFlag32(int i)
    {
        return (i & 0x20) != 0;
    }

    public static boolean isFlag800(int i)
    {
        return (i & 0x800) != 0;
    }

    public static boolean isFlag1000(int i)
    {
        return (i & 0x1000) != 0;
    }

    public static int stateOf(int i)
    {
        return i & 7;
    }

    public static int actionOf(int i)
    {
        return i & 0xe0;
    }

    /**
     * Off-centre columns also get 0x800 or 0x1000 by the sign of x, swapped when the team is
     * mirrored: unmirrored x 100 gains 0x800 and x -100 gains 0x1000.
     */
    public int classifyPos(Vector4 vector4)
    {
        int i = classifyAt(vector4.values[0], vector4.values[2]);
        if(!isFlag32(i))
            if(team.mirrored)
            {
                if(vector4.values[0] < 0.0F)
                    i |= 0x800;
                else
                    i |= 0x1000;
            } else
            if(vector4.values[0] > 0.0F)
                i |= 0x800;
            else
                i |= 0x1000;
        return i;
    }

    /**
     * Adds 0x2000 for the outer column on the side chosen by mirrored, or 0x4000 for the centre
     * column, then ORs in the row bits.
     */
    public int classifyAt(float f, float f1)
    {
        int i = bucketX(f);
        if(isEdgeZone(i))
            i |= 0x2000;
        else
        if(isSideBit(i))
            i |= 0x4000;
        return i | bucketZ(f1);
    }

    /**
     * Mirrored teams test the negative-x bit, others the positive-x bit.
     */
    public boolean isEdgeZone(int i)
    {
        if(team.mirrored)
        {
            if(isFlag64(i))
                return true;
        } else
        if(isFlag128(i))
            return true;
        return false;
    }

    public boolean isSideBit(int i)
    {
        return isFlag32(i);
    }

    public void setAllFlags()
    {
        statusFlags = 0x7fffffff;
    }

    public void clearFlags()
    {
        statusFlags = 0;
    }

    public boolean hasFlag8()
    {
        return (statusFlags & 8) == 0 ? false : false;
    }

    public void setFlag8()
    {
        statusFlags |= 8;
    }

    public void clearFlag8()
    {
        // -9 is the bitwise complement of 8, so only bit 8 is cleared.
        statusFlags &= -9;
    }

    /**
     * Per-frame entry point; all of the kart's logic runs through runAi.
     */
    public void update(SceneNode node)
    {
        runAi();
    }

    /**
     * Called from releaseBall: the passer goes to support and the receiver to attack.
     */
    private void transferControl(Actor2 other)
    {
        setSupportMode();
        other.setAttackMode();
    }

    /**
     * Cancels a move in progress so the new mode begins from idle; keepers keep mode 16.
     */
    public void setSupportMode()
    {
        if(!isKeeper)
        {
            if(state == 1)
                clearState();
            drivingMode = 2;
            reversing = false;
        }
    }

    /**
     * distanceSq becomes about 2.1 billion, so isNear and isMid stay false until updateDistance
     * writes a real value.
     */
    public void resetMode()
    {
        if(!isKeeper)
        {
            if(reversing)
                setPlayerChaseMode();
            else
                setChaseMode();
            distanceSq = 2.147484E+009F;
        }
    }

    public void setChaseMode()
    {
        if(state == 1)
            clearState();
        drivingMode = 4;
        reversing = false;
    }

    /**
     * Clearing the inherited state makes the next pressed direction differ from it, so
     * updatePlayerMove reissues the heading at once.
     */
    public void setPlayerChaseMode()
    {
        if(!isKeeper)
        {
            if(state == 1)
                clearState();
            super.state = 0;
            drivingMode = 64;
            reversing = true;
        }
    }

    /**
     * AI teams take mode 1; player-controlled teams take mode 32 with the same direction reset as
     * setPlayerChaseMode.
     */
    public void setAttackMode()
    {
        if(!isKeeper)
            if(!team.playerControlled)
            {
                drivingMode = 1;
                reversing = false;
            } else
            {
                super.state = 0;
                drivingMode = 32;
                reversing = true;
            }
    }

    /**
     * setSupportMode, resetMode, setPlayerChaseMode, setAttackMode and setReturnMode skip keepers,
     * while setChaseMode does not check isKeeper.
     */
    public void setKeeper()
    {
        drivingMode = 16;
        isKeeper = true;
    }

    /**
     * Player-controlled karts, marked by reversing, keep their mode.
     */
    public void setReturnMode()
    {
        if(!isKeeper && !reversing)
            drivingMode = 8;
    }

    /**
     * Keeps the new controller in swingCtl as well as returning it.
     */
    public MotionTracker createController()
    {
        swingCtl = new SwingController(this);
        return swingCtl;
    }

    /**
     * Reads rival directly, so linkRival must have run.
     */
    public boolean rivalHasBall()
    {
        return rival.heldBall != null;
    }

    public boolean canSupport()
    {
        return true;
    }

    public boolean isSupportReady()
    {
        return canSupport() && isSupportMode();
    }

    public boolean isKeeperMode()
    {
        return drivingMode == 16;
    }

    public boolean isSupportMode()
    {
        return drivingMode == 2;
    }

    public boolean isAttackMode()
    {
        if(drivingMode != 1 && drivingMode != 32)
            return false;
        else
            return true;
    }

    public boolean isReturnMode()
    {
        return drivingMode == 8;
    }

    public boolean isChaseMode()
    {
        return drivingMode == 4;
    }

    /**
     * Counts live karts inside a box ahead of this kart toward the given point and records the
     * closest one in nearestTarget and nearestDistance; returns the count, which callers store as
     * opponentsAhead.
     */
    public int findNearest(Vector4 vector4)
    {
        nearestTarget = null;
        int j = 0;
        nearestDistance = Float.MAX_VALUE;
        int i = team.opponent.players.length;
        for(int k = 0; k < i; k++)
        {
            Actor2 player = team.opponent.players[k];
            if(player.isKeeper)
                continue;
            // Offsets to the aim point set the box size: a z offset under 50 and an x offset under
            // 100 in size are widened to 50 and 100, so an aim point 20 units off still gives a 50
            // by 100 box. An offset of exactly 0 is not widened.
            float f = vector4.values[0] - workVector.values[0];
            float f2 = vector4.values[2] - workVector.values[2];
            if(f2 > 0.0F && f2 < 50F)
                f2 = 50F;
            else
            if(f2 < 0.0F && f2 > -50F)
                f2 = -50F;
            if(f > 0.0F && f < 100F)
                f = 100F;
            else
            if(f < 0.0F && f > -100F)
                f = -100F;
            // The z span covers both sides of this kart by the z offset, while the x span runs
            // only from this kart toward the aim point.
            if(!VectorMath.inRangeSorted(player.workVector.values[2], workVector.values[2] - f2, workVector.values[2] + f2) || !VectorMath.inRangeSorted(player.workVector.values[0], workVector.values[0], workVector.values[0] + f))
                continue;
            j++;
            float distance;
            // With an item the ranking uses each kart's sqrBallDistance (its squared distance to the
            // ball) rather than its distance from this kart.
            if(heldBall != null)
                distance = player.sqrBallDistance;
            else
                distance = VectorMath.distanceSquaredXZ(player.workVector, workVector);
            if(distance < nearestDistance)
            {
                nearestTarget = player;
                nearestDistance = distance;
            }
        }

        return j;
    }

    /**
     * Shadow mode aims at the shadow model; otherwise the box points at lineTarget.
     */
    public void updateNearest()
    {
        if(GameScene.shadowEnabled)
            opponentsAhead = findNearest(scene.shadowModel.workVector);
        else
            opponentsAhead = findNearest(lineTarget);
    }

    /**
     * An action started by updateAi uses up the frame; otherwise an idle kart picks a target and a
     * moving kart steers.
     */
    private void updateAttack()
    {
        if(updateAi())
            return;
        switch(state)
        {
        case 0:
            approachTarget();
            break;

        case 1:
            updateLead();
            break;

        default:
            break;
        }
    }

    /**
     * A crash fires only while finishing and inside ball.scale; an AI kart also needs isMid(), a
     * reversing kart needs shotArmed, which is cleared after use so it fires once.
     */
    public boolean checkHitBall()
    {
        if(finishing)
            if(!reversing)
            {
                if(isMid())
                {
                    float f = ball.scale;
                    if(sqrBallDistance < f)
                    {
                        startShot();
                        return true;
                    }
                }
            } else
            if(shotArmed)
            {
                float f1 = ball.scale;
                if(sqrBallDistance < f1)
                {
                    startShot();
                    scene.maxDepth = 4;
                    shotArmed = false;
                    return true;
                }
            }
        return false;
    }

    /**
     * In shadow mode every frame spent within 10 units of the shadow model adds 2 to team.counter.
     */
    public void updateDistance()
    {
        if(GameScene.shadowEnabled)
        {
            distanceSq = VectorMath.distanceSquaredXZ(workVector, scene.shadowModel.workVector);
            if(distanceSq < 100F)
            {
                team.counter += 2;
                team.refreshCounts();
            }
            return;
        }
        // Second mode measures to startTarget; otherwise it takes the opponent's closest player's
        // ball distance, not this kart's own.
        if(GameScene.secondMode)
            distanceSq = VectorMath.distanceSquaredXZ(workVector, team.startTarget);
        else
            distanceSq = team.opponent.closestPlayer.sqrBallDistance;
    }

    /**
     * Returns true when an action was started this frame so updateAttack() skips its movement.
     */
    public boolean updateAi()
    {
        if(checkHitBall())
            return true;
        if(heldBall == null)
            return false;
        if(!GameScene.shadowEnabled)
        {
            // Outside shadow mode a holder shoots once distanceSq is under 100 units, and
            // otherwise passes only when karts are ahead.
            if(isNear())
            {
                startShot();
                return true;
            }
            if(opponentsAhead != 0 && tryPass())
                return true;
            return false;
        }
        // In shadow mode a holder stuck over 4 s with the rival within twice the pickup limit
        // recovers instead.
        if(stuckTimer.elapsed > 4000L && rival.sqrBallDistance < (sqrDistanceLimit << 1))
        {
            startRecover();
            return true;
        }
        return false;
    }

    public boolean tryPass()
    {
        // Needs both team.allowsPass and a successful teammate pass.
        if(team.allowsPass() && tryPassToTeammate())
            return true;
        return false;
    }

    /**
     * Passes only when the item has been held at least 3 seconds and the teammate is far from the
     * ball (sqrBallDistance above 2500, 50 units).
     */
    private boolean tryPassToTeammate()
    {
        if(heldBall == null)
            return false;
        if(heldBall.timer.elapsed < 3000L)
            return false;
        if(teammate == null)
            return false;
        Actor2 player = teammate;
        // Also refuses a teammate that is busy at once: karts ahead, not near and not idle.
        if(player.opponentsAhead != 0 && !player.isNear() && player.state != 0 || !(player.sqrBallDistance > 2500F))
            return false;
        startPass(player);
        return true;
    }

    /**
     * Refreshes distance and nearest first, so the avoid step uses this frame's nearestTarget.
     */
    public void updateLead()
    {
        updateDistance();
        updateNearest();
        if(!tracker.isActive())
        {
            VectorMath.subtractXZ(workVector, wanderTarget, TransformNode.sharedVector);
            float f = VectorMath.lengthSquaredXZ(TransformNode.sharedVector);
            // Clears only when the squared distance is within isNearZero of 100, about 10 units;
            // nearer or farther goes on to the heading test.
            if(!VectorMath.isNearZero(f - 100F))
            {
                float f1 = VectorMath.dotXZ(position, TransformNode.sharedVector);
                // 0.9025 is 0.95 squared; for a unit heading this stops when the heading is more
                // than about 18 degrees off the target line, and otherwise swings toward
                // wanderTarget again.
                if(f1 * f1 < 0.9025F * f)
                    startStop();
                else
                    swingCtl.startSwing(50F, wanderTarget, 100);
            } else
            {
                clearState();
            }
        } else
        {
            // With stuckTimer over 1 s and the rival far from the ball, over 16 times the pickup
            // limit, the onQuickTap hook runs.
            if(stuckTimer.elapsed > 1000L && rival.sqrBallDistance > (sqrDistanceLimit << 4))
                onQuickTap();
            updateAvoid();
        }
    }

    /**
     * Runs at most once per 500 ms of moveTimer, and not at all when findNearest found no kart.
     */
    private void updateAvoid()
    {
        if(moveTimer.elapsed < 500L)
            return;
        if(nearestTarget == null)
            return;
        steerAround();
        moveTimer.elapsed = 0L;
    }

    // Steers past the nearest kart ahead, turning 45 degrees to the side away from it
    private void steerAround()
    {
        // Widens the x part of the offset from the nearest kart to 50 and scales z by the same
        // factor, keeping its slope: (25, 10) becomes (50, 20).
        VectorMath.subtractXZ(workVector, nearestTarget.workVector, TransformNode.sharedVector);
        if(TransformNode.sharedVector.values[0] > 0.0F)
        {
            if(TransformNode.sharedVector.values[0] < 50F)
            {
                float factor = 50F / TransformNode.sharedVector.values[0];
                TransformNode.sharedVector.values[0] = 50F;
                TransformNode.sharedVector.values[2] *= factor;
            }
        } else
        if(TransformNode.sharedVector.values[0] < 0.0F && TransformNode.sharedVector.values[0] > -50F)
        {
            float factor = -50F / TransformNode.sharedVector.values[0];
            TransformNode.sharedVector.values[0] = -50F;
            TransformNode.sharedVector.values[2] *= factor;
        }
        // Karts more than 150 units away are left alone.
        if(nearestDistance > 22500F)
            return;
        VectorMath.subtractXZ(workVector, desiredPosition, VectorMath.scratchB);
        float currentSlope;
        // A zero x offset counts as an infinite slope.
        if(TransformNode.sharedVector.values[0] == 0.0F)
            currentSlope = Float.MAX_VALUE;
        else
            currentSlope = TransformNode.sharedVector.values[2] / TransformNode.sharedVector.values[0];
        float desiredSlope;
        if(VectorMath.scratchB.values[0] == 0.0F)
            desiredSlope = Float.MAX_VALUE;
        else
            desiredSlope = VectorMath.scratchB.values[2] / VectorMath.scratchB.values[0];
        // Comparing the slope to the kart with the slope to desiredPosition picks the turn
        // direction; 0.7 stands near cos and sin of 45 degrees, so the offset turns 45 degrees and
        // shrinks to 0.99 of its length.
        if(desiredSlope > 0.0F)
        {
            if(currentSlope > desiredSlope)
            {
                VectorMath.scratchC.values[0] = TransformNode.sharedVector.values[0] * 0.7F - TransformNode.sharedVector.values[2] * -0.7F;
                VectorMath.scratchC.values[2] = TransformNode.sharedVector.values[0] * -0.7F + TransformNode.sharedVector.values[2] * 0.7F;
            } else
            {
                VectorMath.scratchC.values[0] = TransformNode.sharedVector.values[0] * 0.7F - TransformNode.sharedVector.values[2] * 0.7F;
                VectorMath.scratchC.values[2] = TransformNode.sharedVector.values[0] * 0.7F + TransformNode.sharedVector.values[2] * 0.7F;
            }
        } else
        if(currentSlope > desiredSlope)
        {
            VectorMath.scratchC.values[0] = TransformNode.sharedVector.values[0] * 0.7F - TransformNode.sharedVector.values[2] * 0.7F;
            VectorMath.scratchC.values[2] = TransformNode.sharedVector.values[0] * 0.7F + TransformNode.sharedVector.values[2] * 0.7F;
        } else
        {
            VectorMath.scratchC.values[0] = TransformNode.sharedVector.values[0] * 0.7F - TransformNode.sharedVector.values[2] * -0.7F;
            VectorMath.scratchC.values[2] = TransformNode.sharedVector.values[0] * -0.7F + TransformNode.sharedVector.values[2] * 0.7F;
        }
        // The turned offset added to the current position is the swing target.
        VectorMath.addXZ(workVector, VectorMath.scratchC, VectorMath.scratchD);
        swingCtl.startSwing(50F, VectorMath.scratchD, 100);
    }

    /**
     * Every call reissues the swing, over 400, toward the freshly chosen target.
     */
    public void approachTarget()
    {
        chooseTarget();
        swingCtl.startSwing(50F, wanderTarget, 400);
    }

    /**
     * Later branches run only when earlier ones do not apply. elapsed % 101 - 50 gives a
     * clock-driven jitter from -50 to 50: elapsed 1234 gives 22 - 50 = -28.
     */
    private void chooseTarget()
    {
        if(GameScene.shadowEnabled)
        {
            wanderTarget.copyFrom(scene.shadowModel.workVector);
            return;
        }
        if(GameScene.modelEnabled)
        {
            float f2 = scene.matchClock.elapsed % 101L - 50L;
            wanderTarget.setXyz(f2, 0.0F, lineTarget.values[2]);
            return;
        }
        // Normal play tries own half, forward lane, front count and back lane in that order, and
        // falls back to lineTarget x with a jittered z.
        if(!GameScene.firstMode && !GameScene.secondMode)
        {
            if(targetOwnHalf())
                return;
            if(targetForwardLane())
                return;
            if(targetByFront())
                return;
            if(targetBackLane())
                return;
            float f = scene.matchClock.elapsed % 101L - 50L;
            wanderTarget.setXyz(lineTarget.values[0], 0.0F, f);
            return;
        }
        float f1 = scene.matchClock.elapsed % 101L - 50L;
        wanderTarget.setXyz(lineTarget.values[0], 0.0F, f1);
    }

    /**
     * Unmirrored karts past x 240 aim at x 38 and mirrored karts below -240 at -38, each with z
     * jittered around their own.
     */
    private boolean targetForwardLane()
    {
        if(team.mirrored)
        {
            if(workVector.values[0] < LANE_8)
            {
                float f1 = workVector.values[2] + scene.matchClock.elapsed % 101L - 50F;
                wanderTarget.setXyz(LANE_10, 0.0F, f1);
                return true;
            }
        } else
        if(workVector.values[0] > LANE_13)
        {
            float f = workVector.values[2] + scene.matchClock.elapsed % 101L - 50F;
            wanderTarget.setXyz(LANE_11, 0.0F, f);
            return true;
        }
        return false;
    }

    /**
     * Unmirrored karts below x -240 aim at -173 and mirrored karts above 240 at 173.
     */
    private boolean targetBackLane()
    {
        if(team.mirrored)
        {
            if(workVector.values[0] > LANE_13)
            {
                float f1 = workVector.values[2] + scene.matchClock.elapsed % 101L - 50F;
                wanderTarget.setXyz(LANE_12, 0.0F, f1);
                return true;
            }
        } else
        if(workVector.values[0] < LANE_8)
        {
            float f = workVector.values[2] + scene.matchClock.elapsed % 101L - 50F;
            wanderTarget.setXyz(LANE_9, 0.0F, f);
            return true;
        }
        return false;
    }

    /**
     * opponentsAhead is the count from findNearest; one kart ahead on the opposite z side
     * sends the kart to midfield, two on the same side send it away from teammate.
     */
    private boolean targetByFront()
    {
        // A negative product of the two z values puts this kart and its teammate on opposite sides
        // of z 0; teammate must be set.
        if(opponentsAhead == 1 && workVector.values[2] * teammate.workVector.values[2] < 0.0F)
        {
            targetMidfield();
            return true;
        }
        if(opponentsAhead == 2 && workVector.values[2] * teammate.workVector.values[2] > 0.0F)
        {
            targetAwayFromNearest();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Returns false only on its own half (x above 0 unmirrored, below 0 mirrored) with karts
     * ahead; otherwise it aims at lineTarget, so the later selectors in chooseTarget run only in
     * that case.
     */
    private boolean targetOwnHalf()
    {
        boolean flag = false;
        if(team.mirrored)
        {
            if(workVector.values[0] < 0.0F)
                flag = true;
        } else
        if(workVector.values[0] > 0.0F)
            flag = true;
        if(flag && opponentsAhead != 0)
            return false;
        float f1 = scene.matchClock.elapsed % 101L - 50L;
        wanderTarget.setXyz(lineTarget.values[0], 0.0F, f1);
        return true;
    }

    /**
     * Halfway to the line in x.
     */
    private void targetAwayFromNearest()
    {
        // Goes to the z side opposite teammate, 120 from centre.
        float f = teammate.workVector.values[2] > 0.0F ? -120F : 120F;
        wanderTarget.setXyz(lineTarget.values[0] / 2.0F, 0.0F, f);
    }

    /**
     * Halfway to the line in x, with z jittered around the current z.
     */
    public void targetMidfield()
    {
        float f1 = workVector.values[2] + scene.matchClock.elapsed % 101L - 50F;
        wanderTarget.setXyz(lineTarget.values[0] / 2.0F, 0.0F, f1);
    }

    /**
     * Action presses are handled before movement, and state 9 from startStop restarts movement the
     * same way as idle.
     */
    public void updatePlayer()
    {
        if(checkPlayerAction())
            return;
        switch(state)
        {
        case 0:
            startPlayerMove();
            break;

        case 1:
            updateDistance();
            updatePlayerMove();
            break;

        case 9:
            startPlayerMove();
            break;

        default:
            break;
        }
    }

    /**
     * Also sets doubleTapped when the same direction is pressed twice within 200 ms of
     * clock.total.
     */
    public byte readInput()
    {
        byte b = super.readInput();
        if(GameLoop.frameX != 0)
        {
            // A repeated press in the same direction within 200 ms counts as a double tap
            if(keyToDirection(GameLoop.frameX) == super.state && scene.matchClock.total - lastInputTime < 200L)
                doubleTapped = true;
            // Updated on every press, so a run of quick presses in one direction keeps setting
            // doubleTapped.
            lastInputTime = scene.matchClock.total;
        }
        return b;
    }

    /**
     * No direction held ends the move, stopping with the item if one is held; the heading is only
     * reissued when the direction differs from the current side state.
     */
    private void updatePlayerMove()
    {
        updateNearest();
        byte b = readInput();
        if(b == 0)
        {
            if(heldBall != null)
                startStop();
            else
                clearState();
            return;
        }
        // A double tap with stuckTimer over 1 s reaches the onQuickTap hook, and the flag clears
        // either way.
        if(doubleTapped)
        {
            if(stuckTimer.elapsed > 1000L)
                onQuickTap();
            doubleTapped = false;
        }
        // Only a change of direction sets the new state and restarts the tracker at its current
        // speed.
        if(!isState(b))
        {
            setState(b);
            tracker.resume(tracker.speed);
        }
    }

    private void onQuickTap()
    {
    }

    private void onLongPress()
    {
    }

    /**
     * Does nothing without input; otherwise starts clip 1 movement and charges the swing in
     * direction b at clip 1's speed.
     */
    private void startPlayerMove()
    {
        byte b = readInput();
        if(b == 0)
            return;
        changeState(1);
        swingCtl.beginCharge(50F, animationSpeeds[1], b);
    }

    /**
     * While finishing, the first action press with sqrBallDistance above ball.scale arms shotArmed
     * and consumes the frame; checkHitBall() then fires the crash once the distance drops below
     * scale.
     */
    private boolean checkPlayerAction()
    {
        if(finishing)
        {
            if(checkHitBall())
                return true;
            if(!shotArmed && isActionHeld())
            {
                float f = ball.scale;
                if(sqrBallDistance > f)
                    shotArmed = true;
                // Pressing while already inside range also uses up the frame without arming.
                return true;
            }
        }
        if(heldBall == null)
            return false;
        // With the item, action recovers in shadow mode and shoots otherwise.
        if(isActionHeld())
        {
            if(GameScene.shadowEnabled)
                startRecover();
            else
                startShot();
            scene.updateAnimator();
            return true;
        }
        // A pass needs passKey pressed this frame and a teammate set.
        if((GameLoop.frameX & MASK_BIT_AB) != 0 && teammate != null)
        {
            startPass(teammate);
            return true;
        }
        return false;
    }

    public boolean isActionHeld()
    {
        if((GameLoop.frameZ & collisionMask) != 0)
            return true;
        return false;
    }

    /**
     * Rival swaps and interception come before movement.
     */
    private void updateChase()
    {
        if(trySwapRival())
            return;
        if(tryIntercept())
            return;
        switch(state)
        {
        case 0:
            updateDefenseIdle();
            break;

        case 1:
            updateDefenseMove();
            break;

        default:
            break;
        }
    }

    /**
     * The shared timer advances only while some kart calls this; after the 1 s cooldown a press
     * hands player control to the teammate in mode 64 and puts this kart in AI chase.
     */
    private boolean checkSwitch()
    {
        if(teammate == null)
            return false;
        fireTimer.tick();
        if(fireTimer.elapsed < 1000L)
            return false;
        if((GameLoop.frameZ & MASK_BIT_AB) != 0)
        {
            teammate.setPlayerChaseMode();
            setChaseMode();
            fireTimer.elapsed = 0L;
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * dx runs from the effects point's x and z from 0: a point at x 100, z 50 with effects x 200
     * gives 100² + 50² = 12500.
     */
    private float distanceToGoal(float f, float f1)
    {
        float f4 = scene.effects.values[0] - f;
        float f5 = f1;
        return f4 * f4 + f5 * f5;
    }

    /**
     * Each axis goes through clampBound, which lands 5 inside the field on overshoot.
     */
    private void setPathPoint(Vector4 vector4, Vector4 vector41, float xOffset, float zOffset)
    {
        vector41.values[0] = clampBound(vector4.values[0] + xOffset, BOUND_X);
        vector41.values[2] = clampBound(vector4.values[2] + zOffset, BOUND_Z);
    }

    /**
     * Result is tempVectorA + scale × (tempVectorA − team.startPos); the first argument is not
     * read. tempVectorA x 100, startPos x -200 and scale 0.4 give x 220.
     */
    private void setTargetFromWorld(Vector4 vector4, Vector4 vector41, float scale)
    {
        VectorMath.subtractXZ(tempVectorA, team.startPos, TransformNode.sharedVector);
        VectorMath.scaleXZ(TransformNode.sharedVector, scale, TransformNode.sharedVector);
        VectorMath.addXZ(tempVectorA, TransformNode.sharedVector, vector41);
    }

    /**
     * Moves part of the way toward (effects x, 0), the part from sampleDamping of the squared gap:
     * from (0, 100) with effects x 200 the gap squared is 50000, the part 0.25, the result (50,
     * 75).
     */
    private void setTargetNear(Vector4 vector4, Vector4 vector41)
    {
        float x = vector4.values[0];
        float z = vector4.values[2];
        float dx = scene.effects.values[0] - x;
        float dz = -z;
        float damping = sampleDamping(dx * dx + dz * dz);
        vector41.values[0] = clampBound(x + dx * damping, BOUND_X);
        vector41.values[2] = clampBound(z + dz * damping, BOUND_Z);
    }

    /**
     * Overshoot lands 5 inside: 300 against 287 gives 282, while 286 stays 286.
     */
    private float clampBound(float f, float f1)
    {
        if(f > f1)
            return f1 - 5F;
        if(f < -f1)
            return -(f1 - 5F);
        else
            return f;
    }

    /**
     * Keeps x at least 230 for a kart spawned at positive x and at most -230 otherwise.
     */
    private float clampSide(float f)
    {
        if(spawnPosition.values[0] > 0.0F)
        {
            if(f < 230F)
                f = 230F;
            return f;
        }
        if(f > -230F)
            f = -230F;
        return f;
    }

    /**
     * Bands at 95, 192, 287, 382 and 479 units, compared squared.
     */
    private float sampleDamping(float d)
    {
        if(d < 9025F)
            return 0.2F;
        if(d < 36864F)
            return 0.3F;
        if(d < 82369F)
            return 0.25F;
        if(d < 145924F)
            return 0.26F;
        if(d < 229441F)
            return 0.25F;
        else
            return 0.22F;
    }

    /**
     * With the rival empty-handed, cut-off, centre and retreat are tried in order, and speedFactor
     * holds the squared distance to the rival.
     */
    private void updateDefense()
    {
        if(rival.heldBall == null)
        {
            speedFactor = VectorMath.distanceSquaredXZ(workVector, rivalPosition);
            if(shouldCutOff())
            {
                moveNear();
                return;
            }
            if(isInBox(100, scene.effects, tempVectorA))
            {
                moveCenter();
                return;
            }
            if(shouldRetreat())
            {
                moveToSpawn();
                return;
            }
        } else
        {
            // With the rival holding, speedFactor is this kart's ball distance. Past 4 s of ball
            // timer it presses; within 57 units of the ball, with the rival within 55 units of a
            // checkRange probe point, it covers.
            speedFactor = sqrBallDistance;
            if(ball.timer.elapsed > 4000L)
            {
                pressRival();
                return;
            }
            if(probe(DIST_A_SQ, scene.effects, rival.workVector, DIST_B_SQ))
            {
                coverRival();
                return;
            }
        }
        // Reached when nothing above applied; a keeper-held ball sends the kart back to spawn,
        // anything else follows the rival.
        if(ball.target != null && ball.target.isKeeper)
        {
            moveToSpawn();
            return;
        } else
        {
            followRival();
            return;
        }
    }

    private void followRival()
    {
        setTargetNear(rivalPosition, steerTarget);
        aiPhase = 0;
        swingCtl.performSwing(50F, steerTarget, 400);
    }

    /**
     * Busy while the carrier is in state 2, 3 or 4 or the ball timer is under 1 s; ball.target
     * must be set.
     */
    private boolean isBallBusy()
    {
        if(ball.target.state == 3)
            return true;
        if(ball.target.state == 4)
            return true;
        if(ball.target.state == 2)
            return true;
        return ball.timer.elapsed < 1000L;
    }

    /**
     * Aims ten times the rival's tracker.position beyond the rival, with a short duration of 10.
     */
    private void pressRival()
    {
        aiPhase = 4;
        VectorMath.scaleXZ(rivalTarget, 10F, TransformNode.sharedVector);
        VectorMath.addXZ(rivalPosition, TransformNode.sharedVector, steerTarget);
        swingCtl.startSwing(50F, steerTarget, 10);
    }

    /**
     * Aims 0.1 of the way past tempVectorA, away from startPos.
     */
    private void coverRival()
    {
        setTargetFromWorld(rivalPosition, steerTarget, 0.1F);
        aiPhase = 6;
        swingCtl.performSwing(50F, steerTarget, 1000);
    }

    /**
     * Aims 30 units from tempVectorA in z and 30 in x toward the side of the effects point,
     * clamped inside the field.
     */
    private void moveNear()
    {
        float f5 = scene.effects.values[0];
        float f6 = 30F;
        if(f5 < 0.0F)
            f6 = -30F;
        setPathPoint(tempVectorA, steerTarget, f6, 30F);
        aiPhase = 3;
        swingCtl.startSwing(50F, steerTarget, 400);
    }

    /**
     * Aims 0.4 of the way past tempVectorA, away from startPos.
     */
    private void moveCenter()
    {
        setTargetFromWorld(rivalPosition, steerTarget, 0.4F);
        aiPhase = 2;
        swingCtl.startSwing(50F, steerTarget, 1000);
    }

    private void moveToSpawn()
    {
        steerTarget.copyVectorFrom(spawnPosition);
        aiPhase = 5;
        swingCtl.startSwing(50F, steerTarget, 1000);
    }

    /**
     * Needs both the speedFactor limit and a checkRange hit.
     */
    private boolean probe(int range, Vector4 p1, Vector4 p2, int maxDist)
    {
        if(speedFactor < maxDist && checkRange(range, p1, p2))
            return true;
        return false;
    }

    /**
     * True only when the carrier is nearer the effects x than the teammate, the teammate is over
     * 60 units from the ball and the rival over 250 units in x from the effects point.
     */
    private boolean shouldCutOff()
    {
        if(GameScene.firstMode)
            return false;
        if(ball.target == null)
            return false;
        if(teammate.sqrBallDistance < 3600F)
            return false;
        float f = scene.effects.values[0];
        float f1 = f - rivalPosition.values[0];
        if(f1 < 0.0F)
            f1 = -f1;
        if(f1 < 250F)
            return false;
        float f2 = f - ball.target.workVector.values[0];
        if(f2 < 0.0F)
            f2 = -f2;
        float f3 = f - teammate.workVector.values[0];
        if(f3 < 0.0F)
            f3 = -f3;
        return f2 < f3;
    }

    /**
     * Both modes always retreat; otherwise only a loose ball with both rivals more than 307.5 in x
     * from the effects point.
     */
    private boolean shouldRetreat()
    {
        if(GameScene.firstMode)
            return true;
        if(GameScene.secondMode)
            return true;
        if(ball.target != null)
            return false;
        float f = scene.effects.values[0];
        float f1 = f - rivalPosition.values[0];
        if(f1 < 0.0F)
            f1 = -f1;
        float f2 = f - teammate.rivalPosition.values[0];
        if(f2 < 0.0F)
            f2 = -f2;
        if(f1 > 307.5F && f2 > 307.5F)
            return true;
        else
            return false;
    }

    /**
     * Tests two probe points on the opposite x side from vector4, at x ±300 and z 162.5 and
     * -162.5: vector4 x 50 gives (-300, 162.5) and (-300, -162.5).
     */
    private boolean checkRange(int i, Vector4 vector4, Vector4 vector41)
    {
        for(int j = 0; j < 2; j++)
        {
            probeTarget.copyVectorFrom(vector4);
            if(probeTarget.values[0] > 0.0F)
                probeTarget.values[0] = -300F;
            else
                probeTarget.values[0] = 300F;
            if(j == 0)
                probeTarget.values[2] = 162.5F;
            else
                probeTarget.values[2] = -162.5F;
            if(VectorMath.distanceSquaredXZ(probeTarget, vector41) < i)
                return true;
        }

        return false;
    }

    /**
     * A box of half-size i in z and i + 50 in x: with 100, |dz| under 100 and |dx| under 150.
     */
    private boolean isInBox(int i, Vector4 vector4, Vector4 vector41)
    {
        if(ball.target == null)
            return false;
        float f4 = vector4.values[0];
        float f5 = vector4.values[2];
        float f6 = vector41.values[0];
        float f7 = vector41.values[2];
        if(f7 < f5 + i && f7 > f5 - i && f6 > f4 - (i + 50) && f6 < f4 + (i + 50))
            return true;
        return false;
    }

    /**
     * After 2 s of the rival holding, this kart trades rivals with team.leaderRef when the rival
     * has no karts ahead or this kart is not the leader.
     */
    private boolean trySwapRival()
    {
        if(this.rival.heldBall != null)
        {
            reactTimer.tick();
            if(reactTimer.elapsed < 2000L)
                return false;
            Actor2 leader = team.leaderRef;
            if(this.rival.opponentsAhead == 0 || this != leader)
            {
                // Saved before linkRival overwrites this.rival, so the leader receives the old
                // rival.
                Actor2 rival = this.rival;
                linkRival(leader.rival);
                leader.linkRival(rival);
                reactTimer.elapsed = 0L;
                return true;
            }
        }
        return false;
    }

    /**
     * A tackle starts inside the pickup limit when the ball is neither keeper-held nor busy.
     */
    private boolean tryIntercept()
    {
        if(ball.target == null || ball.target.isKeeper)
            return false;
        if(isBallBusy())
            return false;
        int i = sqrDistanceLimit;
        if(sqrBallDistance < i)
        {
            getPlanarDistanceTo(ball);
            startTackle();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Waits 500 ms from the last clearState before planning.
     */
    public void updateDefenseIdle()
    {
        if(moveTimer.elapsed < 500L)
            return;
        if(GameScene.shadowEnabled)
            pressRival();
        else
            updateDefense();
    }

    /**
     * On arrival the action clears; while moving it re-plans every 500 ms and calls onQuickTap
     * when stuck over 1.5 s on clip 1.
     */
    public void updateDefenseMove()
    {
        if(checkArrived())
        {
            if(rivalHasBall())
                getPlanarDistance(tempVectorA);
            else
                getPlanarDistance(rivalPosition);
            return;
        }
        if(moveTimer.elapsed > 500L)
        {
            updateDefense();
            moveTimer.elapsed = 0L;
        }
        if(stuckTimer.elapsed > 1500L && clipId == 1)
            onQuickTap();
    }

    /**
     * Switch, rival swap and tackle come before movement.
     */
    public void updatePlayerChase()
    {
        if(checkSwitch())
            return;
        if(trySwapRival())
            return;
        if(checkPlayerTackle())
            return;
        switch(state)
        {
        case 0:
            startPlayerMove();
            break;

        case 1:
            updatePlayerMove();
            break;

        default:
            break;
        }
    }

    /**
     * Action starts a tackle at any distance; tryTackle in state 7 decides whether it wins.
     */
    private boolean checkPlayerTackle()
    {
        if(isActionHeld())
        {
            getPlanarDistanceTo(ball);
            startTackle();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Waits 500 ms from the last clearState before choosing or steering.
     */
    private void updateSupport()
    {
        if(moveTimer.elapsed < 500L)
            return;
        switch(state)
        {
        case 0:
            chooseSupportTarget();
            break;

        case 1:
            updateSupportMove();
            break;

        default:
            break;
        }
    }

    /**
     * Arrival clears the move; otherwise a new target is chosen every 2 s.
     */
    private void updateSupportMove()
    {
        updateDistance();
        updateNearest();
        if(checkArrived())
            getPlanarDistanceTo(ball);
        else
        if(moveTimer.elapsed > 2000L)
        {
            chooseSupportTarget();
            moveTimer.elapsed = 0L;
        }
    }

    /**
     * Reads team.ballHolder directly, so a holder must be set.
     */
    private void chooseSupportTarget()
    {
        if(team.ballHolder.moving)
            followRoute();
        else
            wander();
    }

    /**
     * Model mode passes to the first opponent entry instead of the leader. A pass happens when the
     * target is over 50 units from the ball and the item has been held over 1 s, or after 3 s
     * regardless.
     */
    private void tryPassToLeader()
    {
        if(heldBall == null)
            return;
        Actor2 leader = team.leaderRef;
        if(GameScene.modelEnabled)
            leader = team.opponent.players[0];
        if(leader != null && (leader.sqrBallDistance > 2500F && heldBall.timer.elapsed > 1000L || heldBall.timer.elapsed > 3000L))
        {
            startPass(leader);
            passQueued = false;
            aiMode = 0;
        }
    }

    /**
     * States 11 and 12 make updateState use up every frame and skip checkReposition, so the pose
     * holds until another call changes state; timeScale is halved.
     */
    public void startCelebrate()
    {
        setSpriteIndex(24);
        state = 11;
        tracker.reset();
        timeScale = baseSpeed >> 1;
    }

    public void startDisappoint()
    {
        tracker.reset();
        setSpriteIndex(25);
        state = 12;
        timeScale = baseSpeed >> 1;
    }

    /**
     * Checks in order: beyond 200 units idle; holding, pass or head to spawn; an opposing shot,
     * intercept; a carrier, follow or press; a pass in flight, follow; a loose ball within 50
     * units (100 in model mode), go to it.
     */
    private void chooseKeeperTarget()
    {
        if(sqrBallDistance > 40000F)
        {
            aiMode = 0;
            return;
        }
        if(heldBall != null)
        {
            if(passQueued)
            {
                aiMode = 7;
                tryPassToLeader();
                return;
            }
            if(VectorMath.distanceSquaredXZ(workVector, spawnPosition) < 100F)
            {
                aiMode = 7;
                tryPassToLeader();
                return;
            }
            aiMode = 8;
            steerTarget.copyFrom(spawnPosition);
            swingCtl.startSwing(50F, steerTarget, 100);
            return;
        }
        // Reads ball.lastHitter directly, so it must be set while a shot is pending.
        if(ball.shotPending && ball.lastHitter.team != team)
        {
            aiMode = 9;
            interceptBallPath();
            return;
        }
        if(ball.target != null)
        {
            if(ball.target.team == team)
            {
                setTargetFromWorld(tempVectorA, steerTarget, 0.7F);
                aiMode = 2;
                swingCtl.performSwing(50F, steerTarget, 400);
                return;
            }
            if(sqrBallDistance < 2500F)
            {
                aiMode = 1;
                VectorMath.scaleXZ(ball.target.tracker.position, 10F, TransformNode.sharedVector);
                VectorMath.addXZ(ball.target.workVector, TransformNode.sharedVector, steerTarget);
                swingCtl.startSwing(50F, steerTarget, 10);
                return;
            }
            followBallCarrier();
            return;
        }
        if(ball.receiver != null)
        {
            followBallCarrier();
            return;
        }
        float f;
        if(GameScene.modelEnabled)
            f = 10000F;
        else
            f = 2500F;
        if(sqrBallDistance < f)
        {
            aiMode = 3;
            steerTarget.copyVectorFrom(tempVectorA);
            swingCtl.startSwing(50F, steerTarget, 100);
            return;
        }
        aiMode = 0;
    }

    /**
     * Re-aims at most every 100 ms. f4 cycles from 0 to 0.30 with the clock and f9 grows 0.005 per
     * unit of x and z gap, with a minimum of 0.5. Gap (60, 40), f4 0.1 and power 100 give f10 =
     * 0.6 × 1.2 = 0.72, a factor of 0.678.
     */
    private void interceptBallPath()
    {
        if(moveTimer.elapsed > 100L)
        {
            moveTimer.elapsed = 0L;
            float f2 = workVector.values[0] - tempVectorA.values[0];
            float f3 = workVector.values[2] - tempVectorA.values[2];
            float f4 = ((scene.matchClock.elapsed / 100L) % 31L) / 100F;
            float f8;
            if(f2 < 0.0F)
                f8 = -f2 * 0.005F;
            else
                f8 = f2 * 0.005F;
            float f9;
            if(f3 < 0.0F)
                f9 = f8 + -f3 * 0.005F;
            else
                f9 = f8 + f3 * 0.005F;
            if(f9 < 0.5F)
                f9 = 0.5F;
            float f10 = (f9 + f4) * (power * 0.01F + 0.2F);
            if(f10 > 1.0F)
                f10 = 1.0F;
            if(GameScene.modelEnabled)
            {
                // Projects where the ball crosses the kart's z (or x) line; a ball that never
                // crosses it is met where it is.
                float f11 = ball.velocity.values[2] == 0.0F ? 0.0F : (f3 * ball.velocity.values[0]) / ball.velocity.values[2];
                steerTarget.values[2] = workVector.values[2];
                // The factor runs from -0.15 at f10 0 to 1 at f10 1, the cap.
                steerTarget.values[0] = (tempVectorA.values[0] + f11) * (1.15F * f10 - 0.15F);
            } else
            {
                float f12 = ball.velocity.values[0] == 0.0F ? 0.0F : (f2 * ball.velocity.values[2]) / ball.velocity.values[0];
                steerTarget.values[0] = workVector.values[0];
                steerTarget.values[2] = (tempVectorA.values[2] + f12) * (1.15F * f10 - 0.15F);
            }
            swingCtl.startSwing(50F, steerTarget, 10);
        }
    }

    /**
     * Aims 0.8 of the way past tempVectorA, away from startPos.
     */
    private void followBallCarrier()
    {
        setTargetFromWorld(tempVectorA, steerTarget, 0.8F);
        swingCtl.performSwing(50F, steerTarget, 100);
        aiMode = 6;
    }

    private boolean isCloseToFreeBall()
    {
        if(ball.target != null)
            return false;
        if(sqrBallDistance < 2500F)
            return true;
        else
            return false;
    }

    private void updateKeeper()
    {
        if(tryCatchBall())
            return;
        switch(state)
        {
        case 0:
            updateKeeperIdle();
            break;

        case 1:
            updateKeeperMove();
            break;

        default:
            break;
        }
    }

    /**
     * Only an empty-handed keeper: a shot within 20 units is caught, turning against a ball faster
     * than 100, and any ball within 10 units is taken.
     */
    private boolean tryCatchBall()
    {
        if(heldBall == null)
        {
            if(ball.shotPending && sqrBallDistance < 400F)
            {
                if(ball.speed > 100F)
                {
                    TransformNode.sharedVector.setXyz(-ball.velocity.values[0], 0.0F, -ball.velocity.values[2]);
                    moveTo(TransformNode.sharedVector);
                }
                startReceive();
                return true;
            }
            if(sqrBallDistance < 100F)
            {
                team.takeBall(this, ball);
                startReceive();
                return true;
            }
        }
        return false;
    }

    /**
     * A dead ball leaves the keeper idle.
     */
    private void updateKeeperIdle()
    {
        if(!ball.inBounds)
            return;
        chooseKeeperTarget();
    }

    /**
     * Arrival while holding queues a pass for the next idle frame; a dead ball stops the move.
     */
    private void updateKeeperMove()
    {
        if(checkArrived())
            if(heldBall == null)
                getPlanarDistanceTo(ball);
            else
                passQueued = true;
        if(!ball.inBounds)
            clearState();
    }

    public void pause()
    {
    }

    /**
     * Runs at most once per 400 ms of moveTimer, jittering x by -50 to 50 and z by -40 to 40
     * around routeTarget.
     */
    protected void wander()
    {
        if(routeTarget == null)
            return;
        if(moveTimer.elapsed < 400L)
            return;
        int i = (int)scene.matchClock.elapsed % 101 - 50;
        int j = (int)scene.matchClock.elapsed % 81 - 40;
        wanderTarget.values[0] = routeTarget.values[0] + i;
        wanderTarget.values[2] = routeTarget.values[2] + j;
        swingCtl.performSwing(50F, wanderTarget, 400);
    }

    /**
     * Only follows when routeTarget z is within 200 of the current target z; otherwise the
     * previous target stays.
     */
    private void followRoute()
    {
        if(VectorMath.inRange(routeTarget.values[2] - wanderTarget.values[2], -200F, 200F))
        {
            wanderTarget.values[0] = routeTarget.values[0];
            wanderTarget.values[2] = routeTarget.values[2];
            swingCtl.performSwing(50F, wanderTarget, 400);
        }
    }

    /**
     * A dead ball drops the kart back to chase through resetMode.
     */
    private void updateReturn()
    {
        if(!ball.inBounds)
        {
            resetMode();
            return;
        }
        switch(state)
        {
        case 0:
            returnIdle();
            break;

        case 1:
            returnMove();
            break;

        default:
            break;
        }
    }

    /**
     * Duration 0 is passed to the swing.
     */
    public void returnIdle()
    {
        if(!ball.inBounds)
        {
            clearState();
            resetMode();
        } else
        {
            swingCtl.startSwing(50F, tempVectorA, 0);
        }
    }

    /**
     * moveTimer is not reset here, so after 300 ms the swing is reissued on every call; a kart
     * that is not the leader returns to chase.
     */
    public void returnMove()
    {
        if(ball.target != null)
            clearState();
        if(!tracker.isActive())
            swingCtl.startSwing(50F, tempVectorA, 400);
        else
        if(moveTimer.elapsed > 300L)
            swingCtl.startSwing(50F, tempVectorA, 400);
        if(team.leaderRef != this)
            resetMode();
        if(!ball.inBounds)
        {
            clearState();
            resetMode();
        }
    }

    /**
     * A dead ball, or a carrier that is eliminated, sends a non-eliminated kart back toward
     * defaultRival once; repositioning stops a repeat.
     */
    public void checkReposition()
    {
        if(!repositioning && !ball.inBounds && !isKeeper)
        {
            clearState();
            linkRival(defaultRival);
            repositioning = true;
        }
        if(!repositioning && ball.target != null && ball.target.isKeeper && !isKeeper)
        {
            clearState();
            linkRival(defaultRival);
            repositioning = true;
        }
    }

    /**
     * With an opposing carrier it heads to x ±140 at its spawn z (origin for mirrored in model
     * mode), with an own carrier to spawn; with no carrier, ±120 after an own hit, else spawn.
     */
    public boolean repositionIdle()
    {
        if(ball.target != null)
        {
            if(team != ball.target.team)
            {
                if(team.mirrored)
                {
                    if(GameScene.modelEnabled)
                        TransformNode.sharedVector.setXyz(0.0F, 0.0F, 0.0F);
                    else
                        TransformNode.sharedVector.setXyz(140F, 0.0F, spawnPosition.values[2]);
                } else
                {
                    TransformNode.sharedVector.setXyz(-140F, 0.0F, spawnPosition.values[2]);
                }
                swingCtl.startSwing(50F, TransformNode.sharedVector, 100);
            } else
            {
                swingCtl.startSwing(50F, spawnPosition, 100);
            }
        } else
        if(team == ball.lastHitter.team)
        {
            if(team.mirrored)
            {
                if(GameScene.modelEnabled)
                    TransformNode.sharedVector.setXyz(0.0F, 0.0F, 0.0F);
                else
                    TransformNode.sharedVector.setXyz(120F, 0.0F, spawnPosition.values[2]);
            } else
            {
                TransformNode.sharedVector.setXyz(-120F, 0.0F, spawnPosition.values[2]);
            }
            swingCtl.startSwing(50F, TransformNode.sharedVector, 100);
        } else
        {
            swingCtl.startSwing(50F, spawnPosition, 100);
        }
        // Repositioning ends after 2 s or once a non-keeper holds the item.
        if(moveTimer.elapsed > 2000L)
            repositioning = false;
        if(ball.target != null && !ball.target.isKeeper)
            repositioning = false;
        return repositioning;
    }

    /**
     * Ends when the tracker finishes or the ball is live and not keeper-held.
     */
    public boolean repositionMove()
    {
        if(!tracker.isActive())
        {
            clearState();
            getPlanarDistanceTo(ball);
            repositioning = false;
        }
        if((ball.target == null || !ball.target.isKeeper) && ball.inBounds)
        {
            clearState();
            getPlanarDistanceTo(ball);
            repositioning = false;
        }
        return repositioning;
    }

    private boolean updateState()
    {
        if(state != 12 && state != 11)
            checkReposition();
        // Returning true uses up the frame and skips the mode handler; states 0, 1, 5 and 9 return
        // false, so their mode logic still runs.
        switch(state)
        {
        case 0:
            moveTimer.tick();
            if(repositioning)
                return repositionIdle();
            else
                return false;

        case 1:
            moveTimer.tick();
            stuckTimer.tick();
            if(repositioning)
                return repositionMove();
            // accelerate ticks stuckTimer again, so with rampFlag it advances twice per frame.
            if(rampFlag)
                accelerate();
            return false;

        case 2:
            updateShot();
            return true;

        case 3:
            updatePass();
            return true;

        case 4:
            updateDodge();
            return true;

        case 5:
            waitForReceiver();
            return false;

        case 6:
            updateRecover();
            return true;

        case 7:
            updateReceive();
            return true;

        case 8:
            updateBoostDecay();
            return true;

        case 9:
            finishIfDone();
            return false;

        case 10:
            updateKick();
            return true;

        case 11:
            return true;

        case 12:
            return true;

        default:
            finishIfDone();
            return false;
        }
    }

    /**
     * Each call adds a scaled 100 to the tracker speed; past 1 s stuck it calls onLongPress and
     * restarts moveTimer.
     */
    public void accelerate()
    {
        stuckTimer.tick();
        tracker.speed += GameScene.scaleValue(100F);
        if(stuckTimer.elapsed > 1000L)
        {
            onLongPress();
            moveTimer.elapsed = 0L;
        }
    }

    /**
     * The explicit timeScale reset covers the case where clearState returns early because state is
     * already 0.
     */
    private void completeAction()
    {
        if(isEnabled())
        {
            clearState();
            timeScale = baseSpeed;
        }
    }

    private void completeMove()
    {
        if(isEnabled())
        {
            clearState();
            timeScale = baseSpeed;
        }
    }

    /**
     * Every clip ends the same way, through finishIfDone.
     */
    private void updateDodge()
    {
        switch(clipId)
        {
        default:
            finishIfDone();
            break;
        }
    }

    private void updateRecover()
    {
        switch(clipId)
        {
        case 18:
            finishIfDone();
            break;

        default:
            finishIfDone();
            break;
        }
    }

    /**
     * Runs only for a timed-out ball on screen that is not meant for this kart. Non-keepers trap
     * within 10 units; an idle non-keeper after 500 ms of ball timer takes return mode in either
     * mode, or when nearer than its teammate.
     */
    public void checkBallContact()
    {
        if(!ball.timedOut)
            return;
        if(!onScreen)
            return;
        if(ball.receiver == this)
            return;
        if(!isKeeper)
        {
            if(tryTrap())
                return;
            if(state == 0 && ball.timer.elapsed > 500L)
            {
                if(GameScene.firstMode || GameScene.secondMode)
                {
                    setReturnMode();
                    return;
                }
                if(sqrBallDistance < teammate.sqrBallDistance)
                {
                    setReturnMode();
                    return;
                }
            }
        } else
        if(tryCatch())
            return;
    }

    /**
     * Rejects beyond 20 units, height above 30, or height strictly between 3 and 5. Between 10 and
     * 20 units, the ball half a dragVel ahead must be within 10 units: kart at origin, ball at x
     * 15, dragVel x -20 predicts x 5 and is caught.
     */
    public boolean tryCatch()
    {
        if(sqrBallDistance > 400F)
            return false;
        if(tempVectorA.values[1] > 30F)
            return false;
        if(tempVectorA.values[1] > 3F && tempVectorA.values[1] < 5F)
            return false;
        if(sqrBallDistance > 100F)
        {
            if(VectorMath.isNearZero(VectorMath.lengthSquaredXZ(ball.dragVel)))
                return false;
            VectorMath.scaleXZ(ball.dragVel, 0.5F, TransformNode.sharedVector);
            VectorMath.addXZ(tempVectorA, TransformNode.sharedVector, TransformNode.sharedVector);
            if(VectorMath.distanceSquaredXZ(workVector, TransformNode.sharedVector) > 100F)
                return false;
        }
        if(ball.speed > 100F)
        {
            TransformNode.sharedVector.setXyz(-ball.velocity.values[0], 0.0F, -ball.velocity.values[2]);
            moveTo(TransformNode.sharedVector);
        }
        if(GameScene.modelEnabled)
            team.counter++;
        team.takeBall(this, ball);
        startReceive();
        catchCount++;
        return true;
    }

    /**
     * Within 10 units and height 30 or less, whoever else the ball belongs to; a ball faster than
     * 50 turns the kart against it.
     */
    public boolean tryTrap()
    {
        if(sqrBallDistance > 100F)
            return false;
        if(tempVectorA.values[1] > 30F)
            return false;
        if(ball.speed > 50F)
        {
            TransformNode.sharedVector.setXyz(-ball.velocity.values[0], 0.0F, -ball.velocity.values[2]);
            moveTo(TransformNode.sharedVector);
        }
        team.takeBall(this, ball);
        reactToBall();
        return true;
    }

    /**
     * Height above 15 dodges, otherwise it slides.
     */
    public void reactToBall()
    {
        if(tempVectorA.values[1] > 15F)
            startDodge();
        else
            startSlide();
    }

    /**
     * Already receiving, it only re-syncs the item's clip and frame. Otherwise height decides:
     * above 30 drops, above 15 clip 19, a slow loose ball slides, anything else clip 22.
     */
    public void startReceive()
    {
        if(state == 7)
        {
            if(heldBall == null)
                return;
            switch(clipId)
            {
            case 19:
                heldBall.setSpriteIndex(4);
                heldBall.timeScale = baseSpeed;
                heldBall.state = 3;
                break;

            case 22:
                heldBall.setSpriteIndex(10);
                heldBall.timeScale = baseSpeed;
                heldBall.state = 3;
                break;

            default:
                break;
            }
            heldBall.frameIndex = frameIndex;
        } else
        {
            if(tempVectorA.values[1] > 30F)
            {
                clearState();
            } else
            if(tempVectorA.values[1] > 15F)
            {
                wasOnItemBox = true;
                setSpriteIndex(19);
                state = 7;
                if(heldBall != null)
                {
                    heldBall.setSpriteIndex(4);
                    heldBall.timeScale = baseSpeed;
                    heldBall.state = 3;
                }
            } else
            if(ball.target == null && ball.speed < 50F)
            {
                wasOnItemBox = false;
                startSlide();
            } else
            {
                wasOnItemBox = true;
                setSpriteIndex(22);
                state = 7;
                if(heldBall != null)
                {
                    heldBall.setSpriteIndex(10);
                    heldBall.timeScale = baseSpeed;
                    heldBall.state = 3;
                }
            }
            tracker.resume(animationSpeeds[clipId]);
        }
    }

    /**
     * Release frame per clip: 3 after 320, 9 after 220, 14 after 360, 16 after 280, and 8 whenever
     * isEnabled is true. The item takes this kart's position vector as velocity and speed 200.
     */
    public void updateKick()
    {
        switch(clipId)
        {
        case 3:
            finishIfDone();
            if(frameIndex > 320 && heldBall != null)
            {
                heldBall.velocity.copyFrom(position);
                heldBall.speed = 200F;
                heldBall.detach();
            }
            break;

        case 8:
            if(isEnabled() && heldBall != null)
            {
                heldBall.velocity.copyFrom(position);
                heldBall.speed = 200F;
                heldBall.detach();
            }
            break;

        case 9:
            finishIfDone();
            if(frameIndex > 220 && heldBall != null)
            {
                heldBall.velocity.copyFrom(position);
                heldBall.speed = 200F;
                heldBall.detach();
            }
            break;

        case 13:
            finishIfDone();
            break;

        case 14:
            finishIfDone();
            if(frameIndex > 360)
            {
                heldBall.velocity.copyFrom(position);
                heldBall.speed = 200F;
                heldBall.detach();
            }
            break;

        case 16:
            finishIfDone();
            if(frameIndex > 280)
            {
                heldBall.velocity.copyFrom(position);
                heldBall.speed = 200F;
                heldBall.detach();
            }
            break;

        default:
            break;
        }
    }

    /**
     * State 5 ends once ball.receiver is null.
     */
    public void waitForReceiver()
    {
        if(ball.receiver == null)
            clearState();
    }

    /**
     * Linear falloff over 440 frames: clip 5 at speed 20 and frame 110 gives 15; past frame 440
     * the speed stays 0.
     */
    private void updateBoostDecay()
    {
        if(isEnabled())
        {
            clearState();
            timeScale = baseSpeed;
        } else
        {
            tracker.speed = (animationSpeeds[clipId] * (440 - frameIndex)) / 440F;
            if(tracker.speed < 0.0F)
                tracker.speed = 0.0F;
        }
    }

    /**
     * Clip 2 slows over 320 frames and clip 22 over 360: clip 2 at speed 40 and frame 80 gives 30.
     * An empty-handed kart tries a tackle every frame.
     */
    public void updateReceive()
    {
        switch(clipId)
        {
        case 2:
            if(isEnabled())
            {
                clearState();
            } else
            {
                tracker.speed = animationSpeeds[clipId] * (1.0F - frameIndex / 320F);
                if(tracker.speed < 0.0F)
                    tracker.speed = 0.0F;
            }
            break;

        case 22:
            if(isEnabled())
            {
                clearState();
            } else
            {
                tracker.speed = animationSpeeds[clipId] * (1.0F - frameIndex / 360F);
                if(tracker.speed < 0.0F)
                    tracker.speed = 0.0F;
            }
            break;

        default:
            finishIfDone();
            break;
        }
        if(heldBall == null)
            tryTackle();
    }

    public boolean tryTackle()
    {
        Actor2 other = ball.target;
        if(other == null || other.isKeeper)
            return false;
        if(other.clipId == 18)
            return false;
        if(other.state == 3 || other.state == 2)
            if(other.frameIndex > 100)
                return false;
        // 200 is squared, about 14 units; shadow mode doubles it to 400, 20 units.
        int range = 200;
        if(GameScene.shadowEnabled)
            range <<= 1;
        if(sqrBallDistance > range)
            return false;
        // Late in the clip, past frame 200, or with the ball timer under 1 s, the tackle fails and
        // the carrier recovers.
        if(frameIndex > 200)
        {
            other.startRecover();
            return false;
        }
        if(ball.timer.elapsed < 1000L)
        {
            other.startRecover();
            return false;
        }
        // Shift binds looser than minus, so this is (other.power − power) × 2, clamped to 0..50
        // and halved in shadow mode. It fails when this plus clock % 101 exceeds 90: 120 against
        // 100 gives 40, so clock 55 fails and 45 succeeds.
        int j = (int)VectorMath.clamp(other.power - power << 1, 0.0F, 50F);
        if(GameScene.shadowEnabled)
            j >>= 1;
        if(j + (int)scene.matchClock.elapsed % 101 > 90)
        {
            other.startRecover();
            return false;
        }
        // maxDepth takes a code that depends on which side is player-controlled and, for the
        // carrier, on its team side.
        if(reversing)
            scene.maxDepth = 2;
        if(other.reversing)
            if(other.team.side == 0)
                scene.maxDepth = 3;
            else
                scene.maxDepth = 8;
        if(GameScene.shadowEnabled && other.team.counter >= 1)
            other.team.counter--;
        // The carrier brakes and drops the item before ownership moves here.
        other.startBrake();
        team.takeBall(this, ball);
        return true;
    }

    /**
     * In model mode the direction and charge are read while the action is held, and the last
     * direction is kept after release; outside model mode the direction stays 0.
     */
    public void updateShot()
    {
        int direction = 0;
        if(GameScene.modelEnabled)
        {
            if((GameLoop.frameZ & collisionMask) != 0)
            {
                direction = readInput();
                shotDirection = direction;
                shotCharge += GameLoop.frameTime;
            } else
            {
                direction = shotDirection;
            }
        }
        // Clips 8 and 17 strike when the item reports enabled, clip 9 from frame 150; the other
        // listed clips only wait to finish.
        switch(clipId)
        {
        case 3:
            finishIfDone();
            break;

        case 8:
            finishIfDone();
            if(heldBall != null && heldBall.isEnabled())
                aimBall(direction, shotCharge);
            break;

        case 9:
            finishIfDone();
            if(heldBall != null && frameIndex >= 150)
                aimBall(direction, shotCharge);
            break;

        case 14:
            finishIfDone();
            break;

        case 15:
            finishIfDone();
            break;

        case 16:
            finishIfDone();
            break;

        case 17:
            finishIfDone();
            if(heldBall != null && heldBall.isEnabled())
                aimBall(direction, shotCharge);
            break;

        default:
            break;
        }
    }

    public void aimBall(int direction, int charge)
    {
        heldBall.strike(direction, charge);
    }

    public void updatePass()
    {
        switch(clipId)
        {
        case 8:
            finishIfDone();
            if(heldBall != null && heldBall.isEnabled())
                releaseBall();
            break;

        case 10:
            finishIfDone();
            // The clip 10 threshold scales with baseSpeed: 1433 gives 223 and 1024 gives 160.
            if(heldBall != null && frameIndex >= (160 * baseSpeed) / 1024)
                releaseBall();
            break;

        case 20:
            finishIfDone();
            if(heldBall != null && heldBall.isEnabled())
                releaseBall();
            break;

        default:
            break;
        }
    }

    private void finishIfDone()
    {
        if(isEnabled())
            clearState();
    }

    /**
     * Hands control over before finishing the strike, then sets state 3 again after finishIfDone
     * may have cleared it.
     */
    private void releaseBall()
    {
        if(heldBall.receiver != null)
            transferControl(heldBall.receiver);
        heldBall.finishStrike();
        state = 3;
    }

    private void updateTrackDistance()
    {
        // A holder reads zero, so every range check treats it as on the ball.
        if(heldBall != null)
        {
            sqrBallDistance = 0.0F;
        } else
        {
            VectorMath.addXZ(workVector, target, VectorMath.scratchA);
            sqrBallDistance = VectorMath.distanceSquaredXZ(ball.workVector, VectorMath.scratchA);
        }
    }

    /**
     * Order matters: sqrBallDistance is refreshed before checkBallContact() and the state handlers
     * read it, so moving it later would make them act on last frame's distance.
     */
    public void runAi()
    {
        updateTrackDistance();
        checkBallContact();
        if(updateState())
            return;
        switch(drivingMode)
        {
        case 1:
            updateAttack();
            break;

        case 2:
            updateSupport();
            break;

        case 4:
            updateChase();
            break;

        case 8:
            updateReturn();
            break;

        case 16:
            updateKeeper();
            break;

        case 32:
            updatePlayer();
            break;

        case 64:
            updatePlayerChase();
            break;

        default:
            break;
        }
    }

    public void onRemoved()
    {
    }

    /**
     * Drops references held by this kart; afterwards runAi would meet null fields, while static
     * fields are left as they are.
     */
    public void reset()
    {
        super.releaseMatrices();
        nearestTarget = null;
        velocity = null;
        swingCtl = null;
        lineTarget = null;
        track = null;
        steerTarget = null;
        probeTarget = null;
        routeTarget = null;
        pathTarget = null;
        itemTarget = null;
        heldBall = null;
        blocker = null;
        spawnPosition = null;
        desiredPosition = null;
        teammate = null;
        firstPlayer = null;
        secondPlayer = null;
        scene = null;
        team = null;
        moveTimer = null;
        hitTimer = null;
        wanderTarget = null;
        defaultRival = null;
        rival = null;
        rivalPosition = null;
        rivalTarget = null;
        frustumPoint = null;
    }

    /**
     * Links both ways and shares the live vectors rather than copies, so each kart sees the
     * other's current position.
     */
    public void linkRival(Actor2 rival)
    {
        this.rival = rival;
        rivalPosition = rival.workVector;
        rivalTarget = rival.tracker.position;
        rival.rival = this;
        rival.rivalPosition = workVector;
        rival.rivalTarget = tracker.position;
    }
}
