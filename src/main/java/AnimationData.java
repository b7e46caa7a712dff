/*
 * Builds an animation from a binary resource: a frame count, an id, a type byte, then a track
 * count and that many tracks, each parsed by AnimationTrack.read. Type 1 also reads a key that
 * loads keyframe sequences into sequences. For any type other than 0, tracks are tied to this
 * object and given bone data from the first sequence's user object. attach later binds the tracks,
 * or the sequence set when present, to a ModelGroup through one AnimationController, and detach
 * releases the tracks and drops every list.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.KeyframeSequence;

public class AnimationData
implements LayerNode
{

    public int frameCount;

    /**
     * Created only for type 1 and handed to AnimationTrack.bindSequences during attach.
     */
    public Vector pending;

    public Vector tracks;

    public int sequenceCount;

    /**
     * Non-null only after a type 1 load; when it is set, attach binds the sequence set instead of
     * binding each track.
     */
    public Vector sequences;

    public int id;

    public AnimationController controller;

    /**
     * tracks and controller are set before loading because readAnimation fills tracks; a missing
     * resource leaves tracks empty and frameCount 0.
     */
    public AnimationData(String fileName)
    {
        tracks = new Vector();
        sequenceCount = 0;
        controller = new AnimationController();
        loadAnimation(fileName);
    }

    public int getClipCount()
    {
        return tracks.size();
    }

    /**
     * Scans from the last track back, so when two tracks share an id the one read later is
     * returned; returns null if none matches.
     */
    public Animation childAt(int id)
    {
        for (int i = tracks.size() - 1; i >= 0; i -= 1)
        {
            AnimationTrack track = (AnimationTrack)tracks.elementAt(i);
            if (track.trackId == id)
            {
                return track;
            }
        }
        return null;
    }

    public int getDepth()
    {
        return frameCount;
    }

    public int getId()
    {
        return id;
    }

    public void loadAnimation(String fileName)
    {
        // A missing resource returns without reading, keeping the defaults.
        InputStream in = getClass().getResourceAsStream(fileName);
        if (in == null)
        {
            return;
        }
        DataInputStream data = new DataInputStream(in);
        try
        {
            readAnimation(data);
            data.close();
            in.close();
            data = null;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        in = null;
    }

    public void readAnimation(DataInputStream in)
    throws IOException
    {
        frameCount = in.readInt();
        id = in.readInt();
        byte type = in.readByte();
        if (type == 1)
        {
            String key = in.readUTF();
            sequences = new Vector();
            sequenceCount = AnimationTrack.loadSequences(sequences, key);
            pending = new Vector();
        }
        int trackCount = in.readInt();
        // Sizing first lets setElementAt fill each index directly, since Vector rejects indexes at
        // or beyond its size.
        tracks.setSize(trackCount);
        if (type == 0)
        {
            for (int i = 0; i < trackCount; i += 1)
            {
                AnimationTrack track = new AnimationTrack();
                track.read(in);
                tracks.setElementAt(track, i);
            }
        }
        else
        {
            // Without bone data one bone is assumed; otherwise each bone takes 8 bytes, so a
            // 64-byte array gives 8 bones.
            int boneCount = 1;
            byte[] data = getUserData();
            if (data != null)
            {
                boneCount = data.length /8;
            }
            for (int i = 0; i < trackCount; i += 1)
            {
                AnimationTrack track = new AnimationTrack(this);
                track.read(in);
                track.setBones(boneCount, data);
                tracks.setElementAt(track, i);
            }
        }
    }

    /**
     * Expects sequences to be loaded; returns the bytes stored under ModelLoader.textureKey in the
     * first sequence's user-object Hashtable, or null when there is no sequence, no table or no
     * entry.
     */
    public byte[] getUserData()
    {
        if (sequences.size() <= 0)
        {
            return null;
        }
        KeyframeSequence sequence = (KeyframeSequence)sequences.elementAt(0);
        Hashtable hash = (Hashtable)sequence.getUserObject();
        if (hash != null)
        {
            return (byte[])hash.get(ModelLoader.textureKey);
        }
        return null;
    }

    public void attach(Layer layer)
    {
        // The layer must be a ModelGroup or the cast throws ClassCastException.
        ModelGroup model = (ModelGroup)layer;
        int size = tracks.size();
        if (sequences == null)
        {
            for (int i = 0; i < size; i += 1)
            {
                AnimationTrack track = (AnimationTrack)tracks.elementAt(i);
                track.bind(model, controller);
            }
        }
        else
        {
            // One bindSequences call covers all sequences, and it is made only when at least one
            // track was read.
            if (size > 0)
            {
                AnimationTrack track = (AnimationTrack)tracks.elementAt(0);
                AnimationTrack.bindSequences(pending, sequences, model, controller);
            }
        }
    }

    public void detach()
    {
        if (controller != null)
        {
            controller = null;
        }
        // After this, tracks and sequences are null, so getClipCount and childAt cannot be used
        // once detached.
        if (tracks != null)
        {
            for (int i = tracks.size() - 1; i >= 0; i -= 1)
            {
                AnimationTrack track = (AnimationTrack)tracks.elementAt(i);
                track.release();
                track = null;
            }
            tracks = null;
        }
        if (sequences != null)
        {
            sequences.removeAllElements();
            sequences = null;
        }
        if (pending != null)
        {
            pending.removeAllElements();
            pending = null;
        }
    }
}
