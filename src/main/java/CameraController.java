/*
 * Drives the game camera from five values loaded from a resource. setupCamera builds the viewport,
 * the perspective and the start pose, and update then runs a state machine over the public state
 * field. Most states move the camera node along a straight path: startPath fixes a direction and
 * length from the node position and targetPos, and advancePath walks it each update until finished
 * is set. The play state instead follows the ball along x. When the ball leaves bounds, the camera
 * shows the opposing team's first player, then the last hitter, then returns through finishIntro.
 * ball must be assigned before setupCamera, because computeTarget reads it.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class CameraController extends Camera implements Updatable {

	/**
	 * Set by advancePath when a path ends and cleared by startPath; the update states change state
	 * on it.
	 */
	public boolean finished;

	public TransformNode cameraNode;

	public float[] position;

	public float pathSpeed;

	public static final int MAX_X = 250;

	public static final int MAX_Z = 150;

	public static final int HEIGHT = 35;

	/**
	 * Length of the current path; pathDone grows toward it and is clamped to it exactly on the
	 * last step.
	 */
	public float pathTotal;

	public float pathDone;

	public static int rotation;
	
	public static int posX ;
	public static int posY ;
	public static int posZ ;
	
	

	public static final int MODE_INTRO = 0;
	public static final int MODE_PLAY = 1;
	public static final int MODE_PAUSE = 2;
	public static final int MODE_RESULT = 3;
	public static final int MODE_EXIT = 4;
	public static final int MODE_END = 5;
	public static final int MODE_LAST = 6;
	/**
	 * Holds one of the MODE_ constants, and update switches on it; MODE_LAST is a state of its own
	 * here, not a count.
	 */
	public int state;

	public Actor2 target;

	/**
	 * Set when the out-of-bounds sequence starts, so update starts it only once; cleared when the
	 * MODE_EXIT path ends.
	 */
	public boolean transitioning;

	public Vector4 tempVec;

	public static float HEIGHT_RATIO = 0.4f;

	/**
	 * Destination for the next path; computeTarget, syncTargetPos and followPlayer write it.
	 */
	public Vector4 targetPos;

	/**
	 * Unit direction of the current path; smoothTurn overwrites it with a unit x direction.
	 */
	public Vector4 offsetVec;

	public boolean paused;

	public boolean idleEnabled;

	public GameScene game;

	public Ball ball;

	public boolean rotating;

	/**
	 * X offset added to the player's position.
	 */
	private float followOffsetX;

	public Timer2 timer;

	public int fieldOfView;

	public static int margin;

	public static int originX;

	public static int viewWidth;

	public static int viewHeight;

	public float offsetX;

	public float offsetY;

	public float offsetZ;

	public float baseAngle;

	public float auxU;

	public float auxV;

	public float nearPlane;

	public float farPlane;

	public CameraController(GameScene game) {
		super();
		this.pathSpeed = 0.0f;
		this.target = null;
		this.transitioning = false;
		this.paused = false;
		this.idleEnabled = true;
		this.rotating = false;
		this.game = game;
		this.listener = this;
		this.cameraNode = new TransformNode();
		// position is the node's work vector array itself, so writing position[0] or position[2]
		// moves the camera node.
		this.position = this.cameraNode.workVector.values;
		this.timer = game.createTimer();
		this.timer.interval = 100;
		this.targetPos = new Vector4();
		this.offsetVec = new Vector4();
		this.tempVec = new Vector4();
		// Must run here because setupCamera uses fieldOfView, offsetY, offsetZ and baseAngle.
		loadCameraPath("/map/camera.xma");
	}

	public void loadCameraPath (String name) {
		DataInputStream stream = GameLoop.app
				.openResource(name);
		try {
			// Values are read in resource order: an int field of view, then the x, y and z offsets
			// and the base angle. On an IOException, the fields not yet read keep their defaults.
			this.fieldOfView = stream.readInt();
			this.offsetX = stream.readFloat();
			this.offsetY = stream.readFloat();
			this.offsetZ = stream.readFloat();
			this.baseAngle = stream.readFloat();
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setupCamera () {

		margin = ((Layout) this.game.hud).margin;
		originX = 0;
		viewWidth = GameLoop.screenWidth;
		// The viewport leaves the HUD margin above and below: with a 320 pixel screen and a margin
		// of 20, it starts at y 20 and is 280 high.
		viewHeight = GameLoop.screenHeight - 2 * margin;

		applyViewport(originX, margin, viewWidth, viewHeight);

		this.nearPlane = 0.1f;
		this.farPlane = 1000.0F;

		// The aspect ratio is width over height: 240 by 280 gives about 0.857.
		TransformNode.sharedVector
				.setXyzw(this.fieldOfView, viewWidth / (float) viewHeight,
						this.nearPlane, this.farPlane);

		applyPerspective(TransformNode.sharedVector);

		TransformNode.sharedVector.setXyzw(1.0f, 0.0f, 0.0f, this.baseAngle);

		setOrientationFrom(TransformNode.sharedVector);

		// The node starts at x 0 with the loaded y and z offsets, and the transforms are rebuilt
		// before computeTarget and the path use that position.
		TransformNode.sharedVector.setXyz(0.0f, this.offsetY, this.offsetZ);

		this.cameraNode.setTranslationFrom(TransformNode.sharedVector);
		this.cameraNode.updateFromBase();

		updateFromBase();

		this.computeTarget();

		// The opening path runs at speed 100 in MODE_EXIT; the match clock stays off until update
		// sees that path finish.
		startPath(100.0f);
		this.state = MODE_EXIT;
		this.game.matchClock.disable();
	}

	public void checkStart () {
		// Any bit shared by frameX and the collision mask skips the rest of the sequence.
		if ((GameLoop.frameX & Actor2.collisionMask) != 0) {

			finishIntro();

		}

	}

	/**
	 * Ends the out-of-bounds sequence. The ball is back in bounds, both shown players resume at
	 * base speed, and the rival team's first player takes the ball. The camera then paths back to
	 * the computed target at speed 400 in MODE_EXIT.
	 */
	public void finishIntro () {

		this.state = MODE_EXIT;
		this.ball.inBounds = true;

		Actor2 lastHitter = this.ball.lastHitter;

		lastHitter.clearState();

		lastHitter.timeScale = lastHitter.baseSpeed;

		Actor2 rivalBoss = this.ball.lastHitter.team.opponent.players[0];
		rivalBoss.wasOnItemBox = true;

		rivalBoss.team.takeBall(rivalBoss, this.ball);

		rivalBoss.timeScale = rivalBoss.baseSpeed;
		rivalBoss.clearState();

		this.target = null;

		this.computeTarget();

		this.startPath(400.0f);
		this.game.maxDepth = 7;
	}

	public void update (SceneNode node) {

		// While input is pending, the keys move the camera and the out-of-bounds sequence does not
		// start.
		if (pendingInput) {
			handleKeys();
		}

		if (ball.inBounds == false && pendingInput == false) {

			if (transitioning == false) {
				state = MODE_END;
				target = ball.lastHitter.team.opponent.players[0];
				target.clearState();
				transitioning = true;
				syncTargetPos();
				startPath(200.0f);
			}

		}

		switch (state) {
			case MODE_INTRO: {

				timer.update();

				if (idleEnabled) {
					updateCamera();
				}

				break;
			}
			case MODE_PAUSE:

				onIdle();
				game.maxDepth = 6;
				timer.update();
				// Leaves after more than 5000 elapsed on the timer, or once the shown player is
				// enabled, and then paths to the last hitter.
				if (this.timer.elapsed > 5000l || this.target.isEnabled()) {
					target = ball.lastHitter;
					target.clearState();
					state = MODE_LAST;
					timer.reset();

					syncTargetPos();

					startPath(200.0f);

				}

				checkStart();

				break;

			case MODE_RESULT:

				onIdle();
				timer.update();
				if (this.timer.elapsed > 5000l || this.target.isEnabled()) {
					finishIntro();

				}

				checkStart();

				break;
			case MODE_EXIT:

				onIdle();

				// The check comes before advancePath, so the state changes on the update after the
				// one that ended the path.
				if (finished == true) {
					this.state = MODE_INTRO;
					transitioning = false;
					timer.reset();
					game.matchClock.enable();
				}
				advancePath();

				break;
			case MODE_END:
				onIdle();
				if (finished == true) {
					this.target.startDisappoint();
					this.state = MODE_PAUSE;
					timer.reset();

				}

				advancePath();

				checkStart();

				break;

			case MODE_LAST:
				onIdle();

				if (finished == true) {
					this.target.startCelebrate();
					this.state = MODE_RESULT;
				}

				advancePath();

				checkStart();
				break;

		}

	}

	private void rotateStep () {
		// Rotation steps down by 10 per call. Past -180 it wraps to 180, and the position steps
		// through a grid: y by 100 up to 500, then z by 100 up to 500 from -1000, then x by 100 up
		// to 500 from -500.
		rotation -= 10;

		if (rotation < -180) {
			rotation = 180;

			posY += 100;

			if (posY > 500) {
				posY = 0;

				posZ += 100;
				if (posZ > 500) {
					posZ = -1000;

					posX += 100;
					if (posX > 500) {
						posX = -500;

					}

				}
			}
			TransformNode.sharedVector.setXyz(posX, posY, posZ);
			this.cameraNode.applyTranslation(TransformNode.sharedVector);

		}

		TransformNode.sharedVector.setXyzw(0.0f, 1.0f, 0.0f, rotation);

		setOrientationFrom(TransformNode.sharedVector);

	}

	private void checkTimeout () {
		// After more than 5000 on the timer, the last hitter celebrates and targetPos moves to it
		// without starting a path.
		if (this.timer.elapsed > 5000l) {
			this.target = ball.lastHitter;
			target.startCelebrate();
			timer.reset();
			syncTargetPos();
		}

	}

	public void syncTargetPos () {

		float targetX = this.target.workVector.values[0];
		float targetZ = this.target.workVector.values[2];

		targetPos.values[0] = targetX;
		// The camera goes to the target's x, at 0.7 of the loaded height and half the loaded z
		// offset beyond the target's z. For example, offsetY 50, offsetZ 100 and target z 20 give
		// y 35 and z 70.
		targetPos.values[1] = offsetY * 0.7f;
		targetPos.values[2] = targetZ + 0.5f * offsetZ;

	}

	public void startPath (float pathSpeed) {
		this.pathSpeed = pathSpeed;

		// offsetVec becomes the path direction, pathTotal its length
		VectorMath.subtract(this.cameraNode.workVector, targetPos, offsetVec);

		pathTotal = VectorMath.normalize(offsetVec);
		// Resetting pathDone and finished lets the next advancePath calls walk the new path from
		// its start.
		pathDone = 0.0f;
		finished = false;
	}

	public void advancePath () {

		// A pathSpeed of 0 marks an idle path; here it is the speed, not an angle.
		if (pathSpeed == 0.0f) {
			tempVec.setPoint();
			return;
		}

		float delta = GameScene.scaleValue(pathSpeed);
		// The last step is cut to the remaining length. With pathTotal 100, pathDone 95 and a
		// scaled step of 10, the step becomes 5, the path ends and later calls return early.
		if (pathDone + delta > pathTotal) {
			delta = pathTotal - pathDone;
			this.pathSpeed = 0.0f;
			finished = true;
		}
		this.pathDone += delta;

		VectorMath.scale(offsetVec, delta, tempVec);
		VectorMath.add(tempVec, this.cameraNode.workVector,
				this.cameraNode.workVector);

		this.cameraNode.applyTranslation(this.cameraNode.workVector);
	}

	/**
	 * Moves and rotates the camera from the pressed keys.
	 */

	public void handleKeys () {

		// Bits of frameZ select the controls: 8 and 0x10 rotate by one about x and track it in
		// baseAngle, and the others move the node 5 units per update along y, x or z.
		if ((GameLoop.frameZ & 8) != 0) {

			TransformNode.sharedVector.setXyzw(1.0f, 0.0f, 0.0f, 1.0f);
			applyRotation(TransformNode.sharedVector);
			baseAngle += 1.0f;

		}
		if ((GameLoop.frameZ & 0x10) != 0) {
			TransformNode.sharedVector.setXyzw(-1.0f, 0.0f, 0.0f, 1.0f);
			applyRotation(TransformNode.sharedVector);
			baseAngle -= 1.0f;
		}

		if ((GameLoop.frameZ & 0x40) != 0) {

			TransformNode.sharedVector.setXyzw(-1.0f, 0.0f, 1.0f, 0.0f);
			this.cameraNode.applyRotation(TransformNode.sharedVector);

		}

		if ((GameLoop.frameZ & 0x200) != 0) {

			this.cameraNode.workVector.values[1] += 5.0f;
		}
		if ((GameLoop.frameZ & 0x8000) != 0) {

			this.cameraNode.workVector.values[1] -= 5.0f;
		}

		if ((GameLoop.frameZ & 0x800) != 0) {

			this.cameraNode.workVector.values[0] -= 5.0f;
		}

		if ((GameLoop.frameZ & 0x2000) != 0) {

			this.cameraNode.workVector.values[0] += 5.0f;
		}
		if ((GameLoop.frameZ & 0x100) != 0) {

			this.cameraNode.workVector.values[2] -= 5.0f;
		}

		if ((GameLoop.frameZ & 0x400) != 0) {

			this.cameraNode.workVector.values[2] += 5.0f;
		}

		// The static pos and rotation fields mirror the manual pose.
		posX = (int) this.cameraNode.workVector.values[0];
		posY = (int) this.cameraNode.workVector.values[1];
		posZ = (int) this.cameraNode.workVector.values[2];
		rotation = (int) this.baseAngle;

		this.cameraNode.applyTranslation(this.cameraNode.workVector);
	}

	public void updateFromBase () {
		this.cameraNode.updateFromBase();

		combineWith(this.cameraNode);
		updateMatrices();
	}

	int frameCount2 = 0;

	boolean pendingInput = false;

	public void updateCamera () {

		followPlayer();

	}

	public void onIdle () {

	}

	/**
	 * Limits the magnitude to the scaled limit and keeps the sign: with a scaled limit of 10, -30
	 * gives -10 and 4 gives 4.
	 */
	public float clampToLimit (float value, float limit) {

		float val = value;
		int neg = 1;
		if (val < 0) {
			val = -val;
			neg = -1;
		}
		float baseUnit = NodeTransforms.toScaledTime(limit);
		return neg
				* (val < baseUnit
						? val
						: baseUnit);
	}

	public void applyYaw (float val, float limit) {

		TransformNode.sharedVector.setXyzw(0.0f, 1.0f, 0.0f, 0.0f);
		this.cameraNode.setOrientationFrom(TransformNode.sharedVector);

	}

	public float computeHeight () {
		float baseY = Actor2.frontMostZ;
		float targetZ = ball.workVector.values[2];
		if (baseY < targetZ) {
			baseY = targetZ;
		}
		// Maps z in [-150, 150] to a depth from 0.4*offsetZ to offsetZ, clamped at the ends. Below
		// frontMostZ, z counts as frontMostZ.
		float targetY = VectorMath.mapRangeClamped(-MAX_Z, HEIGHT_RATIO
				* offsetZ, MAX_Z, offsetZ, baseY);
		this.position[2] = targetY;

		// Returns the z that was mapped, which is the larger of the front-most actor z and the
		// ball z.
		return baseY;

	}

	public void computeTarget () {

		float baseX = ball.workVector.values[0];

		followOffsetX = 0.0f;

		// Without the model flag and with a ball target, the x offset shrinks from 45 to 30 as
		// ball z goes from -162.5 to 162.5, and a mirrored team uses -25. For example, ball x 240
		// and z 0 give 277.5, which is clamped to 250.
		if (GameScene.modelEnabled == false && ball.target != null) {

			/**
			 * On a straight the offset follows the player's z position.
			 */
			if (!ball.target.team.mirrored) {

				followOffsetX = VectorMath.mapRangeClamped(-MAX_X * 0.65f, 45.0f,
						MAX_X * 0.65f, 30.0f,
						ball.workVector.values[2]);

			} else {
				followOffsetX = -MAX_X / 10.0f;
			}

		}

		float targetX = baseX + followOffsetX;

		targetPos.values[0] = VectorMath.clamp(targetX, -MAX_X, MAX_X);

		float baseY = Actor2.frontMostZ;
		float targetZ = ball.workVector.values[2];
		if (baseY < targetZ) {
			baseY = targetZ;
		}
		// Unlike computeHeight, this maps z over -162.5 to 162.5 and writes the depth into
		// targetPos instead of the node.
		float targetY = VectorMath.mapRangeClamped(-MAX_X * 0.65f, HEIGHT_RATIO
				* offsetZ, MAX_X * 0.65f, offsetZ, baseY);
		targetPos.values[2] = targetY;
		targetPos.values[1] = offsetY;

	}

	/**
	 * Moves the camera along x towards the player, limited per step.
	 */
	public void followPlayer () {
		float targetX = ball.workVector.values[0];

		float oldPosX = position[0];

		computeHeight();

		float limit;
		// With a ball target, the offset runs from 30 down to 15 over the same z range and each
		// step is limited to 100 scaled units; without one, the limit is 200.
		if (ball.target != null) {

			if (GameScene.modelEnabled) {
				followOffsetX = 0.0f;
			} else if (!ball.target.team.mirrored) {

				followOffsetX = VectorMath.mapRangeClamped(-MAX_X * 0.65f, 30.0f,
						MAX_X * 0.65f, 15.0f,
						ball.workVector.values[2]);

			} else {
				followOffsetX = -MAX_X / 10.0f;
			}

			limit = 100.0f;
		} else {
			limit = 200.0f;
		}

		// The step is the gap from the camera to ball x plus offset, limited in size, and the
		// result is then held inside -250 to 250.
		float xpos = clampToLimit(targetX + followOffsetX - oldPosX, limit);
		position[0] += xpos;
		position[0] = VectorMath.clamp(position[0], -MAX_X, MAX_X);

		this.cameraNode.applyTranslation(this.cameraNode.workVector);
		targetPos.values[0] = position[0];

	}

	public void smoothTurn () {

		final int MAX_AUTO_TURN = 180;
		final int CHECK_AUTO_TURN = 5;

		float distance = 0.0f;
		float targetX = targetPos.values[0];
		float cameraX = this.cameraNode.workVector.values[0];

		// offsetVec and pathSpeed are reused as the x direction and turn speed, so calling this
		// during a path changes that path.
		float diff = targetX - cameraX;
		if (diff > 0.0f) {
			distance = diff;
			offsetVec.setXyz(1, 0, 0);// right
		} else {
			distance = -diff;
			offsetVec.setXyz(-1, 0, 0); // left
		}

		/**
		 * Auto turn to player movement
		 */
		if (distance > CHECK_AUTO_TURN) {
			pathSpeed += GameScene.scaleValue(distance * CHECK_AUTO_TURN);
			if (pathSpeed > distance + MAX_AUTO_TURN) {
				pathSpeed = distance + MAX_AUTO_TURN;
			}
		} else {
			pathSpeed = distance;
		}

		float val2 = GameScene.scaleValue(pathSpeed);
		// The step never carries the camera past the target x.
		if (val2 > distance) {
			val2 = distance;
		}
		VectorMath.scale(offsetVec, val2, tempVec);
		VectorMath.add(this.cameraNode.workVector, tempVec,
				this.cameraNode.workVector);
		this.cameraNode.applyTranslation(this.cameraNode.workVector);

	}

	public static boolean isWithinRange (Vector4 val1, Vector4 val2) {

		float dtVal = VectorMath.dotXZ(val1, val2);
		float length = VectorMath.lengthSquaredXZ(val2);
		// True when val2's squared xz length minus the squared xz dot product is near zero; for a
		// unit val1, this means val2 lies along val1 in the xz plane.
		return VectorMath.isNearZero(length - dtVal * dtVal);

	}

	public void releaseMatrices () {
		// Afterwards the fields are null, so update and the path methods must not run again.
		super.releaseMatrices();
		if (this.cameraNode != null) {
			this.cameraNode.releaseMatrices();
			this.cameraNode = null;
		}
		this.position = null;
		this.target = null;
		this.tempVec = null;
		this.targetPos = null;
		this.offsetVec = null;
		this.game = null;
		this.ball = null;
	}

}
