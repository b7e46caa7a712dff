/**
 * Contract for a transform matrix behind an interface. Values move in and out through float
 * arrays. The matrix can be reset to identity, inverted, transposed, copied, or combined with
 * another matrix before or after itself. It can also be extended after itself by a rotation (angle
 * and axis, or quaternion components), a scale or a translation, and transform applies it to a
 * float array.
 */
public abstract interface Matrix3 {
  public abstract void get(float[] values);

  public abstract void invert();

  public abstract void preConcat(Matrix3 other);

  public abstract void postRotate(float angle,
                                  float x,
                                  float y,
                                  float z);

  public abstract void postRotateQuat(float x,
                                      float y,
                                      float z,
                                      float w);

  public abstract void postScale(float x,
                                 float y,
                                 float z);

  public abstract void postTranslate(float x,
                                     float y,
                                     float z);

  public abstract void set(float[] values);

  public abstract void postConcat(Matrix3 other);

  public abstract void setIdentity();

  public abstract void transform(float[] values);

  public abstract void transpose();

  public abstract void copyFrom(Matrix3 other);
}
