/**
 * Layer cell exposing indexed animations, id and depth, attachable to a Layer.
 */
public interface LayerNode {
   int getClipCount();

   Animation childAt(int index);

   int getId();

   int getDepth();

   void attach(Layer layer);

   void detach();
}
