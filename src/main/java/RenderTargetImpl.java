import javax.microedition.m3g.Transform;

/**
 * Matrix3 over an M3G Transform, so the renderer can hand it to Graphics3D directly.
 */
public class RenderTargetImpl extends Transform implements Matrix3 {
   /**
    * this = this * other: other applies first.
    */
   public void preConcat(Matrix3 other) {
      // other must be a Transform; any other Matrix3 fails the cast.
      postMultiply((Transform) other);
   }

   /**
    * this = other * this: other applies last.
    */
   public void postConcat(Matrix3 other) {
      // A copy of other is the left factor, so other itself is left unchanged.
      Transform product = new Transform((Transform) other);
      product.postMultiply(this);
      set(product);
   }

   public void copyFrom(Matrix3 other) {
      set((Transform) other);
   }
}
