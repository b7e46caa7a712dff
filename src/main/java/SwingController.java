/**
 * Swing controller for an actor.
 * Extends MotionTracker with direction checks and boundary clamping
 * of the swing target.
 */
public class SwingController extends MotionTracker {

    /* -- constants -- */

    /** charge level from which the swing goes straight ahead */
    public static final int MAX_CHARGE = 40;
    /** dot-product threshold for a forward swing */
    public static final float ENTER_SLOPE = 0.7f;
    /** dot-product threshold for a reversed swing */
    public static final float EXIT_SLOPE = 0.7f;

    /** charge increment, scaled per frame */
    public float chargeRate = 0.0f;
    /** maximum charge */
    public float maxPower = 0.0f;

    /** owning actor */
    private Actor2 actor;

    /* -- swing angle constants -- */
    public static final float SIDE_NEAR = 50.0f;
    public static final float SIDE_FAR = 70.0f;
    public static final float ANGLE_LOW = 45.0f;
    public static final float ANGLE_HIGH = 75.0f;

    /**
     * These limits sit just inside the ball's walls at 300 and 160.
     */
    public static final float BOUND_X = 287.0f; // x boundary in world units
    public static final float BOUND_Z = 150.0f;  // z boundary in world units

    public static long chargeStartTime;
    public static long chargeEndTime;

    public SwingController(Actor2 actor) {
        super(actor);
        this.actor = actor;
    }

    /**
     * Clamps the target so it stays inside the valid region,
     * then begins a swing charge.
     *
     * @param target swing target
     */
    public void startSwing(float chargeRate, Vector4 target, int minimumDist) {
        clampTarget(target);
        // Any motion that fails to start aborts the actor's swing instead of leaving it half set
        // up.
        if (slideTowards(actor.desiredPosition, speed, minimumDist)) {
            actor.moveTo(position);
            actor.changeState(1);
            actor.stateFlags |= 1;
            this.chargeRate = chargeRate;
            computeMaxPower(Actor2.animationSpeeds[actor.clipId]);
            clampPower();
            return;
        }
        actor.clearState();
    }

    /**
     * Executes a swing toward the given target, choosing the animation
     * from the angle between the current steering and the swing direction.
     *
     * @param target swing target
     */
    public void performSwing(float chargeRate, Vector4 target, int minimumDist) {
        clampTarget(target);
        if (slideTowards(actor.desiredPosition, speed, minimumDist)) {
            int animId;
            // A charge of at least 40 always uses the straight-ahead animation, whatever the
            // steering angle.
            if (velocity.values[3] >= MAX_CHARGE) {
                animId = 1;
                actor.moveTo(position);
            } else {
                float dp = VectorMath.dotXZ(actor.position, position);
                // A dot product of 0.7 corresponds to steering within about 45 degrees of the
                // swing direction.
                if (dp >= ENTER_SLOPE) {
                    animId = 7;
                    actor.moveTo(position);
                } else if (dp <= -EXIT_SLOPE) {
                    // face the opposite direction
                    VectorMath.scratchA.values[0] = -position.values[0];
                    VectorMath.scratchA.values[1] = 0.0f;
                    VectorMath.scratchA.values[2] = -position.values[2];
                    actor.moveTo(VectorMath.scratchA);
                    animId = 4;
                } else {
                    // face perpendicular to the swing direction, on the side given by the cross product
                    float cps = VectorMath.crossY(actor.position,
                                                   position);
                    VectorMath.scratchC.values[1] = 0.0f;
                    if (cps > 0) {
                        // This is a 90-degree rotation of the swing direction in the XZ plane. The
                        // sign of the cross product picks which way it turns.
                        VectorMath.scratchC.values[0] = -position.values[2];
                        VectorMath.scratchC.values[2] = position.values[0];
                    } else {
                        VectorMath.scratchC.values[0] = position.values[2];
                        VectorMath.scratchC.values[2] = -position.values[0];
                    }
                    actor.moveTo(VectorMath.scratchC);
                    animId = 12;
                }
            }
            actor.changeState(animId);
            this.chargeRate = chargeRate;
            actor.stateFlags |= 1;
            computeMaxPower(Actor2.animationSpeeds[actor.clipId]);
            clampPower();
        } else {
            actor.clearState();
        }
    }

    /** Resets swing state. */
    public void reset() {
        state = 0;
        elapsed = 0.0f;
        velocity.values[3] = 0.0f;
        position.zero();
    }

    /**
     * Starts accumulating a charge swing.
     *
     * @param chargeRate  charge increment
     * @param basePower   base value for the maximum charge
     * @param side        charge mode passed to the actor
     */
    public void beginCharge(float chargeRate, float basePower, int side) {
        actor.setState(side);
        this.chargeRate = chargeRate;
        computeMaxPower(basePower);
        clampPower();
        resume(speed);
    }

    /**
     * Computes the maximum charge for the current swing.
     *
     * @param basePower base value for the maximum charge
     */
    public void computeMaxPower(float basePower) {
        // With a weight of 100 the factor is 1.0; a weight of 0 gives 0.75.
        maxPower = basePower * (actor.weight * 0.0025f + 0.75f);
        if (actor.hasItem()) {
            // An actor holding an item swings with 70% of the maximum charge.
            maxPower *= 0.7f;
        }
    }

    /** Clamps the current power to at least 50% of maxPower. */
    public void clampPower() {
        if (speed < maxPower * 0.5f) {
            speed = maxPower * 0.5f;
        }
    }

    /** Adds charge while the actor is in state 1, up to maxPower. */
    public void onStart() {
        if (actor.state == 1) {
            // Charge grows only while the actor's state is 1 and never goes past maxPower.
            speed += GameScene.scaleValue(chargeRate);
            if (speed > maxPower) {
                speed = maxPower;
            }
        }
    }

    /**
     * Stops the swing and takes back one charge step.
     */
    public void stop(int deltaTicks) {
        this.source.origin.zero();
        state = 0;
        // This removes one frame's increment, which can take the power below the 50% floor set by
        // clampPower.
        speed -= GameScene.scaleValue(chargeRate);
    }

    public void release() {
        super.release();
        actor = null;
    }

    /**
     * Clamps the target coordinates to the valid swing boundary
     * and passes them to the actor.
     *
     * @param target swing target
     */
    protected void clampTarget(Vector4 target) {
        // The target's y is discarded; the aim point always lies on the ground.
        float cx = VectorMath.clamp(target.values[0], -BOUND_X, BOUND_X);
        float cz = VectorMath.clamp(target.values[2], -BOUND_Z, BOUND_Z);
        actor.setSteer(cx, 0.0f, cz);
    }
}
