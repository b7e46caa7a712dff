/**
 * 用于游戏实体运动变化情况记录, 由运动方向,速度产生的位移矩阵
 * <p>
 * Drives an object along a computed straight-line path toward a target
 * position, providing helpers to initialize, update, step forward, and
 * complete movement in lockstep with the game loop.
 */
public class MotionTracker {

	/**
	 * A dynamics body that can be advanced along a path or a linear trajectory
	 * and queried for its current position and orientation.
	 *
	 */
	public PhysicsBody source;

	/**
	 * Current position along the computed move vector for the entity.
	 */
	public Vector4 position;

	/**
	 * Direction vector (and magnitude) for the entity's move,
	 * and finally the computed distance length
	 */
	public Vector4 velocity;

	/**
	 * Current movement status flags for advancing and completion state.
	 */
	public int state;

	/**
	 * 移动速度 Nominal movement speed used to advance the drive position each tick.
	 */
	public float speed;

	/**
	 * Accumulated time since the current move began.
	 */
	public float elapsed;

	// ======= Status/flag constants =======

	/**
	 * 空闲 Idle: not moving.
	 */
	public static final int STATE_IDLE = 0x0;

	/**
	 * 激活 Active: currently tracking a move.
	 */
	public static final int STATE_ACTIVE = 0x1;

	/**
	 * Done: move finished.
	 */
	public static final int STATE_DONE = 0x2;

	/**
	 * Moving toward a target: both the active and done bits set.
	 */
	public static final int STATE_MOVING =STATE_ACTIVE|STATE_DONE;

	/**
	 * One or more move tasks completed in this tick.
	 */
	public static final int FLAG_FINISHED = 0x08;

	/**
	 * Creates a new move track driver bound to the provided entity.
	 *
	 * @param source entity whose position should be adjusted
	 */
	public MotionTracker(PhysicsBody source) {
		this.source = source;
		this.position = new Vector4();
		this.velocity = new Vector4();

	}

	/**
	 * Initializes a move that applies the full delta toward the provided
	 * target position, caching the direction for later stepping.
	 *
	 * @param endPos    the final position we want to get to
	 * @param baseSpeed movement speed
	 */
	public void startLinear(Vector4 endPos, float baseSpeed) {
		// 1. Calculate the delta between our current position and the final
		// position
		// 计算运动路径
		source.getDistance(endPos);

		// The result of getDistance is discarded; the offset is read from source.position
		// afterwards.
		this.position.copyFrom(source.position);
		// 记录距离数据
		this.velocity.values[3] = -1;
		this.speed = baseSpeed;
		this.elapsed = 0;
		this.state = STATE_ACTIVE;

	}

	/**
	 * same as {@link #startLinear} except that it ignores
	 * the Y-axis component during path calculations. This is useful for planar
	 * or top-down movement where vertical displacement should be disregarded.
	 *
	 * @param endPos    Target position to approach
	 * @param baseSpeed movement speed
	 */
	public void startArc(Vector4 endPos, float baseSpeed) {
		// 1. Calculate the delta between our current position and the final
		// 计算参考线段, 忽略Y轴
		source.getPlanarDistance(endPos);
		this.position.copyFrom(source.position);
		// 记录位移系数
		this.velocity.values[3] = -1;
		this.speed = baseSpeed;
		this.elapsed = 0;
		this.state = STATE_ACTIVE;

	}

	public void startDirect(Vector4 movePos, float baseSpeed) {
		this.speed = baseSpeed;
		source.moveTo(movePos);
		this.position.copyFrom(source.position);
		this.velocity.values[3] = -1;
		this.elapsed = 0;
		this.state = STATE_ACTIVE;
	}

	/**
	 * 连续动作
	 * @param baseSpeed
	 */
	public void resume(float baseSpeed) {
		this.speed = baseSpeed;
		this.position.copyFrom(source.position);
		this.velocity.values[3] = -1;
		this.elapsed = 0;
		this.state = STATE_ACTIVE;
	}

	/**
	 * 连续运动, 停留
	 * @param baseSpeed
	 */
	public void resumeStill(float baseSpeed) {
		this.speed = baseSpeed;
		this.position.copyFrom(source.position);
		// The vertical component is cleared so the stored vector only covers the horizontal plane.
		this.position.values[1] = 0;
		this.velocity.values[3] = -1;
		this.elapsed = 0;
		this.state = STATE_ACTIVE;
	}

	/**
	 * Same as {@link #moveTowards(Vector4, float, float)} with no distance
	 * threshold.
	 *
	 * @param endPos       target position to approach
	 * @param baseSpeed    movement speed
	 *                     移动到
	 */
	public boolean moveTo(Vector4 endPos, float baseSpeed) {
		// 计算运动路径
		return moveTowards(endPos, baseSpeed, 0);
	}

	public boolean moveTowards(Vector4 endPos, float baseSpeed, float minimumDist) {
		this.speed = baseSpeed;
		// 目标点作为移动速度矩阵
		this.velocity.copyFrom(endPos);
		// 1. Calculate the delta between our current position and the final
		// 计算位移
		VectorMath.subtract(source.workVector, endPos, this.position);
		// 转换为距离系数
		this.velocity.values[3] = VectorMath.lengthSquared(this.position);

		// 2. Check if we are already at the target (using squared check)

		this.elapsed = 0;

		// isNearZero holds for any value below 1e-5, so a squared length up to minimumDist counts
		// as arrival. Clearing with &= STATE_IDLE (0) zeros every bit.
		if (VectorMath.isNearZero(this.velocity.values[3] - minimumDist)) {
			// 没有位移	
			this.velocity.values[3] = -1;
			// 速度为0
			this.speed = 0;
			// 无动作
			this.state &= STATE_IDLE;
			// 不用动
			return false;
		}
		// 3. 计算方向
		this.velocity.values[3] = VectorMath.normalizeWithLengthSq(this.position, this.velocity.values[3]);
		// 有动作
		this.state = STATE_MOVING;
		return true;
	}

	/**
	 * same as {@link #moveTowards} but ignores the Y-axis component during path calculations. This is useful for planar
	 * or top-down movement where vertical displacement should be disregarded.
	 *
	 * @param endPos       目标位置
	 * @param baseSpeed    速度
	 * @param minimumDist  距离阀值
	 *                     移动到
	 */
	// 与 arc 一样， slide 注重平面移动， 忽略Y轴
	public boolean slideTowards(Vector4 endPos, float baseSpeed, float minimumDist) {
		this.speed = baseSpeed;
		VectorMath.subtractXZ(source.workVector, endPos, this.velocity);
		this.velocity.values[1] = 0;
		this.velocity.values[3] = VectorMath.lengthSquaredXZ(this.velocity);

		this.elapsed = 0;
		if (VectorMath.isNearZero(this.velocity.values[3] - minimumDist)) {
			this.velocity.values[3] = -1;
			this.speed = 0;
			this.state &= STATE_IDLE;
			return false;
		}
		// 归一化
		this.velocity.values[3] = VectorMath.normalizeXZWithLengthSqTo(this.velocity, this.position, this.velocity.values[3]);
		// 重置到目标点的位置
		this.velocity.copyVectorFrom(endPos);
		this.state = STATE_MOVING;
		return true;
	}

	/**
	 * Computes the direction toward the target and stores its length.
	 *
	 * @param endPos       target position to approach
	 * @param baseSpeed    movement speed
	 * @return {@code false} if the target is already reached
	 * 达到目标 ?
	 */
	public boolean checkReach(Vector4 endPos, float baseSpeed) {

		// 计算距离差异
		VectorMath.subtract(source.workVector, endPos, this.position);
		// Here velocity[3] is a plain length, not a squared one, and state is only STATE_ACTIVE,
		// so tick() uses applyMotion rather than advance().
		this.velocity.values[3] = VectorMath.normalizeSqrt(this.position);

		// 已经到达目标
		if (VectorMath.isNearZero(this.velocity.values[3])) {
			this.speed = 0;
			this.state &= STATE_IDLE;
			return false;
		}
		this.speed = baseSpeed;
		this.state = STATE_ACTIVE;
		return true;
	}

	/**
	 * same as {@link #checkReach(Vector4, float)} while ignoring the Y-axis
	 * (useful for planar movement).
	 *
	 * @param endPos       target position to approach
	 * @param baseSpeed    movement speed
	 *                     达到目标 ? （忽略Y轴）
	 */

	public boolean checkReachFlat(Vector4 endPos, float baseSpeed) {
		VectorMath.subtract(source.workVector, endPos, this.position);
		this.position.values[1] = 0;
		this.velocity.values[3] = VectorMath.normalizeSqrt(this.position);

		if (VectorMath.isNearZero(this.velocity.values[3])) {
			this.speed = 0;
			this.state &= STATE_IDLE;
			return false;
		}
		this.speed = baseSpeed;
		this.state = STATE_ACTIVE;
		return true;
	}

	// 瞬间
	public boolean snapTo(Vector4 endPos, float baseSpeed) {
		this.speed = baseSpeed;
		float distance = source.getDistance(endPos);
		this.position.copyFrom(source.position);
		this.velocity.copyFrom(endPos);

		this.velocity.values[3] = distance;
		this.elapsed = 0;
		// The distance from getDistance is stored as the path length, and advance() moves along
		// position by that amount.
		if (VectorMath.isNearZero(distance)) {
			this.speed = 0;
			this.state &= STATE_IDLE;
			return false;
		}
		this.state = STATE_MOVING;
		return true;
	}

	/**
	 * 从起始点到结束点
	 * @param startPos 开始
	 * @param endPos 目标
	 * @param baseSpeed
	 */
	public boolean moveBetween(Vector4 startPos, Vector4 endPos, float baseSpeed) {
		this.speed = baseSpeed;
		source.moveTo(startPos);
		this.velocity.copyFrom(endPos);
		VectorMath.subtract(source.workVector, endPos, this.position);
		// slide
		this.velocity.values[3] = VectorMath.normalizeXZSqrt(this.position);
		this.elapsed = 0;
		if (VectorMath.isNearZero(this.velocity.values[3])) {
			this.speed = 0;
			this.state &= STATE_IDLE;
			return false;
		}
		this.state = STATE_MOVING;
		return true;
	}

	/**
	 * Clears the remaining move data, returning the drive to its idle state.
	 */
	public void reset() {
		// Reset progress and remaining distance to idle defaults.
		this.state = STATE_IDLE;

		this.speed = 0;
		this.elapsed = 0;
		// Length 0 means a later advance() call finishes on its first step.
		this.velocity.values[3] = 0;
		this.position.zero();
	}

	/**
	 * Checks whether a move is currently in progress.
	 *
	 * @return {@code true} if a move is active
	 */
	public boolean isActive() {
		return (this.state & STATE_ACTIVE) != 0;
	}

	/**
	 * Checks whether the move has a target distance to cover.
	 *
	 * @return {@code true} if both the active and done bits are set
	 */
	public boolean isMovingToTarget() {
		return (this.state & STATE_MOVING) == STATE_MOVING;

	}

	/**
	 * Advances the move by one step. If the remaining distance is covered in this tick, the entity moves the remaining distance, the driver resets, and FLAG_FINISHED is returned.
	 *
	 */
	public int advance(int deltaTicks) {
		// Apply the scaled timestep so movement speed is normalized to the loop timing.

		// 计算运行时间
		float step = NodeTransforms.toScaledTime(this.speed);

		// Determine how much movement remains before reaching the target.
		if ((this.elapsed + step) >= this.velocity.values[3]) {
			float remaining = this.velocity.values[3] - this.elapsed;

			this.elapsed += remaining;
			VectorMath.scale(this.position, remaining, source.origin);
			// The move completed within this window; clear state and signal the caller.
			this.reset();

			return MotionTracker.FLAG_FINISHED;
		}

		this.elapsed += step;
		VectorMath.scale(this.position, step, source.origin);
		// Movement is still in progress; no completion flag to report yet.
		return 0;
	}

	public void applyMotion(int ticks) {
		if (GameLoop.recording) {
			// While recording, speed is applied unscaled per tick so replays stay deterministic in
			// tick units.
			VectorMath.scale(this.position, this.speed, source.origin);
		} else {
			VectorMath.scale(this.position, NodeTransforms.toScaledTime(this.speed), source.origin);
		}
	}

	/**
	 * 强制停止
	 */
	public void stop(int deltaTicks) {
		source.origin.zero();

		this.state = STATE_IDLE;
		// Ensure the source entity remains idle to prevent residual movement.

	}

	/**
	 * Hook invoked before movement is applied on a tick.
	 */
	public void onStart() {

	}


	/**
	 * Lockstep update for the move driver. Applies the stored move vector for
	 * the requested duration, resetting state if the target is reached.
	 *
	 * @param deltaTicks number of ticks elapsed within the current update
	 */
	public int tick(int deltaTicks) {
		// Skip processing if no move is queued.

		if (!this.isActive()) {
			// Inactive trackers zero source.origin every tick so no leftover motion is applied.
			this.stop(deltaTicks);
			return 0;
		}
		// Allow subclasses to hook the start of movement processing.
		this.onStart();
		// Moves with a known length run through advance(); active-only moves apply speed each tick
		// without ever finishing.
		if(isMovingToTarget()){
			return advance(deltaTicks);
		}else{
			this.applyMotion(deltaTicks);
		}

		return 0;
	}



	/**
	 * Releases all state and references held by this move driver. Once called,
	 * the instance should be discarded as it is no longer usable.
	 */
	public void release() {
		this.source = null;
		this.position = null;
		this.velocity = null;
	}

}
