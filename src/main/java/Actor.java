/**
 * A physics body moved by its motion controller, tracker, which it ticks each frame before its
 * listener runs; readInput turns the held direction keys into the side codes setState takes.
 */
public class Actor extends PhysicsBody {
   public MotionTracker tracker;

   public Actor() {
      // The controller comes from an overridable method, so a subclass can supply its own tracker.
      // It runs inside this constructor, before the subclass's fields are initialised.
      this.tracker = this.createController();
   }

   public MotionTracker createController() {
      return new MotionTracker(this);
   }

   public void tick(int time) {
      // The tracker runs before the body moves, so the body moves by this frame's control.
      // onUpdated then sees the moved location.
      this.tracker.tick(time);
      super.tick(time);
      this.onUpdated();
   }

   /**
    * Runs once a frame after the body has moved, so workVector holds this frame's location.
    */
   public void onUpdated() {
   }

   /**
    * Keys pressed this frame or still held, so the first frame of a press already counts.
    */
   public byte readInput() {
      return keyToDirection(GameLoop.frameX | GameLoop.frameZ);
   }

   /**
    * The camera looks down -z with +x to the right, so up/'2' gives 4, down/'8' 8, left/'4' 2 and
    * right/'6' 1, and a diagonal is the sum (5, 6, 9, 10). Of two opposite keys, up and left win.
    */
   public static byte keyToDirection(int keys) {
      // The horizontal bit is ORed onto the vertical one, so a diagonal holds both. For example,
      // up and left give 4 | 2 = 6.
      byte direction = 0;
      if ((keys & (8 | 512)) != 0) {
         direction = 4;
      } else if ((keys & (16 | 32768)) != 0) {
         direction = 8;
      }

      if ((keys & (32 | 2048)) != 0) {
         direction |= 2;
      } else if ((keys & (64 | 8192)) != 0) {
         direction |= 1;
      }

      return direction;
   }
}
