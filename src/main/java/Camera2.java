/**
 * The M3G camera with the viewport it renders into.
 */
public class Camera2 extends javax.microedition.m3g.Camera implements CameraBase {
   /**
    * setViewport writes into this one object, so the Viewport that getViewport returns follows
    * later calls; after release it is null.
    */
   private Viewport viewport = new Viewport();

   public void setViewport(int x, int y, int width, int height) {
      viewport.x = x;
      viewport.y = y;
      viewport.width = width;
      viewport.height = height;
   }

   public Viewport getViewport() {
      return viewport;
   }

   public void readProjection(Matrix3 projection) {
      // The cast needs projection to be an M3G Transform, such as RenderTargetImpl.
      getProjection((javax.microedition.m3g.Transform) projection);
   }

   public void release() {
      viewport = null;
   }
}
