/**
 * Canvas2 whose every method is empty: setters and rotations discard their arguments, and the
 * getters leave the passed matrix or array exactly as the caller filled it.
 */
public class NoopRenderer implements Canvas2 {
   public void getCompositeTransform(Matrix3 m) {
   }

   public void getOrientation(float[] fv) {
   }

   public void getScale(float[] scale) {
   }

   public void getTranslation(float[] trans) {
   }

   public void postRotate(float rotate, float rotateAxisX, float rotateAxisY, float rotateAxisZ) {
   }

   public void rotateAll(float x, float y, float z, float w) {
   }

   public void preRotate(float rotate, float rotateAxisX, float rotateAxisY, float rotateAxisZ) {
   }

   public void scale(float sclX, float sclY, float sclZ) {
   }

   public void setOrientation(float rotate, float rotateAxisX, float rotateAxisY, float rotateAxisZ) {
   }

   public void setScale(float sclX, float sclY, float sclZ) {
   }

   public void setTranslation(float transX, float transY, float transZ) {
   }

   public void translate(float transX, float transY, float transZ) {
   }
}
