/**
 * Four-float vector used both as a direction and as a homogeneous point, with the fourth component
 * as w. Methods set and copy components in place; the point variants force w to 1, while negate,
 * copyVectorFrom and setXyz leave w as it was. dehomogenize divides x, y and z by w, and the print
 * methods write components to standard output.
 */
public class Vector4 {
   /**
    * Indexes 0 to 2 hold x, y and z and index 3 holds w; after release sets the array to null, any
    * method call throws.
    */
   public float[] values = new float[4];

   public void zero() {
      this.values[0] = this.values[1] = this.values[2] = this.values[3] = 0.0F;
   }

   /**
    * The origin as a point: with w set to 1, dehomogenize leaves it unchanged.
    */
   public void setPoint() {
      this.values[0] = this.values[1] = this.values[2] = 0.0F;
      this.values[3] = 1.0F;
   }

   public void negate() {
      this.values[0] = -this.values[0];
      this.values[1] = -this.values[1];
      this.values[2] = -this.values[2];
   }

   public void copyFrom(Vector4 other) {
      this.values[0] = other.values[0];
      this.values[1] = other.values[1];
      this.values[2] = other.values[2];
      this.values[3] = other.values[3];
   }

   public void copyPointFrom(Vector4 other) {
      this.values[0] = other.values[0];
      this.values[1] = other.values[1];
      this.values[2] = other.values[2];
      this.values[3] = 1.0F;
   }

   public void copyVectorFrom(Vector4 src) {
      this.values[0] = src.values[0];
      this.values[1] = src.values[1];
      this.values[2] = src.values[2];
   }

   public void setXyz(float x, float y, float z) {
      this.values[0] = x;
      this.values[1] = y;
      this.values[2] = z;
   }

   public void setXyzw(float x, float y, float z, float w) {
      this.values[0] = x;
      this.values[1] = y;
      this.values[2] = z;
      this.values[3] = w;
   }

   public void dehomogenize() {
      float w = this.values[3];
      // w is read once and left in place. Example: (2, 4, 6, 2) becomes (1, 2, 3, 2). Under float
      // rules w of 0 gives infinities or NaN, so (2, 0, 0, 0) becomes (Infinity, NaN, NaN, 0).
      this.values[0] /= w;
      this.values[1] /= w;
      this.values[2] /= w;
   }

   public void print() {
      // Only x, y and z are printed; printHomogeneous also prints w.
      System.out.println(new StringBuffer().append(this.values[0]).append(" ").append(this.values[1]).append(" ").append(this.values[2]).toString());
   }

   public void printLabeled(String label) {
      System.out.println(new StringBuffer().append(label).append(" ").append(this.values[0]).append(" ").append(this.values[1]).append(" ").append(this.values[2]).toString());
   }

   public void printHomogeneous(String label) {
      System.out.println(new StringBuffer().append(label).append(" ").append(this.values[0]).append(" ").append(this.values[1]).append(" ").append(this.values[2]).append(" ").append(this.values[3]).toString());
   }

   public void release() {
      this.values = null;
   }
}
