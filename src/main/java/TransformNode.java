/**
 * Pairs a Canvas2 local transform (matrix) with a Matrix3 (baseTransform) and a derived point
 * (workVector). updateFromBase copies the local transform into baseTransform, then recomputeWork
 * maps workVector through it; combineWith instead builds baseTransform from another node's
 * baseTransform combined with this node's local transform, and does not refresh workVector. The
 * setters and appliers pass Vector4 components straight to matrix.
 */
public class TransformNode {
   public Canvas2 matrix;
   public Matrix3 baseTransform;
   public Vector4 workVector;
   public static Matrix3 sharedMatrix;
   public static Vector4 sharedVector;

   public TransformNode() {
      Renderer renderer = GameLoop.graphics;
      this.matrix = renderer.createTransform();
      this.baseTransform = renderer.getMatrix();
      this.workVector = new Vector4();
      // Only the first constructor creates these statics; NodeTransforms borrows them, so a
      // TransformNode must exist before its helpers run.
      if (sharedMatrix == null) {
         sharedMatrix = GameLoop.graphics.getMatrix();
         sharedVector = new Vector4();
      }

   }

   public void getLocalTransform(Matrix3 out) {
      this.matrix.getCompositeTransform(out);
   }

   public void readOrientation(Vector4 out) {
      this.matrix.getOrientation(out.values);
   }

   public void readScale(Vector4 out) {
      this.matrix.getScale(out.values);
   }

   public void readTranslation(Vector4 out) {
      this.matrix.getTranslation(out.values);
   }

   public void updateFromBase() {
      this.getLocalTransform(this.baseTransform);
      this.recomputeWork();
   }

   public void combineWith(TransformNode other) {
      this.baseTransform.copyFrom(other.baseTransform);
      // Overwrites the shared sharedMatrix, so a value any other caller left there is lost.
      this.matrix.getCompositeTransform(sharedMatrix);
      this.baseTransform.preConcat(sharedMatrix);
   }

   /**
    * Rotation vectors keep the angle in values[3] and the axis in values[0..2]; applyQuaternion
    * instead passes all four as x, y, z, w.
    */
   public void applyRotation(Vector4 delta) {
      this.matrix.postRotate(delta.values[3], delta.values[0], delta.values[1], delta.values[2]);
   }

   public void preApplyRotation(Vector4 delta) {
      this.matrix.preRotate(delta.values[3], delta.values[0], delta.values[1], delta.values[2]);
   }

   public void applyScale(Vector4 delta) {
      this.matrix.scale(delta.values[0], delta.values[1], delta.values[2]);
   }

   public void setOrientationFrom(Vector4 src) {
      this.matrix.setOrientation(src.values[3], src.values[0], src.values[1], src.values[2]);
   }

   public void setScaleFrom(Vector4 src) {
      this.matrix.setScale(src.values[0], src.values[1], src.values[2]);
   }

   public void setTranslationFrom(Vector4 src) {
      this.matrix.setTranslation(src.values[0], src.values[1], src.values[2]);
   }

   public void translateBy(Vector4 delta) {
      this.matrix.translate(delta.values[0], delta.values[1], delta.values[2]);
   }

   public void applyQuaternion(Vector4 in) {
      this.matrix.rotateAll(in.values[0], in.values[1], in.values[2], in.values[3]);
   }

   public void applyTranslation(Vector4 src) {
      this.setTranslationFrom(src);
   }

   public void applyTranslateBy(Vector4 src) {
      this.translateBy(src);
   }

   public void recomputeWork() {
      this.workVector.setPoint();
      this.baseTransform.transform(this.workVector.values);
   }

   /**
    * Each of the other methods dereferences one of these fields, so the node is unusable
    * afterwards.
    */
   public void releaseMatrices() {
      this.matrix = null;
      this.baseTransform = null;
      this.workVector = null;
   }
}
