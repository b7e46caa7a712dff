/**
 * The renderer's camera: perspective, viewport and projection.
 */
public interface CameraBase {
   /**
    * Camera2 takes this from the M3G camera, where fovy is in degrees.
    */
   void setPerspective(float fovy, float aspectRatio, float near, float far);

   void setViewport(int x, int y, int width, int height);

   /**
    * Writes the camera's projection matrix into the given matrix.
    */
   void readProjection(Matrix3 projection);

   void release();
}
