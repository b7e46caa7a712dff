/*
 * Static helpers turn game values into transforms: toScaledTime scales a value by frame time,
 * rotateAroundY and applyClipRange build rotations about Y, and setOrientationForSide and
 * sideAngle map a side code to a yaw angle. As an ObjectReader, readObject fills a SceneNode from
 * a binary record. rotateAroundY borrows TransformNode.sharedMatrix and readObject
 * TransformNode.sharedVector; both exist only after the first TransformNode is constructed, and
 * each call overwrites what it borrows.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class NodeTransforms implements ObjectReader {
   /**
    * Scratch output for applyClipRange's cross product, overwritten on each call that passes the
    * alignment check.
    */
   public static Vector4 tempVector = new Vector4();
   public static final float UNIT_SCALE = 1.0F;

   /**
    * Example: with GameLoop.frameTime 40, a value of 5.0 becomes 5 * 40 / 1000 = 0.2.
    */
   public static float toScaledTime(float point) {
      return point * GameLoop.frameTime / 1000.0F;
   }

   /**
    * Only tmp.values is transformed, so the rotated result ends up in tmp; values[3] is zeroed so
    * it is handled as a direction.
    */
   public static void rotateAroundY(Vector4 vector, float angle, Vector4 tmp) {
      Matrix3 matrix = TransformNode.sharedMatrix;
      matrix.setIdentity();
      matrix.postRotate(angle, 0.0F, 1.0F, 0.0F);
      tmp.copyVectorFrom(vector);
      tmp.values[3] = 0.0F;
      matrix.transform(tmp.values);
   }

   // Sets a quaternion rotating about the Y axis from self towards point.
   public static void applyClipRange(Canvas2 to, Vector4 self, Vector4 point) {
      // The clamp keeps rounding from pushing the dot outside [-1, 1]; when the vectors are
      // already aligned (dot near 1), to is left untouched.
      float dot = VectorMath.clamp(VectorMath.dot(self, point), -1.0F, 1.0F);
      if (!VectorMath.isApproxZeroAbs(1.0F - dot)) {
         VectorMath.cross(self, point, tempVector);
         // Half-angle values from the cosine: dot 0 gives sinHalf = cosHalf ≈ 0.7071, a 90-degree
         // turn; dot -1 gives sinHalf 1 and cosHalf 0, a half turn.
         float sinHalf = VectorMath.sqrtDouble((1.0F - dot) * 0.5D);
         float cosHalf = VectorMath.sqrtDouble((1.0F + dot) * 0.5D);
         // The sign of the cross product's Y picks the turning direction; a zero Y, as for
         // opposite vectors, keeps the positive sign.
         if (tempVector.values[1] < 0.0F) {
            sinHalf = -sinHalf;
         }

         to.rotateAll(0.0F, sinHalf, 0.0F, cosHalf);
      }
   }

   /**
    * Codes 1 and 2 face +X and -X, 4 and 8 face -Z and +Z, and 5, 6, 9 and 10 (the sums 4+1, 4+2,
    * 8+1, 8+2) are the diagonals between them; out gets (sin a, 0, cos a) for the yaw a, e.g. 135
    * gives (0.7071, 0, -0.7071).
    */
   public static void setOrientationForSide(Canvas2 to, Vector4 out, int flags) {
      float angle = 0.0F;
      switch (flags) {
         case 1:
            angle = 90.0F;
            out.values[0] = 1.0F;
            out.values[2] = 0.0F;
            break;
         case 2:
            angle = 270.0F;
            out.values[0] = -1.0F;
            out.values[2] = 0.0F;
            break;
         case 4:
            angle = 180.0F;
            out.values[0] = 0.0F;
            out.values[2] = -1.0F;
            break;
         case 5:
            angle = 135.0F;
            out.values[0] = 0.70710677F;
            out.values[2] = -0.70710677F;
            break;
         case 6:
            angle = 225.0F;
            out.values[0] = -0.70710677F;
            out.values[2] = -0.70710677F;
            break;
         case 8:
            angle = 0.0F;
            out.values[0] = 0.0F;
            out.values[2] = 1.0F;
            break;
         case 9:
            angle = 45.0F;
            out.values[0] = 0.70710677F;
            out.values[2] = 0.70710677F;
            break;
         case 10:
            angle = 315.0F;
            out.values[0] = -0.70710677F;
            out.values[2] = 0.70710677F;
      }

      // For any other code the angle stays 0 and only Y is cleared, so X and Z keep what out held
      // before.
      out.values[1] = 0.0F;
      to.setOrientation(angle, 0.0F, 1.0F, 0.0F);
   }

   /**
    * Same table without touching a vector; unknown codes return 0, like code 8.
    */
   public static float sideAngle(int flags) {
      float angle = 0.0F;
      switch (flags) {
         case 1:
            angle = 90.0F;
            break;
         case 2:
            angle = 270.0F;
            break;
         case 4:
            angle = 180.0F;
            break;
         case 5:
            angle = 135.0F;
            break;
         case 6:
            angle = 225.0F;
            break;
         case 8:
            angle = 0.0F;
            break;
         case 9:
            angle = 45.0F;
            break;
         case 10:
            angle = 315.0F;
      }

      return angle;
   }

   /**
    * Record layout: four ints, a presence byte, a UTF item name if bit 1 is set, then the
    * transform block; the reads must follow exactly this order.
    */
   public void readObject(SceneNode to, DataInputStream ws) throws IOException {
      Vector4 back = TransformNode.sharedVector;
      to.priority = ws.readInt();
      to.nodeId = ws.readInt();
      to.flags = ws.readInt();
      to.renderFlags = ws.readInt();
      byte flags = ws.readByte();
      if ((flags & 1) != 0) {
         to.item = SceneNode.loadItem(ws.readUTF());
      }

      // Bit 2 marks a transform block: translation, scale and rotation, each optional.
      if ((flags & 2) != 0) {
         byte bits = ws.readByte();
         // An absent part is reset to identity, so a reused node keeps no stale translation or
         // scale; e.g. bits 5 reads six floats, translation then rotation, and resets scale to 1.
         if ((bits & 1) != 0) {
            back.values[0] = ws.readFloat();
            back.values[1] = ws.readFloat();
            back.values[2] = ws.readFloat();
            to.setTranslationFrom(back);
         } else {
            back.values[0] = 0.0F;
            back.values[1] = 0.0F;
            back.values[2] = 0.0F;
            to.setTranslationFrom(back);
         }

         if ((bits & 2) != 0) {
            back.values[0] = ws.readFloat();
            back.values[1] = ws.readFloat();
            back.values[2] = ws.readFloat();
            to.setScaleFrom(back);
         } else {
            back.values[0] = 1.0F;
            back.values[1] = 1.0F;
            back.values[2] = 1.0F;
            to.setScaleFrom(back);
         }

         if ((bits & 4) != 0) {
            float angleX = ws.readFloat();
            float angleY = ws.readFloat();
            float angleZ = ws.readFloat();
            // X is set first and Y then Z are post-rotated; another order gives a different
            // orientation for the same three angles.
            to.matrix.setOrientation(angleX, 1.0F, 0.0F, 0.0F);
            to.matrix.postRotate(angleY, 0.0F, 1.0F, 0.0F);
            to.matrix.postRotate(angleZ, 0.0F, 0.0F, 1.0F);
         } else {
            to.matrix.setOrientation(0.0F, 1.0F, 0.0F, 0.0F);
         }
      }

   }
}
