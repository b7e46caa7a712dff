/**
 * Scene node that keeps a position vector, a byte state and a pair of origin and target vectors,
 * and drives its matrix through NodeTransforms. setState and updateState orient the matrix for a
 * state; the move and distance methods pass a vector through a normalize call and apply it as the
 * new position. On each update the value in origin becomes the pending move in target and origin
 * is zeroed; refreshLayout then calls handleEvent before translating by target.
 */
public class PhysicsBody extends SceneNode {
   public int type;
   /**
    * applyPosition hands this to NodeTransforms before copying the new value in, so the transform
    * call sees the previous position.
    */
   public Vector4 position;
   /**
    * The move and distance methods set this to 0, so a later updateState with any nonzero state
    * reorients the matrix.
    */
   public int state;
   public static final byte FLAG_1 = 1;
   public static final byte FLAG_2 = 2;
   public static final byte FLAG_4 = 4;
   public static final byte FLAG_8 = 8;
   public static final byte FLAG_16 = 16;
   public static final byte FLAG_32 = 32;
   public static final byte FLAG_64 = 64;
   public static final byte MASK_5 = 5;
   public static final byte MASK_9 = 9;
   public static final byte MASK_6 = 6;
   public static final byte MASK_10 = 10;
   public static final byte MASK_15 = 15;
   public static final byte MASK_NEG16 = -16;
   public static final byte MASK_3 = 3;
   public static final byte MASK_12 = 12;
   public static final byte MASK_NEG4 = -4;
   public static final byte MASK_NEG13 = -13;
   public static final byte MASK_NEG2 = -2;
   public static final byte MASK_NEG3 = -3;
   public static final byte MASK_NEG5 = -5;
   public static final byte MASK_NEG9 = -9;
   public static final byte MASK_NEG1 = -1;
   /**
    * One vector shared by every instance as temporary storage; its contents only matter within a
    * single method call.
    */
   private static Vector4 scratch = new Vector4();
   public Vector4 origin;
   public Vector4 target;

   public PhysicsBody() {
      this.position = new Vector4();
      // setState reads position, so position must exist first; it does not touch origin or target.
      this.setState(8);
      this.origin = new Vector4();
      this.target = new Vector4();
   }

   public void setState(int newState) {
      // The cast keeps the low 8 bits, so 264 is stored as 8, while NodeTransforms still gets the
      // full int.
      this.state = (byte)newState;
      NodeTransforms.setOrientationForSide(this.matrix, this.position, newState);
   }

   public void moveTo(Vector4 pos) {
      this.state = 0;
      // Working on scratch leaves the caller's vector unchanged by the normalize call.
      scratch.copyFrom(pos);
      VectorMath.normalizeSqrt(scratch);
      this.applyPosition(scratch);
   }

   public void applyPosition(Vector4 pos) {
      NodeTransforms.applyClipRange(this.matrix, this.position, pos);
      this.position.copyFrom(pos);
   }

   public float getDistance(Vector4 other) {
      this.state = 0;
      VectorMath.subtract(this.workVector, other, scratch);
      float length = VectorMath.normalizeSqrt(scratch);
      // A near-zero result skips the update, leaving position and matrix as they were, for example
      // when the two points coincide.
      if(!VectorMath.isNearZero(length)) {
         this.applyPosition(scratch);
      }

      return length;
   }

   public float getDistanceTo(SceneNode node) {
      this.state = 0;
      return this.getDistance(node.workVector);
   }

   public float getPlanarDistanceTo(SceneNode node) {
      this.state = 0;
      return this.getPlanarDistance(node.workVector);
   }

   public float getPlanarDistance(Vector4 other) {
      this.state = 0;
      VectorMath.subtract(this.workVector, other, scratch);
      // Zeroing y and normalizing over x and z alone keeps the applied vector in the horizontal
      // plane.
      scratch.values[1] = 0.0F;
      float length = VectorMath.normalizeXZSqrt(scratch);
      if(!VectorMath.isNearZero(length)) {
         this.applyPosition(scratch);
      }

      return length;
   }

   public void updateState(int newState) {
      // Unlike setState, this skips the matrix call when nothing changed and stores newState
      // without the byte cast.
      if(this.state != newState) {
         this.state = newState;
         NodeTransforms.setOrientationForSide(this.matrix, this.position, newState);
      }

   }

   public void resetAnchors(int layoutMode) {
      // The value that collected in origin since the last update becomes the pending move, and
      // origin starts again from zero.
      this.target.copyFrom(this.origin);
      this.origin.zero();
   }

   public void resetPosition() {
      // In this class handleEvent does nothing, so the call only matters in subclasses that
      // override it.
      this.handleEvent(GameScene2.instance.entityManager.getSubLayer());
   }

   public void handleEvent(Collider collider) {
   }

   public void onUpdate(int layoutMode) {
      super.onUpdate(layoutMode);
      this.resetAnchors(layoutMode);
   }

   /**
    * The collision world sees the pending move in target before it is applied, so handleEvent may
    * cut it.
    */
   public void refreshLayout() {
      this.resetPosition();
      this.applyTranslateBy(this.target);
      // The superclass refresh runs last, after the translation.
      super.refreshLayout();
   }

   public void releaseMatrices() {
      super.releaseMatrices();
      // Runs after the superclass release; any later call that touches these vectors throws
      // NullPointerException.
      this.position = null;
      this.origin = null;
      this.target = null;
   }
}
