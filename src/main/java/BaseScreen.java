/**
 * Runs an in-game screen as a state machine: 4 is play, 5 pause, 6 the item panel, 9 main menu, 10
 * game over and 11 the idle start, while 7, 8 and unknown states fall back to Scene. Each frame,
 * dispatchState runs the current state's tick, drawAndRestore paints the matching panel and then
 * calls applyPendingState, and onElement routes panel presses by state. Transitions call
 * setPendingState, then an overridable hook that is empty here, then start or stop gameHost.
 * onInit must run first, since it loads the three panels from /gui/hud.xma.
 */
public abstract class BaseScreen extends Scene {
   public static final int MODE_IDLE = 0;
   public static final int MODE_ACTIVE = 1;
   public static final byte STATE_RESUME = 4;
   public static final byte STATE_PAUSE = 5;
   public static final byte STATE_ITEMS = 6;
   public static final byte STATE_7 = 7;
   public static final byte STATE_8 = 8;
   public static final byte STATE_MAIN_MENU = 9;
   public static final byte STATE_GAME_OVER = 10;
   public static final byte STATE_IDLE = 11;
   public GameBase root;
   public GameScreen2 gameHost;
   public EmptyStub2 menuWidget;
   public Level hudPanel;
   public Level itemPanel;
   public Level pausePanel;
   /**
    * Static, yet rewritten by every constructor through initHashes; String.hashCode depends only
    * on the characters, so each rewrite stores the same value.
    */
   public static int RESUME_HASH;
   public static int MAIN_MENU_HASH;
   public static int AUDIO_HASH;
   public static int RESTART_HASH;

   public BaseScreen() {
      // toggleAudio reads root and unloadScene nulls it, so audio must not be toggled after
      // unloading.
      this.root = GameLoop.screen;
      this.initHashes();
   }

   public void initHashes() {
      RESUME_HASH = "resumeGame".hashCode();
      MAIN_MENU_HASH = "goMainMenu".hashCode();
      AUDIO_HASH = "audio".hashCode();
      RESTART_HASH = "restart".hashCode();
   }

   public void onInit() {
      this.load("/gui/hud.xma");
      // A panel missing from the file stays null; painting and updateHud check for that, but
      // tickPause and tickItems do not, so they rely on handlePanelCommand entering states 5 and 6
      // only when the panel exists.
      this.hudPanel = this.findChildById("hud".hashCode());
      this.itemPanel = this.findChildById("item".hashCode());
      this.pausePanel = this.findChildById("pause".hashCode());
      // State 11 ticks and paints nothing, so the screen waits there until a transition is
      // requested.
      this.setPendingState(11);
   }

   public void dispatchState(int ticks) {
      switch (this.state) {
         case 4:
            this.onResumeTick(ticks);
            break;
         case 5:
            this.onPauseTick(ticks);
            break;
         case 6:
            this.onItemTick(ticks);
            break;
         case 7:
         case 8:
         default:
            super.dispatchState(ticks);
            break;
         case 9:
            this.onMainMenuTick(ticks);
            break;
         // Game over runs its hook, then drops into the empty case 11.
         case 10:
            this.onGameOverTick(ticks);
         case 11:
            break;
      }

   }

   public boolean hasItemPanel() {
      // Bit 1 of GameLoop.frameX asks for the item panel; the null check keeps state 6 from being
      // entered without a panel to tick.
      if ((GameLoop.frameX & 1) != 0 && this.itemPanel != null) {
         return true;
      } else {
         return false;
      }
   }

   public boolean hasPausePanel() {
      if ((GameLoop.frameX & 2) != 0 && this.pausePanel != null) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Items are tested first, so with frameX 3 and both panels loaded the item panel opens and the
    * pause request is ignored for that frame.
    */
   public boolean handlePanelCommand() {
      if (this.hasItemPanel()) {
         this.openItems();
         return true;
      } else if (this.hasPausePanel()) {
         this.pauseGame();
         return true;
      } else {
         return false;
      }
   }

   public void onMainMenuTick(int ticks) {
   }

   public void onResumeTick(int ticks) {
      if (!this.handlePanelCommand()) {
         ;
      }
   }

   public void updateHud() {
      if (this.hudPanel != null) {
         this.hudPanel.handleInput();
      }

   }

   public boolean isPausePressed() {
      return (GameLoop.frameX & 2) != 0;
   }

   public void tickPause(int ticks) {
      this.pausePanel.handleInput();
   }

   public void onPauseTick(int ticks) {
      // The same frameX bit 2 that paused also resumes, so that input toggles pause; any other
      // frame forwards input to the pause panel.
      if (this.isPausePressed()) {
         this.resumeGame();
      } else {
         this.tickPause(ticks);
      }

   }

   public void onGameOverTick(int ticks) {
   }

   public void tickItems(int ticks) {
      this.itemPanel.handleInput();
   }

   public boolean isItemPressed() {
      return (GameLoop.frameX & 1) != 0;
   }

   public void onItemTick(int ticks) {
      // Bit 1 closes the item panel the same way bit 2 closes pause.
      if (this.isItemPressed()) {
         this.resumeGame();
      } else {
         this.tickItems(ticks);
      }

   }

   public void paintState(Painter g) {
      this.paintHud(g);
   }

   public void drawAndRestore(Painter g) {
      // Mirrors dispatchState; the main menu state paints through paintState, which here draws the
      // HUD.
      switch (this.state) {
         case 4:
            this.paintHud(g);
            break;
         case 5:
            this.paintPause(g);
            break;
         case 6:
            this.paintItem(g);
            break;
         case 7:
         case 8:
         default:
            super.drawAndRestore(g);
            break;
         case 9:
            this.paintState(g);
            break;
         case 10:
            this.paintGameOver(g);
            break;
         case 11:
            this.applyPendingState();
      }

      // Called after every branch, so pending states set while ticking or handling elements are
      // applied once the frame has been painted.
      this.applyPendingState();
   }

   public void paintItem(Painter g) {
      if (this.itemPanel != null) {
         this.itemPanel.render(g);
      }

   }

   public void paintPause(Painter g) {
      if (this.pausePanel != null) {
         this.pausePanel.render(g);
      }

   }

   public void paintGameOver(Painter g) {
   }

   public void paintHud(Painter g) {
      if (this.hudPanel != null) {
         this.hudPanel.render(g);
      }

   }

   public void onResumeEnter() {
   }

   public void onPlayStop() {
   }

   public void onItemEnter() {
   }

   public void onMenuEnter() {
   }

   /**
    * Only resume starts gameHost; pause, main menu, game over and the item panel all stop it.
    */
   public void resumeGame() {
      this.setPendingState(4);
      this.onResumeEnter();
      this.gameHost.start();
   }

   public void pauseGame() {
      this.setPendingState(5);
      this.onPlayStop();
      this.gameHost.stop();
   }

   public void goMainMenu() {
      this.setPendingState(9);
      this.onMenuEnter();
      this.gameHost.stop();
   }

   public void endGame() {
      this.setPendingState(10);
      this.onPlayStop();
      this.gameHost.stop();
   }

   public void openItems() {
      this.setPendingState(6);
      this.onItemEnter();
      this.gameHost.stop();
   }

   /**
    * Item presses go to onItemElement and then reach the shared break; states 7 to 9 ignore
    * elements, so main menu presses are not routed here.
    */
   public void onElement(UiElement element) {
      switch (this.state) {
         case 4:
            this.onPlayElement(element);
            break;
         case 5:
            this.onPauseElement(element);
            break;
         case 6:
            this.onItemElement(element);
         case 7:
         case 8:
         case 9:
         default:
            break;
         case 10:
            this.onGameOverElement(element);
      }

   }

   public void onPlayElement(UiElement element) {
   }

   /**
    * Clears the items of every loaded panel before the Scene teardown.
    */
   public void unloadScene() {
      if (this.root != null) {
         this.root = null;
      }

      if (this.pausePanel != null) {
         this.pausePanel.clearItems();
      }

      if (this.itemPanel != null) {
         this.itemPanel.clearItems();
      }

      if (this.hudPanel != null) {
         this.hudPanel.clearItems();
      }

      super.unloadScene();
   }

   public void onPauseElement(UiElement element) {
      // Buttons are identified by the hash of their id, stored in actionId.
      if (element.actionId == RESUME_HASH) {
         this.resumeGame();
      } else if (element.actionId == MAIN_MENU_HASH) {
         // The main menu button calls the onEnd hook, empty here, not goMainMenu.
         this.onEnd();
      } else if (element.actionId == AUDIO_HASH) {
         this.toggleAudio();
      } else if (element.actionId == RESTART_HASH) {
         this.restartGame();
      }

   }

   /**
    * Same routing as pause but with no resume button.
    */
   public void onGameOverElement(UiElement element) {
      if (element.actionId == MAIN_MENU_HASH) {
         this.onEnd();
      } else if (element.actionId == AUDIO_HASH) {
         this.toggleAudio();
      } else if (element.actionId == RESTART_HASH) {
         this.restartGame();
      }

   }

   /**
    * gameHost must be a GameScene at runtime, or the cast throws ClassCastException.
    */
   public void restartGame() {
      this.onRestart();
      this.setPendingState(4);
      ((GameScene) this.gameHost).restart();
   }

   public void onRestart() {
   }

   public void toggleAudio() {
      this.root.audioToggle.toggle();
   }

   public void onEnd() {
   }

   public void onItemElement(UiElement element) {
   }
}
