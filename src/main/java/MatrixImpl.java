/**
 * Implements Matrix3 with empty bodies throughout, so every call returns at once: get and
 * transform leave the arrays passed in as they were, and no operation keeps any state.
 */
public class MatrixImpl
        implements Matrix3 {
    public void get(float[] array) {
    }

    public void invert() {
    }

    public void preConcat(Matrix3 other) {
    }

    public void postRotate(float angle, float x, float y, float z) {
    }

    public void postRotateQuat(float x, float y, float z, float w) {
    }

    public void postScale(float x, float y, float z) {
    }

    public void postTranslate(float x, float y, float z) {
    }

    public void set(float[] array) {
    }

    public void postConcat(Matrix3 other) {
    }

    public void setIdentity() {
    }

    public void transform(float[] array) {
    }

    public void transpose() {
    }

    public void copyFrom(Matrix3 other) {
    }
}
