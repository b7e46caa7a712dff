/**
 * A screen rectangle the camera renders into.
 */
public class Viewport {
   /**
    * Plain fields, read and written directly with no checks.
    */
   public int x;

   public int y;

   public int width;

   public int height;
}
