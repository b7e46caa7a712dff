/**
 * Node in a layer with animated children.
 */
public interface LayerNode {
   int getId();

   Animation childAt(int index);

   int getChildCount();

   int getDepth();

   void attach(Layer layer);

   void detach();
}
