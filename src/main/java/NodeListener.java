/**
 * Receives the render settings a ModelGroup passes on to the models it holds.
 */
public interface NodeListener {
   /**
    * Each setting comes from the group, and the listener applies it to its own model.
    */
   void setRenderFlags(int renderFlags);

   void setBlendAll(int blend);

   void applyTextures(StringMapper mapper, int[] remap);

   void release();
}
