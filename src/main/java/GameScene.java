/**
 * Sets up and runs one match on the stage's MapScreen. onUpdate creates the ball and publishes it
 * and the camera controller through static fields of Body and Actor2. It also chooses the mode for
 * the map's two bodies and may load a ball or shadow model. updateModels resets bodies, ball and
 * camera before play, update advances clock, bodies, camera and ball by one step, and renderScene
 * draws them. Most methods cast stage to MapScreen, so stage must be one; onReset releases what
 * onUpdate built.
 */
public class GameScene extends GameScreen2 {
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;
    public int maxDepth;
    public CameraController cameraController;
    public Ball ball;
    public Timer2 matchClock;
    public Vector4 effects;
    /**
     * Static and shared by every scene; onUpdate passes it to the bodies unless map mode 2 or 3
     * replaces it with 1.
     */
    public static int mode = 3;
    public static boolean secondMode;
    public static boolean firstMode;
    public static boolean modelEnabled;
    public static boolean shadowEnabled;
    public static float scaleFactor = 1.0f;
    public static int designWidth = 1280;
    public ResourceCounter animator;
    public boolean debugDraw;
    public SceneNode shadowModel;
    public SceneNode ballModel;
    public static long startTime = 0L;
    public static long elapsedTime = 0L;
    public static long minElapsed = Long.MAX_VALUE;
    public static long accumulatedTime = 0L;
    public static long sampleTime;
    public static long maxElapsed = Long.MAX_VALUE;

    public GameScene() {
        maxDepth = 7;
        cameraController = new CameraController(this);
        matchClock = createTimer();
        // Reads GameLoop.screen, so that must be set before a scene is built; the raised width is
        // static and stays for later scenes.
        if (GameLoop.screen.debugMode) {
            designWidth = 1281;
        }
    }

    public BaseScreen createHud() {
        return new Layout();
    }

    public void renderOverlay(Painter painter) {
        super.renderOverlay(painter);
        onRender(painter);
    }

    /**
     * Must run before update, updateModels or renderScene, which all use the ball created here.
     */
    public void onUpdate() {
        ball = new Ball(this);
        cameraController.ball = ball;
        Body.activeBall = ball;
        Actor2.ball = ball;
        Actor2.tempVectorA = ball.workVector;
        Actor2.frustum = cameraController;
        MapScreen map = (MapScreen) stage;
        int localMode = mode;
        // Modes 0 and 1 only set firstMode or secondMode to true and never clear them here, so
        // flags from an earlier scene remain. Example: mapMode 3 with mode 2 sets shadowEnabled
        // and firstMode and gives both bodies mode 1.
        switch (map.mapMode) {
            case 0:
                if (mode == 1) {
                    firstMode = true;
                } else if (mode == 2) {
                    secondMode = true;
                }
                modelEnabled = false;
                shadowEnabled = false;
                break;
            case 1:
                if (mode == 1) {
                    firstMode = true;
                } else if (mode == 2) {
                    secondMode = true;
                }
                modelEnabled = false;
                shadowEnabled = false;
                break;
            case 2:
                localMode = 1;
                modelEnabled = true;
                secondMode = true;
                shadowEnabled = false;
                loadBallModel();
                break;
            case 3:
                localMode = 1;
                shadowEnabled = true;
                firstMode = true;
                modelEnabled = false;
                loadShadowModel();
                break;
            default:
                break;
        }
        Body rightBody = map.frontPart;
        rightBody.attachScene(this);
        rightBody.setMode(localMode);
        Body leftBody = map.backPart;
        leftBody.attachScene(this);
        leftBody.setMode(localMode);
        // The bodies are linked to each other as opponents here; updateModels later links them as
        // partners too.
        leftBody.opponent = rightBody;
        rightBody.opponent = leftBody;
        // Without a publisher handler, animator keeps its previous value, which onReset sets to
        // null.
        if (map.publisherHandler != null) {
            animator = map.publisherHandler.findAction(map.counterI, map.counterJ);
        }
    }

    private void loadBallModel() {
        ballModel = GameRegistry.createTyped("entity");
        SceneNode.setItem(ballModel, "/models/qiumen.xma");
        // VectorMath.scratchA is a shared scratch vector, so each value must be consumed by its
        // call before the next set overwrites it. updateFromBase runs once both orientation and
        // translation are applied.
        VectorMath.scratchA.setXyzw(0.0f, 1.0f, 0.0f, 90.0f);
        ballModel.setOrientationFrom(VectorMath.scratchA);
        VectorMath.scratchA.setXyzw(0.0f, 0.0f, -160.0f, 0.0f);
        ballModel.applyTranslation(VectorMath.scratchA);
        ballModel.updateFromBase();
    }

    public void loadShadowModel() {
        shadowModel = GameRegistry.createTyped("entity");
        SceneNode.setItem(shadowModel, "/models/shadow.xma");
        VectorMath.scratchA.setXyz(3.0f, 3.0f, 3.0f);
        shadowModel.setScaleFrom(VectorMath.scratchA);
    }

    /**
     * Needs the ball from onUpdate. The front body is reset and stopped, the back body has its
     * phase reset and its animation cleared, and then both are prepared.
     */
    public void updateModels() {
        MapScreen map = (MapScreen) stage;
        Body rightBody = map.frontPart;
        Body leftBody = map.backPart;
        rightBody.setPartner(leftBody);
        leftBody.setPartner(rightBody);
        rightBody.reset();
        leftBody.resetPhase();
        leftBody.clearAnim();
        rightBody.stop();
        rightBody.prepare();
        leftBody.prepare();
        ball.reset();
        cameraController.setupCamera();
        map.startMusic();
    }

    public void onRelease() {
        updateModels();
        GameLoop.app.collectGarbage();
    }

    public void restart() {
        onRelease();
        setWaitTicks(9);
    }

    public void onStartHook() {
        ((MapScreen) stage).stopMusic();
    }

    public void onStopHook() {
        ((MapScreen) stage).startMusic();
    }

    protected void onRender(Painter painter) {
        renderFrame(painter, cameraController);
    }

    /**
     * The renderer is flushed after the parent's pass and again at the end. Between the two
     * flushes the front body, back body, ball and any loaded model are drawn in that order; the
     * models exist only for map modes 2 and 3.
     */
    protected void renderScene(Renderer renderer, Painter painter, Camera camera) {
        super.renderScene(renderer, painter, camera);
        renderer.flush();
        MapScreen map = (MapScreen) stage;
        Body rightBody = map.frontPart;
        Body leftBody = map.backPart;
        rightBody.drawTo(renderer, camera);
        leftBody.drawTo(renderer, camera);
        ball.drawSelf(renderer);
        if (shadowModel != null) {
            shadowModel.drawSelf(renderer);
        }
        if (ballModel != null) {
            ballModel.drawSelf(renderer);
        }
        renderer.flush();
    }

    /**
     * Releases the owned objects and nulls them. After this, update and drawFrame would
     * fail until onUpdate runs again.
     */
    public void onReset() {
        if (ball != null) {
            ball.releaseMatrices();
            ball = null;
        }
        if (cameraController != null) {
            cameraController.releaseMatrices();
            cameraController = null;
        }
        if (shadowModel != null) {
            shadowModel.releaseMatrices();
            shadowModel = null;
        }
        if (ballModel != null) {
            ballModel.releaseMatrices();
            ballModel = null;
        }
        effects = null;
        MapScreen map = (MapScreen) stage;
        Body rightBody = map.frontPart;
        Body leftBody = map.backPart;
        // The bodies belong to the map and stay referenced there; only their scene state is
        // cleared.
        rightBody.clearBodyState();
        leftBody.clearBodyState();
        Object counters = null;
        counters = null;
        counters = null;
        animator = null;
    }

    public void setScaleFactor(int scaleUnit, float factor) {
        scaleFactor = factor;
        MapScreen map = (MapScreen) stage;
        Body rightBody = map.frontPart;
        Body leftBody = map.backPart;
        rightBody.setScaleStep(scaleUnit);
        leftBody.setScaleStep(scaleUnit);
    }

    /**
     * Example: with scaleFactor 0.5 the result is half of NodeTransforms.toScaledTime(value).
     */
    public static float scaleValue(float value) {
        return NodeTransforms.toScaledTime(value) * scaleFactor;
    }

    public boolean handleBack() {
        // One update step of 10 runs before the parent decides whether back is handled; the cast
        // below requires hud to be a Layout.
        update(10);
        boolean handled = super.handleBack();
        if (handled) {
            ((Layout) hud).reset();
        }
        return handled;
    }

    protected void finishPhase() {
        super.finishPhase();
        update(10);
    }

    public void setDefaultBounds() {
        bound0 = 10;
        bound1 = 20;
        bound2 = 30;
        bound3 = 70;
        bound4 = 80;
        bound5 = 90;
        bound6 = 100;
        bound7 = 3000;
    }

    protected void update(int dt) {
        matchClock.step();
        // Reset to extreme values at each step, before the bodies and ball tick.
        Actor2.frontMostZ = -Float.MAX_VALUE;
        Actor2.backMostZ = Float.MAX_VALUE;
        MapScreen map = (MapScreen) stage;
        Body rightBody = map.frontPart;
        Body leftBody = map.backPart;
        if (cameraController.state != CameraController.MODE_EXIT) {
            // The bodies drop their targets while the camera is exiting or during the first 1000
            // time units of its intro. Example: an intro at time 800 clears the targets; at 1200
            // the bodies tick with dt.
            if (cameraController.state == CameraController.MODE_INTRO && cameraController.timer.time <= 1000L) {
                rightBody.clearTarget();
                leftBody.clearTarget();
            } else {
                rightBody.tick(dt);
                leftBody.tick(dt);
            }
        } else {
            rightBody.clearTarget();
            leftBody.clearTarget();
        }
        // Camera and ball advance after the bodies whatever the camera state.
        cameraController.tick(dt);
        ball.tick(dt);
    }

    public void updateAnimator() {
        // Registers only when an animator was found and reports itself available.
        if (animator != null && animator.isAvailable()) {
            animator.register();
        }
    }
}
