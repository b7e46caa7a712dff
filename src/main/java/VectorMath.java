/**
 * Provides static float math for three-component vectors held in Vector4.values, most methods
 * writing into a caller-supplied output vector instead of allocating. Methods with XZ in their
 * name read and write only indices 0 and 2, leaving index 1 of the output as it was; index 3 is
 * written only by distanceAndStore. The normalize forms built on approxLength trade accuracy for
 * integer math, while the Sqrt and WithLengthSq forms use Math.sqrt. The static Vector4 fields are
 * shared by every caller, and crossAssign overwrites one of them on each call.
 */
public class VectorMath {
   public static final float ZERO = 0.0f;
   public static final float ONE = 1.0f;
   /**
    * Public work vectors shared by every caller of this class.
    */
   public static Vector4 scratchA = new Vector4();
   public static Vector4 scratchB = new Vector4();
   public static Vector4 scratchC = new Vector4();
   public static Vector4 scratchD = new Vector4();
   /**
    * Keeps the old values of crossAssign's output while the new ones are written.
    */
   private static Vector4 crossTemp = new Vector4();
   private static Vector4 spareVector = new Vector4();
   public static final float PI = 3.14159f;
   /**
    * Derived from the shortened PI, so cosDeg(90) gives about 1.1e-6 rather than 0.
    */
   public static final float DEG_TO_RAD = 0.01745328F;
   public static final float RAD_TO_DEG = 57.295826F;

   public static void scaleXZ(Vector4 vector4, float f, Vector4 vector41) {
      vector41.values[0] = vector4.values[0] * f;
      vector41.values[2] = vector4.values[2] * f;
   }

   public static void scale(Vector4 vector4, float f, Vector4 vector41) {
      vector41.values[0] = vector4.values[0] * f;
      vector41.values[1] = vector4.values[1] * f;
      vector41.values[2] = vector4.values[2] * f;
   }

   /**
    * The output is the second argument minus the first, the vector from the first point to the
    * second: subtract((1,0,0), (4,2,0), out) gives (3,2,0). Each component reads only its own
    * index, so the output may be either input.
    */
   public static void subtract(Vector4 vector4, Vector4 vector41, Vector4 vector42) {
      vector42.values[0] = vector41.values[0] - vector4.values[0];
      vector42.values[1] = vector41.values[1] - vector4.values[1];
      vector42.values[2] = vector41.values[2] - vector4.values[2];
   }

   public static void subtractXZ(Vector4 vector4, Vector4 vector41, Vector4 vector42) {
      vector42.values[0] = vector41.values[0] - vector4.values[0];
      vector42.values[2] = vector41.values[2] - vector4.values[2];
   }

   public static void add(Vector4 vector4, Vector4 vector41, Vector4 vector42) {
      vector42.values[0] = vector41.values[0] + vector4.values[0];
      vector42.values[1] = vector41.values[1] + vector4.values[1];
      vector42.values[2] = vector41.values[2] + vector4.values[2];
   }

   public static void addXZ(Vector4 vector4, Vector4 vector41, Vector4 vector42) {
      vector42.values[0] = vector41.values[0] + vector4.values[0];
      vector42.values[2] = vector41.values[2] + vector4.values[2];
   }

   public static float normalize(Vector4 vector4) {
      // approxLength makes the result only near unit length: (3,4,0) becomes about (0.596, 0.795,
      // 0) and 5.03 is returned. Below a length of 1e-5 the vector is left untouched and 0 is
      // returned, so callers can test the return value for a degenerate input.
      float f = approxLength(vector4.values[0], vector4.values[1], vector4.values[2]);
      if (isNearZero(f)) {
         return 0.0f;
      } else {
         float f1 = (float)(1.0 / f);
         vector4.values[0] *= f1;
         vector4.values[1] *= f1;
         vector4.values[2] *= f1;
         return f;
      }
   }

   public static float normalizeTo(Vector4 vector4, Vector4 vector41) {
      float f = approxLength(vector4.values[0], vector4.values[1], vector4.values[2]);
      // When the input is too short the output is not written at all and keeps its previous
      // values.
      if (isNearZero(f)) {
         return 0.0f;
      } else {
         float f1 = (float)(1.0 / f);
         vector41.values[0] = vector4.values[0] * f1;
         vector41.values[1] = vector4.values[1] * f1;
         vector41.values[2] = vector4.values[2] * f1;
         return f;
      }
   }

   public static float normalizeXZ(Vector4 vector4) {
      // Length is measured in the XZ plane only; index 1 is neither read nor scaled.
      float f = approxLength(vector4.values[0], 0.0f, vector4.values[2]);
      if (isNearZero(f)) {
         return 0.0f;
      } else {
         float f1 = (float)(1.0 / f);
         vector4.values[0] *= f1;
         vector4.values[2] *= f1;
         return f;
      }
   }

   public static float normalizeXZTo(Vector4 vector4, Vector4 vector41) {
      float f = approxLength(vector4.values[0], 0.0f, vector4.values[2]);
      if (isNearZero(f)) {
         return 0.0f;
      } else {
         float f1 = (float)(1.0 / f);
         vector41.values[0] = vector4.values[0] * f1;
         vector41.values[2] = vector4.values[2] * f1;
         return f;
      }
   }

   public static float normalizeSqrt(Vector4 vector4) {
      float f = vector4.values[0] * vector4.values[0]
         + vector4.values[1] * vector4.values[1]
         + vector4.values[2] * vector4.values[2];
      // The threshold is tested on the squared length, so lengths below about 0.00316, the square
      // root of 1e-5, are rejected.
      if (isNearZero(f)) {
         return 0.0f;
      } else {
         float f1 = (float)Math.sqrt(f);
         float f2 = (float)(1.0 / f1);
         vector4.values[0] *= f2;
         vector4.values[1] *= f2;
         vector4.values[2] *= f2;
         return f1;
      }
   }

   public static float normalizeWithLengthSq(Vector4 vector4, float f) {
      // The caller's squared length is not checked against the vector; a stale value scales by the
      // wrong factor.
      if (isNearZero(f)) {
         return 0.0f;
      } else {
         float f1 = (float)Math.sqrt(f);
         float f2 = (float)(1.0 / f1);
         vector4.values[0] *= f2;
         vector4.values[1] *= f2;
         vector4.values[2] *= f2;
         return f1;
      }
   }

   public static float normalizeSqrtTo(Vector4 vector4, Vector4 vector41) {
      float f = vector4.values[0] * vector4.values[0]
         + vector4.values[1] * vector4.values[1]
         + vector4.values[2] * vector4.values[2];
      if (isNearZero(f)) {
         return 0.0f;
      } else {
         float f1 = (float)Math.sqrt(f);
         float f2 = (float)(1.0 / f1);
         vector41.values[0] = vector4.values[0] * f2;
         vector41.values[1] = vector4.values[1] * f2;
         vector41.values[2] = vector4.values[2] * f2;
         return f1;
      }
   }

   public static float normalizeWithLengthSqTo(Vector4 vector4, Vector4 vector41, float f) {
      if (isNearZero(f)) {
         return 0.0f;
      } else {
         float f1 = (float)Math.sqrt(f);
         float f2 = (float)(1.0 / f1);
         vector41.values[0] = vector4.values[0] * f2;
         vector41.values[1] = vector4.values[1] * f2;
         vector41.values[2] = vector4.values[2] * f2;
         return f1;
      }
   }

   public static float normalizeXZSqrt(Vector4 vector4) {
      float f = vector4.values[0] * vector4.values[0] + vector4.values[2] * vector4.values[2];
      if (isNearZero(f)) {
         return 0.0f;
      } else {
         float f1 = (float)Math.sqrt(f);
         float f2 = (float)(1.0 / f1);
         vector4.values[0] *= f2;
         vector4.values[2] *= f2;
         return f1;
      }
   }

   public static float normalizeXZSqrtTo(Vector4 vector4, Vector4 vector41) {
      float f = vector4.values[0] * vector4.values[0] + vector4.values[2] * vector4.values[2];
      if (isNearZero(f)) {
         return 0.0f;
      } else {
         float f1 = (float)Math.sqrt(f);
         float f2 = (float)(1.0 / f1);
         vector41.values[0] = vector4.values[0] * f2;
         vector41.values[2] = vector4.values[2] * f2;
         return f1;
      }
   }

   public static float normalizeXZWithLengthSqTo(Vector4 vector4, Vector4 vector41, float f) {
      // Expects the squared XZ length, as lengthSquaredXZ gives.
      if (isNearZero(f)) {
         return 0.0f;
      } else {
         float f1 = (float)Math.sqrt(f);
         float f2 = (float)(1.0 / f1);
         vector41.values[0] = vector4.values[0] * f2;
         vector41.values[2] = vector4.values[2] * f2;
         return f1;
      }
   }

   public static void midpoint(Vector4 vector4, Vector4 vector41, Vector4 vector42) {
      vector42.values[0] = (vector4.values[0] + vector41.values[0]) * 0.5F;
      vector42.values[1] = (vector4.values[1] + vector41.values[1]) * 0.5F;
      vector42.values[2] = (vector4.values[2] + vector41.values[2]) * 0.5F;
   }

   public static void midpointXZ(Vector4 vector4, Vector4 vector41, Vector4 vector42) {
      vector42.values[0] = (vector4.values[0] + vector41.values[0]) * 0.5F;
      vector42.values[2] = (vector4.values[2] + vector41.values[2]) * 0.5F;
   }

   public static float abs(float f) {
      return f > 0.0f ? f : -f;
   }

   public static void negateXZ(Vector4 vector4, Vector4 vector41) {
      vector41.values[0] = -vector4.values[0];
      vector41.values[2] = -vector4.values[2];
   }

   public static void negate(Vector4 vector4, Vector4 vector41) {
      vector41.values[0] = -vector4.values[0];
      vector41.values[1] = -vector4.values[1];
      vector41.values[2] = -vector4.values[2];
   }

   public static float dotXZ(Vector4 vector4, Vector4 vector41) {
      return vector4.values[0] * vector41.values[0] + vector4.values[2] * vector41.values[2];
   }

   public static float dot(Vector4 vector4, Vector4 vector41) {
      return vector4.values[0] * vector41.values[0]
         + vector4.values[1] * vector41.values[1]
         + vector4.values[2] * vector41.values[2];
   }

   public static float length(Vector4 vector4) {
      return (float)Math.sqrt(
         vector4.values[0] * vector4.values[0] + vector4.values[1] * vector4.values[1] + vector4.values[2] * vector4.values[2]
      );
   }

   public static float lengthSquared(Vector4 vector4) {
      return vector4.values[0] * vector4.values[0] + vector4.values[1] * vector4.values[1] + vector4.values[2] * vector4.values[2];
   }

   public static float distanceSquaredXZ(Vector4 vector4, Vector4 vector41) {
      float f = vector4.values[0] - vector41.values[0];
      float f1 = vector4.values[2] - vector41.values[2];
      return f * f + f1 * f1;
   }

   public static float lengthXZ(Vector4 vector4) {
      return (float)Math.sqrt(vector4.values[0] * vector4.values[0] + vector4.values[2] * vector4.values[2]);
   }

   public static float lengthSquaredXZ(Vector4 vector4) {
      return vector4.values[0] * vector4.values[0] + vector4.values[2] * vector4.values[2];
   }

   /**
    * Writes first × second into the second vector; crossTemp is needed because each new component
    * reads old components that earlier lines have already replaced. Passing one vector twice gives
    * (0,0,0).
    */
   public static void crossAssign(Vector4 vector4, Vector4 vector41) {
      crossTemp.values[0] = vector41.values[0];
      crossTemp.values[1] = vector41.values[1];
      crossTemp.values[2] = vector41.values[2];
      vector41.values[0] = vector4.values[1] * crossTemp.values[2] - vector4.values[2] * crossTemp.values[1];
      vector41.values[1] = vector4.values[2] * crossTemp.values[0] - vector4.values[0] * crossTemp.values[2];
      vector41.values[2] = vector4.values[0] * crossTemp.values[1] - vector4.values[1] * crossTemp.values[0];
   }

   /**
    * The output must differ from both inputs: if it is either one, writing index 0 changes a value
    * that index 1 still reads. crossAssign covers the case of writing into the second input.
    */
   public static void cross(Vector4 vector4, Vector4 vector41, Vector4 vector42) {
      vector42.values[0] = vector4.values[1] * vector41.values[2] - vector4.values[2] * vector41.values[1];
      vector42.values[1] = vector4.values[2] * vector41.values[0] - vector4.values[0] * vector41.values[2];
      vector42.values[2] = vector4.values[0] * vector41.values[1] - vector4.values[1] * vector41.values[0];
   }

   public static void crossXZ(Vector4 vector4, Vector4 vector41, Vector4 vector42) {
      // These are the x and z components of the full cross product, so the inputs' y values are
      // read; index 1 of the output is not written.
      vector42.values[0] = vector4.values[1] * vector41.values[2] - vector4.values[2] * vector41.values[1];
      vector42.values[2] = vector4.values[0] * vector41.values[1] - vector4.values[1] * vector41.values[0];
   }

   public static float crossY(Vector4 vector4, Vector4 vector41) {
      // Only the y component of first × second: (1,0,0) and (0,0,1) give 0*0 - 1*1 = -1.
      return vector4.values[2] * vector41.values[0] - vector4.values[0] * vector41.values[2];
   }

   public static float sqrt(float f) {
      return (float)Math.sqrt(f);
   }

   public static float sqrtDouble(double d) {
      return (float)Math.sqrt(d);
   }

   public static float cosDeg(float f) {
      return (float)Math.cos(DEG_TO_RAD * f);
   }

   public static float tanDeg(float f) {
      return (float)Math.tan(DEG_TO_RAD * f);
   }

   public static float sinDeg(float f) {
      return (float)Math.sin(DEG_TO_RAD * f);
   }

   public static float cosRad(float f) {
      return (float)Math.cos(f);
   }

   public static float sinRad(float f) {
      return (float)Math.sin(f);
   }

   public static float clamp(float f, float f1, float f2) {
      // The upper bound is checked first, so if min is above max the result can be either:
      // clamp(5, 4, 2) gives 2, clamp(1, 4, 2) gives 4.
      return f > f2 ? f2 : (f < f1 ? f1 : f);
   }

   public static boolean inRange(float f, float f1, float f2) {
      // Both bounds are inclusive and must be given low first; inRangeSorted accepts them in
      // either order.
      if (!(f > f2) && !(f < f1)) {
         return true;
      } else {
         return false;
      }
   }

   public static boolean inRangeSorted(float f, float f1, float f2) {
      return f2 > f1 ? inRange(f, f1, f2) : inRange(f, f2, f1);
   }

   public static float max3(float f, float f1, float f2) {
      float f3 = f < f1 ? f1 : f;
      return f3 < f2 ? f2 : f3;
   }

   public static float max4(float f, float f1, float f2, float f3) {
      float f4 = f < f1 ? f1 : f;
      f4 = f4 < f2 ? f2 : f4;
      return f4 < f3 ? f3 : f4;
   }

   public static byte maxByte3(byte b, byte b1, byte b2) {
      // Signed bytes are compared, so (byte)200, which is -56, loses to 0.
      byte b3 = b < b1 ? b1 : b;
      return b3 < b2 ? b2 : b3;
   }

   public static byte maxByte4(byte b, byte b1, byte b2, byte b3) {
      byte b4 = b < b1 ? b1 : b;
      b4 = b4 < b2 ? b2 : b4;
      return b4 < b3 ? b3 : b4;
   }

   public static boolean isApproxZeroAbs(float f) {
      if (f < 0.0F) {
         f = -f;
      }

      return isNearZero(f);
   }

   public static boolean isNearZero(float f) {
      // One-sided: every negative number counts as near zero, which suits lengths and squared
      // lengths; isApproxZeroAbs takes the magnitude first, so -5 is not near zero there.
      return f < 1.0E-5F;
   }

   public static float dotScaled(Vector4 vector4, Vector4 vector41, float f) {
      return dot(vector4, vector41) * f;
   }

   public static void multiplyAdd(Vector4 vector4, Vector4 vector41, float f, Vector4 vector42) {
      // The output is first + second * f; each component reads only its own index, so the output
      // may be one of the inputs.
      vector42.values[0] = vector41.values[0] * f + vector4.values[0];
      vector42.values[1] = vector41.values[1] * f + vector4.values[1];
      vector42.values[2] = vector41.values[2] * f + vector4.values[2];
   }

   public static float distanceAndStore(Vector4 vector4, Vector4 vector41, Vector4 vector42) {
      // The output becomes the unit direction from the first point to the second, with the
      // distance stored in index 3 and returned. Points closer than about 0.00316 leave the raw
      // difference in the output and 0 in index 3.
      subtract(vector4, vector41, vector42);
      float f = normalizeSqrt(vector42);
      vector42.values[3] = f;
      return f;
   }

   public static float mapRange(float f, float f1, float f2, float f3, float f4) {
      // Maps f4 from the input range f..f2 to the output range f1..f3 without clamping:
      // mapRange(0, 10, 100, 20, 50) gives 10 + 50 * 10 / 100 = 15. An empty input range gives 0,
      // not f1.
      return f2 == f ? 0.0F : f1 + (f4 - f) * (f3 - f1) / (f2 - f);
   }

   public static float mapRangeClamped(float f, float f1, float f2, float f3, float f4) {
      float f5;
      float f6;
      float f7;
      float f8;
      // The input bounds are ordered so either order works, each keeping its own output, then the
      // result is clamped: with 0..100 mapped to 10..20, input 150 gives 20 and -5 gives 10. When
      // f equals f2, inputs at or above it give f3 and inputs below give f1, so mapRange's zero
      // case is never reached.
      if (f > f2) {
         f5 = f;
         f6 = f2;
         f7 = f1;
         f8 = f3;
      } else {
         f5 = f2;
         f6 = f;
         f7 = f3;
         f8 = f1;
      }

      return f4 >= f5 ? f7 : (f4 <= f6 ? f8 : mapRange(f, f1, f2, f3, f4));
   }

   public static float lerp(float f, float f1, float f2) {
      return f + (f1 - f) * f2;
   }

   public static float bilerp(float f, float f1, float f2, float f3, float f4, float f5) {
      // f and f1 are blended by f5, f2 and f3 by f5, then the two results by f4: bilerp(0, 10, 20,
      // 30, 0.5, 0.5) gives 5 and 25, then 15.
      return lerp(lerp(f, f1, f5), lerp(f2, f3, f5), f4);
   }

   public static float inverseLerp(float f, float f1, float f2) {
      float f3 = f1 - f;
      // Gives where f2 lies between f and f1 as a fraction, so inverseLerp(10, 20, 15) is 0.5.
      // Values outside the range give results outside 0..1, and a range narrower than 1e-5 gives
      // 0.
      return isApproxZeroAbs(f3) ? 0.0F : (f2 - f) / f3;
   }

   public static float quadraticBezierFloat(float f, float f1, float f2, float f3) {
      float f4 = 1.0F - f3;
      // The weights (1-t)², 2t(1-t) and t² sum to 1; control values 0, 10, 0 at t = 0.5 give 5. A
      // t outside 0..1 extrapolates.
      return f4 * f4 * f + 2.0F * f3 * f4 * f1 + f3 * f3 * f2;
   }

   public static float cubicBezierFloat(float f, float f1, float f2, float f3, float f4) {
      float f5 = 1.0F - f4;
      float f6 = f5 * f5;
      float f7 = f6 * f5;
      float f8 = f4 * f4;
      float f9 = f8 * f4;
      return f * f7 + 3.0F * f1 * f4 * f6 + 3.0F * f2 * f8 * f5 + f3 * f9;
   }

   public static void quadraticBezierXZ(Vector4 vector4, Vector4 vector41, Vector4 vector42, float f, Vector4 vector43) {
      float f1 = 1.0F - f;
      float f2 = f1 * f1;
      float f3 = f * f;
      float f4 = f2 * vector4.values[0] + 2.0F * f * f1 * vector41.values[0] + f3 * vector42.values[0];
      float f5 = f2 * vector4.values[2] + 2.0F * f * f1 * vector41.values[2] + f3 * vector42.values[2];
      vector43.values[0] = f4;
      vector43.values[2] = f5;
   }

   public static void quadraticBezier(Vector4 vector4, Vector4 vector41, Vector4 vector42, float f, Vector4 vector43) {
      float f1 = 1.0F - f;
      float f2 = f1 * f1;
      float f3 = f * f;
      // All components go into locals before any is stored, so the output may be one of the
      // control points.
      float f4 = f2 * vector4.values[0] + 2.0F * f * f1 * vector41.values[0] + f3 * vector42.values[0];
      float f5 = f2 * vector4.values[1] + 2.0F * f * f1 * vector41.values[1] + f3 * vector42.values[1];
      float f6 = f2 * vector4.values[2] + 2.0F * f * f1 * vector41.values[2] + f3 * vector42.values[2];
      vector43.values[0] = f4;
      vector43.values[1] = f5;
      vector43.values[2] = f6;
   }

   public static void cubicBezierXZ(
      Vector4 vector4, Vector4 vector41, Vector4 vector42, Vector4 vector43, float f, Vector4 vector44
   ) {
      float f1 = 1.0F - f;
      float f2 = f1 * f1;
      float f3 = f2 * f1;
      float f4 = f * f;
      float f5 = f4 * f;
      // The same cubic weights as cubicBezierFloat, applied to indices 0 and 2 only; index 1 of
      // the output is kept.
      float f6 = vector4.values[0] * f3 + 3.0F * vector41.values[0] * f * f2 + 3.0F * vector42.values[0] * f4 * f1 + vector43.values[0] * f5;
      float f7 = vector4.values[2] * f3 + 3.0F * vector41.values[2] * f * f2 + 3.0F * vector42.values[2] * f4 * f1 + vector43.values[2] * f5;
      vector44.values[0] = f6;
      vector44.values[2] = f7;
   }

   public static void cubicBezier(
      Vector4 vector4, Vector4 vector41, Vector4 vector42, Vector4 vector43, float f, Vector4 vector44
   ) {
      float f1 = 1.0F - f;
      float f2 = f1 * f1;
      float f3 = f2 * f1;
      float f4 = f * f;
      float f5 = f4 * f;
      float f6 = vector4.values[0] * f3 + 3.0F * vector41.values[0] * f * f2 + 3.0F * vector42.values[0] * f4 * f1 + vector43.values[0] * f5;
      float f7 = vector4.values[1] * f3 + 3.0F * vector41.values[1] * f * f2 + 3.0F * vector42.values[1] * f4 * f1 + vector43.values[1] * f5;
      float f8 = vector4.values[2] * f3 + 3.0F * vector41.values[2] * f * f2 + 3.0F * vector42.values[2] * f4 * f1 + vector43.values[2] * f5;
      vector44.values[0] = f6;
      vector44.values[1] = f7;
      vector44.values[2] = f8;
   }

   // Fast length estimate in 1/1024 fixed point: max + 11/32 * mid + 1/4 * min.
   public static float approxLength(float float0, float float1, float float2) {
      // Each component is scaled by 1024 and truncated to an int, so parts below 1/1024 vanish,
      // and components must stay well below about two million for the scaled values and their sum
      // to fit in an int.
      int int0 = (int)(float0 * 1024);
      if (int0 < 0) {
         int0 = -int0;
      }

      int int1 = (int)(float1 * 1024);
      if (int1 < 0) {
         int1 = -int1;
      }

      int int2 = (int)(float2 * 1024);
      if (int2 < 0) {
         int2 = -int2;
      }

      // The three swaps sort the magnitudes so int0 is the smallest and int2 the largest: for
      // (3,4,0), 3072, 4096 and 0 become 0, 3072 and 4096.
      if (int1 < int0) {
         int int3 = int0;
         int0 = int1;
         int1 = int3;
      }

      if (int2 < int1) {
         int int4 = int1;
         int1 = int2;
         int2 = int4;
      }

      if (int1 < int0) {
         int int5 = int0;
         int0 = int1;
         int1 = int5;
      }

      // For those values, 4096 + 11 * 96 + 0 = 5152, and dividing by 1024 gives 5.03125 against
      // the true length 5.
      return (float)((int2 + 11 * (int1 >> 5) + (int0 >> 2)) / 1024.0);
   }
}
