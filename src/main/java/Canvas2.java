/**
 * The local transform of a drawable node: translation, orientation and scale, and their composite.
 */
public interface Canvas2 {
   /**
    * Fills m with translation, orientation and scale combined into one matrix.
    */
   void getCompositeTransform(Matrix3 m);

   void getOrientation(float[] fv);

   void getScale(float[] scale);

   void getTranslation(float[] trans);

   /**
    * The angle comes first, then the axis it turns about; preRotate and setOrientation take the
    * same order.
    */
   void postRotate(float rotate, float rotateAxisX, float rotateAxisY, float rotateAxisZ);

   /**
    * Rotation given as a quaternion (x, y, z, w), composed after the current orientation.
    */
   void rotateAll(float x, float y, float z, float w);

   void preRotate(float rotate, float rotateAxisX, float rotateAxisY, float rotateAxisZ);

   void scale(float sclX, float sclY, float sclZ);

   void setOrientation(float rotate, float rotateAxisX, float rotateAxisY, float rotateAxisZ);

   /**
    * setScale replaces the scale, while scale multiplies onto the current one.
    */
   void setScale(float sclX, float sclY, float sclZ);

   void setTranslation(float transX, float transY, float transZ);

   void translate(float transX, float transY, float transZ);
}
