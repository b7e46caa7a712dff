/*
 * Drives the startup splash sequence through phase, advanced by updateState and painted by
 * drawMain. Phase 0 loads the logo in onInit and its first update moves on through 5 to 6; 6 waits
 * out holdTime, then 2 shows a logo panel until twice holdTime, 3 asks whether audio is on, and 4
 * blinks an any-key prompt until a key arrives. hostScreen.loopEnabled decides whether 3 or 4
 * comes next, and a logo that needed its fallback skips phase 2. Each phase change also calls
 * setPendingState(0).
 */
import javax.microedition.lcdui.Graphics;

public class SplashScreen extends Scene {
   public GameBase hostScreen;
   public String logoPath;
   public DrawTarget logoImage;
   public Clock clock;
   public static final int MODE_ALL = 0;
   public static final int MODE_2 = 2;
   public static final int MODE_3 = 3;
   public static final int MODE_4 = 4;
   public static final int MODE_5 = 5;
   public static final int MODE_6 = 6;
   public static final int MODE_7 = 7;
   public String audioLabel;
   public static final int AUDIO_HASH;
   public static final int SPLASH_HASH;
   public static final int ANYKEY_HASH;
   public int phase;
   public int holdTime;
   public boolean skipped;
   private boolean fallbackUsed;
   private int audioOnMask;
   private int audioOffMask;
   private String skipText;
   boolean showSkip;
   public int fadeTime;
   long startTick;
   long nowTick;
   long elapsed;

   public SplashScreen(GameBase host, String logoPath) {
      this.audioLabel = "audio";
      this.holdTime = 1500;
      this.skipped = false;
      this.fallbackUsed = false;
      // Masks on frameX: any bit in audioOnMask turns audio on, audioOffMask turns it off.
      this.audioOnMask = 4225;
      this.audioOffMask = 2;
      this.skipText = "Press AnyKey...";
      this.showSkip = false;
      this.fadeTime = 800;
      this.hostScreen = host;
      this.logoPath = logoPath;
      this.clock = new Clock();
   }

   /**
    * Leaves logoPath null, so loadLogo loads /gui/publisher.png.
    */
   public SplashScreen(GameBase host) {
      this.audioLabel = "audio";
      this.holdTime = 1500;
      this.skipped = false;
      this.fallbackUsed = false;
      this.audioOnMask = 4225;
      this.audioOffMask = 2;
      this.skipText = "Press AnyKey...";
      this.showSkip = false;
      this.fadeTime = 800;
      this.hostScreen = host;
      this.clock = new Clock();
   }

   /**
    * Either branch tries a second image when the first returns null and records that in
    * fallbackUsed, which later shifts the drawn logo and skips phase 2; the clock starts here, so
    * the holds in finishIntro and waitPublisherLogo are measured from this call.
    */
   public void loadLogo() {
      if (this.logoPath != null) {
         this.logoImage = GameLoop.app.loadImage(this.logoPath);
         if (this.logoImage == null) {
            this.fallbackUsed = true;
            this.logoImage = GameLoop.app.loadImage("/gui/sodita.png");
         }
      } else {
         this.logoImage = GameLoop.app.loadImage("/gui/publisher.png");
         if (this.logoImage == null) {
            this.fallbackUsed = true;
            this.logoImage = GameLoop.app.loadImage("/gui/sodita.png");
         }
      }

      this.clock.start();
      this.setState(2);
   }

   public void onInit() {
      switch (this.phase) {
         case 0:
            this.loadLogo();
            break;
         case 2:
            // Looked up only once and then kept in mainPanel.
            if (this.mainPanel == null) {
               this.mainPanel = this.findChildById("soditaLogo".hashCode());
            }

            this.setPendingState(2);
            break;
         case 3:
            // AUDIO_HASH is the hash of "audio", so this panel is the audio choice screen.
            this.mainPanel = this.findChildById(AUDIO_HASH);
            this.setPendingState(2);
            break;
         case 4:
            this.startTick = this.clock.now();
            this.mainPanel = this.findChildById(SPLASH_HASH);
            this.setPendingState(2);
      }

   }

   public void onExit() {
      switch (this.phase) {
         // Leaving phase 4 drops the logo image and has the host reload its UI layer; other phases
         // exit with no work.
         case 4:
            this.logoImage = null;
            this.hostScreen.reloadUiLayer();
            break;
      }

   }

   private void showIntroLogo() {
      this.phase = 5;
      this.load("/gui/logo.xma");
      this.hostScreen.boot();
      this.phase = 6;
   }

   public void updateClock() {
      this.clock.update();
   }

   public void updateState() {
      switch (this.phase) {
         // finishIntro runs first, but showIntroLogo then sets phase 6 regardless, so phase 0
         // lasts a single update.
         case 0:
            this.finishIntro();
            this.showIntroLogo();
         default:
            break;
         case 2:
            this.waitPublisherLogo();
            break;
         case 3:
            this.checkAudioChoice();
            break;
         case 4:
            this.waitForAnyKey();
            break;
         case 5:
         case 7:
            break;
         // finishSkip follows finishIntro and, when no image could be loaded at all, moves to 3 or
         // 4 without waiting for holdTime.
         case 6:
            this.finishIntro();
            this.finishSkip();
      }

   }

   public void paintLogo(Painter g) {
      if (this.mainPanel != null) {
         this.mainPanel.render(g);
      }

   }

   public void paintAnyKey(Painter g) {
      Level panel = this.findChildById(ANYKEY_HASH);
      if (panel != null) {
         panel.render(g);
      }

   }

   /**
    * Centers on half the screen size; a fallback image sits 20 pixels higher, e.g. on 240 by 320
    * at (120, 140) instead of (120, 160).
    */
   public void paintCenteredLogo(Painter g) {
      if (this.logoImage != null) {
         if (this.fallbackUsed) {
            g.drawImage(this.logoImage, GameLoop.screenWidth >> 1, (GameLoop.screenHeight >> 1) - 20, Graphics.HCENTER | Graphics.VCENTER);
         } else {
            g.drawImage(this.logoImage, GameLoop.screenWidth >> 1, GameLoop.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
         }
      }

   }

   protected void drawMain(Painter g) {
      g.setColor(0);
      g.setClipRect(0, 0, GameLoop.screenWidth, GameLoop.screenHeight);
      // Once skipped is set, only the colour and full-screen clip are set and nothing is painted.
      if (this.skipped) {
         return;
      }

      switch (this.phase) {
         case 0:
         case 5:
         case 6:
            this.paintCenteredLogo(g);
            break;
         case 2:
            super.drawMain(g);
            break;
         case 3:
            this.paintLogo(g);
            break;
         case 4:
            super.drawMain(g);
            if (this.showSkip) {
               this.paintAnyKey(g);
            }
            break;
         default:
            break;
      }

   }

   private void finishIntro() {
      this.clock.update();
      if (this.clock.elapsed >= this.holdTime) {
         this.setPendingState(0);
         if (this.fallbackUsed) {
            if (this.hostScreen.loopEnabled) {
               this.phase = 3;
            } else {
               this.phase = 4;
            }
         } else {
            this.phase = 2;
         }
      }

   }

   private void waitPublisherLogo() {
      this.clock.update();
      // Same clock as finishIntro, so with holdTime 1500 the logo panel holds until elapsed
      // reaches 3000.
      if (this.clock.elapsed >= 2 * this.holdTime) {
         this.setPendingState(0);
         if (this.hostScreen.loopEnabled) {
            this.phase = 3;
         } else {
            this.phase = 4;
         }
      }

   }

   private void finishSkip() {
      if (this.logoImage == null) {
         this.setPendingState(0);
         if (this.hostScreen.loopEnabled) {
            this.phase = 3;
         } else {
            this.phase = 4;
         }
      }

   }

   private void checkAudioChoice() {
      // Skipping reaches phase 4 without changing audio; if frameX holds bits from both masks, the
      // on-mask is tested first and audio ends up on.
      if (this.skipped) {
         this.setPendingState(0);
         this.phase = 4;
      } else if ((GameLoop.frameX & this.audioOnMask) != 0) {
         // The key choice sets the audio flag on audioToggle before advancing.
         this.hostScreen.audioToggle.setEnabled(true);
         this.setPendingState(0);
         this.phase = 4;
      } else if ((GameLoop.frameX & this.audioOffMask) != 0) {
         this.hostScreen.audioToggle.setEnabled(false);
         this.setPendingState(0);
         this.phase = 4;
      }

   }

   public void waitForAnyKey() {
      if (this.skipped) {
         this.setPendingState(3);
      } else {
         this.nowTick = this.clock.now();
         this.elapsed = this.nowTick - this.startTick;
         // Blinks the "any key" prompt: visible during the second half of each period.
         if (this.elapsed > (this.fadeTime >> 1)) {
            if (this.elapsed < this.fadeTime) {
               this.showSkip = true;
            } else {
               this.showSkip = false;
               this.startTick = this.nowTick;
            }
         }

         // Any bit in this mask counts as a key press; it moves to pending state 3 and clears the
         // host's pendingResume.
         if ((GameLoop.frameX & 1048575) != 0) {
            this.setPendingState(3);
            this.hostScreen.pendingResume = false;
         }
      }

   }

   public void release() {
      // With clock null afterwards, updateClock and the phase waits can no longer run.
      super.release();
      this.logoPath = null;
      this.logoImage = null;
      this.clock = null;
      this.skipText = null;
      this.audioLabel = null;
   }

   static {
      // Computed once at class load; AUDIO_HASH equals BaseScreen.AUDIO_HASH because both hash the
      // same string.
      AUDIO_HASH = "audio".hashCode();
      SPLASH_HASH = "splash".hashCode();
      ANYKEY_HASH = "anykey".hashCode();
   }
}
