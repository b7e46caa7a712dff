/**
 * Drawing surface that reports its size and mutability, supplies a painter and copies pixel
 * rectangles into an int array.
 */
public interface DrawTarget {
   int getWidth();

   int getHeight();

   void getRgb(int[] pixels, int offset, int scanLength, int x, int y, int width, int height);

   boolean isMutable();

   Painter getPainter();
}
