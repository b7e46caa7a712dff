/*
 * Frame sequence whose header, a base id and a resource path, comes from a stream and whose
 * ClipSet frames are loaded later from that resource. load reads a tick count, a short frame
 * count, that many frames and, when there is at least one, a loop frame value. selectFrame picks a
 * frame by id and draw paints only the selected one. release clears the current frame and every
 * loaded frame and empties the list.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class Sequence {

    public ItemList frames;
    /**
     * Read only when the resource holds at least one frame; otherwise it stays 0.
     */
    public short loopFrame;
    public ClipSet currentFrame;
    public String resourcePath;
    public int baseId;
    public int tickCount;

    public Sequence() {
        this.frames = GameLoop.app.newList();
    }

    public Sequence(DataInputStream input) throws IOException {
        // The header gives baseId and then resourcePath; frames stay empty until load.
        this();
        this.baseId = input.readInt();
        this.resourcePath = input.readUTF();
    }

    public void load() throws IOException {
        // A missing path or resource leaves frames as they were and raises no error.
        if (this.resourcePath == null) {
            return;
        }
        DataInputStream stream = GameLoop.app.openResource(this.resourcePath);
        if (stream == null) {
            return;
        }

        this.tickCount = stream.readInt();
        // readShort sign-extends, so a stored count of 0x8000 or more is negative; then no frames
        // and no loop frame are read.
        int count = stream.readShort();

        for (int i = 0; i < count; ++i) {
            ClipSet frame = new ClipSet(stream);
            this.frames.addElement(frame);
        }

        if (count > 0) {
            this.loopFrame = stream.readShort();
        }

        stream.close();
    }

    public void draw(EntityManager manager) {
        if (this.currentFrame == null) {
            return;
        }
        this.currentFrame.paint(manager);
    }

    public void pause() {
    }

    public void setCurrentFrame(ClipSet frame) {
        this.currentFrame = frame;
    }

    public void selectFrame(int id) {
        // An id with no matching frame sets currentFrame to null, which makes draw paint nothing.
        this.currentFrame = this.findFrame(id);
    }

    public ClipSet findFrame(int id) {
        int size = this.frames.size();

        for (int i = 0; i < size; ++i) {
            ClipSet frame = (ClipSet) this.frames.elementAt(i);
            if (frame.id == id) {
                return frame;
            }
        }

        return null;
    }

    public void resume() {
    }

    public void release() {
        if (this.currentFrame != null) {
            this.currentFrame.clear();
            this.currentFrame = null;
        }

        if (this.frames != null) {
            // Clears frames from the end of the list before emptying it; the list object itself is
            // kept.
            for (int i = this.frames.size() - 1; i >= 0; --i) {
                ClipSet frame = (ClipSet) this.frames.elementAt(i);
                frame.clear();
            }

            this.frames.removeAllElements();
        }

    }
}
