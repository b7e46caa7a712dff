/**
 * A scene screen that may create a HUD from the stage, forwards each tick to that HUD and draws it
 * after each paint. paintState switches on the current state. States 9, 10 and 18 call overridable
 * render hooks, and state 33 draws or requests progress. States 16 and 19 tear the screen down
 * through onHide and then hand control back to the stage. A nonzero waitTicks is passed to
 * setState after the switch. Many paths cast the stage to GameBase and branch on its ready flag,
 * which chooses between the shared progress view and a direct request for state 9.
 */
public class GameScreen2 extends GameScene2 {
    /**
     * In this state tick only calls handleBack, and paintState draws progress.
     */
    public static final int STATE_PAUSE = 33;
    public BaseScreen hud;
    public boolean loaded;
    public boolean paused;

    public GameScreen2() {
    }

    /**
     * configure is inherited, and the no-argument constructor skips it.
     */
    public GameScreen2(GameRegistry gameRegistry, UiSlot uiSlot, int id, int mode) {
        configure(gameRegistry, uiSlot, id, mode);
    }

    public BaseScreen createHud() {
        return (BaseScreen) this.stage.create("hud");
    }

    /**
     * The HUD is created from the stage under the name hud, gets this screen as host, and is
     * dispatched 0 once.
     */
    protected void prepareAssets() {
        this.hud = createHud();
        if (this.hud != null) {
            this.hud.gameHost = this;
            this.hud.dispatchState(0);
        }
    }

    protected void onHide() {
        if (this.hud != null) {
            this.hud.unloadScene();
            this.hud = null;
        }
        // Teardown nulls entityManager, screen and timers, so nothing may render or read input
        // through them after onHide.
        this.entityManager.dispose();
        this.entityManager = null;
        this.screen.close();
        this.screen = null;
        this.timers.dispose();
        this.timers = null;
        // endFrame runs only after the scene's objects are released, and then onReset lets a
        // subclass clean up.
        GameLoop.graphics.endFrame();
        onReset();
    }

    public void onReset() {
    }

    /**
     * When the stage is ready, loading ends by requesting the progress state 33.
     */
    protected void finishLoading() {
        super.finishLoading();
        if (((GameBase) this.stage).ready) {
            setWaitTicks(STATE_PAUSE);
        }
    }

    protected void renderScene(Renderer renderer, Painter painter, Camera camera) {
        this.entityManager.render(renderer, camera);
    }

    /**
     * Final, so subclasses change only what renderScene draws.
     */
    protected final void renderFrame(Painter painter, Camera camera) {
        Renderer renderer = GameBase.renderer2;
        try {
            renderer.drawLayer(painter);
            // The camera's renderer and base transform are applied before the scene is drawn.
            renderer.popMatrix(camera.renderer, camera.baseTransform);
            renderScene(renderer, painter, camera);
        } catch (Exception e) {
            // a failed frame is skipped; the target is still released below
        }
        renderer.drawOverlay(painter);
    }

    protected void onRender(Painter painter) {
    }

    public void drawHud(Painter painter) {
        if (this.hud != null) {
            this.hud.drawAndRestore(painter);
        }
    }

    protected void beginPhase() {
        if (((GameBase) this.stage).ready) {
            GameBase.progressView.update(this.bounds);
        }
    }

    protected void updatePhase() {
        GameBase scene = (GameBase) this.stage;
    }

    /**
     * When the stage is not ready, hud is used without a null check, so a HUD must exist on that
     * path.
     */
    protected void finishPhase() {
        if (((GameBase) this.stage).ready) {
            GameBase.progressView.reset();
        } else {
            this.hud.setPendingState(4);
        }
        // Frame statistics reset at the end of every phase, whatever the ready flag.
        GameLoop.stats.reset();
    }

    public void paint(Painter painter) {
        paintState(painter);
        drawHud(painter);
    }

    public void renderOverlay(Painter painter) {
    }

    /**
     * When the stage is not ready, nothing is drawn and state 9 is requested.
     */
    public void renderProgress(Painter painter) {
        if (((GameBase) this.stage).ready) {
            GameBase.progressView.draw(painter);
        } else {
            setWaitTicks(9);
        }
    }

    public void renderDialog(Painter painter) {
    }

    protected void paintState(Painter painter) {
        switch (this.state) {
            case 9:
                onRender(painter);
                break;
            case 10:
                renderOverlay(painter);
                break;
            case 16:
                // Teardown comes first, then the stage enters its main state, then garbage
                // collection is requested.
                onHide();
                ((GameBase) this.stage).enterMainState();
                GameLoop.app.collectGarbage();
                break;
            case 18:
                renderDialog(painter);
                break;
            case 19:
                // State 12 is set before teardown, and then the stage resumes its client state.
                this.state = 12;
                onHide();
                ((GameBase) this.stage).resumeClientState();
                break;
            case STATE_PAUSE /* 33 */:
                renderProgress(painter);
                break;
        }
        // This runs after every case, including the teardown cases.
        if (this.waitTicks != 0) {
            setState(this.waitTicks);
        }
    }

    public void onResize() {
    }

    /**
     * Returns false only while a ready stage's progress view is not done. Otherwise the HUD, if
     * any, gets pending state 4, state 9 is requested, and true is returned.
     */
    public boolean handleBack() {
        if (((GameBase) this.stage).ready) {
            if (!GameBase.progressView.isDone()) {
                return false;
            }
            if (this.hud != null) {
                this.hud.setPendingState(4);
            }
            setWaitTicks(9);
        } else {
            setWaitTicks(9);
        }
        return true;
    }

    public void tick(int dt) {
        // In state 33 neither the HUD nor the superclass tick runs, and each tick only polls
        // handleBack until it requests state 9.
        if (this.state == STATE_PAUSE) {
            handleBack();
            return;
        }
        if (this.hud != null) {
            this.hud.dispatchState(dt);
        }
        super.tick(dt);
    }

    /**
     * Draws eight phase timestamps in one color at x 20, stacked 20 pixels apart from y 40 to y
     * 180.
     */
    public void drawLabels(Painter painter) {
        FrameStats frameStats = GameLoop.stats;
        frameStats.drawValue(painter, this.startTime, 16711680, 20, 40);
        frameStats.drawValue(painter, this.phase1End, 16711680, 20, 60);
        frameStats.drawValue(painter, this.phase2Start, 16711680, 20, 80);
        frameStats.drawValue(painter, this.phase2End, 16711680, 20, 100);
        frameStats.drawValue(painter, this.phase3Start, 16711680, 20, 120);
        frameStats.drawValue(painter, this.phase3End, 16711680, 20, 140);
        frameStats.drawValue(painter, this.phase4Start, 16711680, 20, 160);
        frameStats.drawValue(painter, this.phase4End, 16711680, 20, 180);
    }
}
