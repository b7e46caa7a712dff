/**
 * The in-match HUD: the hud panel shows both teams' scores and the match time left, in strips of
 * margin pixels above and below the 3D view. When the time is up the match ends: the hud stays
 * on the final score, a select key starts a new match (game state 19) and the pause key goes back
 * to the menu (game state 16), as the main menu item of the pause panel does.
 */
public class Layout extends BaseScreen {
   public static final int MATCH_TIME = 180000;
   /**
    * These are the keys of the HUD strings that paintHud sets each frame.
    */
   public static final int HOME_HASH = "homeScore".hashCode();
   public static final int AWAY_HASH = "awayScore".hashCode();
   public static final int TIME_HASH = "timeLeft".hashCode();
   public int margin;

   public Layout() {
      // For example, a 320-pixel-high screen gives strips of 26 pixels.
      this.margin = GameLoop.screenHeight / 12;
   }

   /**
    * Starts the match clock, GameScene's matchClock, which only counts while play runs.
    */
   public void reset() {
      Timer2 clock = ((GameScene) this.gameHost).matchClock;
      // The match runs 180000 ms, which is three minutes.
      clock.interval = MATCH_TIME;
      clock.reset();
   }

   public void onRestart() {
      this.reset();
   }

   public void onResumeTick(int ticks) {
      super.onResumeTick(ticks);
      if (((GameScene) this.gameHost).matchClock.isFinished()) {
         this.endGame();
      }
   }

   /**
    * Home is the team the player controls (the back part), away the other one.
    */
   public void paintHud(Painter g) {
      MapScreen map = (MapScreen) this.gameHost.stage;
      Timer2 clock = ((GameScene) this.gameHost).matchClock;
      // Whole seconds left, rounded down. The value is clamped at 0 once the clock runs past the
      // interval.
      long left = (clock.interval - clock.elapsed) / 1000L;
      if (left < 0L) {
         left = 0L;
      }
      this.setString(String.valueOf(map.backPart.score), HOME_HASH);
      this.setString(String.valueOf(map.frontPart.score), AWAY_HASH);
      // Shown as m:ss with the seconds padded below 10, so 125 s shows 2:05.
      this.setString(left / 60L + (left % 60L < 10L ? ":0" : ":") + left % 60L, TIME_HASH);
      super.paintHud(g);
   }

   public void paintGameOver(Painter g) {
      this.paintHud(g);
   }

   public void onGameOverTick(int ticks) {
      if ((GameLoop.frameX & this.hudPanel.selectMask) != 0) {
         this.gameHost.setWaitTicks(19);
      } else if (this.isPausePressed()) {
         this.goMainMenu();
      }
   }

   public void onEnd() {
      this.goMainMenu();
   }

   public void onMainMenuTick(int ticks) {
      this.gameHost.setWaitTicks(16);
   }
}
