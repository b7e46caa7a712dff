/*
 * M3G Group implementing Canvas2 that forwards composite transforms and applies quaternion
 * rotations as M3G post-rotations.
 */
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.Transformable;

public class RotatableGroup extends Group implements Canvas2 {
    public void getCompositeTransform(Matrix3 worldMatrix) {
        // The argument must be an M3G Transform, or the cast throws.
        getCompositeTransform((Transform)worldMatrix);
    }

    public void rotateAll(float x, float y, float z, float w) {
        float[] q = Renderer3D.quaternionToAxisAngle(x, y, z, w);
        postRotate(q[0], q[1], q[2], q[3]);
    }
}
