/**
 * Object representing the game ball, which is shared by, and moved between, all
 * players.
 **/
public class Ball extends SceneNode implements Updatable {
	/**
	 * Values stored in state; update acts on MODE_0, MODE_1, MODE_6 and MODE_7, and setIdle stores
	 * MODE_2.
	 */
	public static final byte 

	MODE_0 = 0, /*held by the target actor*/
	MODE_1 = 1, /*in flight*/
	MODE_2 = 2, /*lying idle*/
	MODE_3 = 3, 
	MODE_4 = 4,
	MODE_5 = 5,   
	MODE_6 = 6,
	MODE_7 = 7, 
	MODE_8 = 8,
	MODE_9 = 9,
	MODE_10 = 10,
	MODE_11 = 11,
	MODE_12 = 12;

	// actor that struck or last held the ball
	public Actor2 lastHitter;

	public Ball(GameScene game) {
		listener = this;
		setItem(this, BALL_MODEL_PATH);
		flags |= 0x17;
		flags |= 8;
		flags += 3;
		// The shared vector is set to (1, 1, 1) and then passed to setScaleFrom, so its contents
		// change as soon as any other node writes it.
		TransformNode.sharedVector.values[0] =
		TransformNode.sharedVector.values[1] =
		TransformNode.sharedVector.values[2] = 1.0f;

		velocity = new Vector4();
		dragVel = new Vector4();
		setScaleFrom(TransformNode.sharedVector);
		aimPoint = new Vector4();
		targetPos = new Vector4();
		tempVec = new Vector4();
		aimVec = new Vector4();
		prevPos = new Vector4(); 
		// The timer comes from the scene; update advances it every frame, and detach and attach
		// reset its elapsed time to zero.
		timer = game.createTimer();
		// The scene is kept in a static field, so every Ball shares the scene passed to the most
		// recent constructor call.
		Ball.game = game;

		// The SPOT vectors are static and are rebuilt by each construction, each as a point with w
		// set to 1.
		SPOT_0 = new Vector4();
		SPOT_0.setXyzw(11.919f, 15.107f, 3.974f, 1.0f);
		SPOT_1 = new Vector4();
		SPOT_1.setXyzw(-0.918f, 23.471f, 30.249f, 1.0f);
		SPOT_2 = new Vector4();
		SPOT_2.setXyzw(-11.383f, 19.251f, -2.251f, 1.0f);
		SPOT_3 = new Vector4();
		SPOT_3.setXyzw(-16.654f, 24.319f, -14.1091f, 1.0f);
		SPOT_4 = new Vector4();
		SPOT_4.setXyzw(10.392f, 36.331f, -1.466f, 1.0f);
		SPOT_5 = new Vector4();
		SPOT_5.setXyzw(-6.765f, 32.578f, -0.282f, 1.0f);
		SPOT_6 = new Vector4();
		SPOT_6.setXyzw(-1.513f, 28.85f, 2.912f, 1.0f);
		SPOT_7 = new Vector4();
		SPOT_7.setXyzw(0, 24.318f, 13.922f, 1.0f);
		SPOT_8 = new Vector4();
		SPOT_8.setXyzw(0, 1.787f, 6.756f, 1.0f);
		restPos = new Vector4();
		// A new ball neither ticks nor draws until something enables those flags.
		tickEnabled = false;
		drawEnabled = false;	
	}

	/**
	 * Requires a holding target, since its position is copied; setIdle then picks the held sprite,
	 * sets MODE_2 and zeroes restPos.
	 */
	public void reset() {
		receiver = null;
		workVector.copyFrom(target.workVector);
		inBounds = true;
		setIdle();
	}

	public int state;
	public Actor2 target;
	public Actor2 receiver;
	

	/**
	 * Advances the timer first, so that the elapsed checks below see this frame's time, then runs
	 * the state's step, then the bounds check through dispatchEvent.
	 */
	public void update(SceneNode node) {		
		//timer update
		timer.update();

		// timedOut is set once the ball has had no holder for more than 100 timer units; attach
		// clears it.
		if (target == null && !timedOut && timer.elapsed > 100L) {
			timedOut = true;
		}
		switch (state) {
		case MODE_0:
			// MODE_0 dereferences target, so it may only be set while the ball is held.
			if (target.reversing && timer.elapsed > 5000L) {
				game.maxDepth = 5;
			}
			break;

		case MODE_1:
			stepFlight();
			break;

		case MODE_6:
			// A holder takes priority over a receiver; the ball goes straight back to MODE_0.
			if (target != null) {
				target.placeBallAnchor();
				state = MODE_0;
				break;
			}
			if (receiver != null) {
				receiver.placeBallAnchor();
				// fly from the current position back to the rest position
				prevPos.copyFrom(workVector);
				targetPos.copyFrom(restPos);
				// stepFlight reads only the y of aimVec, so the arc's control height is the start
				// height and the flight runs flat.
				aimVec.values[1] = prevPos.values[1];
				// Same argument order as the strike aims, so velocity becomes the unit XZ
				// direction toward restPos and distance becomes the gap.
				VectorMath.subtractXZ(workVector, targetPos, velocity);
				distance = VectorMath.normalizeXZSqrt(velocity);
				stepFlight();
				// serving is set after the first step, so that arrival at restPos in stepFlight
				// triggers strike(0, 0) instead of a hand-off.
				serving = true;
				state = MODE_1;
			}
			break;

		case MODE_7:
			// Needs both target and receiver; afterwards the ball returns to MODE_0.
			target.applyAttackSide(receiver);
			target.notifyAi(receiver);
			state = MODE_0;
			break;

		default:
			break;
		}
		dispatchEvent();
	}


	/** Strikes the ball away from the last hitter and sends it flying. */
	public void strike(final int direction, int charge) {
		// The aim methods read lastHitter's position, grip, power and team, so lastHitter must be
		// non-null before aiming.
		if (receiver != null) {
			lastHitter = receiver;
		}
		if (GameScene.modelEnabled) {
			aimDirected(direction, charge);
		} else {
			aimDefault();
		}
		shotPending = true;
		serving = false;
		receiver = null;
		finishStrike();
		// hitCount cycles through 0, 1 and 2, matching the three entries of SPEED_TABLE used by
		// aimAt; after the third strike it wraps to 0.
		hitCount++;
		if (hitCount >= 3) {
			hitCount = 0;
		}
	}

	/** Aims the shot along the z axis using the pressed direction bits and the charge. */
	private void aimDirected(int direction, int charge) {
		// The charge maps to a factor in [0.5, 1.5]: a charge of 200 or less gives 0.5, 400 gives
		// 1.0, and 600 or more gives 1.5.
		float sp = VectorMath.clamp(charge / 400.0f, 0.5f, 1.5f);
		if (direction == 0) {
			aimAtWall();
			// aimAtWall sets power without charge, so the charge is applied here; with sp = 1 the
			// factor is 1.0.
			power *= 0.4f * sp + 0.6f;
		} else {
			float aimX;
			// Bit 2 is tested before bit 1, so pressing both aims left; with neither, the shot
			// follows the hitter's x clamped to ±30.
			if ((direction & 2) != 0) {
				aimX = -25.0f * sp;
			} else if ((direction & 1) != 0) {
				aimX = 25.0f * sp;
			} else {
				aimX = VectorMath.clamp(lastHitter.workVector.values[0], -30.0f, 30.0f);
			}
			// Grip scales the base power, for example grip 100 gives 240 * 1.0 = 240 and grip 0
			// gives 120.
			power = STRIKE_POWER * (lastHitter.grip * 0.005f + 0.5f);
			float aimHeight;
			// Bit 4 is tested before bit 8. With sp = 1 it gives height 75 and a power factor of
			// 0.75, so a higher charge lifts the shot and slows it.
			if ((direction & 4) != 0) {
				aimHeight = sp * 90.0f - 15.0f;
				power *= -0.5f * sp + 1.25f;
			} else if ((direction & 8) != 0) {
				aimHeight = 10.0f;
				power *= sp + 0.6f;
			} else {
				aimHeight = 40.0f;
				power *= 0.8f * sp + 0.6f;
			}
			// The target z lies 70% of the way from the hitter to z = -160, but at least
			// baseOffset away. For example, with grip 0 and hitter z = 100: (160 + 100) * 0.7 =
			// 182, so the target z is -82. With hitter z = -100 the value 42 is raised to 100,
			// giving -200, which is then clamped to -160.
			float distanceLimit = FIELD_HALF_DEPTH;
			float baseOffset = SPEED_SCALE * (lastHitter.grip * 0.01f + 0.5f);
			float minTargetZ = distanceLimit + lastHitter.grip;
			float adjustedField = (distanceLimit + lastHitter.workVector.values[2]) * 0.7f;
			if (adjustedField < baseOffset) {
				adjustedField = baseOffset;
			}
			float targetZ = lastHitter.workVector.values[2] - adjustedField;
			if (targetZ < -minTargetZ) {
				targetZ = -minTargetZ;
			}
			float startX = restPos.values[0];
			float startZ = restPos.values[2];
			// This interpolates along the line from restPos toward x = aimX at z =
			// -160, evaluated at targetZ. The term -160 - startZ is zero when the ball rests at z
			// = -160.
			targetPos.setXyz((aimX - startX) * (targetZ - startZ) / (-distanceLimit - startZ) + startX,
					0.0f,
					targetZ);

			VectorMath.subtractXZ(restPos, targetPos, velocity);
			distance = VectorMath.normalizeXZSqrt(velocity);
			// A negative target height, for example -14 for a distance of 200, lets the arc end
			// below y = 0, which stepFlight treats as touching the ground.
			targetPos.values[1] = distance * -0.07f;
			VectorMath.midpointXZ(restPos, targetPos, aimVec);
			// The midpoint's height grows in proportion to how far its z lies toward the far line,
			// reaching aimHeight at z = -160.
			aimVec.values[1] =
				aimHeight * (aimVec.values[2] - startZ) / (-distanceLimit - startZ);
			// flightTime is the flight time factor: distance divided by power.
			flightTime = distance / power;
		}
	}

	private void aimAtWall() {
		float distanceLimit = FIELD_HALF_DEPTH;
		// Computes the same target z as aimDirected; only the sideways aim and the height differ.
		float baseOffset = SPEED_SCALE * (lastHitter.grip * 0.01f + 0.5f);
		float minTargetZ = distanceLimit + lastHitter.grip;
		float thresholdZ = (distanceLimit + lastHitter.workVector.values[2]) * 0.7f;
		if (thresholdZ < baseOffset) {
			thresholdZ = baseOffset;
		}
		float targetZ = lastHitter.workVector.values[2] - thresholdZ;
		if (targetZ < -minTargetZ) {
			targetZ = -minTargetZ;
		}
		float goalZ = -FIELD_HALF_DEPTH;
		float startX = restPos.values[0];
		float startZ = restPos.values[2];
		// This requires an opposing team whose first player, its keeper, is in place.
		float rivalX = lastHitter.team.opponent.players[0].workVector.values[0];
		float targetX;

		// Inside the central band of ±25 the shot aims at the side opposite the rival's x. Outside
		// it, the side is pulled toward the middle, for example startX = 100 gives 25 - 20 = 5.
		if (startX < 25.0f && startX > -25.0f) {
			// near the middle: aim to the side away from the opponent
			float sideX;
			if (rivalX > 0.0f) {
				sideX = -25.0f;
			} else {
				sideX = 25.0f;
			}
			targetX = (sideX - startX) * (targetZ - startZ) / (goalZ - startZ) + startX;
		} else {
			float sideX;
			if (startX > 0.0f) {
				sideX = -0.2f * startX + 25.0f;
			} else {
				sideX = -0.2f * startX - 25.0f;
			}
			targetX = (sideX - startX) * (targetZ - startZ) / (goalZ - startZ) + startX;
		}
		// The hitter's power widens or narrows the aim: power 100 keeps targetX, and power 0
		// halves it toward the middle.
		float distortedX = targetX * (lastHitter.power * 0.005f + 0.5f);
		targetPos.setXyz(distortedX, 0, targetZ);
		VectorMath.subtractXZ(restPos, targetPos, velocity);
		distance = VectorMath.normalizeXZSqrt(velocity);
		targetPos.values[1] = distance * -0.07f;
		VectorMath.midpointXZ(restPos, targetPos, aimVec);
		// The arc height is kept between 30 and 50 whatever the ratio gives.
		float heightScale = 30.0f * (targetZ - aimVec.values[2]) / (targetZ - goalZ);
		aimVec.values[1] = VectorMath.clamp(heightScale, 30.0f, 50.0f);
		power = STRIKE_POWER * (lastHitter.grip * 0.005f + 0.5f);
		flightTime = distance / power;
	}

	public void aimDefault() {
		// Mirrors aimDirected's depth rule onto the x axis, with the goal line at x = ±300 and the
		// sign chosen by the team's mirrored flag.
		float baseOffset = SPEED_SCALE * (lastHitter.grip * 0.01f + 0.5f);
		float maxTargetX = 300.0f + lastHitter.grip;
		float targetX;
		float goalX;
		if (!lastHitter.team.mirrored) {
			// For a hitter at x = 0 with grip 0: (300 - 0) * 0.7 = 210, so targetX = 210, which is
			// below the 300 cap.
			float thresholdX = (300.0f - lastHitter.workVector.values[0]) * 0.7f;
			if (thresholdX < baseOffset) {
				thresholdX = baseOffset;
			}
			targetX = lastHitter.workVector.values[0] + thresholdX;
			if (targetX > maxTargetX) {
				targetX = maxTargetX;
			}
			goalX = 300.0f;
		} else {
			float thresholdX = (lastHitter.workVector.values[0] + 300.0f) * 0.7f;
			if (thresholdX < baseOffset) {
				thresholdX = baseOffset;
			}
			targetX = lastHitter.workVector.values[0] - thresholdX;
			if (targetX < -maxTargetX) {
				targetX = -maxTargetX;
			}
			goalX = -300.0f;
		}
		float startX = restPos.values[0];
		float startZ = restPos.values[2];
		float rivalZ;
		// In firstMode the rival is taken as z = 0, which is not above zero, so a central shot
		// aims at sideZ = 25.
		if (GameScene.firstMode) {
			rivalZ = 0.0f;
		} else {
			rivalZ = lastHitter.team.opponent.players[0].workVector.values[2];
		}

		float shotValue;
		if (startZ < 25.0f && startZ > -25.0f) {
			// near the middle: aim to the side away from the opponent
			float sideZ;
			if (rivalZ > 0.0f) {
				sideZ = -25.0f;
			} else {
				sideZ = 25.0f;
			}
			shotValue = (sideZ - startZ) * (targetX - startX) / (goalX - startX) + startZ;
		} else {
			float weightedZ;
			if (startZ > 0.0f) {
				weightedZ = -0.2f * startZ + 25.0f;
			} else {
				weightedZ = -0.2f * startZ - 25.0f;
			}
			shotValue = (weightedZ - startZ) * (targetX - startX) / (goalX - startX) + startZ;
		}
		// The hitter's power scales the z aim, just as in aimAtWall: power 100 leaves it unchanged
		// and power 0 halves it.
		float distorted = shotValue * (lastHitter.power * 0.005f + 0.5f);
		targetPos.setXyz(targetX, 0, distorted);

		VectorMath.subtractXZ(restPos, targetPos, velocity);
		distance = VectorMath.normalizeXZSqrt(velocity);

		targetPos.values[1] = distance * -0.07f;
		VectorMath.midpointXZ(restPos, targetPos, aimVec);

		// The arc height is again clamped to [30, 50].
		float heightScale = 30.0f * (targetX - aimVec.values[0]) / (targetX - goalX);
		aimVec.values[1] = VectorMath.clamp(heightScale, 30.0f, 50.0f);
		power = STRIKE_POWER * (lastHitter.grip * 0.005f + 0.5f);
		flightTime = distance / power;
	}

	public void finishStrike() {
		// The arc starts at the rest position, and the hitter's power then scales the control
		// height by between 0.5 (power 0) and 1.0 (power 100).
		prevPos.copyFrom(restPos);
		aimVec.values[1] *= lastHitter.power * 0.005f + 0.5f;
		setFlight();
		speed = power;
		// detach() copies restPos into workVector, so the flight starts exactly at prevPos.
		detach();
	}

	/** Passes the ball towards the given actor. */
	public void aimAt(final Actor2 receiver) {
		// Setting receiver makes stepFlight hand the ball to this actor when the flight reaches
		// targetPos.
		this.receiver = receiver;
		targetPos.copyFrom(receiver.itemTarget);

		VectorMath.subtractXZ(restPos, targetPos, velocity);
		distance = VectorMath.normalizeXZSqrt(velocity);
		// Picks 700, 700 or 800 from SPEED_TABLE according to hitCount.
		hitSpeed = SPEED_TABLE[hitCount];

		// Uses the holder's grip, so the ball must be held. scale is computed from power before
		// the keeper's 0.75 reduction is applied.
		power = PASS_POWER * (target.grip * 0.005f + 0.5f);
		scale = hitSpeed * 1024 / receiver.baseSpeed * 0.001f * power;
		scale *= scale;

		if (target.isKeeper) {
			power *= 0.75f;
		}
		shotPending = false;
		serving = false;
		flightTime = distance / power;

		// arc height grows with the pass distance
		float aimY = VectorMath.clamp(distance * distance * 0.0025f, 10.0f, 80.0f);
		aimVec.values[1] = aimY + restPos.values[1];
	}

	public void checkRest() {
		// Below a speed of 25 the ball stops and returns to idle, and the pending reset is
		// cleared.
		if (speed < 25.0f) {
			setIdle();
			resetPending = false;
		}
	}

	public void detach() {
		resetPending = true;
		if (parent != null) {
			parent.removeChild(this);
			parent = null;
		}
		// Only a held ball changes state: the holder's link is cleared, the state becomes MODE_1
		// and the timer restarts.
		if (target != null) {
			target.heldBall = null;
			target = null;
			released = true;
			state = MODE_1;
			timer.elapsed = 0L;
		}
		workVector.copyFrom(restPos);
	}

	public boolean resetPending;

	/**
	 * Requires target to be set to the new holder first, because it becomes the parent node.
	 */
	public void attach() {
		shotPending = false;
		serving = false;
		released = false;
		// A keeper catch leaves lastHitter unchanged, so the previous outfield hitter keeps the
		// credit.
		if (!target.isKeeper) {
			lastHitter = target;
		}
		// Cancels any pending pass so that its receiver stops finishing.
		if (receiver != null) {
			receiver.finishing = false;
			receiver = null;
		}
		timer.elapsed = 0L;
		setIdle();
		distance = 0.0f;
		// Overrides the MODE_2 that setIdle just set.
		state = MODE_0;

		parent = target;
		parent.addChild(this);
		// Zeroes the local offset so the ball sits on the holder's transform.
		syncAttachment();
		timedOut = false;
	}

	public void setIdle() {
		if (target != null) {
			if (target.isKeeper && target.wasOnItemBox) {
				setSpriteIndex(11);
				timeScale = target.baseSpeed;
			} else {
				setSpriteIndex(8);
				timeScale = target.baseSpeed;
			}
		} else {
			setSpriteIndex(0);
		}
		// restPos is zeroed, so later aims start from the origin until something else moves it.
		state = MODE_2;
		dragVel.setPoint();
		restPos.zero();
	}

	public void setFlight() {
		setSpriteIndex(1);
		timeScale = 2048;
	}

	public void syncAttachment() {
		if (parent != null) {
			// sharedVector is scratch storage; its contents here are valid only for these two
			// calls.
			TransformNode.sharedVector.setXyz(0, 0, 0);
			setTranslationFrom(TransformNode.sharedVector);
			TransformNode.sharedVector.setXyzw(0, 1.0f, 0, 0);
			setOrientationFrom(TransformNode.sharedVector);
		}
	}

	public void onEvent(Collider collider) {
		// The collider is not used; a ball whose per-frame step is near zero skips the bounds
		// check.
		if (VectorMath.isNearZero(VectorMath.lengthSquaredXZ(dragVel))) {
			return;
		}
		bounceBounds();
	}

	public void dispatchEvent() {
		onEvent(GameScene2.instance.entityManager.getSubLayer());
	}

	public int hitCount = 0;
	public int hitSpeed;
	public boolean mirrored = false;
	public Vector4 velocity;
	public Vector4 dragVel;
	// rest position the ball starts its flight from
	public Vector4 restPos;
	public Vector4 targetPos;
	// control point of the flight arc
	public Vector4 aimVec;
	public Vector4 tempVec;
	// start point of the current flight arc
	public Vector4 prevPos;
	/**
	 * distance divided by power, used after a bounce to size the next hop as speed times
	 * flightTime.
	 */
	public float flightTime;
	public float distance;
	public float speed = 0.0f;
	public float power = 0.0f;
	public boolean shotPending;
	public boolean serving;
	public boolean released;
	public boolean locked;
	public Timer2 timer;

	public static GameScene game;

	public void refreshLayout() {
		// An attached ball follows its parent's transform, and a free ball uses its own base.
		if (parent != null) {
			combineWith(parent);
			recomputeWork();
		} else {
			updateFromBase();
		}
	}
	
	public void onContact(Painter p, Camera camera) { }

	public void moveBy() {
		// With zero speed the step vector is cleared, so onEvent skips the bounds check.
		if (speed == 0.0f) {
			dragVel.setPoint();
			return;
		}
		VectorMath.scaleXZ(velocity, GameScene.scaleValue(speed), dragVel);
		VectorMath.addXZ(workVector, dragVel, workVector);
		setTranslationFrom(workVector);
	}

	private void stepFlight() {
		// dragVel is this frame's XZ step.
		VectorMath.scaleXZ(velocity, GameScene.scaleValue(speed), dragVel);

		// progress from the arc start to the target, along the axis the ball moves most on
		int axis = Math.abs(velocity.values[0]) >= Math.abs(velocity.values[2]) ? 0 : 2;
		// Includes this frame's step. For example, with start z 0, target z -100, current z -40
		// and step -10, frac is 0.5.
		float frac = (workVector.values[axis] - prevPos.values[axis] + dragVel.values[axis]) /
				(targetPos.values[axis] - prevPos.values[axis]);
		if (frac < 1.0f) {
			VectorMath.addXZ(dragVel, workVector, workVector);
			aH_height: {
				workVector.values[1] = VectorMath.quadraticBezierFloat(prevPos.values[1],
						aimVec.values[1],
						targetPos.values[1],
						frac);
			}
		} else {
			// Arrival snaps to the target. A serving flight strikes again at once; otherwise the
			// receiver's team takes the ball.
			workVector.copyFrom(targetPos);
			if (receiver != null) {
				if (serving) {
					strike(0, 0);
				} else {
					Actor2 next = receiver;
					next.team.takeBall(next, this);
					next.startReceive();
				}
			}
		}
		// ball touched the ground: bounce with reduced speed
		if (workVector.values[1] < 0.0f) {
			shotPending = false;
			workVector.values[1] = 0.0f;
			speed *= 0.6f;
			if (speed < 25.0f) {
				setIdle();
			} else {
				// The next hop starts here, runs speed times flightTime along velocity, and has
				// its control height scaled by 0.4.
				flightTime *= 0.6f;
				prevPos.copyFrom(workVector);
				VectorMath.scaleXZ(velocity, speed * flightTime, TransformNode.sharedVector);
				VectorMath.addXZ(workVector, TransformNode.sharedVector, targetPos);
				VectorMath.midpointXZ(prevPos, targetPos, aimVec);
				aimVec.values[1] *= 0.4f;
			}
		}
	}

	public void releaseMatrices() {
		// Drops references after the base release; the ball must not be updated afterwards.
		super.releaseMatrices();
		lastHitter = null;
		aimPoint = null;
		targetPos = null;
		target = null;
		receiver = null;
		tempVec = null;
		velocity = null;
		dragVel = null;
		restPos = null;
		aimVec = null;
		prevPos = null;
	}

	public Vector4 aimPoint;

	public boolean timedOut = false;

	public static String BALL_MODEL_PATH = "/models/ball.xma";

	public static final float DAMP_SCALE = 0.8f;
	public static final float STRIKE_POWER = 240.0f;
	public static final float FIELD_HALF_DEPTH = 160.0f;
	public static final float PASS_POWER = 160.0f;
	public static final float FIELD_HALF_WIDTH = 300.0f;
	public static final float MODEL_HALF_WIDTH = 100.0f;
	public static final float MAX_SPEED = 10000.0f;
	public static final float FRICTION = 0.4f;
	public static final float BOUNCE = 0.6f;

	public static float DIAGONAL_X = 0.7071072f;
	public static float DIAGONAL_Z = 0.7071072f;

	public static final int ZONE_0 = 0;
	public static final int ZONE_1 = 1;
	public static final int ZONE_2 = 2;
	public static final int ZONE_3 = 3;
	public static final int ZONE_4 = 4;
	public static final int ZONE_5 = 5;
	public static final int ZONE_6 = 6;
	public static final int ZONE_7 = 7;

	public static final int HALF_WIDTH = 30;
	public static final int HALF_HEIGHT = 36;

	public boolean inBounds = true;
	
	public static Vector4 SPOT_0;
	public static Vector4 SPOT_1;
	public static Vector4 SPOT_2;
	public static Vector4 SPOT_3;
	public static Vector4 SPOT_4;
	public static Vector4 SPOT_5;
	public static Vector4 SPOT_6;
	public static Vector4 SPOT_7;
	public static Vector4 SPOT_8;

	public static int WIDTH_A = 800;
	public static int WIDTH_B = 900;
	public static int WIDTH_C = 700;
	public static int WIDTH_D = 700;
	public static int WIDTH_E = 900;

	public static int[] SPEED_TABLE = { WIDTH_D, WIDTH_C, WIDTH_A };

	public static final int LIMIT_X = 300;
	public static final int LIMIT_Z = 160;
	public static float SPEED_SCALE = 200.0f;

	public static int goalCount = 0;

	public float scale;

	public boolean inHitZone() {
		// This is the goal-mouth window: the height lies within ±36, and the coordinate along the
		// goal line lies within ±30 (x in model mode, z otherwise).
		if (GameScene.modelEnabled) {
			return VectorMath.inRange(workVector.values[1],-HALF_HEIGHT,HALF_HEIGHT)
					   && VectorMath.inRange(workVector.values[0],-HALF_WIDTH,HALF_WIDTH);
		}
		return VectorMath.inRange(workVector.values[1],-HALF_HEIGHT,HALF_HEIGHT)
				   && VectorMath.inRange(workVector.values[2],-HALF_WIDTH,HALF_WIDTH);
	}

	/** Handle field bounds collision */
	private void bounceBounds() {
		// Once the ball leaves the field, inBounds stays false until the ball is back inside, so a
		// goal counts only once.
		if (!inBounds) {
			inBounds = checkInBounds();
		}
		int limitX;
		int limitZ;
		if (GameScene.modelEnabled) {
			limitX = 100;
			limitZ = LIMIT_Z;
		} else {
			limitX = LIMIT_X;
			limitZ = LIMIT_Z;
		}

		// Walls and goals apply only to a ball in flight.
		if (state == MODE_1) { 
			// x-dimension bounce
			if (workVector.values[0] > limitX) {
				// Passing the x limit inside the window scores for lastHitter's team; maxDepth
				// becomes 0 when the player's team scored and 1 otherwise.
				if (!GameScene.modelEnabled && inBounds && inHitZone()) {
					inBounds = false;
					lastHitter.team.score++;
					game.matchClock.isFinished();
					if (lastHitter.team.playerControlled) {
						game.maxDepth = 0;
					} else {
						game.maxDepth = 1;
					}
					goalCount++;
				} else if (inBounds) {
					velocity.values[0] *= -1.0f;
					// Mirrors the position about the wall: with limit 300, x = 310 becomes 290,
					// plus the velocity correction.
					workVector.values[0] = 2 * limitX - workVector.values[0] +
							2.0f * velocity.values[0] * GameScene.scaleValue(speed);
					applyBounce();						
				}
			} else if (workVector.values[0] < -limitX) {
				if (!GameScene.modelEnabled && inBounds && inHitZone()) {
					inBounds = false;
					lastHitter.team.score++;
					game.matchClock.isFinished();
					if (lastHitter.team.playerControlled) {
						game.maxDepth = 0;
					} else {
						game.maxDepth = 1;
					}
					goalCount++;
				} else if (inBounds) {
					velocity.values[0] *= -1.0f;
					workVector.values[0] = -2 * limitX - workVector.values[0] +
							2.0f * velocity.values[0] * NodeTransforms.toScaledTime(speed);
					applyBounce();
				}
			}

			// z-dimension bounce
			if (workVector.values[2] > limitZ) {
				velocity.values[2] *= -1.0f;
				workVector.values[2] = 2 * limitZ - workVector.values[2] +
						2.0f * velocity.values[2] * NodeTransforms.toScaledTime(speed);
				applyBounce();
			} else if (workVector.values[2] < -limitZ) {
				if (GameScene.modelEnabled && inBounds && inHitZone()) {
					inBounds = false;
					lastHitter.team.score++;
					game.matchClock.isFinished();
					if (lastHitter.team.playerControlled) {
						game.maxDepth = 0;
					} else {
						game.maxDepth = 1;
					}
					goalCount++;
				} else if (inBounds) {
					velocity.values[2] *= -1.0f;
					workVector.values[2] = -2 * limitZ - workVector.values[2] +
							2.0f * velocity.values[2] * NodeTransforms.toScaledTime(speed);
					applyBounce();
				}
			}
			// Writes the reflected position back to the node.
			setTranslationFrom(workVector);
		}
	}

	private boolean checkInBounds() {
		// Field bounds along the scoring axis: z within ±160 in model mode, x within ±300
		// otherwise.
		if (GameScene.modelEnabled) {
			return VectorMath.inRange(workVector.values[2], -FIELD_HALF_DEPTH, FIELD_HALF_DEPTH);
		} 
		return VectorMath.inRange(workVector.values[0], -FIELD_HALF_WIDTH, FIELD_HALF_WIDTH);
	}
	
	private void applyBounce() {
		prevPos.copyFrom(workVector);
		flightTime *= 0.6f;
		speed *= 0.6f;
		// Like a ground bounce, this sets a new hop from the contact point, but the control height
		// becomes a quarter of the start height plus the old height.
		VectorMath.scaleXZ(velocity, speed * flightTime, TransformNode.sharedVector);
		VectorMath.addXZ(workVector, TransformNode.sharedVector, targetPos);
		VectorMath.midpointXZ(prevPos, targetPos, aimVec);
		aimVec.values[1] = (prevPos.values[1] + aimVec.values[1]) / 4.0f;
	}
}
