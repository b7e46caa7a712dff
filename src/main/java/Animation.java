/**
 * One animation clip of a node: advanced over time and applied as a pose.
 */
public interface Animation {
   /**
    * Moves the clip on by time (scaled by 1024) from frameIndex; returns the end signal in bits
    * 0-1 (1 looped, 2 ended), the last-frame flag in bits 2-3 and the new frame index from bit 4.
    */
   int advance(Layer layer, int frameIndex, int lastFrame, int time);

   void apply(Layer layer, int frameIndex);

   /**
    * Takes over from the previous clip, which is detached.
    */
   void attach(Animation previous);

   void detach();

   /**
    * The id of this clip.
    */
   int getClipId();
}
